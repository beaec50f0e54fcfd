/*
 * Shows the user's points history and running total. Construction styles the header, wires the
 * leader board tap, and, when online, requests point records over the network. The response
 * reaches sHandler as a message with what set to -1 and the JSON text under "RESULT".
 * handleMessage parses the records, sums their signed points into Utility.userPoints, which the
 * offers list reads for its redeem checks, and binds the rows. Negative point values are shown as
 * redemptions and open a details fragment when tapped, while positive values are shown as earnings
 * and open a dialog. The context must be a HolderActivity.
 */
package com.galnevel.spendloyalty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.customize.CustomizeAdapter;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetPointsModel;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpendLoyaltyPointsLayout extends LinearLayout {

    private Context mContext;
    private View rootLayout;
    private CustomizeAdapter adapter;
    /**
     * Replaced by a new list on each successful response, and read by position in the item click
     * handler.
     */
    private ArrayList<SpendLoyaltyGetPointsModel> spendLoyaltyGetPointsModels = new ArrayList<SpendLoyaltyGetPointsModel>();

    private RelativeLayout rl_leader_board;
    private LinearLayout ll_points;

    public SpendLoyaltyPointsLayout(Context context) {
        super(context);
        initUI(context);
    }

    public SpendLoyaltyPointsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(final Context context) {

        this.mContext = context;

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        rootLayout = mInflater.inflate(R.layout.spend_loyalty_points_layout, this);

        RelativeLayout topLinearLayout = (RelativeLayout) rootLayout.findViewById(R.id.topLinearLayout);
        // View.setBackground only exists from API 16, so older devices use the deprecated
        // setBackgroundDrawable with the same gradient.
        if (Build.VERSION.SDK_INT < 16) {
			topLinearLayout.setBackgroundDrawable(Utility.getGradientDrawableWithSpecificCornerRound(0, 0, 0, 0,Color.parseColor("#" + ((HolderActivity) mContext).homeTopBarModel.getBackground_color())));
		} else {
            topLinearLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0, 0, 0, 0,Color.parseColor("#" + ((HolderActivity) mContext).homeTopBarModel.getBackground_color())));
		}
        
        ll_points = (LinearLayout) rootLayout.findViewById(R.id.ll_points);
        Drawable dottedBackground=getResources().getDrawable(R.drawable.dotted);
        // SRC_ATOP tints only the drawable's opaque pixels, so the dotted pattern takes on the top
        // bar text colour while its transparent gaps stay clear.
        dottedBackground.setColorFilter(Color.parseColor("#" + ((HolderActivity) mContext).homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
        ll_points.setBackground(dottedBackground);
        rl_leader_board = (RelativeLayout) rootLayout.findViewById(R.id.rl_leader_board);
        rl_leader_board.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the constructor's context to start the leader board screen in a new
				// activity.
				Intent intent=new Intent(context,LeaderBoardActivity.class);
				context.startActivity(intent);
			}
		});

        // The request starts from the constructor, so until a response arrives the view shows only
        // the styled header and an empty list.
        getPointsDetails();
    }

    /**
     * Field initializers run after super() but before the constructor body, so this handler exists
     * before getPointsDetails posts to it. A Handler built without a Looper binds to the looper of
     * the thread that constructs the view, so handleMessage runs on that thread.
     */
    public Handler sHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only what == -1 is handled; any other message is consumed with no change to the
            // view.
            if (message.what == -1) {
                // The total restarts at 0 for each response and counts only the records in that
                // response.
                int totalPoints=0;
                Bundle bundle = message.getData();
                String pointsResult = bundle.getString("RESULT");
                try {
                    JSONObject result = new JSONObject(pointsResult);
                    JSONObject result1 = result.getJSONObject("result");
                    String status = result1.getString("status");
                    // Only a status of exactly "1" is treated as success; any other value takes
                    // the message branch.
                    if (status != null && status.equals("1")) {

                        JSONArray dataArray = result1.getJSONArray("data");
                        spendLoyaltyGetPointsModels = new ArrayList<SpendLoyaltyGetPointsModel>();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject currentJson = dataArray.getJSONObject(i);

                            SpendLoyaltyGetPointsModel pointsModel = new SpendLoyaltyGetPointsModel();
                            pointsModel.setId(currentJson.getString("id"));
                            pointsModel.setOrder_id(currentJson.getString("order_id"));
                            pointsModel.setPoint_id(currentJson.getString("point_id"));
                            pointsModel.setReward_id(currentJson.getString("reward_id"));
                            pointsModel.setPoints(currentJson.getString("points"));
                            pointsModel.setCreated(currentJson.getString("created"));
                            pointsModel.setRedeem_id(currentJson.getString("redeem_id"));
                            pointsModel.setBarCode(currentJson.getString("bar_code"));

                            // "Reward" and "Location" are optional. When either is absent, the
                            // corresponding model stays unset, which is why the click handler
                            // checks for a null location.
                            if (currentJson.has("Reward")) {
                                JSONObject rewadsJSON = currentJson.getJSONObject("Reward");

                                SpendLoyaltyGetRedeemsModel rewadsModel = new SpendLoyaltyGetRedeemsModel();
                                rewadsModel.setId(rewadsJSON.getString("id"));
                                rewadsModel.setTitle(rewadsJSON.getString("title"));
                                rewadsModel.setDescription(rewadsJSON.getString("description"));
                                rewadsModel.setImage(rewadsJSON.getString("image"));
                                rewadsModel.setRedemption_points(rewadsJSON.getString("redemption_points"));
                                pointsModel.setRewadsModel(rewadsModel);
                            }

                            if (currentJson.has("Location")) {
                                JSONObject locationJSON = currentJson.getJSONObject("Location");
                                SpendLoyaltyGetPointsModel.Location locationModel = pointsModel.createNewLocation();
                                locationModel.setId(locationJSON.getString("id"));
                                locationModel.setName(locationJSON.getString("name"));
                                locationModel.setBranch(locationJSON.getString("branch"));
                                pointsModel.setLocationModel(locationModel);
                            }
                            // Signed sum: for example, records with "50", "30" and "-40" give a
                            // total of 40.
                            totalPoints = totalPoints + Integer.parseInt(currentJson.getString("points"));

                            spendLoyaltyGetPointsModels.add(pointsModel);
                        }
                    } else {
                        String message1 = result1.getString("message");
                        // The error dialog appears only while the tabs fragment is visible, not
                        // being removed, and on tab 0. The list is emptied only in that case;
                        // otherwise the previous list stays bound.
                        if (SpendLoyaltyWithTabsFragment.spendLoyaltyWithTabsFragment != null && SpendLoyaltyWithTabsFragment.spendLoyaltyWithTabsFragment.isVisible() &&
                                !SpendLoyaltyWithTabsFragment.spendLoyaltyWithTabsFragment.isRemoving() && SpendLoyaltyWithTabsFragment.spendLoyaltyWithTabsFragment.mSelectedTabIndex==0) {
                            Utility.showDialog(mContext, SpendLoyaltyWithTabsFragment.homeTabData.getTab_custom_name(), message1);
                            spendLoyaltyGetPointsModels = new ArrayList<SpendLoyaltyGetPointsModel>();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TextView totalPointsTV =(TextView) rootLayout.findViewById(R.id.totalPointsTV);
                TextView totalPointsTitleTV =(TextView) rootLayout.findViewById(R.id.totalPointsTitleTV);
                totalPointsTitleTV.setTextColor(Color.parseColor('#'+((HolderActivity) mContext).homeTopBarModel.getText_color()));
                totalPointsTV.setTextColor(Color.parseColor('#'+((HolderActivity) mContext).homeTopBarModel.getText_color()));
                totalPointsTitleTV.setBackgroundColor(Color.parseColor('#'+((HolderActivity) mContext).homeTopBarModel.getBackground_color()));
                totalPointsTV.setBackgroundColor(Color.parseColor('#'+((HolderActivity) mContext).homeTopBarModel.getBackground_color()));
                totalPointsTV.setText(totalPoints+"");
                // Shared with the offers list's redeem checks. A non-success response, or one with
                // no records, leaves this at 0, and the offers list then rejects every redeem.
                Utility.userPoints=totalPoints;

                ArrayList<ITypeData> datas = new ArrayList<ITypeData>();
                datas.addAll(spendLoyaltyGetPointsModels);
                final ListView listView = (ListView) rootLayout.findViewById(R.id.listView);

                // The header row reuses the list item's ids: the date column gets a weight of 1 to
                // fill the width, and the status column and divider lines are hidden.
                View v1 = rootLayout.findViewById(R.id.headerView);
                TextView tv1 = (TextView) v1.findViewById(R.id.dateTV);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                tv1.setLayoutParams(layoutParams);

                TextView tv3 = (TextView) v1.findViewById(R.id.statusTV);
                tv3.setVisibility(View.GONE);

                View horizLine1 = (View) v1.findViewById(R.id.horizLine1);
                View horizLine2 = (View) v1.findViewById(R.id.horizLine2);
                horizLine1.setVisibility(View.GONE);
                horizLine2.setVisibility(View.GONE);
                v1.setBackgroundColor(Color.parseColor("#151515"));

                adapter = new CustomizeAdapter(datas, mContext);
                adapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {
                    SpendLoyaltyGetPointsModel obj;

                    @Override
                    public View onViewSet(Context context, CustomizeAdapter.Call call) {
                        LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
                        View convertView = layoutInflater.inflate(R.layout.spend_loyalty_points_list_item, call);
                        return convertView;
                    }

                    @Override
                    public void onSetData(View convertView, ITypeData data, int position) {
                        obj = (SpendLoyaltyGetPointsModel) data;
                        TextView tv1 = (TextView) convertView.findViewById(R.id.dateTV);
                        TextView tv2 = (TextView) convertView.findViewById(R.id.pointsTV);
                        TextView tv3 = (TextView) convertView.findViewById(R.id.statusTV);

                        tv1.setText(Utility.getTimeBasedOnTimeZoneWithGMT(obj.getCreated(), "dd, MMM yyyy"));
                        // For example, "-40" is shown as "40" with "Redeemed", and "50" is shown
                        // as "50" with "Earned".
                        tv2.setText(obj.getPoints().startsWith("-") ? obj.getPoints().substring(1) : obj.getPoints());
                        tv3.setText(obj.getPoints().startsWith("-") ? "Redeemed" : "Earned");
                    }
                });
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // No list header is added through addHeaderView here, so the click
                        // position equals the index in the model list.
                        SpendLoyaltyGetPointsModel model = spendLoyaltyGetPointsModels.get(position);
                        if (model.getPoints().startsWith("-")) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("HOME_TAB_DATA", SpendLoyaltyWithTabsFragment.homeTabData);
                            bundle.putString("DATE", model.getCreated());
                            bundle.putString("BAR_CODE", model.getBarCode());
                            // Falls back to an empty string when the record has no location.
                            bundle.putString("LOCATION_NAME", model.getLocationModel() != null ? model.getLocationModel().getName() + ", " + model.getLocationModel().getBranch() : "");
                            bundle.putString("REDEEM_ID", model.getRedeem_id());
                            bundle.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", model.getRewadsModel());

                            startAFragment(bundle, new SpendLoyaltyRedeemDetailsFragment());
                        } else {
                            // For example, 50 points on an order with location data read "You
                            // earned 50 points against Order ID: …" followed by " at " and the
                            // name and branch.
                            Utility.showDialog(mContext, SpendLoyaltyWithTabsFragment.homeTabData.getTab_custom_name(), "You earned " + model.getPoints() + " points against Order ID: " + model.getOrder_id() + (model.getLocationModel() != null ? " at " + model.getLocationModel().getName() + ", " + model.getLocationModel().getBranch() : ""));
                        }
                    }
                });
            }
            return true;
        }
    });

    private void getPointsDetails() {
        SharedPreferences prefs = mContext.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
        if (Utility.isOnline(mContext)) {
            // The fan id is read from app preferences and defaults to an empty string when none is
            // stored.
            String fan_id = prefs.getString("PREFS_FAN_ID", "");
            String mobapp_id = AppConstants.getAppId();

            ExtraRequestData extraRequestData = new ExtraRequestData().addParam("fan_id", fan_id).addParam("mobapp_id", mobapp_id);
            String url = "https://api.loyalty-app.example/points/get_points.json";
            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(Object object) {
                    String result = object.toString();
                    if (sHandler != null) {
                        Message msg = new Message();
                        // A null result posts what = 0, which the handler ignores; otherwise the
                        // text travels to the handler inside the message bundle.
                        if (result == null) {
                            msg.what = 0;
                        } else {
                            msg.what = -1;
                            Bundle bundle = new Bundle();
                            bundle.putString("RESULT", result);
                            msg.setData(bundle);
                        }
                        sHandler.sendMessage(msg);
                    }
                }
                @Override
                public void onFailure(Object object) {

                }
            };

            // The GET is issued through the application's holder activity rather than this view's
            // context.
            Activity activity = ((MyGalneVelApplication) mContext.getApplicationContext()).get_holderActivity();
            MyGalneVelApplication.doGET(activity, url, callback, extraRequestData);
        } else {
            // Offline, no request is made, so the total and list stay unpopulated.
            Toast.makeText(mContext, mContext.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts an open-child-fragment message to the holder activity's handler. The fragment instance
     * is used only for its class name, which goes into the bundle under PROPERTY_FRAGMENT_NAME.
     */
    private void startAFragment(Bundle dataBundle, Fragment newFragment) {
        Message msg1 = new Message();
        msg1.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        if (dataBundle != null) {
            msg1.obj = dataBundle;
        } else {
            dataBundle = new Bundle();
        }
        dataBundle.putString("PROPERTY_FRAGMENT_NAME", newFragment.getClass().getName());
        ((HolderActivity) mContext).mHandler.sendMessage(msg1);
    }
}
