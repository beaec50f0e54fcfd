/*
 * Shows a landscape week calendar: a 24-row by 8-column grid whose first column holds hour labels
 * and whose other seven columns are Sunday to Saturday, plus a strip of bars for events that span
 * several days. Events are loaded for the tab named in the intent extras and kept in a static
 * list. Each rebuild runs updateCurrentWeek, findEventsInCurrentWeek, setAllEventsForCurrentDay,
 * handleMultipleDayEvents and setListAdapter in that order, because each step reads the state the
 * one before it wrote. One-day events are cut into hourly pieces and stored in a map keyed by grid
 * position, which the grid adapter reads as it binds each cell. Picking an event puts a details
 * bundle on the application object, finishes the activity and sets the static sIsFromWeekView
 * flag.
 */
package com.galnevel.sections.events;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.customize.CustomizeAdapter;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * This activity will show the events on the week view
 */

@SuppressLint("UseSparseArrays")
public class WeekViewActivity extends BaseFragmentActivity implements View.OnClickListener
{
    /**
     * Grid of 24 × 8 = 192 cells. Cell position p sits in hour row p / 8 and column p % 8. Column
     * 0 is the hour label, and columns 1 to 7 match Calendar.DAY_OF_WEEK from Sunday (1) to
     * Saturday (7).
     */
    private GridView gridView;

    /**
     * The day headers get day/month text such as 'Sun 4/2' from updateCurrentWeek, and title gets
     * the range of the shown week.
     */
    private TextView sunTV, monTV, tueTV, wedTV, thuTV, friTV, satTV, title;

    /**
     * Static, so it outlives this activity and is shared with other code. onCreate replaces it
     * only when the intent has extras; otherwise the previous contents are reused.
     */
    public static ArrayList<EventDataModel> allEventData;

    /**
     * Seven independent Calendar objects for Sunday to Saturday of the shown week, each keeping
     * the time of day of month. updateCurrentWeek fills them, and the filters read indexes 0 and 6
     * as the week bounds.
     */
    private ArrayList<Calendar> weekDays = new ArrayList<Calendar>();
    /**
     * Both lists are replaced by new ones on every findEventsInCurrentWeek call. The one-day
     * events go on the grid, and the multi-day events become bars.
     */
    private ArrayList<EventDataModel> eventsOfCurrentWeek, multipleDaysEvents;
    /**
     * Maps a grid position (hour row × 8 + day of week) to the event pieces in that cell. The
     * first entry decides the cell's text and colours. Each setAllEventsForCurrentDay call
     * replaces the whole map.
     */
    private HashMap<Integer, ArrayList<WeekViewEventManagerModel>> selectedEventDataModels = new HashMap<Integer, ArrayList<WeekViewEventManagerModel>>();

    /**
     * This class only ever sets it to true, right after finish(), whenever an event is picked from
     * a cell, a bar or the dialog.
     */
    public static boolean sIsFromWeekView = false;

    /**
     * Reference date for the shown week. Previous and next move it in place by 7 days. Any day of
     * a week works, since updateCurrentWeek goes back to that week's Sunday.
     */
    private Calendar month;

    private HomeTopBarModel homeTopBarModel;
    private HomeBottomBarModel bottomBar;
    /**
     * Shared singleton filled by setCalendarColorTheme. Its background colour paints empty cells
     * and the multi-day strip.
     */
    public CalendarThemeModel calendarThemeModel;

    /**
     * customizeAdapter drives the grid and is recreated on each rebuild. eventsListAdapter drives
     * the list inside the events dialog.
     */
    private CustomizeAdapter customizeAdapter, eventsListAdapter;
    /**
     * Holds 192 null placeholders. The grid cells take their content from selectedEventDataModels
     * by position, not from these items.
     */
    private ArrayList<ITypeData> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Locked to landscape. The label column and the seven day columns are each one eighth of
        // the display width, as used by handleMultipleDayEvents.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.week_view_events_layout);

        // The top and bottom bar style models come from the holder activity stored on the
        // application object. They must already be set when this activity starts, because their
        // colours are parsed right away.
        MyGalneVelApplication application = ((MyGalneVelApplication) getApplicationContext());

        homeTopBarModel = (application).get_holderActivity().homeTopBarModel;
        bottomBar = application.get_holderActivity().bottomBar;

        Bundle b = getIntent().getExtras();

        if (b != null)
        {
            // The 'EVENTS' extra names the tab whose events are loaded into the static
            // allEventData.
            String tabId = b.getString("EVENTS");
            allEventData = Utility.getAllAppEvents(tabId);
        }

        // Reads homeTopBarModel and bottomBar, so it must run after they are fetched above.
        setCalendarColorTheme();

        RelativeLayout _topbar = (RelativeLayout) this.findViewById(R.id.topbar);
        ImageView icon = (ImageView) this.findViewById(R.id.icon);
        // The top-bar icon acts as back through onClick.
        icon.setOnClickListener(this);

        TextView heading = (TextView) this.findViewById(R.id.heading);

        // Style colours are stored without the leading '#', so one is prefixed before
        // Color.parseColor. A malformed colour text makes parseColor throw
        // IllegalArgumentException.
        _topbar.setBackgroundColor(Color.parseColor("#" + homeTopBarModel.getBackground_color()));
        Utility.setBottomTextStyles(heading, homeTopBarModel.getFont(), homeTopBarModel.getText_color(),
                homeTopBarModel.getText_size());
        icon.setColorFilter(Color.parseColor("#" + homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);

        heading.setText("Week Calendar");

        sunTV = (TextView) this.findViewById(R.id.sunday);
        monTV = (TextView) this.findViewById(R.id.monday);
        tueTV = (TextView) this.findViewById(R.id.tuesday);
        wedTV = (TextView) this.findViewById(R.id.wednesday);
        thuTV = (TextView) this.findViewById(R.id.thursday);
        friTV = (TextView) this.findViewById(R.id.friday);
        satTV = (TextView) this.findViewById(R.id.saturday);
        title = (TextView) this.findViewById(R.id.title);
        gridView = (GridView) this.findViewById(R.id.gridView);

        title.setTextColor(Color.parseColor("#" + homeTopBarModel.getText_color()));

        // The previous and next arrows are tinted with the top-bar text colour, over a square
        // background in the top-bar colour because all four corner radii are 0.
        ImageView previous = (ImageView) this.findViewById(R.id.previous);
        previous.setColorFilter(Color.parseColor("#" + homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
        previous.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0, 0, 0, 0,
                Color.parseColor("#" + homeTopBarModel.getBackground_color())));
        previous.setOnClickListener(this);
        ImageView next = (ImageView) this.findViewById(R.id.next);
        next.setColorFilter(Color.parseColor("#" + homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
        next.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0, 0, 0, 0,
                Color.parseColor("#" + homeTopBarModel.getBackground_color())));
        next.setOnClickListener(this);

        // Starts at the current date. updateCurrentWeek derives the Sunday-to-Saturday week that
        // contains it.
        month = Calendar.getInstance();

        // The build order matters. weekDays must exist before events are filtered, the filtered
        // lists must exist before the map and the bars are built, and the map must exist before
        // the grid adapter binds cells.
        updateCurrentWeek(month);
        findEventsInCurrentWeek(null);
        setAllEventsForCurrentDay();
        handleMultipleDayEvents();
        setListAdapter();

        Calendar calendar = Calendar.getInstance();
        // Scrolls to the row of the current hour. For example, at 14:20 HOUR_OF_DAY is 14, which
        // gives position 112, the label cell of the 2:00pm row.
        int position = calendar.get(Calendar.HOUR_OF_DAY) * 8;
        gridView.smoothScrollToPosition(position);
    }

