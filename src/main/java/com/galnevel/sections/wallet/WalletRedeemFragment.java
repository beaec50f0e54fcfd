/*
 * Lists the redeemable rewards for one home tab and, when the user picks one, checks the wallet
 * balance before opening the redeem-details screen. The tab data comes from the fragment
 * arguments, and its id is used to load the redemption list from WalletController. The list is
 * shown in a RecyclerView whose adapter is given this fragment as its sfCallback. onSuccess
 * receives the picked item and either shows a snackbar, asks for confirmation through the alert
 * callbacks, or hands the item straight to the host activity's handler.
 */
package com.galnevel.sections.wallet;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.wallet.redeem.WalletRedeemDetailsFragment;
import com.galnevel.sections.wallet.redeem.WalletRedemptionsAdapter;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.IAlertCallbackDialog;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.SnackBarUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;

public class WalletRedeemFragment extends BaseFragment implements sfCallback, IAlertCallbackDialog {

    private HolderActivity mActivity;
    private RecyclerView mRecyclerView;
    private WalletRedemptionsAdapter mAdapter;
    private HomeTabData homeTabData;
    private RelativeLayout parent;
    private LinearLayoutManager layoutManager;
    /**
     * The item picked in onSuccess is kept here so that onOkClicked, which runs later from the
     * confirmation dialog, can still redeem it.
     */
    private SpendLoyaltyGetRedeemsModel model;

    private ArrayList<SpendLoyaltyGetRedeemsModel> spendLoyaltyGetRedeemsModels = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        // The host must be a HolderActivity, or this cast throws; its handler and app settings are
        // used later.
        mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            homeTabData = b.getParcelable("HOME_TAB_DATA");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_redeem, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        parent = (RelativeLayout) view.findViewById(R.id.redeem_parent);
        // homeTabData must already be set from the arguments in onCreate, because its id selects
        // which redemption list is loaded.
        spendLoyaltyGetRedeemsModels = WalletController.getRedeemsList(homeTabData.get_id());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.wallet_redeem_recycler);
        resetRecyclerView();
    }


    /**
     * Builds a vertical list over spendLoyaltyGetRedeemsModels and passes this fragment to the
     * adapter as its callback.
     */
    private void resetRecyclerView() {
        //Add padding decoration
        RecyclerView.ItemDecoration decor = new RecyclerView.ItemDecoration() {
            int left = 16;
            int right = 16;
            int top = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // setPadding takes raw pixels, so the 16/8/16/0 values are not scaled by screen
                // density; this runs on every draw of the list.
                parent.setPadding(left, top, right, 0);
            }
        };
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new WalletRedemptionsAdapter(mActivity, spendLoyaltyGetRedeemsModels, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(decor);
    }

    @Override
    public void onSuccess(Object data) {
        model = (SpendLoyaltyGetRedeemsModel) data;

        // NO ENOUGH POINTS
        if (WalletDashboardFragment.userPoints == 0) {
            String msg = ResourceUtil.getString(R.string.error_msg_less_points_zero);
            SnackBarUtil.createSmallSnack(parent, msg);
        } else if (Integer.valueOf(model.getRedemption_points()) > WalletDashboardFragment.userPoints) {
            String msg = ResourceUtil.getString(R.string.error_msg_less_points_redeem).replace("XXXX", String.valueOf(WalletDashboardFragment.userPoints));
            SnackBarUtil.createSmallSnack(parent, msg);
        } else if (mActivity.mobAppSettingDataModel.isAutoPointDeductionEnabled()) {

            String msg = ResourceUtil.getString(R.string.warning_msg_pts_redeem).replace("XXXX", model.getRedemption_points());
            Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, msg, this, ResourceUtil.getString(R.string.btn_lbl_proceed), null);

        } else {
            beginRedeemProcess(model);
        }
    }

    /**
     * Asks the host activity to open WalletRedeemDetailsFragment as a child screen, passing the
     * tab data and the chosen item in the message's bundle.
     */
    private void beginRedeemProcess(SpendLoyaltyGetRedeemsModel model) {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle b = new Bundle();
        b.putParcelable("HOME_TAB_DATA", homeTabData);
        b.putString("PROPERTY_FRAGMENT_NAME", WalletRedeemDetailsFragment.class.getName());
        b.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", model);
        msg.obj = b;
        mActivity.mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(Object data) {

    }

    @Override
    public void onOkClicked() {
        beginRedeemProcess(model);
    }

    @Override
    public void onCancelClicked() {

    }
}
