/*
 * Lists one tab's items: onCreate reads them once from the local sections table through loadItems
 * and parse, and onCreateView builds the list and the search field. The adapter shows mShownItems,
 * which showItems refills from the full list or from a search result; it does nothing until
 * onCreateView has made the adapter. A tap sends the holder activity a message naming the details
 * fragment, the tab and the item. parse, detailsFragment and itemKey are the hooks a subclass
 * overrides to reuse this list for another item type.
 */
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
import com.galnevel.datamodel.entities.IContentData;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the news of one tab (thumbnail, title, the start of the text), with a search field from
 * five items on, like the videos and events lists. A tap opens NewsDetailsFragment. The promotions
 * list is this list with its own items and details screen.
 */
public class NewsFragment extends BaseFragment {

    /**
     * Set from the arguments in onCreate; its id selects the stored data and the background.
     */
    protected HomeTabData homeTabData;
    /**
     * Full item list; the wildcard lets a subclass's parse return a list of its own item type.
     * loadItems replaces it.
     */
    protected ArrayList<? extends IContentData> mItems = new ArrayList<IContentData>();
    /**
     * Rows the adapter shows, cleared and refilled in place; click positions index this list, not
     * mItems.
     */
    private final ArrayList<IContentData> mShownItems = new ArrayList<IContentData>();
    /**
     * Null before onCreateView and after onDestroyView, which makes showItems a no-op then.
     */
    private NewsAdapter mAdapter;
    private EditText mSearchField;
    /**
     * Shared by every list row to load thumbnails.
     */
    private AQuery aq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        aq = new AQuery(getActivity());
        // Items are loaded here, before onCreateView uses their count to decide on the search
        // field.
        loadItems();
        // An empty tab gets a dialog that cannot be cancelled; OK only dismisses it and the empty
        // list stays.
        if (mItems.size() == 0) {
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

    /** Reads this tab's items from the sections table. */
    protected void loadItems() {
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        // The database is opened before the query.
        bdPro.open();
        try {
            // getTabData returns the tab's JSON array text; any exception while reading or parsing
            // is printed and leaves mItems as it was.
            mItems = parse(new JSONArray(bdPro.getSectionsTableManager().getTabData(homeTabData.get_id())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Guards against parse returning null, so later code can rely on a non-null list.
        if (mItems == null) {
            mItems = new ArrayList<IContentData>();
        }
    }

    protected ArrayList<? extends IContentData> parse(JSONArray tabData) throws JSONException {
        // Hook turning the tab's JSON array into items; news by default.
        return JSONParsingData.getInstance().setNewsData(tabData);
    }

    /** The screen that shows one item, and the bundle key it reads the item from. */
    protected Class<?> detailsFragment() {
        // Hook naming the screen openItem asks the holder to show.
        return NewsDetailsFragment.class;
    }

    protected String itemKey() {
        // Bundle key for the item; must equal the key the details fragment reads.
        return AppConstants.DATA_BUNDLE_NEWS_DETAILS;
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
                // After a search the rows are the filtered items, so the tap must index
                // mShownItems.
                openItem(mShownItems.get(position));
            }
        });

        // Searching pays off only for a longer list.
        if (mItems.size() < 5) {
            // Four items hide the search bar; five or more keep it.
            rootLayout.findViewById(R.id.LinearLayout_searchParent).setVisibility(View.GONE);
        }
        mSearchField = (EditText) rootLayout.findViewById(R.id.EditText_search);
        mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the plain Enter action; any other action is left to the system by
                // returning false.
                if (actionId == EditorInfo.IME_NULL) {
                    Utility.hideKeyBoard(getActivity());
                    // Searches the full list, not the rows shown now; with no match a toast
                    // appears and the rows stay as they were.
                    ArrayList<? extends IContentData> result = search(mItems, mSearchField.getText().toString());
                    if (result.size() == 0) {
                        Toast.makeText(getActivity(), R.string.no_match_found, Toast.LENGTH_SHORT).show();
                    } else {
                        showItems(result);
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
                // Clearing the field restores every item.
                mSearchField.setText("");
                showItems(mItems);
            }
        });
        // Fills the list once the adapter exists.
        showItems(mItems);
        return rootLayout;
    }

