/*
 * Shows one tab of the wallet points history as a pull-to-refresh list for the tab type given at
 * construction. Fetches are started through WalletController, and the results come back as local
 * broadcasts. The receiver handles only broadcasts for its own tab, then copies the controller's
 * list for that tab into historyList and the adapter. mDoAllowHistoryCallAgain gates the
 * scroll-to-end fetch: it is closed when a fetch starts or the server reports no more data, and
 * reopened on completion, on error, on view creation and on resume. The receiver is registered
 * only between onStart and onStop, so onResume re-reads the cached list to pick up anything that
 * arrived while it was away.
 */
package com.galnevel.sections.wallet.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.WalletHistoryDataModel;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnackBarUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WalletHistoryListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Tab key ("all", "added", "used" or "unused" when built by WalletHistoryMainFragment). It
     * must match the request type carried by broadcasts, and it selects the controller's cached
     * list and counter.
     */
    private String TAB_TYPE;
    private HolderActivity mActivity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private WalletHistoryAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private String fanId;
    /**
     * Set to true by a user pull and cleared every time the spinner is hidden.
     */
    private boolean isRefreshed;
    /**
     * After the first resetData the adapter holds this very list, not a copy, so clearing and
     * refilling it is what changes the visible rows.
     */
    private final List<WalletHistoryDataModel> historyList = new ArrayList<>();
    /**
     * When true, reaching the last row starts another fetch. The receiver closes it while a fetch
     * is running and after a no-more-data reply.
     */
    private boolean mDoAllowHistoryCallAgain = true;

    /**
     * Used when the framework re-creates the fragment; TAB_TYPE is then restored from the
     * arguments in onCreate.
     */
    public WalletHistoryListFragment() {
    }

    /**
     * Puts the tab type into the arguments bundle under "TAB_TYPE" as well as the field, because
     * onCreate reads it back from there.
     */
    public WalletHistoryListFragment(String TAB_TYPE) {
        this.TAB_TYPE = TAB_TYPE;
        Bundle arguments = new Bundle();
        arguments.putString("TAB_TYPE", TAB_TYPE);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Activity activity) {
        // Casts the host, so attaching to an activity that is not a HolderActivity throws
        // ClassCastException. The colours, preferences and controller calls in this class all use
        // this reference.
        mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab type is kept in the arguments, so a fragment re-created after rotation or a
        // restore has it too.
        TAB_TYPE = getArguments().getString("TAB_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is a BaseFragment field. Snackbars and the no-data view below use it as well.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_history_list, null);
        fanId = mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE).getString("PREFS_FAN_ID", "");
        initView(rootView);
        // The gate is reopened and a fetch is started on every view creation. initView has already
        // asked for the spinner, and the fetch broadcasts hide it again.
        mDoAllowHistoryCallAgain = true;
        fetchHistoryData();
        return rootView;
    }

    @Override
    public void onResume() {
        // onStart has already re-attached the adapter by this point. Redrawing from the
        // controller's cache covers results that were broadcast while the receiver was
        // unregistered.
        mDoAllowHistoryCallAgain = true;
        refreshData();
        super.onResume();
    }

    private void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.wallet_history_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner uses the top-bar colours swapped: its background takes the bar text colour
        // and its arrow takes the bar background colour.
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(mActivity.getHomeTobBarTextColor());
        swipeRefreshLayout.setColorSchemeColors(mActivity.getHomeTobBarBGColor());
        setSwipeBusy(true);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.wallet_history_recycler);
        resetRecyclerView();
    }

    private void resetRecyclerView() {
        // This decoration draws nothing itself. On each draw it sets the RecyclerView's own
        // padding to 16 on the left and right and 8 on top, in raw pixels.
        RecyclerView.ItemDecoration decor = new RecyclerView.ItemDecoration() {
            int left = 16;
            int right = 16;
            int top = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(left, top, right, 0);
            }
        };

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty. Rows appear only once resetData is called with the cached or
        // fetched list.
        mAdapter = new WalletHistoryAdapter(new ArrayList<WalletHistoryDataModel>());

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(decor);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 20 rows, a last fully visible position of 19 equals getItemCount() - 1 =
                // 19, so a fetch starts. The START broadcast then closes the gate, so later scroll
                // events do not repeat the fetch. On an empty list both sides are -1, so the
                // condition holds there too.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == mAdapter.getItemCount() - 1 && mDoAllowHistoryCallAgain) {
                    fetchHistoryData();
                }
            }
        });
    }

    /**
     * Set swipe refresh visibility state.
     *
     * @param status boolean type status.
     */
    private void setSwipeBusy(boolean status) {
        // Showing the spinner is posted to the view's queue, so it runs after the current pass.
        // Hiding it happens at once and also clears isRefreshed.
        if (status)
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        else {
            swipeRefreshLayout.setRefreshing(false);
            isRefreshed = false;
        }
    }


    /**
     * SwipeRefreshLayout listener callback.
     */
    @Override
    public void onRefresh() {
        // Marks the fetch as user-started. setSwipeBusy(false) clears the mark again when any
        // outcome hides the spinner.
        isRefreshed = true;
        fetchHistoryData();
    }

    /**
     * When offline, this hides the spinner, shows the no-network snackbar, sends no request and
     * leaves the gate unchanged. When online, it only asks the controller to fetch; the outcome
     * arrives later through the receiver.
     */
    public void fetchHistoryData() {
        if (!Utility.isOnline(mActivity)) {
            setSwipeBusy(false);
            isRefreshed = false;
            SnackBarUtil.createBigSnack(rootView, R.string.msg_no_network);
        } else {
            WalletController.fetchPointsHistory(mActivity, TAB_TYPE, true);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * BroadCast receiver.
     */
    private BroadcastReceiver updatePointsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every list fragment listens for the same actions, so a broadcast is handled only
            // when its request type equals this tab, ignoring case. A broadcast with no request
            // type, including "sync_points_ok", is dropped.
            String requestType = intent.getStringExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE");
            if (requestType != null && requestType.equalsIgnoreCase(TAB_TYPE)) {
                String action = intent.getAction();
                String message = intent.getStringExtra("message");
                switch (action) {
                    // Full success replaces the rows with the controller's list for the tab. The
                    // no-data view is shown or hidden by emptiness, and the gate is reopened for
                    // the next page.
                    case "BCAST_POINTS_HISTORY_FETCH_COMPLETE":
                        setSwipeBusy(false);
                        mDoAllowHistoryCallAgain = true;
                        historyList.clear();
                        historyList.addAll(WalletController.getHistoryList(requestType));
                        mAdapter.resetData(historyList);
                        showNoDataView(historyList.size() == 0);
                        break;
                    // The gate stays closed, so scrolling to the end stops requesting more pages.
                    // The list is reloaded only when it held at most one row, and the no-data view
                    // is only ever shown here, never hidden.
                    case "BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA":
                        setSwipeBusy(false);
                        mDoAllowHistoryCallAgain = false;
                        if (historyList.size() <= 1) {
                            historyList.clear();
                            historyList.addAll(WalletController.getHistoryList(requestType));
                            mAdapter.resetData(historyList);
                        }
                        if (historyList.size() == 0) {
                            showNoDataView(true);
                        }
                        break;
                    // An error keeps the current rows and reopens the gate, so the next scroll to
                    // the end retries the fetch.
                    case "BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR":
                        setSwipeBusy(false);
                        SnackBarUtil.createSmallSnack(rootView, R.string.msg_error_refresh_failed);
                        mDoAllowHistoryCallAgain = true;
                        break;
                    // Closes the gate until one of the outcome broadcasts arrives. When the
                    // controller's counter for this tab is above 1, a "Loading more" snackbar is
                    // shown as well as the spinner.
                    case "BCAST_POINTS_HISTORY_FETCH_START":
                        setSwipeBusy(true);
                        mDoAllowHistoryCallAgain = false;
                        if (WalletController.getCounter(TAB_TYPE) > 1) {
                            SnackBarUtil.createSmallSnack(rootView, "Loading more items...");
                        }
                        break;
                    // Asks the controller to refresh the history and closes the gate. The
                    // refresh's own broadcasts reopen it.
                    case "sync_points_ok":
                        WalletController.refreshHistory(mActivity, true);
                        mDoAllowHistoryCallAgain = false;
                        break;
                }
            }
        }

    };


    @Override
    public void onStart() {
        // These five actions are exactly the cases the receiver handles. Registration here must
        // stay paired with the unregister in onStop.
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points_ok");
        filter.addAction("BCAST_POINTS_HISTORY_FETCH_COMPLETE");
        filter.addAction("BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR");
        filter.addAction("BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA");
        filter.addAction("BCAST_POINTS_HISTORY_FETCH_START");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(updatePointsReceiver, filter);

        // Gives the adapter the activity again for row colours and dialogs, and re-attaches it to
        // the RecyclerView; onStop removes both.
        mAdapter.setActivity(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        super.onStart();
    }


    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(updatePointsReceiver);
        mAdapter.setActivity(null);
        mRecyclerView.setAdapter(null);
        super.onStop();
    }

    /**
     * Rebuilds the rows from the controller's cache without a network call. The no-data view is
     * left as it is.
     */
    private void refreshData() {
        historyList.clear();
        historyList.addAll(WalletController.getHistoryList(TAB_TYPE));
        mAdapter.resetData(historyList);
    }

    private static class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.HistoryItemHolder> {

        private HolderActivity activity;
        /**
         * Pattern passed to Utility.convertDate for each row's creation time.
         */
        private String DATE_FORMAT = "dd MMM, yyyy - hh:mm a";


        private List<WalletHistoryDataModel> mHistoryList = new ArrayList<>();

        public WalletHistoryAdapter(List<WalletHistoryDataModel> historyList) {
            // Copies the initial items; resetData later swaps in the caller's list itself.
            if (historyList != null) mHistoryList.addAll(historyList);
        }

        public void setActivity(HolderActivity mActivity) {
            activity = mActivity;
        }

        public void resetData(List<WalletHistoryDataModel> historyList) {
            // Keeps the passed list by reference, so later changes to it show on the next notify.
            mHistoryList = historyList;
            notifyDataSetChanged();
        }

        @Override
        public HistoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_points_history, parent, false);
            HistoryItemHolder holder = new HistoryItemHolder(v);
            // Colours are applied only when an activity is set. Because holders are reused, the
            // colours chosen at creation stay with that holder.
            if (activity != null) {
                holder.mTvLabel.setTextColor(activity.getHomeTobBarTextColor());
                holder.mTvDesc.setTextColor(activity.getHomeTobBarTextColor());
                holder.mTvPoints.setTextColor(activity.getHomeTobBarTextColor());
                holder.mRlTopBg.setBackgroundColor(activity.getHomeTobBarBGColor());
                holder.cancel.setColorFilter(activity.getHomeTobBarTextColor(), PorterDuff.Mode.SRC_ATOP);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(HistoryItemHolder holder, int position) {
            WalletHistoryDataModel model = mHistoryList.get(position);
            // getCreated() is joined with "" to get the String that convertDate takes.
            holder.mTvTime.setText(Utility.convertDate(model.getCreated() + "", DATE_FORMAT));
            holder.mTvLabel.setText(model.getLabel());
            if (!TextUtils.isEmpty(model.getLocation())) {
                holder.mTvLoc.setVisibility(View.VISIBLE);
                holder.mTvLoc.setText(model.getLocation());
            } else
                holder.mTvLoc.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(model.getDescription())) {
                holder.mTvDesc.setVisibility(View.VISIBLE);
                holder.mTvDesc.setText(model.getDescription());
            } else
                holder.mTvDesc.setVisibility(View.GONE);

            // Type 1 shows the points with a leading "+", type 2 shows them as given, and type 3
            // shows the code instead and reveals the cancel icon.
            switch (model.getType()) {
                case 1:
                    holder.cancel.setVisibility(View.GONE);
                    holder.mTvPoints.setText("+" + model.getPoints());
                    break;
                case 2:
                    holder.cancel.setVisibility(View.GONE);
                    holder.mTvPoints.setText(model.getPoints());
                    break;
                case 3:
                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.mTvPoints.setText(model.getCode());
                    break;
            }

            // The row position is stored as a tag on both the container and the cancel icon. The
            // single shared listener reads it back to find the model.
            holder.mLlRowItem.setTag(position);
            holder.cancel.setTag(position);
            holder.mLlRowItem.setOnClickListener(listener);
            holder.cancel.setOnClickListener(listener);
        }

        /**
         * Acts only on type 3 rows whose used value is 0. Tapping the row shares the code together
         * with its points; tapping the cancel icon asks for confirmation. Clicks on any other row
         * do nothing.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletHistoryDataModel model = mHistoryList.get((Integer) v.getTag());
                if (model.getType() == 3 && model.getUsed() == 0)
                    switch (v.getId()) {
                        case R.id.row_pnt_container:
                            Utility.shareGiftCode(model.getCode(), model.getPoints(), activity);
                            break;
                        case R.id.row_pnt_cancel:
                            showCancelConfirmation(model.getCode());
                            break;
                    }
            }
        };


        @Override
        public int getItemCount() {
            return mHistoryList.size();
        }

        public static class HistoryItemHolder extends RecyclerView.ViewHolder {

            private TextView mTvLabel, mTvPoints, mTvLoc, mTvTime, mTvDesc;
            private LinearLayout mLlRowItem;
            private RelativeLayout mRlTopBg;
            private ImageView cancel;
            private ImageView mIcon;

            public HistoryItemHolder(View itemView) {
                super(itemView);
                mTvLabel = (TextView) itemView.findViewById(R.id.row_pnt_hist_status);
                mTvPoints = (TextView) itemView.findViewById(R.id.row_pnt_hist_points);
                mTvLoc = (TextView) itemView.findViewById(R.id.row_pnt_hist_loc);
                mTvTime = (TextView) itemView.findViewById(R.id.row_pnt_hist_time);
                mTvDesc = (TextView) itemView.findViewById(R.id.row_pnt_hist_desc);
                mLlRowItem = (LinearLayout) itemView.findViewById(R.id.row_pnt_container);
                mRlTopBg = (RelativeLayout) itemView.findViewById(R.id.row_pnt_hist_top);
                cancel = (ImageView) itemView.findViewById(R.id.row_pnt_cancel);


            }

        }

        /**
         * On "yes", this posts the code and the app id to the cancel endpoint, asking for a JSON
         * result. The dialog is dismissed once doPOST returns, and the reply is handled in the
         * callback.
         */
        private void showCancelConfirmation(final String code) {
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.app_name))
                    .setMessage("Are you sure you want cancel this code")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sfCallback sfCallback = new sfCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    // A reply is acted on only when result.status is 1 and the
                                    // message is not empty. In that case it shows the message,
                                    // broadcasts "sync_points" and asks the controller to refresh
                                    // the history. Any other reply, and onFailure, does nothing.
                                    JSONObject jsonObject = ((JSONObject) data).optJSONObject("result");
                                    int status;
                                    if (jsonObject != null) {
                                        status = jsonObject.optInt("status", 0);
                                        if (status == 1) {
                                            String message = jsonObject.optString("message", "");
                                            if (!message.isEmpty()) {

                                                Utility.showDialog(activity, activity.getString(R.string.app_name), message);
                                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("sync_points"));
                                                WalletController.refreshHistory(activity, true);
                                            }

                                        }
                                    }


                                }

                                @Override
                                public void onFailure(Object data) {
                                }
                            };

                            ExtraRequestData mRequestData = new ExtraRequestData()
                                    .addParam("mobapp_id", activity.getString(R.string.app_Id))
                                    .addParam("code", code)
                                    .setResultType(ExtraRequestData.ResultType.JSON);
                            MyGalneVelApplication.doPOST(activity, "https://api.rewards-host.example/rewards/cancel_redeem_code.json", sfCallback, mRequestData);

                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }




    /**
     * Does nothing when no view has been created yet.
     */
    private void showNoDataView(boolean status) {
        if (rootView != null) {
            if (status)
                rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
            else
                rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
        }
    }
}
