/*
 * Reads and writes the collections table through the helper's shared writable database. Every
 * method is static and synchronized on the class, so calls from different threads run one at a
 * time. Rows are scoped by user guid, and msgGuid picks out one collected item of that user.
 */
package app.core.main.collection.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.collection.db.CollectionDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The user's collections (Frame_Collection of CollectionDbHelper), each row owned by a user guid. */
public class CollectionDao {
    private static final String TABLE = "Frame_Collection";

    private static SQLiteDatabase db() {
        return CollectionDbHelper.getInstance().getWritableDatabase();
    }

    /** One page (pageIndex from 1) of the user's collections, newest first, each row as column → text. */
    public static synchronized List<Map<String, String>> queryCollections(String userGuid, int pageSize, int pageIndex) {
        List<Map<String, String>> rows = new ArrayList<>();
        // Example: pageIndex 3 and pageSize 20 give offset 40 and limit "40,20", which is rows 41
        // to 60; a pageIndex of 0 or below reads the first page.
        int offset = Math.max(pageIndex - 1, 0) * pageSize;
        try (Cursor cursor = db().query(TABLE, null, "userGuid = ?", new String[]{userGuid}, null, null,
                "collectionTime DESC, RowId DESC", offset + "," + pageSize)) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Any column named RowId is left out of the map; every other value is read as
                    // text.
                    if (!"RowId".equals(cursor.getColumnName(i))) {
                        row.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** Row id of the new row, -1 on failure. */
    public static synchronized long insert(ContentValues values) {
        return db().insert(TABLE, null, values);
    }

    public static synchronized int deleteByMsgGuid(String userGuid, String msgGuid) {
        return db().delete(TABLE, "userGuid = ? AND msgGuid = ?", new String[]{userGuid, msgGuid});
    }

    public static synchronized int deleteAllByUser(String userGuid) {
        return db().delete(TABLE, "userGuid = ?", new String[]{userGuid});
    }

    public static synchronized boolean isCollected(String userGuid, String msgGuid) {
        // Only whether one matching row exists matters, so a single column and at most one row are
        // read.
        try (Cursor cursor = db().query(TABLE, new String[]{"RowId"}, "userGuid = ? AND msgGuid = ?",
                new String[]{userGuid, msgGuid}, null, null, null, "1")) {
            return cursor.moveToFirst();
        }
    }
}
