/*
 * Builds the day cells of a month grid and colors each one by whether it is blank, selected,
 * covered by an event or today. refreshDays lays the month out as a string array with leading
 * blanks. For each real day it collects the events whose start-to-end dates cover it into a map
 * keyed by day number. getView reads that array and map together with the shared
 * CalendarThemeModel colors and the static selected position in CalendarViewFragment. Either
 * refreshDays overload must run again when the month or the events change.
 */
package com.galnevel.sections.events;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnevel.client.R;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Column offset used by the size and blank-fill formulas in refreshDays; with 0 they reduce to
     * firstDay - 1 leading blanks, so the grid starts on Sunday.
     */
    private static final int FIRST_DAY_OF_WEEK = 0; // Sunday = 0, Monday = 1
    private Context mContext;
    /**
     * The caller's Calendar itself, not a copy; the constructor and refreshDays both move it to
     * day 1.
     */
    private Calendar month;
    /**
     * Captured once at construction, so the today highlight follows the time the adapter was
     * built.
     */
    private Calendar selectedDate;
    String[] days;
    private ArrayList<EventDataModel> eventDataModels;
    /**
     * Maps each day number string to the events covering it, or to null when none do; blank cells
     * have no key, so lookups for them also return null.
     */
    HashMap<String,ArrayList<EventDataModel>> eventsHashMap;
    private ArrayList<String> items;
    /**
     * One seventh of the display width in pixels, so cells come out roughly square before getView
     * trims 10 pixels.
     */
    private int height;
    private CalendarThemeModel calendarThemeModel;
    public CalendarAdapter(Context c, Calendar monthCalendar, ArrayList<EventDataModel> eventDataModels) {
        mContext = c;
        // The context must be an Activity, or this cast throws ClassCastException.
        Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        height = (display.getWidth()/7);
        month = monthCalendar;
        selectedDate = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        calendarThemeModel = CalendarThemeModel.getInstance();
        this.eventDataModels  = eventDataModels;
        eventsHashMap = new HashMap<>();
        // Must exist before refreshDays runs, because refreshDays clears it first.
        items = new ArrayList<String>();
        refreshDays(month);
    }

    /**
     * Zero-pads one-character entries in place, e.g. "5" becomes "05", then keeps the caller's
     * list itself.
     */
    public void setItems(ArrayList<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    public int getCount() {
        return days.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        TextView dayView;
        // Recycled views keep their old styling, so every branch below sets both background and
        // text color.
        if (convertView == null) { // if it's not recycled, initialize some attributes
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendar_item, null);

        }
        dayView = (TextView) v.findViewById(R.id.date);
        // clear styling
        if(days[position].equals("")) {
            dayView.setClickable(false);
            dayView.setFocusable(false);
            v.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0,0,0,0,Color.parseColor(calendarThemeModel.getCalendarBGColor())));
            dayView.setTextColor(Color.parseColor(calendarThemeModel.getCalendarItemTextColor()));
        } else if(CalendarViewFragment.selectedGridItem ==position){
            dayView.setTextColor(Color.parseColor(calendarThemeModel.getCalendarItemTextColor()));
            v.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0,0,0,0,Color.GRAY));
        } else{
            // A non-null list means at least one event covers this day; days without events were
            // stored as null.
            if(eventsHashMap.get(days[position]) != null){
                dayView.setTextColor(Color.parseColor(calendarThemeModel.getSelectedCalendarItemTextColor()));
                v.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0,0,0,0,Color.parseColor(calendarThemeModel.getSelectedCalendarItemBGColor())));

            } else{
                v.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0,0,0,0,Color.parseColor(calendarThemeModel.getCalendarBGColor())));
                dayView.setTextColor(Color.parseColor(calendarThemeModel.getCalendarItemTextColor()));
            }

            // Runs after the event coloring so today's colors win; setBackgroundColor replaces the
            // drawable set above.
            if (month.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                    && month.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                    && days[position].equals(""+selectedDate.get(Calendar.DAY_OF_MONTH))) {
                v.setBackgroundColor(Color.parseColor(calendarThemeModel.getCurrentDateBGColor()));
                dayView.setTextColor(Color.parseColor(calendarThemeModel.getCurrentDateTextColor()));

            }
        }



        dayView.setText(days[position]);

        String date = days[position];

        if (date.length() == 1) {
            date = "0" + date;
        }
        String monthStr = "" + (month.get(Calendar.MONTH) + 1);
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height-10);
        v.setLayoutParams(params);

        return v;
    }

    public void refreshDays(Calendar monthCalendar,ArrayList<EventDataModel> eventDataModels) {
        this.eventDataModels  = eventDataModels;
        refreshDays(monthCalendar);
    }

    public void refreshDays(Calendar monthCalendar) {
        month = monthCalendar;
        // Same object as monthCalendar, so setting day 1 here also changes the caller's Calendar
        // and month.
        Calendar calendar = monthCalendar;
        calendar.set(month.get(Calendar.YEAR) , month.get(Calendar.MONTH), 1);
        // clear items
        items.clear();
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDay = calendar.get(Calendar.DAY_OF_WEEK);
        // figure size of the array
        if (firstDay == 1) {
            days = new String[lastDay + (FIRST_DAY_OF_WEEK * 6)];
        }
        else {
            // Cell count is days plus leading blanks, e.g. a 31-day month starting Wednesday
            // (firstDay 4) gives 31 + 4 - 1 = 34 cells.
            days = new String[lastDay + firstDay - (FIRST_DAY_OF_WEEK + 1)];
        }
        int j = FIRST_DAY_OF_WEEK;

        // populate empty days before first real day
        if (firstDay > 1) {
            // Writes blanks at indexes 0 to firstDay - 1; the fill loop starts at j - 1 and
            // overwrites the last of them with day 1. For example, firstDay 4 puts day 1 at index
            // 3, the Wednesday column.
            for (j = 0; j < firstDay - FIRST_DAY_OF_WEEK; j++) {
                days[j] = "";
            }
        }
        else {
            for (j = 0; j < FIRST_DAY_OF_WEEK * 6; j++) {
                days[j] = "";
            }
            j = FIRST_DAY_OF_WEEK * 6 + 1; // sunday => 1, monday => 7
        }
        eventsHashMap = new HashMap<>();
        // populate days
        int dayNumber = 1;
        for (int i = j - 1; i < days.length; i++) {
            days[i] = "" +dayNumber;
            // Every real day first gets a null value; setEventIfAvailable replaces it with a list
            // only when an event covers that day.
            eventsHashMap.put(""+dayNumber, null);
            dayNumber++;
        }
        for (int i = 0; i < days.length; i++) {
            if (!days[i].equalsIgnoreCase("")) {
                setEventIfAvailable(Integer.parseInt(days[i]));
            }
        }

    }

    private void setEventIfAvailable(int dayNumber) {
        // Cloned so setting the day leaves the shared month Calendar unchanged.
        Calendar shownCal = (Calendar) month.clone();
        shownCal.set(Calendar.DAY_OF_MONTH, dayNumber);
        for (int i = 0; i < eventDataModels.size(); i++) {
            // Start and end are numeric strings in seconds, scaled to milliseconds; a non-numeric
            // value throws NumberFormatException and stops the refresh.
            long endDay = Long.parseLong(eventDataModels.get(i).getEndDate()) * 1000;
            long startDay = Long.parseLong(eventDataModels.get(i).getStartDate()) * 1000;
            Calendar startCal = Calendar.getInstance();
            startCal.setTimeInMillis(startDay);
            Calendar endCal = Calendar.getInstance();
            endCal.setTimeInMillis(endDay);
            // Whole dates are compared: the day is tagged when it lies from the start day to the
            // end day, e.g. an event from the 28th to the 3rd of the next month gives 28-31 and 1-3.
            if (dateOf(shownCal) >= dateOf(startCal) && dateOf(shownCal) <= dateOf(endCal)) {
                ArrayList<EventDataModel> dataModels = eventsHashMap.get("" + dayNumber);
                if (dataModels == null) {
                    dataModels = new ArrayList<>();
                }
                dataModels.add(eventDataModels.get(i));
                eventsHashMap.put("" + dayNumber, dataModels);
            }
        }
    }

    /** The calendar's date as one number that orders dates: 2026-12-24 gives 20261124 (months count from 0). */
    private static int dateOf(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
