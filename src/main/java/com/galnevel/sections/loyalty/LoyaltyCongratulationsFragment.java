/*
 * Redeems a full punch card. The card, the tab data and the app id come from the arguments that
 * LoyaltyPunchCardFragment.openCongratulations packs under the same keys. A click checks the typed
 * code against the card's redemption code and then checks for a connection; only then is the
 * redemption posted with the fan, card and device ids. When the server reports success, onRedeemed
 * clears the card's offline count in LOYALTIES, sets the card's punches back to zero, shows the
 * message in a dialog and pops the back stack.
 */
package com.galnevel.sections.loyalty;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * Shown for a full punch card: the card's gift, and its redemption. The merchant types the
 * card's redemption code, the redemption is posted to /loyalities/redeem.json, and the card
 * starts again from no punches.
 */
public class LoyaltyCongratulationsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used for the title, colours, toasts, preferences and popping the back
     * stack, so it must be set before onCreateView.
     */
    private HolderActivity mHolder;
    private LoyalityDataModel mCard;
    private HomeTabData homeTabData;
    /**
     * Together with the card id, this is the key of the card's offline punch row in LOYALTIES.
     */
    private int mAppID;
    private EditText mEtCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mHolder = (HolderActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, homeTabData and mCard stay null, and onCreateView reads both with no
        // null check.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            mCard = bundle.getParcelable("LOYALTY_DATA");
            mAppID = bundle.getInt("APP_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHolder.topbarLayout.setTitle(homeTabData.getTab_custom_name());
        View rootLayout = inflater.inflate(R.layout.loyalty_congratulations_fragment, container, false);
        ((TextView) rootLayout.findViewById(R.id.loyaltyCongratsCardName)).setText(mCard.getName_of_card());
        ((TextView) rootLayout.findViewById(R.id.loyaltyCongratsGift)).setText(mCard.getGift_message());
        mEtCode = (EditText) rootLayout.findViewById(R.id.loyaltyRedeemCodeEdit);
        Button redeemButton = (Button) rootLayout.findViewById(R.id.loyaltyRedeemButton);
        redeemButton.setOnClickListener(this);
        redeemButton.setBackground(Utility.getGradientDrawableWithFixedSelector(mHolder.getHomeTobBarBGColor()));
        redeemButton.setTextColor(mHolder.getHomeTobBarTextColor());
        return rootLayout;
    }

    @Override
    public void onClick(View v) {
        String code = mEtCode.getText().toString();
        // The redemption code is a different field from the punch code. Outer spaces and case are
        // ignored, so " ab12 " matches "AB12". A card whose redemption code is blank never
        // matches.
        if (!LoyaltyPunchCardFragment.isSecretCode(code, mCard.getSecret_code_redemption())) {
            ToastUtil.showSmallToast(mHolder, R.string.loyalty_invalid_code);
            return;
        }
        // Unlike a punch, a redemption is never stored offline, so it needs a connection.
        if (!Utility.isOnline(mHolder)) {
            ToastUtil.showSmallToast(mHolder, R.string.internet_not_available);
            return;
        }
        // Null when the preferences hold no fan id; it is sent as it is.
        String fanId = StorageManager.getInstance().getSharedPrefs(mHolder).getString("PREFS_FAN_ID", null);
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .addParam("mobapp_id", AppConstants.getAppId())
                .addParam("fan_id", fanId)
                .addParam("punchcard_id", mCard.getId() + "")
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mHolder))
                .addParam("secret_code", code.trim());
        MyGalneVelApplication.doPOST(mHolder, "https://api.appmaker.example/loyalities/redeem.json", new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                // The reply can arrive after the fragment has left its activity. Returning here
                // keeps it from showing toasts or popping the back stack of a screen that is gone.
                if (!isAdded()) {
                    return;
                }
                try {
                    // The reply must be JSON with a "result" object. A missing object or text that
                    // isn't JSON ends in the catch with the network error toast.
                    JSONObject result = new JSONObject(data.toString()).getJSONObject("result");
                    String message = result.optString("message");
                    // Only a status of exactly 1 counts as redeemed, and a missing status reads as
                    // 0. An empty server message falls back to the loyalty_redeemed string.
                    if (result.optInt("status", 0) == 1) {
                        onRedeemed(message.length() > 0 ? message : ResourceUtil.getString(R.string.loyalty_redeemed));
                    } else {
                        ToastUtil.showSmallToast(mHolder, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showSmallToast(mHolder, R.string.network_msg_error);
                }
            }

            @Override
            public void onFailure(Object data) {
                // A failed request only shows a toast, and the card keeps its punches.
                if (isAdded()) {
                    ToastUtil.showSmallToast(mHolder, R.string.network_msg_error);
                }
            }
        }, extraRequestData);
    }

    /** The card starts again from no punches, and any count kept offline for it is dropped. */
    private void onRedeemed(String message) {
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        // Removing the offline row matters because getPunches takes the larger of the server and
        // offline counts. A stale row would otherwise bring the full count back.
        bdPro.getLoyaltyTableManager().deleteUsedPunchesFromTable(LoyaltyPunchCardFragment.LOYALTY_TABLE, mAppID, mCard.getId());
        // Only this fragment's card object is reset to zero.
        mCard.setRecord_punches(0);
        Utility.showDialog(mHolder, mCard.getName_of_card(), message);
        // The dialog is shown on the holder activity, so it stays up after this fragment is
        // popped.
        mHolder.getSupportFragmentManager().popBackStack();
    }
}
