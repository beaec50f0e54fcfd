package com.galnevel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The photo albums of the Photos sections, one row per album with its depth in the album tree:
 * an album whose parent_id is empty, "0" or unknown is at level 0, its sub-albums at level 1, and so
 * on.
 */
public class PhotosSectionTableManager {
    static final String TABLE = "photo_albums";
    static final String CREATE = "CREATE TABLE " + TABLE + " (apptab_id TEXT, album_id TEXT, "
            + "parent_id TEXT, level INTEGER, sort_order INTEGER, data TEXT)";

    private final DBProvider mProvider;

    PhotosSectionTableManager(DBProvider provider) {
        mProvider = provider;
    }

    /**
     * Replaces the albums of the section with the given ones (each an object with "id", "parent_id",
     * "sort_order" and its photos), all in one transaction.
     */
    public void savePhotoSectionData(String apptabId, JSONArray albums) {
        HashMap<String, String> parents = new HashMap<String, String>();
        for (int i = 0; i < albums.length(); i++) {
            JSONObject album = albums.optJSONObject(i);
            if (album != null) {
                parents.put(album.optString("id"), album.optString("parent_id"));
            }
        }
        SQLiteDatabase db = mProvider.database();
        db.beginTransaction();
        try {
            db.delete(TABLE, "apptab_id = ?", new String[]{apptabId});
            for (int i = 0; i < albums.length(); i++) {
                JSONObject album = albums.optJSONObject(i);
                if (album == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("apptab_id", apptabId);
                values.put("album_id", album.optString("id"));
                values.put("parent_id", album.optString("parent_id"));
                values.put("level", level(album.optString("id"), parents));
                values.put("sort_order", album.optInt("sort_order"));
                values.put("data", album.toString());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The albums of the section at the given levels (a comma-separated list such as "0,1,2"), as a
     * JSON array text, shallower albums first and then by sort order.
     */
    public String getPhotoTabData(String apptabId, String levels) {
        StringBuilder marks = new StringBuilder();
        String[] parts = levels.split(",");
        String[] args = new String[parts.length + 1];
        args[0] = apptabId;
        for (int i = 0; i < parts.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
            args[i + 1] = parts[i].trim();
        }
        JSONArray albums = new JSONArray();
        Cursor cursor = mProvider.database().rawQuery("SELECT data FROM " + TABLE
                + " WHERE apptab_id = ? AND level IN (" + marks + ") ORDER BY level, sort_order", args);
        try {
            while (cursor.moveToNext()) {
                try {
                    albums.put(new JSONObject(cursor.getString(0)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            cursor.close();
        }
        return albums.toString();
    }

    /**
     * Counts the ancestors of the album; a parent chain that loops back stops counting there.
     */
    private static int level(String albumId, HashMap<String, String> parents) {
        int level = 0;
        HashSet<String> seen = new HashSet<String>();
        String parent = parents.get(albumId);
        seen.add(albumId);
        while (parent != null && parents.containsKey(parent) && seen.add(parent)) {
            level++;
            parent = parents.get(parent);
        }
        return level;
    }
}
