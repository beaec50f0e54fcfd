/*
 * Shows usage statistics for the app id from AppConstants and lets the user log out of the
 * preview. onCreate inflates the layout and calls initUI, which binds every row and text view,
 * wires the logout image, and then starts DownloadStats. DownloadStats shows a blocking progress
 * dialog, fetches JSON on a background thread and copies its fields into a StatisticsDataModel.
 * Back on the UI thread it fills the three download counts and shows or hides each of the six
 * optional rows by whether its value is null. The view fields must be bound before the task
 * starts, since onPostExecute writes to them.
 */
package com.galnevel.preview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PreviewStatisticsActivity extends BaseFragmentActivity {
    /**
     * The three download text views have no row field: they stay visible and are filled whenever a
     * model arrives.
     */
    private TextView textView_redems,textView_loyalties,textView_reservations,textView_locations,textView_orders,
            textView_totalOrder,textView_totalDownload,textView_androidDownload,textView_iosDownload;

    /**
     * Each row is set VISIBLE or GONE in onPostExecute by whether its matching model value is
     * null.
     */
    private TableRow tableRow_locations,tableRow_reservations,tableRow_loyalties,tableRow_redems,tableRow_orders,tableRow_totalOrder;
    private ImageView logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_statistics_activity);
        initUI();
    }

    /**
     * All findViewById calls come before the task starts, so onPostExecute never meets an
     * unassigned view field.
     */
    private void initUI() {
        tableRow_locations = (TableRow) findViewById(R.id.tableRow_locations);
        tableRow_reservations = (TableRow) findViewById(R.id.tableRow_reservations);
        tableRow_loyalties = (TableRow) findViewById(R.id.tableRow_loyalties);
        tableRow_redems = (TableRow) findViewById(R.id.tableRow_redems);
        tableRow_orders = (TableRow) findViewById(R.id.tableRow_orders);
        tableRow_totalOrder= (TableRow) findViewById(R.id.tableRow_totalOrder);

        textView_redems = (TextView) findViewById(R.id.textView_redems);
        textView_loyalties = (TextView) findViewById(R.id.textView_loyalties);
        textView_reservations = (TextView) findViewById(R.id.textView_reservations);
        textView_locations = (TextView) findViewById(R.id.textView_locations);
        textView_orders = (TextView) findViewById(R.id.textView_orders);
        textView_totalOrder = (TextView) findViewById(R.id.textView_totalOrder);
        textView_totalDownload = (TextView) findViewById(R.id.textView_totalDownload);
        textView_androidDownload = (TextView) findViewById(R.id.textView_androidDownload);
        textView_iosDownload = (TextView) findViewById(R.id.textView_iosDownload);

        logoutButton = (ImageView) findViewById(R.id.logoutButton);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login keys are set to null and the preview user name is removed; commit writes
                // to disk synchronously before finish closes the screen.
                SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(PreviewStatisticsActivity.this);
                SharedPreferences.Editor prefEditor = myPref.edit();
                prefEditor.putString("PREFS_FAN_ID", null);
                prefEditor.putString("PREFS_FAN_NAME", null);
                prefEditor.putString("PREFS_FAN_EMAIL", null);
                prefEditor.putString("PREFS_LOGIN_TYPE", null);
                prefEditor.remove("PreviewLoginUserName");
                prefEditor.commit();
                finish();
            }
        });

        // Started last, after every view field is assigned.
        new DownloadStats(this).execute();
    }

    // An absent or JSON null value yields null, so its row is hidden.
    private static String optStat(JSONObject data, String key) {
        // For example {"orders":null} or a missing "orders" gives null, while {"orders":5} gives
        // "5".
        return data.isNull(key) ? null : data.optString(key);
    }

    private class DownloadStats extends AsyncTask<Void,Void,StatisticsDataModel>{

        /**
         * Created in onPreExecute and dismissed on both paths of onPostExecute.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PreviewStatisticsActivity.this);
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so back cannot close it; the key listener returns false and consumes
            // no key.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
        }
        /**
         * Used only to build the AQuery instance in doInBackground.
         */
        Context context;

        public DownloadStats(Context context) {
            this.context = context;
        }

        @Override
        protected StatisticsDataModel doInBackground(Void... params) {
            StatisticsDataModel model = null;
            try {

                String url = "https://api.statsvendor.example/mobapps/mobapp_stats.json";
                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
                Map<String, Object> parm = new HashMap<String, Object>();
                // The app id is the only request parameter.
                parm.put("mobapp_id", AppConstants.getAppId());

                cb.params(parm).url(url).type(JSONObject.class);
                AQuery aq = new AQuery(context);

                // sync blocks this background thread until the request finishes, so the result can
                // be read on the next line.
                aq.sync(cb);

                JSONObject jo = cb.getResult();
                // If getResult gives null, this toString call throws and the catch makes the
                // method return null.
                Log.d("MTK",jo.toString());
                JSONObject result = jo.getJSONObject("result");
                boolean success = result.getBoolean("success");
                // When success is false the model stays null and the screen shows nothing new.
                if(success){
                    model = new StatisticsDataModel();
                    JSONObject data = result.getJSONObject("data");

                    model.setOrder_total(optStat(data, "order_total"));
                    model.setLoyalties(optStat(data, "loyalties"));
                    model.setLocations(optStat(data, "locations"));
                    model.setRedems(optStat(data, "redems"));
                    // The three download counts use getString, which throws on a missing key, so
                    // such a response yields a null model; the other six go through optStat and
                    // may be null.
                    model.setAndroid_downloads(data.getString("android_downloads"));
                    model.setIos_downloads(data.getString("ios_downloads"));
                    model.setTotal_downloads(data.getString("total_downloads"));
                    model.setOrders(optStat(data, "orders"));
                    model.setReservations(optStat(data, "reservations"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Null when success is false or any step above threw.
            return model;
        }

        @Override
        protected void onPostExecute(StatisticsDataModel result) {
            super.onPostExecute(result);
            // Request failed or server reported no success
            if(result==null) {
                progressDialog.dismiss();
                return;
            }
            // Download counts are set without checks; a model only exists if all three were read.
            textView_totalDownload.setText(result.getTotal_downloads());
            textView_androidDownload.setText(result.getAndroid_downloads());
            textView_iosDownload.setText(result.getIos_downloads());
            // The same pattern repeats for each optional stat: non-null shows the row with the
            // value, null hides it.
            if(result.getLocations()!=null) {
                tableRow_locations.setVisibility(View.VISIBLE);
                textView_locations.setText(result.getLocations());
            }
            else
                tableRow_locations.setVisibility(View.GONE);

            if(result.getReservations()!=null) {
                tableRow_reservations.setVisibility(View.VISIBLE);
                textView_reservations.setText(result.getReservations());
            }
            else
                tableRow_reservations.setVisibility(View.GONE);

            if(result.getLoyalties()!=null) {
                tableRow_loyalties.setVisibility(View.VISIBLE);
                textView_loyalties.setText(result.getLoyalties());
            }
            else
                tableRow_loyalties.setVisibility(View.GONE);

            if(result.getRedems()!=null) {
                tableRow_redems.setVisibility(View.VISIBLE);
                textView_redems.setText(result.getRedems());
            }
            else
                tableRow_redems.setVisibility(View.GONE);

            if(result.getOrders()!=null) {
                tableRow_orders.setVisibility(View.VISIBLE);
                textView_orders.setText(result.getOrders());
            }
            else
                tableRow_orders.setVisibility(View.GONE);

            if(result.getOrder_total()!=null) {
                tableRow_totalOrder.setVisibility(View.VISIBLE);
                textView_totalOrder.setText(result.getOrder_total());
            }
            else
                tableRow_totalOrder.setVisibility(View.GONE);


            // Dismissed only after every row is updated.
            progressDialog.dismiss();
        }
    }
}
