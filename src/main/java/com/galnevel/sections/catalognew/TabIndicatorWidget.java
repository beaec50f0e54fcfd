package com.galnevel.sections.catalognew;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevel.client.R;
import com.galnevel.datamodel.entities.CatalogThemEntity;

/**
 * The order type tabs above the order type pager: one tab for each enabled type, in the pager's
 * order (dine-in, delivery, pickup). A tap is passed to the listener, which moves the pager; the
 * selected tab shows at full strength and the others at half.
 */
public class TabIndicatorWidget extends LinearLayout implements View.OnClickListener {

    private final TabIndicatorClickListener clickListener;

    public TabIndicatorWidget(Context context, TabIndicatorClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        setOrientation(HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
        if (CatalogController.isDineInEnabled()) {
            addTab(CatalogController.OptionType.DINE_IN, SnapCart.DINE_IN_STRING, R.drawable.icon_dinein);
        }
        if (CatalogController.isDeliveryEnabled()) {
            addTab(CatalogController.OptionType.DELIVERY, SnapCart.DELIVERY_STRING, R.drawable.icon_delievery);
        }
        if (CatalogController.isPickupEnabled()) {
            addTab(CatalogController.OptionType.PICKUP, SnapCart.PICKUP_STRING, R.drawable.icon_pickup);
        }
        setSelectedTab(0);
    }

    private void addTab(CatalogController.OptionType type, String title, int iconId) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        tab.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        tab.setTag(type);
        tab.setOnClickListener(this);
        addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Marks the tab at this position as selected; a position with no tab marks none.
     */
    public void setSelectedTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        switch ((CatalogController.OptionType) v.getTag()) {
            case DINE_IN:
                clickListener.clickedDineIn();
                break;
            case DELIVERY:
                clickListener.clickedDelivery();
                break;
            case PICKUP:
                clickListener.clickedPickup();
                break;
        }
    }
}
