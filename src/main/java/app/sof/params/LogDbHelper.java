/*
 * Opens a SQLite database through SQLiteOpenHelper and, when the database is first created, builds
 * four tables for user operation logs, MKey records, applications and containers. Schema creation
 * runs inside one transaction, so a failure leaves no partial set of tables.
 */
package app.sof.params;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDbHelper extends SQLiteOpenHelper {

	public LogDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                       int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Removes the named database file through the Context, whatever name this helper itself was
	 * opened with.
	 */
	public boolean deleteDatabase(Context context, String dbName) {
		return context.deleteDatabase(dbName);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// 用户日志表
		LogUtil.logError("----------->>", "sql执行开始");
		sqLiteDatabase.beginTransaction();
		try {
			// Primary keys differ per table: user_log_info uses an autoincrement _id, mkey_info
			// uses MKEY_ID, application_info uses APP_NAME, and container_info uses the pair
			// APP_NAME and CONTAINER_NAME, so a second row with the same key is rejected.
			sqLiteDatabase.execSQL("create table user_log_info (_id integer primary key autoincrement,BUSINESS_USER_NAME varchar(32),OPERATION integer,RESULT integer,CODE varchar(10),FAIL_RESON varchar(32),OPERATION_TIME varchar(20),CERT_NO integer)");
			// MKey表
			sqLiteDatabase.execSQL("create table mkey_info (_id integer,MKEY_ID varchar(32),MKEY_STATUS integer"
					+ ",IS_UPLOAD integer,primary key(MKEY_ID))");
			// 应用表
			sqLiteDatabase.execSQL("create table application_info (_id integer,APP_NAME varchar(44),APP_STATUS integer"
					+ ",APP_IS_UPLOAD integer,PIN varchar(44),PIN_CACHE_TIME_ST datetime,PIN_LOCK_TIME_ST datetime,"
					+ "BUSINESS_USER_NAME varchar(32),BUSINESS_NO varchar(16),APPLICATION_NO varchar(19),IS_PIN_SET integer,"
					+ "primary key(APP_NAME))");
			// 容器表
			sqLiteDatabase.execSQL("create table container_info (_id integer,APP_NAME varchar(44),CONTAINER_NAME varchar(44),"
					+ "IS_DOUBLE integer,IS_CERT_EXIST integer,ALG_KEY_LEN integer,CERT_NO integer,THRESHOLD_NO varchar(32),"
					+ "IS_CERT_IMPORt integer,CERT_APPLY_NO varchar(16),CERT_CHANGE_FLAG integer not null"
					+ ",primary key(APP_NAME , CONTAINER_NAME))");

			LogUtil.logError("----------->>", "sql执行结束");
			// Without this flag endTransaction rolls back every table created above.
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
		
	}
}
