/*
 * Shows a wallet dashboard: a collapsing header with the user's point total, and a list of wallet
 * actions read from the stored tab data and filtered by app settings. onStart rebuilds the list
 * and registers a local broadcast receiver for point updates, and onStop undoes both. A row tap
 * reaches updateDashBoardSelection through the adapter callback, which maps the row's action id to
 * a child fragment opened by posting a Message to the holder activity's handler. For pay by
 * points, an app setting and the number of outlets decide whether a location dialog comes first. A
 * flag and a delayed check in onResume handle a user who leaves to turn location on.
 */
package com.galnevel.sections.wallet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.SnapActivityState;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.wallet.history.WalletHistoryMainFragment;
import com.galnevel.sections.wallet.leaderboard.WalletLeaderboardMainFragment;
import com.galnevel.sections.wallet.models.WalletSectionsDataModel;
import com.galnevel.sections.wallet.util.LocationSelectionListener;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.sections.wallet.util.WalletLocationsDialog;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.IAlertCallbackDialog;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.SnackBarUtil;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;
import com.galnevel.utilities.widgets.SnapProgressLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class WalletDashboardFragment extends BaseFragment implements LocationSelectionListener {
    private static final String TAG = WalletDashboardFragment.class.getSimpleName();
    /**
     * Static, so the value outlives this fragment and is shared by every instance. initView seeds
     * the header from it before a fresh total arrives, and the receiver and getPointsDetails
     * overwrite it.
     */
    public static int userPoints = 0;
    /**
     * Label of the last tapped row, set in updateDashBoardSelection. showLocationSelectionDialog
     * and onLocationSelected read it later, after a prompt or dialog, so it must already be set
     * when those paths run.
     */
    private static String TAB_NAME = "";
    private RecyclerView mRecyclerView;
    private WalletDashBoardAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private TextView mTvPoints;
    private HolderActivity mActivity;
    private Toolbar mToolbar;
    public HomeTabData homeTabData;
    /**
     * Filtered sections in display order. onStart copies it into the adapter in the same order, so
     * a position reported by a row click indexes this list directly.
     */
    private ArrayList<WalletSectionsDataModel> walletSectionsList = new ArrayList<>();
    private CollapsingToolbarLayout collapsingToolbar;
    private int mBgColor;
    private int mTxtColor;
    /**
     * Sets the RecyclerView's own padding on every draw: 16 pixels left and right, 8 on top, 0 at
     * the bottom. onStart removes it before adding it, so it is never attached twice.
     */
    RecyclerView.ItemDecoration decor = new RecyclerView.ItemDecoration() {
        int left = 16;
        int right = 16;
        int top = 8;

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            parent.setPadding(left, top, right, 0);
        }
    };
    /**
     * Click callback handed to the adapter. onSuccess receives the clicked row's position, boxed
     * as an Integer, and forwards it. Failures are ignored.
     */
    private sfCallback mSfCallback = new sfCallback() {
        @Override
        public void onSuccess(Object data) {
            updateDashBoardSelection(data);
        }

        @Override
        public void onFailure(Object data) {

        }
    };
    private WalletLocationsDialog dialog;
    /**
     * Set when the user accepts the location prompt but no provider has a last known location. The
     * next onResume then waits and checks again.
     */
    private boolean isUserBusyEnablingGPS;
    /**
     * For "sync_points_ok" it copies WalletController.points into the static field, the total view
     * and the toolbar title. Any other registered action ("sync_points") asks WalletController to
     * refresh instead. The null check skips the view update until initView has run.
     */
    private BroadcastReceiver syncPointsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("sync_points_ok")) {
                if (mTvPoints != null) {
                    userPoints = WalletController.points;
                    mTvPoints.setText("" + WalletController.points);
                    collapsingToolbar.setTitle("Your Points :" + WalletController.points);
                }
            } else {
                WalletController.updatePoints(mActivity);
            }

        }
    };

    @Override
    public void onAttach(Activity activity) {
        // The cast runs before super, so mActivity is set before onCreate reads the activity's
        // colours. A host that is not a HolderActivity throws ClassCastException here.
        mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Later reads of homeTabData, in initializeLabelsAndData and both openFragment
            // overloads, rely on this argument being present.
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
        mAdapter = new WalletDashBoardAdapter(walletSectionsList, mActivity);
        // Opening this screen clears the pending push-notification flag and the stored
        // notification data.
        AppConstants.sIsFromGCM = false;
        MyGalneVelApplication.getInstance().setPushNotificationData(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. rootView is kept so snackbars and the delayed resume check
        // can reach the view later.
        rootView = inflater.inflate(R.layout.frag_wallet_dashboard, null);
        if (!Utility.isOnline(mActivity)) {
            SnackBarUtil.createBigSnack(rootView, R.string.msg_no_network);
        }
        initView(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        // Requests a fresh point total on every resume, before super runs.
        WalletController.updatePoints(mActivity);
        super.onResume();
        if (isUserBusyEnablingGPS) {

            // The loader stays up until the check below runs 5000 ms later on the root view's
            // handler.
            final SnapProgressLoader dialog = new SnapProgressLoader(mActivity, "", null, false);
            dialog.show(mActivity.getFragmentManager(), "loader");

            rootView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared only when the delayed task runs. If the activity is
                    // no longer resumed by then (paused or stopped), the loader is dismissed and
                    // the flag is set again so the next resume repeats the check.
                    isUserBusyEnablingGPS = false;

                    if (WalletDashboardFragment.this.mActivity.getActivityState() == SnapActivityState.RESUMED) {
                        // With a provider and a last known location, the dialog allows nearby
                        // sorting. Otherwise a toast explains that no location was detected, and
                        // the dialog opens without nearby.
                        if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity)) {
                            dialog.dismissAllowingStateLoss();
                            showLocationSelectionDialog(true);
                        } else {
                            ToastUtil.showSmallToast(mActivity, ResourceUtil.getString(R.string.toast_location_not_detected));
                            dialog.dismissAllowingStateLoss();
                            showLocationSelectionDialog(false);
                        }
                    } else {
                        dialog.dismissAllowingStateLoss();
                        isUserBusyEnablingGPS = true;
                    }
                }
            }, 5000);
        }
    }

    /**
     * Order matters: the toolbar becomes the support action bar, the header is seeded from
     * userPoints, then the list is laid out and colours are applied. The colours were read in
     * onCreate, so they must be set before this runs.
     */
    private void initView(View view) {

        mToolbar = (Toolbar) view.findViewById(R.id.wallet_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);

        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("Your Points :" + userPoints);
        collapsingToolbar.setCollapsedTitleTextColor(mTxtColor);
        collapsingToolbar.setBackgroundColor(mBgColor);
        collapsingToolbar.setContentScrimColor(mBgColor);

        mTvPoints = (TextView) view.findViewById(R.id.wallet_total_pts);
        mTvPoints.setText("" + userPoints);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.wallet_dash_recycler);
        setRecyclerView();
        setTheme(view);
    }

    private void setRecyclerView() {
        // A vertical list that is not reversed. The adapter is attached in onStart, not here, so
        // the list is empty until then.
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
    }


    /**
     * Loads the JSON stored for this tab's id, parses it into section models and keeps each one
     * only if its action is allowed. Example: action "4" is kept only when sending points is
     * enabled, and action "3" only when this tab has at least one redeem. Ids outside 1 to 6 fall
     * through the switch and are dropped.
     */
    private void initializeLabelsAndData() {
        walletSectionsList.clear();
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        try {
            ArrayList<WalletSectionsDataModel> templist =
                    JSONParsingData.getInstance().getWalletLabels(new JSONObject(bdPro.getSectionsTableManager().getTabData(homeTabData.get_id())));
            for (WalletSectionsDataModel item : templist) {
                // Action ids: 1 pay by points, 2 add points, 3 redeem, 4 gift, 5 history, 6 leaderboard
                switch (Integer.parseInt(item.getAction())) {
                    case 2:
                        walletSectionsList.add(item);
                        break;
                    case 4:
                        if (mActivity.mobAppSettingDataModel.isSendpointEnabled())
                            walletSectionsList.add(item);
                        break;
                    case 5:
                        walletSectionsList.add(item);
                        break;
                    case 6:
                        if (mActivity.mobAppSettingDataModel.isLeaderBoard())
                            walletSectionsList.add(item);
                        break;
                    case 1:
                        if (mActivity.mobAppSettingDataModel.isPayByPointEnabled())
                            walletSectionsList.add(item);
                        break;
                    case 3:
                        if (WalletController.getRedeemsList(homeTabData.get_id()).size() > 0)
                            walletSectionsList.add(item);
                        break;

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Applies the text colour to the toolbar title, the total and its label, and the background
     * colour to the points container.
     */
    private void setTheme(View view) {
        mToolbar.setTitleTextColor(mTxtColor);
        mTvPoints.setTextColor(mTxtColor);
        TextView labelPoints = (TextView) view.findViewById(R.id.wallet_total_pts_label);
        labelPoints.setTextColor(mTxtColor);
        view.findViewById(R.id.wallet_pts_container).setBackgroundColor(mBgColor);
    }

    /**
     * data is the tapped row's position. When offline it only shows a snackbar. Example: a row at
     * position 2 with action "5" sets TAB_NAME to that row's label and opens the history fragment.
     */
    public void updateDashBoardSelection(Object data) {


        if (!Utility.isOnline(mActivity)) {
            SnackBarUtil.createSmallSnack(rootView, R.string.msg_no_network);
        } else {
            // Unboxes the Integer sent by the adapter. It indexes walletSectionsList, which
            // matches the adapter's order.
            int positionInList = (int) data;
            TAB_NAME = walletSectionsList.get(positionInList).getLabel();
            int actionId = Integer.parseInt(walletSectionsList.get(positionInList).getAction());

            switch (actionId) {
                case 1:
                    // When the app setting requests location, a custom prompt asks first.
                    // Accepting leads to the outlet dialog with nearby enabled, or sets the flag
                    // for onResume if no location is available yet. Declining opens the dialog
                    // without nearby.
                    if (mActivity.mobAppSettingDataModel.is_location_requested()) {
                        UserLocationManager.getInstance().updateLocationWithCustomMessage(mActivity, true, ResourceUtil.getString(R.string.location_access_dialog_wallet),
                                ResourceUtil.getString(R.string.btn_label_yeah_sure), ResourceUtil.getString(R.string.btn_label_no_nearby), new IAlertCallbackDialog() {
                                    @Override
                                    public void onOkClicked() {
                                        if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity)) {
                                            showLocationSelectionDialog(true);
                                        } else { // User allowed but in off State!!
                                            isUserBusyEnablingGPS = true;
                                        }
                                    }

                                    @Override
                                    public void onCancelClicked() {
                                        showLocationSelectionDialog(false);
                                    }
                                });
                    } else { // Move to next fragment (WalletPayByPointsFragment) directly because app location access not specified
                        openFragment(WalletPayByPointsFragment.class.getName(), TAB_NAME, "");
                    }
                    break;
                case 2:
                    openFragment(WalletAddPointsMainFragment.class.getName(), TAB_NAME);
                    break;
                case 5:

                    openFragment(WalletHistoryMainFragment.class.getName(), TAB_NAME);
                    break;
                case 6:

                    openFragment(WalletLeaderboardMainFragment.class.getName(), TAB_NAME);
                    break;
                case 4:

                    openFragment(WalletGiftPointsFragment.class.getName(), TAB_NAME);
                    break;
                case 3:

                    openFragment(WalletRedeemFragment.class.getName(), TAB_NAME);
                    break;
            }

        }
    }

    /**
     * With no outlets, the pay fragment opens with an empty location id. With exactly one, that
     * outlet's id is used without asking. With more, a dialog lets the user pick, and the pick
     * returns through onLocationSelected. isNearByEnabled only matters for the dialog.
     */
    private void showLocationSelectionDialog(boolean isNearByEnabled) {
        ArrayList<LocationDataModel> outletLocations = Utility.getAllAppOutletLocations(mActivity);
        switch (outletLocations.size()) {
            case 0:
                openFragment(WalletPayByPointsFragment.class.getName(), TAB_NAME, "");
                break;
            case 1:
                openFragment(WalletPayByPointsFragment.class.getName(), TAB_NAME, outletLocations.get(0).getId() + "");
                break;
            default:
                // Kept in a field so onLocationSelected can dismiss it.
                dialog = new WalletLocationsDialog(this, outletLocations, isNearByEnabled);
                dialog.show(mActivity.getFragmentManager(), "loc_dialog");
                break;
        }
    }

    @Override
    public void onLocationSelected(Object obj) {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
        SnackBarUtil.createSmallSnack(rootView, ((LocationDataModel) obj).getName());
        LocationDataModel location = (LocationDataModel) obj;
        openFragment(WalletPayByPointsFragment.class.getName(), TAB_NAME, location.getId() + "");
    }


    /**
     * Sends a JSON GET with the stored fan id and the app id. A status of 1 stores total_points,
     * updates the views and broadcasts "sync_points_ok" to every local receiver, including this
     * fragment's. Any other status shows the server's message, or a default. A missing result or a
     * failed request shows a network error dialog.
     */
    private void getPointsDetails() {
        //get preference data
        SharedPreferences prefs = mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
        if (Utility.isOnline(mActivity)) {
            // Sends an empty fan id when none is stored.
            String fan_id = prefs.getString("PREFS_FAN_ID", "");
            String mobapp_id = AppConstants.getAppId();


            ExtraRequestData extraRequestData = new ExtraRequestData().addParam("fan_id", fan_id).addParam("mobapp_id", mobapp_id).
                    setResultType(ExtraRequestData.ResultType.JSON);

            String url = "https://api.points-service.example/points/get_points.json";
            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(Object data) {
                    JSONObject result = ((JSONObject) data).optJSONObject("result");
                    if (result != null) {

                        if (result.optInt("status", 0) == 1) {

                            userPoints = result.optInt("total_points", 0);

                            if (mTvPoints != null) {
                                mTvPoints.setText("" + userPoints);
                                collapsingToolbar.setTitle("Your Points :" + userPoints);
                            }

                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("sync_points_ok"));
                            Log.i(TAG, "handleMessage: userPoints: " + userPoints);
                        } else {
                            Utility.showDialog(mActivity, getString(R.string.app_name), result.optString("message", getString(R.string.wallet_no_point_msg)));
                        }

                    } else {
                        Utility.showDialog(mActivity, getString(R.string.app_name), getString(R.string.network_msg_error));
                    }

                }

                @Override
                public void onFailure(Object data) {
                    Utility.showDialog(mActivity, getString(R.string.app_name), getString(R.string.network_msg_error));
                }
            };

            // The request runs against the holder activity kept by the application object, not
            // against mActivity.
            Activity activity = ((MyGalneVelApplication) mActivity.getApplicationContext()).get_holderActivity();
            MyGalneVelApplication.doGET(activity, url, callback, extraRequestData);
        } else {
            SnackBarUtil.createSmallSnack(rootView, R.string.msg_no_network);
        }
    }

    // Asks the holder activity to switch to the given fragment
    private void openFragment(String fragName, String tabName, String location_id) {
        // arg1 marks the message as a request to open a child section fragment. The bundle carries
        // the class name, the location id (possibly empty) and the tab data. Unlike the
        // two-argument overload, this one sets the custom name on this fragment's own homeTabData,
        // so the change stays visible here.
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        homeTabData.setTab_custom_name(tabName);
        bundle.putString("PROPERTY_FRAGMENT_NAME", fragName);
        bundle.putString("location_id", location_id);
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        msg.obj = bundle;
        mActivity.mHandler.sendMessage(msg);
    }

    /**
     * Sends the same message without a location id. It sets the tab name on a clone, so this
     * fragment's homeTabData keeps its name.
     */
    private void openFragment(String fragName, String tabName) {


        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        HomeTabData homeTabData2 = null;
        try {
            homeTabData2 = (HomeTabData) homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        homeTabData2.setTab_custom_name(tabName);
        bundle.putString("PROPERTY_FRAGMENT_NAME", fragName);
        bundle.putParcelable("HOME_TAB_DATA", homeTabData2);
        msg.obj = bundle;

        mActivity.mHandler.sendMessage(msg);


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Mirrors onStart. It empties and detaches the adapter, removes the decoration, drops the
     * click callback so stale rows do nothing, and unregisters the receiver.
     */
    @Override
    public void onStop() {
        mAdapter.clear();
        mRecyclerView.removeItemDecoration(decor);
        mRecyclerView.setAdapter(null);
        mAdapter.notifyDataSetChanged();
        mAdapter.setCallback(null);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncPointsReceiver);
        super.onStop();
    }

    /**
     * Rebuilds the list on every start, so changes to settings or redeems show up. Clearing first
     * is required because addALL appends. The receiver listens for both the result action and the
     * refresh action.
     */
    @Override
    public void onStart() {
        mAdapter.clear();
        mRecyclerView.removeItemDecoration(decor);
        initializeLabelsAndData();
        mAdapter.addALL(walletSectionsList);
        mRecyclerView.addItemDecoration(decor);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setCallback(mSfCallback);
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points_ok");
        filter.addAction("sync_points");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncPointsReceiver, filter);
        super.onStart();


    }

    /**
     * Keeps its own copy of the sections. Each row shows a label, a description and an optional
     * icon, and reports its position through the callback.
     */
    private static class WalletDashBoardAdapter extends RecyclerView.Adapter<WalletDashBoardAdapter.WalletSectionRowHolder> {

        public sfCallback getCallback() {
            return callback;
        }

        public void setCallback(sfCallback callback) {
            this.callback = callback;
        }

        /**
         * A separate list from the fragment's. The constructor copies walletSectionsList as it is
         * in onCreate, and onStart clears and refills it.
         */
        private ArrayList<WalletSectionsDataModel> mList = new ArrayList<>();
        private sfCallback callback;
        private AQuery aQuery;


        public WalletDashBoardAdapter(ArrayList<WalletSectionsDataModel> list, HolderActivity activity) {
            if (list != null) {
                mList.addAll(list);
            }
            aQuery = new AQuery(activity);

        }

        /**
         * Appends without clearing, so callers clear first to avoid duplicate rows.
         */
        void addALL(ArrayList<WalletSectionsDataModel> list) {
            if (list != null) {
                mList.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public WalletSectionRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_wallet_dash_section, parent, false);

            return new WalletSectionRowHolder(v);
        }

        @Override
        public void onBindViewHolder(final WalletSectionRowHolder holder, final int position) {

            WalletSectionsDataModel model = mList.get(position);
            holder.mTvDesc.setText(model.getDescription());
            holder.mTvTitle.setText(model.getLabel());

            // The position is captured at bind time and sent as an Integer. After onStop the
            // callback is null, so clicks are ignored.
            holder.mRlBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null)
                        callback.onSuccess(position);
                }
            });

            if (!TextUtils.isEmpty(model.getIcon())) {
                try {
                    // Loads the icon through AQuery, skipping the memory cache, using the file
                    // cache and downsampling to width 96. The callback sets the result on the
                    // holder's icon.
                    aQuery.id(holder.mIcon).progress(null).image(model.getIcon(), false, true, 96, -1, new BitmapAjaxCallback() {
                        @Override
                        protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            super.callback(url, iv, bm, status);
                            holder.mIcon.setImageBitmap(bm);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }


        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Does not notify the list of the change. Callers call notifyDataSetChanged themselves
         * afterwards.
         */
        void clear() {
            mList.clear();
        }

        /**
         * Looks up the row's views once, so binding a row does no further view lookups.
         */
        public static class WalletSectionRowHolder extends RecyclerView.ViewHolder {
            private ImageView mIcon;
            private TextView mTvTitle;
            private TextView mTvDesc;
            private RelativeLayout mRlBtn;

            public WalletSectionRowHolder(View itemView) {
                super(itemView);
                mIcon = (ImageView) itemView.findViewById(R.id.row_wallet_dash_icon);
                mTvTitle = (TextView) itemView.findViewById(R.id.row_wallet_dash_title);
                mTvDesc = (TextView) itemView.findViewById(R.id.row_wallet_dash_desc);
                mRlBtn = (RelativeLayout) itemView.findViewById(R.id.row_wallet_dash_rl);
            }
        }
    }
}
