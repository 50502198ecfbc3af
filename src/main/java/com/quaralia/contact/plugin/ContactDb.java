/*
 * Keeps a SQLite database, contact.db, with three tables: ou and user, filled by store from JSON
 * rows, and recent, written by addRecent and deleteRecent. Each table's columns come from the
 * arrays below, whose first entry is the primary key, and every column is TEXT. query reads any
 * table back as JSON objects keyed by the same column names. Callers share one instance through
 * get.
 */
package com.quaralia.contact.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The contact plugin's local store: the organisation copied by the org sync (units and users) and the
 * recent contacts recorded when a person's detail is opened.
 */
public class ContactDb extends SQLiteOpenHelper {
    static final String[] OU_COLUMNS = {"ouguid", "ouname", "parentouguid", "ordernumber"};
    static final String[] USER_COLUMNS = {"userguid", "displayname", "loginid", "ouguid", "ouname", "title",
            "mobile", "telephoneoffice", "email", "photourl", "sequenceid", "ordernumber"};
    static final String[] RECENT_COLUMNS = {"userguid", "displayname", "title", "photourl", "sequenceid", "time"};

    /**
     * The shared helper; get replaces it when asked with a different application context.
     */
    private static ContactDb instance;
    private final Context context;

    /** One store per application (a new application, as in a fresh process, opens its own). */
    public static synchronized ContactDb get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            // The previous helper is closed before it is dropped, so its open database is
            // released.
            if (instance != null) {
                instance.close();
            }
            instance = new ContactDb(app);
        }
        return instance;
    }

    private ContactDb(Context context) {
        super(context, "contact.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(create("ou", OU_COLUMNS));
        db.execSQL(create("user", USER_COLUMNS));
        db.execSQL(create("recent", RECENT_COLUMNS));
    }

    private static String create(String table, String[] columns) {
        // Example: create("ou", OU_COLUMNS) gives CREATE TABLE ou (ouguid TEXT PRIMARY KEY, ouname
        // TEXT, parentouguid TEXT, ordernumber TEXT). Numbers are stored as text too, so sorting
        // by them needs a cast.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (" + columns[0] + " TEXT PRIMARY KEY");
        for (int i = 1; i < columns.length; i++) {
            sql.append(", ").append(columns[i]).append(" TEXT");
        }
        return sql.append(")").toString();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the rows (JSON objects) into table; a full sync first empties it; deleted rows ("isdelete" 1) are removed. */
    public void store(String table, JsonArray rows, boolean replaceAll) {
        // Any table other than ou takes USER_COLUMNS, so store fits only the ou and user tables.
        String[] columns = "ou".equals(table) ? OU_COLUMNS : USER_COLUMNS;
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole batch: if any row fails, the emptying done for a full
        // sync is rolled back along with it and the old data stays.
        db.beginTransaction();
        try {
            if (replaceAll) {
                db.delete(table, null, null);
            }
            for (JsonElement e : rows) {
                JsonObject row = e.getAsJsonObject();
                // The key is the first column; a row without it gets an empty-string key.
                String key = text(row, columns[0]);
                if ("1".equals(text(row, "isdelete"))) {
                    db.delete(table, columns[0] + " = ?", new String[]{key});
                    continue;
                }
                ContentValues values = new ContentValues();
                for (String column : columns) {
                    values.put(column, text(row, column));
                }
                // Replacing on the primary key overwrites a row already stored with its newer
                // copy; fields missing from the JSON are stored as empty strings.
                db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void addRecent(ContentValues values) {
        getWritableDatabase().insertWithOnConflict("recent", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteRecent(String userguid) {
        getWritableDatabase().delete("recent", "userguid = ?", new String[]{userguid});
    }

    public JsonArray query(String table, String where, String[] args, String orderBy, String limit) {
        // Tables other than ou and user are read with the recent columns.
        String[] columns = "ou".equals(table) ? OU_COLUMNS : "user".equals(table) ? USER_COLUMNS : RECENT_COLUMNS;
        JsonArray list = new JsonArray();
        try (Cursor c = getReadableDatabase().query(table, columns, where, args, null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < columns.length; i++) {
                    // Nulls come back as empty strings, so every returned row has every column as
                    // a string.
                    row.addProperty(columns[i], c.getString(i) == null ? "" : c.getString(i));
                }
                list.add(row);
            }
        }
        return list;
    }

    /**
     * A missing or JSON-null member gives an empty string; numbers and booleans give their text,
     * e.g. 3 gives "3".
     */
    static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
