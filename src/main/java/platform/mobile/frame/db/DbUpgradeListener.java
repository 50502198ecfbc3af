package platform.mobile.frame.db;

import android.database.sqlite.SQLiteDatabase;

/** Told when a database helper creates or upgrades its tables, to add its own. */
public interface DbUpgradeListener {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
