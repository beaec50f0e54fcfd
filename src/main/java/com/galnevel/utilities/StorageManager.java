package com.galnevel.utilities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.androidquery.util.AQUtility;

import java.io.File;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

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

        /**
         * The name of the app's AES key in the Android key store (encryptSecret, decryptSecret).
         */
        private static final String SECRET_KEY_ALIAS = "galnevel_prefs_secret";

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

        /**
         * Encrypts a password for the shared preferences with an AES key that the Android key store
         * holds, as "iv:ciphertext" in Base64. Gives "" for an empty value, and below API 23,
         * where the key store holds no AES keys, so that no password is kept there in plain text.
         */
        public static String encryptSecret(String plain)
        {
                if (TextUtils.isEmpty(plain) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        return "";
                try
                {
                        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                        cipher.init(Cipher.ENCRYPT_MODE, secretKey());
                        byte[] data = cipher.doFinal(plain.getBytes("UTF-8"));
                        return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(data, Base64.NO_WRAP);
                } catch (Exception e)
                {
                        e.printStackTrace();
                        return "";
                }
        }

        /**
         * Reads back a value that encryptSecret gave; "" when there is none or it can't be
         * decrypted.
         */
        public static String decryptSecret(String stored)
        {
                int separator = stored == null ? -1 : stored.indexOf(':');
                if (separator < 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        return "";
                try
                {
                        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                        cipher.init(Cipher.DECRYPT_MODE, secretKey(),
                                        new GCMParameterSpec(128, Base64.decode(stored.substring(0, separator), Base64.NO_WRAP)));
                        return new String(cipher.doFinal(Base64.decode(stored.substring(separator + 1), Base64.NO_WRAP)), "UTF-8");
                } catch (Exception e)
                {
                        e.printStackTrace();
                        return "";
                }
        }

        /**
         * The app's one AES key in the Android key store, made on first use.
         */
        @TargetApi(Build.VERSION_CODES.M)
        private static SecretKey secretKey() throws Exception
        {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                if (keyStore.containsAlias(SECRET_KEY_ALIAS))
                        return (SecretKey) keyStore.getKey(SECRET_KEY_ALIAS, null);
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                generator.init(new KeyGenParameterSpec.Builder(SECRET_KEY_ALIAS,
                                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                                .build());
                return generator.generateKey();
        }

}
