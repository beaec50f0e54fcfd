/*
 * Lists one row per day with that day's opening hours for the service mode chosen at construction:
 * delivery, pickup, or dine-in for anything else. Each row's time slots are joined as "start-end"
 * pairs separated by commas. A day whose timing list is null shows "Closed". Rows are striped with
 * the theme's even and odd colours.
 */
package com.galnevel.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevel.client.R;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.LocationTiming;
import com.galnevel.datamodel.entities.TimingTableRow;

import java.util.ArrayList;

public class TimingAdapter extends ArrayAdapter<TimingTableRow> {

    /**
     * Compared case-insensitively with the localized pickup and delivery strings. Any other value,
     * including the empty default, selects dine-in hours.
     */
    private String mCurrentSelectedOption = "";
    private Context mContext;

    public TimingAdapter(Context pContext, int pResource, int pTextViewResourceId,
                         ArrayList<TimingTableRow> objects, String pCurrentSelectedOption) {
        super(pContext, pResource, pTextViewResourceId, objects);
        this.mContext = pContext;
        this.mCurrentSelectedOption = pCurrentSelectedOption;
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {

        ViewHolder holder;
        // Looked up on every bind so the comparison follows the current locale's resources.
        String pickup = this.mContext.getResources().getString(R.string.menus_pickup);
        String delivery = this.mContext.getResources().getString(R.string.menus_delivery);

        if (pConvertView == null) {
            holder = new ViewHolder();
            pConvertView = View.inflate(mContext, R.layout.timings_list_item_new, null);
            holder.TextView_noItem = (TextView) pConvertView.findViewById(R.id.TextView_noItem);
            holder.TextView_title = (TextView) pConvertView.findViewById(R.id.TextView_title);
            pConvertView.setTag(holder);

        } else {

            holder = (ViewHolder) pConvertView.getTag();

        }

        // Not cached in the holder, so this lookup runs on every bind.
        LinearLayout ll = (LinearLayout) pConvertView.findViewById(R.id.parentLayout);
        // Zebra striping: positions 0, 2, 4 get the even colour and 1, 3, 5 the odd one. Both
        // theme strings must be parseable by Color.parseColor.
        if (pPosition % 2 == 0) {
            ll.setBackgroundColor(Color.parseColor(CatalogThemEntity.list_item_color_even));
        } else {
            ll.setBackgroundColor(Color.parseColor(CatalogThemEntity.list_item_color_odd));
        }
        holder.TextView_title.setText(getItem(pPosition).getDay());

        // Only the chosen mode's list is read. The three branches differ only in which list they
        // read.
        if (delivery.equalsIgnoreCase(this.mCurrentSelectedOption)) {
            if (getItem(pPosition).getDelieveryTiming() != null) {
                String timingStr = "";
                ArrayList<LocationTiming> list = getItem(pPosition).getDelieveryTiming();
                for (int i = 0; i < list.size(); i++) {
                    // Each slot is prefixed with a comma and the first comma is stripped
                    // afterwards. For example, 09:00-12:00 and 14:00-18:00 build
                    // ",09:00-12:00,14:00-18:00", which becomes "09:00-12:00,14:00-18:00". An
                    // empty, non-null list shows an empty string rather than "Closed".
                    timingStr = timingStr + "," + list.get(i).getStartTime() + "-"
                            + list.get(i).getEndTime();
                }
                timingStr = timingStr.replaceFirst(",", "");
                holder.TextView_noItem.setText(timingStr);
            } else {
                // Hard-coded text rather than a string resource, shown only when the list is null.
                holder.TextView_noItem.setText("Closed");
            }
        } else if (pickup.equalsIgnoreCase(this.mCurrentSelectedOption)) {
            if (getItem(pPosition).getPickUpTiming() != null) {
                String timingStr = "";
                ArrayList<LocationTiming> list = getItem(pPosition).getPickUpTiming();
                for (int i = 0; i < list.size(); i++) {
                    timingStr = timingStr + "," + list.get(i).getStartTime() + "-"
                            + list.get(i).getEndTime();
                }
                timingStr = timingStr.replaceFirst(",", "");
                holder.TextView_noItem.setText(timingStr);
            } else {
                holder.TextView_noItem.setText("Closed");
            }

        } else {
            if (getItem(pPosition).getDineInTiming() != null) {
                String timingStr = "";
                ArrayList<LocationTiming> list = getItem(pPosition).getDineInTiming();
                for (int i = 0; i < list.size(); i++) {
                    timingStr = timingStr + "," + list.get(i).getStartTime() + "-"
                            + list.get(i).getEndTime();
                }
                timingStr = timingStr.replaceFirst(",", "");
                holder.TextView_noItem.setText(timingStr);
            } else {
                holder.TextView_noItem.setText("Closed");
            }
        }

        return pConvertView;
    }

    /**
     * Only the title and time text views are cached; the background layout is looked up on each
     * bind.
     */
    private class ViewHolder {

        TextView TextView_title, TextView_noItem;

    }
}
