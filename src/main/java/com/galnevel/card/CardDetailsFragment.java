/*
 * Builds the member card screen from the signed-in fan's details kept in the shared preferences.
 * onCreate takes the section's tab data from the fragment arguments. onCreateView uses it to set
 * the holder's section background and title, colours the card with the top bar's colours, and
 * fills the name, login and photo. It then picks the code with getCardCode and lets isImageUrl
 * decide whether the code is loaded as an image or encoded locally.
 */
package com.galnevel.card;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BarCodeUtil;
import com.galnevel.utilities.StorageManager;
import com.google.zxing.BarcodeFormat;

/**
 * The card details section (27, behind the login): the logged-in fan's member card with photo,
 * name, e-mail or phone, and the fan's bar code, which a store scans. The bar code from the fan's
 * account is shown as an image when it is an image address, and drawn from its text otherwise;
 * a fan without one shows the fan id's code.
 */
public class CardDetailsFragment extends BaseFragment {

    private HomeTabData homeTabData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key must match the one the opener used; without it homeTabData stays null and
            // the section background and title are left as they were.
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HolderActivity holderActivity = (HolderActivity) getActivity();
        if (homeTabData != null) {
            holderActivity.setSectionBackgroundImage(homeTabData.get_id());
            holderActivity.topbarLayout.setTitle(homeTabData.getTab_custom_name());
        }
        View rootLayout = inflater.inflate(R.layout.card_details_fragment, container, false);
        SharedPreferences prefs = StorageManager.getInstance().getSharedPrefs(getActivity());

        View card = rootLayout.findViewById(R.id.card_details_card);
        // The top bar colours come without a leading "#", so one is prepended before parsing; the
        // card takes the top bar's background and text colours.
        card.setBackgroundColor(Color.parseColor("#" + holderActivity.homeTopBarModel.getBackground_color()));
        int textColor = Color.parseColor("#" + holderActivity.homeTopBarModel.getText_color());
        TextView name = (TextView) rootLayout.findViewById(R.id.card_details_name);
        name.setTextColor(textColor);
        name.setText(prefs.getString(AppConstants.PREFS_FAN_NAME, ""));
        TextView login = (TextView) rootLayout.findViewById(R.id.card_details_login);
        login.setTextColor(textColor);
        String email = prefs.getString(AppConstants.PREFS_FAN_EMAIL, "");
        // The phone number is shown only when the e-mail is blank, which includes the text "null".
        login.setText(isBlank(email) ? prefs.getString(AppConstants.PREFS_FAN_PHONE, "") : email);

        ImageView photo = (ImageView) rootLayout.findViewById(R.id.card_details_photo);
        String photoUrl = prefs.getString(AppConstants.PREFS_FAN_PHOTO, "");
        AQuery aq = new AQuery(getActivity());
        if (isBlank(photoUrl)) {
            photo.setImageResource(R.drawable.no_image_logo);
        } else {
            // AQuery arguments: no memory cache, file cache on, no target width, and no_image_logo
            // shown when the download fails.
            aq.id(photo).image(photoUrl, false, true, 0, R.drawable.no_image_logo);
        }

        String code = getCardCode(prefs.getString(AppConstants.PREFS_FAN_BAR_CODE, ""),
                prefs.getString(AppConstants.PREFS_FAN_ID, ""));
        ImageView barCode = (ImageView) rootLayout.findViewById(R.id.card_details_barcode);
        TextView codeText = (TextView) rootLayout.findViewById(R.id.card_details_code);
        // Three cases: an address is downloaded and the text line hidden; other text is shown and
        // encoded here; an empty code hides both views.
        if (isImageUrl(code)) {
            aq.id(barCode).image(code, false, true, 0, 0);
            codeText.setVisibility(View.GONE);
        } else if (code.length() > 0) {
            codeText.setText(code);
            try {
                // A 600 by 200 pixel Code 128 image; if encoding throws, only the image is hidden
                // and the code text stays visible.
                Bitmap bitmap = BarCodeUtil.encodeAsBitmap(code, BarcodeFormat.CODE_128, 600, 200);
                barCode.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                barCode.setVisibility(View.GONE);
            }
        } else {
            barCode.setVisibility(View.GONE);
            codeText.setVisibility(View.GONE);
        }
        return rootLayout;
    }

    private static boolean isBlank(String value) {
        // Trimming first makes "   " and " NULL " count as blank too.
        return value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("null");
    }

    /**
     * The fan's bar code, or the fan id when the account has none; "" when neither is known.
     */
    static String getCardCode(String barCode, String fanId) {
        // Examples: (" 12345 ", "77") gives "12345"; ("null", " 77 ") gives "77"; ("", "") gives
        // "".
        if (!isBlank(barCode)) {
            return barCode.trim();
        }
        return isBlank(fanId) ? "" : fanId.trim();
    }

    static boolean isImageUrl(String code) {
        // Only these exact lowercase prefixes count; any other text, including a different scheme,
        // is drawn as a bar code.
        return code.startsWith("http://") || code.startsWith("https://");
    }
}
