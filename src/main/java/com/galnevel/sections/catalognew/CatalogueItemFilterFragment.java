/*
 * Builds the menu filter screen from CatalogController's current filter and tag set, then writes a
 * new filter back. applyFilter reads the veg radio and the checked tag boxes into
 * MenuUpdateParams. showWholeMenu resets to the default menu. Both refresh the current root
 * catalog's menu and then close this screen.
 */
package com.galnevel.sections.catalognew;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.sections.catalognew.entity.cataloghelper.MenuUpdateParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Filters for the menu: veg or non-veg (unless the catalog hides that filter) and the tags of the
 * catalog's items, preset from the filter in force. Apply shows the matching items and keeps the
 * search text; with nothing chosen, and on Clear, the whole menu shows again.
 */
public class CatalogueItemFilterFragment extends BaseFragment {

    private RadioGroup mVegFilter;
    /**
     * Filled in sorted tag order; each box's text is the tag value sent back.
     */
    private final List<AppCompatCheckBox> mTagBoxes = new ArrayList<AppCompatCheckBox>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.catalogue_new_filter_layout, container, false);
        TextView title = (TextView) rootView.findViewById(R.id.tv_filter_title);
        title.setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
        title.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        CatalogController.applyTheming(rootView, R.id.btn_filter_apply, R.id.btn_filter_clear);
        MenuUpdateParams currentParams = CatalogController.getCurrentFilterParams();

        mVegFilter = (RadioGroup) rootView.findViewById(R.id.rg_veg_filter);
        // When hidden, applyFilter sees it as not visible and sends no veg filter.
        if (CatalogController.doHideVegButton()) {
            mVegFilter.setVisibility(View.GONE);
        } else if ("1".equals(currentParams.getIsVeg())) {
            mVegFilter.check(R.id.rb_veg_only);
        } else if ("0".equals(currentParams.getIsVeg())) {
            mVegFilter.check(R.id.rb_nonveg_only);
        } else {
            mVegFilter.check(R.id.rb_veg_all);
        }

        LinearLayout tagsLayout = (LinearLayout) rootView.findViewById(R.id.ll_filter_tags);
        // Copied into a list to sort, ignoring case. Example: {"b", "A"} becomes "A", "b".
        List<String> tags = new ArrayList<String>(CatalogController.getCurrentTagSet());
        Collections.sort(tags, String.CASE_INSENSITIVE_ORDER);
        for (String tag : tags) {
            AppCompatCheckBox tagBox = new AppCompatCheckBox(mActivity);
            tagBox.setText(tag);
            // Boxes are ticked for the tags already in force.
            tagBox.setChecked(currentParams.getTags().contains(tag));
            tagsLayout.addView(tagBox);
            mTagBoxes.add(tagBox);
        }
        // The tags heading is hidden when the catalog has no tags.
        rootView.findViewById(R.id.tv_filter_tags_label).setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);

        rootView.findViewById(R.id.btn_filter_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter();
            }
        });
        rootView.findViewById(R.id.btn_filter_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWholeMenu();
            }
        });
        return rootView;
    }

    private void applyFilter() {
        // "-1" means no veg filter; "1" is veg only and "0" non-veg only.
        String isVeg = "-1";
        if (mVegFilter.getVisibility() == View.VISIBLE) {
            if (mVegFilter.getCheckedRadioButtonId() == R.id.rb_veg_only) {
                isVeg = "1";
            } else if (mVegFilter.getCheckedRadioButtonId() == R.id.rb_nonveg_only) {
                isVeg = "0";
            }
        }
        Set<String> checkedTags = new HashSet<String>();
        for (AppCompatCheckBox tagBox : mTagBoxes) {
            if (tagBox.isChecked()) {
                checkedTags.add(tagBox.getText().toString());
            }
        }
        // With no veg choice and no tags, the whole menu is shown instead, and no search terms are
        // passed on.
        if (isVeg.equals("-1") && checkedTags.isEmpty()) {
            showWholeMenu();
            return;
        }
        // The search terms come from the filter in force, so a filter keeps any search in place.
        CatalogController.updateMenuDataForCurrentRootCatalog(new MenuUpdateParams()
                .setItemsTypeToBeDisplayedInMenu(CatalogController.ItemsTypeToBeDisplayedInMenu.FILTERED_ITEMS)
                .setIsVeg(isVeg)
                .setTags(checkedTags)
                .setSearchTerms(CatalogController.getCurrentFilterParams().getSearchTerms()));
        CatalogController.onBackPressed();
    }

    private void showWholeMenu() {
        // The params hold only the DEFAULT display type: no veg value, tags or search terms.
        CatalogController.updateMenuDataForCurrentRootCatalog(new MenuUpdateParams()
                .setItemsTypeToBeDisplayedInMenu(CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT));
        CatalogController.onBackPressed();
    }
}
