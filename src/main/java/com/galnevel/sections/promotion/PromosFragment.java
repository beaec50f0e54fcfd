package com.galnevel.sections.promotion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the promotions of one tab, with a search field from five items on. Opened from a
 * notification it first fetches the tab's promotions again (/promotions/api.json), stores them and
 * opens the notified one, as the videos and events lists do. A tap opens PromoDetailsFragment.
 */
public class PromosFragment extends BaseFragment {

    private HomeTabData homeTabData;
    private ArrayList<PromotionDataModel> mPromos = new ArrayList<PromotionDataModel>();
    private final ArrayList<PromotionDataModel> mShownPromos = new ArrayList<PromotionDataModel>();
    private PromosAdapter mAdapter;
    private EditText mSearchField;
    private AQuery aq;

    // Stores the promotions fetched after a notification and opens the notified one.
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == -1 && isAdded()) {
                MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
                String id = application.getPushNotificationData().getId();
                try {
                    String promos = new JSONObject(msg.getData().getString("RESULT")).getJSONObject("result")
                            .getJSONObject("data").getJSONArray("Promotion").toString();
                    if (id != null && !id.equalsIgnoreCase("null")) {
                        DBProvider dbPro = DBProvider.getDatabaseHandle();
                        dbPro.open();
                        dbPro.getSectionsTableManager().updateSectionDataByID(id, promos);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadPromos();
                showPromos(mPromos);
                for (PromotionDataModel promo : mPromos) {
                    if (id != null && id.equals(String.valueOf(promo.getId()))) {
                        openPromo(promo);
                    }
                }
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        aq = new AQuery(getActivity());
        loadPromos();
        if (mPromos.size() == 0) {
            new AlertDialog.Builder(getActivity()).setTitle(homeTabData.getTab_custom_name()).setCancelable(false)
                    .setMessage(R.string.no_content_found)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    private void loadPromos() {
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        try {
            mPromos = JSONParsingData.getInstance().setPromotionData(
                    new JSONArray(bdPro.getSectionsTableManager().getTabData(homeTabData.get_id())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mPromos == null) {
            mPromos = new ArrayList<PromotionDataModel>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        View rootLayout = inflater.inflate(R.layout.news_fragment, container, false);

        mAdapter = new PromosAdapter();
        ListView listView = (ListView) rootLayout.findViewById(R.id.ListView_news);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPromo(mShownPromos.get(position));
            }
        });

        if (mPromos.size() < 5) {
            rootLayout.findViewById(R.id.LinearLayout_searchParent).setVisibility(View.GONE);
        }
        mSearchField = (EditText) rootLayout.findViewById(R.id.EditText_search);
        mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL) {
                    Utility.hideKeyBoard(getActivity());
                    ArrayList<PromotionDataModel> result = search(mPromos, mSearchField.getText().toString());
                    if (result.size() == 0) {
                        Toast.makeText(getActivity(), R.string.no_match_found, Toast.LENGTH_SHORT).show();
                    } else {
                        showPromos(result);
                    }
                    return true;
                }
                return false;
            }
        });
        rootLayout.findViewById(R.id.ImageView_searchClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideKeyBoard(getActivity());
                mSearchField.setText("");
                showPromos(mPromos);
            }
        });
        showPromos(mPromos);
        return rootLayout;
    }

    private void showPromos(ArrayList<PromotionDataModel> promos) {
        if (mAdapter == null) {
            return;
        }
        mShownPromos.clear();
        mShownPromos.addAll(promos);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Title matches first, then matches in the text, ignoring case; a blank query gives them all.
     */
    static ArrayList<PromotionDataModel> search(ArrayList<PromotionDataModel> promos, String query) {
        String term = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        if (term.length() == 0) {
            return new ArrayList<PromotionDataModel>(promos);
        }
        ArrayList<PromotionDataModel> titleMatches = new ArrayList<PromotionDataModel>();
        ArrayList<PromotionDataModel> contentMatches = new ArrayList<PromotionDataModel>();
        for (PromotionDataModel promo : promos) {
            if (promo.getTitle() != null && promo.getTitle().toLowerCase(Locale.getDefault()).contains(term)) {
                titleMatches.add(promo);
            } else if (promo.getContent() != null
                    && Html.fromHtml(promo.getContent()).toString().toLowerCase(Locale.getDefault()).contains(term)) {
                contentMatches.add(promo);
            }
        }
        titleMatches.addAll(contentMatches);
        return titleMatches;
    }

    private void openPromo(PromotionDataModel promo) {
        Bundle bundle = new Bundle();
        bundle.putString("PROPERTY_FRAGMENT_NAME", PromoDetailsFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", promo);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        msg.obj = bundle;
        ((HolderActivity) getActivity()).mHandler.sendMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
        // Opened from a notification: fetch this tab's promotions again once.
        if (AppConstants.sIsFromGCM && Utility.isOnline(getActivity()) && application.getPushNotificationData() != null) {
            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        Message msg = new Message();
                        msg.what = -1;
                        Bundle bundle = new Bundle();
                        bundle.putString("RESULT", data.toString());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Object data) {
                }
            };
            ExtraRequestData extraRequestData = new ExtraRequestData().addParam("apptab_id",
                    application.getPushNotificationData().getApptab_id());
            MyGalneVelApplication.doGET(getActivity(), APIs.PROMOS_URL, callback, extraRequestData);
        }
        AppConstants.sIsFromGCM = false;

        // A home image that names one promotion of this tab opens it.
        if (AppConstants.sIsHomeImageClicked && application.getPushNotificationData() != null) {
            String id = application.getPushNotificationData().getTab_id();
            for (PromotionDataModel promo : mPromos) {
                if (id != null && id.equals(String.valueOf(promo.getId()))) {
                    openPromo(promo);
                }
            }
        }
        AppConstants.sIsHomeImageClicked = false;
    }

    @Override
    public void onDestroyView() {
        if (mSearchField != null) {
            Utility.hideKeyBoard(getActivity());
        }
        mAdapter = null;
        super.onDestroyView();
    }

    private class PromosAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShownPromos.size();
        }

        @Override
        public PromotionDataModel getItem(int position) {
            return mShownPromos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item, parent, false);
            }
            PromotionDataModel promo = getItem(position);
            ImageView thumb = (ImageView) convertView.findViewById(R.id.ImageView_newsThumb);
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.menu_image_ProgressBar);
            ((TextView) convertView.findViewById(R.id.TextView_newsTitle)).setText(promo.getTitle());
            String content = promo.getContent() == null ? "" : Html.fromHtml(promo.getContent()).toString().trim();
            ((TextView) convertView.findViewById(R.id.TextView_newsContent)).setText(content);
            convertView.findViewById(R.id.TextView_newsTime).setVisibility(View.GONE);
            String image = promo.getImg();
            if (image != null && image.length() > 0 && !image.equalsIgnoreCase("null")) {
                aq.id(thumb).progress(progress).image(Utility.getSquareImageThumbPhotoURL(image, 150, 150), false, true,
                        0, R.drawable.no_image_logo);
            } else {
                progress.setVisibility(View.GONE);
                thumb.setImageResource(R.drawable.no_image_logo);
            }
            return convertView;
        }
    }
}
