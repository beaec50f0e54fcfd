package com.galnevel.sections.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Lists the news of one tab (thumbnail, title, the start of the text), with a search field from
 * five items on, like the videos and events lists. A tap opens NewsDetailsFragment.
 */
public class NewsFragment extends BaseFragment {

    private HomeTabData homeTabData;
    private ArrayList<NewsDataModel> mNews = new ArrayList<NewsDataModel>();
    private final ArrayList<NewsDataModel> mShownNews = new ArrayList<NewsDataModel>();
    private NewsAdapter mAdapter;
    private EditText mSearchField;
    private AQuery aq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        aq = new AQuery(getActivity());
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        try {
            mNews = JSONParsingData.getInstance().setNewsData(
                    new JSONArray(bdPro.getSectionsTableManager().getTabData(homeTabData.get_id())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mNews == null) {
            mNews = new ArrayList<NewsDataModel>();
        }
        if (mNews.size() == 0) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        View rootLayout = inflater.inflate(R.layout.news_fragment, container, false);

        mAdapter = new NewsAdapter();
        ListView listView = (ListView) rootLayout.findViewById(R.id.ListView_news);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openNews(mShownNews.get(position));
            }
        });

        // Searching pays off only for a longer list.
        if (mNews.size() < 5) {
            rootLayout.findViewById(R.id.LinearLayout_searchParent).setVisibility(View.GONE);
        }
        mSearchField = (EditText) rootLayout.findViewById(R.id.EditText_search);
        mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL) {
                    Utility.hideKeyBoard(getActivity());
                    ArrayList<NewsDataModel> result = search(mNews, mSearchField.getText().toString());
                    if (result.size() == 0) {
                        Toast.makeText(getActivity(), R.string.no_match_found, Toast.LENGTH_SHORT).show();
                    } else {
                        showNews(result);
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
                showNews(mNews);
            }
        });
        showNews(mNews);
        return rootLayout;
    }

    private void showNews(ArrayList<NewsDataModel> news) {
        mShownNews.clear();
        mShownNews.addAll(news);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The items whose title contains the query (ignoring case) first, then those whose text does;
     * a blank query gives the whole list.
     */
    static ArrayList<NewsDataModel> search(ArrayList<NewsDataModel> news, String query) {
        String term = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        if (term.length() == 0) {
            return new ArrayList<NewsDataModel>(news);
        }
        ArrayList<NewsDataModel> titleMatches = new ArrayList<NewsDataModel>();
        ArrayList<NewsDataModel> contentMatches = new ArrayList<NewsDataModel>();
        for (NewsDataModel item : news) {
            if (item.getTitle() != null && item.getTitle().toLowerCase(Locale.getDefault()).contains(term)) {
                titleMatches.add(item);
            } else if (item.getContent() != null
                    && Html.fromHtml(item.getContent()).toString().toLowerCase(Locale.getDefault()).contains(term)) {
                contentMatches.add(item);
            }
        }
        titleMatches.addAll(contentMatches);
        return titleMatches;
    }

    private void openNews(NewsDataModel news) {
        Bundle bundle = new Bundle();
        bundle.putString("PROPERTY_FRAGMENT_NAME", NewsDetailsFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putParcelable("DATA_BUNDLE_NEWS_DETAILS", news);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        msg.obj = bundle;
        ((HolderActivity) getActivity()).mHandler.sendMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A home image or a notification that names one item of this tab opens it.
        MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
        if (AppConstants.sIsHomeImageClicked && application.getPushNotificationData() != null) {
            String id = application.getPushNotificationData().getTab_id();
            for (NewsDataModel news : mNews) {
                if (id != null && id.equals(String.valueOf(news.getId()))) {
                    openNews(news);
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
        super.onDestroyView();
    }

    private class NewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShownNews.size();
        }

        @Override
        public NewsDataModel getItem(int position) {
            return mShownNews.get(position);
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
            NewsDataModel news = getItem(position);
            ImageView thumb = (ImageView) convertView.findViewById(R.id.ImageView_newsThumb);
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.menu_image_ProgressBar);
            ((TextView) convertView.findViewById(R.id.TextView_newsTitle)).setText(news.getTitle());
            String content = news.getContent() == null ? "" : Html.fromHtml(news.getContent()).toString().trim();
            ((TextView) convertView.findViewById(R.id.TextView_newsContent)).setText(content);
            convertView.findViewById(R.id.TextView_newsTime).setVisibility(View.GONE);
            String image = news.getImg();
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
