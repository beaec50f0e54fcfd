package com.galnevel.customize.singlerowslider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.customize.bottombar.PagerWithGridFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

/**
 * One page of the single-row bottom bar (layout SINGLE_BOTTOM_SCROLL): up to five tabs in a row.
 * The selected tab (PagerWithGridFragment's shared page and slot) shows its icon and title in the
 * selected icon colour; a tap opens that section through HolderActivity's handler.
 */
@SuppressLint("ValidFragment")
public class GridFragmentSingleRowSlider extends BaseFragment {

    private static final int COLUMNS = 5;

    public GridView mGridView;
    public BaseAdapter mGridAdapter;
    private Activity activity;
    private PagerWithGridFragment mainActivityFragment;

    public GridFragmentSingleRowSlider(ArrayList<HomeTabData> gridArray, Activity activity,
            PagerWithGridFragment mainActivityFragment) {
        this.activity = activity;
        this.mainActivityFragment = mainActivityFragment;
        mGridAdapter = new SingleRowAdapter(activity, gridArray);
        // The pager adds each page to its list right after building it, so the list's size is
        // this page's number.
        Bundle arguments = new Bundle();
        arguments.putInt("PAGE", mainActivityFragment.gridFragmentsListSingleRowSlider.size());
        setArguments(arguments);
    }

    /**
     * For the page that the pager restores after rotation or a restore: onCreateView then takes
     * the adapter that the new pager built for the same page.
     */
    public GridFragmentSingleRowSlider() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_bar_grid_view_layout, container, false);
        mGridView = (GridView) view.findViewById(R.id.gridView);
        mGridView.setNumColumns(COLUMNS);
        if (activity == null && getParentFragment() instanceof PagerWithGridFragment) {
            mainActivityFragment = (PagerWithGridFragment) getParentFragment();
            GridFragmentSingleRowSlider page = mainActivityFragment.gridFragmentsListSingleRowSlider
                    .get(getArguments().getInt("PAGE"));
            activity = page.activity;
            mGridAdapter = page.mGridAdapter;
        }
        if (activity != null) {
            mGridView.setAdapter(mGridAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    onGridItemClick((GridView) parent, position);
                }
            });
        }
        return view;
    }

    private void onGridItemClick(GridView g, int pos) {
        HolderActivity holderActivity = (HolderActivity) activity;
        // A tap on the tab already selected only closes the slider.
        if (mainActivityFragment.getCurrentPageNumber() == PagerWithGridFragment.selectPageNo
                && pos == PagerWithGridFragment.selectGridItem) {
            holderActivity.closeSlider();
            return;
        }
        PagerWithGridFragment.selectPageNo = mainActivityFragment.getCurrentPageNumber();
        PagerWithGridFragment.selectGridItem = pos;
        HomeTabData homeTabData = (HomeTabData) g.getItemAtPosition(pos);
        // As on the other bottom bars, these features open with a back button, not the menu.
        if (homeTabData.getFeature_id().equalsIgnoreCase("18")
                || homeTabData.getFeature_id().equalsIgnoreCase("17")
                || (holderActivity.mobAppSettingDataModel.isWalletEnabled()
                        && homeTabData.getFeature_id().equalsIgnoreCase("26"))) {
            homeTabData.setShowMenu(false);
            homeTabData.setShowBackButton(true);
        } else {
            homeTabData.setShowMenu(true);
            homeTabData.setShowBackButton(false);
        }
        homeTabData.setClearStack(true);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
        msg.obj = homeTabData;
        holderActivity.mHandler.sendMessage(msg);
        // Every page is redrawn, so the highlight leaves the page that had it before.
        for (GridFragmentSingleRowSlider page : mainActivityFragment.gridFragmentsListSingleRowSlider) {
            page.mGridAdapter.notifyDataSetChanged();
        }
        holderActivity.closeSlider();
    }

    private class SingleRowAdapter extends BaseAdapter {
        private final Context context;
        private final ArrayList<HomeTabData> items;
        private final AQuery aq;
        private final int cellSize;

        SingleRowAdapter(Context context, ArrayList<HomeTabData> items) {
            this.context = context;
            this.items = items;
            this.aq = new AQuery(context);
            this.cellSize = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.home_screen_sliding_tabs_page_gridview_item, parent, false);
                view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            }
            HomeTabData homeTabData = items.get(position);
            HomeBottomBarModel style = ((HolderActivity) context).bottomBar;
            ImageView icon = (ImageView) view.findViewById(R.id.ImageView_tabButton);
            TextView title = (TextView) view.findViewById(R.id.TextView_tabButtonTitle);
            title.setText(homeTabData.getTab_custom_name());
            aq.id(icon).image(homeTabData.getTab_logo_selected_image(), true, true);

            // Compared with this page's own number, so other pages don't highlight the same slot.
            boolean selected = position == PagerWithGridFragment.selectGridItem
                    && mainActivityFragment.gridFragmentsListSingleRowSlider.indexOf(GridFragmentSingleRowSlider.this)
                    == PagerWithGridFragment.selectPageNo;
            String color = selected ? style.getSelectediconcolor() : style.getIconcolor();
            Utility.setBottomTextStyles(title, style.getFont(), color, style.getText_size());
            icon.setColorFilter(Color.parseColor("#" + color), PorterDuff.Mode.SRC_ATOP);
            return view;
        }
    }
}
