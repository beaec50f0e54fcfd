package com.galnevel.sections.promotion;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.sections.news.NewsDetailsFragment;
import com.galnevel.social.SocialManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.PhotoViewerFragment;

/**
 * One promotion: its picture (opening the photo viewer), its title and its HTML text, with a
 * share button; laid out like a news item.
 */
public class PromoDetailsFragment extends BaseFragment {

    private PromotionDataModel promo;
    private HomeTabData homeTabData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            promo = bundle.getParcelable("DATA_BUNDLE_PROMOS_DETAILS");
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HolderActivity holderActivity = (HolderActivity) getActivity();
        holderActivity.setSectionBackgroundImage(homeTabData.get_id());
        holderActivity.topbarLayout.setTitle(homeTabData.getTab_custom_name());
        View rootLayout = inflater.inflate(R.layout.content_details_fragment, container, false);

        ((TextView) rootLayout.findViewById(R.id.content_details_title)).setText(Html.fromHtml(promo.getTitle()));
        NewsDetailsFragment.showHtml(holderActivity, (WebView) rootLayout.findViewById(R.id.content_details_web),
                promo.getContent());
        NewsDetailsFragment.showImage(rootLayout, promo.getImg(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhotoViewerFragment.class);
                intent.putExtra("DATA_BUNDLE_TEAM_MEMBER", promo);
                intent.putExtra("heading", promo.getTitle());
                startActivity(intent);
            }
        });

        TextView share = (TextView) rootLayout.findViewById(R.id.content_details_share);
        share.setBackgroundColor(Color.parseColor("#" + holderActivity.homeTopBarModel.getBackground_color()));
        share.setTextColor(Color.parseColor("#" + holderActivity.homeTopBarModel.getText_color()));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subject = "Promotion shared from " + AppConstants.APP_NAME + " app";
                String content = promo.getTitle() + System.getProperty("line.separator")
                        + Html.fromHtml("" + promo.getContent()).toString();
                SocialManager.getInstance().shareContent(getActivity(), null, subject, content, false,
                        "https://api.appforge.example" + AppConstants.PROMOTION_MENU + promo.getId(), 0);
            }
        });
        return rootLayout;
    }
}
