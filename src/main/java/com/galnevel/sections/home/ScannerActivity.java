/*
 * Collects scanned codes from a capture screen and exports them to a CSV file in the public
 * Downloads folder. Each successful scan result is added to an in-memory list. When the activity
 * stops or an export begins, saveToPrefs merges that list into a JSON array held in shared
 * preferences and clears the list. Export then reads the array back and joins its entries with
 * commas. It puts the existing file's text in front, rewrites the file, and on success deletes the
 * saved preferences and sets both counters to zero.
 */
package com.galnevel.sections.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;
import com.galnevel.utilities.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Annotated so the permissions library can pair it with ScannerActivityPermissionsDispatcher,
 * which checks the camera and storage permissions before launchQRCode runs.
 */
@RuntimePermissions
public class ScannerActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = ScannerActivity.class.getSimpleName();
    private Button btn;
    /**
     * Codes scanned since the last save; saveToPrefs empties it once they are merged into
     * preferences.
     */
    private ArrayList<String> codeList = new ArrayList<>();
    private String FILE_NAME = "export_northwind.csv";
    private TextView mTvSaved, mTvScanned;
    private Button exportBtn, resetBtn;
    /**
     * Text of an existing export file, filled by readFile and put in front of the next write;
     * reset to null once that write succeeds or fails.
     */
    private StringBuffer bufferFromSavedFile;
    /**
     * Preference keys: the JSON string of the saved object, the number of saved codes, and the
     * array key inside that JSON object.
     */
    private String PREF_SAVED_OBJ = "saved_object";
    private String PREF_SAVED_COUNT = "count";
    private String PREF_SAVED_ARR = "saved_array";
    private String PREFS_ = "scanner_prefs";
    private SharedPreferences preferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        preferences = getSharedPreferences(PREFS_, Context.MODE_PRIVATE);

        mTvSaved = (TextView) findViewById(R.id.act_scanner_tv_items_unsaved);
        mTvScanned = (TextView) findViewById(R.id.act_scanner_tv_items_scanned);
        btn = (Button) findViewById(R.id.act_scanner_scan_btn);
        exportBtn = (Button) findViewById(R.id.act_scanner_scan_export_btn);
        resetBtn = (Button) findViewById(R.id.act_scanner_scan_reset);
        btn.setOnClickListener(this);
        exportBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        resetBtn.setBackground(Utility.getGradientDrawableWithFixedSelector(ContextCompat.getColor(ScannerActivity.this, R.color.red)));
        btn.setBackground(Utility.getGradientDrawableWithFixedSelector(ContextCompat.getColor(ScannerActivity.this, R.color.hyperlink_color)));
        exportBtn.setBackground(Utility.getGradientDrawableWithFixedSelector(ContextCompat.getColor(ScannerActivity.this, R.color.hyperlink_color)));
        exportBtn.setTextColor(ContextCompat.getColor(ScannerActivity.this, R.color.white));
        resetBtn.setTextColor(ContextCompat.getColor(ScannerActivity.this, R.color.white));
        btn.setTextColor(ContextCompat.getColor(ScannerActivity.this, R.color.white));

        ImageView iconTop = (ImageView) findViewById(R.id.wallet_info_view_icon);
        iconTop.setOnClickListener(this);
        TextView labelBig = (TextView) findViewById(R.id.wallet_info_view_label_1);
        TextView labelSmall = (TextView) findViewById(R.id.wallet_info_view_label_2);
        iconTop.setImageResource(R.drawable.qr_code_logo);
        labelBig.setText(R.string.wallet_scan_info_title);
        labelSmall.setText("All scans are automatically saved! Tap 'Export data button' to export entries in a CSV file.");


        // Shows the count persisted by saveToPrefs, so codes saved in an earlier session are
        // reflected; 0 when nothing is saved.
        String countOfsaved = preferences.getInt(PREF_SAVED_COUNT, 0) + "";
        mTvSaved.setText(countOfsaved);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: BARCOD  " + data);

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one launchQRCode passes to startActivityForResult; any other
        // code or a result other than OK is ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The capture screen returns the decoded text under the "result" extra; it stays
                // only in memory until saveToPrefs runs.
                String result = data.getStringExtra("result");
                Log.i(TAG, "onActivityResult: BARCOD  ADDED" + result);

                codeList.add(result);
                mTvScanned.setText(codeList.size() + "");
                Log.i(TAG, "onActivityResult: BARCOD  list size updated" + codeList.size());
            }
        }
    }


    /**
     * Reached only through the dispatcher, after both permissions are held; on a device without a
     * camera it does nothing.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void launchQRCode() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent i = new Intent(ScannerActivity.this, CaptureActivity.class);
            startActivityForResult(i, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // NOTE: delegate the permission handling to generated method
        ScannerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onClick(View v) {
        // Only the scan and export buttons act here; the reset button and top icon are registered
        // but have no case, so their clicks do nothing.
        switch (v.getId()) {
            case R.id.act_scanner_scan_btn:
                ScannerActivityPermissionsDispatcher.launchQRCodeWithCheck(this);
                break;
            case R.id.act_scanner_scan_export_btn:
                exportDataToCsv();
                break;

        }
    }

    @Override
    public void onPause() {
        // Detaching the scan listener while paused keeps a tap from starting another capture as
        // the activity leaves the foreground; onResume restores it.
        btn.setOnClickListener(null);
        super.onPause();

    }

    @Override
    public void onResume() {
        btn.setOnClickListener(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Persisting here keeps this session's scans when the activity goes to the background or
        // is destroyed; saveToPrefs does nothing if the list is empty.
        saveToPrefs();
        super.onStop();
    }


    /**
     * Returns the export file in the public Downloads folder. If it already exists, its text is
     * loaded into bufferFromSavedFile first, because the caller then opens a non-appending
     * FileOutputStream that truncates it. A creation failure is only logged, and the file is still
     * returned.
     */
    private File createFileIfNotExist() {
        File file = new File(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DOWNLOADS), FILE_NAME);
        if (!file.exists()) {
            try {
                boolean created = file.createNewFile();
                if (created) Log.i(TAG, "createFileIfNotExist: Created New");
                else Log.i(TAG, "createFileIfNotExist: Created failed");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "createFileIfNotExist: Exists");
            //read content from it and add to FILE
            readFile(file);

        }
        return file;
    }

    /**
     * Replaces bufferFromSavedFile with the file's lines joined with no separator, since readLine
     * strips line breaks; on an IOException the text read so far is kept.
     */
    private void readFile(File file) {
        bufferFromSavedFile = new StringBuffer();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String l;
            while ((l = br.readLine()) != null) {
                bufferFromSavedFile.append(l);
            }
            Log.i(TAG, "readFile: BARCOD>>>> file read success " + l);
            br.close();
        } catch (IOException e) {
            // keep whatever was read before the failure
        }
    }


    //save any remnants in the list to prefs,wont be saving if all content has be exported and no remaining codes scanned
    private void saveToPrefs() {
        // With nothing new scanned, preferences are left untouched, so repeated onStop calls don't
        // rewrite them.
        if (codeList.size() > 0) {
            // code is taken from memory(pref)  and added to object,
            // then write the result to  preferences and once again clear object
            String savedPrefs = preferences.getString(PREF_SAVED_OBJ, "");
            JSONArray array;
            JSONObject newObject;
            Log.i(TAG, "BARCOD>>>> saveToPrefs reading...");
            try {
                // Previous saves are merged, not replaced: with 3 codes already stored and 2 in
                // the list, the array grows to 5, the count key becomes 5 and the saved label
                // shows 5.
                if (!TextUtils.isEmpty(savedPrefs)) {
                    JSONObject object = new JSONObject(savedPrefs);
                    array = object.optJSONArray(PREF_SAVED_ARR);
                    Log.i(TAG, "BARCOD>>>> saveToPrefs array old added " + array);
                } else {
                    Log.i(TAG, "BARCOD>>>> saveToPrefs array empty ");
                    array = new JSONArray();
                }
                Log.i(TAG, "BARCOD>>>> saveToPrefs reading list...");
                for (String barCOd : codeList) {
                    array.put(barCOd);
                    Log.i(TAG, "BARCOD>>>> adding  " + barCOd);
                }
                Log.i(TAG, "BARCOD>>>> saveToPrefs array ready " + array);
                newObject = new JSONObject();
                newObject.put(PREF_SAVED_ARR, array);
                Log.i(TAG, "BARCOD>>>> saveToPrefs new object ready");

                // The old entries are removed and then rewritten with synchronous commits, so the
                // stored object and count agree before the list is cleared.
                preferences.edit().remove(PREF_SAVED_OBJ).commit();
                preferences.edit().remove(PREF_SAVED_COUNT).commit();
                Log.i(TAG, "BARCOD>>>> saveToPrefs cleared old");
                preferences.edit().putString(PREF_SAVED_OBJ, newObject.toString()).commit();
                preferences.edit().putInt(PREF_SAVED_COUNT, array.length()).commit();
                mTvSaved.setText(array.length() + "");
                Log.i(TAG, "BARCOD>>>> saveToPrefs overwrite success");
                // Clearing only after the writes keeps the next call from adding the same codes
                // twice; on a JSONException the list is kept for a later attempt.
                codeList.clear();
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }
    }

    private void exportDataToCsv() {
        // Flushes the in-memory list first so the export includes codes scanned in this session.
        saveToPrefs();
        ArrayList<String> savedDataList = new ArrayList<>();
        String savedPrefs = preferences.getString(PREF_SAVED_OBJ, "");

        Log.i(TAG, "BARCOD>>>> loaded prefs");
        try {
            // An empty string means nothing was saved; the JSONObject constructor then throws, the
            // exception is logged and the list stays empty, so no file is written.
            JSONObject object = new JSONObject(savedPrefs);
            JSONArray array = object.optJSONArray(PREF_SAVED_ARR);
            Log.i(TAG, "BARCOD>>>> loaded array " + array);
            for (int i = 0; i < array.length(); i++) {
                savedDataList.add(array.getString(i));
            }
            Log.i(TAG, "BARCOD>>>> loaded list");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        String Codes = "";


        if (savedDataList.size() > 0) {
            for (String code : savedDataList) {
                // Each code is preceded by a comma, so codes A and B give ",A,B".
                Codes = Codes + "," + code;
                Log.i(TAG, "BARCOD>>>> Read: " + code);
            }
            try {
                FileOutputStream fos = null;
                fos = new FileOutputStream(createFileIfNotExist());

                // The existing file text goes in front: a file holding ",A,B" plus a new code C is
                // rewritten as ",A,B,C".
                if (bufferFromSavedFile != null)
                    Codes = bufferFromSavedFile.toString() + Codes;

                fos.write(Codes.getBytes());

                fos.close();
                Log.i(TAG, "BARCOD write success >>>>" + Codes);
            } catch (FileNotFoundException e) {
                // On a failed write the preferences are not cleared, so the same codes are
                // exported again on the next attempt.
                e.printStackTrace();
                bufferFromSavedFile = null;
                return;
            } catch (IOException e) {
                e.printStackTrace();
                bufferFromSavedFile = null;
                return;
            }
            Log.i(TAG, "BARCOD>>>> clearing objects");
            savedDataList.clear();

            bufferFromSavedFile = null;

            // Only after the file is written are the saved codes deleted and both counters reset
            // to 0.
            preferences.edit().remove(PREF_SAVED_OBJ).commit();
            preferences.edit().remove(PREF_SAVED_COUNT).commit();
            Log.i(TAG, "BARCOD>>>> objects cleared");
            Log.i(TAG, "BARCOD>>>> UI reset");
            mTvScanned.setText("0");
            mTvSaved.setText("0");
        }

    }
}
