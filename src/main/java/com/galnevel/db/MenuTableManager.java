package com.galnevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The fan's favourite catalog items, per catalog.
 */
public class MenuTableManager {
    static final String TABLE = "favourite_items";
    static final String CREATE = "CREATE TABLE " + TABLE + " (item_id TEXT, catalog_id TEXT, "
            + "PRIMARY KEY (item_id, catalog_id))";

    private final DBProvider mProvider;

    MenuTableManager(DBProvider provider) {
        mProvider = provider;
    }

    /**
     * Marks the item as a favourite of the catalog; marking it twice keeps one row. The context is
     * the screen the fan marked it from; the database needs nothing from it.
     */
    public void insertItemID(Context context, String itemId, String catalogId) {
        ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("catalog_id", catalogId);
        mProvider.database().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteItemID(String itemId, String catalogId) {
        mProvider.database().delete(TABLE, "item_id = ? AND catalog_id = ?",
                new String[]{itemId, catalogId});
    }

    /**
     * The favourite item ids of the catalog, in the order they were marked.
     */
    public ArrayList<String> getItemIDs(String catalogId) {
        ArrayList<String> ids = new ArrayList<String>();
        Cursor cursor = mProvider.database().query(TABLE, new String[]{"item_id"}, "catalog_id = ?",
                new String[]{catalogId}, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }
}
