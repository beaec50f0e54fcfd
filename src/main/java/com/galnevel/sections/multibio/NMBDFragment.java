/*
 * Loads a section's categories and people from the local database on a background task, then shows
 * them in one of two modes chosen by a per-section preference. In tab mode each top category is a
 * tab and its subcategories are expandable groups; in flat mode the top categories are the groups.
 * GetMultiBioData fills defaultMultiBioData and a flat member list for search, and both
 * updateContent (from onCreateView) and onPostExecute push that data into the adapters, since
 * either may run first. Typing replaces the list with matches, and tapping a member fills a detail
 * header and asks the host activity's handler to open a child fragment.
 */
package com.galnevel.sections.multibio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MultibiocategoryDataModel;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.photos.GalleryFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.widgets.SnapProgressLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NMBDFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener {
    /**
     * Chooses tab mode (true) or flat mode (false); onCreate overwrites this default from
     * preferences before any view is built.
     */
    private boolean isShowTab = true;
    private TabLayout tabLayout;
    private RecyclerView bioTabRecyclerView;
    private ExpandableListView teamExpandableList;
    /**
     * Marker name for synthetic groups whose header row is hidden; such groups are auto-expanded
     * by hiddenGroupObserver and skipped by every collapse path.
     */
    private static final String HIDDEN_CATEGORY = "****";
    private MultibioCategoryTabAdapter multibioCategoryTabAdapter = null;
    private MultibioExpandableListAdapter multibioExpandableListAdapter;
    private AQuery aQuery = null;
    /**
     * Set on the worker thread in doInBackground and read on the main thread; null until loading
     * or updateContent gives it a value.
     */
    private ArrayList<MultibiocategoryDataModel> defaultMultiBioData;
    /**
     * Flat list of members that search filters. It is created only when the fragment has
     * arguments, and it is read and rebuilt only through the synchronized copySearchData and
     * initSearchData.
     */
    private ArrayList<MultyBioDataModel> multiBioDataForSearch;
    private EditText searchField;
    /**
     * Checked before the delayed back-stack check is scheduled; the check itself clears it only
     * while its run() executes.
     */
    private boolean isBackStackUpdated = true;
    private View rootLayout;
    /**
     * Index of the selected category tab, shared by the TabLayout, the tab adapter's bold styling
     * and resetTabPosition.
     */
    private int selectedTab = 0;
    private HomeTabData homeTabData;
    private boolean mSearchChanged = false;
    private MemberInfoTabAdaper memberInfoTabAdaper;
    private HolderActivity mActivity;
    /**
     * Kept so a recreated view can unregister the previous observer before registering a new one,
     * which stops observers from piling up on the shared adapter.
     */
    private DataSetObserver hiddenGroupObserver;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host must be a HolderActivity, since later code uses its handler, top-bar colours
        // and fragment manager through this field.
        mActivity = (HolderActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry HOME_TAB_DATA, because homeTabData.get_id() is called a few
        // lines below with no null check.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            multiBioDataForSearch = new ArrayList<>();
        }
        SharedPreferences mPrefs = mActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
        // The preference key is the fixed prefix plus this section's id, so each section stores
        // its own mode; a missing key gives false, which is flat mode.
        boolean is3Level = mPrefs.getBoolean("is_3_level_multibio" + homeTabData.get_id(), false);
        Log.v("is3Level", "" + is3Level);
        isShowTab = is3Level;
        memberInfoTabAdaper = new MemberInfoTabAdaper();
        aQuery = new AQuery(mActivity);
        multibioCategoryTabAdapter = new MultibioCategoryTabAdapter();
        multibioExpandableListAdapter = new MultibioExpandableListAdapter();
        // On API 11 and later the task runs on the shared pool from Utility; older versions use
        // the default execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new GetMultiBioData().executeOnExecutor(Utility.threadPoolExecutor);
        } else {
            new GetMultiBioData().execute();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity)getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        // Inflated with a null parent, so layout params on the root of frag_nmbd are not applied
        // by this call.
        rootLayout = inflater.inflate(R.layout.frag_nmbd, null);
        teamExpandableList = (ExpandableListView) rootLayout.findViewById(R.id.team_expandable_list);
        (((ImageView) rootLayout.findViewById(R.id.im_delete))).setColorFilter(Color.DKGRAY);
        (((ImageView) rootLayout.findViewById(R.id.im_delete))).setVisibility(View.GONE);
        searchField = (EditText) rootLayout.findViewById(R.id.searchField);
        searchField.addTextChangedListener(new SearchTextWatcher());
        teamExpandableList.setAdapter(multibioExpandableListAdapter);
        // Expanding one group collapses every other group except hidden-category groups. For
        // example, with groups A, B and a hidden group, expanding B collapses A and leaves the
        // hidden group open.
        teamExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                final int count = multibioExpandableListAdapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (i != groupPosition && multibioExpandableListAdapter.isCollpsable(i)) {
                        teamExpandableList.collapseGroup(i);
                    }
                }
            }
        });
        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard once the search field loses focus.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        // set expanded hidden category

        if (hiddenGroupObserver != null) {
            multibioExpandableListAdapter.unregisterDataSetObserver(hiddenGroupObserver);
        }
        // Each time the expandable adapter's data changes, the last group is expanded if it is a
        // hidden-category group. Search chunks and the direct-member group that follows a tab's
        // subcategories therefore open without a tap.
        hiddenGroupObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (multibioExpandableListAdapter.getGroupCount() > 0
                        && multibioExpandableListAdapter.getGroup(multibioExpandableListAdapter.getGroupCount() - 1).
                        getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY)) {
                    teamExpandableList.expandGroup(multibioExpandableListAdapter.getGroupCount() - 1);
                }
            }
        };
        multibioExpandableListAdapter.registerDataSetObserver(hiddenGroupObserver);

        // The old TabLayout reference still points at the previous view here, so its tab count
        // shows whether tabs were already built. If they were, the same categories are added again
        // to the newly inflated TabLayout.
        boolean hasTabs = tabLayout != null && tabLayout.getTabCount() > 0;
        tabLayout = (TabLayout) rootLayout.findViewById(R.id.tab_layout_nmbd);
        if (hasTabs) {
            addTabs(defaultMultiBioData);
        }
        if (isShowTab) tabLayout.setVisibility(View.VISIBLE);
        else tabLayout.setVisibility(View.GONE);

        // The clear icon resets the list to the tab or default view and empties the search field.
        rootLayout.findViewById(R.id.im_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMultibio();
            }
        });
        // The top-bar colour is stored without '#', so it is prefixed here; Color.parseColor
        // throws IllegalArgumentException on text it cannot parse.
        int color = Color.parseColor("#" + mActivity.homeTopBarModel.getBackground_color());
        rootLayout.findViewById(R.id.searchBox).setBackgroundColor(color);
        // Applies data that may already be loaded and rebuilds the search list; if loading has not
        // finished, onPostExecute applies the data later.
        updateContent();
        return rootLayout;
    }

    /**
     * Replaces every tab with one tab per category, in list order, and stores the category's index
     * as the tab tag. The list must not be null.
     */
    private void addTabs(ArrayList<MultibiocategoryDataModel> multibiocategoryDataModels) {

        tabLayout.removeAllTabs();
        for (int i = 0; i < multibiocategoryDataModels.size(); i++) {

            tabLayout.addTab(tabLayout.newTab().setText(multibiocategoryDataModels.get(i).getCategoryName()).setTag(i));

            // Selecting a tab collapses the collapsible groups and loads that tab's content into
            // the expandable list. The listener is set again on every pass of the loop, and each
            // one has the same behaviour.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    collapseAllGroup();
                    multibioCategoryTabAdapter.updateContentOfSelectedTab((Integer) tab.getTag());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }

    }

    /**
     * Only afterTextChanged does any work, so the list is rebuilt once per edit using the full
     * current text.
     */
    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {

            mSearchChanged = true;
            System.out.println(s);
            updateMultibio(s.toString());
            // While the field holds text, the tabs are hidden and the clear icon is shown. Once it
            // is empty again, the tabs come back only in tab mode.
            if (s.length() > 0) {
                rootLayout.findViewById(R.id.im_delete).setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
            } else {
                rootLayout.findViewById(R.id.im_delete).setVisibility(View.GONE);
                if (isShowTab) tabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the expandable list for a search term. It clears the adapter, then scans a snapshot
     * of the flat member list, keeping members whose role or name contains the term, ignoring
     * case. Matches are added in hidden-category groups of at most ten. For example, 23 matches
     * produce groups of 10, 10 and 3. A null or empty term restores the unfiltered view.
     */
    public void updateMultibio(String searchTerm) {

        multibioExpandableListAdapter.clear();
        Log.e("updateMultibio", "start :" + System.currentTimeMillis());
        if (searchTerm != null && !searchTerm.isEmpty()) {
            int threshold = 10;
            ArrayList<MultyBioDataModel> multyBioDataModels = new ArrayList<>();

            // Iterates a copy taken under the fragment's lock, because doInBackground may be
            // rebuilding the original list on the worker thread at the same time.
            for (MultyBioDataModel bioDataModel : copySearchData()) {

                if (bioDataModel.getRole().toLowerCase().contains(searchTerm.toLowerCase())
                        || bioDataModel.getName().toLowerCase().contains(searchTerm.toLowerCase()))
                    multyBioDataModels.add(bioDataModel);

                // Fires when the pending list reaches ten. The ten members are copied into their
                // own group before the pending list is cleared, so the group does not share the
                // cleared list.
                if (multyBioDataModels.size() > threshold - 1) {

                    ArrayList<MultyBioDataModel> tempmultyBioDataModels = new ArrayList<>();
                    tempmultyBioDataModels.addAll(multyBioDataModels);
                    // Synthetic groups use id 0 and the app id parsed as an int.
                    // AppConstants.getAppId() must therefore hold a decimal integer, or parseInt
                    // throws NumberFormatException.
                    MultibiocategoryDataModel multibiocategoryDataModel = new MultibiocategoryDataModel(0, Integer.parseInt(AppConstants.getAppId()), null, null);
                    multibiocategoryDataModel.setCategoryName(HIDDEN_CATEGORY);
                    multibiocategoryDataModel.setMultybiodata(tempmultyBioDataModels);
                    ArrayList<MultibiocategoryDataModel> searchedMultibiocategoryDataModels = new ArrayList<>();
                    searchedMultibiocategoryDataModels.add(multibiocategoryDataModel);
                    multibioExpandableListAdapter.addDataPartially(searchedMultibiocategoryDataModels);
                    multyBioDataModels.clear();
                }

            }

            Log.e("updateMultibio", "start 2:" + System.currentTimeMillis());

            // The members left after the last full chunk become the final group. With exactly 20
            // matches it is empty, and getChildView then hides its RecyclerView.
            MultibiocategoryDataModel multibiocategoryDataModel = new MultibiocategoryDataModel(0, Integer.parseInt(AppConstants.getAppId()), null, null);
            multibiocategoryDataModel.setCategoryName(HIDDEN_CATEGORY);
            multibiocategoryDataModel.setMultybiodata(multyBioDataModels);
            ArrayList<MultibiocategoryDataModel> searchedMultibiocategoryDataModels = new ArrayList<>();
            searchedMultibiocategoryDataModels.add(multibiocategoryDataModel);
            multibioExpandableListAdapter.addDataPartially(searchedMultibiocategoryDataModels);
            Log.e("updateMultibio", "start 3:" + System.currentTimeMillis());

        } else if (TextUtils.isEmpty(searchTerm)) {
            resetMultibio();
        }

        Log.e("updateMultibio", "end :" + System.currentTimeMillis());

    }

    /**
     * Restores the unfiltered view. Tab mode reselects the stored tab and reloads it, and flat
     * mode reloads all top categories. The text is cleared only when non-empty, because
     * setText("") fires the watcher, which calls this method again. On that nested call the field
     * is already empty, so the recursion stops after one extra pass.
     */
    public void resetMultibio() {
        Log.e("resetMultibio", "start");
        if (isShowTab) {
            if (tabLayout.getTabCount() > 0) {
                tabLayout.setVisibility(View.VISIBLE);
                resetTabPosition();
            }
        } else {
            tabLayout.setVisibility(View.GONE);
            // In tab mode with no tabs, the list is left as it was.
            multibioExpandableListAdapter.addData(defaultMultiBioData);
        }
        rootLayout.findViewById(R.id.im_delete).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(searchField.getText())) searchField.setText("");
        Log.e("resetMultibio", "end");
    }

    /**
     * Returns a snapshot so callers can iterate while initSearchData rewrites the shared list
     * under the same lock.
     */
    private synchronized ArrayList<MultyBioDataModel> copySearchData() {
        return new ArrayList<>(multiBioDataForSearch);
    }

    /**
     * Flattens categories into the search list. In tab mode it takes each top category's direct
     * members and then the members of each of its subcategories, one level deep. In flat mode it
     * takes only direct members. It runs on the worker thread from doInBackground and on the main
     * thread from updateContent, so the method is synchronized on the fragment.
     */
    public synchronized void initSearchData(ArrayList<MultibiocategoryDataModel> defMultibiocategoryDataModels) {

        multiBioDataForSearch.clear();
        if (isShowTab) {
            for (MultibiocategoryDataModel temp : defMultibiocategoryDataModels) {
                multiBioDataForSearch.addAll(temp.getMultybiodata());
                for (MultibiocategoryDataModel tempInner : temp.getMultybiocategorydata()) {
                    multiBioDataForSearch.addAll(tempInner.getMultybiodata());
                }
            }
        } else {
            for (MultibiocategoryDataModel temp : defMultibiocategoryDataModels) {
                multiBioDataForSearch.addAll(temp.getMultybiodata());
            }
        }
    }

    /**
     * Scrolls the RecyclerView horizontally so the tapped item sits in the middle. For example,
     * with scrollX 0, a 1000px-wide list and an item at left 700 with width 200, the item centre
     * is 800 and the list scrolls by 800 - 0 - 500 = 300px.
     */
    private void scrollToCenter(RecyclerView recycler, View v) {

        int scrollWidth = recycler.getScrollX();
        // calculate the center of the RecyclerView on screen
        int deviceCenterPosition = recycler.getWidth() / 2;
        // calculate the center of the View
        int leftPosition = v.getLeft();
        int centerPos = leftPosition + v.getWidth() / 2;
        // then the distance, that we have to scroll our RecyclerView is:
        int distance = centerPos - scrollWidth - deviceCenterPosition;
        // and finally here we smoothly animate the scroll action(like fling)
        recycler.smoothScrollBy(distance, 0);
    }

    /**
     * Runs 400 ms after a back-stack change. If the last non-null fragment in the activity's
     * support fragment manager is a TestWeb, the member tab row is reset to its first tab and
     * scrolled back to the start.
     */
    @Override
    public void onBackStackChanged() {
        if (isBackStackUpdated) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBackStackUpdated = false;
                    boolean isVisible = false;
                    try {
                        List<Fragment> frags = new ArrayList<Fragment>();
                        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
                            if (fragment != null) {
                                frags.add(fragment);
                            }
                        }
                        // An empty list of non-null fragments leaves isVisible false, so nothing
                        // is reset. Any exception during the lookup is logged and also leaves it
                        // false.
                        if (frags.size() > 0) {
                            String currentName = frags.get(frags.size() - 1).getClass().getName();
                            if (currentName.equalsIgnoreCase(TestWeb.class.getName())) {
                                isVisible = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isVisible) {
                        memberInfoTabAdaper.selectedPosition = 0;
                        memberInfoTabAdaper.notifyDataSetChanged();
                        bioTabRecyclerView.smoothScrollToPosition(0);
                    }
                    isBackStackUpdated = true;
                }
            }, 400);
        }
    }

    /**
     * Shows one member in detail views that belong to the activity's layout, not to rootLayout. It
     * loads the member's section tabs from the database, asks the activity to open a TestWeb child
     * fragment for the first tab, and then fills the horizontal tab row, title, role and photo.
     * The database must return at least one tab, because tmpList.get(0) has no guard.
     */
    public void updateMember(final MultyBioDataModel teamMember) {
        View bio_details = mActivity.findViewById(R.id.bio_details);
        // Tapping the detail header shows a dialog with the member's name and role.
        mActivity.findViewById(R.id.ll_bio_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showDialog(mActivity, teamMember.getName(), teamMember.getRole());
            }
        });
        int color = Color.parseColor("#" + mActivity.homeTopBarModel.getBackground_color());
        int txtcolor = Color.parseColor("#" + mActivity.homeTopBarModel.getText_color());
        bio_details.setBackgroundColor(color);

        bioTabRecyclerView = (RecyclerView) mActivity.findViewById(R.id.bioTabRecycleView);
        // The tab row uses a colour derived from the top-bar colour with factor 0.7 through
        // Utility.getNearestColor.
        bioTabRecyclerView.setBackgroundColor(Utility.getNearestColor(color, 0.7));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        ArrayList<HomeTabData> tmpList = bdPro.getSectionsTableManager().getSectionTabsForMultiBio(teamMember);
        // The open request goes through the activity's Handler as a Message, so the child fragment
        // opens when the activity processes it, not during this call.
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle b = new Bundle();
        b.putString("PROPERTY_FRAGMENT_NAME", TestWeb.class.getName());
        b.putParcelable("DATA_BUNDLE_TEAM_MEMBER", teamMember);
        b.putParcelable("HOME_TAB_DATA", tmpList.get(0));
        msg.obj = b;
        ((HolderActivity) getActivity()).mHandler.sendMessage(msg);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // addAll replaces the previous member's tabs before the adapter is attached, so a second
        // member never shows the first member's tabs.
        memberInfoTabAdaper.addAll(tmpList);
        bioTabRecyclerView.setLayoutManager(layoutManager);
        bioTabRecyclerView.setAdapter(memberInfoTabAdaper);
        memberInfoTabAdaper.notifyDataSetChanged();
        ((TextView) mActivity.findViewById(R.id.tv_title)).setText(teamMember.getName());
        ((TextView) mActivity.findViewById(R.id.tv_description)).setText(teamMember.getRole());
        ImageView icon = (ImageView) mActivity.findViewById(R.id.memberImage);

        ((TextView) mActivity.findViewById(R.id.tv_title)).setTextColor(txtcolor);
        ((TextView) mActivity.findViewById(R.id.tv_description)).setTextColor(txtcolor);

        // A thumbnail counts as missing when it is null, the literal text "null" or only
        // whitespace. The placeholder is then tinted with the text colour and the photo is made
        // non-clickable.
        if (teamMember.getImgThumb() == null || teamMember.getImgThumb().equalsIgnoreCase("null") || teamMember.getImgThumb().trim().isEmpty()) {
            icon.setColorFilter(txtcolor);
            aQuery.id(icon).image("", false, true, 0, R.drawable.no_img_large);
            icon.setOnClickListener(null);
        } else {
            // replaceFirst treats "https" as a regex and replaces its first occurrence anywhere in
            // the URL, not only in the scheme.
            String url = ("" + teamMember.getImgThumb()).replaceFirst("https", "http");
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBioImage(teamMember);
                }
            });
            aQuery.id(icon).image(url, false, true, 0, R.drawable.no_img_large);
            icon.clearColorFilter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with onResume, which registers this fragment as a back-stack listener on the same
        // manager.
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onResume() {
        // Removing before adding keeps exactly one registration across repeated resumes.
        getFragmentManager().removeOnBackStackChangedListener(this);
        getFragmentManager().addOnBackStackChangedListener(this);
        super.onResume();
    }

    /**
     * Shows the member's full image with its role as caption in a single-photo gallery opened at
     * position 0. GalleryFragment is started with startActivity, so that class must be an
     * Activity.
     */
    private void openBioImage(MultyBioDataModel multyBioDataModel){
        PhotoDataModel photoDataModel = new PhotoDataModel();
        photoDataModel.setLargeImg(multyBioDataModel.getImg());
        photoDataModel.setThumbImg(multyBioDataModel.getImgThumb());
        photoDataModel.setCaption(multyBioDataModel.getRole());
        ArrayList<PhotoDataModel> imageList = new ArrayList<>();
        imageList.add(photoDataModel);

        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", imageList);
        b.putInt("POSITION", 0);
        b.putParcelable( "HOME_TAB_DATA", homeTabData);
        b.putString("heading", homeTabData.getTab_custom_name());
        intent.putExtras(b);
        intent.setClass(getActivity(), GalleryFragment.class);
        startActivity(intent);
    }

    /**
     * Horizontal row of a member's section tabs; the item at selectedPosition is drawn bold with
     * an underline in the top-bar text colour.
     */
    class MemberInfoTabAdaper extends RecyclerView.Adapter<MemberInfoTabAdaper.MemberInfoTabViewHolder> {
        List<HomeTabData> tabDatas = new ArrayList<>();
        int selectedPosition = 0;

        public MemberInfoTabAdaper() {
        }

        /**
         * Replaces the whole list and refreshes all rows.
         */
        public void addAll(List<HomeTabData> homeTabs) {
            tabDatas.clear();
            tabDatas.addAll(homeTabs);
            notifyDataSetChanged();
        }

        @Override
        public MemberInfoTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_multibio_member_detail_tab_item, parent, false);
            return new MemberInfoTabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MemberInfoTabViewHolder holder, int position) {
            holder.onBind(this, position);
        }

        @Override
        public int getItemCount() {
            return tabDatas.size();
        }

        public HomeTabData getTabData(int position) {
            return tabDatas.get(position);
        }

        class MemberInfoTabViewHolder extends RecyclerView.ViewHolder {
            TextView tv_item_name;
            View.OnClickListener listener;
            HomeTabData homeTabData = null;

            public MemberInfoTabViewHolder(View itemView) {
                super(itemView);
                tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);
            }

            /**
             * Binds the label and selection style for one tab and sets a click handler that opens
             * that tab's section through the activity handler.
             */
            public void onBind(final MemberInfoTabAdaper tabAdaper, final int pos) {
                System.out.println("bind at" + pos + tabAdaper.getTabData(pos).getTab_custom_name());
                tv_item_name.setText(tabAdaper.getTabData(pos).getTab_custom_name());
                ((TextView) itemView.findViewById(R.id.tv_item_name)).setTextColor(Color.parseColor("#" + mActivity.homeTopBarModel.getText_color()));
                if (selectedPosition == pos) {
                    ((TextView) itemView.findViewById(R.id.tv_item_name)).setTypeface(null, Typeface.BOLD);
                    (itemView.findViewById(R.id.underline)).setBackgroundColor(Color.parseColor("#" + mActivity.homeTopBarModel.getText_color()));
                } else {
                    ((TextView) itemView.findViewById(R.id.tv_item_name)).setTypeface(null, Typeface.NORMAL);
                    (itemView.findViewById(R.id.underline)).setBackgroundColor(Color.TRANSPARENT);
                }

                // On tap the tab becomes selected and its HomeTabData is changed in place to hide
                // the menu, show a back button and clear the stack up to TestWeb. It is then sent
                // as ACTION_OPEN_SECTION_FRAGMENT. The holder's homeTabData field hides the
                // fragment's field of the same name.
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        System.out.println("selected postion is ?" + pos);
                        selectedPosition = pos;
                        homeTabData = tabAdaper.getTabData(selectedPosition);
                        Message msg = new Message();
                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                        homeTabData.setShowMenu(false);
                        homeTabData.setShowBackButton(true);
                        homeTabData.setIsShowMenuApplied(true);
                        homeTabData.setClearStack(true);
                        homeTabData.setClearUptoFragment(TestWeb.class.getName());
                        // Runs any queued fragment transactions now, before the message that
                        // starts the next one is posted.
                        getFragmentManager().executePendingTransactions();
                        msg.obj = homeTabData;
                        mActivity.mHandler.sendMessage(msg);
                        tabAdaper.notifyDataSetChanged();
                        // Centring is delayed 50 ms so it runs after the refresh from
                        // notifyDataSetChanged.
                        bioTabRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToCenter(bioTabRecyclerView, v);
                            }
                        }, 50);
                    }
                };
                itemView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Holds the top categories in tab mode. Its main job is updateContentOfSelectedTab, which
     * turns one category into groups for the expandable list.
     */
    class MultibioCategoryTabAdapter extends RecyclerView.Adapter<MultibioCategoryTabAdapter.TabViewHolder> {
        ArrayList<MultibiocategoryDataModel> multibiocategoryDataModels = new ArrayList<>();

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(mActivity, R.layout.new_multibio_tab_item, null);
            return new TabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return multibiocategoryDataModels.size();
        }

        /**
         * Replaces the categories. It must be called before updateContentOfSelectedTab, which
         * indexes into this list.
         */
        void addData(List<MultibiocategoryDataModel> data) {
            this.multibiocategoryDataModels.clear();
            this.multibiocategoryDataModels.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Builds the expandable list for one tab: the category's subcategories become groups,
         * followed by one hidden group of its direct members if there are any. For example, two
         * subcategories and five direct members give three groups, the last auto-expanded. With no
         * direct members there are only the two.
         */
        public void updateContentOfSelectedTab(final int tabPosition) {
            selectedTab = tabPosition;
            ArrayList<MultibiocategoryDataModel> tempMultibiocategoryDataModels = new ArrayList<>();
            ArrayList<MultyBioDataModel> multyBioDataModels = new ArrayList<>();

            multyBioDataModels.addAll(multibiocategoryDataModels.get(tabPosition).getMultybiodata());
            MultibiocategoryDataModel tempMultibiocategoryDataModel = new MultibiocategoryDataModel(0, Integer.parseInt(AppConstants.getAppId()), null, null);
            tempMultibiocategoryDataModel.setCategoryName(HIDDEN_CATEGORY);
            tempMultibiocategoryDataModel.setMultybiodata(multyBioDataModels);
            tempMultibiocategoryDataModels.addAll(multibiocategoryDataModels.get(tabPosition).getMultybiocategorydata());
            if (tempMultibiocategoryDataModel.getMultybiodata().size() > 0)
                tempMultibiocategoryDataModels.add(tempMultibiocategoryDataModel);
            multibioExpandableListAdapter.addData(tempMultibiocategoryDataModels);
            // Refreshes the bold and underline state, which depends on selectedTab.
            multibioCategoryTabAdapter.notifyDataSetChanged();
        }

        class TabViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public TabViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_item_name);
            }

            /**
             * Styles the row bold with an underline when it is the selected tab, and tapping it
             * loads that tab's content.
             */
            void bindData(final int position) {
                textView.setTextColor(Color.parseColor("#" + mActivity.homeTopBarModel.getText_color()));
                textView.setTag(position);
                if (selectedTab == position) {
                    textView.setTypeface(null, Typeface.BOLD);
                    (itemView.findViewById(R.id.underline)).setBackgroundColor(Color.parseColor("#" + mActivity.homeTopBarModel.getText_color()));
                } else {
                    textView.setTypeface(null, Typeface.NORMAL);
                    (itemView.findViewById(R.id.underline)).setBackgroundColor(Color.TRANSPARENT);
                }
                textView.setText(multibiocategoryDataModels.get(position).getCategoryName());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateContentOfSelectedTab(position);
                    }
                });
            }
        }

    }

    /**
     * Each group is a category with exactly one child row, and that row hosts a nested
     * RecyclerView of the group's members.
     */
    class MultibioExpandableListAdapter extends BaseExpandableListAdapter {
        ArrayList<MultibiocategoryDataModel> multibiocategoryDataModels = new ArrayList<>();

        @Override
        public int getGroupCount() {
            return multibiocategoryDataModels.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public MultibiocategoryDataModel getGroup(int groupPosition) {
            return multibiocategoryDataModels.get(groupPosition);
        }

        @Override
        public ArrayList<MultyBioDataModel> getChild(int groupPosition, int childPosition) {
            // If the group has subcategories, its child shows the members of the first subcategory
            // only; otherwise it shows the group's own direct members. For example, a group with
            // subcategories X and Y shows X's members.
            return multibiocategoryDataModels.get(groupPosition).getMultybiocategorydata().size() > 0 ? multibiocategoryDataModels.get(groupPosition).getMultybiocategorydata().get(0).getMultybiodata() : multibiocategoryDataModels.get(groupPosition).getMultybiodata();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // childPosition is always 0 because each group has one child, so the id is
            // groupPosition * 100.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // Reuses a recycled header view when the list supplies one, and inflates a new one
            // otherwise.
            if (convertView == null)
                convertView = View.inflate(mActivity, R.layout.new_multibio_decider_list_group_single_item, null);

            // The header text is always set. The image is loaded only when it is non-null and not
            // the literal "null"; otherwise the placeholder is shown.
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(getGroup(groupPosition).getCategoryName());
            // The image is loaded only when it is non-null and not the text "null"; otherwise an
            // empty URL is passed, which leaves the no_img_large fallback.
            if (getGroup(groupPosition).getImg() != null && !getGroup(groupPosition).getImg().equalsIgnoreCase("null")) {

                String url = ("" + getGroup(groupPosition).getImg()).replaceFirst("https", "http");
                ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
                aQuery.id(icon).image(url, false, true, 0, R.drawable.no_img_large);
            } else {
                aQuery.id(convertView.findViewById(R.id.icon)).image("", false, true, 0, R.drawable.no_img_large);
            }
            // The arrow points sideways when collapsed and is rotated 90 degrees when expanded.
            if (isExpanded) {
                convertView.findViewById(R.id.im_expandarrow).setRotation(90);
            } else {
                convertView.findViewById(R.id.im_expandarrow).setRotation(0);
            }

            convertView.findViewById(R.id.tv_roll).setVisibility(View.GONE);
            // Hidden-category groups hide the whole default header block, so their members appear
            // with no heading.
            if (getGroup(groupPosition).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY)) {
                convertView.findViewById(R.id.rl_group_default).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.rl_group_default).setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Hidden-category groups report false, so the expand listener and collapseAllGroup leave
         * them open.
         */
        public boolean isCollpsable(int groupPosition) {
            return !getGroup(groupPosition).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null)
                convertView = View.inflate(mActivity, R.layout.new_multibio_decider_vertical_child_list_layout, null);

            // Hidden-category groups list members vertically and normal groups list them
            // horizontally. A new layout manager and adapter are set on every bind. An empty
            // member list hides the RecyclerView.
            RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.memberRecycleView);
            if (getChild(groupPosition, childPosition).size() > 0) {
                LinearLayoutManager linearLayoutManager;
                if (getGroup(groupPosition).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY)) {
                    linearLayoutManager = new org.solovyev.android.views.llm.LinearLayoutManager(mActivity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    // The adapter keeps a reference to the list returned by getChild and does not
                    // copy it.
                    VerticalTeamMemberAdapter madapter = new VerticalTeamMemberAdapter(getChild(groupPosition, childPosition));
                    recyclerView.setAdapter(madapter);
                } else {
                    linearLayoutManager = new org.solovyev.android.views.llm.LinearLayoutManager(mActivity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(new HorizontalTeamMemberAdapter(getChild(groupPosition, childPosition)));
                }
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        void addData(List<MultibiocategoryDataModel> data) {
            this.multibiocategoryDataModels.clear();
            this.multibiocategoryDataModels.addAll(data);
            notifyDataSetChanged();
        }

        void addDataPartially(List<MultibiocategoryDataModel> data) {
            this.multibiocategoryDataModels.addAll(data);
            Log.e("size*", " " + multibiocategoryDataModels.size());
            notifyDataSetChanged();
        }

        void clear() {
            this.multibiocategoryDataModels.clear();
            notifyDataSetChanged();
        }

        /**
         * Vertical member list for hidden-category groups. It reuses the group header layout for
         * each row, with the separator shown and the arrow tinted grey.
         */
        class VerticalTeamMemberAdapter extends RecyclerView.Adapter<VerticalTeamMemberAdapter.MemberViewHolder> {
            ArrayList<MultyBioDataModel> multiBioDataModels;

            VerticalTeamMemberAdapter(ArrayList<MultyBioDataModel> multiBioDataModels) {
                this.multiBioDataModels = multiBioDataModels;
            }

            void addpartially(ArrayList<MultyBioDataModel> multiBioDataModels) {
                this.multiBioDataModels.addAll(multiBioDataModels);
                notifyDataSetChanged();
            }

            void addData(ArrayList<MultyBioDataModel> multiBioDataModels) {
                this.multiBioDataModels.clear();
                this.multiBioDataModels.addAll(multiBioDataModels);
                notifyDataSetChanged();
            }

            void clearAll() {
                this.multiBioDataModels.clear();
                notifyDataSetChanged();
            }

            @Override
            public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_multibio_decider_list_group_single_item, parent, false);
                return new MemberViewHolder(view);
            }

            @Override
            public void onBindViewHolder(MemberViewHolder holder, int position) {
                holder.bindData(multiBioDataModels.get(position));
            }

            @Override
            public int getItemCount() {
                return multiBioDataModels.size();
            }

            class MemberViewHolder extends RecyclerView.ViewHolder {
                TextView memberName;
                TextView memberRoll;

                public MemberViewHolder(View itemView) {
                    super(itemView);
                    memberName = (TextView) itemView.findViewById(R.id.tv_name);
                    memberRoll = (TextView) itemView.findViewById(R.id.tv_roll);
                    itemView.findViewById(R.id.seperator).setVisibility(View.VISIBLE);
                    (((ImageView) itemView.findViewById(R.id.im_expandarrow))).setColorFilter(Color.GRAY);
                }

                void bindData(final MultyBioDataModel multyBioDataModel) {

                    memberName.setText(multyBioDataModel.getName());
                    memberRoll.setText(multyBioDataModel.getRole());
                    // Unlike the horizontal list, a whitespace-only thumbnail is not treated as
                    // missing here; only null and "null" fall back to the placeholder.
                    if (!(multyBioDataModel.getImgThumb() == null || multyBioDataModel.getImgThumb().equalsIgnoreCase("null"))) {
                        String url = ("" + multyBioDataModel.getImgThumb()).replaceFirst("https", "http");
                        ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
                        aQuery.id(icon).image(url, false, true, 0, R.drawable.no_img_large);
                    } else {
                        aQuery.id(itemView.findViewById(R.id.icon)).image("", false, true, 0, R.drawable.no_img_large);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a row shows that member through updateMember.
                            updateMember(multyBioDataModel);
                        }
                    });
                }
            }
        }

        /**
         * Horizontal member strip for normal groups; rows are inflated without a parent, so their
         * layout params come from the RecyclerView.
         */
        class HorizontalTeamMemberAdapter extends RecyclerView.Adapter<HorizontalTeamMemberAdapter.MemberViewHolder> {
            ArrayList<MultyBioDataModel> multiBioDataModels;

            HorizontalTeamMemberAdapter(ArrayList<MultyBioDataModel> multiBioDataModels) {
                this.multiBioDataModels = multiBioDataModels;
            }

            @Override
            public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = View.inflate(mActivity, R.layout.new_multibio_decider_member_layout, null);
                return new MemberViewHolder(view);
            }

            @Override
            public void onBindViewHolder(MemberViewHolder holder, int position) {
                holder.bindData(multiBioDataModels.get(position));
            }

            @Override
            public int getItemCount() {
                return multiBioDataModels.size();
            }

            class MemberViewHolder extends RecyclerView.ViewHolder {
                TextView memberName;
                TextView memberRoll;

                public MemberViewHolder(View itemView) {
                    super(itemView);
                    memberName = (TextView) itemView.findViewById(R.id.tv_name);
                    memberRoll = (TextView) itemView.findViewById(R.id.tv_roll);
                }

                void bindData(final MultyBioDataModel multyBioDataModel) {

                    memberName.setText(multyBioDataModel.getName());
                    memberRoll.setText(multyBioDataModel.getRole());
                    ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
                    // The icon is hidden entirely when the thumbnail is null, "null" or blank, so
                    // no placeholder takes up space.
                    if (!(multyBioDataModel.getImgThumb() == null || multyBioDataModel.getImgThumb().equalsIgnoreCase("null")) && !multyBioDataModel.getImgThumb().trim().isEmpty()) {
                        String url = ("" + multyBioDataModel.getImgThumb()).replaceFirst("https", "http");
                        icon.setVisibility(View.VISIBLE);
                        aQuery.id(icon).image(url, false, true, 0, R.drawable.no_img_large);
                    } else {
                        icon.setVisibility(View.GONE);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateMember(multyBioDataModel);
                        }
                    });
                }
            }
        }

    }

    /**
     * Collapses every group except hidden-category groups, which stay expanded.
     */
    private void collapseAllGroup() {
        for (int i = 0; i < multibioExpandableListAdapter.getGroupCount(); i++) {
            if (multibioExpandableListAdapter.isCollpsable(i))
                teamExpandableList.collapseGroup(i);
        }
    }

    public class MultiBioBaseFragment extends BaseFragment {
    }

    /**
     * Selects the stored tab and reloads its content 300 ms later. The delayed reload is needed
     * because select() on an already selected tab only calls onTabReselected, which does nothing.
     * selectedTab must be below the tab count, because getTabAt returns null otherwise.
     */
    private void resetTabPosition() {
        if (tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(selectedTab).select();
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    multibioCategoryTabAdapter.updateContentOfSelectedTab(selectedTab);
                }
            }, 300);
        }
    }

    /**
     * If data is already loaded, it goes to the tab adapter (once) and the stored tab, or to the
     * flat list. If not, an empty list is set so later calls see a non-null value. The search list
     * is rebuilt in both cases.
     */
    private void updateContent() {

        if (defaultMultiBioData != null) {
            if (isShowTab) {
                if (multibioCategoryTabAdapter.getItemCount() == 0) {
                    multibioCategoryTabAdapter.addData(defaultMultiBioData);
                    resetTabPosition();
                } else {
                    resetTabPosition();
                }
            } else {
                multibioExpandableListAdapter.addData(defaultMultiBioData);
            }
        } else {
            defaultMultiBioData = new ArrayList<>();
        }
        initSearchData(defaultMultiBioData);
    }

    /**
     * Shows a progress loader, reads and parses the section's JSON on a worker thread, then
     * applies the result on the main thread.
     */
    private class GetMultiBioData extends AsyncTask<Void, Void, Void> {

        SnapProgressLoader mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new SnapProgressLoader(mActivity, "", null, true);
            mProgressDialog.show(mActivity.getFragmentManager(), "");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            // The loader is dismissed two seconds later, and only if its dialog is still showing
            // and the activity is not finishing.
            if (mProgressDialog != null && mProgressDialog.getDialog() != null && mProgressDialog.getDialog().isShowing() && !mActivity.isFinishing()) {
                try {
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                        }
                    }, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An empty result shows a non-cancelable alert titled with the section name.
            if (defaultMultiBioData == null || defaultMultiBioData.size() == 0) {
                new AlertDialog.Builder(getActivity()).setTitle(homeTabData.getTab_custom_name()).setCancelable(false)
                        .setMessage(R.string.no_content_found)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }

            if (defaultMultiBioData == null) {
                defaultMultiBioData = new ArrayList<>();
            } else {
                // Tab mode gives the categories to the tab adapter, builds the TabLayout tabs and
                // loads the stored tab; flat mode shows all categories as groups.
                if (isShowTab) {
                    multibioCategoryTabAdapter.addData(defaultMultiBioData);
                    addTabs(defaultMultiBioData);
                    resetTabPosition();
                } else {
                    multibioExpandableListAdapter.addData(defaultMultiBioData);
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            DBProvider bdPro = DBProvider.getDatabaseHandle();
            bdPro.open();
            try {
                // Any failure while reading or parsing is only logged. The finally block then
                // ensures a non-null list and rebuilds the search list on this worker thread.
                defaultMultiBioData = JSONParsingData.getInstance().setMultiBiocategoryData(new JSONArray(bdPro.getSectionsTableManager().getTabData(homeTabData.get_id())));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (defaultMultiBioData == null) {
                    defaultMultiBioData = new ArrayList<>();
                }
                initSearchData(defaultMultiBioData);
            }
            return null;
        }
    }
}
