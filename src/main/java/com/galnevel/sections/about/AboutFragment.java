/*
 * Shows the about section for one home tab. onCreate reads the tab's stored JSON from the
 * database, parses it and keeps the first bio entry, or shows a non-cancelable dialog when none is
 * found. onCreateView sets the section background, inflates the layout and calls initUI, which
 * fills in the header image and the HTML content. When the holder activity has a theme model, text
 * and background colors come from it; otherwise white text on a transparent background is used.
 * The code relies on the "HOME_TAB_DATA" argument being present, since homeTabData is dereferenced
 * without a check.
 */
package com.galnevel.sections.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.BioDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.Utility;

import org.json.JSONArray;

/**
 * UI fragment for the about section
 */
public class AboutFragment extends BaseFragment {

	private HomeTabData homeTabData;

	private BioDataModel mBioData = null;

	private View rootLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
		}

		// Get about data from database

		DBProvider bdPro = DBProvider.getDatabaseHandle();
		bdPro.open();
		try {
			// Any exception from reading or parsing is caught here and leaves mBioData null, which
			// then triggers the dialog below.
			mBioData = JSONParsingData.getInstance()
					.setBioData(new JSONArray(
							bdPro.getSectionsTableManager().getTabData(homeTabData.get_id()))).get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If no bio data is available,
		// then show dialog for no bio info.
		if (mBioData == null)
			new AlertDialog.Builder(getActivity())
					.setTitle(homeTabData.getTab_custom_name()).setCancelable(false)
					.setMessage(R.string.no_about_found)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					}).show();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Set background image
		((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());

		rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.bio_fragment, null);

		initUI();
		return rootLayout;
	}

	/**
	 * Initialize components
	 */
	private void initUI() {

		// Without bio data the inflated layout is returned with its views left unfilled.
		if ((mBioData != null)) {
			// Setting bio header image

			AQuery aq = new AQuery(getActivity());

			ImageView ImageView_bioHeaderImage = (ImageView) rootLayout.findViewById(R.id.ImageView_bioHeaderImage);

			// A cached bitmap is shown at once; otherwise the image is fetched with the view's
			// current width, which can be 0 if the view has not been laid out yet.
			Bitmap bitmap = aq.getCachedImage(mBioData.getImg());
			if (bitmap != null) {
				aq.id(ImageView_bioHeaderImage).image(bitmap, Float.MAX_VALUE);
			} else {
				int reqWidth = aq.id(ImageView_bioHeaderImage).getImageView().getWidth();
				aq.id(ImageView_bioHeaderImage).image(mBioData.getImg(),  false,  true, reqWidth, 0, new BitmapAjaxCallback() {
					
					@Override
					protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						
						// A failed download hides the header view instead of leaving an empty
						// image area.
						if(bm == null){
							ImageView_bioHeaderImage.setVisibility(View.GONE);
						} else{
							iv.setImageBitmap(bm);
						}
					}
				});
			}

			// Setting about content
			WebView aboutContent = (WebView) rootLayout.findViewById(R.id.WebView_bio);
			String data = mBioData.getContent();
			if (((HolderActivity) getActivity()).sectionThemeModel != null) {

				// Calculating transparency prefix for the background color

				float transp = Float.parseFloat((((HolderActivity) getActivity()).sectionThemeModel.getTransparency()))
						* 100;
				if (transp > 99) {
					transp = 99;
				}
				String transparency = "" + ((transp < 10) ? ("0" + (int) transp) : (int) transp);

				if (transparency.length() > 2) {
					transparency = transparency.substring(0, 1);
				} else if (transparency.length() == 1) {
					transparency += "0";
				}

				// The body background is transparent so that the color set on the WebView below
				// shows through behind the text.
				String text = "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; minimum-scale=1.0; user-scalable=0;\" />"
						+ "<style type=\"text/css\">body{color: #"
						+ (((HolderActivity) getActivity()).sectionThemeModel.getDetail_text_color())
						+ "; background-color: transparent;"
						+ "</style>"
						+ data;

				// The page is passed as base64 and loadData is told so with its "base64" encoding
				// argument.
				String base64 = Utility.getBase64String(text);
				aboutContent.loadData(base64, "text/html; charset=utf-8", "base64");

				// Color.parseColor reads this as #AARRGGBB, so the two digits become the hex alpha
				// pair and the theme color must be six hex digits without a leading "#".
				String _color = "#"
						+ transparency
						+ (((HolderActivity) getActivity()).sectionThemeModel.getDetail_background_color());
				aboutContent.setBackgroundColor(Color.parseColor(_color));

			} else {
				// Fallback with no theme: the content is wrapped in a body with white text on a
				// transparent background.
				String base64 = Utility
						.getBase64String("<html><body style=\"background-color: transparent; text-color: white;color: #ffffff\">"
								+ data + "</body></html>");
				aboutContent.loadData(base64, "text/html; charset=utf-8", "base64");
				aboutContent.setBackgroundColor(Color.TRANSPARENT);
			}
		}

	}
}
