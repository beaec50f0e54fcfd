/*
 * Shows one location's reservations in a list with counts for new, confirmed and declined entries,
 * and reloads them from the server on resume, on a five-minute background timer and after a
 * "New_Reservation" broadcast. getAllReservations posts the request, and its callback passes the
 * JSON to SetPostData, which parses it into mAllReservationOrdersDataModels, updates the badge
 * counts and installs a ReservationOrdersAdapter. Tapping a badge swaps in an adapter over a
 * filtered copy of that cached list without a network call. The timer task, the broadcast receiver
 * and the switch dialog share mIsAutomaticRefreshEnabled, autoRefreshListAsync and the static
 * POFSelectLocationActivity.sIsProcessReservationFlow flag. The receiver and the timer are started
 * in onResume and stopped in onPause.
 */
package com.galnevel.processorderflow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.preview.entities.PreviewGetAppsData;
import com.galnevel.processorderflow.model.AllReservationsDataModel;
import com.galnevel.processorderflow.model.OrdersColorScheme;
import com.galnevel.storelogin.ISetAsyncData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(11)
public class POFReservationsListActivity extends BaseFragmentActivity implements ISetAsyncData, View.OnClickListener
{

    private static final String TAG = POFReservationsListActivity.class.getSimpleName();
    private TextView heading;
    private ListView listView;
    /**
     * Stays null unless the launching intent carries LOCATION_ID. While it is null, the request
     * omits location_id. A broadcast can replace it.
     */
    private String mLocationID = null;
    private String mLocationName;
    /**
     * Holds the full, unfiltered result of the last successful refresh. The badge filters read
     * from it, and SetPostData replaces it on each response.
     */
    private ArrayList<AllReservationsDataModel> mAllReservationOrdersDataModels;
    /**
     * Selects the branch in SetPostData. getAllReservations sets it to 1, and any other value
     * makes a response do nothing.
     */
    private short mRequestCode = -1;

