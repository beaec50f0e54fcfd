/*
 * Binds each leaderboard entry to a row showing its name, points, rank and photo. Photos come from
 * the AQuery cache when present and are otherwise downloaded, with each holder remembering its
 * current URL so a late download cannot land on a recycled row. The first three positions get a
 * tinted ring and a gold, silver or bronze crown. Every other position hides both and shows a
 * two-line rank label.
 */
package com.galnevel.sections.wallet.leaderboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.widgets.RoundImageView;

import java.util.ArrayList;

public class WalletLeaderboardAdapter extends RecyclerView.Adapter<WalletLeaderboardAdapter.LeaderboardItemHolder> {
    private AQuery aq;
    private HolderActivity mActivity;
    private ArrayList<LeaderBoardDataModel> mList;

    public WalletLeaderboardAdapter(Activity activity, ArrayList<LeaderBoardDataModel> list) {
        mList = list;
        mActivity = (HolderActivity) activity;
        aq = new AQuery(mActivity);
    }

    @Override
    public LeaderboardItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_leaderboard, parent, false);
        LeaderboardItemHolder holder = new LeaderboardItemHolder(v);
        // The ring tint depends only on the activity's top-bar background passed through
        // Utility.getDarkerColor with 0.9, not on the row, so it is set once per holder here
        // rather than on every bind; SRC_ATOP keeps the ring's own shape.
        holder.mImRing.setColorFilter(Utility.getDarkerColor(mActivity.getHomeTobBarBGColor(), 0.9f), PorterDuff.Mode.SRC_ATOP);
        return holder;
    }

    @Override
    public void onBindViewHolder(final LeaderboardItemHolder holder, int position) {
        LeaderBoardDataModel data = mList.get(position);
        // The URL is recorded before any load starts, so the download callback below can tell
        // whether this holder still shows the same entry.
        holder.mImageUrl = data.getImageUrl();
        // A cache hit is shown at once and no request is made.
        Bitmap bitmap = aq.getCachedImage(data.getImageUrl());
        if (bitmap != null) {
            holder.mIcon.setImageBitmap(bitmap);
        } else {
            // The icon's current width is passed as the target width, and the two true flags
            // enable memory and file caching for the download.
            int reqWidth = aq.id(holder.mIcon).getImageView().getWidth();
            aq.id(holder.mIcon).image(data.getImageUrl(), true, true, reqWidth, -1, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // The holder may have been rebound to another row while this image loaded.
                    if (holder.mImageUrl == null || !holder.mImageUrl.equals(url)) {
                        return;
                    }
                    // Default AQuery handling runs first; the lines after it then show the
                    // placeholder logo when no bitmap arrived, or set the downloaded bitmap.
                    super.callback(url, iv, bm, status);
                    if (bm == null) {
                        holder.mIcon.setImageResource(R.drawable.no_image_logo);
                    } else
                        holder.mIcon.setImageBitmap(bm);
                }
            });

        }
        // Points are kept as text and get a suffix, so "120" shows as "120 pts".
        holder.mTvPoints.setText(data.getPoints() + " pts");
        holder.mTvTitle.setText(data.getName());
        // Holders are recycled, so every branch sets the visibility of both the ring and the
        // crown, in both directions. A top-three row reused further down must lose them again.
        switch (position) {
            case 0:
                holder.mImRing.setVisibility(View.VISIBLE);
                holder.mImCrown.setVisibility(View.VISIBLE);
                holder.mImCrown.setImageResource(R.drawable.ic_crown_gold);
                // Integer addition happens before string concatenation, so position 0 gives "1".
                holder.mTvRank.setText(position + 1 + "");
                break;

            case 1:
                holder.mImRing.setVisibility(View.VISIBLE);
                holder.mImCrown.setVisibility(View.VISIBLE);
                holder.mImCrown.setImageResource(R.drawable.ic_crown_silver);
                holder.mTvRank.setText(position + 1 + "");
                break;
            case 2:
                holder.mImRing.setVisibility(View.VISIBLE);
                holder.mImCrown.setVisibility(View.VISIBLE);
                holder.mImCrown.setImageResource(R.drawable.ic_crown_bronze);
                holder.mTvRank.setText(position + 1 + "");
                break;

            default:
                holder.mImRing.setVisibility(View.GONE);
                holder.mImCrown.setVisibility(View.GONE);
                // Beyond the top three the number goes under a label; position 4 shows "Rank" and
                // "5" on two lines.
                holder.mTvRank.setText("Rank\n" + (position + 1));
                break;

        }
    }

    @Override
    public int getItemCount() {
        // mList is held by reference, so the count follows whatever the owner puts in that list.
        // Changes appear only after a notify call.
        return mList.size();
    }

    public class LeaderboardItemHolder extends RecyclerView.ViewHolder {

        private RoundImageView mIcon;
        private ImageView mImRing;
        private ImageView mImCrown;
        private TextView mTvTitle;
        private TextView mTvPoints;
        private TextView mTvRank;
        /**
         * URL of the entry this holder was last bound to; the image callback compares against it
         * before touching the view.
         */
        private String mImageUrl;

        public LeaderboardItemHolder(View itemView) {
            super(itemView);
            mIcon = (RoundImageView) itemView.findViewById(R.id.row_wallet_lb_icon);
            mImRing = (ImageView) itemView.findViewById(R.id.row_wallet_lb_ring);
            mImCrown = (ImageView) itemView.findViewById(R.id.row_wallet_lb_crown);
            mTvTitle = (TextView) itemView.findViewById(R.id.row_wallet_lb_title);
            mTvPoints = (TextView) itemView.findViewById(R.id.row_wallet_lb_pts);
            mTvRank = (TextView) itemView.findViewById(R.id.row_wallet_lb_rank);
        }
    }
}
