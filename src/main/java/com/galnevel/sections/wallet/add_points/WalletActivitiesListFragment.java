/*
 * Shows the list of point-earning activities for one home tab, using a RecyclerView and the nested
 * adapter. The list is loaded once from WalletController with the tab id from the arguments. The
 * adapter keeps its own copy of the rows. It is filled and attached in onStart, then emptied and
 * detached in onStop, so the list is only bound while the fragment is visible. Each row is
 * coloured with the host activity's top-bar colours and has a button that shows or hides its
 * description.
 */
package com.galnevel.sections.wallet.add_points;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.wallet.util.WalletController;

import java.util.ArrayList;

public class WalletActivitiesListFragment extends BaseFragment {
    private ArrayList<ActivityDataModel> activityList = new ArrayList<>();
    private HomeTabData homeTabData;
    private Bundle bundle;
    private WalletPointsActivityAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private HolderActivity mHolderActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HolderActivity; onCreate passes it on to the adapter for row colours.
        this.mHolderActivity = (HolderActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created with no rows; the real rows are added in onStart.
        mAdapter = new WalletPointsActivityAdapter(null, this.mHolderActivity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.frag_wallet_activities_list, container, false);
        initView();
        return this.rootView;
    }

    private void initView() {
        this.bundle = this.getArguments();
        if (this.bundle != null) {
            homeTabData = this.bundle.getParcelable("HOME_TAB_DATA");
            // The list is loaded only when arguments are present; without them activityList stays
            // the empty list created with the field.
            activityList = WalletController.getActivitiesList(this.homeTabData.get_id());
        }
        if (this.mRecyclerView != null) mAdapter.addAll(activityList);
        mRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.wallet_activities_recycler);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        this.mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onStart() {
        // Clearing before addAll replaces the rows instead of appending them, so a stop and
        // restart does not duplicate entries.
        mAdapter.clear();
        mAdapter.addAll(this.activityList);
        mRecyclerView.setAdapter(mAdapter);
        super.onStart();
    }

    @Override
    public void onStop() {
        mAdapter.clear();
        // Detaching the adapter in onStop pairs with setAdapter in onStart.
        mRecyclerView.setAdapter(null);
        super.onStop();
    }

    /**
     * Holds a private copy of the rows, so later changes to the list passed in do not reach the
     * adapter until addAll or clear is called.
     */
    public static class WalletPointsActivityAdapter extends RecyclerView.Adapter<WalletPointsActivityAdapter.ActivityItemHolder> {
        private ArrayList<ActivityDataModel> mActivityDataList;
        private HolderActivity mActivity;

        public WalletPointsActivityAdapter(ArrayList<ActivityDataModel> list, HolderActivity mActivity) {
            this.mActivity = mActivity;
            this.mActivityDataList = new ArrayList<>();
            if (list != null) {
                this.mActivityDataList.addAll(list);
            }
        }

        /**
         * Replaces every row with the given list, and a null list leaves the adapter empty; each
         * call redraws the whole list.
         */
        void addAll(ArrayList<ActivityDataModel> list) {
            mActivityDataList.clear();
            if (list != null) {
                mActivityDataList.addAll(list);
            }
            notifyDataSetChanged();
        }

        public void clear() {
            mActivityDataList.clear();
            notifyDataSetChanged();
        }

        @Override
        public ActivityItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_points_activity, parent, false);
            ActivityItemHolder holder = new ActivityItemHolder(v);
            // Rows are tinted only when an activity is set; otherwise they keep the colours from
            // the layout.
            if (this.mActivity != null) {
                holder.mBg.setBackgroundColor(mActivity.getHomeTobBarBGColor());
                holder.mTvStatus.setTextColor(mActivity.getHomeTobBarTextColor());
                holder.mTvPoints.setTextColor(mActivity.getHomeTobBarTextColor());
                holder.mTvDesc.setTextColor(mActivity.getHomeTobBarTextColor());
                holder.mTvCount.setTextColor(mActivity.getHomeTobBarTextColor());
                holder.mFab.setBackgroundTintList(ColorStateList.valueOf(mActivity.getHomeTobBarBGColor()));

            }

            return holder;
        }

        @Override
        public void onBindViewHolder(ActivityItemHolder holder, int position) {
            final ActivityDataModel activityDataModel = mActivityDataList.get(position);
            // position + 1 is added as numbers first and then turned into a string, so position 0
            // shows "1".
            holder.mTvCount.setText(position + 1 + "");
            holder.mTvDesc.setText(activityDataModel.getName());
            holder.mTvPoints.setText(activityDataModel.getPoints());
        }

        @Override
        public int getItemCount() {
            return mActivityDataList.size();
        }

        /**
         * Affects only rows created after this call, because colours are applied in
         * onCreateViewHolder.
         */
        public void setActivity(HolderActivity mActivity) {
            this.mActivity = mActivity;
        }

        public static class ActivityItemHolder extends RecyclerView.ViewHolder {
            private RelativeLayout mBg;
            private TextView mTvStatus, mTvPoints, mTvDesc, mTvCount, mTvDetails;
            private FloatingActionButton mFab;

            /**
             * Only the count, description and points views are filled in on bind; the status label
             * is only coloured.
             */
            public ActivityItemHolder(View itemView) {
                super(itemView);
                mBg = (RelativeLayout) itemView.findViewById(R.id.row_earn_act_contnr);
                mTvCount = (TextView) itemView.findViewById(R.id.row_earn_act_count);
                mTvStatus = (TextView) itemView.findViewById(R.id.row_earn_act_label);
                mTvPoints = (TextView) itemView.findViewById(R.id.row_earn_act_pts);
                mTvDesc = (TextView) itemView.findViewById(R.id.row_earn_act_desc);
                mTvDetails = (TextView) itemView.findViewById(R.id.row_earn_act_btn);
                mFab = (FloatingActionButton) itemView.findViewById(R.id.row_earn_act_fab);

                mTvDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap on the details button flips the description between shown and
                        // gone.
                        mTvDesc.setVisibility(mTvDesc.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                });
            }
        }
    }
}
