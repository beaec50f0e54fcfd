package com.galnevel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Punches of loyalty cards made on the device and not yet sent to the backend: one row per app and
 * punch card with the number of punches used. The callers name the table ("LOYALTIES").
 */
public class LoyaltyTableManager {
    static final String TABLE = "LOYALTIES";
    static final String CREATE = "CREATE TABLE " + TABLE + " (app_id INTEGER, punchcard_id INTEGER, "
            + "used_punches INTEGER, PRIMARY KEY (app_id, punchcard_id))";

    private final DBProvider mProvider;

    LoyaltyTableManager(DBProvider provider) {
        mProvider = provider;
    }

    /**
     * The ids of the punch cards of the app that have punches waiting to be sent.
     */
    public ArrayList<String> ispunchcard(String table, int appId) {
        ArrayList<String> ids = new ArrayList<String>();
        Cursor cursor = mProvider.database().query(table, new String[]{"punchcard_id"}, "app_id = ?",
                new String[]{String.valueOf(appId)}, null, null, "punchcard_id");
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * The punches used on the card and not yet sent; 0 when none are stored.
     */
    public int retrieveUsedPunchesFromTable(String table, int appId, int punchcardId) {
        Cursor cursor = mProvider.database().query(table, new String[]{"used_punches"},
                "app_id = ? AND punchcard_id = ?",
                new String[]{String.valueOf(appId), String.valueOf(punchcardId)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps the punches used on the card until they can be sent (replaces the stored count).
     */
    public void saveUsedPunchesInTable(String table, int appId, int punchcardId, int usedPunches) {
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("punchcard_id", punchcardId);
        values.put("used_punches", usedPunches);
        mProvider.database().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Forgets the card's punches once the backend has them.
     */
    public void deleteUsedPunchesFromTable(String table, int appId, int punchcardId) {
        mProvider.database().delete(table, "app_id = ? AND punchcard_id = ?",
                new String[]{String.valueOf(appId), String.valueOf(punchcardId)});
    }
}
