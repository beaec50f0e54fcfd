/*
 * Shows the loyalty punch cards for one location and lets the user open a card. The cards come
 * from the fragment arguments, or, when the "Flag" argument is true, from a POST response that
 * SetPostData parses. initUI drops cards whose valid-through time has passed, leaves with a toast
 * if none remain, and binds the list through the inner adapter, which reads the same list. A tap
 * sends a message to the holder activity's handler to open the congratulations screen for a full
 * card or the punch card screen for a valid one. An expired card only gets a toast. mActivity is
 * set in onAttach, which runs before onCreateView uses it.
 */
package com.galnevel.sections.loyalty;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoyalityDataModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class LoyaltyListFragment extends BaseFragment {

    private HolderActivity mActivity;
    /**
     * The click listener and the adapter both read this list by index. SetPostData replaces it
     * with a new list, and initUI then builds a new adapter over it.
     */
    private ArrayList<LoyalityDataModel> mLoyaltyServiceDatas;
    private LoyaltyBaseAdapter sLoyaltyAdapter;
    private ListView sListView;
    private View rootLayout;
    /**
     * Read from the "POSITION2" argument. It goes into the POST request and is passed on to the
     * punch card screen.
     */
    private int mLocationID;
    private int mAppID;
    private HomeTabData homeTabData;
    /**
     * When true, the list is fetched from the server instead of being taken only from the
     * arguments.
     */
    private boolean isTrue = false;


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast fails with a ClassCastException unless the host is a HolderActivity.
        mActivity = (HolderActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            mLoyaltyServiceDatas = bundle.getParcelableArrayList("POSITION");
            mLocationID = bundle.getInt("POSITION2");
            isTrue = bundle.getBoolean("Flag");
        }
        // Starts with an empty list when no cards were passed, so initUI and the adapter can still
        // iterate.
        if (mLoyaltyServiceDatas == null) {
            mLoyaltyServiceDatas = new ArrayList<>();
        }
        // parseInt throws NumberFormatException if the configured app id is not a plain integer.
        mAppID = Integer.parseInt(AppConstants.getAppId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // homeTabData comes only from the arguments, so the "HOME_TAB_DATA" argument must be
        // present.
        mActivity.topbarLayout.setTitle(homeTabData.getTab_custom_name());
        rootLayout = getLayoutInflater(savedInstanceState).inflate(R.layout.loyalty_list_fragment, null, false);
        SharedPreferences preferences = StorageManager.getInstance().getSharedPrefs(mActivity);
        // This is null when no fan id has been saved.
        String fanid = preferences.getString("PREFS_FAN_ID", null);

        // Without the flag, the cards are bound at once. With it, the view is returned without an
        // adapter, and the list is bound later when the response reaches SetPostData.
        if (!isTrue) {
            initUI();
        } else {


            ExtraRequestData extraRequestData = new ExtraRequestData().
                    addParam("mobapp_id", AppConstants.getAppId()).addParam("location_id", "" + mLocationID).
                    addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity)).addParam("apptab_id", homeTabData.get_id()).
                    addParam("fan_id", fanid);
            String url = "https://api.appbackend.example/loyalities/loyalties_punches.json";


            // The response is handed to SetPostData as a string. onFailure has no body, so on
            // failure the list stays unbound.
            sfCallback checkoutp = new sfCallback() {

                @Override
                public void onSuccess(Object data) {
                    SetPostData(data.toString());
                }

                @Override
                public void onFailure(Object data) {

                }
            };
            MyGalneVelApplication.doPOST(mActivity, url, checkoutp, extraRequestData);
        }
        return rootLayout;
    }

    /**
     * Filters out expired cards in place, handles an empty result, then attaches a new adapter and
     * the tap handling to the list view in rootLayout.
     */
    private void initUI() {

        for (int j = 0; j < mLoyaltyServiceDatas.size(); j++) {
            LoyalityDataModel models = mLoyaltyServiceDatas.get(j);
            String validThru = models.getValid_thru();
            SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date oldDate = null;
            try {
                oldDate = oldFormat.parse(validThru);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar cal = Calendar.getInstance();
            Date now = cal.getTime();


            // Removing a card shifts the later cards down, so the index steps back to recheck the
            // same slot. Take cards [A expired, B expired, C valid]. At j=0 A is removed and j
            // becomes -1, then 0. B is now at 0 and is removed the same way. C is at 0 and is
            // kept, leaving size 1.
            if (oldDate.compareTo(now) < 0) {
                mLoyaltyServiceDatas.remove(j);
                // the next card has moved into this index
                j--;
            }

        }
        // During onCreateView the fragment has no view yet, so isVisible() is false there. This
        // exit therefore only fires for lists loaded through SetPostData.
        if (mLoyaltyServiceDatas.size()==0&&isVisible())
        {
            ToastUtil.showSmallToast(mActivity, getString(R.string.no_data_found) + " "+homeTabData.getTab_custom_name()+" "+ getString(R.string.no_data_found2));
            mActivity.getSupportFragmentManager().popBackStack();
        }

        // A new adapter is created on each call so that it reads the current list.
        sLoyaltyAdapter = new LoyaltyBaseAdapter();
        sListView = (ListView) rootLayout.findViewById(R.id.loyaltyListView);
        sListView.setAdapter(sLoyaltyAdapter);

        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered list, the same one the adapter displays.
                LoyalityDataModel storeLoyaltyData = mLoyaltyServiceDatas.get(position);
                int usedPunches = storeLoyaltyData.getRecord_punches();
                // A card counts as full only when the recorded punches equal the total exactly,
                // for example 10 of 10. This check comes before the expiry check, so a full card
                // opens the congratulations screen even after it has expired.
                if (storeLoyaltyData.getNo_of_punches() == usedPunches) {
                    Message msg = new Message();
                    msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    bundle.putParcelable("LOYALTY_DATA", storeLoyaltyData);
                    bundle.putInt("APP_ID", mAppID);
                    bundle.putString("PROPERTY_FRAGMENT_NAME", LoyaltyCongratulationsFragment.class.getName());
                    msg.obj = bundle;
                    mActivity.mHandler.sendMessage(msg);
                    return;
                }

                String validThru = storeLoyaltyData.getValid_thru();
                SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date oldDate = null;
                try {
                    oldDate = oldFormat.parse(validThru);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar cal = Calendar.getInstance();
                Date now = cal.getTime();


                // Expiry is checked again at tap time, because a card can expire after the list
                // was built.
                if (oldDate.compareTo(now) < 0) {

                    ToastUtil.showSmallToast(mActivity, R.string.loyalty_no_punchcard_msg);
                } else {

                    // Unlike the congratulations branch, this one also passes the location id to
                    // the punch card screen.
                    Message msg = new Message();
                    msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("LOYALTY_DATA", storeLoyaltyData);
                    bundle.putInt("APP_ID", mAppID);
                    bundle.putInt("LOCATION_ID", mLocationID);
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    bundle.putString("PROPERTY_FRAGMENT_NAME", LoyaltyPunchCardFragment.class.getName());
                    msg.obj = bundle;
                    mActivity.mHandler.sendMessage(msg);
                }
            }

        });
    }


    /**
     * Reads the fragment's current list directly and keeps no copy of its own.
     */
    class LoyaltyBaseAdapter extends BaseAdapter {
        /**
         * Holds the holder of whichever row was bound last. It is reassigned on every getView
         * call.
         */
        Holder holder;

        @Override
        public int getCount() {
            return mLoyaltyServiceDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mLoyaltyServiceDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflator = mActivity.getLayoutInflater();
            // A new row creates its holder and stores it as the view's tag. A recycled row gets
            // the holder back from the tag, so findViewById is not repeated.
            if (convertView == null) {
                convertView = inflator.inflate(R.layout.loyalty_list_item, null);
                holder = new Holder();
                holder.textViewHeading = (TextView) convertView.findViewById(R.id.loyaltyMessageHeading);
                holder.textViewOffer = (TextView) convertView.findViewById(R.id.loyaltyMessageOffer);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();

            }

            holder.textViewHeading.setText(mLoyaltyServiceDatas.get(position).getName_of_card());
            holder.textViewOffer.setText(mLoyaltyServiceDatas.get(position).getPromotional_text());
            return convertView;
        }

        class Holder {
            TextView textViewHeading;
            TextView textViewOffer;
        }

    }

    /**
     * Handles the POST response only while the fragment is visible. It reads the "Loyality" array
     * inside the "result" object, swaps it in as the card list, and runs initUI to filter and
     * bind. A null result shows the no-data toast. So does any exception from parsing or from
     * initUI, since initUI runs inside the inner try.
     */
    public void SetPostData(String result) {
        try {
            if (isVisible()) {


                if (result != null) {

                    try {

                        JSONObject jsonObjectResult = new JSONObject(result);
                        JSONObject result1 = jsonObjectResult.getJSONObject("result");

                        mLoyaltyServiceDatas = JSONParsingData.getInstance().setLoyalityDataModel(result1.getJSONArray("Loyality"));

                        initUI();


                    } catch (Exception ex) {

                        ToastUtil.showSmallToast(mActivity, getString(R.string.no_data_found) + " "+homeTabData.getTab_custom_name()+" "+ getString(R.string.no_data_found2));
                    }
                } else {

                    ToastUtil.showSmallToast(mActivity, getString(R.string.no_data_found) + " "+homeTabData.getTab_custom_name()+" "+ getString(R.string.no_data_found2));
                }
            }
        } catch (Exception ex) {
            // Catches exceptions thrown outside the inner try, such as from the toast calls on the
            // null-result path.
            ex.printStackTrace();
        }

    }
}
