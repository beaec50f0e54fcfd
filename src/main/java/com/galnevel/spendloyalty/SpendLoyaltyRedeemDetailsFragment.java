package com.galnevel.spendloyalty;

import android.os.Bundle;

import com.galnevel.sections.wallet.WalletDashboardFragment;
import com.galnevel.sections.wallet.redeem.WalletRedeemDetailsFragment;
import com.galnevel.utilities.Utility;

/**
 * A reward of the spend-based loyalty section: the wallet's reward screen, which takes the same
 * arguments (HOME_TAB_DATA, DATA_BUNDLE_REDEEM_DETAILS, and DATE, BAR_CODE, LOCATION_NAME,
 * REDEEM_ID for a reward already redeemed) and redeems through the same redeem_reward request.
 * Only the balance differs: here it is the one the points tab summed, not the wallet dashboard's.
 */
public class SpendLoyaltyRedeemDetailsFragment extends WalletRedeemDetailsFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without the wallet there is no dashboard to set its balance, and the redeem button
        // checks that one.
        WalletDashboardFragment.userPoints = Utility.userPoints;
        super.onCreate(savedInstanceState);
    }
}
