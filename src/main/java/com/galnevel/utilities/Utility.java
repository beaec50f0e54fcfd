/*
 * Static helpers shared across the app's screens: they read section data from the local database
 * into location and event models, build image-resizer URLs, format epoch-second timestamps in
 * device or location time zones, and turn per-day opening hours into 12-hour LocationTiming rows.
 * They also generate gradient and state-list drawables, show dialogs, share sheets and downloads,
 * and build the top-bar login button. Much of the class keeps process-wide mutable state in static
 * fields: screen flags, the current location and tab models, tab position maps, a liked-post map,
 * the login button bitmap and a shared thread pool. Callers must therefore set fields such as
 * locationPropertyDataModel or homeTabData before calling the methods that read them.
 */
package com.galnevel.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.customize.IconLayoutManger;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.datamodel.entities.LocationTiming;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.TimingTableRow;
import com.galnevel.db.DBProvider;
import com.galnevel.social.LoginType;
import com.galnevel.social.SocialManager;
import com.galnevel.storelogin.StoreLogin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

    /**
     * Loads the stored data of the home tab that getHomeTabData returns for 19 as a JSON array and
     * parses it into LocationDataModel objects. Only locations not flagged as non-outlet are kept.
     * The activity's bdPro handle is used as is, so it must already be open. If the stored text is
     * not a valid JSON array, the exception is printed and an empty list comes back, because the
     * filtering loop never runs.
     */
    public static ArrayList<LocationDataModel> getAllAppOutletLocations(HolderActivity mActivity) {
        HomeTabData homeBtn = mActivity.getHomeTabData(19);
        ArrayList<LocationDataModel> allLocation = new ArrayList<LocationDataModel>();
        ArrayList<LocationDataModel> validLocations = new ArrayList<LocationDataModel>();
        try {
            // setLocationData receives the empty list and its return value replaces allLocation,
            // so only the returned list is read afterwards.
            allLocation = JSONParsingData.getInstance().setLocationData(new JSONArray(mActivity.bdPro.getSectionsTableManager().getTabData(homeBtn.get_id())), allLocation);
            for (LocationDataModel loc : allLocation) {
                if(!loc.isNonOutletLocation()){
                    validLocations.add(loc);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return validLocations;
    }

    /**
     * Opens the shared DBProvider handle, reads the stored data for the given tab id and parses it
     * as a JSON array of events. A parse failure is printed, and the empty list created up front
     * is returned instead.
     */
    public static ArrayList<EventDataModel> getAllAppEvents(String hometabId) {
        ArrayList<EventDataModel> list = new ArrayList<EventDataModel>();
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        try {
            list = JSONParsingData.getInstance().setEventDataModal(new JSONArray(bdPro.getSectionsTableManager().getTabData(hometabId)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static final String TAG = Utility.class.getSimpleName();

    public static String appCurrency;

    //Catalog Flags Set to check what Animation need to have while changing between Catalog Sub Sections.
    public static boolean isReservationSelected = false;
    /**
     * The screen-selection flags are plain static booleans shared by every caller in the process.
     * takeMeToLogin resets most of them, so code that reads them must expect that reset after a
     * redirect to login.
     */
    public static boolean isComingFromActivityScreen = false;
    public static boolean isSpendBasedLoyaltySelected = false;
    public static boolean isCatalogSelected = false;
    public static boolean isCardDetailsSelected = false;
    public static boolean isActivitiesSection = false;
    /**
     * locationID, locationDataModel, homeTabData and locationPropertyDataModel hold the current
     * selection for the whole process. getTimings and getTimingTableRow read
     * locationPropertyDataModel, and takeMeToLogin reads homeTabData, so these must be assigned
     * before those calls.
     */
    public static int locationID = -1;
    public static LocationDataModel locationDataModel;
    public static HomeTabData homeTabData;
    public static LocationPropertyDataModel locationPropertyDataModel;
    public static boolean isPhotoShare = false;
    /**
     * Holds the last list passed to setTabbottomImage; the field stores the caller's list
     * reference as is.
     */
    private static ArrayList<HomeTabData> homeTabDatas;
    /**
     * Maps a tab id to that tab's index in the list given to setTabbottomImage, with both stored
     * as strings.
     */
    private static HashMap<String, String> tabbottomposition = new HashMap<String, String>();
    /**
     * Holds the ids of tabs whose feature id is not 1000, using the same id as key and value. It
     * is rebuilt together with tabbottomposition.
     */
    private static HashMap<String, String> tabexist = new HashMap<String, String>();
    public static int userPoints = 0;
    public static boolean enableContentupdate = true;

    // Shared thread pool settings
    public static int corePoolSize = 5;
    /**
     * The pool grows past corePoolSize threads only once the queue is full, so up to 5 tasks run
     * at once before tasks start queuing. When 100 threads are busy and 100 tasks are queued,
     * further execute calls are rejected with RejectedExecutionException under the default policy.
     */
    public static int maximumPoolSize = 100;
    public static int keepAliveTime = 1;
    /**
     * Static initializers run in text order, so the size fields above are already set when the
     * queue and the executor are built. Changing those fields later leaves the existing queue and
     * executor as they were created.
     */
    public static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(Utility.maximumPoolSize);
    /**
     * Threads beyond the core five are stopped after one idle second, because keepAliveTime is
     * read in TimeUnit.SECONDS.
     */
    public static Executor threadPoolExecutor = new ThreadPoolExecutor(Utility.corePoolSize, Utility.maximumPoolSize,
            Utility.keepAliveTime, TimeUnit.SECONDS, Utility.workQueue);

    /**
     * Reports whether the active network is connected or connecting. With no active network,
     * getActiveNetworkInfo returns null and the call throws. That failure, like any other, is
     * caught and reported as offline.
     */
    public static boolean isOnline(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connected = cm.getActiveNetworkInfo().isConnectedOrConnecting();

        } catch (Exception e) {
            connected = false;
        }
        return connected;
    }

    /**
     * Returns the tab's index string stored by setTabbottomImage, or "0" for an unknown id. The
     * first tab also maps to "0", so callers cannot tell the two cases apart.
     */
    public static String getTabbottompositionImage(String id) {
        return tabbottomposition.get(id) != null ? tabbottomposition.get(id)
                : "0";
    }

    /**
     * Rebuilds both lookup maps from scratch, so ids from an earlier list disappear. Example: for
     * tabs with ids 7 and 9 and feature ids "1000" and "4", tabbottomposition becomes {7→0, 9→1}
     * and tabexist holds only 9. Feature ids must parse as integers, or parseInt throws
     * NumberFormatException.
     */
    public static void setTabbottomImage(ArrayList<HomeTabData> homeTabDatas) {
        Utility.homeTabDatas = homeTabDatas;
        tabbottomposition.clear();
        tabexist.clear();
        for (int i = 0; i < homeTabDatas.size(); i++) {
            tabbottomposition.put("" + homeTabDatas.get(i).get_id(), "" + i);
            if (Integer.parseInt(homeTabDatas.get(i).getFeature_id()) != 1000) {
                tabexist.put(homeTabDatas.get(i).get_id(),
                        homeTabDatas.get(i).get_id());
            }
        }
    }

    /**
     * Applies a color given as hex digits without the leading '#', such as "FF0000" for red. When
     * fontSize is non-null, it also applies a size in scaled pixels parsed from that string.
     * Color.parseColor throws IllegalArgumentException for malformed color text.
     */
    public static void setBottomTextStyles(TextView textView, String fontFamily, String fontCcolor,
                                           String fontSize) {

        textView.setTextColor(Color.parseColor("#" + fontCcolor));

        if (fontSize != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(fontSize));
        }
    }

    /**
     * Builds a cache file name from the MD5 hash of the given string.
     *
     * @param salt
     * @return
     */
    public static String getCacheFileName(String salt) {
        // The 16-byte digest is read as a signed BigInteger and made non-negative before it is
        // written in base 36 (digits 0–9 and a–z). The result is a short name made only of letters
        // and digits.
        byte[] digest = getMD5(salt.getBytes());
        String out = new BigInteger(digest).abs().toString(Character.MAX_RADIX);
        return out;
    }

    /**
     * Returns null if the MD5 algorithm is unavailable; the exception is passed to
     * AQUtility.report.
     */
    private static byte[] getMD5(byte[] input) {
        byte[] result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            result = md.digest();
        } catch (NoSuchAlgorithmException e) {
            AQUtility.report(e);
        }
        return result;
    }

    /**
     * Writes val at debug level under one fixed tag shared by all callers.
     */
    public static void log(String val) {
        Log.d("MTK", val);
    }

    /**
     * Reads the stream line by line and joins the lines with no separators, so "a\nb" comes back
     * as "ab". The stream is not closed here; the caller owns it, as sendHttpURL shows by closing
     * it in its finally block. A read error is printed, and the text gathered so far is returned.
     */
    public static String getString(InputStream inputStream) {

        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Returns true only when SocialManager reports a fan id and the saved login type is one of
     * these: FACEBOOK or TWITTER with social login enabled in the app settings, or PREVIEW
     * whatever that setting is. Any other or missing login type yields false.
     */
    public static boolean isUserAlreadyLoggedIn(Activity activity) {
        if (SocialManager.getInstance().checkIfFanIDAvailable(activity)) {
            SharedPreferences storePre = activity.getApplicationContext().getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
            String loginType = storePre.getString("PREFS_LOGIN_TYPE", null);
            // && binds tighter than ||, so the condition is three alternatives, each repeating the
            // null check on loginType. The comparison against the enum names is case-insensitive.
            if (loginType != null && loginType.equalsIgnoreCase(LoginType.FACEBOOK.toString()) && JSONParsingData.getInstance().getMobappAppSettingDataModel(activity).isSocialLogin() || loginType != null
                    && loginType.equalsIgnoreCase(LoginType.TWITTER.toString()) && JSONParsingData.getInstance().getMobappAppSettingDataModel(activity).isSocialLogin() || loginType != null
                    && loginType.equalsIgnoreCase(LoginType.PREVIEW.toString())) {

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Both ints are string resource ids, used for the title and the message; the OK button only
     * dismisses the dialog.
     */
    public static void showDialog(Context mainScreen, int message1, int message2) {
        new AlertDialog.Builder(mainScreen).setTitle(message1).setMessage(message2).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Passes the title and message text to DialogUtils.showDialogue.
     */
    public static void showDialog(Context mainScreen, String message1, String message2) {

        DialogUtils.showDialogue(mainScreen, message1, message2, null, true);
    }

    /**
     * Formats time, a count of seconds since the epoch held as text, with the given
     * SimpleDateFormat pattern in the device's default zone. The text "null", the empty string,
     * "true" and "false" (in any case) yield "". Other non-numeric text throws
     * NumberFormatException, and a null time throws NullPointerException.
     */
    public static String convertDate(String time, String Format) {

        String returnVal = "";
        if (!time.equalsIgnoreCase("null") && !time.equalsIgnoreCase("") && !(time.equalsIgnoreCase("true") || time.equalsIgnoreCase("false"))) {
            // Multiplying by 1000 converts seconds to the milliseconds Date expects; for example,
            // "1500" becomes 1,500,000 ms.
            java.util.Date date = new java.util.Date(Long.parseLong(time) * 1000);
            SimpleDateFormat formatter = new SimpleDateFormat(Format);
            returnVal = returnVal + formatter.format(date).toString();
        } else {
            returnVal = "";
        }
        return returnVal;
    }


    /**
     * Builds a relative label for an epoch-seconds time. A time from today gives "Today • " plus
     * the relative span, such as "5 minutes ago". A time under 48 hours old but not today gives
     * the span plus the clock time as "hh:mm a". Anything older falls back to defaultFormat. The
     * invalid markers give "" as in convertDate.
     */
    public static String convertDateRelatively(String time, String defaultFormat) {

        String returnVal = "";
        if (!time.equalsIgnoreCase("null") && !time.equalsIgnoreCase("") && !(time.equalsIgnoreCase("true") || time.equalsIgnoreCase("false"))) {
            long millis = Long.parseLong(time) * 1000;
            java.util.Date date = new java.util.Date(millis);
            SimpleDateFormat formatter = new SimpleDateFormat(defaultFormat);
            String relativetime = DateUtils.getRelativeTimeSpanString
                    (millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();

            if (DateUtils.isToday(millis)) {
                returnVal = "Today" + " \u2022 " + relativetime;
            } else {

                // Example: a time 30 hours ago on yesterday's date is under 2 × DAY_IN_MILLIS, so
                // it shows the span followed by the clock time; at 50 hours old it gets the
                // default pattern instead. Future times not on today's date also land in the first
                // branch, since the difference is negative.
                if ((System.currentTimeMillis() - millis) < (DateUtils.DAY_IN_MILLIS * 2)) {
                    // The formatter is replaced so that this branch always shows a 12-hour clock
                    // time, whatever defaultFormat is.
                    formatter = new SimpleDateFormat("hh:mm a");
                    returnVal = relativetime + " \u2022 " + formatter.format(date).toString();
                } else {
                    returnVal = formatter.format(date).toString();
                }
            }
        } else {
            returnVal = "";
        }
        return returnVal;
    }

    public static String getSquareImageThumbPhotoURL(String imageURL, int width, int height) {
        String result;
        String encodedURL = null;
        String url = imageURL.replace("https://", "");
        // UTF-8 support is guaranteed by Java, so this catch is not expected to run. If it did,
        // encodedURL would stay null and be concatenated as the text "null".
        try {
            encodedURL = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        result = "http://imgresizer.example?url=" + encodedURL + "&w=" + width + "&h=" + height + "&t=square";
        return result;
    }

    public static String getImageThumbPhotoURL(String imageURL, int width, int height) {
        String result;
        String encodedURL = null;
        String url = imageURL.replace("http://", "").replace("https://", "");
        try {
            encodedURL = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        result = "http://imgresizer.example?url=" + encodedURL + "&w=" + width + "&h=" + height;
        return result;
    }


    /**
     * Derives a UUID string from three values: the ANDROID_ID hash fills the high 64 bits, and the
     * device id and SIM serial hashes fill the low 64. A missing device id or SIM serial counts as
     * "", and a null ANDROID_ID becomes the text "null" through string concatenation. The same
     * inputs always give the same UUID. Reading the device id needs the phone-state permission.
     */
    public static String getUniqueIdentifierOfDevice(Context context) {


        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        tmDevice = tm.getDeviceId() == null ? "" : tm.getDeviceId();
        tmSerial = tm.getSimSerialNumber() == null ? "" : tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        // The device id hash is shifted into the upper 32 bits of the low word and ORed with the
        // SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();

        return deviceId;
    }

    /**
     * Shows a non-cancelable dialog titled with the app name. Its OK button calls
     * callback.onOkClicked when callback is non-null and then dismisses. mContext must be an
     * Activity, because show is posted through runOnUiThread; that also lets this method be called
     * from a background thread.
     */
    public static void showOKDialogWithCallback(Context mContext, String message, final IAlertCallbackDialog callback) {
        final AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setTitle(R.string.app_name);
        ab.setMessage(message);
        ab.setCancelable(false);
        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null)
                    callback.onOkClicked();
                dialog.dismiss();
            }
        });
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ab.show();
            }
        });
    }

    /**
     * Shows the same two-button dialog with the default "Ok" and "Cancel" labels.
     */
    public static void showOKAndCancelDialogWithCallback(Context mContext, String message, final IAlertCallbackDialog callback) {
        showOKAndCancelDialogWithCallbackAndLabels(mContext, message, callback, null, null);
    }

    /**
     * Setting label to null will display default Ok and Cancel labels
     *
     * @param mContext
     * @param message
     * @param callback
     * @param okBtnLabel     - label for positive OK button. Setting this to null will display default Ok label
     * @param cancelBtnLabel - label for cancel button. Setting this to null will display default Cancel label
     */
    public static void showOKAndCancelDialogWithCallbackAndLabels(Context mContext, String message, final IAlertCallbackDialog callback, String okBtnLabel, String cancelBtnLabel) {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the default
        // label.
        String okBtnTxt = TextUtils.isEmpty(okBtnLabel) ? "Ok" : okBtnLabel;
        String cancelBtnTxt = TextUtils.isEmpty(cancelBtnLabel) ? "Cancel" : cancelBtnLabel;

        final AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setTitle(R.string.app_name);
        ab.setMessage(message);
        ab.setCancelable(false);
        // Unlike the single-button dialog, both button handlers call callback without a null
        // check, so callback must be non-null here.
        ab.setPositiveButton(okBtnTxt, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onOkClicked();
                dialog.dismiss();
            }
        });
        ab.setNegativeButton(cancelBtnTxt, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancelClicked();
                dialog.dismiss();
            }
        });
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ab.show();
            }
        });
    }

    /**
     * Shows a Save / Share chooser for an image identified by filePath. filePath serves as the
     * AQuery cache key and, when nothing is cached, as the download URL. Save writes the cached
     * bitmap to external storage, or downloads the image first. Share sends content plus an
     * app-install link through an ACTION_SEND chooser, attaching a copy of the cached file when
     * there is one. The app links come from the MobappSetting JSON in shared preferences.
     */
    public static void shareImageDialog(final Context context, final String filePath, final String subject, final String content) {
        final AQuery aQuery = new AQuery(context);
        final Bitmap bmp = aQuery.getCachedImage(filePath);
        // Item order matters: index 0 is Save and index 1 is Share, matching the choice checks in
        // the click handler.
        final String[] items = {context.getString(R.string.save), context.getString(R.string.share)};
        SharedPreferences storePre = context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
        MobAppSettingDataModel mobappSettingModel = null;
        try {
            // Parses the stored MobappSetting string into the settings model that supplies the
            // Android URL and the one-link URL.
            mobappSettingModel = JSONParsingData.getInstance().setMobAppSettingData(new JSONObject(storePre.getString("MobappSetting", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String androidUrl = mobappSettingModel.getAndroidUrl();
        final String oneLinkUrl = mobappSettingModel.getOne_link();
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setTitle(context.getString(R.string.save_or_share));
        ab.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface d, int choice) {
                if (choice == 0) {
                    // Nothing is cached for this key, so the path is fetched as a URL on a
                    // background task instead.
                    if (bmp == null) {
                        downloadAndSaveFile(context, filePath);
                    } else {
                        // The saved file name is the app name followed by the current millisecond
                        // time, and the file goes in the external storage root.
                        String newFileName = context.getString(R.string.app_name) + new Date().getTime();
                        File file2 = new File(Environment.getExternalStorageDirectory() + File.separator + newFileName + ".jpg");
                        try {
                            file2.createNewFile();
                            OutputStream out = new FileOutputStream(file2);
                            bmp.compress(Bitmap.CompressFormat.PNG, 70, out);
                            out.flush();
                            out.close();
                            Toast.makeText(context, "" + context.getString(R.string.file_save, file2.getAbsolutePath()), Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (choice == 1) {
                    String message = content;
                    // Link precedence: a one-link URL wins, then the configured Android URL, then
                    // the Play Store page for this package. The text "null" counts as absent.
                    // Example: one_link "null" with an empty androidUrl gives the Play Store link.
                    if (TextUtils.isEmpty(oneLinkUrl) || oneLinkUrl.equalsIgnoreCase("null")) {
                        if (TextUtils.isEmpty(androidUrl) || androidUrl.equalsIgnoreCase("null")) {
                            message = content + "<br><br>Get " + AppConstants.APP_NAME +
                                    " Android app now from: https://play.google.com/store/apps/details?id=" + context.getPackageName();
                        } else {
                            message = content + "<br><br>Get " + AppConstants.APP_NAME + " Android app now from: " + androidUrl;
                        }
                    } else {
                        message = content + "<br><br>Get " + AppConstants.APP_NAME + " Android app now from: " + oneLinkUrl;
                    }
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The MIME type depends on whether a file path was given, not on whether a
                    // file gets attached. A non-empty path gives image/jpg even when no cached
                    // file is found.
                    if ((filePath != null) && (!filePath.equalsIgnoreCase(""))) {
                        i.setType("image/jpg");
                    } else {
                        i.setType("text/html");
                    }
                    i.putExtra(Intent.EXTRA_SUBJECT, subject);
                    // Html.fromHtml turns the <br> tags of the app-link suffix into line breaks in
                    // the shared text.
                    i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
                    File sharedFile = aQuery.getCachedFile(filePath);
                    // The cached file is copied into the app cache directory under a timestamped
                    // name, and that copy's file Uri is attached. A copy failure is printed, and
                    // the Uri is attached anyway.
                    if (sharedFile != null && sharedFile.exists()) {
                        File toBeFile = new File("file:///" + StorageManager.getInstance().getAppCatchDir() + File.separator
                                + "Galnevel_" + System.currentTimeMillis() + ".jpg");
                        toBeFile = new File(StorageManager.getInstance().getAppCatchDir(), "Galnevel_"
                                + System.currentTimeMillis() + ".jpg");
                        try {
                            Utility.copyFile((sharedFile), toBeFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(toBeFile));
                    }
                    context.startActivity(Intent.createChooser(i, null));
                }
            }
        });
        // The positive button is the dismiss-only "no thanks" action; picking a list item also
        // closes the dialog.
        ab.setPositiveButton(context.getString(R.string.no_thanks), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        ab.show();
    }


    /**
     * Downloads the URL in filePath on an AsyncTask. A progress dialog shows from onPreExecute
     * until onPostExecute, and the saved path is toasted only when the copy finished.
     */
    private static void downloadAndSaveFile(final Context context, String filePath) {
        AsyncTask<String, Void, Void> async = new AsyncTask<String, Void, Void>() {

            private ProgressDialog dialog;
            private String savedPath;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(context);
                dialog.setMessage(context.getString(R.string.please_wait));
                dialog.show();
            }

            @Override
            protected Void doInBackground(String... arg0) {
                InputStream input = null;
                OutputStream output = null;
                try {
                    // filePath is fetched as a URL. The file goes to the external storage root as
                    // "GalneVel_<millis>.jpg".
                    URL url = new URL(arg0[0]);
                    input = url.openStream();
                    String newFileName = "GalneVel_" + new Date().getTime();
                    File savedFile = new File(Environment.getExternalStorageDirectory() + File.separator + newFileName + ".jpg");
                    output = new FileOutputStream(savedFile);
                    // Copies in 2 KB chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[2048];
                    int size = 0;
                    while ((size = input.read(buffer, 0, buffer.length)) >= 0) {
                        output.write(buffer, 0, size);
                    }
                    // savedPath is set only after the whole body is written, so a failure part-way
                    // leaves it null and no success toast is shown.
                    savedPath = savedFile.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Each stream is closed in its own try, so a failure closing one still closes
                    // the other.
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (savedPath != null) {
                    Toast.makeText(context, context.getString(R.string.file_save, savedPath), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // AsyncTask.execute must be called on the main thread; the pre and post callbacks run
        // there as well.
        async.execute(filePath);
    }

    /**
     * Slides a view in from one parent width to the right: x moves from +1.0 to 0 of the parent
     * over 500 ms, speeding up as it goes.
     */
    public static Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, +1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Reverse of inFromRightAnimation: x moves from 0 to +1.0 parent width over 500 ms with the
     * same acceleration.
     */
    public static Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, +1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Builds a button background. The normal state is a top-to-bottom gradient from a lighter tint
     * to the base color, with a border stroke. The pressed state flips the gradient to
     * bottom-to-top without a stroke. Both states share the four given corner radii. The alpha
     * byte of colorCode is ignored, and both colors are fully opaque.
     */
    public static StateListDrawable getGradientDrawableWithSpecificCornerRound(float radiusTopLeft, float radiusTopRight,
                                                                               float radiusBottomLeft, float radiusBottomRight, int colorCode, int borderStrokeColor, int borderStrokeWidth) {
        int gradient_color = colorCode;
        // Channel extraction example: for 0xFF336699, blue = 0x99 = 153, green = 0x66 = 102 and
        // red = 0x33 = 51.
        float blue = (gradient_color >> 0) & 0xFF;
        float green = (gradient_color >> 8) & 0xFF;
        float red = (gradient_color >> 16) & 0xFF;

        String hexStr = String.format("%02x%02x%02x%02x", 0xff, (int) red, (int) green,
                (int) blue);
        // Parsing the eight hex digits as a long and casting to int keeps the ARGB bit pattern, so
        // "ff336699" becomes the negative int that Android uses for that opaque color.
        long colorAlone = Long.parseLong(hexStr, 16);

        // move each channel 10% of the way towards white
        float differenceRed = 255.0f - red;
        float differenceBlue = 255.0f - blue;
        float differenceGreen = 255.0f - green;

        differenceRed *= 0.1f;
        differenceBlue *= 0.1f;
        differenceGreen *= 0.1f;

        // Continuing the example: red 51 + 20.4 = 71.4, green 102 + 15.3 = 117.3, blue 153 + 10.2
        // = 163.2. The (int) casts below truncate these to 71, 117 and 163, giving ff4775a3.
        red = red + differenceRed;
        blue = blue + differenceBlue;
        green = green + differenceGreen;

        hexStr = String.format("%02x%02x%02x%02x", 0xff, (int) red, (int) green,
                (int) blue);
        long colorCodes = Long.parseLong(hexStr, 16);

        // The lighter tint comes first, so with TOP_BOTTOM it sits at the top and the base color
        // sits at the bottom.
        int colors[] = {(int) colorCodes, (int) colorAlone};
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setStroke(borderStrokeWidth,
                borderStrokeColor);
        // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, which is why bottom-right is filled before bottom-left.
        float[] floatList = new float[8];
        floatList[0] = radiusTopLeft;
        floatList[1] = radiusTopLeft;
        floatList[2] = radiusTopRight;
        floatList[3] = radiusTopRight;
        floatList[4] = radiusBottomRight;
        floatList[5] = radiusBottomRight;
        floatList[6] = radiusBottomLeft;
        floatList[7] = radiusBottomLeft;
        drawable.setCornerRadii(floatList);


        GradientDrawable drawablePressedState = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, colors);
        drawablePressedState.setCornerRadii(floatList);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the pressed entry must come
        // before the empty state set, which matches every state.
        states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawablePressedState);
        states.addState(new int[]{}, drawable);
        return states;

    }

    /**
     * Pairs a light gradient for the normal state with one of reversed orientation for the pressed
     * state. Only TOP_BOTTOM and BOTTOM_TOP are swapped; for any other orientation, the pressed
     * orientation passed on is null. The normal drawable gets no corner radius, while the pressed
     * one gets cornerRadius.
     */
    public static StateListDrawable getLightGradientDrawableWithStateListWithoutRoundCorners(float cornerRadius, GradientDrawable.Orientation orientation,
                                                                                             int colorCode, boolean use3Colors, int howManyLevels) {
        GradientDrawable.Orientation orientationOfPressedState = null;
        if (orientation.equals(GradientDrawable.Orientation.TOP_BOTTOM)) {
            orientationOfPressedState = GradientDrawable.Orientation.BOTTOM_TOP;
        } else if (orientation.equals(GradientDrawable.Orientation.BOTTOM_TOP)) {
            orientationOfPressedState = GradientDrawable.Orientation.TOP_BOTTOM;
        }
        GradientDrawable drawable = getLightGradientDrawableWithoutRoundCorners(cornerRadius, orientation, colorCode, use3Colors, howManyLevels);
        GradientDrawable drawablePressedState = getLightGradientDrawable(cornerRadius, orientationOfPressedState, colorCode, use3Colors, howManyLevels);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawablePressedState);
        states.addState(new int[]{}, drawable);
        return states;
    }

    /**
     * Returns one GradientDrawable that runs from a tint, lightened over howManyLevels + 1 steps,
     * to the base color. Unlike getLightGradientDrawable, it sets no corner radius.
     */
    public static GradientDrawable getLightGradientDrawableWithoutRoundCorners(float cornerRadius, GradientDrawable.Orientation orientation,
                                                                               int colorCode, boolean use3Colors, int howManyLevels) {
        int gradient_color = colorCode;
        float blue = (gradient_color >> 0) & 0xFF;
        float green = (gradient_color >> 8) & 0xFF;
        float red = (gradient_color >> 16) & 0xFF;
        String hexStr = String.format("%02x%02x%02x%02x", 0xff, (int) red, (int) green,
                (int) blue);
        long colorAlone = Long.parseLong(hexStr, 16);

        // Each pass moves the current color a growing share of its remaining distance to white:
        // 25% at step 0, 50% at step 1, 75% at step 2 and all of it at step 3; later steps add
        // nothing. Example for red 51 with howManyLevels 1: 51 + 204×0.25 = 102, then 102 +
        // 153×0.5 = 178.5. Any value of 3 or more reaches pure white, and a negative value leaves
        // the base color.
        for (int i = 0; i <= howManyLevels; i++) {
            float differenceRed = 255.0f - red;
            float differenceBlue = 255.0f - blue;
            float differenceGreen = 255.0f - green;

            switch (i) {
                case 0:
                    differenceRed = differenceRed * 0.25f;
                    differenceBlue = differenceBlue * 0.25f;
                    differenceGreen = differenceGreen * 0.25f;
                    break;
                case 1:
                    differenceRed = differenceRed * 0.50f;
                    differenceBlue = differenceBlue * 0.50f;
                    differenceGreen = differenceGreen * 0.50f;
                    break;
                case 2:
                    differenceRed = differenceRed * 0.75f;
                    differenceBlue = differenceBlue * 0.75f;
                    differenceGreen = differenceGreen * 0.75f;
                    break;
                case 3:
                    differenceRed = differenceRed * 1.0f;
                    differenceBlue = differenceBlue * 1.0f;
                    differenceGreen = differenceGreen * 1.0f;
                    break;


                default:
                    break;
            }

            red = red + differenceRed;
            blue = blue + differenceBlue;
            green = green + differenceGreen;


        }
        hexStr = String.format("%02x%02x%02x%02x", 0xff, (int) red, (int) green,
                (int) blue);
        long colorCodes = Long.parseLong(hexStr, 16);

        int colors[] = null;
        // With three colors the base color appears at both the middle and the end. The tint
        // therefore fades to the base over the first half, and the second half is solid base
        // color.
        if (use3Colors) {
            colors = new int[3];
            colors[0] = (int) colorCodes;
            colors[1] = (int) colorAlone;
            colors[2] = (int) colorAlone;
        } else {
            colors = new int[2];
            colors[0] = (int) colorCodes;
            colors[1] = (int) colorAlone;
        }

        GradientDrawable drawable = new GradientDrawable(
                orientation, colors);

        return drawable;
    }

    /**
     * Builds the same 10%-lighter two-color gradient as the stroked corner variant, but with
     * square corners and no stroke; the pressed state is the bottom-to-top flip.
     */
    public static StateListDrawable getGradientDrawable(int colorCode) {
        int gradient_color = colorCode;
        float blue = (gradient_color >> 0) & 0xFF;
        float green = (gradient_color >> 8) & 0xFF;
        float red = (gradient_color >> 16) & 0xFF;

        String hexStr = String.format("%02x%02x%02x%02x", 0xff, (int) red, (int) green,
                (int) blue);
        long colorAlone = Long.parseLong(hexStr, 16);

        // move each channel 10% of the way towards white
        float differenceRed = 255.0f - red;
        float differenceBlue = 255.0f - blue;
        float differenceGreen = 255.0f - green;

        differenceRed *= 0.1f;
        differenceBlue *= 0.1f;
        differenceGreen *= 0.1f;

        red = red + differenceRed;
        blue = blue + differenceBlue;
        green = green + differenceGreen;

        hexStr = String.format("%02x%02x%02x%02x", 0xff, (int) red, (int) green,
                (int) blue);
        long colorCodes = Long.parseLong(hexStr, 16);

        int colors[] = {(int) colorCodes, (int) colorAlone};
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colors);
        float[] floatList = new float[8];
        for (int i = 0; i < floatList.length; i++) {
            floatList[i] = 0f;
        }
        drawable.setCornerRadii(floatList);


        GradientDrawable drawablePressedState = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, colors);
        drawablePressedState.setCornerRadii(floatList);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawablePressedState);
        states.addState(new int[]{}, drawable);
        return states;
    }

    /**
     * The normal state is a flat fill of colorCode forced fully opaque. The pressed state ignores
     * colorCode and uses a fixed translucent black fill.
     */
    public static StateListDrawable getGradientDrawableWithFixedSelector(int colorCode) {
        int gradient_color = colorCode;
        int blue = (gradient_color >> 0) & 0xFF;
        int green = (gradient_color >> 8) & 0xFF;
        int red = (gradient_color >> 16) & 0xFF;

        // The channels stay ints here and are already in the range 0–255, so no float truncation
        // happens before formatting.
        String hexStr = String.format("%02x%02x%02x%02x", 0xff, red, green, blue);
        long colorAlone = Long.parseLong(hexStr, 16);

        int colors[] = {(int) colorAlone, (int) colorAlone};
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colors);
        float[] floatList = new float[8];
        for (int i = 0; i < floatList.length; i++) {
            floatList[i] = 0f;
        }
        drawable.setCornerRadii(floatList);

        int colorsPressed[] = {Color.parseColor("#90000000"), Color.parseColor("#90000000")};
        GradientDrawable drawablePressedState = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, colorsPressed);
        drawablePressedState.setCornerRadii(floatList);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawablePressedState);
        states.addState(new int[]{}, drawable);
        return states;
    }

    /**
     * Variant without a stroke that moves 24% of the way to white, giving a stronger top tint than
     * the 10% used by the stroked overload. Example for red 51: 51 + 204×0.24 = 99.96, truncated
     * to 99 (0x63).
     */
    public static StateListDrawable getGradientDrawableWithSpecificCornerRound(float radiusTopLeft, float radiusTopRight,
                                                                               float radiusBottomLeft, float radiusBottomRight, int colorCode) {
        int gradient_color = colorCode;
        float blue = (gradient_color >> 0) & 0xFF;
        float green = (gradient_color >> 8) & 0xFF;
        float red = (gradient_color >> 16) & 0xFF;

        String hexStr = String.format("%02x%02x%02x%02x", 0xff, (int) red, (int) green,
                (int) blue);
        long colorAlone = Long.parseLong(hexStr, 16);

        // move each channel 24% of the way towards white
        float differenceRed = 255.0f - red;
        float differenceBlue = 255.0f - blue;
        float differenceGreen = 255.0f - green;

        differenceRed *= 0.24f;
        differenceBlue *= 0.24f;
        differenceGreen *= 0.24f;

        red = red + differenceRed;
        blue = blue + differenceBlue;
        green = green + differenceGreen;

        hexStr = String.format("%02x%02x%02x%02x", 0xff, (int) red, (int) green,
                (int) blue);
        long colorCodes = Long.parseLong(hexStr, 16);

        int colors[] = {(int) colorCodes, (int) colorAlone};
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colors);
        float[] floatList = new float[8];
        floatList[0] = radiusTopLeft;
        floatList[1] = radiusTopLeft;
        floatList[2] = radiusTopRight;
        floatList[3] = radiusTopRight;
        floatList[4] = radiusBottomRight;
        floatList[5] = radiusBottomRight;
        floatList[6] = radiusBottomLeft;
        floatList[7] = radiusBottomLeft;
        drawable.setCornerRadii(floatList);


        GradientDrawable drawablePressedState = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, colors);
        drawablePressedState.setCornerRadii(floatList);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawablePressedState);
        states.addState(new int[]{}, drawable);
        return states;

    }

    /**
     * Uses the same 24% gradient, but stateListTransparency replaces the alpha byte of both
     * colors, so it must be in 0–255. For example, 256 prints as "100", giving nine hex digits,
     * and after the int cast the color ends up fully transparent.
     */
    public static StateListDrawable getGradientDrawableWithSpecificCornerRoundAndTransparency(float radiusTopLeft, float radiusTopRight,
                                                                                              float radiusBottomLeft, float radiusBottomRight, int colorCode, int stateListTransparency) {
        int gradient_color = colorCode;
        float blue = (gradient_color >> 0) & 0xFF;
        float green = (gradient_color >> 8) & 0xFF;
        float red = (gradient_color >> 16) & 0xFF;

        String hexStr = String.format("%02x%02x%02x%02x", stateListTransparency, (int) red, (int) green,
                (int) blue);
        long colorAlone = Long.parseLong(hexStr, 16);

        // move each channel 24% of the way towards white
        float differenceRed = 255.0f - red;
        float differenceBlue = 255.0f - blue;
        float differenceGreen = 255.0f - green;

        differenceRed *= 0.24f;
        differenceBlue *= 0.24f;
        differenceGreen *= 0.24f;

        red = red + differenceRed;
        blue = blue + differenceBlue;
        green = green + differenceGreen;

        hexStr = String.format("%02x%02x%02x%02x", stateListTransparency, (int) red, (int) green,
                (int) blue);
        long colorCodes = Long.parseLong(hexStr, 16);

        int colors[] = {(int) colorCodes, (int) colorAlone};
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colors);
        float[] floatList = new float[8];
        floatList[0] = radiusTopLeft;
        floatList[1] = radiusTopLeft;
        floatList[2] = radiusTopRight;
        floatList[3] = radiusTopRight;
        floatList[4] = radiusBottomRight;
        floatList[5] = radiusBottomRight;
        floatList[6] = radiusBottomLeft;
        floatList[7] = radiusBottomLeft;
        drawable.setCornerRadii(floatList);


        GradientDrawable drawablePressedState = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, colors);
        drawablePressedState.setCornerRadii(floatList);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawablePressedState);
        states.addState(new int[]{}, drawable);
        return states;

    }

    /**
     * Both states come from getLightGradientDrawable with the same color math. Only the
     * orientation differs: it is reversed for the pressed state when it is TOP_BOTTOM or
     * BOTTOM_TOP.
     */
    public static StateListDrawable getLightGradientDrawableWithStateList(float cornerRadius, GradientDrawable.Orientation orientation,
                                                                          int colorCode, boolean use3Colors, int howManyLevels) {
        GradientDrawable.Orientation orientationOfPressedState = null;
        if (orientation.equals(GradientDrawable.Orientation.TOP_BOTTOM)) {
            orientationOfPressedState = GradientDrawable.Orientation.BOTTOM_TOP;
        } else if (orientation.equals(GradientDrawable.Orientation.BOTTOM_TOP)) {
            orientationOfPressedState = GradientDrawable.Orientation.TOP_BOTTOM;
        }
        GradientDrawable drawable = getLightGradientDrawable(cornerRadius, orientation, colorCode, use3Colors, howManyLevels);
        GradientDrawable drawablePressedState = getLightGradientDrawable(cornerRadius, orientationOfPressedState, colorCode, use3Colors, howManyLevels);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawablePressedState);
        states.addState(new int[]{}, drawable);
        return states;
    }

    /**
     * Uses the same lightening and color layout as getLightGradientDrawableWithoutRoundCorners,
     * and also applies one uniform cornerRadius to all four corners.
     */
    public static GradientDrawable getLightGradientDrawable(float cornerRadius, GradientDrawable.Orientation orientation,
                                                            int colorCode, boolean use3Colors, int howManyLevels) {
        int gradient_color = colorCode;
        float blue = (gradient_color >> 0) & 0xFF;
        float green = (gradient_color >> 8) & 0xFF;
        float red = (gradient_color >> 16) & 0xFF;
        String hexStr = String.format("%02x%02x%02x%02x", 0xff, (int) red, (int) green,
                (int) blue);
        long colorAlone = Long.parseLong(hexStr, 16);

        // Levels work as in the variant without round corners. howManyLevels 0 lightens by 25%.
        // With 2, the remaining distance is 0.75×0.5×0.25 = 0.09375, so the tint is about 90.6% of
        // the way to white. With 3 or more, it reaches white.
        for (int i = 0; i <= howManyLevels; i++) {
            float differenceRed = 255.0f - red;
            float differenceBlue = 255.0f - blue;
            float differenceGreen = 255.0f - green;

            switch (i) {
                case 0:
                    differenceRed = differenceRed * 0.25f;
                    differenceBlue = differenceBlue * 0.25f;
                    differenceGreen = differenceGreen * 0.25f;
                    break;
                case 1:
                    differenceRed = differenceRed * 0.50f;
                    differenceBlue = differenceBlue * 0.50f;
                    differenceGreen = differenceGreen * 0.50f;
                    break;
                case 2:
                    differenceRed = differenceRed * 0.75f;
                    differenceBlue = differenceBlue * 0.75f;
                    differenceGreen = differenceGreen * 0.75f;
                    break;
                case 3:
                    differenceRed = differenceRed * 1.0f;
                    differenceBlue = differenceBlue * 1.0f;
                    differenceGreen = differenceGreen * 1.0f;
                    break;


                default:
                    break;
            }

            red = red + differenceRed;
            blue = blue + differenceBlue;
            green = green + differenceGreen;


        }
        hexStr = String.format("%02x%02x%02x%02x", 0xff, (int) red, (int) green,
                (int) blue);
        long colorCodes = Long.parseLong(hexStr, 16);

        int colors[] = null;
        if (use3Colors) {
            colors = new int[3];
            colors[0] = (int) colorCodes;
            colors[1] = (int) colorAlone;
            colors[2] = (int) colorAlone;
        } else {
            colors = new int[2];
            colors[0] = (int) colorCodes;
            colors[1] = (int) colorAlone;
        }

        GradientDrawable drawable = new GradientDrawable(
                orientation, colors);
        drawable.setCornerRadius(cornerRadius);

        return drawable;
    }

    /**
     * The normal state matches the stroked corner variant. The pressed state, however, is a flat
     * fill of the lightened color at alpha 200 instead of the reversed gradient.
     */
    public static StateListDrawable getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(float radiusTopLeft,
                                                                                                    float radiusTopRight,
                                                                                                    float radiusBottomLeft,
                                                                                                    float radiusBottomRight,
                                                                                                    int colorCode,
                                                                                                    int borderStrokeColor,
                                                                                                    int borderStrokeWidth) {
        int gradient_color = colorCode;
        float blue = (gradient_color >> 0) & 0xFF;
        float green = (gradient_color >> 8) & 0xFF;
        float red = (gradient_color >> 16) & 0xFF;

        String hexStr = String.format("%02x%02x%02x%02x", 0xff, (int) red, (int) green,
                (int) blue);
        long colorAlone = Long.parseLong(hexStr, 16);

        // move each channel 10% of the way towards white
        float differenceRed = 255.0f - red;
        float differenceBlue = 255.0f - blue;
        float differenceGreen = 255.0f - green;

        differenceRed *= 0.1f;
        differenceBlue *= 0.1f;
        differenceGreen *= 0.1f;

        red = red + differenceRed;
        blue = blue + differenceBlue;
        green = green + differenceGreen;

        hexStr = String.format("%02x%02x%02x%02x", 0xff, (int) red, (int) green,
                (int) blue);
        long colorCodes = Long.parseLong(hexStr, 16);

        int colors[] = {(int) colorCodes, (int) colorAlone};
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setStroke(borderStrokeWidth,
                borderStrokeColor);
        float[] floatList = new float[8];
        floatList[0] = radiusTopLeft;
        floatList[1] = radiusTopLeft;
        floatList[2] = radiusTopRight;
        floatList[3] = radiusTopRight;
        floatList[4] = radiusBottomRight;
        floatList[5] = radiusBottomRight;
        floatList[6] = radiusBottomLeft;
        floatList[7] = radiusBottomLeft;
        drawable.setCornerRadii(floatList);

        // red, green and blue still hold the lightened values, so the pressed fill is the normal
        // top tint made partly transparent.
        String hexStrPressed = String.format("%02x%02x%02x%02x", 200, (int) red, (int) green,
                (int) blue);
        colorCodes = Long.parseLong(hexStrPressed, 16);
        // colorCode -1 is opaque white (0xFFFFFFFF), which the lightening leaves unchanged. In
        // that case the pressed state becomes a solid Color.GRAY.
        if (colorCode == -1) {
            colorCodes = Color.GRAY;
        }
        int pressedColors[] = {(int) colorCodes, (int) colorCodes};
        GradientDrawable drawablePressedState = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, pressedColors);
        drawablePressedState.setCornerRadii(floatList);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawablePressedState);
        states.addState(new int[]{}, drawable);
        return states;
    }

    /**
     * Returns whether the package manager reports the telephony system feature on this device.
     */
    public static boolean isTelephonyAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Reports the device location by appending the app id, the derived device UUID, the device
     * type and the coordinates to a fixed endpoint as query parameters. The request is sent on an
     * AsyncTask. Latitude and longitude use Java's default double text, such as 12.5 or -0.25.
     */
    public static void sendDeviceLocation(Context context, Location location) {
        String url = "https://api.example/homeapplists/saveDeviceDetail";
        url = url + "?AppId=" + AppConstants.getAppId();
        url = url + "&device_id=" + getUniqueIdentifierOfDevice(context);
        url = url + "&device_type=Android";
        url = url + "&latitude=" + location.getLatitude();
        url = url + "&longitude=" + location.getLongitude();

        AsyncTask<String, Void, Void> async = new AsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... params) {
                sendHttpURL(params[0]);
                return null;
            }
        };
        async.execute(url);
    }

    /**
     * Opens the connection and reads the full body through getString, discarding the text.
     * Failures are printed. The stream is closed and an HttpURLConnection is disconnected whether
     * or not the request succeeded.
     */
    private static void sendHttpURL(String urlStr) {
        InputStream is = null;
        URLConnection connection = null;
        try {
            URL url = new URL(urlStr);
            connection = url.openConnection();
            connection.connect();
            is = connection.getInputStream();
            getString(is);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    /**
     * Formats epoch seconds in the device's default zone. Unlike the other formatters, this one
     * also accepts a null time and returns "" for it. tim is 0, so the millisecond value is not
     * shifted.
     */
    public static String getTimeBasedOnTimeZoneWithGMT(String time, String Format) {

        String returnVal = "";
        int tim = 0;

        if (time != null && !time.equalsIgnoreCase("null") && !time.equalsIgnoreCase("") && !(time.equalsIgnoreCase("true") || time.equalsIgnoreCase("false"))) {
            Long gmtTime = Long.parseLong(time);
            Date now = new Date();

            Date date = new Date((gmtTime * 1000) - tim);
            SimpleDateFormat formatter = new SimpleDateFormat(Format);
            formatter.setTimeZone(TimeZone.getDefault());
            returnVal = returnVal + formatter.format(date).toString();

        } else {
            returnVal = "";
        }
        return returnVal;
    }

    /**
     * Formats epoch seconds in the zone whose raw offset equals timezoneId minutes. It appends a
     * "(GMT±hh:mm)" suffix when that offset differs from the device's current one.
     * Integer.MAX_VALUE in timezoneId means no zone: the device zone is used and no suffix is
     * added.
     */
    public static String getTimeBasedOnTimeZoneWithGMT(String time, int timezoneId, String Format) {

        String returnVal = "";
        int tim = 0;
        boolean isTimeZoneNull = false;
        if (!time.equalsIgnoreCase("null") && !time.equalsIgnoreCase("") && !(time.equalsIgnoreCase("true") || time.equalsIgnoreCase("false"))) {
            Long gmtTime = Long.parseLong(time);
            Date now = new Date();

            TimeZone formatTz = TimeZone.getDefault();
            //Check if timezone is not null
            if (timezoneId != Integer.MAX_VALUE) {

                // getAvailableIDs takes a raw offset in milliseconds and lists every zone that has
                // it; the first one is used. Example: 330 minutes becomes 19,800,000 ms. If no
                // zone has that offset, the device zone stays in use.
                String[] ids = TimeZone.getAvailableIDs(timezoneId * 60 * 1000);

                if (ids.length > 0) {
                    TimeZone zone = TimeZone.getTimeZone(ids[0]);
                    // The formatter applies the zone's daylight saving for the formatted date.
                    formatTz = zone;
                }
            } else {
                isTimeZoneNull = true;
            }

            java.util.Date date = new Date((gmtTime * 1000) - tim);
            SimpleDateFormat formatter = new SimpleDateFormat(Format);
            formatter.setTimeZone(formatTz);
            returnVal = returnVal + formatter.format(date).toString();

            //Check if current time zone is not same as location time zone then we will show GMT with time.
            int currentTimeZOne = TimeZone.getDefault().getOffset(now.getTime()) / 1000 / 60;
            if (!isTimeZoneNull && currentTimeZOne != timezoneId) {
                // Example: 330 gives hours 5 and minutes 30, printed as " (GMT+05:30)". For -300,
                // hours is -5, so the second branch pads it to "-05". Minutes 0 add ":00", and
                // hours + minutes is negative, so no '+' is added: " (GMT-05:00)".
                int hours = timezoneId / 60; //since both are ints, you get an int
                int minutes = timezoneId % 60;
                String h;
                String t;
                h = hours + "";
                if (hours < 10 && !h.contains("-")) {
                    t = "0" + hours;
                } else if (h.length() > 1 && Integer.parseInt(h.substring(1)) < 10 && h.contains("-")) {
                    t = "-0" + h.substring(1);
                } else {
                    t = hours + "";
                }
                t += ":";
                if (minutes == 0) {
                    t += "00";
                } else {
                    // Math.abs keeps the minus sign only on the hours: -330 gives hours -5 and
                    // minutes -30, printed as "-05:30".
                    if (Math.abs(minutes) < 10) {
                        t += "0" + Math.abs(minutes);
                    } else {
                        t += Math.abs(minutes);
                    }
                }

                returnVal = returnVal + " (GMT" + (hours + minutes > 0 ? "+" : "") + t + ")";
            }
        } else {
            returnVal = "";
        }
        return returnVal;
    }

    /**
     * Returns only the GMT suffix that getTimeBasedOnTimeZoneWithGMT would add for timezoneId. It
     * returns "" when timezoneId is Integer.MAX_VALUE or equals the device's current offset in
     * minutes. time is checked against the invalid markers but never parsed, so any other text
     * lets the suffix through.
     */
    public static String getTimeZoneGMT(String time, int timezoneId) {

        String returnVal = "";
        boolean isTimeZoneNull = false;
        if (!time.equalsIgnoreCase("null") && !time.equalsIgnoreCase("") && !(time.equalsIgnoreCase("true") || time.equalsIgnoreCase("false"))) {
            Date now = new Date();

            //Check if timezone is not null
            if (timezoneId == Integer.MAX_VALUE) {
                isTimeZoneNull = true;
            }
            //Check if current time zone is not same as location time zone then we will show GMT with time.
            int currentTimeZOne = TimeZone.getDefault().getOffset(now.getTime()) / 1000 / 60;
            if (!isTimeZoneNull && currentTimeZOne != timezoneId) {
                // Padding and sign follow the same rules as the formatting overload; for example,
                // 60 gives " (GMT+01:00)".
                int hours = timezoneId / 60; //since both are ints, you get an int
                int minutes = timezoneId % 60;
                String h;
                String t;
                h = hours + "";
                if (hours < 10 && !h.contains("-")) {
                    t = "0" + hours;
                } else if (h.length() > 1 && Integer.parseInt(h.substring(1)) < 10 && h.contains("-")) {
                    t = "-0" + h.substring(1);
                } else {
                    t = hours + "";
                }
                t += ":";
                if (minutes == 0) {
                    t += "00";
                } else {
                    if (Math.abs(minutes) < 10) {
                        t += "0" + Math.abs(minutes);
                    } else {
                        t += Math.abs(minutes);
                    }
                }

                returnVal = returnVal + " (GMT" + (hours + minutes > 0 ? "+" : "") + t + ")";
            }
        } else {
            returnVal = "";
        }
        return returnVal;
    }

    /**
     * Uses the same zone lookup and formatting as the GMT overload, without the suffix.
     * Integer.MAX_VALUE, or an offset with no matching zone, formats in the device zone.
     */
    public static String getTimeBasedOnTimeZone(String time, int timezoneId, String Format) {

        String returnVal = "";
        int tim = 0;
        if (!time.equalsIgnoreCase("null") && !time.equalsIgnoreCase("") && !(time.equalsIgnoreCase("true") || time.equalsIgnoreCase("false"))) {
            Long gmtTime = Long.parseLong(time);

            // Only the formatter gets the location's zone; the process default stays as it is.
            TimeZone formatTz = TimeZone.getDefault();
            //Check if timezone is not null
            if (timezoneId != Integer.MAX_VALUE) {

                String[] ids = TimeZone.getAvailableIDs(timezoneId * 60 * 1000);

                if (ids.length > 0) {
                    formatTz = TimeZone.getTimeZone(ids[0]);
                }

            }

            java.util.Date date = new Date((gmtTime * 1000) - tim);
            SimpleDateFormat formatter = new SimpleDateFormat(Format);
            formatter.setTimeZone(formatTz);
            returnVal = returnVal + formatter.format(date).toString();

        } else {
            returnVal = "";
        }
        return returnVal;
    }

    /**
     * Collects one kind of opening-hour value for a weekday from the static
     * locationPropertyDataModel, which must be set first. day is 1-based, with Sunday as 1 in
     * getTimingTableRow. It is compared with stored days after subtracting one, so stored days are
     * 0-based. Each matching entry appends SEPARATOR plus its value: two shifts give SEPARATOR a
     * SEPARATOR b, and no match gives "".
     */
    public static String getTimings(int day, Timings timings) {
        int i = day - 1;
        String value = "";
        for (int k = 0; k < locationPropertyDataModel.getLocationPropertyTimingData().size(); k++) {
            LocationPropertyTimingData timingData = locationPropertyDataModel
                    .getLocationPropertyTimingData().get(k);
            // getDay must hold an integer string; anything else throws NumberFormatException.
            if (Integer.parseInt(timingData.getDay()) == i) {
                switch (timings) {
                    case dinin_start:
                        value = value + AppConstants.SEPARATOR
                                + timingData.getDinein_hours_start();
                        break;
                    case dinin_end:
                        value = value + AppConstants.SEPARATOR
                                + timingData.getDinein_hours_end();
                        break;
                    case delivery_start:
                        value = value + AppConstants.SEPARATOR
                                + timingData.getDelivery_hours_start();
                        break;
                    case delivery_end:
                        value = value + AppConstants.SEPARATOR
                                + timingData.getDelivery_hours_end();
                        break;
                    case pickup_start:
                        value = value + AppConstants.SEPARATOR
                                + timingData.getPickup_hours_start();
                        break;
                    case pickup_end:
                        value = value + AppConstants.SEPARATOR
                                + timingData.getPickup_hours_end();
                        break;

                    default:
                        break;
                }
            }
        }
        return value;
    }

    /**
     * Same as the overload without a location, but reads the timing list of the given location
     * instead of the static field.
     */
    public static String getTimings(int day, Timings timings, LocationDataModel location) {
        int i = day - 1;
        String value = "";
        for (int k = 0; k < location.getLocationPropertyDataModel().getLocationPropertyTimingData().size(); k++) {
            LocationPropertyTimingData timingData = location.getLocationPropertyDataModel()
                    .getLocationPropertyTimingData().get(k);
            if (Integer.parseInt(timingData.getDay()) == i) {
                switch (timings) {
                    case dinin_start:
                        value = value + AppConstants.SEPARATOR
                                + timingData.getDinein_hours_start();
                        break;
                    case dinin_end:
                        value = value + AppConstants.SEPARATOR
                                + timingData.getDinein_hours_end();
                        break;
                    case delivery_start:
                        value = value + AppConstants.SEPARATOR
                                + timingData.getDelivery_hours_start();
                        break;
                    case delivery_end:
                        value = value + AppConstants.SEPARATOR
                                + timingData.getDelivery_hours_end();
                        break;
                    case pickup_start:
                        value = value + AppConstants.SEPARATOR
                                + timingData.getPickup_hours_start();
                        break;
                    case pickup_end:
                        value = value + AppConstants.SEPARATOR
                                + timingData.getPickup_hours_end();
                        break;

                    default:
                        break;
                }
            }
        }
        return value;
    }

    /**
     * Selects which start or end field getTimings reads: dine-in, delivery or pickup.
     */
    public static enum Timings {
        dinin_start, dinin_end, delivery_start, delivery_end, pickup_start, pickup_end;
    }

    /**
     * Builds one timetable row for a section and a weekday name. Unless OFF is true, the first
     * three letters of the day name pick a 1-based day (Sun 1 … Sat 7). Delivery, pickup and
     * dine-in each get their start and end strings from getTimings, and createTimings turns them
     * into LocationTiming lists. An OFF row carries only the day and the section id.
     */
    public static TimingTableRow getTimingTableRow(int sectionId, String day,
                                            boolean OFF) {
        TimingTableRow row = new TimingTableRow();
        row.setDay(day);
        row.setSectionId(sectionId);
        if (!OFF) {
            int dayInteger = 0;
            // startsWith is case-sensitive, so "sun" or an unknown name leaves dayInteger at 0,
            // which getTimings compares as stored day -1.
            if (day.startsWith("Sun")) {
                dayInteger = 1;
            } else if (day.startsWith("Mon")) {
                dayInteger = 2;
            } else if (day.startsWith("Tue")) {
                dayInteger = 3;
            } else if (day.startsWith("Wed")) {
                dayInteger = 4;
            } else if (day.startsWith("Thu")) {
                dayInteger = 5;
            } else if (day.startsWith("Fri")) {
                dayInteger = 6;
            } else if (day.startsWith("Sat")) {
                dayInteger = 7;
            }

            String delivery_startdate = getTimings(dayInteger,
                    Utility.Timings.delivery_start);
            String delivery_enddate = getTimings(dayInteger,
                    Utility.Timings.delivery_end);

            row.setDelieveryTiming(createTimings(delivery_startdate, delivery_enddate));

			/* PickUp Timings */
            String pickup_startdate = getTimings(dayInteger,
                    Utility.Timings.pickup_start);
            String pickup_enddate = getTimings(dayInteger,
                    Utility.Timings.pickup_end);

            row.setPickUpTiming(createTimings(pickup_startdate, pickup_enddate));

			/* Dine-In Timings */
            String dinin_startdate = getTimings(dayInteger,
                    Utility.Timings.dinin_start);

            String dinin_enddate = getTimings(dayInteger,
                    Utility.Timings.dinin_end);

            row.setDineInTiming(createTimings(dinin_startdate, dinin_enddate));
        }
        return row;
    }


    /**
     * Pairs the i-th start with the i-th end from two SEPARATOR-joined strings as built by
     * getTimings, and converts each pair into a 12-hour LocationTiming. With S for the separator,
     * "S09:00S17:00" and "S12:00S22:30" give 09:00am–12:00pm and 5:00pm–10:30pm.
     */
    public static ArrayList<LocationTiming> createTimings(String delivery_startdate, String delivery_enddate) {
        // replaceFirst and split both treat SEPARATOR as a regular expression, so any
        // metacharacters in it act as regex syntax.
        String DeliveryStartTime = delivery_startdate
                .replaceFirst(AppConstants.SEPARATOR, "");
        String DeliveryEndTime = delivery_enddate.replaceFirst(
                AppConstants.SEPARATOR, "");

        String DeliveryHoursStartDataET[] = null;
        String DeliveryHoursEndDataET[] = null;
        String DeliveryHoursStartDataCT[] = null;
        String DeliveryHoursEndDataCT[] = null;
        ArrayList<LocationTiming> timingList = new ArrayList<LocationTiming>();
        String[] Delivery_StartTimming_Array = null;
        String[] Delivery_EndTimming_Array = null;
        // Only the start string decides whether to split, so the end string must hold at least as
        // many entries. Fewer ends make the loop throw ArrayIndexOutOfBoundsException.
        if (DeliveryStartTime.contains(AppConstants.SEPARATOR)) {
            Delivery_StartTimming_Array = DeliveryStartTime
                    .split(AppConstants.SEPARATOR);
            Delivery_EndTimming_Array = DeliveryEndTime
                    .split(AppConstants.SEPARATOR);
        } else {
            Delivery_StartTimming_Array = new String[1];
            Delivery_EndTimming_Array = new String[1];
            Delivery_StartTimming_Array[0] = DeliveryStartTime;
            Delivery_EndTimming_Array[0] = DeliveryEndTime;
        }

        for (int i = 0; i < Delivery_StartTimming_Array.length; i++) {
            Log.e("Start_End", "Start_End " + Delivery_StartTimming_Array[i]
                    + "**" + Delivery_EndTimming_Array[i]);
            DeliveryHoursStartDataET = Delivery_StartTimming_Array[i].split(":");
            DeliveryHoursEndDataET = Delivery_EndTimming_Array[i].split(":");

            // check if it's a.m or p.m
            DeliveryHoursStartDataCT = appendTime(Delivery_StartTimming_Array[i]);
            DeliveryHoursEndDataCT = appendTime(Delivery_EndTimming_Array[i]);

            LocationTiming timing = new LocationTiming();
            timing.setStartTime(DeliveryHoursStartDataCT[0] + ":" + DeliveryHoursStartDataCT[1]);
            timing.setEndTime(DeliveryHoursEndDataCT[0] + ":" + DeliveryHoursEndDataCT[1]);

            timingList.add(timing);
        }

        return timingList;
    }

    /**
     * Converts a 24-hour "H:mm" string into 12-hour parts, attaching am or pm to the minutes.
     * Examples: "0:30" → ["12", "30am"], "09:15" → ["09", "15am"], "12:00" → ["12", "00pm"],
     * "18:45" → ["6", "45pm"]. Hours below 12 keep their original text, leading zero included.
     * Text without a colon, or the empty string that getTimings returns for a day with no entries,
     * throws.
     */
    public static String[] appendTime(String hourTime) {

        String[] DeliveryHoursStartDataCT = hourTime.split(":");

        int hourDeliveryStart = Integer.parseInt(DeliveryHoursStartDataCT[0]);
        if (hourDeliveryStart == 0) {
            DeliveryHoursStartDataCT[0] = "12";
            DeliveryHoursStartDataCT[1] = DeliveryHoursStartDataCT[1] + "am";
        } else if (hourDeliveryStart < 12) {
            DeliveryHoursStartDataCT[1] = DeliveryHoursStartDataCT[1] + "am";
        } else if (hourDeliveryStart == 12) {
            DeliveryHoursStartDataCT[1] = DeliveryHoursStartDataCT[1] + "pm";
        } else if (hourDeliveryStart > 12) {
            DeliveryHoursStartDataCT[0] = (hourDeliveryStart - 12) + "";
            DeliveryHoursStartDataCT[1] = DeliveryHoursStartDataCT[1]
                    + "pm";
        } else {
            DeliveryHoursStartDataCT[1] = DeliveryHoursStartDataCT[1];
        }
        return DeliveryHoursStartDataCT;
    }


    /**
     * Method to convert a given string into Base64 encoded string.
     *
     * @param data String to be converted.
     * @return Base64 encoded string
     */
    public static String getBase64String(String data) {
        // returnedString starts as data, so the input comes back unchanged if encoding fails.
        // Base64.DEFAULT wraps long output and ends with a newline, so "hi" encodes to "aGk=\n".
        String returnedString = data;
        try {
            returnedString = Base64.encodeToString(data.getBytes("UTF-8"),
                    Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return returnedString;
    }

    /**
     * Copies src to dst in 1 KB chunks and returns true. When both resolve to the same absolute
     * path, nothing is copied, since opening dst for writing would truncate src first; that case
     * also returns true. I/O errors propagate to the caller.
     */
    public static boolean copyFile(File src, File dst) throws IOException {
        if (!src.getAbsolutePath().toString().equals(dst.getAbsolutePath().toString())) {
            InputStream is = new FileInputStream(src);
            OutputStream os = new FileOutputStream(dst);
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) > 0) {
                os.write(buff, 0, len);
            }
            is.close();
            os.close();
            return true;
        } else {
            return true;
        }

    }

    /**
     * Process-wide record of like state per post id, filled by setLikedByMe.
     */
    private static HashMap<String, Boolean> likedByMe = new HashMap<String, Boolean>();

    /**
     * Returns the recorded value, or false when the post id was never recorded.
     */
    public static boolean getLikedByMe(String commentPostId) {
        return likedByMe.containsKey(commentPostId) ? likedByMe
                .get(commentPostId) : false;
    }

    /**
     * Returns whether any value is recorded for the id, whatever that value is, so true means
     * known rather than liked.
     */
    public static boolean getaLikedByMe(String commentPostId) {
        return likedByMe.containsKey(commentPostId);
    }

    public static void setLikedByMe(String commentpostId,
                                    boolean likedByMeHashMap) {
        likedByMe.put(commentpostId, likedByMeHashMap);
    }

    /**
     * Paints an opaque rounded rectangle with a 16-pixel radius, then draws the bitmap with SRC_IN
     * so only the pixels inside that shape survive. The corners of the new ARGB_8888 bitmap stay
     * transparent. The paint color matters only for its full alpha.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 16;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Uses the same scheme stripping and encoding as the thumbnail builders, and sends h, w and
     * t=bottomrightcrop.
     */
    public static String getCenterCropLeftSliderImageURL(String imageURL, int w, int h) {
        String result;
        String encodedURL = null;
        String url = imageURL.replace("http://", "").replace("https://", "");
        try {
            encodedURL = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        result = "http://imgresizer.example?url=" + encodedURL + "&h="
                + h + "&w=" + w + "&t=bottomrightcrop";
        return result;
    }

    /**
     * Requests a centercrop of w×h, with tt set to howMuchToCropFromTop.
     */
    public static String getCenterCropImageURL(String imageURL, int w, int h,
                                               int howMuchToCropFromTop) {
        String result;
        String encodedURL = null;
        String url = imageURL.replace("http://", "").replace("https://", "");
        try {
            encodedURL = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        result = "http://imgresizer.example?url=" + encodedURL + "&h="
                + h + "&w=" + w + "&t=centercrop&tt=" + howMuchToCropFromTop;
        return result;
    }

    /**
     * When the app cache directory is writable and the database exists, copies the database file
     * there under the same name, overwriting any earlier copy. Errors are printed and ignored.
     */
    public static void saveDatabaseToSDCard(Context ctx) {
        try {
            File sd = StorageManager.getInstance().getAppCatchDir();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = ctx.getDatabasePath("galnevel.db").getAbsolutePath();
                String backupDBPath = "galnevel.db";
                File currentDB = new File(currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // transferFrom copies src.size() bytes, starting at position 0 of the
                    // destination.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the top-bar login or profile button. It reads the login settings of the home tab
     * that the application's holder activity returns for 29. With settings, it sizes the view,
     * fills the image from a remote URL, a cached image or a fallback drawable, and wraps it in a
     * pressed-state selector. Without settings, it picks a stock state drawable. It then tints the
     * image and, when holderAct is given and this is not a preview app, adds it to the top bar.
     */
    public static View addLoginButton(final Activity act, HolderActivity holderAct) {

        final ImageView view = new ImageView(act);
        LoginSettingDataModel loginSettingDataModel = null;
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        HomeTabData homeBtn = null;
        try {
            MyGalneVelApplication application = (MyGalneVelApplication) act.getApplicationContext();
            homeBtn = application.get_holderActivity().getHomeTabData(29);
            String data = bdPro.getSectionsTableManager().getTabData(homeBtn.get_id());
            // The stored tab data is the text "null" when no login settings were saved. That case
            // leaves loginSettingDataModel null and takes the stock-drawable branch below.
            if (!data.equalsIgnoreCase("null")) {
                loginSettingDataModel = JSONParsingData.getInstance().setLoginSettingData(new JSONObject(data));
            } else {
                Log.i(TAG, "LoginData not found!");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (loginSettingDataModel != null) {

            // Logged-in users get a wrap-content button; everyone else gets a fixed 65 dp square.
            if (isUserAlreadyLoggedIn(act)) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                view.setLayoutParams(new ViewGroup.LayoutParams(AQUtility.dip2pixel(act, 65), AQUtility.dip2pixel(act, 65)));
            }
            AQuery aq = new AQuery(act);
            if (isUserAlreadyLoggedIn(act)) {

                // Logged in: the profile image from the login settings is requested as a 54 × 34.5
                // dp bottom-right crop.
                String url = loginSettingDataModel.getImg();
                if (url != null && !url.equalsIgnoreCase("") && !url.equalsIgnoreCase("")) {
                    url = getCenterCropLeftSliderImageURL(url, AQUtility.dip2pixel(act, 54), AQUtility.dip2pixel(act, 34.5f));
                    bitmapUnPressed = aq.getCachedImage(url);
                    // If the image is not cached, AQuery downloads it asynchronously. The callback
                    // runs after the selector below has already been built from the
                    // bitmapUnPressed value current at that time. It then sets the downloaded
                    // bitmap, or the fallback drawable on failure, directly on the view.
                    if (bitmapUnPressed == null) {
                        int reqWidth = aq.id(view).getImageView().getWidth();
                        aq.id(view).image(url, true, true, reqWidth, -1, new BitmapAjaxCallback() {
                            @Override
                            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                if (bm == null) {
                                    view.setImageResource(R.drawable.system_profile_button_states);
                                    bitmapUnPressed = BitmapFactory.decodeResource(act.getResources(), R.drawable.system_profile_icon);
                                } else {
                                    view.setImageBitmap(bm);
                                    bitmapUnPressed = bm;
                                }
                            }
                        });
                    } else {
                        view.setImageBitmap(bitmapUnPressed);
                    }
                } else {
                    view.setImageResource(R.drawable.system_profile_button_states);
                    bitmapUnPressed = BitmapFactory.decodeResource(act.getResources(), R.drawable.system_profile_icon);
                }

            } else {
                // Not logged in: the tab's selected logo image goes through the same crop, cache
                // and fallback steps, falling back to the login drawables.
                String url = homeBtn.getTab_logo_selected_image();
                if (url != null && !url.equalsIgnoreCase("") && !url.equalsIgnoreCase("")) {
                    url = getCenterCropLeftSliderImageURL(url, AQUtility.dip2pixel(act, 54), AQUtility.dip2pixel(act, 34.5f));
                    bitmapUnPressed = aq.getCachedImage(url);
                    if (bitmapUnPressed == null) {
                        int reqWidth = aq.id(view).getImageView().getWidth();
                        aq.id(view).image(url, true, true, reqWidth, -1, new BitmapAjaxCallback() {
                            @Override
                            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                if (bm == null) {
                                    view.setImageResource(R.drawable.login_button_states);
                                    bitmapUnPressed = BitmapFactory.decodeResource(act.getResources(), R.drawable.system_login_icon);
                                } else {
                                    view.setImageBitmap(bm);
                                    bitmapUnPressed = bm;
                                }

                            }
                        });

                    } else {
                        view.setImageBitmap(bitmapUnPressed);
                    }

                } else {
                    view.setImageResource(R.drawable.login_button_states);
                    bitmapUnPressed = BitmapFactory.decodeResource(act.getResources(), R.drawable.system_login_icon);
                }

            }
            // The pressed state shows the back_bt_pre drawable, and every other state shows the
            // bitmapUnPressed image. This replaces any image set above.
            StateListDrawable stateListDrawable =
                    new StateListDrawable();

            stateListDrawable.addState(
                    new int[]{android.R.attr.state_pressed},
                    act.getResources().getDrawable(R.drawable.back_bt_pre));
            stateListDrawable.addState(
                    StateSet.WILD_CARD,
                    new BitmapDrawable(act.getResources(),
                            bitmapUnPressed));
            view.setImageDrawable(stateListDrawable);
        } else {
            if (isUserAlreadyLoggedIn(act)) {
                view.setImageResource(R.drawable.system_profile_button_states);
            } else {
                view.setImageResource(R.drawable.login_button_states);
            }
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        // Tinting with SRC_ATOP recolors every opaque pixel to the top bar's text color, or to
        // white when no holder activity is given.
        if (holderAct != null) {

            view.setColorFilter(Color.parseColor("#" + holderAct.homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);

            if (!AppConstants.isPreviewApp) {
                holderAct.topbarLayout.addNewTopRightButton(view);
            }
        } else {
            view.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        }

        return view;
    }

    /**
     * Shared by every addLoginButton call and its download callbacks, so each call overwrites the
     * bitmap left by the previous one.
     */
    static Bitmap bitmapUnPressed = null;

    /**
     * Returns a selector that fills with colorCode (hex without '#') while pressed and enabled,
     * and is transparent otherwise. Entries are matched in order, so the pressed entry comes
     * before the broader enabled entry.
     */
    public static StateListDrawable getSelector(HolderActivity activity, String colorCode) {

        StateListDrawable states = new StateListDrawable();
        ColorDrawable transDrawable = new ColorDrawable(0);
        states.addState(new int[]{android.R.attr.stateNotNeeded}, transDrawable);
        states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#" + colorCode)));
        states.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, transDrawable);
        states.addState(new int[]{android.R.attr.state_enabled}, transDrawable);

        return states;
    }

    /**
     * Loads the tab's background image URL from the database. A cached bitmap is set at once;
     * otherwise AQuery downloads the image sized to the screen width. A missing or empty URL, or
     * any exception, gives a black background instead.
     */
    public static void setSectionBackgroundImage(Context context, String tabId, ImageView backgroundImage, int color) {
        try {
            DBProvider bdPro = DBProvider.getDatabaseHandle();
            bdPro.open();
            String url = bdPro.getSectionsTableManager().getbackgroundImage(tabId);
            AQuery aq = new AQuery(context);
            if (url != null && !url.equals("")) {
                Bitmap aBitmap = aq.getCachedImage(url);
                if (aBitmap != null) {
                    aq.id(backgroundImage).image(aBitmap, Float.MAX_VALUE);
                } else {
                    DisplayMetrics dm = context.getResources()
                            .getDisplayMetrics();
                    int reqWidth = dm.widthPixels;
                    aq.id(backgroundImage).image(url, false, true, reqWidth, -1, null, 0, Float.MAX_VALUE);
                }
            } else {
                backgroundImage.setBackgroundResource(R.color.black);
            }
        } catch (Exception e) {
            backgroundImage.setBackgroundResource(R.color.black);
        }
    }


    /**
     * Applies the same back-stack trimming as clearToCatalogFromThankYouScreen.
     */
    public static void clearToCatalogueSubsectionMenu(Context context) {
        clearToCatalogFromThankYouScreen(context);
    }

    /**
     * Trims the holder activity's fragment back stack by entry name; context must be a
     * HolderActivity. If any entry is named PastOrdersFragment, entries are popped from the top
     * until the topmost one of those is on top. Otherwise, if entries containing
     * SubsectionMenuFragmentNew exist, popping continues from the top until only the oldest of
     * them remains, and that one is left on top.
     */
    public static void clearToCatalogFromThankYouScreen(Context context) {

        FragmentManager fragmentManager = ((HolderActivity) context).getSupportFragmentManager();
        boolean isSubsectionMenuFragmentNewExist = false;
        int countOfSubsectionMenuFragmentNew = 0;

        boolean isPastOrdersFragmentExist = false;

        if (fragmentManager.getBackStackEntryCount() > 0) {
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                if (fragmentManager.getBackStackEntryAt(i).getName()
                        .contains("SubsectionMenuFragmentNew")) {
                    isSubsectionMenuFragmentNewExist = true;
                    countOfSubsectionMenuFragmentNew++;
                } else if (fragmentManager.getBackStackEntryAt(i).getName()
                        .equalsIgnoreCase("com.galnevel.sections.catalog.PastOrdersFragment")) {
                    isPastOrdersFragmentExist = true;
                }
            }
            if (isPastOrdersFragmentExist) {
                // i starts at the top index and drops by one each pass, so it keeps pointing at
                // the top entry after each immediate pop. The loop ends only through the breaks.
                // In this branch, the entry at index 0 is never popped.
                for (int i = fragmentManager.getBackStackEntryCount() - 1; i < fragmentManager.getBackStackEntryCount(); i--) {
                    if (i <= 0) {
                        break;
                    }

                    if (fragmentManager.getBackStackEntryAt(i).getName()
                            .equalsIgnoreCase("com.galnevel.sections.catalog.PastOrdersFragment")) {
                        break;
                    } else {
                        fragmentManager.popBackStackImmediate();
                    }
                }
            } else if (isSubsectionMenuFragmentNewExist) {
                for (int i = fragmentManager.getBackStackEntryCount() - 1; i < fragmentManager.getBackStackEntryCount(); i--) {
                    if (i < 0) {
                        break;
                    }

                    // Example: the stack [A, Sub1, B, Sub2, C] has two Sub entries. C is popped;
                    // Sub2 is popped and the count drops to 1; B is popped; the loop then stops at
                    // Sub1, leaving [A, Sub1].
                    if (fragmentManager.getBackStackEntryAt(i).getName()
                            .contains("SubsectionMenuFragmentNew")) {
                        if (countOfSubsectionMenuFragmentNew == 1) {
                            break;
                        } else {
                            if (countOfSubsectionMenuFragmentNew > 1) {
                                fragmentManager.popBackStackImmediate();
                                countOfSubsectionMenuFragmentNew--;
                            }
                        }
                    } else {
                        fragmentManager.popBackStackImmediate();
                    }

                }
            }
        }
    }

    /**
     * Splits a URL's query string into name/value pairs without URL-decoding. Example: "x?a=1&b=2"
     * gives {a=1, b=2}, and a repeated name keeps its last value. A URL without '?', or a
     * parameter lacking '=' or a value, throws ArrayIndexOutOfBoundsException. Only the text
     * between the first and second '=' is kept as the value.
     */
    public static Map<String, String> getQueryMap(String url) {
        String splittedURL[] = url.split("\\?");
        String params[] = splittedURL[1].split("&");

        Map<String, String> map = new HashMap<String, String>();

        for (String param : params) {
            String name = param.split("=")[0];
            String value = param.split("=")[1];
            map.put(name, value);
        }
        return map;
    }

    /**
     * Finds the first softwareVersion div in a store page's HTML, case-insensitively and across
     * lines, and parses its trimmed text as a float. No match, or non-float text such as "1.2.3",
     * returns 0.0. "2.10" parses as 2.1, the same as "2.1".
     */
    public static float parseCurrentVersionFromPlayStoreHTML(String htmlResponse) {
        float playStoreAppVersion = 0.0f;

        String re1 = ".*?";    // Non-greedy match on filler
        String re2 = "(<div class=\"content\" itemprop=\"softwareVersion\">)";    // Tag 1
        String re3 = "(.*?)";    // Tag 2
        String re4 = "(<\\/div>)";    // Tag 3

        Pattern p = Pattern.compile(re1 + re2 + re3 + re4, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher m = p.matcher(htmlResponse);
        if (m.find()) {
            try {
                String tag2 = m.group(2);
                playStoreAppVersion = Float.parseFloat(tag2.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return playStoreAppVersion;
    }

    /**
     * Scales each RGB channel by darkFactor and keeps the alpha. Example: a channel of 200 at
     * factor 0.8 becomes 160; results truncate toward zero.
     */
    public static int getNearestColor(int originalColor, double darkFactor) {
        int a = Color.alpha(originalColor);
        int r = (int) (Color.red(originalColor) * darkFactor);
        int g = (int) (Color.green(originalColor) * darkFactor);
        int b = (int) (Color.blue(originalColor) * darkFactor);
        int nearestColor = Color.argb(a, r, g, b);
        return nearestColor;

    }

    /**
     * Hides the soft keyboard. Without mView, it uses the activity's focused view and clears its
     * focus, or a new detached View when nothing has focus. With mView, it hides using that view's
     * window token and the HIDE_NOT_ALWAYS flag; activity must then be non-null.
     */
    public static void hideKeyBoard(Activity activity, View mView) {

        if (mView == null) {
            if (activity != null) {
                View view = activity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    view.clearFocus();
                } else {
                    view = new View(activity);
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    view.clearFocus();
                }

            }
        } else {
            InputMethodManager imm1 = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm1.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideKeyBoard(Activity activity) {
        hideKeyBoard(activity, null);
    }


    /**
     * Replaces any existing color filter with a SRC_ATOP tint of color and returns the same
     * drawable instance, so the caller's drawable is changed in place.
     */
    public static Drawable reColorIt(Drawable drawable, int color) {

        drawable.setColorFilter(null);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        drawable.invalidateSelf(); // refresh the cache

        return drawable;
    }


    /**
     * Returns the stored string for key from the app preferences, or null when the key is absent.
     */
    public static String getAppPrefDataString(Context context, String key) {
        SharedPreferences appPref = context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_MULTI_PROCESS);
        String readValue = appPref.getString(key, null);
        return readValue;
    }

    /**
     * Type 1 uses the right-in/left-out set; 0 and any other value use the left-in/right-out set.
     * The last two resources of each set are the pop animations, used when the transaction is
     * reversed.
     */
    public static void setTransactionAnimation(int animationType, FragmentTransaction transaction) {
        switch (animationType) {
            case 0:
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right_animation, R.anim.slide_out_left);
                break;
            case 1:
                transaction.setCustomAnimations(R.anim.slide_in_right_animation, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            default:
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right_animation, R.anim.slide_out_left);
                break;


        }
    }

    /**
     * Runs three checks in order and returns true at the first hit: substrings in the concatenated
     * lower-case build fields, a network operator name of "android", and the presence of
     * /init.goldfish.rc. An exception in one check is printed, and the next check still runs.
     */
    public static boolean isThisDeviceAnEmulator(Context context) {
        // Build info
        boolean isEmulator = false;
        try {
            String buildDetails = (Build.FINGERPRINT + Build.DEVICE + Build.MODEL + Build.BRAND + Build.PRODUCT + Build.MANUFACTURER + Build.HARDWARE).toLowerCase();
            if (buildDetails.contains("generic")
                    || buildDetails.contains("unknown")
                    || buildDetails.contains("emulator")
                    || buildDetails.contains("sdk")
                    || buildDetails.contains("genymotion")
                    || buildDetails.contains("x86")
                    || buildDetails.contains("goldfish")
                    || buildDetails.contains("test-keys")
                    )
                isEmulator = true;
            if (isEmulator) {
                Log.i(TAG, "isThisDeviceAnEmulator: Invalid buildDetails");
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TelephonyManager tm;
        try {
            // Network operator name
            tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String non = tm.getNetworkOperatorName().toLowerCase();
            if (non.equals("android") )
                isEmulator = true;
            if (isEmulator) {
                Log.i(TAG, "isThisDeviceAnEmulator: TelephonyManager = " + non);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String rcFile = "/init.goldfish.rc";
        try {
            File qemuKernelFile = new File(rcFile);
            if (qemuKernelFile.exists()){
                Log.i(TAG, "isThisDeviceAnEmulator: goldfish.rc true");
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true when more than desiredTimeLimit milliseconds have passed since lastClickTime.
     * Example: last 1,000, now 1,600 and limit 500 give 600 > 500, so true; a gap of exactly 500
     * gives false.
     */
    public static boolean isClickValid(double lastClickTime, double desiredTimeLimit) {
        double timeLimit = desiredTimeLimit;
        // time in milliseconds since the last tap
        double pressedTime = System.currentTimeMillis() - lastClickTime;
        if (pressedTime > timeLimit) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Shares a gift code as plain text through a chooser; mActivity must be a HolderActivity.
     * Nothing is shared if the holder activity has no ingredients model. The text runs: install
     * intro, model description, install link, code and points, then redeem instructions. The link
     * is the one-link URL, or the Play Store page for this package when that is empty or "null".
     * The model title becomes the subject.
     */
    public static void shareGiftCode(String giftcode,String points,Activity mActivity) {

        final String appPackageName = mActivity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String app_name = ResourceUtil.getString(R.string.app_name);
        String topMessage = mActivity.getResources().getString(R.string.txt_i_downloaded_app, app_name);
        if (((HolderActivity) mActivity).getIngredientsDataModel() == null)
            return;
        String title = ((HolderActivity) mActivity).getIngredientsDataModel().getTitle()+"\n\n";
        String description = ((HolderActivity) mActivity).getIngredientsDataModel().getDescription()+"\n\n";
        String link = ((HolderActivity) mActivity).mobAppSettingDataModel.getOne_link();
        if(TextUtils.isEmpty(link) || link.equals("null")){
            link = "https://play.google.com/store/apps/details?id=" + appPackageName;
        }
        String bottomMsg = mActivity.getResources().getString(R.string.txt_share_bottom_msg, app_name, link);
        String bottomMsg2 = mActivity.getResources().getString(R.string.txt_share_gift_bottom_msg, giftcode, points);
        String bottomMsg3 = mActivity.getResources().getString(R.string.txt_share_gift_bottom_how_to, app_name, giftcode);
        String finalMessage = topMessage + description + bottomMsg + bottomMsg2 + bottomMsg3;
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, finalMessage);
        mActivity.startActivity(Intent.createChooser(intent, "Share with"));
    }

    /**
     * Shares a referral code the same way as shareGiftCode, but the text is the intro, then the
     * referral code and points, then the install link, with no description and no redeem steps.
     */
    public static void shareReferralcode(String code,String points,Activity mActivity) {

        final String appPackageName = mActivity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String app_name = ResourceUtil.getString(R.string.app_name);
        String topMessage = ResourceUtil.getString(R.string.txt_i_downloaded_app, app_name);
        if (((HolderActivity) mActivity).getIngredientsDataModel() == null)
            return;
        String title = ((HolderActivity) mActivity).getIngredientsDataModel().getTitle();
        String link = "https://play.google.com/store/apps/details?id=" + appPackageName;
        String savedOneLink = ((HolderActivity) mActivity).mobAppSettingDataModel.getOne_link();
        if (!TextUtils.isEmpty(savedOneLink) && !savedOneLink.equals("null")) {
            link = savedOneLink;
        }
        String getAppMsg = ResourceUtil.getString(R.string.txt_share_bottom_msg, app_name, link);
        String refCodeMsg = ResourceUtil.getString(R.string.txt_share_referral_bottom_msg, code, points);
        String finalMessage = topMessage + refCodeMsg + getAppMsg;
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, finalMessage);
        mActivity.startActivity(Intent.createChooser(intent, "Share with"));
    }

    /**
     * Reads the whole file into memory in 4 KB chunks. A missing file or any read error yields an
     * empty array. The output stream is created before the file is opened, so it exists in both
     * failure cases.
     */
    public static byte[] getFileBytes(File file) {

        byte[] buffer = null;
        InputStream fileIn = null;
        ByteArrayOutputStream bytesOut = null;
        try {
            buffer = new byte[4096];
            bytesOut = new ByteArrayOutputStream();
            fileIn = new FileInputStream(file);
            int read = -1;
            while ((read = fileIn.read(buffer)) != -1) {
                bytesOut.write(buffer, 0, read);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        } finally {
            if (bytesOut != null) {
                try {
                    bytesOut.close();
                } catch (IOException e) {
                    // Nothing to handle.
                }
            }
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {

                }
            }
        }

        return bytesOut.toByteArray();
    }


    /**
     * Holds an int image value and a title for one option entry; both fields are public and
     * mutable.
     */
    public static class RestaurantProvidedOptions {
        public int image;

        public String title;

        public RestaurantProvidedOptions(int image, String title) {
            this.image = image;
            this.title = title;
        }
    }

    /**
     * Checks that the specified object reference is not {@code null}.
     *
     * @param obj the object reference to check for nullity
     * @return {@code obj} if not {@code null}
     * @throws NullPointerException if {@code obj} is {@code null}
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    /**
     * Checks that the specified object reference is not {@code null} and
     * throws a customized {@link NullPointerException} if it is.
     *
     * @param obj     the object reference to check for nullity
     * @param message detail message to be used in the event that a {@code
     *                NullPointerException} is thrown
     * @throws NullPointerException if {@code obj} is {@code null}
     */

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }

    /**
     * Sends the user to StoreLogin for a login-gated section. It clears every selection flag
     * except isCatalogSelected, which it sets, and marks the holder activity as waiting for login.
     * It passes the current tab's custom name as FROM_SCREEN, starts the activity for a result
     * with LOGIN_REQUEST_CODE, and resets the icon layout position to 0. Utility.homeTabData must
     * be set beforehand.
     */
    public static void takeMeToLogin(HolderActivity mActivity) {
        Utility.isSpendBasedLoyaltySelected = false;
        Utility.isReservationSelected = false;
        Utility.isCatalogSelected = true;
        Intent intent;
        Bundle b = new Bundle();

        Utility.isCardDetailsSelected = false;
        Utility.isActivitiesSection = false;

        mActivity.mIsLoginBasedSectionAndUserIsNotLoggedIn = true;
        b.putString("FROM_SCREEN", Utility.homeTabData.getTab_custom_name());
        intent = new Intent();
        intent.putExtras(b);
        intent.setClass(mActivity, StoreLogin.class);
        mActivity.startActivityForResult(intent, AppConstants.LOGIN_REQUEST_CODE);
        IconLayoutManger.getInstance().setCurrentItemPosition(0);
    }


    /**
     * Scales the HSV value (brightness) by factor, leaving hue and saturation unchanged. Example:
     * a value of 0.8 at factor 0.5 becomes 0.4. HSVToColor returns a fully opaque color, so the
     * input alpha is dropped.
     */
    public static int getDarkerColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        color = Color.HSVToColor(hsv);
        return color;
    }

}