    /**
     * Set from the saved preference in initUi before onResume reads it. The timer loop rechecks it
     * on every pass, so clearing it also ends the loop after its current sleep.
     */
    private boolean mIsAutomaticRefreshEnabled = true;
    private AutoRefreshAsync autoRefreshListAsync;
    /**
     * Set by the broadcast receiver and consumed once by the next getAllReservations, which then
     * marks that request to run in the background.
     */
    private boolean isUpdateFromPush;
    private SwitchCompat autoRefreshSwitch;
    /**
     * Timestamp in milliseconds. It is reset on create, on scroll, on a badge tap, on return from
     * the alert screen and when a refresh brings a higher first reservation ID.
     */
    private long mNewOrderDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "xxx onCreate: ");
        setContentView(R.layout.pof_orders_list_layout);
        // Static flag read by onResume, SetPostData, the badge clicks, the timer and the row
        // clicks. Setting it here makes all of them take the reservation path while this screen is
        // in use.
        POFSelectLocationActivity.sIsProcessReservationFlow = true;
        mLocationName = getIntent().getStringExtra("LOCATION_NAME");
        // Must run before the list setup and before onResume, because it loads
        // mIsAutomaticRefreshEnabled from preferences and binds heading, which the receiver writes
        // to.
        initUi();
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state, including the start of a drag, counts as user
                // activity and restarts the timestamp.
                mNewOrderDuration = System.currentTimeMillis();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        if (getIntent().hasExtra("LOCATION_ID"))
            mLocationID = getIntent().getStringExtra("LOCATION_ID");
        // Keeps the display on while this window is shown, so the list stays visible without
        // touch.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mNewOrderDuration = System.currentTimeMillis();
    }

    @Override
    protected void onResume()
    {
        Log.d(TAG, "xxx onResume: ");
        super.onResume();
        if (POFSelectLocationActivity.sIsProcessReservationFlow)
        {
            // Passing null draws all three badges as 0 until the first response arrives.
            setTopBarStatusForReservation(null);
            // A fresh load on every resume, including the return from the alert screen that a
            // broadcast opens.
            getAllReservations(mLocationID);

            if (mIsAutomaticRefreshEnabled)
            {
                // An AsyncTask instance can be executed only once. Both branches therefore end
                // with a new task, and the else branch first cancels the old one so two timers
                // never loop at once.
                if (autoRefreshListAsync == null)
                {
                    autoRefreshListAsync = new AutoRefreshAsync();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        // On API 11 and up, the task runs on Utility.threadPoolExecutor rather
                        // than the default executor. Its long sleep then does not hold up other
                        // tasks queued on the default one.
                        autoRefreshListAsync.executeOnExecutor(Utility.threadPoolExecutor, new Void[]{});
                    }
                    else
                    {
                        autoRefreshListAsync.execute();
                    }
                }
                else
                {
                    autoRefreshListAsync.cancel(true);
                    autoRefreshListAsync = new AutoRefreshAsync();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        autoRefreshListAsync.executeOnExecutor(Utility.threadPoolExecutor, new Void[]{});
                    }
                    else
                    {
                        autoRefreshListAsync.execute();
                    }
                }
            }
            else
            {
                mIsAutomaticRefreshEnabled = false;
                if (autoRefreshListAsync != null)
                    autoRefreshListAsync.cancel(true);
            }
        }
        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // screen is in the foreground. The pairing must stay balanced, or unregisterReceiver
        // throws.
        registerReceiver(mMessageReceiver, new IntentFilter("New_Reservation"));
    }

    @Override
    protected void onPause()
    {
        Log.d(TAG, "xxx onPause: ");
        super.onPause();
        // cancel(true) interrupts the sleeping background thread. The task then exits its loop,
        // and onResume starts a new one.
        if (autoRefreshListAsync != null)
            autoRefreshListAsync.cancel(true);
        unregisterReceiver(mMessageReceiver);
    }

    /**
     * Receives "New_Reservation" broadcasts while the screen is resumed. It switches the screen to
     * the location named in the intent, opens the alert screen, and flags the next load as
     * push-driven.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "xxx onReceive: ");
            mLocationID = intent.getStringExtra("LOCATION_ID");
            mLocationName = intent.getStringExtra("LOCATION_NAME");
            heading.setText(mLocationName);
            // Starting the alert screen pauses this activity. When that screen returns, onResume
            // reloads the list with isUpdateFromPush already set.
            playAlert();
            isUpdateFromPush = true;
            System.out.println("new reservation Recieved");
        }
    };


    /**
     * The request code is not checked, so any returning activity resets the timer. A RESULT_OK
     * reply may supply its own TIME value, which defaults to now if the extra is absent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "xxx onActivityResult: ");
        super.onActivityResult(requestCode, resultCode, data);
        // If data were null on RESULT_OK, getLongExtra would throw, so an OK result is expected to
        // carry an intent.
        if (resultCode == Activity.RESULT_OK)
            mNewOrderDuration = data.getLongExtra("TIME", System.currentTimeMillis());
        else
            mNewOrderDuration = System.currentTimeMillis();
    }

    /**
     * Binds the header and the auto-refresh switch. This depends on PREF_KEY, which field
     * initialisation has already built from the app ID before onCreate runs.
     */
    private void initUi() {
        Button back = (Button) findViewById(R.id.icon);
        heading = (TextView) findViewById(R.id.heading);
        back.setOnClickListener(this);
        heading.setText(mLocationName);

        autoRefreshSwitch = (SwitchCompat) findViewById(R.id.toggle);
        mIsAutomaticRefreshEnabled = PreviewGetAppsData.isAutoRefreshEnabled(this, PREF_KEY);
        autoRefreshSwitch.setChecked(mIsAutomaticRefreshEnabled);
        autoRefreshSwitch.setText(mIsAutomaticRefreshEnabled ? R.string.label_switch_state_on : R.string.label_switch_state_off);

        // By the time this runs, the switch has already flipped. The dialog asks the user to
        // confirm the new state: Yes saves it and starts or stops the timer, No flips the switch
        // back. For example, if the switch was on, a tap makes isChecked false and shows the
        // disable message. Yes then cancels the task, and No restores the switch to on.
        autoRefreshSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = autoRefreshSwitch.isChecked() ? getString(R.string.msg_pof_autorefresh_enable) : getString(R.string.msg_pof_autorefresh_disable);
                new AlertDialog.Builder(POFReservationsListActivity.this)
                        .setTitle(mLocationName)
                        .setMessage(s)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Reads the switch after the flip, so the confirmed state is the
                                // one saved under PREF_KEY.
                                mIsAutomaticRefreshEnabled = autoRefreshSwitch.isChecked();
                                PreviewGetAppsData.setAutoRefreshStatus(POFReservationsListActivity.this, PREF_KEY, mIsAutomaticRefreshEnabled);
                                if (mIsAutomaticRefreshEnabled) {
                                    autoRefreshSwitch.setText(R.string.label_switch_state_on);
                                    if (autoRefreshListAsync == null) {
                                        autoRefreshListAsync = new AutoRefreshAsync();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                            autoRefreshListAsync.executeOnExecutor(Utility.threadPoolExecutor, new Void[]{});
                                        else
                                            autoRefreshListAsync.execute();
                                    } else {
                                        // Same restart rule as onResume: the running task is
                                        // cancelled and replaced, because a finished or cancelled
                                        // AsyncTask cannot be re-executed.
                                        autoRefreshListAsync.cancel(true);
                                        autoRefreshListAsync = new AutoRefreshAsync();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                            autoRefreshListAsync.executeOnExecutor(Utility.threadPoolExecutor, new Void[]{});
                                        else
                                            autoRefreshListAsync.execute();
                                    }
                                } else {
                                    autoRefreshSwitch.setText(R.string.label_switch_state_off);
                                    mIsAutomaticRefreshEnabled = false;
                                    PreviewGetAppsData.setAutoRefreshStatus(POFReservationsListActivity.this, PREF_KEY, mIsAutomaticRefreshEnabled);
                                    if (autoRefreshListAsync != null) {
                                        autoRefreshListAsync.cancel(true);
                                    }
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Undoes the flip from the tap. The preference and the running
                                // timer are not changed.
                                autoRefreshSwitch.toggle();
                                if (autoRefreshListAsync != null && !mIsAutomaticRefreshEnabled)
                                    autoRefreshListAsync.cancel(true);
                            }
                        }).show();
            }
        });
    }

    /**
     * Posts the list request when the device is online, and otherwise only shows a toast. The
     * reply reaches SetPostData through the callback, and a failure is ignored.
     */
    private void getAllReservations(String locationID)
    {
        Log.d(TAG, "xxx getAllReservations: locationID=>" + locationID);
        if (Utility.isOnline(this))
        {
            // Set before the POST so that SetPostData knows which response it is parsing.
            mRequestCode = (short) 1;
            ExtraRequestData extraRequestData = new ExtraRequestData().addParam("mobapp_id", AppConstants.getAppId());
            if (locationID != null)
                extraRequestData.addParam("location_id", "" + locationID);
            // A push-triggered load is marked to run in the background, and the flag is cleared so
            // that later timer or resume loads are not.
            if (isUpdateFromPush) {
                extraRequestData.setDoInBackground(true);
                isUpdateFromPush = false;
            }
            String url = "https://api.example/reservations/get_all_reservations.json";
            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(Object data) {
                    SetPostData(data.toString());
                }

                @Override
                public void onFailure(Object data) {
                }
            };

            MyGalneVelApplication.doPOST(this, url, callback, extraRequestData);
        }
        else
            Toast.makeText(this, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
    }


    /**
     * Acts only on a non-null reply whose result.status equals "1", ignoring case. Malformed JSON
     * at the outer level shows a toast. A JSONException from the data array is only logged, and in
     * that case the list stays the empty one created just before the parse.
     */
    @Override
    public void SetPostData(String data)
    {

        try
        {
            if (data != null)
            {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject result = jsonObject.getJSONObject("result");
                String status = result.getString("status");
                if (status != null && status.equalsIgnoreCase("1"))
                {
                    switch (mRequestCode)
                    {
                        case 1:
                            if (POFSelectLocationActivity.sIsProcessReservationFlow)
                            {
                                // Starts at Integer.MAX_VALUE, so the first load, or a load after
                                // an empty list, can never count as newer and does not reset the
                                // timer.
                                int prevSizeOfList = Integer.MAX_VALUE;
                                if (mAllReservationOrdersDataModels != null && mAllReservationOrdersDataModels.size() > 0)
                                    prevSizeOfList = Integer.parseInt(mAllReservationOrdersDataModels.get(0).getReservationID());

                                mAllReservationOrdersDataModels = new ArrayList<>();
                                try
                                {
                                    mAllReservationOrdersDataModels = (JSONParsingData.getInstance().getAllReservations(result.getJSONArray("data")));
                                    setTopBarStatusForReservation(mAllReservationOrdersDataModels);
                                    // Always shows the full list, so a badge filter chosen earlier
                                    // is replaced on every refresh.
                                    listView.setAdapter(new ReservationOrdersAdapter(mAllReservationOrdersDataModels));

                                    int newSize = 0;
                                    if (mAllReservationOrdersDataModels.size() > 0)
                                        newSize = Integer.parseInt(mAllReservationOrdersDataModels.get(0).getReservationID());
                                    // Compares first-row IDs. For example, if the previous first
                                    // ID was 41 and the new one is 42, the timer restarts. If both
                                    // are 42, it is left alone.
                                    if (newSize > prevSizeOfList)
                                    {
                                        mNewOrderDuration = System.currentTimeMillis();
                                    }


                                    boolean isNewOrderFound = false;
                                    for (int i = 0; i < mAllReservationOrdersDataModels.size(); i++) {
                                        if (mAllReservationOrdersDataModels.get(i).getOrderStatuses() == OrderStatuses.NEW) {
                                            isNewOrderFound = true;
                                            break;
                                        }
                                    }
                                    if (isNewOrderFound) {
                                        //check for elapsed
                                        long l = Math.abs(System.currentTimeMillis() - mNewOrderDuration) / 1000;
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Toast.makeText(this, R.string.menus_someting_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Per-app preference key, so each app ID keeps its own auto-refresh setting.
     */
    private String PREF_KEY = "auto_ref_" + AppConstants.getAppId();

    /**
     * Redraws the badge strip for reservations. It hides rl2, relabels the header texts, recolours
     * the badges from OrdersColorScheme and counts statuses. The counts compare getStatus strings:
     * "0" counts as new, "1" as sent and "-1" as declined, and any other value is not counted.
     */
    private void setTopBarStatusForReservation(ArrayList<AllReservationsDataModel> allOrdersDataModels)
    {

        RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.rl1);
        RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.rl2);
        RelativeLayout rl3 = (RelativeLayout) findViewById(R.id.rl3);
        RelativeLayout rl4 = (RelativeLayout) findViewById(R.id.rl4);
        TextView tv1 = (TextView) findViewById(R.id.badgeTV1);
        TextView tv3 = (TextView) findViewById(R.id.badgeTV3);
        TextView tv4 = (TextView) findViewById(R.id.badgeTV4);
        TextView ordersTV = (TextView) findViewById(R.id.ordersTV);
        ordersTV.setText(getString(R.string.reservation));
        TextView approvedTV3 = (TextView) findViewById(R.id.tv3);
        approvedTV3.setText(getString(R.string.confirm_caps));
        rl2.setVisibility(View.GONE);

        int newCount = 0;
        int sentCount = 0;
        int declineCount = 0;
        if (allOrdersDataModels != null) {
            for (int i = 0; i < allOrdersDataModels.size(); i++) {
                if (allOrdersDataModels.get(i).getStatus().equalsIgnoreCase("0"))
                    newCount++;
                else if (allOrdersDataModels.get(i).getStatus().equalsIgnoreCase("1"))
                    sentCount++;
                else if (allOrdersDataModels.get(i).getStatus().equalsIgnoreCase("-1"))
                    declineCount++;
            }
        }

        OrdersColorScheme colorScheme = OrdersColorScheme.getInstance();
        // Color.parseColor throws IllegalArgumentException if the scheme returns a string it
        // cannot parse.
        rl1.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12, Color.parseColor(colorScheme.getNewColor())));
        rl3.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12, Color.parseColor(colorScheme.getSentColor())));
        rl4.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12, Color.parseColor(colorScheme.getRejectColor())));

        tv1.setTextColor(Color.parseColor(colorScheme.getNewColor()));
        tv3.setTextColor(Color.parseColor(colorScheme.getSentColor()));
        tv4.setTextColor(Color.parseColor(colorScheme.getRejectColor()));

        tv1.setText("" + newCount);
        tv3.setText("" + sentCount);
        tv4.setText("" + declineCount);

        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
    }

    @Override
    public void onBackPressed()
    {
        // Stops the refresh loop before the activity finishes, so no further load is scheduled
        // from this screen.
        if (autoRefreshListAsync != null)
            autoRefreshListAsync.cancel(true);
        finish();
    }

    /**
     * Each badge tap restarts the timer and refilters the cached list when the reservation flow
     * flag is set. The back icon takes the same path as the back key.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl1:
                mNewOrderDuration = System.currentTimeMillis();
                if (POFSelectLocationActivity.sIsProcessReservationFlow)
                    updateReservationListForNewOrders();
                break;


            case R.id.rl4:
                mNewOrderDuration = System.currentTimeMillis();
                if (POFSelectLocationActivity.sIsProcessReservationFlow)
                    updateReservationListForDeclineOrders();
                break;

            case R.id.rl3:
                mNewOrderDuration = System.currentTimeMillis();
                if (POFSelectLocationActivity.sIsProcessReservationFlow)
                    updateReservationListForSentOrders();
                break;

            case R.id.icon:
                onBackPressed();
                break;
        }
    }


    /**
     * Builds a new adapter over only the cached rows whose getOrderStatuses is NEW. It does
     * nothing until the first load has set the list.
     */
    private void updateReservationListForNewOrders()
    {
        if (mAllReservationOrdersDataModels != null)
        {
            ArrayList<AllReservationsDataModel> newOrders = new ArrayList<>();
            for (int i = 0; i < mAllReservationOrdersDataModels.size(); i++)
            {
                if (mAllReservationOrdersDataModels.get(i).getOrderStatuses() == OrderStatuses.NEW)
                    newOrders.add(mAllReservationOrdersDataModels.get(i));
            }
            listView.setAdapter(new ReservationOrdersAdapter(newOrders));
        }
    }

    /**
     * Same as the new-order filter, but it keeps rows whose status is REJECT.
     */
    private void updateReservationListForDeclineOrders()
    {
        if (mAllReservationOrdersDataModels != null)
        {
            ArrayList<AllReservationsDataModel> declineOrders = new ArrayList<>();
            for (int i = 0; i < mAllReservationOrdersDataModels.size(); i++)
            {
                if (mAllReservationOrdersDataModels.get(i).getOrderStatuses() == OrderStatuses.REJECT)
                    declineOrders.add(mAllReservationOrdersDataModels.get(i));
            }
            listView.setAdapter(new ReservationOrdersAdapter(declineOrders));
        }
    }

    /**
     * Keeps the ACCEPT rows, which the row view labels CONFIRM.
     */
    private void updateReservationListForSentOrders()
    {
        if (mAllReservationOrdersDataModels != null)
        {
            ArrayList<AllReservationsDataModel> sentOrders = new ArrayList<>();
            for (int i = 0; i < mAllReservationOrdersDataModels.size(); i++)
            {
                if (mAllReservationOrdersDataModels.get(i).getOrderStatuses() == OrderStatuses.ACCEPT)
                    sentOrders.add(mAllReservationOrdersDataModels.get(i));
            }
            listView.setAdapter(new ReservationOrdersAdapter(sentOrders));
        }
    }


    /**
     * Opens the alert screen for the current location with SINGLE_TOP, using request code 1.
     * onActivityResult then handles its reply.
     */
    public void playAlert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent actionIntent = new Intent(POFReservationsListActivity.this, FlashScreenActivity.class);
                actionIntent.putExtra("RESERVATION", true);
                actionIntent.putExtra("LOCATION_ID", mLocationID);
                actionIntent.putExtra("LOCATION_NAME", mLocationName);
                actionIntent.putExtra("SCREEN_NAME", POFReservationsListActivity.class.getSimpleName());
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Log.d(TAG, "xxx startActivityForResult: ");
                startActivityForResult(actionIntent, 1);
            }
        });
    }

    /**
     * Background timer that sleeps five minutes at a time and, after each sleep, asks the UI
     * thread to reload the list.
     */
    class AutoRefreshAsync extends AsyncTask<Void, Void, Void> {

        // Reloads the reservation list every five minutes until cancelled or switched off
        @Override
        protected Void doInBackground(Void... params) {
            // Raises the priority of the pool thread running this task.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            // Both conditions are checked only at the start of each pass, so turning the setting
            // off without cancelling lets one more five-minute wait finish before the loop ends.
            while (mIsAutomaticRefreshEnabled && !isCancelled()) {
                try {
                    Thread.sleep(5 * 60 * 1000);
                    publishProgress();
                } catch (Exception exception) {
                    // An interrupt from cancel(true) lands here. Marking the task cancelled makes
                    // the loop condition false, and the task returns.
                    cancel(true);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            // Runs on the UI thread after each sleep. It skips the load if the setting has been
            // turned off or the activity is finishing.
            if (mIsAutomaticRefreshEnabled && !isFinishing()) {

                if (POFSelectLocationActivity.sIsProcessReservationFlow) {
                    getAllReservations(mLocationID);
                }
            }
            super.onProgressUpdate(progress);
        }
    }


    /**
     * Displays a given list of reservations. The activity creates a new instance for each refresh
     * or filter rather than changing the list it holds.
     */
    private class ReservationOrdersAdapter extends BaseAdapter {

        ArrayList<AllReservationsDataModel> orders;

        public ReservationOrdersAdapter(ArrayList<AllReservationsDataModel> orders) {
            this.orders = orders;
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public AllReservationsDataModel getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the ID, so IDs do not stay stable when the adapter is
            // replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row and caches its child views in a ViewHolder tag only when no recycled
            // view is passed in. Recycled rows reuse the cached lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(POFReservationsListActivity.this).inflate(R.layout.pof_orders_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.TextView_day = (TextView) convertView.findViewById(R.id.TextView_day);
                viewHolder.TextView_month = (TextView) convertView.findViewById(R.id.TextView_month);
                viewHolder.TextView_year = (TextView) convertView.findViewById(R.id.TextView_year);
                viewHolder.TextView_time = (TextView) convertView.findViewById(R.id.TextView_time);
                viewHolder.TextView_orderNumber = (TextView) convertView.findViewById(R.id.TextView_orderNumber);
                viewHolder.statusTV = (TextView) convertView.findViewById(R.id.statusTV);
                viewHolder.name = (TextView) convertView.findViewById(R.id.textView2);
                viewHolder.LinearLayout_dateParent = (LinearLayout) convertView.findViewById(R.id.LinearLayout_dateParent);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The backgrounds are rebuilt on every bind. The four numbers are corner radii passed
            // to Utility: the date block rounds only the first, and the time label only the third.
            convertView.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16, 16, 16, 16, Color.WHITE));
            viewHolder.LinearLayout_dateParent.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16, 0, 0, 0, Color.parseColor("#3b5999")));
            viewHolder.TextView_time.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0, 0, 16, 0, Color.parseColor("#333333")));


            // getCreatedDate is read as seconds and multiplied by 1000 for Calendar. The value
            // must be numeric, or Long.parseLong throws.
            long time = Long.parseLong(orders.get(position).getCreatedDate());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time * 1000);

            // Pads the day to two digits: day 7 becomes "07", and day 15 stays "15".
            String date = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH) : "" + calendar.get(Calendar.DAY_OF_MONTH);
            viewHolder.TextView_day.setText(date);
            viewHolder.TextView_month.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
            viewHolder.TextView_year.setText("" + calendar.get(Calendar.YEAR));
            // Uses a 12-hour clock with a marker, so 14:05 is shown as "02:05 PM", in the device's
            // default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            String time1 = sdf.format(calendar.getTime());
            viewHolder.TextView_time.setText(time1);
            viewHolder.TextView_orderNumber.setText("Request #" + orders.get(position).getReservationID());
            viewHolder.statusTV.setTextColor(Color.WHITE);
            viewHolder.name.setText(orders.get(position).getName());
            OrdersColorScheme colorScheme = OrdersColorScheme.getInstance();

            switch (orders.get(position).getOrderStatuses()) {
                case NEW:
                    viewHolder.statusTV.setText("NEW");
                    viewHolder.statusTV.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(8, 8, 8, 8, Color.parseColor(colorScheme.getNewColor())));
                    break;
                case ACCEPT:
                    viewHolder.statusTV.setText("CONFIRM");
                    viewHolder.statusTV.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(8, 8, 8, 8, Color.parseColor(colorScheme.getSentColor())));
                    break;
                case REJECT:
                    viewHolder.statusTV.setText("DECLINE");
                    viewHolder.statusTV.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(8, 8, 8, 8, Color.parseColor(colorScheme.getRejectColor())));
                    break;
            }

            // A new listener is set on each bind so that it captures this row's position. It opens
            // the detail screen and passes RESERVATION_ID only while the reservation flow flag is
            // set.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(POFReservationsListActivity.this, POFReservationsDetailsActivity.class);
                    if (POFSelectLocationActivity.sIsProcessReservationFlow)
                        intent.putExtra("RESERVATION_ID", orders.get(position).getReservationID());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Holds the child views found when a row is inflated, so rebinding skips findViewById.
         */
        private class ViewHolder {

            TextView TextView_day, TextView_month, TextView_year, TextView_time, TextView_orderNumber, statusTV, name;
            LinearLayout LinearLayout_dateParent;
        }
    }
}
