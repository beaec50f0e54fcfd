/*
 * Shows the number of points earned, from the POINTS argument, with two buttons styled from the
 * top-bar colours. Either button reports a tab position through the static iSelectTab listener and
 * then pops the top back-stack entry, returning to the previous screen. Points selects tab 0 and
 * redeem selects tab 1. The listener is static and shared, so it must be assigned before either
 * button is tapped.
 */
package com.galnevel.spendloyalty;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.utilities.Utility;

/**
 * @purpose this is used to show earned points.
 */
public class SpendLoyaltyEarnedPointsLayout extends BaseFragment implements View.OnClickListener {
    private View rootLayout;
    private String points;
    /**
     * Static, so all instances share one listener, and it lasts beyond this fragment.
     */
    public static ISelectTab iSelectTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Kept as a string and shown as is, with no numeric parsing.
            points = bundle.getString("POINTS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = getLayoutInflater(savedInstanceState).inflate(R.layout.spend_loyalty_earned_congrats_layout, null, false);
        initUI();
        return rootLayout;
    }

    private void initUI() {
        TextView earnedValueTV = (TextView) rootLayout.findViewById(R.id.earnedValueTV);
        earnedValueTV.setText(points);
        Button pointsButton = (Button) rootLayout.findViewById(R.id.pointsButton);
        Button redeemButton = (Button) rootLayout.findViewById(R.id.redeemButton);

        pointsButton.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
        // Every corner is rounded by 5. The points button uses a fixed grey, while the redeem
        // button follows the top bar's background and text colours.
        pointsButton.setBackgroundDrawable(Utility.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5, Color.parseColor("#6e6e6e")));
        redeemButton.setBackgroundDrawable(Utility.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5, Color.parseColor("#" + ((HolderActivity) getActivity()).homeTopBarModel.getBackground_color())));
        redeemButton.setTextColor(Color.parseColor("#" + ((HolderActivity) getActivity()).homeTopBarModel.getText_color()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pointsButton:
                iSelectTab.setTabPosition(0);
                // The tab is set before the pop, so the screen underneath is already on the chosen
                // tab when it shows again.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            case R.id.redeemButton:
                iSelectTab.setTabPosition(1);
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
        }
    }

    public interface ISelectTab {
        public void setTabPosition(int position);
    }
}