    /**
     * Copies the given items into mShownItems and redraws; does nothing when there is no adapter.
     */
    protected void showItems(ArrayList<? extends IContentData> items) {
        if (mAdapter == null) {
            return;
        }
        mShownItems.clear();
        mShownItems.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The items whose title contains the query (ignoring case) first, then those whose text does;
     * a blank query gives the whole list.
     */
    public static <T extends IContentData> ArrayList<T> search(ArrayList<T> items, String query) {
        // Query and texts are lower-cased with the default locale, and a null query counts as
        // blank.
        String term = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        if (term.length() == 0) {
            // A copy, so the caller can change the result without touching the source.
            return new ArrayList<T>(items);
        }
        ArrayList<T> titleMatches = new ArrayList<T>();
        ArrayList<T> contentMatches = new ArrayList<T>();
        for (T item : items) {
            // An item whose title matches is placed only in the title group, even if its text
            // matches too.
            if (item.getTitle() != null && item.getTitle().toLowerCase(Locale.getDefault()).contains(term)) {
                titleMatches.add(item);
            } else if (item.getContent() != null
                    && Html.fromHtml(item.getContent()).toString().toLowerCase(Locale.getDefault()).contains(term)) {
                contentMatches.add(item);
            }
        }
        // Title matches come first; each group keeps the source order.
        titleMatches.addAll(contentMatches);
        return titleMatches;
    }

    protected void openItem(IContentData item) {
        Bundle bundle = new Bundle();
        // The holder's handler uses this class name to open the child fragment with this bundle as
        // its arguments.
        bundle.putString("PROPERTY_FRAGMENT_NAME", detailsFragment().getName());
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putParcelable(itemKey(), item);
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
        // The notification's tab id is compared with each item's id as text; the loop does not
        // stop, so each matching item is opened.
        if (AppConstants.sIsHomeImageClicked && application.getPushNotificationData() != null) {
            String id = application.getPushNotificationData().getTab_id();
            for (IContentData item : mItems) {
                if (id != null && id.equals(String.valueOf(item.getId()))) {
                    openItem(item);
                }
            }
        }
        // Cleared on each resume so that coming back to the list does not open the item again.
        AppConstants.sIsHomeImageClicked = false;
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden only when the view was built.
        if (mSearchField != null) {
            Utility.hideKeyBoard(getActivity());
        }
        // Later showItems calls now do nothing.
        mAdapter = null;
        super.onDestroyView();
    }

    private class NewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShownItems.size();
        }

        @Override
        public IContentData getItem(int position) {
            return mShownItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; each field is set again below, so nothing stale shows.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item, parent, false);
            }
            IContentData news = getItem(position);
            ImageView thumb = (ImageView) convertView.findViewById(R.id.ImageView_newsThumb);
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.menu_image_ProgressBar);
            ((TextView) convertView.findViewById(R.id.TextView_newsTitle)).setText(news.getTitle());
            // Row text is the body with HTML removed and trimmed; a null body shows nothing.
            String content = news.getContent() == null ? "" : Html.fromHtml(news.getContent()).toString().trim();
            ((TextView) convertView.findViewById(R.id.TextView_newsContent)).setText(content);
            // The time field of the layout is hidden in this list.
            convertView.findViewById(R.id.TextView_newsTime).setVisibility(View.GONE);
            String image = news.getImg();
            // Same no-picture test as the details screen, without trimming.
            if (image != null && image.length() > 0 && !image.equalsIgnoreCase("null")) {
                // Asks for a 150×150 square thumbnail URL, showing no_image_logo if loading fails.
                aq.id(thumb).progress(progress).image(Utility.getSquareImageThumbPhotoURL(image, 150, 150), false, true,
                        0, R.drawable.no_image_logo);
            } else {
                progress.setVisibility(View.GONE);
                // The placeholder also replaces a picture left in a recycled row.
                thumb.setImageResource(R.drawable.no_image_logo);
            }
            return convertView;
        }
    }
}
