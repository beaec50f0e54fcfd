/*
 * Shows the confirmation after an offer is redeemed. onCreate reads the offer title, reward id,
 * barcode image URL and location name from the arguments. onCreateView then runs a flip animation
 * on the check mark, fills in the texts and loads the barcode image. The image comes from AQuery's
 * cache when it is there; otherwise it is downloaded at screen width with a progress spinner shown
 * until the callback. Each time the view is built, the redeem time is recorded on the
 * HolderActivity.
 */
package com.galnevel.spendloyalty;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;

/**
 * @purpose  this is used to display congrats fragment.
 */
@TargetApi(11)
public class SpendLoyaltyCongratsActivity extends BaseFragment {
    private View rootLayout;
    private String offerTitle;
    private String rewardID;
    private String barCode;
    private String locationName;
    private AQuery aq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            offerTitle = bundle.getString("OFFER_TITLE");
            rewardID = bundle.getString("REWARD_ID");
            barCode = bundle.getString("BAR_CODE");
            locationName = bundle.getString("LOCATION_NAME");

        }
        // Created in onCreate so that it exists before onCreateView calls initUI.
        aq = new AQuery(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = getLayoutInflater(savedInstanceState).inflate(R.layout.spend_loyalty_congrats_layout, null, false);
        initUI();
        return rootLayout;
    }

    private void initUI() {
        ImageView rightMarkIV = (ImageView) rootLayout.findViewById(R.id.rightMarkIV);
        ObjectAnimator anim = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.flipping_y);
        anim.setTarget(rightMarkIV);
        // The duration is set here, overriding any duration defined in the loaded animator
        // resource.
        anim.setDuration(2000);
        anim.start();
        TextView youHaveRedeemedValueTV = (TextView) rootLayout.findViewById(R.id.youHaveRedeemedValueTV);

        TextView locationNameTV = (TextView) rootLayout.findViewById(R.id.locationNameTV);
        // Missing arguments are not defaulted, so an absent LOCATION_NAME shows as "At null".
        locationNameTV.setText("At " + locationName);

        TextView redeemIDTV = (TextView) rootLayout.findViewById(R.id.redeemIDTV);
        redeemIDTV.setText(rewardID);

        final ImageView barCodeImage = (ImageView) rootLayout.findViewById(R.id.barCodeIV);
        final ProgressBar progressImage = (ProgressBar) rootLayout.findViewById(R.id.progress);

        // The barcode value is used as both the image URL and the cache key.
        if (aq.getCachedImage(barCode) != null) {
            barCodeImage.setImageBitmap(aq.getCachedImage(barCode));
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ((aq.id(barCodeImage).progress(progressImage))).image(barCode, false, true, metrics.widthPixels, -1, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    super.callback(url, iv, bm, status);
                    // Sets the bitmap and hides the spinner after the default handling, so the
                    // spinner goes away whether or not bm arrived.
                    barCodeImage.setImageBitmap(bm);
                    progressImage.setVisibility(View.GONE);

                }
            }.animation(AQuery.FADE_IN));
        }

        youHaveRedeemedValueTV.setText(offerTitle);

        ((HolderActivity) mActivity).setLastTimeOfRedeem(System.currentTimeMillis());
    }
}
