/*
 * Shows one punch card and adds punches to it. The punch count on screen comes from getPunches,
 * the larger of the card's server count and the offline row in LOYALTIES, and is cached in
 * mPunches for the grid adapter. A typed code arrives through onClick and a scanned one through
 * onActivityResult; both reach punch, which validates the code and computes the new absolute
 * count. It then posts that count, or stores it offline when there is no connection or the post
 * fails. onPunched writes the count into the card, refreshes the screen and opens the
 * congratulations screen once the count reaches the card's punch total.
 */
package com.galnevel.sections.loyalty;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoyalityDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * One punch card of the loyalty section. The merchant punches it by typing the card's secret code
 * or by letting the customer scan the code's QR; each punch is posted to loyalties_punches with the
 * new count. Without a connection the count is kept in the LOYALTIES table, which HomeFragment
 * posts once the fan is back. A full card goes on to LoyaltyCongratulationsFragment.
 */
@RuntimePermissions
public class LoyaltyPunchCardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-private because LoyaltyCongratulationsFragment clears the same table on redemption.
     */
    static final String LOYALTY_TABLE = "LOYALTIES";
    /**
     * Matched in onActivityResult so that only the scanner's result is treated as a code.
     */
    private static final int REQUEST_SCAN_CODE = 1;

    private HolderActivity mHolder;
    private LoyalityDataModel mCard;
    private HomeTabData homeTabData;
    private int mAppID;
    /**
     * Not used here except to pass it on to the congratulations screen.
     */
    private int mLocationID;
    private View rootLayout;
    private TextView mTvCount;
    private EditText mEtCode;
    private PunchAdapter mAdapter;
    /**
     * The count that PunchAdapter colours cells by. It is changed only in showPunches.
     */
    private int mPunches;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mHolder = (HolderActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            mCard = bundle.getParcelable("LOYALTY_DATA");
            mAppID = bundle.getInt("APP_ID");
            mLocationID = bundle.getInt("LOCATION_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHolder.topbarLayout.setTitle(homeTabData.getTab_custom_name());
        rootLayout = inflater.inflate(R.layout.loyalty_punch_card_fragment, container, false);
        ((TextView) rootLayout.findViewById(R.id.punchCardName)).setText(mCard.getName_of_card());
        ((TextView) rootLayout.findViewById(R.id.punchCardOffer)).setText(mCard.getPromotional_text());
        ((TextView) rootLayout.findViewById(R.id.punchCardValidity))
                .setText(ResourceUtil.getString(R.string.loyalty_valid_thru, mCard.getValid_thru()));
        mTvCount = (TextView) rootLayout.findViewById(R.id.punchCardCount);
        mEtCode = (EditText) rootLayout.findViewById(R.id.punchCardCodeEdit);
        Button punchButton = (Button) rootLayout.findViewById(R.id.punchCardPunchButton);
        Button scanButton = (Button) rootLayout.findViewById(R.id.punchCardScanButton);
        punchButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        punchButton.setBackground(Utility.getGradientDrawableWithFixedSelector(mHolder.getHomeTobBarBGColor()));
        punchButton.setTextColor(mHolder.getHomeTobBarTextColor());
        scanButton.setBackground(Utility.getGradientDrawableWithFixedSelector(mHolder.getHomeTobBarBGColor()));
        scanButton.setTextColor(mHolder.getHomeTobBarTextColor());

        // The adapter must exist before showPunches calls notifyDataSetChanged on it.
        mAdapter = new PunchAdapter();
        ((GridView) rootLayout.findViewById(R.id.punchCardGrid)).setAdapter(mAdapter);
        showPunches();
        return rootLayout;
    }

    /** True when the typed or scanned code is the card's code; case and outer spaces don't count. */
    static boolean isSecretCode(String entered, String secretCode) {
        // For example, entered " abc " matches secretCode "ABC". A null on either side, or a blank
        // card code, gives false for any input, so such a card can't be punched.
        return entered != null && secretCode != null && secretCode.trim().length() > 0
                && entered.trim().equalsIgnoreCase(secretCode.trim());
    }

    /** The card's punches: the server's count, or the one kept on the device while offline if higher. */
    int getPunches() {
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        int offlinePunches = bdPro.getLoyaltyTableManager().retrieveUsedPunchesFromTable(LOYALTY_TABLE, mAppID, mCard.getId());
        // For example, a server count of 3 and an offline count of 5 give 5. An offline count
        // never lowers what the server reported.
        return Math.max(mCard.getRecord_punches(), offlinePunches);
    }

    private void showPunches() {
        mPunches = getPunches();
        // Shows the count against the card's total, for example 5 of 10.
        mTvCount.setText(ResourceUtil.getString(R.string.loyalty_punch_count, mPunches, mCard.getNo_of_punches()));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.punchCardPunchButton:
                punch(mEtCode.getText().toString());
                break;
            case R.id.punchCardScanButton:
                // The generated dispatcher asks for the camera and storage permissions when
                // needed. It calls startQRValidation once they are granted.
                LoyaltyPunchCardFragmentPermissionsDispatcher.startQRValidationWithCheck(this);
                break;
            default:
                break;
        }
    }

    /** Reached through the dispatcher once camera and storage are granted. */
    @NeedsPermission(value = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startQRValidation() {
        // Devices without a camera get a toast instead of the scanner.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_SCAN_CODE);
        } else {
            ToastUtil.showSmallToast(mHolder, R.string.error_hardware_camera);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding, a grant made in the permission dialog would never reach
        // startQRValidation.
        LoyaltyPunchCardFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned QR holds the card's secret code; a cancelled scan does nothing.
        if (requestCode == REQUEST_SCAN_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The scanner returns its decoded text under the "result" extra.
            punch(data.getStringExtra("result"));
        }
    }

    /**
     * Adds one punch for a valid code. A card that is already full only opens the
     * congratulations screen.
     */
    void punch(String code) {
        // Checks the punch code from getSecret_code, not the redemption code.
        if (!isSecretCode(code, mCard.getSecret_code())) {
            ToastUtil.showSmallToast(mHolder, R.string.loyalty_invalid_code);
            return;
        }
        // The count is read fresh, not from mPunches, so an offline row written since the last
        // refresh is included.
        int punches = getPunches();
        // A full card gets no further punch and nothing is posted.
        if (punches >= mCard.getNo_of_punches()) {
            openCongratulations();
            return;
        }
        // For example, 4 of 10 punches gives 5. The server receives this absolute count, not an
        // increment.
        final int newCount = punches + 1;
        // Offline, the punch still counts at once: savePunchOffline stores it and updates the
        // screen.
        if (!Utility.isOnline(mHolder)) {
            savePunchOffline(newCount);
            return;
        }
        String fanId = StorageManager.getInstance().getSharedPrefs(mHolder).getString("PREFS_FAN_ID", null);
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .addParam("fan_id", fanId)
                .addParam("current_no_of_punches", newCount + "")
                .addParam("punchcard_id", mCard.getId() + "");
        MyGalneVelApplication.doPOST(mHolder, "https://api.appbackend.example/loyalities/loyalties_punches.json",
                new sfCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // A reply that arrives after the fragment has left is ignored, so neither
                        // the table nor the screen changes.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject result = new JSONObject(data.toString()).getJSONObject("result");
                            // Any nonzero status counts as success here, while a redemption needs
                            // exactly 1.
                            if (result.optInt("status", 0) != 0) {
                                // The server holds this count now, so an older one kept offline
                                // must not be sent after it.
                                DBProvider bdPro = DBProvider.getDatabaseHandle();
                                bdPro.open();
                                bdPro.getLoyaltyTableManager().deleteUsedPunchesFromTable(LOYALTY_TABLE, mAppID, mCard.getId());
                                onPunched(newCount);
                            } else {
                                // A refused punch is not stored offline and the count stays as it
                                // was. The server's message is shown, or the invalid-code string
                                // when it sends none.
                                ToastUtil.showSmallToast(mHolder, result.optString("message", ResourceUtil.getString(R.string.loyalty_invalid_code)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A reply that can't be read is handled like a failed post, so the
                            // punch is kept offline.
                            savePunchOffline(newCount);
                        }
                    }

                    @Override
                    public void onFailure(Object data) {
                        if (isAdded()) {
                            savePunchOffline(newCount);
                        }
                    }
                }, extraRequestData);
    }

    /**
     * Stores the absolute count under the app id and card id, for HomeFragment to post later. It
     * then moves the screen on as if the post had succeeded.
     */
    private void savePunchOffline(int count) {
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        bdPro.getLoyaltyTableManager().saveUsedPunchesInTable(LOYALTY_TABLE, mAppID, mCard.getId(), count);
        ToastUtil.showSmallToast(mHolder, R.string.loyalty_punch_saved_offline);
        onPunched(count);
    }

    /**
     * Writing the count into mCard makes getPunches return at least this value. For example, 9 of
     * 10 becomes 10 and opens the congratulations screen.
     */
    private void onPunched(int count) {
        mCard.setRecord_punches(count);
        mEtCode.setText("");
        showPunches();
        if (count >= mCard.getNo_of_punches()) {
            openCongratulations();
        }
    }

    /** Replaces this card with the congratulations screen, so Back returns to the card list. */
    private void openCongratulations() {
        // The holder's handler opens the fragment named by PROPERTY_FRAGMENT_NAME with this
        // bundle. The keys match what LoyaltyCongratulationsFragment reads in onCreate.
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putParcelable("LOYALTY_DATA", mCard);
        bundle.putInt("APP_ID", mAppID);
        bundle.putInt("LOCATION_ID", mLocationID);
        bundle.putBoolean("ADD_TO_BACK_STACK", false);
        bundle.putString("PROPERTY_FRAGMENT_NAME", LoyaltyCongratulationsFragment.class.getName());
        msg.obj = bundle;
        mHolder.mHandler.sendMessage(msg);
    }

    /** One cell a punch of the card, numbered from 1; the punched ones are coloured. */
    private class PunchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell for each punch the card needs.
            return mCard.getNo_of_punches();
        }

        @Override
        public Object getItem(int position) {
            // Cells carry no data of their own; only the position is used.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused, and its text and colours are set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mHolder).inflate(R.layout.loyalty_punch_cell, parent, false);
            }
            TextView cell = (TextView) convertView;
            // With mPunches 3, positions 0 to 2 are coloured and labelled 1 to 3.
            boolean punched = position < mPunches;
            cell.setText(String.valueOf(position + 1));
            cell.setBackgroundResource(punched ? R.color.loyalty_punched : R.color.loyalty_unpunched);
            cell.setTextColor(ResourceUtil.getColor(punched ? R.color.loyalty_punched_text : R.color.loyalty_unpunched_text));
            return convertView;
        }
    }
}
