/*
 * Shows a section's people grouped by category, loaded from the section's stored JSON in a
 * background task, and lets the user search them and open one member's details. When the
 * per-section preference marks the data as three-level, a horizontal tab strip lists the top-level
 * categories and the selected tab's subcategories fill the expandable list; otherwise the
 * categories go straight into the list. defaultMultiBioData holds the parsed tree,
 * multiBioDataForSearch a flat copy of its members, and selectedTab the chosen tab, all shared by
 * the load task, the view setup and the search. Groups named HIDDEN_CATEGORY are synthetic: their
 * header is hidden, the expand listener and collapseAllGroup leave them open, and their members
 * list vertically. Tapping a member fills detail views in the hosting activity and asks the
 * activity, through its handler, to open that member's first section tab.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import org.solovyev.android.views.llm.LinearLayoutManager;

public class NewMultiBioDeciderFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener {

    /**
     * Category name that marks synthetic groups. Such a group's header row is hidden, it is never
     * collapsed, it is auto-expanded when it is the last group, and its members render in a
     * vertical list.
     */
    private static final String HIDDEN_CATEGORY = "****";
    private ExpandableListView teamExpandableList;
    private RecyclerView tabsView;
    private ArrayList<MultibiocategoryDataModel> defaultMultiBioData;
    /**
     * Set in onCreate from the per-section preference; true selects three-level mode with the
     * category tab strip.
     */
    private boolean isShowTab = true;
    private MultibioExpandableListAdapter multibioExpandableListAdapter;
    private MultibioCategoryTabAdapter multibioCategoryTabAdapter = null;
    private AQuery aQuery = null;
    /**
     * Checked before onBackStackChanged posts its delayed check; the posted runnable clears it
     * while it runs and sets it back afterwards.
     */
    private boolean isBackStackUpdated = true;
    private View rootLayout;
    private HomeTabData homeTabData;
    private EditText searchField;
    private HolderActivity mActivity;
    /**
     * Kept so that when the view is recreated the previous observer is unregistered before a new
     * one is added, leaving one observer on the adapter.
     */
    private DataSetObserver hiddenGroupObserver;
    /**
     * Index into the tab adapter's category list. It lives on the fragment, not the view, so
     * resetTabPosition can restore the same tab after the view is rebuilt or the search is
     * cleared.
     */
    private int selectedTab = 0;
    private boolean mSearchChanged = false;
    /**
     * Flat list of every searchable member. It is rebuilt on the background thread and read on the
     * main thread, so it is only touched inside the synchronized initSearchData and
     * copySearchData.
     */
    private ArrayList<MultyBioDataModel> multiBioDataForSearch;
    private MemberInfoTabAdaper memberInfoTabAdaper;
    private RecyclerView bioTabRecyclerView;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Captured here because onCreate runs after onAttach and already needs the activity for
        // preferences and AQuery; the cast requires the host to be a HolderActivity.
        mActivity = (HolderActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
            // The search list is created only when arguments are present; the section data read on
            // the next lines also comes from those arguments.
            multiBioDataForSearch = new ArrayList<>();
        }
        SharedPreferences preferences = mActivity.getSharedPreferences(AppConstants.APP_PREFS,
                Context.MODE_PRIVATE);
        // The key is the prefix with the section id appended, so a section with id 42 reads
        // "is_3_level_multibio42"; when absent the default false selects plain list mode.
        boolean is3Level = preferences.getBoolean("is_3_level_multibio" + homeTabData.get_id(), false);
        Log.v("is3Level", is3Level + "");
        isShowTab = is3Level;
        memberInfoTabAdaper = new MemberInfoTabAdaper();
        aQuery = new AQuery(mActivity);
        multibioCategoryTabAdapter = new MultibioCategoryTabAdapter();
        multibioExpandableListAdapter = new MultibioExpandableListAdapter();
        // On Honeycomb and later the task runs on the shared pool executor instead of the default
        // serial executor, so it does not wait behind other AsyncTasks; older versions only have
        // execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new GetMultiBioData().executeOnExecutor(Utility.threadPoolExecutor);
        } else {
            new GetMultiBioData().execute();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against the container.
        rootLayout = inflater.inflate(R.layout.new_multibio_decider_layout, null);
        teamExpandableList = (ExpandableListView) rootLayout.findViewById(R.id.team_expandable_list);
        tabsView = (RecyclerView) rootLayout.findViewById(R.id.tabRecycleView);
        ((ImageView) rootLayout.findViewById(R.id.im_delete)).setColorFilter(Color.DKGRAY);
        // The clear-search icon stays hidden until the search text is non-empty; SearchTextWatcher
        // toggles it.
        rootLayout.findViewById(R.id.im_delete).setVisibility(View.GONE);
        if (isShowTab) {
            tabsView.setVisibility(View.VISIBLE);
            // This LinearLayoutManager comes from the org.solovyev library, not the support
            // library, and is set horizontal so the categories read as a tab strip.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tabsView.setLayoutManager(linearLayoutManager);
            // Provisional background; it is replaced further down by a shade derived from the top
            // bar colour.
            tabsView.setBackgroundColor(Utility.getNearestColor(Color.RED, 0.7));
            tabsView.setAdapter(multibioCategoryTabAdapter);
        } else {
            tabsView.setVisibility(View.GONE);
        }
        rootLayout.findViewById(R.id.im_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMultibio();
            }
        });
        searchField = (EditText) rootLayout.findViewById(R.id.searchField);
        searchField.addTextChangedListener(new SearchTextWatcher());
        teamExpandableList.setAdapter(multibioExpandableListAdapter);
        // Expanding one group collapses every other titled group, so at most one titled group is
        // open; hidden-category groups are skipped by isCollpsable and stay open.
        teamExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int count = multibioExpandableListAdapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (i != groupPosition) {
                        if (multibioExpandableListAdapter.isCollpsable(i)) {
                            teamExpandableList.collapseGroup(i);
                        }
                    }
                }
            }
        });

        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        if (hiddenGroupObserver != null) {
            multibioExpandableListAdapter.unregisterDataSetObserver(hiddenGroupObserver);
        }
        // Runs on every data change of the list adapter. Hidden groups are always appended last
        // and have no visible header to tap, so when the last group is one it is expanded here;
        // otherwise its members would never show.
        hiddenGroupObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (multibioExpandableListAdapter.getGroupCount() > 0) {

                    if (multibioExpandableListAdapter.getGroup(multibioExpandableListAdapter.getGroupCount()
                            - 1).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY)) {
                        teamExpandableList.expandGroup(multibioExpandableListAdapter.getGroupCount() - 1);
                    }
                }
            }
        };
        multibioExpandableListAdapter.registerDataSetObserver(hiddenGroupObserver);

        // The top bar colour is stored as hex without a leading hash, so for example "336699"
        // becomes parseColor("#336699"); a malformed value makes parseColor throw.
        int color = Color.parseColor("#" + mActivity.homeTopBarModel.getBackground_color());
        rootLayout.findViewById(R.id.searchBox).setBackgroundColor(color);
        // The tab strip gets a shade of the top bar colour computed by Utility.getNearestColor
        // with factor 0.7.
        tabsView.setBackgroundColor(Utility.getNearestColor(color, 0.7));
        // Fills the adapters now if the background load has already finished; if it has not,
        // GetMultiBioData.onPostExecute does it instead.
        updateContent();
        return rootLayout;
    }

    /**
     * Rebuilds the list for a search term. A non-empty term filters a snapshot of all members,
     * case-insensitively, on role or name, and emits matches in hidden-category groups of ten
     * followed by one group with the remainder; a null or empty term restores the unfiltered view
     * through resetMultibio.
     */
    public void updateMultibio(String searchTerm) {
        // Clearing first is required because the matching groups are appended with
        // addDataPartially, not replaced.
        multibioExpandableListAdapter.clear();
        Log.e("updateMultibio", "start :" + System.currentTimeMillis());
        if (searchTerm != null && !searchTerm.isEmpty()) {

            ArrayList<MultyBioDataModel> multyBioDataModels = new ArrayList<>();
            for (MultyBioDataModel bioDataModel : copySearchData()) {
                // Both the member's role and name and the term are lower-cased, so "dir" matches a
                // role of "Director"; a member with a null name or role would throw here.
                if (bioDataModel.getRole().toLowerCase().contains(searchTerm.toLowerCase())
                        || bioDataModel.getName().toLowerCase().contains(searchTerm.toLowerCase())) {
                    multyBioDataModels.add(bioDataModel);
                }
                // Once ten matches collect, a copy becomes its own group and the working list is
                // cleared. Copying matters because the group keeps a reference to its list, and
                // the clear would otherwise empty it. With 23 matches this yields groups of 10, 10
                // and then 3.
                if (multyBioDataModels.size() > 9) {
                    ArrayList<MultyBioDataModel> tempmultyBioDataModels = new ArrayList<>();
                    tempmultyBioDataModels.addAll(multyBioDataModels);
                    MultibiocategoryDataModel multibiocategoryDataModel = new MultibiocategoryDataModel(0,
                            Integer.parseInt(AppConstants.getAppId()),
                            null,
                            null);

                    multibiocategoryDataModel.setCategoryName(HIDDEN_CATEGORY);
                    multibiocategoryDataModel.setMultybiodata(tempmultyBioDataModels);
                    ArrayList<MultibiocategoryDataModel> searchedMultibiocategoryDataModels = new ArrayList<>();
                    searchedMultibiocategoryDataModels.add(multibiocategoryDataModel);
                    multibioExpandableListAdapter.addDataPartially(searchedMultibiocategoryDataModels);
                    multyBioDataModels.clear();
                }
            }
            Log.e("updateMultibio", "start 2:" + System.currentTimeMillis());
            // The last group is added even with no matches; getChildView then hides its recycler
            // because the member list is empty.
            MultibiocategoryDataModel multibiocategoryDataModel = new MultibiocategoryDataModel(0,
                    Integer.parseInt(AppConstants.getAppId()),
                    null,
                    null);
            multibiocategoryDataModel.setCategoryName(HIDDEN_CATEGORY);
            multibiocategoryDataModel.setMultybiodata(multyBioDataModels);
            ArrayList<MultibiocategoryDataModel> searchedMultibiocategoryDataModels = new ArrayList<>();
            searchedMultibiocategoryDataModels.add(multibiocategoryDataModel);
            multibioExpandableListAdapter.addDataPartially(searchedMultibiocategoryDataModels);

            Log.e("updateMultibio", "start 3:" + System.currentTimeMillis());


        } else {
            // if search is empty then reset the list and tab position again
            if (TextUtils.isEmpty(searchTerm)) {
                // In tab mode the list was cleared above, and resetMultibio refills it from the
                // remembered tab.
                resetMultibio();
            }
        }
        Log.e("updateMultibio", "end :" + System.currentTimeMillis());
    }

    /**
     * Leaves search mode. In tab mode the strip is shown again and the remembered tab re-selected,
     * but only if the strip already has laid-out tab views; in list mode the full category list is
     * put back.
     */
    public void resetMultibio() {
        Log.e("resetMultibio", "start");
        if (isShowTab) {
            if (tabsView.getChildCount() > 0) {
                tabsView.setVisibility(View.VISIBLE);
                resetTabPosition();
            }
        } else {
            tabsView.setVisibility(View.GONE);
            multibioExpandableListAdapter.addData(defaultMultiBioData);
        }
        rootLayout.findViewById(R.id.im_delete).setVisibility(View.GONE);
        // Clearing the text fires SearchTextWatcher, which calls updateMultibio with "" and so
        // comes back here; the emptiness check stops that second call from setting the text again.
        if (!TextUtils.isEmpty(searchField.getText())) {
            searchField.setText("");
        }
        Log.e("resetMultibio", "end");
    }

    /**
     * Returns a snapshot taken under the same lock as initSearchData, so filtering on the main
     * thread never iterates the list while the load task is rebuilding it.
     */
    private synchronized ArrayList<MultyBioDataModel> copySearchData() {
        return new ArrayList<>(multiBioDataForSearch);
    }

    /**
     * for searching all member are added there
     */
    public synchronized void initSearchData(ArrayList<MultibiocategoryDataModel> defMultibiocategoryDataModels) {
        // Cleared first because this is called from both the load task and updateContent; without
        // it members would be listed twice. In tab mode a top-level category with 2 direct members
        // and two subcategories of 3 members each contributes 8 entries; deeper levels are not
        // collected.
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
     * Scrolls so the tapped child's centre lines up with the centre of the recycler. With a 1000
     * px wide strip, no scroll offset, and a child at left 700 and 200 wide, the child's centre is
     * 800 and the strip scrolls by 800 - 0 - 500 = 300 px.
     */
    private void scrollToCenter(RecyclerView recycler, View v) {
        int scrollWidth = recycler.getScrollX();
        int deviceCenterPosition = recycler.getWidth() / 2;
        int leftPosition = v.getLeft() + v.getWidth() / 2; // centre position of childView
        ((RecyclerView) recycler).smoothScrollBy(leftPosition - scrollWidth - deviceCenterPosition, 0);

    }

    @Override
    public void onBackStackChanged() {
        if (isBackStackUpdated) {
            // Waits 400 ms so the fragment transaction behind this back stack change has settled
            // before the fragment list is inspected.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBackStackUpdated = false;
                    boolean isVisible = false;

                    try {
                        List<Fragment> frags = new ArrayList<Fragment>();
                        // Null slots in the manager's fragment list are dropped, so the last
                        // non-null entry is taken as the fragment currently on top.
                        for(Fragment fragment:mActivity.getSupportFragmentManager().getFragments())
                        {
                            if(fragment!=null)
                            {
                                frags.add(fragment);
                            }

                        }
                        if(frags.size() > 0) {
                            String currentName = frags.get(frags.size() - 1).getClass().getName();
                            // The check compares full class names, so only an instance of exactly
                            // TestWeb counts, not a subclass.
                            if(currentName.equalsIgnoreCase(TestWeb.class.getName()))
                            {
                                isVisible = true;
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    // When TestWeb is on top again, the member tab strip goes back to its first
                    // tab, the same tab updateMember opens first.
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
     * when any member of any category is selected then update this section
     *
     * @param teamMember data of selected team member
     */
    public void updateMember(final MultyBioDataModel teamMember) {
        // Works on views in the hosting activity's layout, not this fragment's root. It shows the
        // member's header, loads the member's section tabs from the database, and asks the
        // activity to open the first tab as a child fragment that carries the member.
        View bio_details = mActivity.findViewById(R.id.bio_details);
        mActivity.findViewById(R.id.ll_bio_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the details area shows the member's name and role in a dialog, for text
                // that the header lines may cut off.
                Utility.showDialog(mActivity, teamMember.getName(), teamMember.getRole());
            }
        });
        int color = Color.parseColor("#" + mActivity.homeTopBarModel.getBackground_color());
        int txtcolor = Color.parseColor("#" + mActivity.homeTopBarModel.getText_color());
        bio_details.setBackgroundColor(color);
        bioTabRecyclerView = (RecyclerView) mActivity.findViewById(R.id.bioTabRecycleView);
        bioTabRecyclerView.setBackgroundColor(Utility.getNearestColor(color, 0.7));
        android.support.v7.widget.LinearLayoutManager layoutManager = new android.support.v7.widget.LinearLayoutManager(mActivity);
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        // The section tabs for this member are read synchronously on the calling main thread.
        ArrayList<HomeTabData> tmpList = bdPro.getSectionsTableManager().getSectionTabsForMultiBio(teamMember);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        bundle.putString("PROPERTY_FRAGMENT_NAME", TestWeb.class.getName());
        bundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER", teamMember);
        // The first tab is the one that opens now, so at least one tab must exist; an empty list
        // throws IndexOutOfBoundsException here.
        bundle.putParcelable("HOME_TAB_DATA", tmpList.get(0));
        msg.obj = bundle;
        ((HolderActivity) getActivity()).mHandler.sendMessage(msg);
        layoutManager.setOrientation(android.support.v7.widget.LinearLayoutManager.HORIZONTAL);
        // Replaces the tab strip's contents with this member's tabs; onBackStackChanged later
        // resets the highlighted tab to the first one.
        memberInfoTabAdaper.addAll(tmpList);
        bioTabRecyclerView.setLayoutManager(layoutManager);
        bioTabRecyclerView.setAdapter(memberInfoTabAdaper);
        memberInfoTabAdaper.notifyDataSetChanged();
        ((TextView) mActivity.findViewById(R.id.tv_title)).setText(teamMember.getName());
        ((TextView) mActivity.findViewById(R.id.tv_description)).setText(teamMember.getRole());
        ImageView icon = (ImageView) mActivity.findViewById(R.id.memberImage);
        ((TextView) mActivity.findViewById(R.id.tv_title)).setTextColor(txtcolor);
        ((TextView) mActivity.findViewById(R.id.tv_description)).setTextColor(txtcolor);
        // A thumbnail counts only when it is non-null, not the literal text "null", and not blank.
        // Only then does tapping the photo open the gallery and does the tint come off.
        if (teamMember.getImgThumb() != null
                && !teamMember.getImgThumb().equalsIgnoreCase("null")
                && !teamMember.getImgThumb().trim().isEmpty()) {
            String url = "" + teamMember.getImgThumb();
            url = url.replaceFirst("https", "http");
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBioImage(teamMember);
                }
            });
            // AQuery arguments: no memory cache, file cache on, no target width, and no_img_large
            // as the fallback drawable.
            aQuery.id(icon).image(url, false, true, 0, R.drawable.no_img_large);
            icon.clearColorFilter();
        } else {
            // Without a photo the placeholder is tinted with the header text colour, and the click
            // listener is cleared so a previous member's photo handler does not stay attached.
            icon.setColorFilter(txtcolor);
            aQuery.id(icon).image("", false, true, 0, R.drawable.no_img_large);
            icon.setOnClickListener(null);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onResume.
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onResume() {
        // Removing before adding keeps exactly one registration however many times the fragment
        // resumes.
        getFragmentManager().removeOnBackStackChangedListener(this);
        getFragmentManager().addOnBackStackChangedListener(this);
        super.onResume();
    }

    /**
     * Wraps the member's large and thumbnail images and role caption as a one-photo list, starting
     * at position 0, and starts the class GalleryFragment as an activity through an explicit
     * intent, passing the section data and the section's name as the heading.
     */
    private void openBioImage(MultyBioDataModel multyBioDataModel) {
        PhotoDataModel photoDataModel = new PhotoDataModel();
        photoDataModel.setLargeImg(multyBioDataModel.getImg());
        photoDataModel.setThumbImg(multyBioDataModel.getImgThumb());
        photoDataModel.setCaption(multyBioDataModel.getRole());
        ArrayList<PhotoDataModel> imageList = new ArrayList<>();
        imageList.add(photoDataModel);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", imageList);
        bundle.putInt("POSITION", 0);
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putString("heading", homeTabData.getTab_custom_name());
        intent.putExtras(bundle);
        intent.setClass(getActivity(), GalleryFragment.class);
        startActivity(intent);
    }

    /**
     * Loads the section's category tree. A loader dialog shows first, then the stored JSON for the
     * section id is parsed off the main thread and the search list is built, and finally the
     * adapters are filled on the main thread.
     */
    private class GetMultiBioData extends AsyncTask<Void, Void, Void> {
        SnapProgressLoader mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new SnapProgressLoader(mActivity, "", null, true);
            // The loader is shown through the activity's framework FragmentManager, not the
            // support one used elsewhere in this fragment.
            mProgressDialog.show(mActivity.getFragmentManager(), "");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismisses only when the loader is still showing and the activity is not finishing;
            // the dismissal waits 2000 ms, posted on the fragment's root view.
            if (mProgressDialog != null && mProgressDialog.getDialog() != null
                    && mProgressDialog.getDialog().isShowing() && !mActivity.isFinishing()) {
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
            // An empty tree gets a blocking alert titled with the section's name; its OK button
            // only closes the dialog.
            if (defaultMultiBioData == null || defaultMultiBioData.size() == 0) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(homeTabData.getTab_custom_name())
                        .setCancelable(false)
                        .setMessage(R.string.no_content_found)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
            if (defaultMultiBioData == null) {
                defaultMultiBioData = new ArrayList<>();
            } else {
                //  If we have 3Level the set content here.
                if (isShowTab) {
                    // In tab mode the categories become tabs and the remembered tab fills the
                    // list; in list mode they go straight into the expandable list.
                    multibioCategoryTabAdapter.addData(defaultMultiBioData);
                    resetTabPosition();
                } else {
                    multibioExpandableListAdapter.addData(defaultMultiBioData);
                }
            }

            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            DBProvider bdPro = DBProvider
                    .getDatabaseHandle();
            bdPro.open();
            try {
                // The section table returns the stored JSON text, which is wrapped in a JSONArray
                // and parsed into the category tree; a JSON or database failure is caught and
                // logged.
                defaultMultiBioData = JSONParsingData
                        .getInstance()
                        .setMultiBiocategoryData(
                                new JSONArray(bdPro
                                        .getSectionsTableManager()
                                        .getTabData(
                                                homeTabData
                                                        .get_id()))
                        );


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not parsing failed, so the field is never null afterwards and
                // the search list is rebuilt in every case.
                if (defaultMultiBioData == null) {
                    defaultMultiBioData = new ArrayList<>();
                }
                initSearchData(defaultMultiBioData);
            }
            return null;
        }
    }

    /**
     * Brings a freshly created view up to date with data already loaded. In tab mode the tabs are
     * filled only the first time, while the adapter is still empty; after that the remembered tab
     * is just re-selected.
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
            // An empty list before the load finishes keeps later readers from seeing null; the
            // load task replaces it with its own result.
            defaultMultiBioData = new ArrayList<>();
        }
        initSearchData(defaultMultiBioData);
    }

    private void resetTabPosition() {

        // Scrolls the strip to the remembered tab at once; the list is refilled 300 ms later, once
        // the strip has had a chance to lay out.
        tabsView.getLayoutManager().scrollToPosition(selectedTab);
        tabsView.postDelayed(new Runnable() {
            @Override
            public void run() {

                // With no laid-out tab views there are no categories to read, so the list is left
                // as it is.
                if (tabsView.getChildCount() > 0) {
                    multibioCategoryTabAdapter.updateContentOfSelectedTab(selectedTab);
                }

            }
        }, 300);
    }

    /**
     * Collapses every titled group and leaves hidden-category groups expanded.
     */
    private void collapseAllGroup() {
        for (int i = 0; i < multibioExpandableListAdapter.getGroupCount(); i++) {
            if (multibioExpandableListAdapter.isCollpsable(i)) {
                teamExpandableList.collapseGroup(i);
            }
        }
    }

    /**
     * Adapter for tab
     */
    class MultibioCategoryTabAdapter extends RecyclerView.Adapter<MultibioCategoryTabAdapter.TabViewHolder> {
        /**
         * Top-level categories, one per tab; replaced as a whole by addData.
         */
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

        void addData(List<MultibiocategoryDataModel> data) {
            multibiocategoryDataModels.clear();
            multibiocategoryDataModels.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Builds the list content for one tab: the tab's subcategories in order, then one hidden
         * group holding the tab's own members, added only when it has any. A tab with 3
         * subcategories and 5 direct members yields 4 groups, and the last one is auto-expanded by
         * the observer.
         */
        public void updateContentOfSelectedTab(int tabPosition) {
            selectedTab = tabPosition;
            ArrayList<MultibiocategoryDataModel> tempMultibiocategoryDataModels = new ArrayList<>();
            final ArrayList<MultyBioDataModel> multyBioDataModels = new ArrayList<>();
            // The members are copied into a new list, so later changes to the hidden group's list
            // do not touch the category's data.
            multyBioDataModels.addAll(multibiocategoryDataModels.get(tabPosition).getMultybiodata());
            MultibiocategoryDataModel tempMultibiocategoryDataModel = new MultibiocategoryDataModel(0,
                    Integer.parseInt(AppConstants.getAppId()), null, null);
            tempMultibiocategoryDataModel.setCategoryName(HIDDEN_CATEGORY);

            tempMultibiocategoryDataModel.setMultybiodata(multyBioDataModels);

            tempMultibiocategoryDataModels.addAll(multibiocategoryDataModels.get(tabPosition).getMultybiocategorydata());
            if (tempMultibiocategoryDataModel.getMultybiodata().size() > 0) {
                tempMultibiocategoryDataModels.add(tempMultibiocategoryDataModel);
            }

            multibioExpandableListAdapter.addData(tempMultibiocategoryDataModels);
            // Redraws the strip so the bold text and underline move to the newly selected tab.
            multibioCategoryTabAdapter.notifyDataSetChanged();
        }

        class TabViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public TabViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_item_name);

            }

            void bindData(final int position) {
                textView.setTextColor(Color.parseColor("#"
                        + mActivity.homeTopBarModel.getText_color()));
                textView.setTag(position);
                // The selected tab gets bold text and an underline in the top bar's text colour;
                // the others get normal text and a transparent underline.
                if (selectedTab == position) {
                    textView.setTypeface(null, Typeface.BOLD);
                    itemView.findViewById(R.id.underline).setBackgroundColor(Color.parseColor("#"
                            + mActivity.homeTopBarModel.getText_color()));
                } else {
                    textView.setTypeface(null, Typeface.NORMAL);
                    itemView.findViewById(R.id.underline).setBackgroundColor(Color.TRANSPARENT);
                }
                textView.setText(multibiocategoryDataModels.get(position).getCategoryName());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Tapping a tab first rebuilds the list, then after 30 ms centres the
                        // tapped tab and collapses any titled group left open.
                        updateContentOfSelectedTab(position);

                        tabsView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToCenter(tabsView, v);
                                collapseAllGroup();
                            }
                        }, 30);
                    }
                });
            }
        }
    }

    /**
     * Adapter for items
     */
    class MultibioExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * The groups currently shown: categories, search result chunks or a tab's content. Search
         * appends to it, and every other change replaces it.
         */
        ArrayList<MultibiocategoryDataModel> multibiocategoryDataModels = new ArrayList<>();

        @Override
        public int getGroupCount() {
            return multibiocategoryDataModels.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group has exactly one child row, which holds a RecyclerView with all of that
            // group's members.
            return 1;
        }

        @Override
        public MultibiocategoryDataModel getGroup(int groupPosition) {
            return multibiocategoryDataModels.get(groupPosition);
        }

        @Override
        public ArrayList<MultyBioDataModel> getChild(int groupPosition, int childPosition) {
            // If the group has subcategories, only the first subcategory's members are shown;
            // otherwise the group's own members are. For a group with subcategories A and B, the
            // row lists A's members.
            return multibiocategoryDataModels.get(groupPosition).getMultybiocategorydata().size() > 0 ? multibiocategoryDataModels.get(groupPosition).getMultybiocategorydata().get(0).getMultybiodata() : multibiocategoryDataModels.get(groupPosition).getMultybiodata();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The child position is always 0, so the id comes out as group position times 100;
            // with stable ids off the list does not rely on it.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when no recycled view is offered; every field below is
                // set on each call, so a recycled view never keeps another group's state.
                convertView = View.inflate(mActivity, R.layout.new_multibio_decider_list_group_single_item, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(getGroup(groupPosition).getCategoryName());
            if (getGroup(groupPosition).getImg() != null
                    && !getGroup(groupPosition).getImg().equalsIgnoreCase("null")) {
                String url = "" + getGroup(groupPosition).getImg();
                url = url.replaceFirst("https", "http");
                ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
                aQuery.id(icon).image(url, false, true, 0, R.drawable.no_img_large);

            } else {
                aQuery.id(convertView.findViewById(R.id.icon)).image("", false, true, 0, R.drawable.no_img_large);
            }
            if (isExpanded) {
                // The arrow points sideways at 0 degrees and is turned 90 degrees while the group
                // is expanded.
                convertView.findViewById(R.id.im_expandarrow).setRotation(90);
            } else {
                convertView.findViewById(R.id.im_expandarrow).setRotation(0);
            }
            convertView.findViewById(R.id.tv_roll).setVisibility(View.GONE);
            // A hidden-category group hides its whole header block, so its members appear under
            // the preceding group without a title.
            if (getGroup(groupPosition).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY)) {
                convertView.findViewById(R.id.rl_group_default).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.rl_group_default).setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * False only for hidden-category groups; both the expand listener and collapseAllGroup use
         * it to leave those groups open.
         */
        public boolean isCollpsable(int groupPosition) {
            return !getGroup(groupPosition).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.new_multibio_decider_vertical_child_list_layout, null);

            }
            RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.memberRecycleView);

            // An empty member list hides the recycler. Otherwise hidden groups list members
            // vertically and titled groups as a horizontal row, with a new adapter on every bind.
            if (getChild(groupPosition, childPosition).size() > 0) {
                if (getGroup(groupPosition).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY)) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    VerticalTeamMemberAdapter madapter = new VerticalTeamMemberAdapter(getChild(groupPosition, childPosition));
                    recyclerView.setAdapter(madapter);
                } else {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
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
            multibiocategoryDataModels.clear();
            multibiocategoryDataModels.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Appends without clearing; updateMultibio clears once and then adds its result chunks
         * through here.
         */
        void addDataPartially(List<MultibiocategoryDataModel> data) {
            multibiocategoryDataModels.addAll(data);
            Log.e("size*", " " + multibiocategoryDataModels.size());
            notifyDataSetChanged();
        }

        void clear() {
            multibiocategoryDataModels.clear();
            notifyDataSetChanged();
        }

        /**
         * Vertical member list for hidden-category groups. It keeps the list it was given, so its
         * mutators change the group's own member list.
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
                multiBioDataModels.clear();
                notifyDataSetChanged();
            }

            @Override
            public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Member rows reuse the group header layout; the view holder then shows the
                // separator and greys the arrow so a member row differs from a category header.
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
                    ((ImageView) itemView.findViewById(R.id.im_expandarrow)).setColorFilter(Color.GRAY);
                }

                void bindData(final MultyBioDataModel multyBioDataModel) {
                    memberName.setText(multyBioDataModel.getName());
                    memberRoll.setText(multyBioDataModel.getRole());
                    // Same thumbnail rule as the headers: a null URL or the literal "null" shows
                    // the fallback image.
                    if (multyBioDataModel.getImgThumb() != null
                            && !multyBioDataModel.getImgThumb().equalsIgnoreCase("null")) {
                        String url = "" + multyBioDataModel.getImgThumb();
                        url = url.replaceFirst("https", "http");
                        ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
                        aQuery.id(icon).image(url, false, true, 0, R.drawable.no_img_large);
                    } else {
                        aQuery.id(itemView.findViewById(R.id.icon)).image("", false, true, 0, R.drawable.no_img_large);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a member opens their details through updateMember.
                            updateMember(multyBioDataModel);
                        }
                    });
                }
            }
        }

        /**
         * Horizontal member cards for titled groups. Unlike the vertical rows, a card with no
         * thumbnail, blank included, hides its image view entirely.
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
                    if (multyBioDataModel.getImgThumb() != null
                            && !multyBioDataModel.getImgThumb().equalsIgnoreCase("null")
                            && !multyBioDataModel.getImgThumb().trim().isEmpty()) {
                        String url = "" + multyBioDataModel.getImgThumb();
                        url = url.replaceFirst("https", "http");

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
     * Text Watcher for Search Filed
     */
    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit re-filters the whole list at once, with no delay between keystrokes.
            mSearchChanged = true;
            System.out.println(s);
            updateMultibio(s.toString());
            // Non-empty text hides the tab strip and shows the clear icon; empty text brings the
            // strip back only in tab mode, since list mode never shows it.
            if (s.length() > 0) {
                rootLayout.findViewById(R.id.im_delete).setVisibility(View.VISIBLE);
                tabsView.setVisibility(View.GONE);
            } else {
                rootLayout.findViewById(R.id.im_delete).setVisibility(View.GONE);
                if (isShowTab) {
                    tabsView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Section tabs of the member currently shown. selectedPosition marks the highlighted tab;
     * onBackStackChanged sets it back to 0 and updateMember replaces the tabs through addAll.
     */
    class MemberInfoTabAdaper extends RecyclerView.Adapter<MemberInfoTabAdaper.MemberInfoTabViewHolder> {
        List<HomeTabData> tabDatas = new ArrayList<>();
        int selectedPosition = 0;

        public MemberInfoTabAdaper() {
        }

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
            /**
             * Refers to the tab this holder last opened and shadows the fragment's own section
             * data inside this holder.
             */
            HomeTabData homeTabData = null;
            View.OnClickListener listener;

            public MemberInfoTabViewHolder(View itemView) {
                super(itemView);
                tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);

            }

            public void onBind(final MemberInfoTabAdaper tabAdaper, final int pos) {
                System.out.println("bind at" + pos + tabAdaper.getTabData(pos).getTab_custom_name());
                tv_item_name.setText(tabAdaper.getTabData(pos).getTab_custom_name());
                ((TextView) itemView.findViewById(R.id.tv_item_name))
                        .setTextColor(Color.parseColor("#"
                                + mActivity.homeTopBarModel
                                .getText_color()));
                if (selectedPosition == pos) {
                    ((TextView) itemView.findViewById(R.id.tv_item_name))
                            .setTypeface(null, Typeface.BOLD);
                    itemView.findViewById(R.id.underline).setBackgroundColor(
                            Color.parseColor("#"
                                    + mActivity.homeTopBarModel
                                    .getText_color()));
                } else {
                    ((TextView) itemView.findViewById(R.id.tv_item_name))
                            .setTypeface(null, Typeface.NORMAL);
                    itemView.findViewById(R.id.underline)
                            .setBackgroundColor(Color.TRANSPARENT);
                }

                // Tapping a tab highlights it and flags its data to hide the menu, show a back
                // button and clear the stack back to TestWeb. Pending transactions are then
                // flushed and the activity is asked to open the section, and the tapped tab is
                // centred after 50 ms.
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        System.out.println("selected postion is ?" + pos);
                        selectedPosition = pos;
                        homeTabData = tabAdaper
                                .getTabData(selectedPosition);
                        Message msg = new Message();
                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                        homeTabData.setShowMenu(false);
                        homeTabData.setShowBackButton(true);
                        homeTabData.setIsShowMenuApplied(true);
                        homeTabData.setClearStack(true);
                        homeTabData.setClearUptoFragment(TestWeb.class.getName());
                        // Pending fragment transactions are committed first, so the stack is up to
                        // date when the activity handles the clear-up-to request in the message.
                        getFragmentManager().executePendingTransactions();
                        msg.obj = homeTabData;
                        mActivity.mHandler.sendMessage(msg);
                        tabAdaper.notifyDataSetChanged();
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
}
