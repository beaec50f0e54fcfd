package com.galnevel.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.androidquery.util.AQUtility;

import java.io.File;

/**
 * @DESCRIPTION : StorageManager is Singleton Class gives access to the
 *              application cache. In which cached image and shared preferences
 *              initialize.
 */
public class StorageManager
{
        /**
         * Created lazily on the first getInstance call. The cache folder keeps the app id read at
         * that moment.
         */
        private static StorageManager storageManager;

        private File appCatchDir = null;
        private String appCatchPath = null;

        /**
         * private constructor for initializing application cache
         */
        private StorageManager()
        {
                // Lives on external storage under galnevelV2/<app id>, so each app id has its own
                // cache.
                appCatchDir = new File(Environment.getExternalStorageDirectory(), "galnevelV2/" + AppConstants.getAppId());
                appCatchPath = appCatchDir.getPath();

                if (!appCatchDir.exists())
                        appCatchDir.mkdirs();
                // The image loading library writes its cache into this same folder.
                AQUtility.setCacheDir(appCatchDir);
        }

        /**
         * @return storage manager instance
         */
        public static StorageManager getInstance()
        {
                if (storageManager == null)
                {
                        storageManager = new StorageManager();
                }
                return storageManager;
        }

        /**
         * return initialized shared Prefernece
         * 
         * @param context
         * @return
         */
        public SharedPreferences getSharedPrefs(Context context)
        {
                // The same preference file name is used on every call, so all callers share one
                // store.
                SharedPreferences prefs = context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
                return prefs;
        }

        /**
         * loads the cached image of the url as a drawable
         * 
         * @param internalDirPath
         *                location of image on disk
         * @param url
         *                url of the image
         * @return drawable of the cached file, null if it can't be loaded
         */
        public Drawable getDrawable(String internalDirPath, String url)
        {
                // When the file is absent, getFilePath gives null and createFromPath returns null,
                // so callers get null rather than an exception.
                return Drawable.createFromPath(getFilePath(internalDirPath, url));
        }

        /**
         * finds file location over disk defination
         * 
         * @param internalDirPath
         *                location of image on disk
         * @param url
         *                urlof the image
         * @return if file exist than return its locations if no than null
         */
        public String getFilePath(String internalDirPath, String url)
        {
                // Creates the subfolder as a side effect even when only looking up. mkdir makes
                // one level only, so a nested internalDirPath needs its parents to exist already.
                File internalDirectory = new File(StorageManager.getInstance().getAppCatchPath(), internalDirPath);
                if (!internalDirectory.exists())
                        internalDirectory.mkdir();
                // The file name comes from the url, so the same url always maps to the same cached
                // file.
                File internalFile = new File(internalDirectory, Utility.getCacheFileName(url));
                return !internalFile.exists() ? null : internalFile.getPath();
        }

        public File getAppCatchDir()
        {
                return appCatchDir;
        }

        public String getAppCatchPath()
        {
                return appCatchPath;
        }

}
