package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galnevel.db.DBProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A new app version starts from clean data; the same version keeps it. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {
    private MyGalneVelApplication app;
    private File dataDir;

    /** What an installed version left: its content, database and files, and its version number. */
    @Before
    public void installedVersionLeftData() throws Exception {
        app = (MyGalneVelApplication) RuntimeEnvironment.getApplication();
        dataDir = app.getCacheDir().getParentFile();
        app.getSharedPreferences("AppData_5012", Context.MODE_PRIVATE).edit().putBoolean("commit", true).commit();
        DBProvider.getDatabaseHandle().getSectionsTableManager().insertSection("101", "3", "Home", "1", "", "", "", "5012", "1");
        DBProvider.getDatabaseHandle().closeDB();
        try (FileOutputStream out = app.openFileOutput("photo.jpg", Context.MODE_PRIVATE)) {
            out.write(1);
        }
    }

    /** The process of the installed build starts again. */
    private void start(float installedVersion) {
        app.getSharedPreferences("APP_VERSION", Context.MODE_PRIVATE).edit().putFloat("VERSION", installedVersion).commit();
        app.onCreate();
    }

    @Test
    public void anUpgradeClearsTheDataOfTheEarlierVersion() {
        start(0.9f);

        assertFalse(new File(dataDir, "shared_prefs/AppData_5012.xml").exists());
        assertFalse(new File(dataDir, "databases/galnevel.db").exists());
        assertFalse(new File(dataDir, "files/photo.jpg").exists());
        // the new version is kept, so the next start keeps what this one stores
        assertTrue(new File(dataDir, "shared_prefs/APP_VERSION.xml").exists());
        assertEquals(1.0f, app.getSharedPreferences("APP_VERSION", Context.MODE_PRIVATE).getFloat("VERSION", -1), 0);
    }

    @Test
    public void theSameVersionKeepsItsData() {
        start(1.0f);

        assertTrue(new File(dataDir, "shared_prefs/AppData_5012.xml").exists());
        assertTrue(new File(dataDir, "databases/galnevel.db").exists());
        assertTrue(new File(dataDir, "files/photo.jpg").exists());
    }
}
