package com.galnevel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database, one per process. The application hands in its context once with
 * setApplicationContext; every caller then takes the shared handle with getDatabaseHandle, opens
 * it and works through the table managers. A manager opens the database itself when a caller
 * skipped open(), and again after closeDB().
 */
public class DBProvider {
    static final String DATABASE_NAME = "galnevel.db";
    private static final int DATABASE_VERSION = 1;

    private static Context sContext;
    private static DBProvider sInstance;

    private final DatabaseHelper mHelper;
    private SQLiteDatabase mDatabase;
    private final SectionsTableManager mSectionsTableManager = new SectionsTableManager(this);
    private final MenuTableManager mMenuTableManager = new MenuTableManager(this);
    private final PhotosSectionTableManager mPhotosSectionTableManager = new PhotosSectionTableManager(this);
    private final LoyaltyTableManager mLoyaltyTableManager = new LoyaltyTableManager(this);

    private DBProvider(Context context) {
        mHelper = new DatabaseHelper(context);
    }

    /**
     * Sets the context the database lives in. A different context (a new application) drops the
     * handle made for the old one, so the next getDatabaseHandle opens the new one.
     */
    public static synchronized void setApplicationContext(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sContext != appContext && sInstance != null) {
            sInstance.closeDB();
            sInstance = null;
        }
        sContext = appContext;
    }

    public static synchronized DBProvider getDatabaseHandle() {
        if (sInstance == null) {
            if (sContext == null) {
                throw new IllegalStateException("DBProvider.setApplicationContext was not called");
            }
            sInstance = new DBProvider(sContext);
        }
        return sInstance;
    }

    public synchronized void open() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = mHelper.getWritableDatabase();
        }
    }

    public synchronized void closeDB() {
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
        }
        mDatabase = null;
    }

    synchronized SQLiteDatabase database() {
        open();
        return mDatabase;
    }

    public SectionsTableManager getSectionsTableManager() {
        return mSectionsTableManager;
    }

    public MenuTableManager getMenuTableManager() {
        return mMenuTableManager;
    }

    public PhotosSectionTableManager getPhotosSectionTableManager() {
        return mPhotosSectionTableManager;
    }

    public LoyaltyTableManager getLoyaltyTableManager() {
        return mLoyaltyTableManager;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SectionsTableManager.CREATE_SECTIONS);
            db.execSQL(SectionsTableManager.CREATE_CATALOG);
            db.execSQL(MenuTableManager.CREATE);
            db.execSQL(PhotosSectionTableManager.CREATE);
            db.execSQL(LoyaltyTableManager.CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + SectionsTableManager.TABLE_SECTIONS);
            db.execSQL("DROP TABLE IF EXISTS " + SectionsTableManager.TABLE_CATALOG);
            db.execSQL("DROP TABLE IF EXISTS " + MenuTableManager.TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + PhotosSectionTableManager.TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + LoyaltyTableManager.TABLE);
            onCreate(db);
        }
    }
}
