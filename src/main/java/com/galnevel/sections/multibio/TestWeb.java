/*
 * Shows a team member's bio: the member's picture over HTML text in a transparent web view. It
 * depends on TeamMemberDetailsInfoFragment.onCreate having read teamMember from the arguments,
 * because onCreateView calls teamMember.getName with no null check.
 */
package com.galnevel.sections.multibio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.galnevel.client.R;
import com.galnevel.utilities.Utility;

/**
 * A team member's bio, the first of the member's screens that the member list opens: the member's
 * picture and HTML text in a web view, laid out like the about section.
 */
public class TestWeb extends TeamMemberDetailsInfoFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without tab data, the section background is left as it is.
        if (homeTabData != null) {
            mHolderActivity.setSectionBackgroundImage(homeTabData.get_id());
        }
        mHolderActivity.topbarLayout.setTitle(teamMember.getName());
        View rootLayout = inflater.inflate(R.layout.bio_fragment, container, false);

        ImageView image = (ImageView) rootLayout.findViewById(R.id.ImageView_bioHeaderImage);
        String imageUrl = teamMember.getImg();
        // A missing or blank URL, or the text "null", hides the picture rather than loading it.
        if (imageUrl == null || imageUrl.trim().isEmpty() || imageUrl.equalsIgnoreCase("null")) {
            image.setVisibility(View.GONE);
        } else {
            new AQuery(getActivity()).id(image).image(imageUrl, false, true, 0, R.drawable.no_img_large);
        }

        WebView content = (WebView) rootLayout.findViewById(R.id.WebView_bio);
        // With no section theme, the text is shown white.
        String textColor = mHolderActivity.sectionThemeModel != null
                ? mHolderActivity.sectionThemeModel.getDetail_text_color() : "ffffff";
        // The style keeps the body transparent so the section background shows through. A null
        // content gives a page with only the head parts.
        String page = "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0;\" />"
                + "<style type=\"text/css\">body{color: #" + textColor + "; background-color: transparent;}</style>"
                + (teamMember.getContent() == null ? "" : teamMember.getContent());
        // Sending the page as base64 keeps characters such as # and % in the HTML from being read
        // as URL syntax by loadData.
        content.loadData(Utility.getBase64String(page), "text/html; charset=utf-8", "base64");
        // The web view's own background must be cleared too, or it paints over the section
        // background.
        content.setBackgroundColor(Color.TRANSPARENT);
        return rootLayout;
    }
}
