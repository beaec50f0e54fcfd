/*
 * Shows the point-earning activities of one section as a list, with the activity rows read as JSON
 * from the local database and a static text row placed at position 0. A tap on a row is dispatched
 * by its type: "checkin" opens a Facebook check-in dialog, "post" and "photo" ask the holder
 * activity's handler to open the section whose feature id is "12", and any other type shares the
 * app through SocialManager. A check-in chains three requests: a GET for the place id, a POST to
 * the user's feed, and then a POST that records the activity with the points service and shows its
 * reply. The row that was last tapped is kept in currentActivity, and the later callbacks read it
 * from there. Each onResume fetches the fan's total points into the header bar.
 */
package com.galnevel.spendloyalty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.adapter.ActivityAdapter;
import com.galnevel.customize.IconLayoutManger;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IngredientDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.social.SocialManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.facebook.IFacebookCallback;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @purpose Activity fragment.
 */
public class SpendActivityFragment extends BaseFragment implements IFacebookCallback {
    private View rootLayout;
    private ListView lv_activities;
    private Bundle bundle;
    private HolderActivity mHolderActivity;
    /**
     * Holds the section passed in the HOME_TAB_DATA argument. The "post" and "photo" branches
     * overwrite it with the section they open.
     */
    private HomeTabData homeTabData;
    private IngredientDataModel ingredientDataModel;
    /**
     * Reassigned both by the share branch and by updateFanTotalPoints, so it holds whichever
     * preferences were read last.
     */
    private SharedPreferences prefs;
    /**
     * Holds the check-in text typed in the dialog. The GET callback reads this field when the
     * response arrives, so it sees the field's value at that moment.
     */
    private String message;
    private TextView tv_total_point_msg;
    private TextView tv_total_point_value;
    private ImageView im_Arrow;


