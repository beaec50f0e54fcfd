/*
 * Displays one photo-bearing item from the launching intent in a full-screen zoomable view, with a
 * themed top bar, an info dialog and a share button. onCreate reads the IPhotoData item and
 * optional heading and content strings, then initUI styles the bar from the application's
 * HomeTopBarModel and wires the controls. Numeric getType() codes, plus getSection() 26, decide
 * which concrete model class is cast to and which image URL and text are used. Images come from
 * AQuery's memory cache when present and are otherwise downloaded behind a progress bar. A single
 * tap hides or shows the bars.
 */
package com.galnevel.utilities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.style.datamodel.HomeTopBarModel;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;

public class PhotoViewerFragment extends BaseFragmentActivity {

    /**
     * Log tag for the double-tap and drawable-change callbacks below.
     */
    protected static final String LOG_TAG = "ImageViewTouch";
    AQuery aq;
    private RelativeLayout LinearLayout_shareParentLayout;
    /**
     * Item being displayed; its getType() and getSection() values decide every cast made in this
     * class.
     */
    IPhotoData teamMember;
    ImageButton n_info;
    /**
     * content defaults to an empty string, so the caption dialog still has text when the extra is
     * absent; title stays null in that case.
     */
    String title, content = "";
    RelativeLayout topbarLayout;
    /**
     * True while the top bar and share bar are hidden; toggle() flips it.
     */
    boolean isOpen = false;
    private ProgressBar menu_image_ProgressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_photo_viewer);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // initUI reads teamMember without a null check, so the launching intent must carry
            // this parcelable.
            teamMember = (IPhotoData) b.getParcelable("DATA_BUNDLE_TEAM_MEMBER");
            title = b.getString("heading");
            if (b.containsKey("content")) {
                content = b.getString("content");
            }
        }
        aq = new AQuery(this);
        initUI();
    }

    private void initUI() {
        // The bar's colours and font come from the holder activity's model held by the application
        // object, so that activity must already be set on the application.
        MyGalneVelApplication application = ((MyGalneVelApplication) getApplicationContext());
        HomeTopBarModel topbar = application.get_holderActivity().homeTopBarModel;
        topbarLayout = (RelativeLayout) findViewById(R.id.topbar);
        TextView heading = (TextView) findViewById(R.id.heading);
        ImageView icon = (ImageView) findViewById(R.id.icon);

        // Colours are stored as hex digits without the leading '#', which is prepended here; a
        // malformed value makes Color.parseColor throw IllegalArgumentException.
        topbarLayout.setBackgroundColor(Color.parseColor("#" + topbar.getBackground_color()));
        Utility.setBottomTextStyles(heading, topbar.getFont(), topbar.getText_color(), topbar.getText_size());
        // SRC_ATOP tints the back icon's background with the bar's text colour while keeping the
        // drawable's shape.
        icon.getBackground().setColorFilter(Color.parseColor("#" + topbar.getText_color()), PorterDuff.Mode.SRC_ATOP);

        menu_image_ProgressBar = (ProgressBar) findViewById(R.id.menu_image_ProgressBar);

        final ImageViewTouch mImage = (ImageViewTouch) findViewById(R.id.imageView1);
        // FIT_TO_SCREEN scales each bitmap to fit the view.
        mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);


        // A literal "null" string, in any letter case, is treated like a missing heading; any
        // other heading is rendered as HTML.
        if (title != null && !title.equalsIgnoreCase("null")) {
            heading.setText(Html.fromHtml(title));
        } else {
            heading.setText("");
        }
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back icon only closes this activity.
                finish();
            }
        });
        LinearLayout_shareParentLayout = (RelativeLayout) findViewById(R.id.LinearLayout_shareParentLayout);
        LinearLayout_shareParentLayout.setBackgroundDrawable(Utility.getLightGradientDrawableWithStateList(6.0f,
                GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(R.color.black), true, 1));
        n_info = (ImageButton) findViewById(R.id.infobtn);
        ImageButton n_share_button = (ImageButton) findViewById(R.id.n_share_button);

        n_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new caption dialog is built on each tap and cancelled by its own close button.
                final Dialog dialog = new Dialog(PhotoViewerFragment.this, R.style.Theme_Dialog);
                dialog.setContentView(R.layout.dailog_photo_caption);
                TextView txtview = (TextView) dialog.findViewById(R.id.txttitle);
                TextView txtdesc = (TextView) dialog.findViewById(R.id.txtdesc);
                Button btnclose = (Button) dialog.findViewById(R.id.btnclose);
                btnclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                    }
                });
                // Text source by item kind: types 4, 6, 7 and 1 use the model's own fields, and
                // type 1 shows its caption as both title and body. Types 10 and 8 and section 26
                // use the heading and content extras as plain text, and any other item is read as
                // a PromotionDataModel. Type checks run before the section check, so an item of
                // type 10 in section 26 takes the type 10 branch.
                if (teamMember.getType() == 4) {
                    txtview.setText(((MultyBioDataModel) teamMember).getName());
                    txtdesc.setText(Html.fromHtml(((MultyBioDataModel) teamMember).getContent()));

                } else if (teamMember.getType() == 6) {
                    txtdesc.setText(Html.fromHtml(((NewsDataModel) teamMember).getContent()));
                    txtview.setText(((NewsDataModel) teamMember).getTitle());

                } else if (teamMember.getType() == 7) {
                    txtdesc.setText(Html.fromHtml(((EventDataModel) teamMember).getDescription()));
                    txtview.setText(((EventDataModel) teamMember).getTitle());

                } else if (teamMember.getType() == 1) {
                    txtdesc.setText(Html.fromHtml(((PhotoDataModel) teamMember).getCaption()));
                    txtview.setText(((PhotoDataModel) teamMember).getCaption());

                } else if (teamMember.getType() == 10) {
                    txtdesc.setText(content);
                    txtview.setText(title);

                } else if (teamMember.getType() == 8) {
                    txtdesc.setText(content);
                    txtview.setText(title);

                } else if (teamMember.getSection() == 26) {
                    txtdesc.setText(content);
                    txtview.setText(title);

                } else {
                    txtdesc.setText(Html.fromHtml(((PromotionDataModel) teamMember).getContent()));
                    txtview.setText(((PromotionDataModel) teamMember).getTitle());
                }
                // Lets a long description scroll inside its TextView.
                txtdesc.setMovementMethod(new ScrollingMovementMethod());
                dialog.show();

            }
        });

        n_share_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sharing reads only AQuery's file cache: getCachedFile looks up the stored
                // download for the URL, and when there is none the tap does nothing. The message
                // is the item's body text, except in section 26, which uses the heading.
                if (teamMember.getType() == 4) {
                    File imageSDCardFile = aq.getCachedFile(((MultyBioDataModel) teamMember).getImg());
                    String subject = "Shared from " + getString(R.string.app_name) + " app";
                    String message = ((MultyBioDataModel) teamMember).getContent();
                    if (imageSDCardFile != null) Utility.shareImageDialog(PhotoViewerFragment.this, imageSDCardFile.getAbsolutePath(), subject, message);
                } else if (teamMember.getType() == 6) {
                    File imageSDCardFile = aq.getCachedFile(((NewsDataModel) teamMember).getImg());
                    String subject = "Shared from " + getString(R.string.app_name) + " app";
                    String message = ((NewsDataModel) teamMember).getContent();
                    if (imageSDCardFile != null) Utility.shareImageDialog(PhotoViewerFragment.this, imageSDCardFile.getAbsolutePath(), subject, message);
                } else if (teamMember.getType() == 7) {
                    File imageSDCardFile = aq.getCachedFile(((EventDataModel) teamMember).getImg());
                    String subject = "Shared from " + getString(R.string.app_name) + " app";
                    String message = ((EventDataModel) teamMember).getDescription();
                    if (imageSDCardFile != null) Utility.shareImageDialog(PhotoViewerFragment.this, imageSDCardFile.getAbsolutePath(), subject, message);
                } else if (teamMember.getType() == 1) {
                    File imageSDCardFile = aq.getCachedFile(((PhotoDataModel) teamMember).getLargeImg());
                    String subject = "Shared from " + getString(R.string.app_name) + " app";
                    String message = ((PhotoDataModel) teamMember).getCaption();
                    if (imageSDCardFile != null) Utility.shareImageDialog(PhotoViewerFragment.this, imageSDCardFile.getAbsolutePath(), subject, message);
                } else if (teamMember.getType() == 10) {
                    // Type 10 shares its large image, the same URL that is loaded for display
                    // below.
                    File imageSDCardFile = aq.getCachedFile(((NewsPhotoDataModel) teamMember).getLargeImage());
                    String subject = "Shared from " + getString(R.string.app_name) + " app";
                    String message = ((NewsPhotoDataModel) teamMember).getCaption();
                    if (imageSDCardFile != null) Utility.shareImageDialog(PhotoViewerFragment.this, imageSDCardFile.getAbsolutePath(), subject, message);
                } else if (teamMember.getSection() == 26) {
                    File imageSDCardFile = aq.getCachedFile(((SpendLoyaltyGetRedeemsModel) teamMember).getImage());
                    String subject = "Shared from " + getString(R.string.app_name) + " app";
                    String message = title;
                    if (imageSDCardFile != null) Utility.shareImageDialog(PhotoViewerFragment.this, imageSDCardFile.getAbsolutePath(), subject, message);
                } else {
                    File imageSDCardFile = aq.getCachedFile(((PromotionDataModel) teamMember).getImg());
                    String subject = "Shared from " + getString(R.string.app_name) + " app";
                    String message = ((PromotionDataModel) teamMember).getContent();
                    if (imageSDCardFile != null) Utility.shareImageDialog(PhotoViewerFragment.this, imageSDCardFile.getAbsolutePath(), subject, message);
                }
            }
        });

        // Image loading uses separate if blocks, not else-if, keyed on types 4, 3, 6, 10, 7 and 1
        // and on section 26; an item matching none of them loads no image. Each block shows a
        // memory-cached bitmap at once and otherwise starts a download.
        if (teamMember.getType() == 4) {
            Bitmap catLogo = aq.getCachedImage(((MultyBioDataModel) teamMember).getImg());
            if (catLogo != null) {
                // This setImageBitmap overload also sets the zoom range: no base matrix, minimum
                // scale 1 and maximum scale 2.
                mImage.setImageBitmap(catLogo, null, 1f, 2f);
                menu_image_ProgressBar.setVisibility(View.GONE);
            } else {
                int width = 0;
                // Read during onCreate, before the first layout pass, when a view's width is
                // normally still 0.
                width = aq.id(mImage).getImageView().getWidth();

                // The memory cache is off and the file cache is on for this request, and
                // progress() ties the spinner to it.
                aq.id(mImage).progress(R.id.menu_image_ProgressBar).image(((MultyBioDataModel) teamMember).getImg(), false, true, width, -1, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        // super.callback lets AQuery apply its default result handling to the
                        // view. The bitmap is then set again through ImageViewTouch so the zoom
                        // limits apply, and the spinner is hidden.
                        super.callback(url, iv, bm, status);
                        mImage.setImageBitmap(bm, null, 1f, 2f);
                        menu_image_ProgressBar.setVisibility(View.GONE);
                    }
                });

            }
        }
        if (teamMember.getType() == 3) {
            Bitmap catLogo = aq.getCachedImage(((PromotionDataModel) teamMember).getImg());
            if (catLogo != null) {
                mImage.setImageBitmap(catLogo, null, 1f, 2f);
                menu_image_ProgressBar.setVisibility(View.GONE);
            } else {
                int width = 0;
                width = aq.id(mImage).getImageView().getWidth();
                // A target width of 0 asks AQuery for no downscaling of the downloaded image.
                aq.id(mImage).progress(R.id.menu_image_ProgressBar).image(((PromotionDataModel) teamMember).getImg(), false, true, 0, -1, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        super.callback(url, iv, bm, status);
                        mImage.setImageBitmap(bm, null, 1f, 2f);
                        aq.id(R.id.menu_image_ProgressBar).getProgressBar().setVisibility(View.GONE);
                        menu_image_ProgressBar.setVisibility(View.GONE);
                    }
                });

            }
        }

        if (teamMember.getType() == 6) {
            Bitmap catLogo = aq.getCachedImage(((NewsDataModel) teamMember).getImg());
            if (catLogo != null) {
                menu_image_ProgressBar.setVisibility(View.GONE);
                mImage.setImageBitmap(catLogo, null, 1f, 2f);
            } else {
                int width = 0;
                width = aq.id(mImage).getImageView().getWidth();
                aq.id(mImage).progress(R.id.menu_image_ProgressBar).image(((NewsDataModel) teamMember).getImg(), false, true, 0, -1, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        super.callback(url, iv, bm, status);
                        mImage.setImageBitmap(bm, null, 1f, 2f);
                        menu_image_ProgressBar.setVisibility(View.GONE);
                    }
                });

            }
        }
        if (teamMember.getType() == 10) {
            Bitmap catLogo = aq.getCachedImage(((NewsPhotoDataModel) teamMember).getLargeImage());
            if (catLogo != null) {
                mImage.setImageBitmap(catLogo, null, 1f, 2f);
                menu_image_ProgressBar.setVisibility(View.GONE);
            } else {
                // Type 10 displays its large image URL, the one the share button looks up in the
                // file cache.
                aq.id(mImage).progress(R.id.menu_image_ProgressBar).image(((NewsPhotoDataModel) teamMember).getLargeImage(), false, true, 0, -1, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        super.callback(url, iv, bm, status);
                        mImage.setImageBitmap(bm, null, 1f, 2f);
                        menu_image_ProgressBar.setVisibility(View.GONE);
                    }
                });

            }
        }
        if (teamMember.getType() == 7) {
            Bitmap catLogo = aq.getCachedImage(((EventDataModel) teamMember).getImg());
            if (catLogo != null) {
                menu_image_ProgressBar.setVisibility(View.GONE);
                mImage.setImageBitmap(catLogo, null, 1f, 2f);
            } else {
                int width = 0;
                width = aq.id(mImage).getImageView().getWidth();
                aq.id(mImage).progress(R.id.menu_image_ProgressBar).image(((EventDataModel) teamMember).getImg(), false, true, 0, -1, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        super.callback(url, iv, bm, status);
                        mImage.setImageBitmap(bm, null, 1f, 2f);
                        menu_image_ProgressBar.setVisibility(View.GONE);
                    }
                });

            }
        }
        if (teamMember.getType() == 1) {
            Bitmap catLogo = aq.getCachedImage(((PhotoDataModel) teamMember).getLargeImg());
            if (catLogo != null) {
                mImage.setImageBitmap(catLogo, null, 1f, 2f);
                menu_image_ProgressBar.setVisibility(View.GONE);
            } else {
                aq.id(mImage).progress(R.id.menu_image_ProgressBar).image(((PhotoDataModel) teamMember).getLargeImg(), false, true, 0, -1, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        super.callback(url, iv, bm, status);
                        mImage.setImageBitmap(bm, null, 1f, 2f);
                        menu_image_ProgressBar.setVisibility(View.GONE);
                    }
                });

            }
        }
        // Section 26 is tested on its own, so this block applies whatever the item's type is.
        if (teamMember.getSection() == 26) {
            Bitmap catLogo = aq.getCachedImage(((SpendLoyaltyGetRedeemsModel) teamMember).getImage());
            if (catLogo != null) {
                mImage.setImageBitmap(catLogo, null, 1f, 2f);
                menu_image_ProgressBar.setVisibility(View.GONE);
            } else {
                aq.id(mImage).progress(R.id.menu_image_ProgressBar).image(((SpendLoyaltyGetRedeemsModel) teamMember).getImage(), false, true, 0, -1, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        super.callback(url, iv, bm, status);
                        mImage.setImageBitmap(bm, null, 1f, 2f);
                        menu_image_ProgressBar.setVisibility(View.GONE);
                    }
                });

            }
        }
        // A confirmed single tap shows or hides the bars; the double-tap and drawable listeners
        // below only log.
        mImage.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

            @Override
            public void onSingleTapConfirmed() {
                toggle();
            }
        });

        mImage.setDoubleTapListener(new ImageViewTouch.OnImageViewTouchDoubleTapListener() {

            @Override
            public void onDoubleTap() {
                Log.d(LOG_TAG, "onDoubleTap");
            }
        });

        mImage.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {

            @Override
            public void onDrawableChanged(Drawable drawable) {
                Log.i(LOG_TAG, "onBitmapChanged: " + drawable);
            }
        });

    }

    public void toggle() {
        // After the flip, true means the bars are being hidden: both views fade out over 500 ms
        // and become GONE. False fades them back in and makes them VISIBLE. One Animation instance
        // is started on both views.
        isOpen = !isOpen;
        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500);
        Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(500);

        if (isOpen) {
            LinearLayout_shareParentLayout.startAnimation(fadeOutAnimation);
            topbarLayout.startAnimation(fadeOutAnimation);
            LinearLayout_shareParentLayout.setVisibility(View.GONE);
            topbarLayout.setVisibility(View.GONE);
        } else {
            LinearLayout_shareParentLayout.startAnimation(fadeInAnimation);
            topbarLayout.startAnimation(fadeInAnimation);
            LinearLayout_shareParentLayout.setVisibility(View.VISIBLE);
            topbarLayout.setVisibility(View.VISIBLE);
        }
    }
}
