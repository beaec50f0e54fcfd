/*
 * Draws a month calendar for an events section and lists the events of the day the user taps.
 * onCreate resolves the tab id and starts on the current month. onCreateView loads the events and
 * keeps those with numeric dates, then colours the header from the top bar and binds a
 * CalendarAdapter to the grid. showMonth moves mMonth, rebuilds the adapter's days and empties the
 * day list, and a tap on a day fills the lower list from the adapter's eventsHashMap. The static
 * selectedGridItem is shared with the adapter and is reset in onCreate, on every month change and
 * when the view is destroyed.
 */
package com.galnevel.sections.events;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The month view of an events section: a grid of the month's days (CalendarAdapter marks the days
 * with events and today), buttons for the previous and next month, and the events of the tapped
 * day below the grid; tapping one opens its details.
 */
public class CalendarViewFragment extends BaseFragment {

    /**
     * Grid position of the tapped day, drawn as selected by CalendarAdapter; -1 for none. Static
     * because the adapter reads it without a reference to this fragment.
     */
    public static int selectedGridItem = -1;

    /**
     * Cached in onCreate. It supplies the colours, the title, the background and the handler that
     * opens child fragments.
     */
    private HolderActivity mHolderActivity;
    private HomeTabData homeTabData;
    /**
     * Used to look up the app's events; see onCreate for where it comes from.
     */
    private String mTabId;
    /**
     * Holds only the events that pass eventsWithDates; these are the ones the adapter can place on
     * the grid.
     */
    private ArrayList<EventDataModel> mEvents = new ArrayList<EventDataModel>();
    /**
     * Runs parallel to mDayEventTitles: the same index in both lists names the same event, so a
     * tap on title row n opens mDayEvents at n.
     */
    private final ArrayList<EventDataModel> mDayEvents = new ArrayList<EventDataModel>();
    /**
     * A single Calendar, changed in place by showMonth and handed to the adapter again through
     * refreshDays.
     */
    private Calendar mMonth;
    private CalendarAdapter mAdapter;
    private TextView mMonthTitle;
    private ArrayAdapter<String> mDayEventsAdapter;
    /**
     * The backing list of mDayEventsAdapter. It is cleared and refilled rather than replaced, so
     * the adapter keeps seeing the current titles.
     */
    private final ArrayList<String> mDayEventTitles = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            // An EVENTS argument takes precedence; only when it is absent does the tab's own id
            // stand in.
            mTabId = bundle.getString("EVENTS");
        }
        if (mTabId == null && homeTabData != null) {
            mTabId = homeTabData.get_id();
        }
        mHolderActivity = (HolderActivity) getActivity();
        // Reset because the field is static and can still hold a position from an earlier
        // instance.
        selectedGridItem = -1;
        // Starts at today. Later month moves keep the day of month, which Calendar clamps when the
        // new month is shorter, so the 31st plus one month lands on the last day of a 30-day
        // month.
        mMonth = Calendar.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHolderActivity.setSectionBackgroundImage(homeTabData.get_id());
        mHolderActivity.topbarLayout.setTitle(homeTabData.getTab_custom_name());
        View rootLayout = inflater.inflate(R.layout.calendar_view_fragment, container, false);

        // A team member's events when shown inside a member's sections, as in EventsFragment.
        ArrayList<EventDataModel> events;
        // Inside a team member's screen, the member's own events are shown; otherwise all app
        // events for the tab.
        if (mHolderActivity.isInMultiBioInfoScreen && mHolderActivity.teamMember != null) {
            events = mHolderActivity.teamMember.getEventDataModels();
        } else {
            events = Utility.getAllAppEvents(mTabId);
        }
        mEvents = eventsWithDates(events);
        setCalendarColorTheme();

        // The stored colours carry no leading #, so one is added before parsing; "FF0000" becomes
        // "#FF0000".
        int barColor = Color.parseColor("#" + mHolderActivity.homeTopBarModel.getBackground_color());
        int barTextColor = Color.parseColor("#" + mHolderActivity.homeTopBarModel.getText_color());
        rootLayout.findViewById(R.id.calendar_header).setBackgroundColor(barColor);
        mMonthTitle = (TextView) rootLayout.findViewById(R.id.calendar_month_title);
        mMonthTitle.setTextColor(barTextColor);
        ImageView previous = (ImageView) rootLayout.findViewById(R.id.previous);
        ImageView next = (ImageView) rootLayout.findViewById(R.id.next);
        previous.setColorFilter(barTextColor);
        next.setColorFilter(barTextColor);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(-1);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(1);
            }
        });

        // Weekday heads, Sunday first like the grid.
        LinearLayout weekDays = (LinearLayout) rootLayout.findViewById(R.id.calendar_week_days);
        // The array is indexed by the Calendar day constants, SUNDAY = 1 up to SATURDAY = 7. Index
        // 0 is unused, so the loop runs from 1 to 7.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            TextView name = new TextView(getActivity());
            name.setText(names[day]);
            name.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the row into seven equal columns, which line up with
            // the grid's seven columns.
            weekDays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }

        GridView grid = (GridView) rootLayout.findViewById(R.id.gridView);
        mAdapter = new CalendarAdapter(getActivity(), mMonth, mEvents);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The blank cells before day 1 are not days.
                if (mAdapter.days[position].length() == 0) {
                    return;
                }
                selectedGridItem = position;
                // Redraws the grid so the new cell shows as selected and the previous one no
                // longer does.
                mAdapter.notifyDataSetChanged();
                // The cell's day text is also the key into the adapter's eventsHashMap.
                showDayEvents(mAdapter.days[position]);
            }
        });

        mDayEventsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mDayEventTitles);
        ListView dayEvents = (ListView) rootLayout.findViewById(R.id.listView);
        dayEvents.setAdapter(mDayEventsAdapter);
        dayEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openEvent(mDayEvents.get(position));
            }
        });
        // Offset 0 leaves the month as it is and fills the grid, the title and an empty day list
        // for the first time; mAdapter must already exist at this point.
        showMonth(0);
        return rootLayout;
    }

    /**
     * Moves the shown month by the given number of months and clears the day selection.
     */
    private void showMonth(int offset) {
        // Calendar.add rolls the year over: December plus one gives January of the next year, and
        // January minus one gives December of the year before.
        mMonth.add(Calendar.MONTH, offset);
        selectedGridItem = -1;
        // The adapter recomputes its cells and its day-to-events map for the new month from the
        // full filtered list.
        mAdapter.refreshDays(mMonth, mEvents);
        mAdapter.notifyDataSetChanged();
        mMonthTitle.setText(mMonth.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " "
                + mMonth.get(Calendar.YEAR));
        // Null empties the day list, since no day is selected in the new month.
        showDayEvents(null);
    }

    private void showDayEvents(String day) {
        mDayEvents.clear();
        mDayEventTitles.clear();
        // A null day, or a day with no entry in the map, leaves both lists empty.
        ArrayList<EventDataModel> events = day == null ? null : mAdapter.eventsHashMap.get(day);
        if (events != null) {
            for (EventDataModel event : events) {
                mDayEvents.add(event);
                mDayEventTitles.add(event.getTitle());
            }
        }
        mDayEventsAdapter.notifyDataSetChanged();
    }

    private void openEvent(EventDataModel event) {
        Bundle bundle = new Bundle();
        // The flag is read from EventsFragment's static field, not worked out from this event's
        // dates; the details screen uses it to decide whether to show add-to-calendar.
        bundle.putBoolean("IS_UPCOMING", EventsFragment.isUpcoming);
        bundle.putString("PROPERTY_FRAGMENT_NAME", EventsDetailsFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putParcelable("DATA_BUNDLE_EVENTS_DETAILS", event);
        Message msg = new Message();
        // The holder activity's handler opens the fragment named in the bundle; the keys match the
        // ones EventsDetailsFragment reads in onCreate.
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        msg.obj = bundle;
        mHolderActivity.mHandler.sendMessage(msg);
    }

    /**
     * CalendarAdapter reads start and end as epoch seconds, so only events with both as numbers
     * can be placed on the month grid.
     */
    static ArrayList<EventDataModel> eventsWithDates(ArrayList<EventDataModel> events) {
        ArrayList<EventDataModel> result = new ArrayList<EventDataModel>();
        // A null list gives an empty result, so the adapter always receives a list.
        if (events != null) {
            for (EventDataModel event : events) {
                if (EventsDetailsFragment.hasDates(event)) {
                    result.add(event);
                }
            }
        }
        return result;
    }

    /**
     * The same colours as the week view: the top bar's for the grid, the bottom bar's for days with
     * events and for today.
     */
    private void setCalendarColorTheme() {
        // The theme is a shared instance, so these colours stay in place for whatever reads it
        // after this screen.
        CalendarThemeModel theme = CalendarThemeModel.getInstance();
        theme.setCalendarBGColor("#" + mHolderActivity.homeTopBarModel.getBackground_color());
        theme.setCalendarItemTextColor("#" + mHolderActivity.homeTopBarModel.getText_color());
        theme.setSelectedCalendarItemBGColor("#" + mHolderActivity.bottomBar.getSelectediconcolor());
        theme.setSelectedCalendarItemTextColor("#" + mHolderActivity.bottomBar.getIconcolor());
        theme.setCurrentDateBGColor("#" + mHolderActivity.bottomBar.getIconcolor());
        theme.setCurrentDateTextColor("#" + mHolderActivity.bottomBar.getSelectediconcolor());
    }

    @Override
    public void onDestroyView() {
        // Cleared so a later calendar does not open with this one's selection.
        selectedGridItem = -1;
        super.onDestroyView();
    }
}
