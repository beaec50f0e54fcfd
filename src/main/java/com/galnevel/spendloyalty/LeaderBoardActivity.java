/*
 * Shows a leaderboard screen with four interval tabs (daily, weekly, monthly, all time). Selecting
 * a tab clears the list and posts a request carrying the fan id, app id and interval. The success
 * callback parses the JSON reply into LeaderBoardDataModel rows, which LeaderBoardAdapter
 * displays. Top bar colors and fonts come from a JSON style blob in shared preferences. A
 * per-activity request counter makes sure only the newest request's reply fills the shared list.
 */
package com.galnevel.spendloyalty;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.adapter.LeaderBoardAdapter;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderBoardActivity extends BaseFragmentActivity {

    /**
     * Bundle key under which the selected tab index is saved and restored across recreation.
     */
    private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";

    private TabLayout tabLayout;

    private LeaderBoardAdapter adapter;
    private ArrayList<LeaderBoardDataModel> leaderBoardDataModelList = null;
    private ListView lv_score;
    private TextView tv_points;
    private TextView tv_empty;
    private RelativeLayout rl_01,rl_02;
    private HomeTopBarModel homeTopBarModel;
    private Drawable dottedDrawable;
    /**
     * Incremented once per fetch; each callback captures its own value and compares it against
     * this field to detect stale replies.
     */
    private int leaderBoardRequestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leader_board_activity_layout);

        initView();
    }

    private void initView() {
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_score = (ListView) findViewById(R.id.lv_score);
        RelativeLayout mCustomView = (RelativeLayout) findViewById(R.id.lb_act_navbar);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_points = (TextView) findViewById(R.id.tv_points);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
        rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
        tv_title.setText(getResources().getString(R.string.txt_leader_board));

        SharedPreferences prefs = getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_MULTI_PROCESS);
        try {
        // If the "all" preference is missing or malformed, the parse throws and the catch swallows
        // it. homeTopBarModel then stays null and every styling block below is skipped.
        homeTopBarModel = JSONParsingData.getInstance().setHomeTopBarStyle(new JSONObject(prefs.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(homeTopBarModel!=null){
            Utility.setBottomTextStyles(tv_title, homeTopBarModel.getFont(), homeTopBarModel.getText_color() , homeTopBarModel.getText_size());
            Utility.setBottomTextStyles(tv_points, homeTopBarModel.getFont(), homeTopBarModel.getText_color() , null);
            // Style colors are stored as bare hex digits, so "#" is prepended; for example
            // "FFFFFF" becomes "#FFFFFF" for Color.parseColor.
            iv_back.setColorFilter(Color.parseColor("#"+homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
            mCustomView.setBackgroundColor(Color.parseColor("#"+homeTopBarModel.getBackground_color()));
            tv_points.setBackgroundColor(Color.parseColor("#"+homeTopBarModel.getBackground_color()));
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /*Setting color to dotted drawable*/
            dottedDrawable = getResources().getDrawable(R.drawable.dotted);
        if (homeTopBarModel != null) {
            dottedDrawable.setColorFilter(Color.parseColor("#"+homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
        }
        rl_02.setBackground(dottedDrawable);
        if (homeTopBarModel != null) {
            rl_01.setBackgroundColor(Color.parseColor("#"+homeTopBarModel.getBackground_color()));
        }

        // The list and adapter must exist before setTabs runs, because setTabs immediately fetches
        // data and calls adapter.notifyDataSetChanged.
        leaderBoardDataModelList = new ArrayList<>();
        setUpListView();
        tabLayout = (TabLayout) findViewById(R.id.lb_act_tabs);
        setTabs();
    }

    private void setTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("Daily"));
        tabLayout.addTab(tabLayout.newTab().setText("Weekly"));
        tabLayout.addTab(tabLayout.newTab().setText("Monthly"));
        tabLayout.addTab(tabLayout.newTab().setText("All Time"));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                displayView(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Adding the first tab selects it before the listener is attached, so no onTabSelected
        // fires for it; this explicit call loads the initial daily data.
        displayView(0);

        setTheme();
    }

    private void setTheme() {
        if (homeTopBarModel == null) {
            return;
        }
        // Prefixing "7E" adds an alpha byte for unselected tabs, for example "FFFFFF" becomes
        // "#7EFFFFFF" (126/255, about half opaque). This only parses if the stored text color is
        // six hex digits.
        tabLayout.setTabTextColors(Color.parseColor("#7E"+homeTopBarModel.getText_color()),Color.parseColor("#"+homeTopBarModel.getText_color()));
        tabLayout.setBackgroundColor(Color.parseColor("#"+homeTopBarModel.getBackground_color()));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#"+homeTopBarModel.getText_color()));

        // set filler bg color...
        findViewById(R.id.lb_act_filler).setBackgroundColor(Color.parseColor("#"+homeTopBarModel.getBackground_color()));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Selecting the restored tab fires onTabSelected and starts a fresh fetch. If the restored
        // index is the already-selected tab, only onTabReselected fires, which does nothing.
        if (tabLayout != null
                && savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
            tabLayout.getTabAt(savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM)).select();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the currently selected navigation item index.
        outState.putInt(STATE_SELECTED_NAVIGATION_ITEM,
                tabLayout.getSelectedTabPosition());
    }

    /*init listView with its data  */
    private void setUpListView() {
        // The adapter wraps the same list object that fetch clears and parse appends to, so later
        // changes only need notifyDataSetChanged.
        adapter = new LeaderBoardAdapter(this, R.layout.leader_board_listitem_layout,
                R.id.rl_container, leaderBoardDataModelList);
        lv_score.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps tab position to the interval string sent to the server; any other position sends no
     * request.
     */
    private void displayView(int position) {
        switch (position) {
            case 0:
                fetchLeaderBoardData("DAILY");
                break;
            case 1:
                fetchLeaderBoardData("WEEKLY");
                break;
            case 2:
                fetchLeaderBoardData("MONTHLY");
                break;
            case 3:
                fetchLeaderBoardData("ALL");
                break;
            default:
                break;
        }
    }

    private void fetchLeaderBoardData(String intervalType) {
        // rl_01 is shown only for the all-time interval and hidden for the others.
        if(intervalType.equals("ALL")) {
            rl_01.setVisibility(View.VISIBLE);
        }else{
            rl_01.setVisibility(View.GONE);
        }
        // Old rows are cleared and the adapter notified before the request, so the previous
        // interval's data disappears while the new one loads.
        if (leaderBoardDataModelList != null) {
            leaderBoardDataModelList.clear();
        }
        SharedPreferences prefs = getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_MULTI_PROCESS);
        // Falls back to an empty fan id when none has been stored.
        String Fan_ID = prefs.getString("PREFS_FAN_ID", "");
        adapter.notifyDataSetChanged();
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .addParam("fan_id", Fan_ID)
                .addParam("mobapp_id", AppConstants.getAppId())
                .addParam("interval",intervalType);
        String url = "https://api.loyaltyapp.example/fans/fan_leaderboard.json?";
        // Taking a new sequence number here makes every earlier in-flight request stale.
        final int requestSeq = ++leaderBoardRequestSeq;
        sfCallback sfCallback =  new sfCallback() {
            @Override
            public void onSuccess(Object response) {
                // Drops late replies. For example, tapping Daily (seq 1) then Weekly (seq 2): if
                // the Daily reply arrives after Weekly was sent, 1 != 2 and it is ignored, so the
                // two intervals never mix in one list.
                if (requestSeq != leaderBoardRequestSeq) {
                    return;
                }
                parseLeaderBoardData(response.toString());
            }

            @Override
            public void onFailure(Object errorMessage) {
            }
        };

        MyGalneVelApplication.doPOST(LeaderBoardActivity.this,url,sfCallback,extraRequestData);

    }

    /**
     * Expects {"result":{"status":"1","rank":...,"data":[...]}}. Any other status adds no rows,
     * but the empty-state check below still runs.
     */
    public void parseLeaderBoardData(String response) {
        if (response != null) {
            try {
                // optJSONObject returns null when "result" is absent; the following optString call
                // then throws and lands in the catch.
                JSONObject jsonObj = new JSONObject(response).optJSONObject("result");
                if (jsonObj.optString("status").equals("1")) {
                    // The rank is written even when "data" is empty or missing.
                    tv_points.setText("Your Rank\n" + jsonObj.optString("rank"));
                    JSONArray jArray = jsonObj.optJSONArray("data");
                    if (jArray != null && jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject jObj = jArray.optJSONObject(i);
                            LeaderBoardDataModel leaderBoardDataModel = new LeaderBoardDataModel();
                            leaderBoardDataModel.setLeaderId(jObj.optString("id"));
                            leaderBoardDataModel.setName(jObj.optString("name"));
                            leaderBoardDataModel.setPoints(jObj.optString("points"));
                            leaderBoardDataModel.setImageUrl(jObj.optString("photo"));
                            // Rows are appended, not replaced, relying on fetchLeaderBoardData
                            // having cleared the list. A non-object array entry makes jObj null
                            // and aborts the loop through the catch, keeping the rows added so
                            // far.
                            leaderBoardDataModelList.add(leaderBoardDataModel);

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no rows, only the empty view is shown; the adapter was already notified of the
        // clear during the fetch.
        if (leaderBoardDataModelList != null && leaderBoardDataModelList.size() > 0) {
            tv_empty.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both menu overrides only delegate to the base activity, so menu handling is whatever
     * BaseFragmentActivity provides.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