    /**
     * Index 0 is the static text row, so the real activities sit at positions 1..n. These match
     * the list positions directly.
     */
    private ArrayList<ActivityDataModel> activityList;
    /**
     * Set on each tap of a row. updateUserEarnedPoints reads its id and type after the network
     * round trips.
     */
    private ActivityDataModel currentActivity;
    private ActivityAdapter activityAdapter;
    private RelativeLayout rl_total_point;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HolderActivity, or this cast throws ClassCastException. Its mHandler
        // is used later to open other sections.
        mHolderActivity = (HolderActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes are not resolved against
        // container.
        rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.activity_based_points_fragment_layout, null);
        initView();
        return rootLayout;

    }

    private void initView() {
        lv_activities = (ListView) rootLayout.findViewById(R.id.lv_activities);
        rl_total_point = (RelativeLayout) rootLayout.findViewById(R.id.rl_total_point);
        tv_total_point_msg = (TextView) rootLayout.findViewById(R.id.tv_total_point_msg);
        tv_total_point_value = (TextView) rootLayout.findViewById(R.id.tv_total_point_value);

        // The top-bar colours are stored as hex without the '#', so one is prefixed. For example,
        // "1a2b3c" becomes "#1a2b3c". parseColor throws IllegalArgumentException on any string it
        // cannot read.
        tv_total_point_msg.setTextColor(Color.parseColor("#" + ((HolderActivity) getActivity()).homeTopBarModel.getText_color()));
        tv_total_point_value.setTextColor(Color.parseColor("#" + ((HolderActivity) getActivity()).homeTopBarModel.getText_color()));
        rl_total_point.setBackgroundColor(Color.parseColor("#" + ((HolderActivity) getActivity()).homeTopBarModel.getBackground_color()));

        im_Arrow = (ImageView) rootLayout.findViewById(R.id.im_arrow);
        im_Arrow.setColorFilter(Color.parseColor("#" + ((HolderActivity) getActivity()).homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);

        // The section is passed as a Parcelable under HOME_TAB_DATA. The lines below use it to
        // look up the stored rows, the background and the title.
        bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }

        // Reset first so that any exception below leaves it null. With a null list, neither the
        // header row nor the adapter is set up.
        activityList = null;
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        try {
            // Reads the section's stored JSON by its _id and parses it into a fresh list.
            activityList = JSONParsingData.getInstance().setActivityData(new JSONArray(bdPro.getSectionsTableManager().getTabData(homeTabData.get_id())), new ArrayList<ActivityDataModel>());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activityList != null) {
            ActivityDataModel pointEarnTextDataModel = new ActivityDataModel();
            pointEarnTextDataModel.setName(getResources().getString(R.string.txt_abp_static));
            // Inserting at 0 shifts every real activity down by one. This is why the click handler
            // ignores position 0 and indexes activityList by position directly.
            activityList.add(0, pointEarnTextDataModel);
        }
        ((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        ((HolderActivity) getActivity()).topbarLayout.setTitle(homeTabData.getTab_custom_name());

        lv_activities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the first item is the static points text
                if (position > 0) {
                    currentActivity = activityList.get(position);
                    // The type strings are compared case-sensitively. "Checkin" would fall through
                    // to the share branch.
                    if (currentActivity.getType().equals("checkin")) {
                        checkIn();
                    } else if (currentActivity.getType().equals("post")) {
                        // arg1 carries the action code that HolderActivity's handler switches on.
                        // obj carries the section to open.
                        Message msg = new Message();
                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                        DBProvider bdPro = DBProvider.getDatabaseHandle();
                        bdPro.open();
                        // Takes the first section whose feature id equals "12" and stores its
                        // index in IconLayoutManger. If no section matches, homeTabData is left
                        // unchanged and the current section is sent instead.
                        ArrayList<HomeTabData> appTabList = bdPro.getSectionsTableManager().getSectionsMore();
                        for (int i = 0; i < appTabList.size(); i++) {
                            if (appTabList.get(i).getFeature_id().equals(String.valueOf(12))) {
                                homeTabData = appTabList.get(i);
                                IconLayoutManger.getInstance().setCurrentItemPosition(i);

                                break;
                            }
                        }
                        // These flags travel on the HomeTabData object itself, so the handler
                        // reads them from msg.obj.
                        homeTabData.setClearStack(true);
                        homeTabData.setShowMenu(true);
                        msg.obj = homeTabData;
                        // Only the "post" branch raises this shared flag. The "photo" branch below
                        // sends the same message without it.
                        Utility.isComingFromActivityScreen = true;
                        mHolderActivity.mHandler.sendMessage(msg);
                    } else if (currentActivity.getType().equals("photo")) {
                        Message msg = new Message();
                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                        DBProvider bdPro = DBProvider.getDatabaseHandle();
                        bdPro.open();
                        ArrayList<HomeTabData> appTabList = bdPro.getSectionsTableManager().getSectionsMore();
                        for (int i = 0; i < appTabList.size(); i++) {
                            if (appTabList.get(i).getFeature_id().equals(String.valueOf(12))) {
                                homeTabData = appTabList.get(i);
                                IconLayoutManger.getInstance().setCurrentItemPosition(i);
                                break;
                            }
                        }
                        msg.obj = homeTabData;
                        homeTabData.setClearStack(true);
                        homeTabData.setShowMenu(true);
                        mHolderActivity.mHandler.sendMessage(msg);
                    } else {
                        // Any other type shares the app. The share text comes from the
                        // "Ingredient" JSON in preferences. A parse failure is only logged, and
                        // the previously parsed ingredientDataModel is used; with none, nothing
                        // is shared.
                        AppConstants.activityData = currentActivity;
                        // MODE_MULTI_PROCESS makes the preferences reload from disk on access, so
                        // values written by another process are seen.
                        prefs = mHolderActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_MULTI_PROCESS);

                        try {
                            ingredientDataModel = JSONParsingData.getInstance().setIngredientsData(new JSONArray(prefs.getString("Ingredient", null)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ingredientDataModel == null) {
                            return;
                        }
                        // Built as the downloaded text, the app name and the on-Android text,
                        // separated by spaces, then a blank line and the ingredient description.
                        String message = getResources().getString(R.string.txt_i_downloaded_app) + " " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.txt_on_android_device) + "\n\n" + ingredientDataModel.getDescription();
                        // Shares with the ingredient title as subject and the message built above.
                        // The request code comes back to the activity's result handling.
                        SocialManager.getInstance().shareContent(mHolderActivity, null, ingredientDataModel.getTitle(), message, false, "", AppConstants.SHARE_REQUEST_CODE);

                    }
                }
            }
        });
        setUpListView();
        // Logs the whole list, including the header row, at error level.
        Log.e("List", "List " + activityList);
    }

    /**
     * A check-in needs a network connection and an open Facebook session. Offline only shows a
     * toast; without a session the login fragment opens instead, and facebookLoginCallback later
     * rebuilds the list.
     */
    private void checkIn() {
        if (Utility.isOnline(mHolderActivity)) {
            final Session session = Session.getActiveSession();
            if (session != null && session.isOpened()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mHolderActivity);
                alert.setTitle("Facebook Check In");
                alert.setMessage(getActivity().getString(R.string.check_in_text));
                final EditText input = new EditText(mHolderActivity);
                alert.setView(input);
                // The null listeners are replaced in onShow by the button's own
                // View.OnClickListener. That stops the dialog from closing by itself, so empty
                // input can be refused while the dialog stays open.
                alert.setPositiveButton(android.R.string.ok, null);
                alert.setNegativeButton(android.R.string.cancel, null);
                final AlertDialog alertDialog = alert.create();

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // getButton returns the buttons only once the dialog is showing, which is
                        // why they are wired up inside OnShowListener.
                        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                message = input.getEditableText().toString();
                                // Only empty input is refused here. Whitespace-only input is
                                // already blocked because the text watcher keeps OK disabled.
                                if (!message.equalsIgnoreCase("")) {
                                    String url = AppConstants.facebook_link.replaceFirst("www", "graph");
                                    Utility.log("Facebook URL: " + url);
                                    sfCallback mSfCallback = new sfCallback() {
                                        @Override
                                        public void onSuccess(Object result) {

                                            // A missing "id" yields "", and that empty value is
                                            // still posted as the place.
                                            String facebookLinkID = ((JSONObject) result).optString("id", "");
                                            checkinUserLocation(facebookLinkID, message);
                                        }

                                        @Override
                                        public void onFailure(Object error) {

                                        }
                                    };
                                    ExtraRequestData extraRequestData = new ExtraRequestData()
                                            .setResultType(ExtraRequestData.ResultType.JSON);
                                    MyGalneVelApplication.doGET(mHolderActivity, url, mSfCallback, extraRequestData);
                                    // The dialog closes as soon as the request is sent, without
                                    // waiting for the response.
                                    alertDialog.dismiss();
                                } else {
                                    Toast.makeText(mHolderActivity, getString(R.string.please_enter_text), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        Button b2 = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        b2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                });
                // OK is enabled only while the trimmed text is non-empty. For example, "  " keeps
                // it disabled, and "hi" enables it.
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (input.getText().toString().trim().length() > 0) {
                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        } else {
                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        }
                    }
                });

                alertDialog.show();
                // Must come after show(), because getButton returns null before the dialog is
                // shown. OK starts disabled because the input starts empty.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            } else {
                SocialManager.getInstance().openLoginFragment(mHolderActivity, null, true);
            }
        } else {
            Toast.makeText(mHolderActivity, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the check-in to the feed of the Facebook id saved in preferences, with the typed
     * message, the place id and the active session's access token. The session is read again at
     * call time, so it must still be open.
     */
    private void checkinUserLocation(final String facebookLinkID, final String message) {
        SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(mHolderActivity);
        String url = "https://graph.facebook.com/" + myPref.getString("PREFS_FACEBOOK_ID", "") + "/feed";

        final Session session = Session.getActiveSession();
        sfCallback mSfCallback = new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                // The feed response body is ignored. Any success goes on to record the activity
                // for points.
                parseCheckinResponse(result.toString());
            }

            @Override
            public void onFailure(Object error) {
            }
        };

        ExtraRequestData extraRequestData = new ExtraRequestData().addParam("message", message).addParam("place", facebookLinkID).addParam("access_token", session.getAccessToken());
        MyGalneVelApplication.doPOST(mHolderActivity, url, mSfCallback, extraRequestData);
    }

    /**
     * Records the last tapped activity with the points service, using the fan id from preferences,
     * the activity's id and type, platform "2" and the app id string resource. An empty fan id is
     * sent as "".
     */
    private void updateUserEarnedPoints() {
        String fanId = getActivity().getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_MULTI_PROCESS).getString("PREFS_FAN_ID", "");
        sfCallback mCallback = new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                parseUpdatePointsResponse(result.toString());
            }

            @Override
            public void onFailure(Object error) {
            }
        };
        ExtraRequestData extraRequestData = new ExtraRequestData().addParam("fan_id", fanId)
                .addParam("activity_id", currentActivity.getActivityId()).addParam("type", currentActivity.getType())
                .addParam("platform", "2").addParam("mobapp_id", getResources().getString(R.string.app_Id));
        String url = "https://api.points-service.example/activities/save_activity.json?";
        MyGalneVelApplication.doPOST(mHolderActivity, url, mCallback, extraRequestData);
    }

    /**
     * The check-in response is not inspected; it only triggers the points update.
     */
    public void parseCheckinResponse(String jsonString) {
        updateUserEarnedPoints();
    }

    /**
     * A dialog is shown only when the reply has a "result" object that contains a "status" key,
     * whatever its value. The dialog text is that object's "message". Malformed JSON is only
     * logged.
     */
    public void parseUpdatePointsResponse(String jsonstrString) {

        if (jsonstrString != null) {
            try {
                JSONObject jObj = new JSONObject(jsonstrString);
                if (jObj.has("result")) {
                    JSONObject objToParse = jObj.optJSONObject("result");
                    if (objToParse.has("status")) {
                        Utility.showDialog(getActivity(), getResources().getString(R.string.app_name), objToParse.optString("message"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void setUpListView() {
        if (activityList != null) {
            // Creates a new adapter over the same list on every call, replacing the previous one.
            activityAdapter = new ActivityAdapter(mHolderActivity, R.layout.activity_based_points_listitem_layout, R.id.rl_container, activityList);
            lv_activities.setAdapter(activityAdapter);
            activityAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Called after a Facebook login completes, whatever its outcome. The list is rebuilt only if
     * it was loaded.
     */
    @Override
    public void facebookLoginCallback(Session session, SessionState state, Exception exception) {
        Log.e("facebookLoginCallback", "facebookLoginCallback");
        if (activityList != null)
            setUpListView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-fetched on every resume, so the total reflects points earned while the fragment was
        // hidden.
        updateFanTotalPoints();
    }

    /**
     * Asks the points service for the fan's total, with ResultType.JSON so the success callback
     * receives a JSONObject.
     */
    private void updateFanTotalPoints() {
        prefs = getActivity().getApplicationContext().getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_MULTI_PROCESS);
        String fan_id = prefs.getString("PREFS_FAN_ID", "");
        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject object = (JSONObject) result;
                    JSONObject Upresult = object.optJSONObject("result");
                    // The text is updated only when status is "1", compared case-insensitively. A
                    // missing status defaults to "0" and leaves the text unchanged, while a
                    // missing "result" throws inside the try and is only logged.
                    if (Upresult.optString("status", "0").equalsIgnoreCase("1")) {
                        tv_total_point_value.setText(Upresult.getString("total_points"));
                        Log.v("total points", "* " + Upresult.getString("total_points"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {
                // A failed request shows "0" rather than keeping the last known total.
                tv_total_point_value.setText(String.valueOf("0"));
            }
        };
        ExtraRequestData extraRequestData = new ExtraRequestData().setResultType(ExtraRequestData.ResultType.JSON).addParam("fan_id", fan_id).addParam("mobapp_id", AppConstants.getAppId());
        String url = "https://api.points-service.example/points/get_points.json?";
        MyGalneVelApplication.doGET(mHolderActivity, url, callback, extraRequestData);
    }
}
