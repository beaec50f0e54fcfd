package com.galnevel.sections.promotion;

import com.galnevel.sections.news.NewsDetailsFragment;
import com.galnevel.utilities.AppConstants;

/**
 * One promotion: its picture (opening the photo viewer), its title and its HTML text, with a
 * share button; laid out like a news item.
 */
public class PromoDetailsFragment extends NewsDetailsFragment {

    @Override
    protected String itemKey() {
        return AppConstants.DATA_BUNDLE_PROMOS_DETAILS;
    }

    @Override
    protected String shareSubject() {
        return "Promotion shared from " + AppConstants.APP_NAME + " app";
    }

    @Override
    protected String sharePath() {
        return AppConstants.PROMOTION_MENU;
    }
}
