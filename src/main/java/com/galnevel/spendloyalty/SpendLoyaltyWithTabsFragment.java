/*
 * Builds the spend-loyalty screen: two views stacked in one FrameLayout, with a TabLayout that
 * shows one and hides the other. The scan button checks for camera and storage permission and
 * opens CaptureActivity. The scanned code is sent to earn points, and on status "1" the holder
 * activity is told to open the points-earned screen. Before that, this instance is registered as
 * that screen's ISelectTab, so it can choose which tab shows on return. onCreate must run before
 * onCreateView, because the view reads the static homeTabData that onCreate sets.
 */
package com.galnevel.spendloyalty;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.net.URLEncoder;

import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

/**
 * The spend-based loyalty section (feature 26 without the wallet): a "Points" tab with the fan's
 * total and history (SpendLoyaltyPointsLayout) and a "Redeem" tab with the rewards
 * (SpendLoyaltyOffersListLayout). A scanned QR earns points; the points-earned screen then picks
 * the tab to come back to.
 */
public class SpendLoyaltyWithTabsFragment extends BaseFragment implements View.OnClickListener,
        SpendLoyaltyEarnedPointsLayout.ISelectTab {

    /** The instance on screen, for the points tab to know whether it may show its error dialog. */
    public static SpendLoyaltyWithTabsFragment spendLoyaltyWithTabsFragment;
    /** The section's tab data; both tab views read it while they are built. */
    public static HomeTabData homeTabData;

    /**
     * The tab indices match the order in which onCreateView adds the two tabs and the two views.
     */
    public static final int TAB_POINTS = 0;
    public static final int TAB_REDEEM = 1;
    /**
     * Checked in onActivityResult; any other request code is ignored there.
     */
    private static final int REQUEST_SCAN = 1;
    /**
     * Checked in onRequestPermissionsResult, so results for other requests do not start the
     * scanner.
     */
    private static final int REQUEST_SCAN_PERMISSIONS = 9;
    private static final String[] SCAN_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Outlives the view: setTabPosition may set it while the view is hidden, and onCreateView
     * selects it when the view is built again.
     */
    public int mSelectedTabIndex = TAB_POINTS;

    private HolderActivity mHolder;
    private TabLayout mTabLayout;
    private View mPointsView, mOffersView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must be a HolderActivity, or this cast throws ClassCastException.
        mHolder = (HolderActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The field is static, so the last created instance's arguments win. With no arguments
            // it keeps the value from an earlier instance.
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        spendLoyaltyWithTabsFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on homeTabData having been set by onCreate of this or an earlier instance.
        mHolder.topbarLayout.setTitle(homeTabData.getTab_custom_name());
        rootView = inflater.inflate(R.layout.spend_loyalty_with_tabs_fragment, container, false);

        // The points view is built first: its request sets Utility.userPoints, which the
        // rewards list checks before a redemption.
        FrameLayout content = (FrameLayout) rootView.findViewById(R.id.spendLoyaltyContent);
        mPointsView = new SpendLoyaltyPointsLayout(mHolder);
        mOffersView = new SpendLoyaltyOffersListLayout(mHolder);
        content.addView(mPointsView);
        content.addView(mOffersView);

        mTabLayout = (TabLayout) rootView.findViewById(R.id.spendLoyaltyTabs);
        // Tabs are added unselected, so that the select() call after the listener is registered
        // reaches onTabSelected and runs showTab. Otherwise both views would stay visible.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.spend_loyalty_tab_points), false);
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.spend_loyalty_tab_redeem), false);
        mTabLayout.setBackgroundColor(mHolder.getHomeTobBarBGColor());
        mTabLayout.setSelectedTabIndicatorColor(mHolder.getHomeTobBarTextColor());
        // An unselected tab's text is the bar's text colour at about half opacity.
        int textColor = mHolder.getHomeTobBarTextColor();
        // Keeps the RGB bits of the text colour and replaces its alpha byte. For example
        // 0xFFFFFFFF becomes 0x7EFFFFFF.
        mTabLayout.setTabTextColors((0x7E << 24) | (textColor & 0xFFFFFF), textColor);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // This selection is what first hides the view of the other tab. Reselecting a tab does
        // nothing, because onTabReselected is empty.
        mTabLayout.getTabAt(mSelectedTabIndex).select();

        Button scanButton = (Button) rootView.findViewById(R.id.spendLoyaltyScanButton);
        scanButton.setOnClickListener(this);
        scanButton.setBackground(Utility.getGradientDrawableWithFixedSelector(mHolder.getHomeTobBarBGColor()));
        scanButton.setTextColor(mHolder.getHomeTobBarTextColor());
        return rootView;
    }

    private void showTab(int position) {
        mSelectedTabIndex = position;
        // GONE rather than INVISIBLE, so the hidden view takes no space in the shared FrameLayout.
        mPointsView.setVisibility(position == TAB_POINTS ? View.VISIBLE : View.GONE);
        mOffersView.setVisibility(position == TAB_REDEEM ? View.VISIBLE : View.GONE);
    }

    /** Called by the points-earned screen before it closes; the tab shows when this view is back. */
    @Override
    public void setTabPosition(int position) {
        // Stored even when the tab cannot be selected now, so onCreateView selects it when the
        // view comes back.
        mSelectedTabIndex = position;
        // mTabLayout is null before the first onCreateView, and isVisible() is false while the
        // points-earned screen covers this one.
        if (mTabLayout != null && isVisible()) {
            mTabLayout.getTabAt(position).select();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared only if the static field still points here, so destroying an older instance does
        // not clear a newer one.
        if (spendLoyaltyWithTabsFragment == this) {
            spendLoyaltyWithTabsFragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both permissions must already be held, or both are requested.
        if (PermissionUtils.hasSelfPermissions(getActivity(), SCAN_PERMISSIONS)) {
            startScanner();
        } else {
            requestPermissions(SCAN_PERMISSIONS, REQUEST_SCAN_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // verifyPermissions needs every result granted. If any is denied, nothing happens and no
        // message is shown.
        if (requestCode == REQUEST_SCAN_PERMISSIONS && PermissionUtils.verifyPermissions(grantResults)) {
            startScanner();
        }
    }

    private void startScanner() {
        // On a device without a camera, a toast is shown and no scanner is started.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_SCAN);
        } else {
            ToastUtil.showSmallToast(mHolder, R.string.error_hardware_camera);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or one that returns no Intent, is ignored.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            earnPoints(data.getStringExtra("result"));
        }
    }

    /** Posts the scanned code; the points it earns are shown on SpendLoyaltyEarnedPointsLayout. */
    private void earnPoints(String qrCode) {
        // getStringExtra returns null when the scanner put no "result" extra.
        if (qrCode == null) {
            return;
        }
        if (!Utility.isOnline(mHolder)) {
            ToastUtil.showSmallToast(mHolder, R.string.internet_not_available);
            return;
        }
        // If no fan id is stored, the request is sent with an empty fan_id.
        String fanId = mHolder.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE).getString("PREFS_FAN_ID", "");
        // The QR text is URL-encoded, so characters such as '&' or '=' in it cannot split the
        // query.
        String url = "https://api.appmaker.example/points/earn_points.json?fan_id=" + fanId
                + "&qr_code=" + URLEncoder.encode(qrCode) + "&mobapp_id=" + AppConstants.getAppId();
        MyGalneVelApplication.doGET(mHolder, url, new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject result = ((JSONObject) data).optJSONObject("result");
                // The response may arrive after the fragment has left its activity. isAdded()
                // stops any dialog or navigation in that case.
                if (result == null || !isAdded()) {
                    return;
                }
                // status is compared as text. A missing status gives "", which takes the failure
                // branch with the server message or "Attempt failed!".
                if (result.optString("status").equals("1")) {
                    // The points are passed on as text, "0" when the field is absent.
                    openEarnedPoints(result.optString("points", "0"));
                } else {
                    Utility.showDialog(mHolder, homeTabData.getTab_custom_name(), result.optString("message", "Attempt failed!"));
                }
            }

            @Override
            public void onFailure(Object data) {
                if (isAdded()) {
                    ToastUtil.showSmallToast(mHolder, R.string.network_msg_error);
                }
            }
        }, new ExtraRequestData().setResultType(ExtraRequestData.ResultType.JSON));
    }

    private void openEarnedPoints(String points) {
        // Set before the message is sent, so the points-earned screen can call setTabPosition on
        // this instance.
        SpendLoyaltyEarnedPointsLayout.iSelectTab = this;
        Message msg = new Message();
        // arg1 selects the action for the holder's handler. The bundle carries POINTS, the tab
        // data and the class name of the screen to open.
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        bundle.putString("POINTS", points);
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putString("PROPERTY_FRAGMENT_NAME", SpendLoyaltyEarnedPointsLayout.class.getName());
        msg.obj = bundle;
        mHolder.mHandler.sendMessage(msg);
    }
}
