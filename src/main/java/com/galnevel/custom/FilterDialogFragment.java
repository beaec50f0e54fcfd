/*
 * Shows a titled AlertDialog with a multi-select list of option strings and reports the checked
 * ones to its target fragment through IFilterDialogFragment. newInstance stores the title and
 * options in the arguments. onCreateDialog builds the layout, an all-false state list parallel to
 * the options, and the adapter. Row taps change only that state list. Done collects the checked
 * options in list order, passes them to onFilterItemsSelected and dismisses; Cancel only
 * dismisses. Row 0 works as a select-all entry: while it is checked every row shows checked, other
 * taps are ignored, and Done returns just the first option.
 */
package com.galnevel.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.R;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class FilterDialogFragment extends DialogFragment implements View.OnClickListener {
    private FilterListAdapter adapter;
    private ArrayList<String> filterOptionsArr = new ArrayList<>();
    /**
     * Filled only on Done, in option order, and passed whole to the callback.
     */
    private ArrayList<String> resultOptionsArr = new ArrayList<>();
    /**
     * One flag per option; index i is true when option i is checked. It is rebuilt all false in
     * onCreateDialog, so selections do not survive re-creation of the dialog.
     */
    private ArrayList<Boolean> mCheckBoxStateList = null;
    private ListView mLocationList;
    private View doneButton, clearButton, rootLayout;

    /**
     * The title and list go into the arguments, so a re-created fragment can rebuild the dialog
     * with the same content.
     */
    public static FilterDialogFragment newInstance(String title,
                                                   ArrayList<String> list, IFilterDialogFragment iFilterDialogFrag) {
        FilterDialogFragment frag = new FilterDialogFragment();
        // The callback is the target fragment, which the fragment manager keeps and hands back to
        // a dialog re-created after rotation or a restore. It must be a Fragment.
        frag.setTargetFragment((Fragment) iFilterDialogFrag, 0);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArrayList("list", list);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootLayout = getActivity().getLayoutInflater().inflate(R.layout.filter_fragment_new, null);
        // Both buttons are included layouts, so their label and arrow are found inside each
        // button. The clear button is labelled Cancel and only dismisses.
        clearButton = rootLayout.findViewById(R.id.clearButton);
        doneButton = rootLayout.findViewById(R.id.doneButton);
        TextView title1 = (TextView) clearButton.findViewById(R.id.textTitle);
        ImageView rightArrow = (ImageView) clearButton.findViewById(R.id.arrow);
        rightArrow.setVisibility(View.GONE);
        title1.setText(getString(R.string.cancel));
        // Both buttons get 16f rounded corners, filled with the theme's secondary and primary
        // colours.
        clearButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16f, 16f, 16f, 16f, Color.parseColor(CatalogThemEntity.secondary_button_color)));
        TextView title2 = (TextView) doneButton.findViewById(R.id.textTitle);
        title2.setText(getString(R.string.done_caps));
        doneButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16f, 16f, 16f, 16f, Color.parseColor(CatalogThemEntity.primary_button_color)));

        clearButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        mLocationList = (ListView) rootLayout.findViewById(R.id.filterListView);
        filterOptionsArr = getArguments().getStringArrayList("list");
        // Must run before the adapter is created, because getView indexes mCheckBoxStateList by
        // position and expects one entry per option.
        getItemsFilterList();
        // The real selection lives in mCheckBoxStateList; each row handles its own clicks rather
        // than relying on the ListView's checked items.
        mLocationList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new FilterListAdapter(getActivity(), filterOptionsArr);
        mLocationList.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        TextView title = new TextView(getActivity());
        title.setText("" + getArguments().getString("title"));
        title.setBackgroundColor(Color.BLACK);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        builder.setCustomTitle(title).setView(rootLayout);
        RelativeLayout parentRL = (RelativeLayout) rootLayout.findViewById(R.id.parentRelativeLayout);
        parentRL.setBackgroundColor(getResources().getColor(R.color.catalog_light_bg));
        AlertDialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every resume. It pins the dialog to the top centre and sets its width to the
        // display width minus 20 pixels (for example, 1080 becomes 1060). FLAG_FULLSCREEN hides
        // the status bar while the dialog is shown.
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int REQ_WIDTH = display.getWidth();

        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        p.width = REQ_WIDTH - 20;

        getDialog().getWindow().setAttributes(p);
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Resets the state list to one false entry per option. The list it returns is the same object
     * as filterOptionsArr, not a copy.
     */
    private ArrayList<String> getItemsFilterList() {

        ArrayList<String> tmpList = filterOptionsArr;
        mCheckBoxStateList = new ArrayList<>();
        for (int i = 0; i < tmpList.size(); i++) {

            mCheckBoxStateList.add(false);
        }
        return tmpList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearButton:
                this.dismiss();

                break;
            case R.id.doneButton:

                // Positions are inserted in ascending order, so keyAt and valueAt walk the options
                // in list order. For example, states [false, true, false, true] add options 1 and
                // 3.
                SparseBooleanArray array = new SparseBooleanArray();

                for (int i = 0; i < mCheckBoxStateList.size(); i++) {
                    array.put(i, mCheckBoxStateList.get(i));
                }

                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        if (array.valueAt(i)) {
                            resultOptionsArr.add(filterOptionsArr.get(array.keyAt(i)));
                        }
                    }
                }

                ((IFilterDialogFragment) getTargetFragment()).onFilterItemsSelected(resultOptionsArr);
                // Dismissal comes after the callback, so the target fragment already has the
                // result when the dialog closes.
                this.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Binds each option string to a row with a checkbox; an item's id is simply its position.
     */
    class FilterListAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> list;

        public FilterListAdapter(Context context2, ArrayList<String> list2) {
            this.context = context2;
            this.list = list2;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.filter_list, null);
                viewHolder = new ViewHolder();

                viewHolder.CheckBox_deliveryAddressListItem = (CheckBox) convertView
                        .findViewById(R.id.CheckBox_deliveryAddressListItem);

                viewHolder.TextView_deliveryAddressListItem = (TextView) convertView
                        .findViewById(R.id.TextView_deliveryAddressListItem);
                // The checkbox cannot take touches itself, so a tap reaches the row's listener,
                // which is the only place the state list changes.
                viewHolder.CheckBox_deliveryAddressListItem.setEnabled(false);
                viewHolder.CheckBox_deliveryAddressListItem.setClickable(false);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.TextView_deliveryAddressListItem.setTextColor(Color.BLACK);

            viewHolder.TextView_deliveryAddressListItem.setText("" + getItem(position));

            // A new listener is set on every bind and captures the current position, so a recycled
            // row always acts on the option it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder tmpViewHoldert = (ViewHolder) v.getTag();
                    // The first row selects all options at once
                    if (position == 0) {
                        // Unchecking row 0 only clears its own flag. Checking it sets
                        // isAllSelected, clears every other flag, and calls notifyDataSetChanged
                        // so all visible rows redraw as checked.
                        if (mCheckBoxStateList.get(0)) {
                            isAllSelected = false;
                            mCheckBoxStateList.set(0, false);
                            tmpViewHoldert.CheckBox_deliveryAddressListItem.setChecked(false);
                        } else {
                            isAllSelected = true;
                            tmpViewHoldert.CheckBox_deliveryAddressListItem.setChecked(true);
                            mCheckBoxStateList.set(0, true);
                            for (int i = 1; i < mCheckBoxStateList.size(); i++) {
                                mCheckBoxStateList.set(i, false);
                            }
                        }
                        FilterListAdapter.this.notifyDataSetChanged();
                    } else {

                        // While isAllSelected is true, taps on other rows change nothing in either
                        // branch. Otherwise the tap toggles that row's flag and checkbox directly,
                        // with no redraw of the whole list.
                        if (mCheckBoxStateList.get(position) && !isAllSelected) {
                            mCheckBoxStateList.set(position, false);
                            tmpViewHoldert.CheckBox_deliveryAddressListItem
                                    .setChecked(false);
                        } else {
                            if (!isAllSelected) {
                                tmpViewHoldert.CheckBox_deliveryAddressListItem
                                        .setChecked(true);
                                mCheckBoxStateList.set(position, true);
                            }
                        }
                    }
                }
            });

            // Both outcomes are set explicitly, because a recycled checkbox still shows whatever
            // state it was last given.
            if (mCheckBoxStateList.get(position) || isAllSelected) {
                viewHolder.CheckBox_deliveryAddressListItem.setChecked(true);
            } else {
                viewHolder.CheckBox_deliveryAddressListItem.setChecked(false);
            }

            return convertView;
        }

        /**
         * Holds the same value as the row 0 flag and is changed only in row 0's click handler; it
         * makes every row render checked.
         */
        private boolean isAllSelected = false;

        /**
         * Caches the row's checkbox and label, found once when the row is inflated.
         */
        private class ViewHolder {

            CheckBox CheckBox_deliveryAddressListItem;
            TextView TextView_deliveryAddressListItem;

        }
    }
}
