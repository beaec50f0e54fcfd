/*
 * Builds an information screen that shows the app version and two tappable tiles, one opening the
 * phone dialer and one opening an email composer. onCreateView styles both tiles and registers the
 * fragment as their click listener, and onClick tells them apart by view id. The contact number
 * and address come from AppConstants, with string resources used when those constants are empty.
 */
package com.galnevel.sections.snapinfo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.Utility;

/**
 * Responsible for app information screen. Show information about the platform and
 * app version.
 */

public class SnapInfoFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Holds the root container view
	 */
	private View rootLayout;

	private HomeTabData homeTabData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.galnevel_info_fragment, null);
		// When the platform flag in AppConstants is set, the logo is made INVISIBLE rather than
		// GONE, so it still keeps its space in the layout.
		if (AppConstants.sIsBlackberryApp) {
			LinearLayout platformLogo = ((LinearLayout) rootLayout.findViewById(R.id.platformLogo));
			platformLogo.setVisibility(View.INVISIBLE);
		}

		RelativeLayout callImageRL = (RelativeLayout) rootLayout.findViewById(R.id.callImageRL);
		RelativeLayout mailImageRL = (RelativeLayout) rootLayout.findViewById(R.id.mailImageRL);

		// Both tiles get the same helper arguments except the first colour, so that colour is the
		// only difference between them.
		callImageRL.setBackground(Utility.getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(10, 10, 10, 10, Color.parseColor("#1f9d54"), Color.BLACK, 2));
		mailImageRL.setBackground(Utility.getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(10, 10, 10, 10, Color.parseColor("#0b0b0b"), Color.BLACK, 2));

		callImageRL.setOnClickListener(this);
		mailImageRL.setOnClickListener(this);

		TextView app_version_text = (TextView) rootLayout.findViewById(R.id.tv_lbl_app_version);
		// The label resource is followed by a space and a fixed version string written here in
		// code.
		app_version_text.setText(ResourceUtil.getString(R.string.lbl__app_version) + " 1.8(9)");

		return rootLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.callImageRL :
				// Check the device is capable of calling feature
				if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					// An empty GALNEVEL_MOBILE falls back to the banner phone resource, and either
					// value is prefixed with tel: to form the dial URI.
					if (AppConstants.GALNEVEL_MOBILE.equalsIgnoreCase("")) {
						intent.setData(Uri.parse("tel:" + getString(R.string.copyright_banner_phone)));
					} else {
						intent.setData(Uri.parse("tel:" + AppConstants.GALNEVEL_MOBILE));
					}
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), getString(R.string.device_not_support_calling), Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.mailImageRL :
				Intent i = new Intent(Intent.ACTION_SEND);
				// This MIME type marks the content as an email message, so the chooser offers apps
				// that handle mail.
				i.setType("message/rfc822");
				// An empty GALNEVEL_EMAIL falls back to the banner email resource. EXTRA_EMAIL
				// must be a String array, even for one address.
				if (AppConstants.GALNEVEL_EMAIL.equalsIgnoreCase("")) {
					i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.copyright_banner_email)});
				} else {
					i.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.GALNEVEL_EMAIL});
				}
				String appName = mActivity.getString(R.string.app_name);
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, ResourceUtil.getString(R.string.text_infp_email_subject));
				// The body wraps the app_name resource in double quotes and appends a fixed credit
				// line.
				i.putExtra(android.content.Intent.EXTRA_TEXT, "\"" + appName + "\" Powered by AppForge ");
				// The chooser makes the system ask which app to use each time instead of going to
				// a saved default.
				startActivity(Intent.createChooser(i, "Send mail..."));
				break;
			default :
				break;
		}
	}
}
