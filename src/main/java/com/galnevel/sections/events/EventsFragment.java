/*
 * Shows one section's events in a list with upcoming and past tabs, month headers, keyword search,
 * a venue filter and a chooser between month and week calendar views. Events come from the host
 * activity's team member or from a utility lookup by tab id. They are split into the two tabs by
 * comparing each end time, given in seconds, with the current clock. Tab clicks, search, filter
 * and reloads all end in initUpcomingEventUI or initPastEventUI, chosen by the static isUpcoming
 * flag, which sort the given list and bind a new adapter. Detail and calendar screens open by
 * posting a bundle to the host activity's handler, and on resume the fragment can refetch events
 * named by a push notification, store them, reload and open the notified event.
 */
package com.galnevel.sections.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.custom.FilterDialogFragment;
import com.galnevel.custom.IFilterDialogFragment;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.social.SocialManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a HOME_TAB_DATA parcelable in its arguments, because onCreateView and several listeners
 * dereference homeTabData without a null check. Acts as the listener for the venue filter dialog
 * through onFilterItemsSelected.
 */
public class EventsFragment extends BaseFragment implements IFilterDialogFragment {

    /**
     * Static, so every instance shares it and the chosen tab survives the fragment being
     * recreated; it decides which list search, filter and reload use, and it is passed to the
     * detail screen as IS_UPCOMING.
     */
    public static boolean isUpcoming = true;
    private AQuery aq;
    private Activity mActivity;
    private TextView Button_upcoming, Button_past;
    /**
     * Replaced by a new adapter on every list change, never updated in place; it holds a reference
     * to the list it was given, not a copy.
     */
    private EventsAdapter adapter;
    private StickyListHeadersListView events_list;
    /**
     * Stays null until the first load, and stays unchanged if the team-member branch finds no
     * member; getAllVenuesFromEvents and the load code treat null as no events.
     */
    private ArrayList<EventDataModel> allEventData = null;
    /**
     * Both tab lists are cleared and refilled on every load, and the adapter may be holding one of
     * them, so a reload changes the shown rows' data before the new adapter is bound.
     */
    private ArrayList<EventDataModel> upcomingEvent = new ArrayList<EventDataModel>();
    private ArrayList<EventDataModel> pastEventData = new ArrayList<EventDataModel>();
    private View rootLayout;
    private EditText EditText_search = null;
    /**
     * Read from the arguments in onCreate; its id selects the background image, the stored events
     * and the calendar views, and its custom name titles the dialogs.
     */
    private HomeTabData homeTabData;
    // Stores the events fetched after a push notification and opens the notified event
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only what == -1 carries a payload; onSuccess sends what == 0 for a null reply, which
            // falls through and is ignored. The activity check skips replies that arrive after the
            // fragment is detached.
            if (msg.what == -1 && getActivity() != null) {
                DBProvider dbPro = DBProvider.getDatabaseHandle();
                dbPro.open();

                Bundle data = msg.getData();
                MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
                // RESULT holds the whole reply as a string, set in onResume's callback.
                String result = data.getString("RESULT");
                String events = null;
                try {
                    JSONObject tmpResultObj = new JSONObject(result);
                    // Keeps only the result.data.Event array as a string. If the JSON lacks that
                    // path, events stays null and the stored events are kept.
                    events = tmpResultObj.getJSONObject("result").getJSONObject("data").getJSONArray("Event").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The section row keyed by the notification's apptab id is overwritten only when
                // events were parsed and the notification carries a real id; a literal "null"
                // string counts as absent.
                if (events != null && application.getPushNotificationData().getId() != null && !application.getPushNotificationData().getId().equalsIgnoreCase("null")) {
                    dbPro.getSectionsTableManager().updateSectionDataByID(application.getPushNotificationData().getApptab_id(), events);
                }
                // Reloading after the database write rebuilds allEventData and both tab lists from
                // storage, so the id search below sees the freshly stored events.
                downloadEventsSectionData();

                if (application.getPushNotificationData().getId() != null && !application.getPushNotificationData().getId().equalsIgnoreCase("null")) {
                    // Each event whose numeric id equals the notification id sends its own
                    // open-detail message, so duplicate ids would open the detail screen once per
                    // match.
                    for (int i = 0; i < allEventData.size(); i++) {
                        if (allEventData.get(i).getId() == (Integer.parseInt((application.getPushNotificationData().getId())))) {
                            EventDataModel event = allEventData.get(i);
                            Message msg1 = new Message();
                            msg1.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("IS_UPCOMING", isUpcoming);
                            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                            bundle.putString("PROPERTY_FRAGMENT_NAME", EventsDetailsFragment.class.getName());
                            bundle.putParcelable("DATA_BUNDLE_EVENTS_DETAILS", event);
                            msg1.obj = bundle;
                            ((HolderActivity) getActivity()).mHandler.sendMessage(msg1);
                        }
                    }
                }

            }
            // Returning false leaves the message for any further default handling; this callback
            // does nothing else with it.
            return false;
        }
    });

    /**
     * Sorts ascending by the raw end-date number, so the event ending soonest comes first; for
     * example end values 300 and 200 give 200 then 300.
     */
    public Comparator<EventDataModel> upcomingEventComparator = new Comparator<EventDataModel>() {
        @Override
        public int compare(EventDataModel model1, EventDataModel model2) {
            try {
                Date date1 = new Date();
                date1.setTime(Long.parseLong(model1.getEndDate()));

                Date date2 = new Date();
                date2.setTime(Long.parseLong((model2.getEndDate())));

                if (date1.after(date2)) {
                    return 1;
                } else if (date1.before(date2)) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Reached only when either end date fails to parse, so such a pair is treated as equal
            // and keeps no defined order.
            return 0;
        }
    };

    public Comparator<EventDataModel> pastEventComparator = new Comparator<EventDataModel>() {
        // Orders by end date descending, so the most recently ended event comes first. An
        // unparsable end date sorts after every parsable one.
        public int compare(EventDataModel model1, EventDataModel model2) {
            try {
                Date date1 = new Date();
                date1.setTime(Long.parseLong(model1.getEndDate()));

                Date date2 = new Date();
                date2.setTime(Long.parseLong((model2.getEndDate())));

                if (date1.after(date2)) {
                    return -1;
                } else if (date1.before(date2)) {
                    return 1;
                } else {
                    return 0;
                }
            } catch (NumberFormatException e) {
                // Each side is parsed again on its own, so one bad value does not hide the other:
                // end dates "x" and "100" give Long.MIN_VALUE and 100, which returns 1 and puts
                // "x" after "100".
                long end1 = parseEndDateOrMin(model1);
                long end2 = parseEndDateOrMin(model2);
                return end1 > end2 ? -1 : (end1 < end2 ? 1 : 0);
            }
        }
    };

    /**
     * Gives Long.MIN_VALUE for any end date that is not a base-10 long, which makes it the
     * smallest value in the descending past order.
     */
    private static long parseEndDateOrMin(EventDataModel model) {
        try {
            return Long.parseLong(model.getEndDate());
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the push-notification request in onResume, which passes this activity rather
        // than calling getActivity.
        mActivity = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments homeTabData stays null, and onCreateView then fails on get_id().
        final Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((HolderActivity)getActivity()).setSectionBackgroundImage(homeTabData.get_id());

        // Inflated without a parent, so the root's layout parameters are not taken from the
        // container.
        rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.events_fragment, null);
        // initUI needs rootLayout to be set, since every view lookup goes through it.
        initUI();

        return rootLayout;
    }

    /**
     * Finds the list views, loads the events, then wires the calendar, filter, search and tab
     * controls; the load must come after the tab labels and list are found because it binds the
     * first adapter through them.
     */
    private void initUI() {
        aq = new AQuery(getActivity());
        Button_upcoming = (TextView) rootLayout.findViewById(R.id.Button_upcoming);
        Button_past = (TextView) rootLayout.findViewById(R.id.Button_past);
        events_list = (StickyListHeadersListView) rootLayout.findViewById(R.id.events_list);

        // Runs before the listeners are attached; if it finds no events it shows a no-content
        // dialog instead of binding a list.
        downloadEventsSectionData();

        // The favorite tab hides its text and shows a calendar icon; its click below opens the
        // month or week calendar chooser.
        TextView favoriteTextView = (TextView) rootLayout.findViewById(R.id.favoriteTextView);
        favoriteTextView.setVisibility(View.GONE);
        ImageView favoiteicon = (ImageView) rootLayout.findViewById(R.id.recenticon);
        favoiteicon.setImageResource(R.drawable.calendar_icon);
        LinearLayout favoriteTab = (LinearLayout) rootLayout.findViewById(R.id.favoriteTab);

        // All three top tabs get the same square-cornered background: zero corner radii, the
        // unpressed list-item color, a white stroke and a 1 dp stroke width.
        favoriteTab.setBackground(Utility.getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(0, 0, 0, 0,
                getResources().getColor(R.color.subsection_list_item_unpressed), Color.parseColor("#ffffff"),
                AQUtility.dip2pixel(getActivity(), 1)));

        favoriteTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Item order matters: index 0 is the month view and any other index is the week
                // view in the click handler below.
                CharSequence[] finalList = {getResources().getString(R.string.month_view), getResources().getString(R.string.week_view)};

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);
                // A checked item of -1 starts with nothing selected, so every tap fires onClick
                // with the chosen index.
                builder.setSingleChoiceItems(finalList, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface di, int pos) {
                        if (pos == 0) {
                            Message msg = new Message();
                            // The host activity's handler opens the named child fragment from this
                            // bundle; ADD_TO_BACK_STACK lets Back return to the list.
                            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                            Bundle bundle = new Bundle();
                            bundle.putString("PROPERTY_FRAGMENT_NAME", CalendarViewFragment.class.getName());
                            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                            bundle.putBoolean("ADD_TO_BACK_STACK", true);
                            bundle.putString("EVENTS", homeTabData.get_id());
                            msg.obj = bundle;
                            ((HolderActivity) getActivity()).mHandler.sendMessage(msg);
                        } else {
                            // The week view is a separate activity rather than a child fragment,
                            // so it gets the tab data through intent extras.
                            Intent intent = new Intent(getActivity(), WeekViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                            bundle.putString("EVENTS", homeTabData.get_id());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        // Dismissed after either choice so the chooser does not remain over the
                        // new screen.
                        di.dismiss();
                    }
                });
                final Dialog dialog = builder.create();
                dialog.setTitle(homeTabData.getTab_custom_name());
                dialog.show();

            }
        });

        LinearLayout filterTab = (LinearLayout) rootLayout.findViewById(R.id.filterTab);

        TextView searchtxt = (TextView) rootLayout.findViewById(R.id.searchtext);
        TextView filtertxt = (TextView) rootLayout.findViewById(R.id.filtertext);
        ImageView searchicon = (ImageView) rootLayout.findViewById(R.id.searchicon);
        ImageView filtericon = (ImageView) rootLayout.findViewById(R.id.filtericon);
        EditText_search = (EditText) rootLayout.findViewById(R.id.EditText_search);
        searchtxt.setTextColor(Color.BLACK);
        filtertxt.setTextColor(Color.BLACK);
        favoriteTextView.setTextColor(Color.BLACK);
        searchicon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        filtericon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        filterTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The venue list starts with the "All venues" entry whenever events are loaded,
                // which the filter handler treats as a reset.
                ArrayList<String> resultList = getAllVenuesFromEvents();
                DialogFragment newFragment = FilterDialogFragment.newInstance("Choose Venue", resultList, EventsFragment.this);
                newFragment.show(getFragmentManager(), "dialog");
            }
        });

        filterTab.setBackground(Utility.getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(0, 0, 0, 0,
                getResources().getColor(R.color.subsection_list_item_unpressed), Color.parseColor("#ffffff"),
                AQUtility.dip2pixel(getActivity(), 1)));
        LinearLayout searchTab = (LinearLayout) rootLayout.findViewById(R.id.searchTab);
        searchTab.setBackground(Utility.getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(0, 0, 0, 0,
                getResources().getColor(R.color.subsection_list_item_unpressed), Color.parseColor("#ffffff"),
                AQUtility.dip2pixel(getActivity(), 1)));

        searchTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The search bar replaces the upcoming and past tab row, and the keyboard is
                // forced open on the focused search field.
                rootLayout.findViewById(R.id.LinearLayout_searchParent).setVisibility(View.VISIBLE);
                rootLayout.findViewById(R.id.LinearLayout_searchParent).setBackgroundColor(Color.parseColor(CatalogThemEntity.list_item_color_even));
                rootLayout.findViewById(R.id.LinearLayout_topButtonPanel).setVisibility(View.GONE);
                EditText_search.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                        InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        EditText_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only IME_NULL is handled, which is what the editor reports for the enter key;
                // other actions return false and get default handling.
                if (actionId == EditorInfo.IME_NULL) {
                    Utility.hideKeyBoard(getActivity());
                    ArrayList<EventDataModel> eventsTitleDatas = new ArrayList<EventDataModel>();
                    ArrayList<EventDataModel> eventsContentDatas = new ArrayList<EventDataModel>();
                    ArrayList<EventDataModel> eventsVenueDatas = new ArrayList<EventDataModel>();
                    ArrayList<EventDataModel> eventsLocationDatas = new ArrayList<EventDataModel>();
                    ArrayList<EventDataModel> eventsDataModels = new ArrayList<EventDataModel>();
                    // The trimmed query is matched case-insensitively as a substring, lowercased
                    // with the device default locale.
                    String query = EditText_search.getText().toString().trim();

                    // An empty query restores the full list of the current tab instead of
                    // searching.
                    if (query.length() != 0) {
                        System.out.println("Query : " + query);

                        // Results are ranked: location, title, venue, then description matches
                        if (isUpcoming) {
                            for (int i = 0; i < upcomingEvent.size(); i++) {
                                // Each event lands only in the first bucket it matches, in the
                                // order city or country short name, title, venue, description; for
                                // query "par", an event with city "Paris" and title "Paris Gala"
                                // goes only to the location bucket.
                                if (upcomingEvent.get(i).getCity().trim().toLowerCase(Locale.getDefault())
                                        .contains(query.trim().toLowerCase(Locale.getDefault()))
                                        || ((upcomingEvent.get(i).getCountryData() != null) && ((upcomingEvent.get(i).getCountryData().getShort_name())
                                        .trim().toLowerCase(Locale.getDefault()).contains(query.trim().toLowerCase(Locale.getDefault()))))) {
                                    eventsLocationDatas.add(upcomingEvent.get(i));
                                } else if (upcomingEvent.get(i).getTitle().trim().toLowerCase(Locale.getDefault())
                                        .contains(query.trim().toLowerCase(Locale.getDefault()))) {
                                    eventsTitleDatas.add(upcomingEvent.get(i));
                                } else if (upcomingEvent.get(i).getVenue().trim()
                                        .toLowerCase(Locale.getDefault()).contains(query.trim().toLowerCase(Locale.getDefault()))) {
                                    eventsVenueDatas.add(upcomingEvent.get(i));
                                } else if (upcomingEvent.get(i).getDescription().trim()
                                        .toLowerCase(Locale.getDefault()).contains(query.trim().toLowerCase(Locale.getDefault()))) {
                                    eventsContentDatas.add(upcomingEvent.get(i));
                                }
                            }
                            // Appending the buckets in order builds the ranked list; each index
                            // passed equals the current size, so these inserts are plain appends.
                            eventsDataModels.addAll(eventsLocationDatas);
                            eventsDataModels.addAll(eventsLocationDatas.size(), eventsTitleDatas);
                            eventsDataModels.addAll(eventsDataModels.size(), eventsVenueDatas);
                            eventsDataModels.addAll(eventsDataModels.size(), eventsContentDatas);

                            // No match leaves the current list on screen and only shows a toast.
                            if (eventsDataModels.size() == 0) {
                                Toast.makeText(getActivity(), R.string.no_match_found, Toast.LENGTH_SHORT).show();
                            } else {
                                setListAdapter(eventsDataModels);
                            }
                        } else {

                            // Same ranking as the upcoming branch, applied to the past list.
                            for (int i = 0; i < pastEventData.size(); i++) {
                                if (pastEventData.get(i).getCity().trim().toLowerCase(Locale.getDefault())
                                        .contains(query.trim().toLowerCase(Locale.getDefault()))
                                        || (pastEventData.get(i).getCountryData() != null) && ((pastEventData.get(i).getCountryData().getShort_name())
                                        .trim().toLowerCase(Locale.getDefault()).contains(query.trim().toLowerCase(Locale.getDefault())))) {
                                    eventsLocationDatas.add(pastEventData.get(i));
                                } else if (pastEventData.get(i).getTitle().trim().toLowerCase(Locale.getDefault())
                                        .contains(query.trim().toLowerCase(Locale.getDefault()))) {
                                    eventsTitleDatas.add(pastEventData.get(i));
                                } else if (pastEventData.get(i).getVenue().trim()
                                        .toLowerCase(Locale.getDefault()).contains(query.trim().toLowerCase(Locale.getDefault()))) {
                                    eventsVenueDatas.add(pastEventData.get(i));
                                } else if (pastEventData.get(i).getDescription().trim()
                                        .toLowerCase(Locale.getDefault()).contains(query.trim().toLowerCase(Locale.getDefault()))) {
                                    eventsContentDatas.add(pastEventData.get(i));
                                }
                            }

                            eventsDataModels.addAll(eventsLocationDatas);
                            eventsDataModels.addAll(eventsLocationDatas.size(), eventsTitleDatas);
                            eventsDataModels.addAll(eventsDataModels.size(), eventsVenueDatas);
                            eventsDataModels.addAll(eventsDataModels.size(), eventsContentDatas);

                            if (eventsDataModels.size() == 0) {
                                Toast.makeText(getActivity(), R.string.no_match_found, Toast.LENGTH_SHORT).show();
                            } else {
                                setListAdapter(eventsDataModels);
                            }
                        }

                    } else {
                        // Shows the whole list of the current tab again.
                        setSelectedTabFlag(isUpcoming);
                    }
                    return true;
                }
                return false;
            }
        });

        ImageView ImageView_searchClose = (ImageView) rootLayout.findViewById(R.id.ImageView_searchClose);

        ImageView_searchClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The first tap clears any text; a tap on an empty field closes the search bar and
                // restores the full list of the current tab.
                if (EditText_search.getText().toString().trim().length() > 0) {
                    EditText_search.setText("");
                } else {
                    resetSearchBar();
                    setSelectedTabFlag(isUpcoming);
                }
            }
        });

        RelativeLayout upcomingRL = (RelativeLayout) rootLayout.findViewById(R.id.upcomingRL);
        RelativeLayout pastRL = (RelativeLayout) rootLayout.findViewById(R.id.pastRL);
        upcomingRL.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                resetSearchBar();
                // The flag is set before binding so later search, filter and detail clicks use
                // this tab.
                isUpcoming = true;
                // The tab method below builds a fresh adapter anyway; clearing this first drops
                // the old one before the list is sorted.
                adapter = null;
                initUpcomingEventUI(upcomingEvent);
            }
        });
        pastRL.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                resetSearchBar();
                isUpcoming = false;
                adapter = null;
                initPastEventUI(pastEventData);
            }
        });
    }

    /**
     * Hides the search bar, shows the tab row again and closes the keyboard; the typed text is
     * kept.
     */
    private void resetSearchBar(){
        rootLayout.findViewById(R.id.LinearLayout_searchParent).setVisibility(View.GONE);
        rootLayout.findViewById(R.id.LinearLayout_topButtonPanel).setVisibility(View.VISIBLE);
        Utility.hideKeyBoard(getActivity());
    }
    /**
     * Builds the venue choices for the filter dialog: empty when no events are loaded, else "All
     * venues" followed by each distinct venue in event order.
     */
    protected ArrayList<String> getAllVenuesFromEvents() {
        ArrayList<String> resultList = null;
        if (allEventData == null) {
            resultList = new ArrayList<String>();
        } else {
            resultList = new ArrayList<String>();
            resultList.add("All venues");
            for (int i = 0; i < allEventData.size(); i++) {
                // Duplicates are removed by exact string equality, so venues that differ only in
                // case or spacing are listed separately.
                if (!resultList.contains(allEventData.get(i).getVenue()))
                    resultList.add(allEventData.get(i).getVenue());
            }
        }
        return resultList;
    }

    private void initUpcomingEventUI(ArrayList<EventDataModel> result) {

        // Sorts the given list in place, which reorders upcomingEvent itself when the full tab is
        // shown, or only the result list after a search or filter.
        Collections.sort(result, upcomingEventComparator);

        // The selected tab's label is disabled and the other enabled, so a selected tab does not
        // react through the label.
        Button_past.setEnabled(true);
        Button_upcoming.setEnabled(false);

        RelativeLayout upcomingRL = (RelativeLayout) rootLayout.findViewById(R.id.upcomingRL);
        RelativeLayout pastRl = (RelativeLayout) rootLayout.findViewById(R.id.pastRL);
        ImageView upcomingDownArrow = (ImageView) rootLayout.findViewById(R.id.upcomingDownArrow);
        ImageView pastDownArrow = (ImageView) rootLayout.findViewById(R.id.pastDownArrow);
        upcomingDownArrow.setVisibility(View.VISIBLE);
        pastDownArrow.setVisibility(View.INVISIBLE);
        upcomingRL.setBackgroundColor(Color.WHITE);
        // The selected tab gets a white background and down arrow; the other tab gets the dark
        // gray gradient, with text and clock colors swapped to stay readable.
        pastRl.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_bg)));
        Button_upcoming.setTextColor(Color.BLACK);
        Button_past.setTextColor(Color.WHITE);

        ImageView upcomingClock = (ImageView) rootLayout.findViewById(R.id.upcomingClock);
        ImageView pastClock = (ImageView) rootLayout.findViewById(R.id.pastClock);
        upcomingClock.setColorFilter(getResources().getColor(R.color.dark_gray_bg), PorterDuff.Mode.SRC_ATOP);
        pastClock.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        if (adapter != null)
            adapter = null;
        // A new adapter wraps the same list object without copying it.
        adapter = new EventsAdapter(getActivity(), result);
        events_list.setAdapter(adapter);
    }

    private void initPastEventUI(ArrayList<EventDataModel> result) {

        // Sorts in place with the descending past order, so the most recently ended event appears
        // first.
        Collections.sort(result, pastEventComparator);

        Button_past.setEnabled(false);
        Button_upcoming.setEnabled(true);

        RelativeLayout upcomingRL = (RelativeLayout) rootLayout.findViewById(R.id.upcomingRL);
        RelativeLayout pastRl = (RelativeLayout) rootLayout.findViewById(R.id.pastRL);
        ImageView upcomingDownArrow = (ImageView) rootLayout.findViewById(R.id.upcomingDownArrow);
        ImageView pastDownArrow = (ImageView) rootLayout.findViewById(R.id.pastDownArrow);
        upcomingDownArrow.setVisibility(View.INVISIBLE);
        pastDownArrow.setVisibility(View.VISIBLE);
        // Mirror of the upcoming styling: past is white with its arrow shown, upcoming takes the
        // dark gradient.
        upcomingRL.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_bg)));
        pastRl.setBackgroundColor(Color.WHITE);
        Button_upcoming.setTextColor(Color.WHITE);
        Button_past.setTextColor(Color.BLACK);

        ImageView upcomingClock = (ImageView) rootLayout.findViewById(R.id.upcomingClock);
        ImageView pastClock = (ImageView) rootLayout.findViewById(R.id.pastClock);
        upcomingClock.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        pastClock.setColorFilter(getResources().getColor(R.color.dark_gray_bg), PorterDuff.Mode.SRC_ATOP);

        if (adapter != null) {
            adapter = null;
        }
        adapter = new EventsAdapter(getActivity(), result);
        events_list.setAdapter(adapter);

    }

    /**
     * Backs the sticky-header list, with one row per event and headers grouped by the start month.
     */
    private class EventsAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        Context context;
        ViewHolder viewHolder;
        ArrayList<EventDataModel> eventDatas = null;

        public EventsAdapter(Context context, ArrayList<EventDataModel> allEventData) {
            super();
            this.context = context;
            // Keeps the caller's list, so sorting or clearing that list elsewhere changes what
            // this adapter shows.
            eventDatas = allEventData;
        }

        /**
         * Clears the held list and then copies from the argument, so passing the same list object
         * leaves it empty.
         */
        public void setList(ArrayList<EventDataModel> allEventData) {
            eventDatas.clear();
            eventDatas.addAll(allEventData);
        }

        @Override
        public int getCount() {
            return eventDatas.size();
        }

        @Override
        public EventDataModel getItem(int position) {
            return eventDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across sorts.
            return position;
        }

        /**
         * Fills a row from the event at position: alternating colors, thumbnail image, day and
         * month text, title, start time and location, plus click handlers for the detail screen
         * and the add-to-calendar button.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reused rows keep their holder in the view tag; the holder field is shared by the
            // adapter, so it always refers to the row being built right now.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.events_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.TextView_calMonth = (TextView) convertView.findViewById(R.id.month_txt);
                viewHolder.TextView_calDate = (TextView) convertView.findViewById(R.id.date_txt);
                viewHolder.TextView_eventTitle = (TextView) convertView.findViewById(R.id.TextView_eventTitle);
                viewHolder.TextView_eventTime = (TextView) convertView.findViewById(R.id.TextView_eventTime);
                viewHolder.TextView_eventLocation = (TextView) convertView.findViewById(R.id.TextView_eventLocation);
                viewHolder.eventImage = (ImageView) convertView.findViewById(R.id.eventIconImageView);
                viewHolder.addCalendar = (LinearLayout) convertView.findViewById(R.id.addCalendar);
                viewHolder.addCal = (ImageView) convertView.findViewById(R.id.addcal);
                viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                viewHolder.dateLL = (LinearLayout) convertView.findViewById(R.id.dateLL);
                viewHolder.menu_image_ProgressBar = (ProgressBar) convertView.findViewById(R.id.menu_image_ProgressBar);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The image view is tagged with the position it currently shows.
            viewHolder.eventImage.setTag(position);

            int[] colors = { R.drawable.dark_gray_bg, R.drawable.light_gray_bg };

            // Rows alternate between the dark and light gray backgrounds; position 3 gives 3 % 2 =
            // 1, the light background.
            int colorPos = position % colors.length;
            try {
                convertView.setBackgroundResource(colors[colorPos]);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // The date block swaps the bottom bar's two icon colors by row: even rows use the
            // selected icon color as background with the plain icon color as text, odd rows the
            // reverse.
            int[] colors1 = { Color.parseColor("#" + ((HolderActivity) getActivity()).bottomBar.getSelectediconcolor()),
                    Color.parseColor("#" + ((HolderActivity) getActivity()).bottomBar.getIconcolor()) };
            int[] textColor = { Color.parseColor("#" + ((HolderActivity) getActivity()).bottomBar.getIconcolor()),
                    Color.parseColor("#" + ((HolderActivity) getActivity()).bottomBar.getSelectediconcolor()) };
            colorPos = position % colors1.length;
            try {
                viewHolder.dateLL.setBackgroundColor(colors1[colorPos]);
                viewHolder.TextView_calMonth.setTextColor(textColor[colorPos]);
                viewHolder.TextView_calDate.setTextColor(textColor[colorPos]);
                viewHolder.arrow.setColorFilter(colors1[colorPos], PorterDuff.Mode.SRC_ATOP);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            String tmpImageURL = getItem(position).getImg();
            // An empty or literal "null" image value skips loading and shows the placeholder icon.
            if (!tmpImageURL.equalsIgnoreCase("") && !tmpImageURL.equalsIgnoreCase("null")) {
                // The request asks for a 150 by 150 square thumbnail, and that URL is also the
                // cache key.
                tmpImageURL = Utility.getSquareImageThumbPhotoURL(tmpImageURL, 150, 150);
                Bitmap cacheBitmap = aq.getCachedImage(tmpImageURL);
                if (cacheBitmap != null) {
                    viewHolder.menu_image_ProgressBar.setVisibility(View.GONE);
                    viewHolder.eventImage.setImageBitmap(cacheBitmap);

                } else {
                    final ViewHolder holder = viewHolder;
                    // The requested width is the image view's current width, which can be 0 before
                    // the row has been laid out.
                    final int reqWidth = aq.id(viewHolder.eventImage).getImageView().getWidth();
                    aq.id(viewHolder.eventImage).progress(viewHolder.menu_image_ProgressBar).image(tmpImageURL, false, true,
                            reqWidth, -1, new BitmapAjaxCallback() {
                                // Set when the callback object is created, so it records the
                                // position this row showed when the request started.
                                final int position = (Integer) holder.eventImage.getTag();

                                @Override
                                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

                                    holder.menu_image_ProgressBar.setVisibility(View.GONE);
                                    // The base callback is called first, and the bitmap is applied
                                    // again only if the tag still matches, so a recycled row keeps
                                    // its newer image.
                                    super.callback(url, iv, bm, status);
                                    if (bm == null) {
                                        // A failed download shows the app icon drawable whether or
                                        // not the row has been recycled.
                                        holder.eventImage.setImageDrawable(AppConstants.appIconResourceID);
                                    } else {
                                        // Only apply the bitmap if the view still shows the same row
                                        if (position == (Integer) holder.eventImage.getTag()) {
                                            holder.eventImage.setImageBitmap(bm);
                                        }
                                    }
                                }
                            });
                }
            } else {
                viewHolder.menu_image_ProgressBar.setVisibility(View.GONE);
                // Without an image, regular builds show the bundled icon resource, while preview
                // builds show the app icon drawable.
                if (!AppConstants.isPreviewApp && !AppConstants.isPasswordlessPreviewApp) {
                    viewHolder.eventImage.setImageResource(R.drawable.icon);
                } else {
                    viewHolder.eventImage.setImageDrawable(AppConstants.appIconResourceID);
                }
            }
            // Cleared first, so when the dates are missing or unparsable the date block stays
            // blank instead of showing a recycled row's dates.
            viewHolder.TextView_calDate.setText("");
            viewHolder.TextView_calMonth.setText("");
            try {

                // The format puts the month abbreviation at 0–3, the two-digit day at 4–6 and the
                // year at 7–11; the length checks make sure those substrings exist.
                String tmpStrCalYear = Utility.getTimeBasedOnTimeZoneWithGMT(getItem(position).getStartDate(), getItem(position).getTimezone(),
                        "MMM dd,yyyy hh:mm aa");
                String tmpEndCalYear = Utility.getTimeBasedOnTimeZoneWithGMT(getItem(position).getEndDate(), getItem(position).getTimezone(),
                        "MMM dd,yyyy hh:mm aa");
                if (tmpStrCalYear != null && tmpEndCalYear != null && !tmpStrCalYear.equalsIgnoreCase("null")
                        && tmpStrCalYear.length() >= 11 && tmpEndCalYear.length() >= 6) {
                    // Only the day numbers are compared, so a span across months with the same day
                    // number shows a single day. Any failure in this block is swallowed and the
                    // date views stay blank.
                    if (!tmpStrCalYear.substring(4, 6).equalsIgnoreCase(tmpEndCalYear.substring(4, 6))) {
                        viewHolder.TextView_calDate.setText(tmpStrCalYear.substring(4, 6) + "-" + tmpEndCalYear.substring(4, 6));
                    } else {
                        viewHolder.TextView_calDate.setText(tmpStrCalYear.substring(4, 6));
                    }

                    // The month line becomes the month abbreviation, a comma and the start year,
                    // for example "Jan, " followed by the four-digit year.
                    viewHolder.TextView_calMonth.setText(tmpStrCalYear.substring(0, 3));
                    viewHolder.TextView_calMonth.setText(viewHolder.TextView_calMonth.getText().toString() + ", "
                            + tmpStrCalYear.substring(7, 11));
                }
            } catch (Exception e) {
            }
            // The time below is the start time alone, shown in the event's time zone with a
            // 12-hour clock and AM/PM marker.
            viewHolder.TextView_eventTitle.setText(getItem(position).getTitle());
            try {
                if (getItem(position).getTimezone() != 0)
                    viewHolder.TextView_eventTime.setText(Utility.getTimeBasedOnTimeZoneWithGMT(getItem(position).getStartDate(),
                            getItem(position).getTimezone(), "hh:mm aa"));
                else
                    viewHolder.TextView_eventTime.setText(Utility.getTimeBasedOnTimeZoneWithGMT(getItem(position).getStartDate(),
                            getItem(position).getTimezone(), "hh:mm aa"));
            } catch (Exception e) {
            }

            EventDataModel eventItem = getItem(position);
            String locationName = "";
            // The full venue, city and country line is used only when country data exists and no
            // latitude is set; otherwise only the venue name is shown.
            if (eventItem.getCountryData() != null && eventItem.getLatitude() == null) {
                locationName = eventItem.getVenue() + ", " + eventItem.getCity() + ", " + eventItem.getCountryData().getShort_name();
            } else {
                locationName = eventItem.getVenue();
            }
            // A null venue or the literal "null" shows "NA"; the text always gets a leading space.
            if (locationName != null && !locationName.equalsIgnoreCase("null")) {
                viewHolder.TextView_eventLocation.setText(" " + locationName);
            } else {
                viewHolder.TextView_eventLocation.setText(" " + "NA");
            }
            // The click reads the item again by position, so it opens whatever event is at that
            // position when tapped, with the current tab flag.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventDataModel event = getItem(position);
                    Message msg = new Message();
                    msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_UPCOMING", isUpcoming);
                    bundle.putString("PROPERTY_FRAGMENT_NAME", EventsDetailsFragment.class.getName());
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    bundle.putParcelable("DATA_BUNDLE_EVENTS_DETAILS", event);
                    msg.obj = bundle;
                    ((HolderActivity) getActivity()).mHandler.sendMessage(msg);
                }
            });
            // The calendar button follows the home top bar's text and background colors, with
            // 10-pixel corners and a dark gray 1-pixel stroke.
            viewHolder.addCal.setColorFilter(
                    Color.parseColor("#" + ((HolderActivity) getActivity()).homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
            viewHolder.addCalendar.setBackground(Utility.getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(
                    10,
                    10,
                    10,
                    10,
                    Color.parseColor("#" + ((HolderActivity) getActivity()).homeTopBarModel.getBackground_color()),
                    Color.DKGRAY, 1));
            // Passes the raw start and end date strings to the calendar helper along with the
            // title, description and venue.
            viewHolder.addCalendar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    EventDataModel eventItem = getItem(position);
                    SocialManager.getInstance().setCalenderEvent(getActivity(), eventItem.getTitle(),eventItem.getStartDate(), eventItem.getEndDate(),
                            eventItem.getDescription(), eventItem.getVenue());
                }
            });

            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // A recycled header is reused as a TextView; otherwise one is inflated from the header
            // layout.
            TextView holder = (TextView) convertView;
            if (holder == null) {
                holder = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_header, parent, false);

            }

            holder.setBackgroundColor(getResources().getColor(R.color.subsection_list_item_unpressed));
            holder.setTextColor(Color.BLACK);

            String monthYear = "";
            try {
                // "MMM yyyy" puts the month at 0–3 and the year at 4–8, giving a header such as
                // "Jan, " plus the year; on any failure the header text stays empty.
                String tmpStrCalYear = Utility.getTimeBasedOnTimeZoneWithGMT(getItem(position).getStartDate(),getItem(position).getTimezone(), "MMM yyyy");
                if (tmpStrCalYear != "null" && tmpStrCalYear != "") {
                    monthYear = tmpStrCalYear.substring(0, 3);
                    monthYear = monthYear + ", " + tmpStrCalYear.substring(4, 8);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.setText(monthYear);
            return holder;
        }

        @Override
        public long getHeaderId(int position) {
            try {
                String tmpStrCalYear = Utility.getTimeBasedOnTimeZoneWithGMT(getItem(position).getStartDate(),
                        getItem(position).getTimezone(), "MM");
                if (tmpStrCalYear != "null" && tmpStrCalYear != "") {
                    return Integer.parseInt(tmpStrCalYear.substring(0, 2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Used when the month cannot be read: rows are grouped in tens, so position 23 gives
            // id 2.
            return (position / 10);
        }

        /**
         * Caches each row's child views so getView avoids repeated lookups on recycled rows.
         */
        class ViewHolder {
            TextView TextView_calMonth;
            TextView TextView_calDate;
            TextView TextView_eventTitle;
            TextView TextView_eventTime;
            TextView TextView_eventLocation;
            ImageView eventImage;
            LinearLayout addCalendar;
            ImageView addCal;
            public ProgressBar menu_image_ProgressBar;
            ImageView arrow;
            LinearLayout dateLL;
        }
    }

    /**
     * Loads the events, splits them into upcoming and past, and binds the initial tab; any
     * exception while loading or splitting is printed, and whatever was filled so far is used.
     */
    private void downloadEventsSectionData() {
        boolean upCommingData = false;
        ArrayList<EventDataModel> list = null;
        try {
            // In the multi-bio screen the events come from the selected team member; with no
            // member, allEventData keeps its old value, and the null case ends in the no-content
            // dialog below.
            if (((HolderActivity)getActivity()).isInMultiBioInfoScreen) {
                if (((HolderActivity)getActivity()).teamMember != null) {
                    allEventData = ((HolderActivity)getActivity()).teamMember.getEventDataModels();
                }
            } else {
                allEventData = Utility.getAllAppEvents(homeTabData.get_id());
            }
            // Both lists are cleared before refilling so repeated loads do not duplicate entries.
            pastEventData.clear();
            upcomingEvent.clear();
            // Events without valid dates are treated as past events
            for (int i = 0; i < allEventData.size(); i++) {

                if (allEventData.get(i).getStartDate().equalsIgnoreCase("null") || allEventData.get(i).getEndDate().equalsIgnoreCase("null")
                        || allEventData.get(i).getStartDate().equalsIgnoreCase("true") || allEventData.get(i).getStartDate().equalsIgnoreCase("false")) {
                    pastEventData.add(allEventData.get(i));
                } else if ((Long.valueOf(Long.parseLong(allEventData.get(i).getEndDate()) * 1000)) > System.currentTimeMillis())
                    upcomingEvent.add(allEventData.get(i));
                else
                    pastEventData.add(allEventData.get(i));

            }

            // Both of the first two branches give the same result: any upcoming event makes the
            // stored tab flag decide what is shown; with none, the list becomes all events and the
            // past view is used.
            if (pastEventData.size() > 0 && upcomingEvent.size() > 0) {
                upCommingData = true;
                list = upcomingEvent;
            } else if (upcomingEvent.size() > 0) {
                upCommingData = true;
                list = upcomingEvent;
            } else {
                list = allEventData;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // No events, whether null or empty, shows a modal no-content dialog titled with the tab
        // name, and no list is bound.
        if (allEventData == null || allEventData.size() == 0) {
            new AlertDialog.Builder(getActivity()).setTitle(homeTabData.getTab_custom_name()).setCancelable(false)
                    .setMessage(R.string.no_content_found).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            // With fewer than five events the search bar is hidden, and the tab flag is not reset
            // to past here.
            if (allEventData.size() < 5) {
                ((LinearLayout) rootLayout.findViewById(R.id.LinearLayout_searchParent)).setVisibility(View.GONE);
                if (!upCommingData) {
                    initPastEventUI(list);
                } else {
                    setSelectedTabFlag(isUpcoming);
                }
            } else {
                // With five or more events and none upcoming, the flag is forced to past so later
                // search and filter read the past list.
                if (!upCommingData) {
                    if (list != null) {
                        isUpcoming = false;
                        initPastEventUI(list);
                    }
                } else {
                    // Shows the tab last chosen by the static flag, which may be past even when
                    // upcoming events exist.
                    setSelectedTabFlag(isUpcoming);
                }
            }
        }
    }

    /**
     * Binds a search or filter result to whichever tab is current, sorting it with that tab's
     * order.
     */
    protected void setListAdapter(ArrayList<EventDataModel> eventDataModels) {
        if (isUpcoming)
            initUpcomingEventUI(eventDataModels);
        else
            initPastEventUI(eventDataModels);
    }


    /**
     * Shows the full list for the given tab; callers pass the static flag, so this restores the
     * current tab.
     */
    private void setSelectedTabFlag(boolean isUpcoming) {
        if (isUpcoming)
            initUpcomingEventUI(upcomingEvent);
        else
            initPastEventUI(pastEventData);
    }

    @Override
    public void onResume() {
        super.onResume();

        MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
        // Refetches only when a push notification started this and the device is online; the
        // request is filtered by the notification's apptab id.
        if (AppConstants.sIsFromGCM && Utility.isOnline(getActivity())) {

            if (application.getPushNotificationData() != null) {
                sfCallback callback = new sfCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The reply is handed to the handler so the database write, reload and
                        // navigation run on the handler's thread.
                        if (handler != null) {
                            Message msg = new Message();
                            if (data == null) {
                                msg.what = 0;
                            } else {
                                msg.what = -1;
                                Bundle bundle = new Bundle();
                                bundle.putString("RESULT", data.toString());
                                msg.setData(bundle);
                            }
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(Object data) {
                    }
                };

                // The notification's apptab id is sent as the apptab_id request parameter.
                String APPTAB_ID = application.getPushNotificationData().getApptab_id();
                ExtraRequestData extraRequestData = new ExtraRequestData().addParam("apptab_id", APPTAB_ID);
                String AppTabURLCanonicalName = "https://api.eventsapp.example/events/api.json";
                MyGalneVelApplication.doGET(mActivity, AppTabURLCanonicalName, callback, extraRequestData);
            }
        }
        // Cleared whether or not a request was sent, so a later resume does not refetch.
        AppConstants.sIsFromGCM = false;

        // Open the event referenced by the home image tab
        if (AppConstants.sIsHomeImageClicked && application.getPushNotificationData().getTab_id() != null
                && !application.getPushNotificationData().getTab_id().equalsIgnoreCase("null")
                && !application.getPushNotificationData().getTab_id().equalsIgnoreCase("")) {

            // The tab id stored with the notification is compared with each event id, and each
            // match opens that event's detail screen; this assumes allEventData was loaded, and a
            // non-numeric id makes parseInt throw.
            for (int i = 0; i < allEventData.size(); i++) {
                if (allEventData.get(i).getId() == (Integer.parseInt((application.getPushNotificationData().getTab_id())))) {
                    EventDataModel event = allEventData.get(i);
                    Message msg = new Message();
                    msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_UPCOMING", isUpcoming);
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    bundle.putString("PROPERTY_FRAGMENT_NAME", EventsDetailsFragment.class.getName());
                    bundle.putParcelable("DATA_BUNDLE_EVENTS_DETAILS", event);
                    msg.obj = bundle;
                    ((HolderActivity) getActivity()).mHandler.sendMessage(msg);
                }
            }

        }
        // Cleared after one use so later resumes stay on the list.
        AppConstants.sIsHomeImageClicked = false;

        // A bundle left by the week view with IS_WEEK_VIEW set opens that event's details once,
        // then is cleared so a later resume does not reopen it.
        if (application.getBundle() != null && application.getBundle().getBoolean("IS_WEEK_VIEW")) {
            Message msg = new Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_UPCOMING", isUpcoming);
            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
            bundle.putString("PROPERTY_FRAGMENT_NAME", EventsDetailsFragment.class.getName());
            bundle.putParcelable("DATA_BUNDLE_EVENTS_DETAILS",
                    application.getBundle().getParcelable("DATA_BUNDLE_EVENTS_DETAILS"));
            msg.obj = bundle;
            ((HolderActivity) getActivity()).mHandler.sendMessage(msg);
            application.setBundle(null);
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the keyboard in case the search field still has it open when the view goes away.
        if (EditText_search != null)
            Utility.hideKeyBoard(getActivity());

        // Drops the adapter with the view; the event lists stay in the fragment.
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Called by the filter dialog with the chosen venue names.
     */
    @Override
    public void onFilterItemsSelected(ArrayList<String> list) {
        searchEventsBasedOnFilters(list);
    }

    /**
     * Keeps events of the current tab whose venue contains any chosen name, ignoring case and
     * outer spaces; choosing any entry containing "All" shows the whole tab instead.
     */
    private void searchEventsBasedOnFilters(ArrayList<String> list) {
        ArrayList<EventDataModel> upcomingSearchResultEventsDataModels = new ArrayList<EventDataModel>();
        ArrayList<EventDataModel> pastSearchResultEventsDataModels = new ArrayList<EventDataModel>();

        boolean isAllSelected = false;
        if (isUpcoming) {
            for (int i = 0; i < upcomingEvent.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    // The check runs inside the per-event loop, so it only fires when the current
                    // tab has at least one event; with no events an empty list is bound.
                    if (list.get(j).contains("All")) {
                        isAllSelected = true;
                        break;
                    }
                    if (upcomingEvent.get(i).getVenue().trim().toLowerCase(Locale.getDefault())
                            .contains(list.get(j).trim().toLowerCase(Locale.getDefault()))) {
                        upcomingSearchResultEventsDataModels.add(upcomingEvent.get(i));
                    }
                }
                // Once "All" is seen, the partial results are discarded and the outer loop stops.
                if (isAllSelected) {
                    upcomingSearchResultEventsDataModels = null;
                    break;
                }
            }
        } else {
            for (int i = 0; i < pastEventData.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).contains("All")) {
                        isAllSelected = true;
                        break;
                    }
                    if (pastEventData.get(i).getVenue().trim().toLowerCase(Locale.getDefault())
                            .contains(list.get(j).trim().toLowerCase(Locale.getDefault()))) {
                        pastSearchResultEventsDataModels.add(pastEventData.get(i));
                    }
                }
                if (isAllSelected) {
                    upcomingSearchResultEventsDataModels = null;
                    pastSearchResultEventsDataModels = null;
                    break;
                }
            }
        }
        // An empty selection never sets the flag, keeps nothing and binds an empty list.
        if (isAllSelected)
            setSelectedTabFlag(isUpcoming);
        else if (isUpcoming) {
            setListAdapter(upcomingSearchResultEventsDataModels);
        } else
            setListAdapter(pastSearchResultEventsDataModels);
    }
}
