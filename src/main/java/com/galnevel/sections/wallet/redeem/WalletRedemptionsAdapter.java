/*
 * Lists redeemable rewards in a RecyclerView, each row showing an image, title and points cost
 * colored with the host activity's top-bar colors. Tapping a row passes that row's model to the
 * callback's onSuccess, and the caller decides what follows. Row images come from AQuery's cache
 * or are fetched at a target width of 300. The URL stored as each image view's tag lets a late
 * load for a recycled row be dropped.
 */
package com.galnevel.sections.wallet.redeem;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;

public class WalletRedemptionsAdapter extends RecyclerView.Adapter<WalletRedemptionsAdapter.RedemptionItemHolder> {

    private ArrayList<SpendLoyaltyGetRedeemsModel> mRedeemList;
    private HolderActivity mActivity;
    private sfCallback mCallBack;
    private AQuery aq;

    public WalletRedemptionsAdapter(HolderActivity activity, ArrayList<SpendLoyaltyGetRedeemsModel> redeemList, sfCallback callBack) {
        mRedeemList = redeemList;
        mActivity = activity;
        mCallBack=callBack;
        aq = new AQuery(mActivity);
    }

    @Override
    public RedemptionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_redeem, parent, false);
        RedemptionItemHolder holder = new RedemptionItemHolder(v);

        // The colors do not depend on position, so they are applied once per created holder rather
        // than on every bind.
        holder.mRlBg.setBackgroundColor(mActivity.getHomeTobBarBGColor());
        holder.mTvPoints.setTextColor(mActivity.getHomeTobBarTextColor());
        // The label swaps the two colors against the row background.
        holder.mTvLbl.setTextColor(mActivity.getHomeTobBarBGColor());
        holder.mTvLbl.setBackgroundColor(mActivity.getHomeTobBarTextColor());
        return holder;
    }

    @Override
    public void onBindViewHolder(final RedemptionItemHolder holder, int position) {
        SpendLoyaltyGetRedeemsModel model = mRedeemList.get(position);
        // The tag is set before any load starts so that the callback can check that the row still
        // wants this URL.
        holder.mBg.setTag(model.getImage());
        holder.mTvPoints.setText(model.getRedemption_points() + " points");
        holder.mTvTitle.setText(model.getTitle());
        Bitmap bitmap = aq.getCachedImage(model.getImage());
        if (bitmap != null) {
            holder.mBg.setImageBitmap(bitmap);
        } else {
            aq.id(holder.mBg).getImageView().getWidth();
            // A target width of 300 is passed to AQuery, and the callback below replaces its
            // default handling.
            aq.id(holder.mBg).image(model.getImage(), true, true, 300, -1, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // If the holder has been rebound to another reward while this fetch was
                    // running, the tag no longer matches and the result is discarded.
                    if (url == null || !url.equals(holder.mBg.getTag())) {
                        return;
                    }
                    super.callback(url, iv, bm, status);
                    if (bm == null || bm.getWidth() < 0) {
                        // A missing bitmap falls back to the splash drawable.
                        holder.mBg.setImageResource(R.drawable.splash);
                    } else {
                        holder.mBg.setImageBitmap(bm);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mRedeemList.size();
    }

    /**
     * An inner class, so its click listener can reach the adapter's list and callback.
     */
    public class RedemptionItemHolder extends RecyclerView.ViewHolder {

        private ImageView mBg;
        private TextView mTvPoints;
        private TextView mTvTitle;
        private TextView mTvLbl;
        private RelativeLayout mRlBg;

        public RedemptionItemHolder(View itemView) {
            super(itemView);
            mBg = (ImageView) itemView.findViewById(R.id.row_wallet_redeem_img);
            mTvPoints = (TextView) itemView.findViewById(R.id.row_wallet_redeem_pts);
            mTvTitle = (TextView) itemView.findViewById(R.id.row_wallet_redeem_title);
            mTvLbl = (TextView) itemView.findViewById(R.id.row_wallet_redeem_lbl);
            mRlBg = (RelativeLayout) itemView.findViewById(R.id.row_wallet_redeem_bg);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current adapter position, so the model passed reflects the
                    // list as it is at tap time rather than at bind time.
                    mCallBack.onSuccess(mRedeemList.get(getAdapterPosition()));
                }
            });
        }
    }
}
