/*
 * Binds location rows in a RecyclerView, showing each location's name and branch. A row slides in
 * from the left the first time its position is reached going down the list. A tap on the row item
 * passes that location to the LocationSelectionListener.
 */
package com.galnevel.sections.wallet.util;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.R;
import com.galnevel.datamodel.entities.LocationDataModel;

import java.util.ArrayList;

public class WalletLocationsAdapter extends RecyclerView.Adapter<WalletLocationsAdapter.BaseViewHolder> {
    private ArrayList<LocationDataModel> mLocations;
    private LocationSelectionListener mListener;
    /**
     * Highest position animated so far. It starts at -1 so that position 0 animates on first bind.
     */
    private int lastPosition = -1;
    private Context mContext;

    public WalletLocationsAdapter(Context ctx, ArrayList<LocationDataModel> mData, LocationSelectionListener listenr) {
        // The caller's list is held by reference, so counts and binds follow later changes to it
        // once the adapter is notified.
        this.mLocations = mData;
        this.mListener = listenr;
        this.mContext = ctx;

    }

    @Override
    public WalletLocationsAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_location, parent, false);
        BaseViewHolder vh = new BaseViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.mTitle.setText(mLocations.get(position).getName());
        holder.mBranchLabel.setText(mLocations.get(position).getBranch());

        setAnimation(holder.container, position);
    }

    @Override
    public int getItemCount() {
        return mLocations.size();
    }

    /**
     * Binding positions 0 through 5 animates each one and leaves lastPosition at 5. Scrolling back
     * to 2 binds without animation, and position 6 animates next.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTitle, mBranchLabel;
        private RelativeLayout mRowItem;
        private CardView container;


        public BaseViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.row_wallet_loc_name);
            mBranchLabel = (TextView) itemView.findViewById(R.id.row_wallet_loc_branch);

            mRowItem = (RelativeLayout) itemView.findViewById(R.id.row_wallet_loc);
            container = (CardView) itemView.findViewById(R.id.row_wallet_contnr);


            mRowItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.row_wallet_loc: {
                    // getAdapterPosition maps the tap to the item now at this row, even after rows
                    // have shifted since binding.
                    mListener.onLocationSelected(mLocations.get(getAdapterPosition()));
                }
                break;
                default:
                    break;
            }
        }
    }
}
