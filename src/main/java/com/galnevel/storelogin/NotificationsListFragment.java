/*
 * Shows the user's notifications in a pull-to-refresh RecyclerView. Each time the fragment
 * resumes, and on each refresh while online, it POSTs the app id and group id. It then reads
 * result.status and result.data from the reply, parses data with Gson and replaces the adapter's
 * contents. A placeholder view stands in for the list while the adapter is empty, with a network
 * message when offline. The adapter keeps its own list copy, and its addAll replaces rather than
 * appends.
 */
package com.galnevel.storelogin;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.SnackBarUtil;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = NotificationsListFragment.class.getSimpleName();
    private HolderActivity mActivity;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private NotificationsListAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private boolean hasLoadedOnce;


    @Override
    public void onAttach(Context activity) {
        // The cast throws ClassCastException if the host is not a HolderActivity; mActivity
        // supplies colors, online checks and the adapter's context.
        mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.frag_notification_list, null);
        initView();
        return rootView;
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.notif_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The top bar colors are swapped here: the text color is used for the spinner background
        // and the bar color for the spinner arrow.
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(mActivity.getHomeTobBarTextColor());
        swipeRefreshLayout.setColorSchemeColors(mActivity.getHomeTobBarBGColor());

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.notif_recycler);
        resetRecyclerView();

        // The adapter is still empty at this point, so the placeholder is visible until data
        // arrives.
        showNoDataView(true);
    }

    private void resetRecyclerView() {
        // Each draw pass sets the RecyclerView's padding to 16, 8, 16 and 0 raw pixels; nothing is
        // drawn.
        RecyclerView.ItemDecoration decor = new RecyclerView.ItemDecoration() {
            int left = 16, right = 16, top = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(left, top, right, 0);
            }
        };

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        // Starts empty; fetchData fills it in later through addAll.
        mAdapter = new NotificationsListAdapter(new ArrayList<NotificationDataModel>(), mActivity);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(decor);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The spinner is started by hand here, because no swipe gesture triggered this load.
        if (Utility.isOnline(mActivity)) {
            swipeRefreshLayout.setRefreshing(true);
            fetchData();
        } else {
            showNoDataView((true));
        }
    }

    @Override
    public void onRefresh() {
        if (Utility.isOnline(mActivity)) {
            fetchData();
        } else {
            // Items already shown stay visible offline; the placeholder appears only when there
            // are none.
            if (mAdapter.getItemCount() <= 0) {
                showNoDataView(true);
            }
            swipeRefreshLayout.setRefreshing(false);
            SnackBarUtil.createSmallSnack(rootView, R.string.msg_no_network);
        }
    }

    private void fetchData() {
        StorageManager.getInstance().getSharedPrefs(getActivity()).getString("PREFS_FAN_PHOTO", "");

        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.addParam("mobapp_id", AppConstants.APP_ID);
        extraRequestData.addParam("group_id", "1");

        extraRequestData.setDoInBackground(true);

        final sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                String result = data.toString();
                Log.e(TAG, "fetchNotifications onSuccess: " + result);

                // The anonymous TypeToken subclass keeps the generic type
                // List<NotificationDataModel> so Gson can build typed elements.
                final Type listType = new TypeToken<List<NotificationDataModel>>() {
                }.getType();

                try {
                    JSONObject resultObject = new JSONObject(result).getJSONObject("result");

                    // The status is compared as a string. Any other value, or a missing key,
                    // leaves the list unchanged, while finally still stops the spinner.
                    if (resultObject.optString("status").equals("1")) {
                        String dataString = resultObject.optString("data");

                        // Must run before addAll: showNoDataView acts only while the adapter is
                        // empty. If the new list is itself empty, the placeholder is shown again
                        // after addAll.
                        showNoDataView(false);

                        List<NotificationDataModel> list = (new Gson()).fromJson(dataString, listType);
                        // For a List target Gson builds an ArrayList, which makes the cast hold.
                        // If fromJson returns null, addAll still clears the adapter.
                        mAdapter.addAll((ArrayList<NotificationDataModel>) list);
                        showNoDataView(true);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on parse errors too, so the spinner never stays on after a reply.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Object data) {
                // The failure body must be JSON with a "message" key to produce a snackbar. A null
                // body, a body that is not JSON or a missing key shows nothing.
                swipeRefreshLayout.setRefreshing(false);
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data.toString());
                        SnackBarUtil.createSmallSnack(rootView, object.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };


        // The result is handled only in the callback above; the spinner started by the caller
        // stops in either of its branches.
        MyGalneVelApplication.doPOST(mActivity, "https://api.vendor.example/notifications/getNotificationList.json", callback, extraRequestData);
    }


    /**
     * Acts only while the adapter is empty. For example, status true with three items loaded does
     * nothing, and status false with no items hides the placeholder. When offline, the message
     * text is replaced; when online, the existing text is left as it is.
     */
    private void showNoDataView(boolean status) {
        if (rootView != null && mAdapter.getItemCount() <= 0) {
            if (status) {
                swipeRefreshLayout.setRefreshing(false);
                rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
                if (!Utility.isOnline(mActivity))
                    ((TextView) rootView.findViewById(R.id.no_data_msg)).setText(ResourceUtil.getString(R.string.error_label_pull_connect_network));
            } else {
                rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Notifications List Adapter
     */
    public static class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.NotificationItemHolder> {
        private HolderActivity mActivity;

        private ArrayList<NotificationDataModel> mNotifList;

        /**
         * Copies the given list into a new one, so later changes to the caller's list do not reach
         * the adapter.
         */
        public NotificationsListAdapter(ArrayList<NotificationDataModel> notifList, HolderActivity holderActivity) {
            mActivity = holderActivity;
            mNotifList = new ArrayList<>();
            if (notifList != null)
                mNotifList.addAll(notifList);
        }

        /**
         * Replaces the whole contents rather than appending, then redraws every row.
         */
        void addAll(ArrayList<NotificationDataModel> notifList) {
            mNotifList.clear();
            if (notifList != null)
                mNotifList.addAll(notifList);
            notifyDataSetChanged();
        }

        public void clear() {
            mNotifList.clear();
            notifyDataSetChanged();
        }

        @Override
        public NotificationItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_notification_list, parent, false);

            NotificationItemHolder holder = new NotificationItemHolder(v);

            return holder;
        }


        @Override
        public void onBindViewHolder(NotificationItemHolder holder, int position) {

            final NotificationDataModel data = mNotifList.get(position);

            holder.mTvMsg.setText(data.getMessage());
            holder.mTvTimeStamp.setText(Utility.convertDateRelatively(data.getDatetime(), "dd MMM, yyyy \u2022 hh:mm a"));

        }

        @Override
        public int getItemCount() {
            return mNotifList.size();
        }

        /**
         * Looks up the row's views once, so binding only sets text.
         */
        public static class NotificationItemHolder extends RecyclerView.ViewHolder {
            private TextView mTvMsg, mTvTimeStamp;
            private ImageView mIcon;

            public NotificationItemHolder(View itemView) {
                super(itemView);
                mTvMsg = (TextView) itemView.findViewById(R.id.row_notif_msg);
                mTvTimeStamp = (TextView) itemView.findViewById(R.id.row_notif_time);
                mIcon = (ImageView) itemView.findViewById(R.id.row_notif_ic);
            }
        }
    }
}
