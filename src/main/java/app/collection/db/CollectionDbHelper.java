/*
 * Opens the app-wide SQLite database that stores collected messages and creates the
 * Frame_Collection table on first open. A single lazily built instance bound to the application
 * context is shared. An optional static listener lets outside code run its own create and upgrade
 * steps after this class's steps.
 */
package app.collection.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.base.AppContext;
import platform.mobile.frame.db.DbUpgradeListener;

public class CollectionDbHelper extends SQLiteOpenHelper {

    public static String dbName = "ztbcollectoiondb";
    public static int version = 2;
    public static CollectionDbHelper instance;
    // 外部实现升级、创建的监听回调
    public static DbUpgradeListener listener;


    public CollectionDbHelper(Context context) {
        super(context, dbName, null, version);
    }

    public synchronized static CollectionDbHelper getInstance() {
        if (CollectionDbHelper.instance == null) {
            CollectionDbHelper.instance = new CollectionDbHelper(AppContext.getApplication().getApplicationContext());
        }
        return CollectionDbHelper.instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_Collection (RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "userGuid TEXT, msgGuid TEXT, title TEXT, dateTime TEXT," +
                "publisher TEXT, type TEXT ,forward TEXT, remark TEXT, flag TEXT, collectionTime TEXT)");
        if (listener != null) {
            listener.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        onCreate(sqLiteDatabase);
        if (listener != null) {
            listener.onUpgrade(sqLiteDatabase, i, i1);
        }
    }
}
