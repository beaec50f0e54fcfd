/*
 * Shows one loyalty reward (title, points cost, description and header image), colored from the
 * host activity's top-bar colors, and runs the flow that redeems it. The arguments bundle decides
 * the mode: with a "DATE" key the screen shows a past redemption and the button only displays when
 * and where it happened; without it the button starts a redemption. A redeem tap checks the static
 * point balance and the network, then either opens catalog checkout for the reward's items or asks
 * for location and shows an outlet picker. The picker reports back through onLocationSelected,
 * which sends the redeem request; its response goes through sHandler, which opens the congrats
 * screen or shows the server's message. onAttach must run first, since every later step uses
 * mActivity and its colors.
 */
package com.galnevel.sections.wallet.redeem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.wallet.WalletDashboardFragment;
import com.galnevel.sections.wallet.util.LocationSelectionListener;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.sections.wallet.util.WalletLocationsDialog;
import com.galnevel.spendloyalty.SpendLoyaltyCongratsActivity;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.IAlertCallbackDialog;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.SnackBarUtil;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;
import com.galnevel.utilities.widgets.SnapProgressLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletRedeemDetailsFragment extends BaseFragment implements View.OnClickListener, LocationSelectionListener {

    private static final String TAG = WalletRedeemDetailsFragment.class.getSimpleName();
    private AQuery aq;
    /**
     * Top-bar background and text colors, read from the host activity in onAttach and applied in
     * setTheme.
     */
    private int mBgColor;
    private int mTxtColor;
    /* Bundle */
    private SpendLoyaltyGetRedeemsModel mRedeemDataModel;
    /**
     * Non-null marks a reward that was already redeemed; initView then shows the redemption date
     * instead of wiring the button.
     */
    private String mCreatedDate;
    /**
     * The outlet picker currently on screen, kept so that opening a new one or picking an outlet
     * dismisses it first.
     */
    private WalletLocationsDialog dialog;
    /**
     * Comes from the arguments for a past redemption, or is set in onLocationSelected as "name,
     * branch" and then handed to the congrats screen.
     */
    private String mLocationName;
    private String mRedeemID;
    /**
     * Set from the arguments, or from the redeem response's "bar_code" in sHandler.
     */
    private String barCode;
    private View rootLayout;

    /**
     * Views
     */
    private Toolbar mToolbar;
    private TextView mTvPoints;
    private TextView mTvDescription;
    private ImageView mIvHeaderImage;
    private CollapsingToolbarLayout collapsingToolbar;
    private Button mBtnRedeem;
    private HomeTabData homeTabData;
    private HolderActivity mActivity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HolderActivity or this cast throws; it runs before onCreate, which
        // needs mActivity to build the AQuery instance.
        mActivity = (HolderActivity) activity;
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            mRedeemDataModel = getArguments().getParcelable("DATA_BUNDLE_REDEEM_DETAILS");
            // Only history entries carry "DATE"; the location, redeem id and bar code are read
            // only in that case.
            if (bundle.containsKey("DATE")) {
                mCreatedDate = bundle.getString("DATE");
                mLocationName = bundle.getString("LOCATION_NAME");
                mRedeemID = bundle.getString("REDEEM_ID");
                barCode = bundle.getString("BAR_CODE");
            } else {
                // Set to null explicitly so that initView treats the reward as not yet redeemed
                // and wires the redeem button.
                mCreatedDate = null;
            }
        }
        aq = new AQuery(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is shared by initView, setTheme, the snackbars and the delayed location
        // re-check.
        rootView = inflater.inflate(R.layout.frag_wallet_redeem_details, container, false);

        // initView has to run before setTheme, because setTheme styles the views that initView
        // looks up.
        initView();
        setTheme();
        return rootView;
    }

    private void initView() {
        mToolbar = (Toolbar) rootView.findViewById(R.id.redeem_detail_toolbar);
        mTvPoints = (TextView) rootView.findViewById(R.id.redeem_detail_pts);
        mTvDescription = (TextView) rootView.findViewById(R.id.redeem_detail_desc);
        mIvHeaderImage = (ImageView) rootView.findViewById(R.id.redeem_detail_top_bg);
        collapsingToolbar = (CollapsingToolbarLayout)
                rootView.findViewById(R.id.redeem_detail_collapsing_toolbar);
        mBtnRedeem = (Button) rootView.findViewById(R.id.redeem_detail_btn);

        // Without a model the views are found but left empty, and neither the button nor the
        // header image gets a click listener.
        if (mRedeemDataModel != null) {
            if (mCreatedDate == null) {
                mBtnRedeem.setOnClickListener(this);

            } else {
                // The date is reformatted as "dd, MMM yyyy" in the device's time zone and followed
                // by the stored location name.
                mBtnRedeem.setText("Redeemed on " + Utility.getTimeBasedOnTimeZoneWithGMT(mCreatedDate, "dd, MMM yyyy") + " at " + mLocationName);
            }

            // A reward whose redemption points are "250" reads "Redeem 250 points".
            mTvPoints.setText("Redeem " + mRedeemDataModel.getRedemption_points() + " points");
            collapsingToolbar.setTitle(mRedeemDataModel.getTitle());
            mTvDescription.setText(mRedeemDataModel.getDescription());
            /**
             * Header image: cached bitmap, or loaded at screen width
             */
            String imageURL = mRedeemDataModel.getImage();
            // A cached bitmap is shown at once; otherwise the image is fetched through AQuery with
            // the screen width in pixels as the target width, e.g. 1080 on a 1080-pixel-wide
            // screen.
            Bitmap bitmap = aq.getCachedImage(imageURL);
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int w = dm.widthPixels;
            if (bitmap != null) {
                aq.id(mIvHeaderImage).image(bitmap);
            } else {
                // The callback only defers to AQuery's default handling, which places the bitmap
                // into the header view.
                BitmapAjaxCallback callback = new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        super.callback(url, iv, bm, status);
                    }
                };
                aq.id(mIvHeaderImage).image(imageURL, false, true, w, -1, callback);
            }
            mIvHeaderImage.setOnClickListener(this);
        }

    }

    private void setTheme() {
        // The points label swaps the two colors, drawing bar-colored text on a text-colored
        // background.
        mTvPoints.setTextColor(mBgColor);
        mTvPoints.setBackgroundColor(mTxtColor);
        mToolbar.setTitleTextColor(mTxtColor);
        collapsingToolbar.setCollapsedTitleTextColor(mTxtColor);
        collapsingToolbar.setBackgroundColor(mBgColor);
        collapsingToolbar.setContentScrimColor(mBgColor);
        rootView.findViewById(R.id.redeem_detail_top_bg).setBackgroundColor(mBgColor);
        // The button's selector drawable is built from the same bar color, read again from the
        // activity.
        mBtnRedeem.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnRedeem.setTextColor(mActivity.getHomeTobBarTextColor());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.redeem_detail_top_bg:
                // Opens the photo viewer with the reward model plus its title and description as
                // "heading" and "content".
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER", mRedeemDataModel);
                bundle.putString("heading", mRedeemDataModel.getTitle());
                bundle.putString("content", mRedeemDataModel.getDescription());
                intent.putExtras(bundle);
                intent.setClass(mActivity, PhotoViewerFragment.class);
                startActivity(intent);
                break;

            case R.id.redeem_detail_btn:

                // The balance is a static field of WalletDashboardFragment. Zero gets its own
                // message before the cost comparison is made.
                if (WalletDashboardFragment.userPoints == 0) {
                    String msg = ResourceUtil.getString(R.string.error_msg_less_points_zero);
                    SnackBarUtil.createSmallSnack(rootView, msg);
                } else if (Integer.valueOf(mRedeemDataModel.getRedemption_points()) > WalletDashboardFragment.userPoints) {
                    String msg = ResourceUtil.getString(R.string.error_msg_less_points_redeem).replace("XXXX", String.valueOf(WalletDashboardFragment.userPoints));
                    SnackBarUtil.createSmallSnack(rootView, msg);
                } else {
                    boolean isConnected = Utility.isOnline(mActivity);
                    if (isConnected) {

                        // A reward with catalog items goes straight to checkout, labelled with the
                        // tab's custom name; homeTabData must be set for this. Otherwise the
                        // location-based flow starts.
                        if(mRedeemDataModel.getRewardItems().size()>0)
                        {
                            CatalogController.openCheckoutFromRewardList(mActivity,mRedeemDataModel.getRewardItems(),
                                    homeTabData.getTab_custom_name());
                            Log.d(TAG, "onClick: REDEEM SIZE> 0"+mRedeemDataModel.getRewardItems().size());
                        }
                        else
                        {
                            Log.d(TAG, "onClick: REDEEM SIZE =1");
                            // Asks for location access with custom text and buttons. Agreeing
                            // leads to the nearby-enabled check; declining leads to an outlet list
                            // without nearby.
                            UserLocationManager.getInstance().updateLocationWithCustomMessage(mActivity, true,
                                    ResourceUtil.getString(R.string.location_access_dialog_wallet),
                                    ResourceUtil.getString(R.string.btn_label_yeah_sure),
                                    ResourceUtil.getString(R.string.btn_label_no_nearby),
                                    new IAlertCallbackDialog() {
                                        @Override
                                        public void onOkClicked() {
                                            // If the provider is on and a last known location
                                            // exists, the picker opens with nearby enabled right
                                            // away.
                                            if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity)) {
                                                showLocationSelectionDialog(true);
                                                Log.d(TAG, "onOkClicked: REDEEM LOC ON");
                                            }
                                            else {
                                                Log.d(TAG, "onOkClicked: REDEEM LOCOFF Loader Actv>>>");
                                                // Otherwise a loader is shown and the check is
                                                // repeated after 5000 ms, giving the provider time
                                                // to obtain a location.
                                                final SnapProgressLoader dialog = new SnapProgressLoader(mActivity, "", null, false);
                                                dialog.show(mActivity.getFragmentManager(), "loader");
                                                rootView.getHandler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        // Nothing is shown once this screen has gone with its
                                                        // activity, as on rotation; redeem is tapped again.
                                                        if (!isAdded()) {
                                                            return;
                                                        }
                                                        // The second check decides whether the picker opens
                                                        // with or without nearby; a failed check also shows
                                                        // a toast.
                                                        if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity)) {

                                                            // dismissAllowingStateLoss lets the loader close
                                                            // even if the activity's state has been saved during
                                                            // the delay.
                                                            dialog.dismissAllowingStateLoss();
                                                            showLocationSelectionDialog(true);
                                                        }
                                                        else {
                                                            ToastUtil.showSmallToast(mActivity, ResourceUtil.getString(R.string.toast_location_not_detected));
                                                            dialog.dismissAllowingStateLoss();
                                                            showLocationSelectionDialog(false);
                                                        }
                                                    }
                                                }, 5000);
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked() {
                                            // With location declined, the picker still opens, but
                                            // without nearby.
                                            showLocationSelectionDialog(false);
                                            Log.d(TAG, "onCancelClicked: REDEEM LOC DENIED");
                                        }
                                    });
                        }


                    } else {
                        SnackBarUtil.createBigSnack(rootView, ResourceUtil.getString(R.string.msg_no_network));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationSelected(Object selectedLocation) {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
        LocationDataModel location = (LocationDataModel) selectedLocation;
        boolean isConnected = Utility.isOnline(mActivity);
        if (isConnected) {
            mLocationName = location.getName() + ", " + location.getBranch();
            // The fan id is read from the app's private preferences and defaults to an empty
            // string when absent.
            SharedPreferences prefs = mActivity.getApplicationContext().getSharedPreferences(AppConstants.APP_PREFS,
                    Context.MODE_PRIVATE);
            sfCallback callback = new sfCallback() {
                // Wraps the response body in a message with what = -1 and "RESULT", refreshes the
                // wallet points, records an analytics event with the result and reward id, and
                // then hands the message to sHandler.
                public void onSuccess(Object data) {
                    String result = data.toString();
                    if (sHandler != null) {
                        Message msg = new Message();
                        if (result == null) {
                            msg.what = 0;
                        } else {
                            msg.what = -1;
                            Bundle bundle = new Bundle();
                            bundle.putString("RESULT", result);
                            msg.setData(bundle);
                        }
                        // Points are refreshed whatever status the response carries, so the
                        // balance follows the server.
                        WalletController.updatePoints(mActivity);
                        Map<String, String> extraData = new HashMap<>();
                        extraData.put("result", result);
                        extraData.put("reward_id", mRedeemDataModel.getId());
                        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Earn Points", extraData);
                        sHandler.sendMessage(msg);
                    }
                }

                // A failed request only shows a snackbar; there is no retry.
                public void onFailure(Object result) {
                    SnackBarUtil.createSmallSnack(rootView, ResourceUtil.getString(R.string.network_msg_error));
                }
            };
            // The query carries the fan id, the app id, this reward's id and the chosen outlet's
            // id.
            String url = "https://api.appbuilder.example/rewards/redeem_reward.json?fan_id="
                    + prefs.getString("PREFS_FAN_ID", "") + "&mobapp_id=" + AppConstants.getAppId()
                    + "&reward_id=" + mRedeemDataModel.getId() + "&location_id=" + location.getId();
            MyGalneVelApplication.doGET(mActivity, url, callback, null);
        } else {
            SnackBarUtil.createSmallSnack(rootView, ResourceUtil.getString(R.string.msg_no_network));
        }
    }

    /**
     * A confirmation alert comes first; only its OK opens the picker, which lists all of the app's
     * outlets and passes isNearByEnabled through.
     */
    private void showLocationSelectionDialog(final boolean isNearByEnabled) {
        Utility.showOKDialogWithCallback(mActivity, ResourceUtil.getString(R.string.alert_spend_loyalty_location), new IAlertCallbackDialog() {
            @Override
            public void onOkClicked() {
                // Any open picker is dismissed first, so two pickers never stack.
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                    dialog = null;
                }
                dialog = new WalletLocationsDialog(WalletRedeemDetailsFragment.this, Utility.getAllAppOutletLocations(mActivity), isNearByEnabled);
                dialog.show(mActivity.getFragmentManager(), "loc_dialog");
            }

            @Override
            public void onCancelClicked() {
            }
        });
    }

    /**
     * Created when the fragment is constructed, so messages are handled on that thread's looper.
     * Only what == -1 is acted on; every message is reported as handled.
     */
    private Handler sHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message resultMessage) {

            if (resultMessage.what == -1) {
                String pointsResult = resultMessage.getData().getString("RESULT");
                try {
                    // Expects an object under "result" with "status", where "1" means success. A
                    // successful response also carries "redeem_id", "reward.title" and an optional
                    // "bar_code".
                    JSONObject result = new JSONObject(pointsResult).getJSONObject("result");
                    String status = result.getString("status");
                    if (status != null && status.equals("1")) {
                        Message msg = new Message();
                        // The activity's handler receives arg1 =
                        // ACTION_OPEN_SECTION_CHILD_FRAGMENT and a bundle naming the congrats
                        // screen's class, which it opens as a child section.
                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                        Bundle bundle = new Bundle();
                        // optString yields an empty string when "bar_code" is absent, so rewards
                        // without a bar code still reach the congrats screen.
                        barCode = result.optString("bar_code");
                        bundle.putString("REWARD_ID", result.getString("redeem_id"));
                        bundle.putString("OFFER_TITLE", result.getJSONObject("reward").getString("title"));
                        bundle.putString("BAR_CODE", result.optString("bar_code"));
                        bundle.putString("LOCATION_NAME", mLocationName);
                        bundle.putString("PROPERTY_FRAGMENT_NAME", SpendLoyaltyCongratsActivity.class.getName());
                        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                        msg.obj = bundle;
                        mActivity.mHandler.sendMessage(msg);
                    } else {
                        // The server's message is shown in a dialog titled with the tab name, and
                        // this screen is popped from the back stack.
                        String message = result.getString("message");
                        Utility.showDialog(mActivity, homeTabData.getTab_custom_name(), message);
                        mActivity.getSupportFragmentManager().popBackStack();
                    }
                } catch (JSONException e) {
                    // Malformed or incomplete JSON is only logged, so the user sees nothing
                    // further.
                    e.printStackTrace();
                }
            }
            return true;
        }
    });
}