    // Based on @param date it will update the current week and show the title accordingly
    private void updateCurrentWeek(Calendar date)
    {
        // Cleared first because the seven days are appended in order. Without this, a second call
        // would leave fourteen entries, and index 6 would still hold the old Saturday.
        weekDays.clear();

        int interval = 1;

        Calendar tempCal = Calendar.getInstance();
        tempCal.setTimeInMillis(date.getTimeInMillis());
        tempCal.setFirstDayOfWeek(Calendar.SUNDAY);

        // Moves back to the Sunday of the week. DAY_OF_WEEK runs from 1 (Sunday) to 7, so on a
        // Wednesday (4) this adds -4 + 1 = -3 days. The addition rolls into the previous month or
        // year when needed, and the time of day is kept.
        tempCal.add(Calendar.DAY_OF_WEEK, -tempCal.get(Calendar.DAY_OF_WEEK) + interval);
        weekDays.add(tempCal);

        // Calendar.MONTH is zero-based, so one is added. The 4th of February shows as 'Sun 4/2'.
        sunTV.setText("Sun " + String.valueOf(tempCal.get(Calendar.DAY_OF_MONTH)) + "/"
                + String.valueOf(tempCal.get(Calendar.MONTH) + 1));

        // First half of the title, such as 'February 4'. The Saturday half is appended at the end
        // of the method.
        title.setText(tempCal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " "
                + tempCal.get(Calendar.DAY_OF_MONTH));

        // Each following day is a fresh Calendar, copied from the day before and moved on by one
        // day. That keeps the seven entries separate objects that later code can read without
        // touching each other.
        Calendar mondayCal = Calendar.getInstance();
        mondayCal.setTimeInMillis(tempCal.getTimeInMillis());
        mondayCal.add(Calendar.DAY_OF_WEEK, interval);
        weekDays.add(mondayCal);

        monTV.setText("Mon " + String.valueOf(mondayCal.get(Calendar.DAY_OF_MONTH)) + "/"
                + String.valueOf(mondayCal.get(Calendar.MONTH) + 1));

        Calendar tueCal = Calendar.getInstance();
        tueCal.setTimeInMillis(mondayCal.getTimeInMillis());
        tueCal.add(Calendar.DAY_OF_WEEK, interval);
        weekDays.add(tueCal);

        tueTV.setText("Tue " + String.valueOf(tueCal.get(Calendar.DAY_OF_MONTH)) + "/"
                + String.valueOf(tueCal.get(Calendar.MONTH) + 1));

        Calendar wedCal = Calendar.getInstance();
        wedCal.setTimeInMillis(tueCal.getTimeInMillis());
        wedCal.add(Calendar.DAY_OF_WEEK, interval);
        weekDays.add(wedCal);

        wedTV.setText("Wed " + String.valueOf(wedCal.get(Calendar.DAY_OF_MONTH)) + "/"
                + String.valueOf(wedCal.get(Calendar.MONTH) + 1));

        Calendar thuCal = Calendar.getInstance();
        thuCal.setTimeInMillis(wedCal.getTimeInMillis());
        thuCal.add(Calendar.DAY_OF_WEEK, interval);
        weekDays.add(thuCal);

        thuTV.setText("Thu " + String.valueOf(thuCal.get(Calendar.DAY_OF_MONTH)) + "/"
                + String.valueOf(thuCal.get(Calendar.MONTH) + 1));

        Calendar friCal = Calendar.getInstance();
        friCal.setTimeInMillis(thuCal.getTimeInMillis());
        friCal.add(Calendar.DAY_OF_WEEK, interval);
        weekDays.add(friCal);

        friTV.setText("Fri " + String.valueOf(friCal.get(Calendar.DAY_OF_MONTH)) + "/"
                + String.valueOf(friCal.get(Calendar.MONTH) + 1));

        Calendar satCal = Calendar.getInstance();
        satCal.setTimeInMillis(friCal.getTimeInMillis());
        satCal.add(Calendar.DAY_OF_WEEK, interval);
        weekDays.add(satCal);

        satTV.setText("Sat " + String.valueOf(satCal.get(Calendar.DAY_OF_MONTH)) + "/"
                + String.valueOf(satCal.get(Calendar.MONTH) + 1));

        // Completes the title, for example 'February 4 to February-10'. Month names come from the
        // default locale.
        title.setText(title.getText().toString() + " to "
                + satCal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + "-"
                + satCal.get(Calendar.DAY_OF_MONTH));
    }

