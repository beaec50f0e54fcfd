/*
 * Shows a leaderboard for one interval, passed as REFRESH_TYPE, in a pull-to-refresh list. When
 * the interval is "ALL" it also shows a header with the user's rank, points and photo. View
 * creation runs initView, which calls setHeader for "ALL", then resetRecyclerView, then
 * fetchLeaderBoardData. The fetch POSTs the request, and a successful reply goes to
 * parseLeaderBoardData, which refills the list shared with the adapter, updates the header rank
 * and switches the no-data view. The isLoadedOnce and isRefreshed flags mean a request is sent
 * only on the first load or on a swipe refresh.
 */
package com.galnevel.sections.wallet.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.sections.wallet.WalletDashboardFragment;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnackBarUtil;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;
import com.galnevel.utilities.widgets.RoundImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletLeaderboardListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * The adapter holds this same instance, so parsing clears and refills it in place. Assigning a
     * new list here would leave the adapter showing the old one.
     */
    private ArrayList<LeaderBoardDataModel> leaderBoardDataModelList = new ArrayList<LeaderBoardDataModel>();

    private RecyclerView mRecyclerView;
    private CoordinatorLayout mParent;

    private WalletLeaderboardAdapter mAdapter;
    private HolderActivity mActivity;
    private RelativeLayout mRlHeader;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Set by onRefresh and cleared by setSwipeBusy(false); it chooses between the refresh and load
     * messages.
     */
    private boolean isRefreshed;
    /**
     * Once true, fetchLeaderBoardData sends a request only when isRefreshed is also set.
     */
    private boolean isLoadedOnce;
    private String REFRESH_TYPE;
    private TextView mTvRank;
    private TextView mTvPoints;


    /**
     * The interval is copied into the arguments Bundle, which onCreate reads back.
     */
    public WalletLeaderboardListFragment(String REFRESH_TYPE) {
        this.REFRESH_TYPE = REFRESH_TYPE;
        Bundle arguments = new Bundle();
        arguments.putString("REFRESH_TYPE", REFRESH_TYPE);
        setArguments(arguments);
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, with the arguments
     * restored from the saved Bundle.
     */
    public WalletLeaderboardListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HolderActivity; its top-bar colors are used for theming throughout.
        mActivity = (HolderActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interval is kept in the arguments, so a fragment re-created after rotation or a
        // restore has it too.
        REFRESH_TYPE = getArguments().getString("REFRESH_TYPE");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.frag_leaderboard_list, null);
        initView(rootLayout);
        return rootLayout;
    }

    private RoundImageView mImvUser;
    private HomeTopBarModel homeTopBarModel;

    private void initView(View view) {

        mParent = (CoordinatorLayout) view.findViewById(R.id.leaderboard_parent);
        // Only the "ALL" leaderboard shows the user's own header; for other intervals mTvRank
        // stays null and parsing skips the rank update.
        if (REFRESH_TYPE.equals("ALL")) {
            setHeader(view);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner colors are swapped against the top bar: the spinner background uses the
        // bar's text color and the arrow uses the bar's background.
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(mActivity.getHomeTobBarTextColor());
        swipeRefreshLayout.setColorSchemeColors(mActivity.getHomeTobBarBGColor());

        mRecyclerView = (RecyclerView) view.findViewById(R.id.leaderboard_recycler);
        resetRecyclerView();

        // A view re-created after the first load reaches this call with isLoadedOnce set, so no
        // request is sent; the new adapter shows the list already held in the field.
        fetchLeaderBoardData(REFRESH_TYPE);

    }


    private void setHeader(View view) {
        AQuery aq = new AQuery(getActivity());
        mTvRank = (TextView) view.findViewById(R.id.wallet_lb_my_rank);
        mTvPoints = (TextView) view.findViewById(R.id.wallet_lb_my_pts);
        mImvUser = (RoundImageView) view.findViewById(R.id.wallet_lb_userimg);
        mRlHeader = (RelativeLayout) view.findViewById(R.id.rl_01);
        mRlHeader.setVisibility(View.VISIBLE);
        // Shows the points held in WalletDashboardFragment.userPoints under a "points" label.
        mTvPoints.setText("points\n" + WalletDashboardFragment.userPoints);
        SharedPreferences prefs = mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
        try {
            // The stored "all" style JSON is parsed into the top-bar model. If it is missing or
            // cannot be parsed, homeTopBarModel stays null and the coloring block below is
            // skipped.
            homeTopBarModel = JSONParsingData.getInstance().setHomeTopBarStyle(new JSONObject(prefs.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (homeTopBarModel != null) {
            // The stored color is used as six hex digits without '#'. The "#7E" prefix adds an
            // alpha byte, so "FF0000" becomes "#7EFF0000", a half-transparent version of the top
            // color. Color.parseColor throws on any other form.
            view.findViewById(R.id.wallet_lb_header_btm).setBackgroundColor(Color.parseColor("#7E" + homeTopBarModel.getBackground_color()));
            view.findViewById(R.id.wallet_lb_header_top).setBackgroundColor(Color.parseColor("#" + homeTopBarModel.getBackground_color()));
            view.findViewById(R.id.wallet_lb_vert_div).setBackgroundColor(mActivity.getHomeTobBarTextColor());
            ((TextView)view.findViewById(R.id.wallet_lb_user_name)).setTextColor(mActivity.getHomeTobBarTextColor());
        }

        mTvRank.setTextColor(mActivity.getHomeTobBarTextColor());
        mTvPoints.setTextColor(mActivity.getHomeTobBarTextColor());
        mRlHeader.setBackgroundColor(mActivity.getHomeTobBarBGColor());

        // With no stored photo the default is the empty string, which is still passed on to build
        // the 300x300 thumbnail URL.
        String photo = StorageManager.getInstance().getSharedPrefs(getActivity()).getString("PREFS_FAN_PHOTO", "");
        final String imageURL = Utility.getSquareImageThumbPhotoURL(photo, 300, 300);

        Bitmap bitmap = aq.getCachedImage(imageURL);
        if (bitmap != null) {
            mImvUser.setImageBitmap(Utility.getRoundedCornerBitmap(bitmap));
        } else {
            // Memory caching is off and file caching on, with width 300 and the logo as fallback.
            // The overridden callback does not call super, so it alone sets the image, and only
            // when a bitmap arrived.
            aq.id(mImvUser).image(imageURL, false, true, 300, R.drawable.no_image_logo, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    if (bm != null)
                        iv.setImageBitmap(Utility.getRoundedCornerBitmap(bm));
                }
            });
        }
    }


    private void resetRecyclerView() {

        // Each draw sets the RecyclerView's padding to 16 left and right and 8 on top. These are
        // raw pixels, not dp.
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
        mRecyclerView.setHasFixedSize(true);
        // A fresh adapter is built over the shared list each time the view is created, so it shows
        // whatever entries the field already holds.
        mAdapter = new WalletLeaderboardAdapter(mActivity, leaderBoardDataModelList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(decor);
    }


    /**
     * Passing false also clears isRefreshed. Any caller that still needs the flag must read it
     * before the call, as onFailure does.
     */
    private void setSwipeBusy(final boolean status) {
        if (status) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            isRefreshed = false;
        }
    }

    @Override
    public void onRefresh() {
        // Set before fetching so the gate in fetchLeaderBoardData lets a request through even
        // after the first load.
        isRefreshed = true;
        fetchLeaderBoardData(REFRESH_TYPE);
    }

    public void fetchLeaderBoardData(String interval) {
        // When offline, the spinner is stopped, the refresh flag cleared and a snackbar shown; no
        // request is sent.
        if (!Utility.isOnline(mActivity)) {
            setSwipeBusy(false);
            isRefreshed = false;
            SnackBarUtil.createBigSnack(mParent, R.string.msg_no_network);
        } else if (!isLoadedOnce || isRefreshed) {
            // The interval is stored so that later swipe refreshes repeat the same query.
            REFRESH_TYPE = interval;
            setSwipeBusy(true);
            String fanId = mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE).getString("PREFS_FAN_ID","");
            mAdapter.notifyDataSetChanged();
            // Sends the fan id, which is the empty string if none is stored, together with the app
            // id and the interval.
            ExtraRequestData extraRequestData = new ExtraRequestData().addParam("fan_id",fanId).addParam("mobapp_id", AppConstants.getAppId()).addParam("interval", interval);
            extraRequestData.setDoInBackground(true);
            String url = "https://api.appmaker.example/fans/fan_leaderboard.json?";

            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(Object data) {
                    parseLeaderBoardData(data.toString());
                }

                @Override
                public void onFailure(Object data) {
                    // setSwipeBusy(false) clears isRefreshed, so read it first
                    boolean wasRefreshed = isRefreshed;
                    setSwipeBusy(false);
                    if (wasRefreshed) {
                        SnackBarUtil.createSmallSnack(mParent, R.string.msg_error_refresh_failed);
                    } else {
                        SnackBarUtil.createSmallSnack(mParent, R.string.msg_error_fetching_failed);
                    }
                }
            };
            MyGalneVelApplication.doPOST(mActivity, url, callback, extraRequestData);
        }
    }

    public void parseLeaderBoardData(String jsonString) {
        // The list is cleared first, so a reply that fails to parse or has a non-"1" status leaves
        // it empty and the no-data view shows.
        leaderBoardDataModelList.clear();
        JSONObject jsonObj;
        if (jsonString != null) {
            try {
                // Expects an object such as {"result":{"status":"1","rank":"7","data":[...]}}. If
                // "result" is missing, jsonObj is null, the next line throws, and the catch below
                // handles it.
                jsonObj = new JSONObject(jsonString).optJSONObject("result");
                // optString turns a numeric 1 into "1" as well, so the status may arrive as a
                // number or as a string.
                if (jsonObj.optString("status").equals("1")) {
                    if (mTvRank != null) {
                        String userRank = jsonObj.optString("rank");
                        // An empty or missing rank shows as "-" under the label.
                        if (!TextUtils.isEmpty(userRank)) {
                            mTvRank.setText("Rank\n" + userRank);
                        } else {
                            mTvRank.setText("Rank\n" + "-");
                        }
                    }
                    JSONArray jArray = jsonObj.optJSONArray("data");
                    JSONObject jObj;
                    if (jArray != null && jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            // If an entry is not an object, the setters below throw, and the catch
                            // keeps the rows added up to that point.
                            jObj = jArray.optJSONObject(i);
                            LeaderBoardDataModel leaderBoardDataModel = new LeaderBoardDataModel();
                            leaderBoardDataModel.setLeaderId(jObj.optString("id"));
                            leaderBoardDataModel.setName(jObj.optString("name"));
                            leaderBoardDataModel.setPoints(jObj.optString("points"));
                            leaderBoardDataModel.setImageUrl(jObj.optString("photo"));
                            leaderBoardDataModelList.add(leaderBoardDataModel);
                        }
                    }
                } else {
                    // On a non-"1" status the server's message is shown instead of any rows.
                    setSwipeBusy(false);
                    if (mParent != null)
                        SnackBarUtil.createBigSnack(mParent, jsonObj.optString("message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                setSwipeBusy(false);
            }
        }
        // The field is never reassigned, so only its size decides between the rows and the no-data
        // view.
        if (leaderBoardDataModelList != null && leaderBoardDataModelList.size() > 0) {
            showNoDataView(false);
            mAdapter.notifyDataSetChanged();
        } else {
            showNoDataView(true);
            mAdapter.notifyDataSetChanged();
        }
        // isRefreshed is read before the final setSwipeBusy(false) clears it. The error paths
        // above have already cleared it, so they end with "Load Complete".
        if (isRefreshed)
            SnackBarUtil.createSmallSnack(mParent, "Refresh Complete");
        else
            SnackBarUtil.createSmallSnack(mParent, "Load Complete");
        // From here on, a fetch without a swipe refresh sends no request.
        isLoadedOnce = true;
        setSwipeBusy(false);
    }

    private void showNoDataView(boolean status) {
        // rootView is inherited. When it is null, the no-data view is left unchanged.
        if (rootView != null) {

            if (status) {
                rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
            }
        }
    }
}
