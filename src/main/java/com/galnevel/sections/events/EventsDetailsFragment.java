/*
 * Shows one event passed in through the arguments and offers actions on it. onCreate takes the
 * event, the tab and the upcoming flag from the bundle. onCreateView fills the text fields through
 * the static helpers getTimeSpan and getPlace, loads the picture and wires up the calendar,
 * directions and share buttons. hasDates and hasCoordinates decide which buttons appear, and
 * CalendarViewFragment also uses hasDates to filter the events for its grid.
 */
package com.galnevel.sections.events;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.social.SocialManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;

/**
 * One event: its picture (opening the photo viewer), title, time span, place and description,
 * with buttons to add an upcoming event to the device calendar, to get directions to it on a map
 * (GetDirectionDetailsFragment, when the event has coordinates) and to share it.
 */
public class EventsDetailsFragment extends BaseFragment {

    private EventDataModel event;
    private HomeTabData homeTabData;
    /**
     * Defaults to true when the argument is absent; false hides the add-to-calendar button.
     */
    private boolean isUpcoming = true;
    private HolderActivity mHolderActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            event = bundle.getParcelable("DATA_BUNDLE_EVENTS_DETAILS");
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            isUpcoming = bundle.getBoolean("IS_UPCOMING", true);
        }
        mHolderActivity = (HolderActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHolderActivity.setSectionBackgroundImage(homeTabData.get_id());
        mHolderActivity.topbarLayout.setTitle(homeTabData.getTab_custom_name());
        View rootLayout = inflater.inflate(R.layout.events_details_fragment, container, false);

        ((TextView) rootLayout.findViewById(R.id.event_details_title)).setText(event.getTitle());
        ((TextView) rootLayout.findViewById(R.id.event_details_time)).setText(getTimeSpan(event));
        ((TextView) rootLayout.findViewById(R.id.event_details_venue)).setText(getPlace(event));
        TextView description = (TextView) rootLayout.findViewById(R.id.event_details_description);
        // The description is HTML. Null, blank or "null" render as empty text rather than as the
        // word.
        description.setText(Html.fromHtml(isEmpty(event.getDescription()) ? "" : event.getDescription()));
        // Makes the links inside the HTML description tappable.
        description.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView image = (ImageView) rootLayout.findViewById(R.id.event_details_image);
        ProgressBar progress = (ProgressBar) rootLayout.findViewById(R.id.menu_image_ProgressBar);
        // With no picture, both the image and its spinner are hidden so no empty space is left.
        if (isEmpty(event.getImg())) {
            image.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        } else {
            // AQuery shows the progress bar while it loads. The flags turn the memory cache off
            // and the file cache on, with no target width and no fallback image.
            new AQuery(getActivity()).id(image).progress(progress).image(event.getImg(), false, true, 0, 0);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PhotoViewerFragment.class);
                    intent.putExtra("DATA_BUNDLE_TEAM_MEMBER", event);
                    intent.putExtra("heading", event.getTitle());
                    startActivity(intent);
                }
            });
        }

        int barColor = Color.parseColor("#" + mHolderActivity.homeTopBarModel.getBackground_color());
        int barTextColor = Color.parseColor("#" + mHolderActivity.homeTopBarModel.getText_color());

        TextView addToCalendar = (TextView) rootLayout.findViewById(R.id.event_details_add_calendar);
        // A past event cannot be attended any more.
        addToCalendar.setVisibility(isUpcoming && hasDates(event) ? View.VISIBLE : View.GONE);
        styleButton(addToCalendar, barColor, barTextColor);
        addToCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are passed as the raw epoch-second strings; the button is only visible
                // when hasDates holds for them.
                SocialManager.getInstance().setCalenderEvent(getActivity(), event.getTitle(), event.getStartDate(),
                        event.getEndDate(), event.getDescription(), event.getVenue());
            }
        });

        TextView directions = (TextView) rootLayout.findViewById(R.id.event_details_directions);
        // Hidden when hasCoordinates rejects the event, so the directions screen is only reached
        // with usable coordinates.
        directions.setVisibility(hasCoordinates(event) ? View.VISIBLE : View.GONE);
        styleButton(directions, barColor, barTextColor);
        directions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the directions screen through the holder's handler, the same route
                // CalendarViewFragment uses to open this screen.
                bundle.putString("PROPERTY_FRAGMENT_NAME", GetDirectionDetailsFragment.class.getName());
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                bundle.putParcelable("DATA_BUNDLE_EVENTS_DETAILS", event);
                Message msg = new Message();
                msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                msg.obj = bundle;
                mHolderActivity.mHandler.sendMessage(msg);
            }
        });

        TextView share = (TextView) rootLayout.findViewById(R.id.event_details_share);
        styleButton(share, barColor, barTextColor);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subject = "Event shared from " + AppConstants.APP_NAME + " app";
                // The share text is the title, the time span and the place on three lines, joined
                // with the platform line separator; blank parts still leave their line.
                String content = event.getTitle() + System.getProperty("line.separator") + getTimeSpan(event)
                        + System.getProperty("line.separator") + getPlace(event);
                SocialManager.getInstance().shareContent(getActivity(), null, subject, content, false,
                        "https://api.appforge.example" + AppConstants.EVENT_MENU + event.getId(), 0);
            }
        });
        return rootLayout;
    }

    private static void styleButton(TextView button, int color, int textColor) {
        button.setBackgroundColor(color);
        button.setTextColor(textColor);
    }

    private static boolean isEmpty(String value) {
        // Null, whitespace-only and the literal "null" in any case all count as empty.
        return value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("null");
    }

    /**
     * Start and end are epoch seconds as text; "null", "true", "false" or any other non-number
     * mean the event has no usable dates (EventsFragment files such events under past).
     */
    static boolean hasDates(EventDataModel event) {
        try {
            // parseLong takes only an optional sign and digits, so null, "1.5e9" or " 123" with a
            // space all throw and mean no dates.
            Long.parseLong(event.getStartDate());
            Long.parseLong(event.getEndDate());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Directions need both coordinates as numbers, and not the 0,0 that stands for "unknown".
     */
    static boolean hasCoordinates(EventDataModel event) {
        try {
            double latitude = Double.parseDouble(event.getLatitude());
            double longitude = Double.parseDouble(event.getLongitude());
            // For example, 0,0 gives false, while 0 and 151.2 give true, because only one
            // coordinate needs to be non-zero.
            return latitude != 0d || longitude != 0d;
        } catch (NumberFormatException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * "start - end" in the event's time zone; an end on the start's day shows only its time.
     */
    static String getTimeSpan(EventDataModel event) {
        // Without numeric dates there is nothing to format, so the time line stays empty.
        if (!hasDates(event)) {
            return "";
        }
        try {
            String start = Utility.getTimeBasedOnTimeZoneWithGMT(event.getStartDate(), event.getTimezone(), "MMM dd, yyyy hh:mm aa");
            // Comparing the yyyyMMdd strings of both ends in the event's zone tells whether they
            // fall on the same day. An evening event then reads as full start date and time, a
            // dash and the end time, while one running past midnight also shows the end's date.
            String startDay = Utility.getTimeBasedOnTimeZoneWithGMT(event.getStartDate(), event.getTimezone(), "yyyyMMdd");
            String endDay = Utility.getTimeBasedOnTimeZoneWithGMT(event.getEndDate(), event.getTimezone(), "yyyyMMdd");
            String end = Utility.getTimeBasedOnTimeZoneWithGMT(event.getEndDate(), event.getTimezone(),
                    startDay.equals(endDay) ? "hh:mm aa" : "MMM dd, yyyy hh:mm aa");
            return start + " - " + end;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * "venue, city, country", leaving out the blank parts.
     */
    static String getPlace(EventDataModel event) {
        StringBuilder place = new StringBuilder();
        // Only the country's short name is used; a missing country object drops that part.
        String country = event.getCountryData() != null ? event.getCountryData().getShort_name() : null;
        for (String part : new String[]{event.getVenue(), event.getCity(), country}) {
            if (!isEmpty(part)) {
                // A separator goes only between kept parts: venue "Hall", a blank city and country
                // "UK" give "Hall, UK".
                if (place.length() > 0) {
                    place.append(", ");
                }
                place.append(part.trim());
            }
        }
        return place.toString();
    }
}