    private void setListAdapter()
    {
        // datas is reused across rebuilds. It is cleared and refilled with one null per cell: 24
        // hours × 8 columns gives 192 entries.
        if (datas == null)
        {
            datas = new ArrayList<ITypeData>();
        }

        datas.clear();

        for (int i = 0; i < 24 * 8; i++)
        {
            datas.add(null);
        }

        if (customizeAdapter != null)
        {
            customizeAdapter = null;
        }

        // A new adapter is made on every rebuild, so the grid rebinds every cell against the
        // freshly built selectedEventDataModels.
        customizeAdapter = new CustomizeAdapter(this);
        customizeAdapter.setList(datas);
        gridView.setAdapter(customizeAdapter);
        customizeAdapter.notifyDataSetChanged();
        customizeAdapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener()
        {
            // These are fields of the listener, reassigned on every onSetData call. They only hold
            // the views of the cell currently being bound.
            TextView dayView;
            LinearLayout lin1;
            LinearLayout lin2;

            @Override
            public View onViewSet(Context context, CustomizeAdapter.Call call)
            {
                View convertView = getLayoutInflater().inflate(R.layout.calendar_item, call);
                return convertView;
            }

            @Override
            public void onSetData(View convertView, ITypeData data, final int position)
            {
                dayView = (TextView) convertView.findViewById(R.id.date);
                lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
                lin2 = (LinearLayout) convertView.findViewById(R.id.lin2);

                // lin2 is hidden for every cell, whichever branch follows.
                lin2.setVisibility(View.GONE);

                // Column 0 of each row is the hour label. Positions 0, 8, …, 184 map to '12:00am'
                // through '11:00pm'.
                if (position % 8 == 0)
                {
                    lin1.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_week_view)));
                    dayView.setText(getTimingFromPosition(position));
                    dayView.setTextColor(Color.WHITE);
                }
                else
                {
                    // Other columns look up their position in the map built by
                    // setAllEventsForCurrentDay. A cell without an entry gets empty text and the
                    // calendar background colour.
                    if (selectedEventDataModels.containsKey(position))
                    {
                        ArrayList<WeekViewEventManagerModel> eventManagers = selectedEventDataModels.get(position);

                        if (eventManagers != null)
                        {
                            // With one piece the cell shows the event's title. With several it
                            // shows the fixed text '1+ events', whatever the count, coloured from
                            // the first piece.
                            if (eventManagers.size() == 1)
                            {
                                lin2.setVisibility(View.GONE);
                                dayView.setText(eventManagers.get(0).getEventDataModel().getTitle());
                                // The text colour comes from the piece's selected colour and the
                                // background from its default colour. setAllEventsForCurrentDay
                                // sets both from the bottom-bar icon colours with '#' added.
                                dayView.setTextColor(Color.parseColor(eventManagers.get(0).getSelectedColor()));
                                lin1.setBackground(Utility.getGradientDrawable(Color.parseColor(eventManagers.get(0)
                                        .getDefaultColor())));
                            }
                            else
                            {
                                dayView.setText(1 + "+" + " events");
                                dayView.setTextColor(Color.parseColor(eventManagers.get(0).getSelectedColor()));
                                lin1.setBackground(Utility.getGradientDrawable(Color.parseColor(eventManagers.get(0)
                                        .getDefaultColor())));
                            }

                            // The listener reads the map again by position at click time, so it
                            // sees the map as it is then, not the list in hand at bind time.
                            lin1.setOnClickListener(new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    // Several events in the cell open a chooser dialog. A single
                                    // event opens its details directly.
                                    if (selectedEventDataModels.get(position).size() > 1)
                                    {
                                        showEventsListInDialog(selectedEventDataModels.get(position));
                                    }
                                    else
                                    {
                                        WeekViewEventManagerModel event = selectedEventDataModels.get(position).get(0);

                                        if (event != null)
                                        {
                                            // The bundle names EventsDetailsFragment, carries the
                                            // event as a Parcelable and flags that it came from
                                            // the week view. It is left on the application object,
                                            // and then this activity finishes.
                                            Bundle bundle = new Bundle();

                                            bundle.putBoolean("IS_WEEK_VIEW", true);
                                            bundle.putBoolean("IS_UPCOMING", EventsFragment.isUpcoming);
                                            bundle.putString("PROPERTY_FRAGMENT_NAME",
                                                    EventsDetailsFragment.class.getName());
                                            bundle.putParcelable("DATA_BUNDLE_EVENTS_DETAILS", event
                                                    .getEventDataModel());

                                            MyGalneVelApplication application = ((MyGalneVelApplication) getApplicationContext());
                                            application.setBundle(bundle);

                                            finish();

                                            // finish() only schedules the close, so this flag is
                                            // set before the previous screen resumes.
                                            sIsFromWeekView = true;
                                        }
                                    }
                                }
                            });
                        }
                        else
                        {
                            // An entry mapped to null is drawn the same as an empty cell.
                            dayView.setText("");
                            lin1.setBackgroundColor(Color.parseColor(calendarThemeModel.getCalendarBGColor()));
                        }
                    }
                    else
                    {
                        dayView.setText("");
                        lin1.setBackgroundColor(Color.parseColor(calendarThemeModel.getCalendarBGColor()));
                    }
                }
            }
        });
    }

    private String getTimingFromPosition(int pos)
    {
        // Returns an empty string for any position that is not a multiple of 8 in 0 to 184. Only
        // column-0 cells call this method.
        String returnStr = "";

        switch (pos)
        {
            case 0:
                returnStr = "12:00am";
                break;
            case 8:
                returnStr = "1:00am";
                break;
            case 16:
                returnStr = "2:00am";
                break;
            case 24:
                returnStr = "3:00am";
                break;
            case 32:
                returnStr = "4:00am";
                break;
            case 40:
                returnStr = "5:00am";
                break;
            case 48:
                returnStr = "6:00am";
                break;
            case 56:
                returnStr = "7:00am";
                break;
            case 64:
                returnStr = "8:00am";
                break;
            case 72:
                returnStr = "9:00am";
                break;
            case 80:
                returnStr = "10:00am";
                break;
            case 88:
                returnStr = "11:00am";
                break;
            case 96:
                returnStr = "12:00pm";
                break;
            case 104:
                returnStr = "1:00pm";
                break;
            case 112:
                returnStr = "2:00pm";
                break;
            case 120:
                returnStr = "3:00pm";
                break;
            case 128:
                returnStr = "4:00pm";
                break;
            case 136:
                returnStr = "5:00pm";
                break;
            case 144:
                returnStr = "6:00pm";
                break;
            case 152:
                returnStr = "7:00pm";
                break;
            case 160:
                returnStr = "8:00pm";
                break;
            case 168:
                returnStr = "9:00pm";
                break;
            case 176:
                returnStr = "10:00pm";
                break;
            case 184:
                returnStr = "11:00pm";
                break;
        }

        return returnStr;
    }

    private int getPositionFromTiming(String timing)
    {
        // Expects text in 'hh:mmaa' form, such as '07:45PM'. The two minute digits at indexes 3
        // and 4 are overwritten with '0', giving '07:00PM', which matches 7 pm and returns 152.
        // Input shorter than five characters makes the array writes throw.
        char[] chars = timing.toCharArray();
        chars[3] = '0';
        chars[4] = '0';

        String s = String.valueOf(chars);

        // Stays -1 when none of the listed texts match; the match is case sensitive on 'AM' and
        // 'PM'. setAllEventsForCurrentDay then skips the event.
        int pos = -1;

        if (s.contains("12:00AM"))
            pos = 0;
        else if (s.contains("01:00AM"))
            pos = 8;
        else if (s.contains("02:00AM"))
            pos = 16;
        else if (s.contains("03:00AM"))
            pos = 24;
        else if (s.contains("04:00AM"))
            pos = 32;
        else if (s.contains("05:00AM"))
            pos = 40;
        else if (s.contains("06:00AM"))
            pos = 48;
        else if (s.contains("07:00AM"))
            pos = 56;
        else if (s.contains("08:00AM"))
            pos = 64;
        else if (s.contains("09:00AM"))
            pos = 72;
        else if (s.contains("10:00AM"))
            pos = 80;
        else if (s.contains("11:00AM"))
            pos = 88;
        else if (s.contains("12:00PM"))
            pos = 96;
        else if (s.contains("01:00PM"))
            pos = 104;
        else if (s.contains("02:00PM"))
            pos = 112;
        else if (s.contains("03:00PM"))
            pos = 120;
        else if (s.contains("04:00PM"))
            pos = 128;
        else if (s.contains("05:00PM"))
            pos = 136;
        else if (s.contains("06:00PM"))
            pos = 144;
        else if (s.contains("07:00PM"))
            pos = 152;
        else if (s.contains("08:00PM"))
            pos = 160;
        else if (s.contains("09:00PM"))
            pos = 168;
        else if (s.contains("10:00PM"))
            pos = 176;
        else if (s.contains("11:00PM"))
            pos = 184;

        return pos;
    }

    /**
     * It will set the color theme of the calendar
     */
    private void setCalendarColorTheme()
    {

        // The singleton is overwritten on each call, so every holder of it sees the latest
        // colours.
        calendarThemeModel = CalendarThemeModel.getInstance();

        calendarThemeModel.setCalendarBGColor("#" + homeTopBarModel.getBackground_color());
        calendarThemeModel.setCalendarItemTextColor("#" + homeTopBarModel.getText_color());

        // The two bottom-bar icon colours are used crosswise. Selected items take the
        // selected-icon colour as background, and the current date takes the plain icon colour.
        calendarThemeModel.setSelectedCalendarItemBGColor("#" + bottomBar.getSelectediconcolor());
        calendarThemeModel.setSelectedCalendarItemTextColor("#" + bottomBar.getIconcolor());

        calendarThemeModel.setCurrentDateBGColor("#" + bottomBar.getIconcolor());
        calendarThemeModel.setCurrentDateTextColor("#" + bottomBar.getSelectediconcolor());
    }

    /***
     * Collects the one day and the multiple day events of the current week from @param cloneData,
     * or from all events when it is null.
     ***/
    private void findEventsInCurrentWeek(ArrayList<EventDataModel> cloneData)
    {
        // A null cloneData falls back to the static allEventData. The chosen list is used as it
        // is, not copied. When both are null, the two result lists stay empty.
        ArrayList<EventDataModel> eventDatas = new ArrayList<EventDataModel>();

        if (cloneData != null)
        {
            eventDatas = cloneData;
        }
        else
        {
            eventDatas = allEventData;
        }

        // New lists on each call, so events from the previously shown week never carry over.
        eventsOfCurrentWeek = new ArrayList<EventDataModel>();
        multipleDaysEvents = new ArrayList<EventDataModel>();

        if (eventDatas != null)
        {
            for (int i = 0; i < eventDatas.size(); i++)
            {
                // Events whose start or end is the text "null" are skipped before any parsing. For
                // an event starting inside the week the two checks exclude each other, since one
                // needs equal calendar days and the other unequal ones.
                if (!eventDatas.get(i).getStartDate().equalsIgnoreCase("null")
                        && !eventDatas.get(i).getEndDate().equalsIgnoreCase("null"))
                {
                    if (isEventAvailableForOneDay(eventDatas.get(i)))
                        eventsOfCurrentWeek.add(eventDatas.get(i));

                    if (isEventAvailableForMultiDay(eventDatas.get(i)))
                        multipleDaysEvents.add(eventDatas.get(i));
                }
            }
        }
    }

    /**
     ** It will return true if event lies in one day starting and ending on the same day else it will return false
     ***/
    private boolean isEventAvailableForOneDay(EventDataModel model)
    {
        // The week runs from Sunday at midnight to Saturday at 23:59. The end's seconds keep the
        // time of day carried by weekDays, and both bounds are exclusive.
        Calendar startDay = Calendar.getInstance();
        startDay.setTimeInMillis(weekDays.get(0).getTimeInMillis());
        startDay.set(Calendar.HOUR_OF_DAY, 0);
        startDay.set(Calendar.MINUTE, 0);
        startDay.set(Calendar.SECOND, 0);
        startDay.set(Calendar.MILLISECOND, 0);

        Calendar endDay = Calendar.getInstance();
        endDay.setTimeInMillis(weekDays.get(6).getTimeInMillis());
        endDay.set(Calendar.HOUR_OF_DAY, 23);
        endDay.set(Calendar.MINUTE, 59);

        // Start and end are epoch seconds held as text, so they are multiplied by 1000 to get
        // milliseconds. Non-numeric text makes Long.parseLong throw NumberFormatException.
        long finalDay = Long.parseLong(model.getEndDate()) * 1000, startDate = Long.parseLong(model.getStartDate()) * 1000;

        Calendar eventStartDay = Calendar.getInstance();
        eventStartDay.setTimeInMillis(startDate);

        Calendar eventEndDay = Calendar.getInstance();
        eventEndDay.setTimeInMillis(finalDay);

        // Day key = year × 1000 + day of year. For example, 4 February 2024 gives 2024 × 1000 + 35
        // = 2024035. Day of year never exceeds 366, so equal keys mean the same calendar day in
        // the device time zone.
        int dateOfEventStartDay = eventStartDay.get(Calendar.YEAR) * 1000 + eventStartDay.get(Calendar.DAY_OF_YEAR);
        int dateOfEventEndDay = eventEndDay.get(Calendar.YEAR) * 1000 + eventEndDay.get(Calendar.DAY_OF_YEAR);

        // An event counts as one-day when it starts inside the shown week and its start and end
        // fall on the same calendar day.
        if ((startDate > startDay.getTimeInMillis()) && (startDate < endDay.getTimeInMillis())
                && (dateOfEventStartDay == dateOfEventEndDay))
        {
            return true;
        }

        return false;
    }

    /**
     ** It will return true if event spans multiple days and overlaps the current week else it will return false
     ***/
    private boolean isEventAvailableForMultiDay(EventDataModel model)
    {
        // Same week start as the one-day check, rebuilt from weekDays.
        Calendar startDay = Calendar.getInstance();
        startDay.setTimeInMillis(weekDays.get(0).getTimeInMillis());
        startDay.set(Calendar.HOUR_OF_DAY, 0);
        startDay.set(Calendar.MINUTE, 0);
        startDay.set(Calendar.SECOND, 0);
        startDay.set(Calendar.MILLISECOND, 0);

        Calendar endDay = Calendar.getInstance();
        endDay.setTimeInMillis(weekDays.get(6).getTimeInMillis());
        // Only the hour is set here. The Saturday bound is therefore 23:xx, with the minutes and
        // seconds carried by weekDays, which is up to a minute earlier than the 23:59 bound of the
        // one-day check.
        endDay.set(Calendar.HOUR_OF_DAY, 23);

        // Uses the same seconds-to-milliseconds conversion and day keys as the one-day check.
        long finalDay = Long.parseLong(model.getEndDate()) * 1000, startDate = Long.parseLong(model.getStartDate()) * 1000;

        Calendar eventStartDay = Calendar.getInstance();
        eventStartDay.setTimeInMillis(startDate);

        Calendar eventEndDay = Calendar.getInstance();
        eventEndDay.setTimeInMillis(finalDay);

        int dateOfEventStartDay = eventStartDay.get(Calendar.YEAR) * 1000 + eventStartDay.get(Calendar.DAY_OF_YEAR);
        int dateOfEventEndDay = eventEndDay.get(Calendar.YEAR) * 1000 + eventEndDay.get(Calendar.DAY_OF_YEAR);

        // Two cases count as multi-day. In the first, the event starts inside the week and ends on
        // another calendar day. In the second, it starts before the week and ends either
        // inside the week on another calendar day, or after the week.
        if ((startDate > startDay.getTimeInMillis()) && (startDate < endDay.getTimeInMillis()))
        {
            if (dateOfEventStartDay != dateOfEventEndDay)
            {
                return true;
            }
        }
        else if ((startDate < startDay.getTimeInMillis()))
        {
            // Example: an event from the Friday before the week to its Tuesday ends inside the
            // bounds on another day, so it counts. One that runs past Saturday counts through the
            // next branch. An event starting exactly at Sunday midnight passes neither start test
            // and is left out.
            if ((finalDay > startDay.getTimeInMillis()) && (finalDay < endDay.getTimeInMillis()))
            {
                if (dateOfEventStartDay != dateOfEventEndDay)
                {
                    return true;
                }
            }
            else if ((finalDay > endDay.getTimeInMillis()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     ** It will set the all events in the map
     */

    @SuppressLint("UseSparseArrays")
    private void setAllEventsForCurrentDay()
    {
        // A new map each time, so the grid never shows pieces from the previously shown week.
        selectedEventDataModels = new HashMap<Integer, ArrayList<WeekViewEventManagerModel>>();

        for (int i = 0; i < eventsOfCurrentWeek.size(); i++)
        {
            // Start and end times are formatted in the event's own timezone as 'hh:mmaa' and
            // turned into row positions by getPositionFromTiming. If either time gives -1, the
            // whole event is skipped.
            String startEventTime = Utility.getTimeBasedOnTimeZone(eventsOfCurrentWeek.get(i).getStartDate(),
                    eventsOfCurrentWeek.get(i).getTimezone(), "hh:mmaa");
            String endEventTime = Utility.getTimeBasedOnTimeZone(eventsOfCurrentWeek.get(i).getEndDate(),
                    eventsOfCurrentWeek.get(i).getTimezone(), "hh:mmaa");
            int startsAtPosition = getPositionFromTiming(startEventTime);
            int endsAtPosition = getPositionFromTiming(endEventTime);

            if (startsAtPosition != -1 && endsAtPosition != -1)
            {
                Calendar calendarTime = Calendar.getInstance();
                // The day column is the DAY_OF_WEEK of the start instant in the device's default
                // time zone, 1 for Sunday to 7 for Saturday, which matches grid columns 1 to 7.
                calendarTime.setTimeInMillis(Long.parseLong(eventsOfCurrentWeek.get(i).getStartDate()) * 1000);

                int day = calendarTime.get(Calendar.DAY_OF_WEEK);

                ArrayList<WeekViewEventManagerModel> eventManagers;

                // The first piece is marked as the start of the event. The pieces added in the
                // loop below are marked false.
                WeekViewEventManagerModel event = new WeekViewEventManagerModel();
                event.setEventDataModel(eventsOfCurrentWeek.get(i));
                event.setStartEvent(true);
                event.setDefaultColor("#" + bottomBar.getSelectediconcolor());
                event.setSelectedColor("#" + bottomBar.getIconcolor());

                // Cell key = row position + day. For example, 9:30AM on a Tuesday gives 72 + 3 =
                // 75.
                if (selectedEventDataModels.containsKey(startsAtPosition + day))
                {
                    eventManagers = selectedEventDataModels.get(startsAtPosition + day);

                    // When the cell already has entries, the piece goes in at index 0 or 1 to
                    // match the slot the same event holds in the cell one row up, or else at the
                    // end. A running event
                    // then keeps its place down the column, and the first entry, which decides the
                    // cell's text and colour, stays with one event.
                    int previousIndex = startsAtPosition - 8;

                    // For the first two rows, start position 0 or 8, previousIndex is not above 0,
                    // so the piece is simply appended.
                    if (previousIndex > 0)
                    {
                        if (selectedEventDataModels.containsKey(previousIndex + day))
                        {
                            ArrayList<WeekViewEventManagerModel> previousEvents = selectedEventDataModels
                                    .get(previousIndex + day);

                            if (previousEvents != null)
                            {
                                if (previousEvents.get(0).getEventDataModel().getId() == event.getEventDataModel()
                                        .getId())
                                {
                                    eventManagers.add(0, event);
                                }
                                else if (previousEvents.size() > 1
                                        && previousEvents.get(1).getEventDataModel().getId() == event.getEventDataModel()
                                        .getId())
                                {
                                    eventManagers.add(1, event);
                                }
                                else
                                {
                                    eventManagers.add(event);
                                }
                            }
                            else
                            {
                                eventManagers.add(event);
                            }
                        }
                        else
                        {
                            eventManagers.add(event);
                        }
                    }
                    else
                    {
                        eventManagers.add(event);
                    }

                    selectedEventDataModels.put(startsAtPosition + day, eventManagers);
                }
                else
                {
                    eventManagers = new ArrayList<WeekViewEventManagerModel>();
                    eventManagers.add(event);
                    selectedEventDataModels.put(startsAtPosition + day, eventManagers);
                }

                // Fills one more cell for each full hour before the end row, so the end row itself
                // gets no piece. Example: 9:30AM to 11:15AM on Tuesday has start 72 and end 88.
                // Cells 75 and 83 are filled, and the loop stops at 80 because 88 is not below 88.
                // An event inside one hour, or one whose end row comes earlier, fills only its
                // start cell.
                while (startsAtPosition + 8 < endsAtPosition)
                {
                    startsAtPosition += 8;

                    event = new WeekViewEventManagerModel();
                    event.setStartEvent(false);
                    event.setDefaultColor("#" + bottomBar.getSelectediconcolor());
                    event.setSelectedColor("#" + bottomBar.getIconcolor());
                    event.setEventDataModel(eventsOfCurrentWeek.get(i));

                    // Each continuation piece is placed by the same rule as the first piece, using
                    // the row above as reference.
                    if (selectedEventDataModels.containsKey(startsAtPosition + day))
                    {
                        eventManagers = selectedEventDataModels.get(startsAtPosition + day);

                        int previousIndex = startsAtPosition - 8;

                        if (previousIndex > 0)
                        {
                            if (selectedEventDataModels.containsKey(previousIndex + day))
                            {
                                ArrayList<WeekViewEventManagerModel> previousEvents = selectedEventDataModels
                                        .get(previousIndex + day);

                                if (previousEvents != null)
                                {
                                    if (previousEvents.get(0).getEventDataModel().getId() == event.getEventDataModel()
                                            .getId())
                                    {
                                        eventManagers.add(0, event);
                                    }
                                    else if (previousEvents.size() > 1
                                            && previousEvents.get(1).getEventDataModel().getId() == event
                                            .getEventDataModel().getId())
                                    {
                                        eventManagers.add(1, event);
                                    }
                                    else
                                    {
                                        eventManagers.add(event);
                                    }
                                }
                                else
                                {
                                    eventManagers.add(event);
                                }
                            }
                            else
                            {
                                eventManagers.add(event);
                            }
                        }
                        else
                        {
                            eventManagers.add(event);
                        }

                        selectedEventDataModels.put(startsAtPosition + day, eventManagers);
                    }
                    else
                    {
                        // An empty cell gets a new list holding just this piece.
                        ArrayList<WeekViewEventManagerModel> eventManagers1 = new ArrayList<WeekViewEventManagerModel>();
                        eventManagers1.add(event);
                        selectedEventDataModels.put(startsAtPosition + day, eventManagers1);
                    }
                }
            }
        }
    }

    /**
     ** It will add a bar for each of the multiple day events
     */

    private void handleMultipleDayEvents()
    {

        // The bars are rebuilt from scratch. The holder is cleared first, so the previous week's
        // bars are removed.
        LinearLayout multiDayEventsHolderLL = (LinearLayout) findViewById(R.id.multiDayEventsHolderLL);

        multiDayEventsHolderLL.setBackgroundColor(Color.parseColor(calendarThemeModel.getCalendarBGColor()));
        multiDayEventsHolderLL.removeAllViews();

        // toggle flips between 0 and 1 for each event, so neighbouring bars swap their text and
        // background colours.
        for (int i = 0, toggle = 0; i < multipleDaysEvents.size(); i++, toggle = ((toggle == 0) ? 1 : 0))
        {
            Calendar calendarEventStartTime = Calendar.getInstance();
            calendarEventStartTime.setTimeInMillis(Long.parseLong(multipleDaysEvents.get(i).getStartDate()) * 1000);

            // startDay and endDay are DAY_OF_WEEK values in the device time zone, 1 for Sunday to
            // 7 for Saturday. Column 0 holds the hour labels, so day d starts d column widths from
            // the left.
            int startDay = calendarEventStartTime.get(Calendar.DAY_OF_WEEK);

            Calendar calendarEventEndTime = Calendar.getInstance();
            calendarEventEndTime.setTimeInMillis(Long.parseLong(multipleDaysEvents.get(i).getEndDate()) * 1000);

            int endDay = calendarEventEndTime.get(Calendar.DAY_OF_WEEK);

            Button view = new Button(this);
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setTextSize(11f);
            view.setText(multipleDaysEvents.get(i).getTitle());

            // One column width is the display width split into eight: the label column plus seven
            // days. For example, 1600 px gives 200 px per column.
            int width = (getWindowManager().getDefaultDisplay().getWidth()) / 8;

            // The first split uses the difference of the day-of-month numbers, not elapsed days.
            // Across a month boundary the difference is negative and also takes this branch, e.g.
            // 29 January to 2 February gives 2 - 29 = -27.
            if (calendarEventEndTime.get(Calendar.DAY_OF_MONTH) - calendarEventStartTime.get(Calendar.DAY_OF_MONTH) <= 6)
            {
                // Here both the start and the end fall in the shown week by WEEK_OF_YEAR.
                if (weekDays.get(0).get(Calendar.WEEK_OF_YEAR) == calendarEventStartTime.get(Calendar.WEEK_OF_YEAR)
                        && weekDays.get(6).get(Calendar.WEEK_OF_YEAR) == calendarEventEndTime
                                .get(Calendar.WEEK_OF_YEAR))
                {

                    // Example: Tuesday (3) to Thursday (5) gives 3 columns, starting 3 widths in.
                    // When the count is not positive, no layout params are set and the button
                    // keeps its default size.
                    int eventSpanCount = (endDay - startDay + 1);

                    if (eventSpanCount > 0)
                    {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * eventSpanCount,
                                AQUtility.dip2pixel(this, 30));
                        params.setMargins(startDay * width, 0, 0, 0);
                        view.setLayoutParams(params);
                    }
                }
                else if (weekDays.get(0).getTimeInMillis() > calendarEventStartTime.getTimeInMillis()
                        && weekDays.get(6).getTimeInMillis() < calendarEventEndTime.getTimeInMillis())
                {
                    // The event starts before Sunday and ends after Saturday, so it gets a full
                    // seven-column bar starting at column 1.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 7,
                            AQUtility.dip2pixel(this, 30));
                    params.setMargins(1 * width, 0, 0, 0);
                    view.setLayoutParams(params);
                }
                else if (weekDays.get(0).get(Calendar.WEEK_OF_YEAR) == calendarEventStartTime.get(Calendar.WEEK_OF_YEAR))
                {

                    // The event starts in the shown week and runs past it. It covers 8 - startDay
                    // columns from its start: Thursday (5) gives 3 columns, Thursday to Saturday.
                    int eventSpanCount = 8 - startDay;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * eventSpanCount,
                            AQUtility.dip2pixel(this, 30));
                    params.setMargins(width * startDay, 0, 0, 0);
                    view.setLayoutParams(params);
                }
                else
                {
                    // Otherwise the event is treated as ending in this week. It covers endDay
                    // columns from Sunday: ending on Tuesday (3) gives Sunday to Tuesday.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * endDay,
                            AQUtility.dip2pixel(this, 30));
                    params.setMargins(1 * width, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }
            else
            {
                // Longer events use the same three layouts, but without the case where both ends
                // fall in the week.
                if (weekDays.get(0).getTimeInMillis() > calendarEventStartTime.getTimeInMillis()
                        && weekDays.get(6).getTimeInMillis() < calendarEventEndTime.getTimeInMillis())
                {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 7,
                            AQUtility.dip2pixel(this, 30));
                    params.setMargins(1 * width, 0, 0, 0);
                    view.setLayoutParams(params);
                }
                else if (weekDays.get(0).get(Calendar.WEEK_OF_YEAR) == calendarEventStartTime.get(Calendar.WEEK_OF_YEAR))
                {

                    int eventSpanCount = 8 - startDay;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * eventSpanCount,
                            AQUtility.dip2pixel(this, 30));
                    params.setMargins(width * startDay, 0, 0, 0);
                    view.setLayoutParams(params);
                }
                else
                {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * endDay,
                            AQUtility.dip2pixel(this, 30));
                    params.setMargins(1 * width, 0, 0, 0);
                    view.setLayoutParams(params);
                }
            }

            view.requestLayout();

            if (toggle == 0)
            {
                view.setTextColor(Color.parseColor("#" + bottomBar.getSelectediconcolor()));
                view.setBackground(Utility.getGradientDrawable(Color.parseColor("#" + bottomBar.getIconcolor())));
            }
            else
            {
                view.setTextColor(Color.parseColor("#" + bottomBar.getIconcolor()));
                view.setBackground(Utility.getGradientDrawable(Color.parseColor("#" + bottomBar.getSelectediconcolor())));
            }

            // Captured as final so each bar's listener opens its own event.
            final EventDataModel eventDataModel = multipleDaysEvents.get(i);

            // Same hand-off as a grid cell: the details bundle goes on the application object,
            // then the activity finishes and sIsFromWeekView is set.
            view.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Bundle bundle = new Bundle();

                    bundle.putBoolean("IS_WEEK_VIEW", true);
                    bundle.putBoolean("IS_UPCOMING", EventsFragment.isUpcoming);
                    bundle.putString("PROPERTY_FRAGMENT_NAME", EventsDetailsFragment.class.getName());
                    bundle.putParcelable("DATA_BUNDLE_EVENTS_DETAILS", eventDataModel);

                    MyGalneVelApplication application = ((MyGalneVelApplication) getApplicationContext());
                    application.setBundle(bundle);

                    finish();

                    sIsFromWeekView = true;
                }
            });

            // Bars are added in the order of multipleDaysEvents, which follows the order of the
            // source list.
            multiDayEventsHolderLL.addView(view);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Nothing is rebuilt here; only the base class handles the change.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.icon:
                // The top-bar icon takes the same path as the back key.
                onBackPressed();
                break;
            case R.id.previous:
                // Moves the reference date back one week in place, then repeats the onCreate
                // rebuild steps in the same order.
                month.add(Calendar.DAY_OF_MONTH, -7);

                updateCurrentWeek(month);
                findEventsInCurrentWeek(null);
                setAllEventsForCurrentDay();
                handleMultipleDayEvents();
                setListAdapter();
                break;
            case R.id.next:
                // Same rebuild, one week ahead.
                month.add(Calendar.DAY_OF_MONTH, 7);
                updateCurrentWeek(month);
                findEventsInCurrentWeek(null);
                setAllEventsForCurrentDay();
                handleMultipleDayEvents();
                setListAdapter();
                break;
        }
    }

    /**
     * Shows the given events in a list dialog; picking one opens its details.
     **/

    private void showEventsListInDialog(ArrayList<WeekViewEventManagerModel> allEvents)
    {

        // The dialog holds a ListView from list_view, filled with the events behind the tapped
        // cell's pieces, in the cell's order.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);

        // Inflated with no parent, because the builder takes it as the dialog's content view.
        View convertView = (View) getLayoutInflater().inflate(R.layout.list_view, null);

        builderSingle.setView(convertView);
        builderSingle.setTitle("Events");

        ListView listView = (ListView) convertView.findViewById(R.id.listView);

        eventsListAdapter = new CustomizeAdapter(WeekViewActivity.this);
        ArrayList<ITypeData> list = new ArrayList<ITypeData>();

        final ArrayList<EventDataModel> events = new ArrayList<EventDataModel>();

        for (int i = 0; i < allEvents.size(); i++)
        {
            events.add(allEvents.get(i).getEventDataModel());
        }

        // events also serves the item-click lookup, so the adapter list and events must keep the
        // same order: row pos opens events.get(pos).
        list.addAll(events);

        eventsListAdapter.setList(list);

        listView.setAdapter(eventsListAdapter);

        eventsListAdapter.notifyDataSetChanged();
        eventsListAdapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener()
        {
            // These fields are reassigned on every bind and only refer to the row currently being
            // filled.
            ImageView ImageView_eventThumb;
            TextView TextView_eventLocation;
            TextView TextView_eventTime;
            TextView TextView_eventTitle;
            ProgressBar menu_image_ProgressBar;

            @Override
            public View onViewSet(Context context, CustomizeAdapter.Call call)
            {
                View convertView = getLayoutInflater().inflate(R.layout.news_list_item, call);

                // Each row gets a dark grey background with a corner radius of 12 on all four
                // corners.
                convertView.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12,
                        getResources().getColor(R.color.dark_gray_bg)));

                return convertView;
            }

            @Override
            public void onSetData(View convertView, ITypeData data, int position)
            {
                EventDataModel eventDataModel = (EventDataModel) data;

                ImageView_eventThumb = (ImageView) convertView.findViewById(R.id.ImageView_newsThumb);
                TextView_eventTitle = (TextView) convertView.findViewById(R.id.TextView_newsTitle);
                TextView_eventTime = (TextView) convertView.findViewById(R.id.TextView_newsContent);
                TextView_eventLocation = (TextView) convertView.findViewById(R.id.TextView_newsTime);
                menu_image_ProgressBar = (ProgressBar) convertView.findViewById(R.id.menu_image_ProgressBar);

                TextView_eventTitle.setTextSize(15f);
                TextView_eventTitle.setPadding(0, 0, 0, 3);
                TextView_eventTime.setTextSize(13f);
                TextView_eventLocation.setTextSize(13f);

                // A new AQuery is made for each bind, tied to this activity.
                AQuery aq = new AQuery(WeekViewActivity.this);
                String imageURL = eventDataModel.getImg();

                // An image is used only when the URL is non-null, not the text 'null' and not
                // empty. Otherwise the app icon is set as background.
                if (imageURL != null && !imageURL.equalsIgnoreCase("null") && !imageURL.equalsIgnoreCase(""))
                {
                    // The URL is rewritten to a 60 × 60 square thumbnail before the cache lookup,
                    // so the thumbnail URL is what gets cached and looked up.
                    imageURL = Utility.getSquareImageThumbPhotoURL(imageURL, 60, 60);

                    // A cached bitmap is shown at once as the background. Otherwise the image is
                    // fetched with the row's progress bar shown.
                    Bitmap bitmap = aq.getCachedImage(imageURL);

                    if (bitmap != null)
                    {
                        Drawable d = new BitmapDrawable(getResources(), bitmap);
                        ImageView_eventThumb.setBackground(d);
                    }
                    else
                    {
                        int reqWidth = aq.id(ImageView_eventThumb).getImageView().getWidth();
                        // The progress bar field is reassigned when another row binds, so a final
                        // local keeps this row's bar for the callback.
                        final ProgressBar progressBar = menu_image_ProgressBar;

                        // Loads through AQuery's file cache but not its memory cache. It asks for
                        // the view's current width and gives -1 as the fallback resource, leaving
                        // the missing-image case to the callback.
                        aq.id(ImageView_eventThumb).progress(menu_image_ProgressBar).image(imageURL, false, true, reqWidth, -1, new BitmapAjaxCallback()
                        {

                            @Override
                            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
                            {
                                super.callback(url, iv, bm, status);
                                // After the default handling, the progress bar is hidden and the
                                // result is drawn as the background. The app icon is used when no
                                // bitmap came back.
                                progressBar.setVisibility(View.GONE);

                                if (bm == null)
                                {
                                    iv.setBackground(AppConstants.appIconResourceID);
                                }
                                else
                                {
                                    Drawable d = new BitmapDrawable(getResources(), bm);
                                    iv.setBackground(d);
                                }

                            }
                        });
                    }
                }
                else
                {
                    ImageView_eventThumb.setBackground(AppConstants.appIconResourceID);
                }

                TextView_eventTitle.setText(eventDataModel.getTitle());

                try
                {
                    // Either branch formats the start time in the event's timezone as 'hh:mm aa'
                    // through getTimeBasedOnTimeZoneWithGMT. Any exception is caught and ignored,
                    // leaving the time view with whatever text it already had.
                    if (eventDataModel.getTimezone() != 0)
                    {
                        TextView_eventTime.setText("Start Time: "
                                + Utility.getTimeBasedOnTimeZoneWithGMT(eventDataModel.getStartDate(),
                                        eventDataModel.getTimezone(), "hh:mm aa"));
                    }
                    else
                    {
                        TextView_eventTime.setText("Start Time: "
                                + Utility.getTimeBasedOnTimeZoneWithGMT(eventDataModel.getStartDate(),
                                        eventDataModel.getTimezone(), "hh:mm aa"));
                    }
                }
                catch (Exception e)
                {
                }

                // The city and the country short name are joined as 'Lyon, FR' when both are
                // non-empty. The country alone is used when the city is empty; otherwise the city
                // stays as it is, possibly empty. Venue 'Hall' then gives 'Location: Hall, Lyon,
                // FR'.
                String str = eventDataModel.getCity().trim();

                if (str.length() > 0 && eventDataModel.getCountryData().getShort_name().trim().length() > 0)
                {
                    str = str + ", " + eventDataModel.getCountryData().getShort_name();
                }
                else if (eventDataModel.getCountryData().getShort_name().trim().length() > 0)
                {
                    str = eventDataModel.getCountryData().getShort_name();
                }

                TextView_eventLocation.setText("Location: " + eventDataModel.getVenue() + ", " + str);
            }
        });

        builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        // Picking a row hands that event to the details screen the same way as the grid and the
        // bars, then finishes the activity.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
            {
                Bundle bundle = new Bundle();

                bundle.putBoolean("IS_WEEK_VIEW", true);
                bundle.putBoolean("IS_UPCOMING", EventsFragment.isUpcoming);
                bundle.putString("PROPERTY_FRAGMENT_NAME", EventsDetailsFragment.class.getName());
                bundle.putParcelable("DATA_BUNDLE_EVENTS_DETAILS", events.get(pos));

                MyGalneVelApplication application = ((MyGalneVelApplication) getApplicationContext());
                application.setBundle(bundle);

                finish();

                sIsFromWeekView = true;
            }
        });

        builderSingle.show();
    }
}
