/*
 * Builds the home screen: an image gallery that can advance by itself, a scrolling news ticker, a
 * music bar, Facebook check-in and share buttons, and top-bar login, logout or exit buttons. It
 * also sends stored loyalty punch counts to the server and, when the app was opened from a push
 * notification, opens the matching section. onCreateView wires the views and starts
 * MusicAndNewsBarAsync, which reads music and news JSON from the local database off the UI thread
 * and then fills the bars through showNewsAndMusicBar. onResume sets the top bar title or image,
 * schedules the ticker marquee through handler and may run coach marks, which end in the welcome
 * popup. Check-in is a callback chain: facebookLoginTask resolves the place id, checkin posts to
 * the feed, and parseCheckinResponse leads to updateUserEarnedPoints and
 * parseUpdatePointsResponse.
 */
package com.galnevel.sections.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.facebook.Session;
import com.google.android.gcm.PushNotificationData;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.SplashScreen;
import com.galnevel.customize.ViewType;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.MusicDataModel;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.home.homegallery.HomeGallery;
import com.galnevel.sections.music.SLMusicPlayer;
import com.galnevel.social.SocialManager;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.storelogin.SocialProfileMenuActivity;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.NavigationControlModel;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;
import com.galnevel.wedding.WeddingSplashActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for back stack changes only between onResume and onPause, and through ISetData lets the
 * host ask it to reload the app category through SetData.
 */
public class HomeFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener, ISetData {

    /**
     * Section data read from the "HOME_TAB_DATA" argument; null when the fragment has no
     * arguments. It is passed on when the notification list is opened, and its feature id decides
     * whether coach marks are shown.
     */
    private HomeTabData homeTabData;

    /**
     * Written by MusicAndNewsBarAsync in the background and read by setMusicBar on the UI thread;
     * while it is null or empty the music bar stays hidden.
     */
    private ArrayList<MusicDataModel> musicDataModel;
    /**
     * Volatile, and replaced as a whole list by the background task, so the UI thread reads either
     * the old list or the new complete one.
     */
    private volatile ArrayList<NewsDataModel> newsDataModels;

    /**
     * Marquee ticker that shows allNewsTogether; it stays hidden while that string is empty.
     */
    private TextView flashNewsTxt = null;
    private String allNewsTogether = "";

    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Self reference set in onCreateView so the auto-scroll loop on its worker thread can ask
     * whether the fragment is visible.
     */
    private HomeFragment homeFragment;

    /**
     * Index of the gallery page on screen. The page listener updates it on manual swipes and the
     * auto-scroll task advances it, so automatic scrolling continues from wherever the user left
     * off.
     */
    public int currentHomeImagePosition = 0;

    /**
     * Shared player instance, fetched in setMusicBar; musicBar lives in the activity layout, not
     * in this fragment's view, which is why onDestroyView hides it.
     */
    private SLMusicPlayer player;
    private LinearLayout LinearLayout_musicPlayerParent, newsParent;

    /**
     * Host activity cast in onAttach; any host that is not a HolderActivity makes that cast throw
     * ClassCastException.
     */
    private HolderActivity holderActivity;
    private HomeGallery homeGallery;
    private View rootLayout;
    private CallToActionView callToActionView;

    /**
     * facebookLinkID holds the page id that facebookLoginTask resolves and checkin sends as the
     * place; message holds the text typed in the check-in dialog until checkin posts it.
     */
    private String facebookLinkID, message = "";
    private Button fbCheckInButton;
    private MobAppSettingDataModel mobAppSettingDataModel;

    /**
     * True from onResume until onPause. The login button runnable posted 300 ms after resume acts
     * only while this is still true, so a pause inside that window leaves the button untouched.
     */
    private boolean showLogin;
    private SharedPreferences prefs;
    /**
     * Keeps coach marks to one showing per fragment instance, even when onResume runs again.
     */
    private boolean mIsCoachMarkShowed = false;
    /**
     * Local "open_checkin" broadcast that taps the check-in button, so the same online, session
     * and dialog checks run as for a real tap. Registered in onCreate and unregistered in
     * onDestroy.
     */
    BroadcastReceiver enableCheckinBcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fbCheckInButton.performClick();
        }
    };

    private LinearLayout shareLayout;

    /**
     * Kept so that a new auto-scroll run or onDestroy can stop the running one.
     */
    private AutoScrollHomeImagesAsync autoScrollHomeImagesAsync;

    /**
     * Kept so that a later onCreateView can cancel a load that is still running before it starts a
     * new one.
     */
    private MusicAndNewsBarAsync musicAndNewsBarAsync;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them homeTabData stays null, and onResume then goes to
        // the branch that skips coach marks.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment instance rather than its view.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(enableCheckinBcast,
                new IntentFilter("open_checkin"));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // holderActivity must be set here, before onCreateView, because nearly every later step
        // reads its top bar, handlers or flags.
        holderActivity = (HolderActivity) activity;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Top bar colours arrive as hex strings without '#', so each use below puts "#" in front
        // before Color.parseColor.
        HomeTopBarModel homeTopBarModel = holderActivity.topbarLayout.getHomeTopBar();
        // When the catalog has more than one order type, the default child name is cleared each
        // time home is shown.
        if (CatalogController.getOrderTypesCount() > 1) {
            CatalogController.setDefaultChildName("");
        }
        // Right-slider layouts show the right drawer button; left-slider layouts hide back, show
        // the drawer button and tint it with the top bar text colour.
        if (holderActivity.layoutType == ViewType.RIGHT_SLIDER) {
            holderActivity.topbarLayout.getAppDrawerRight().setVisibility(LinearLayout.VISIBLE);
        } else if (holderActivity.layoutType == ViewType.LEFT_SLIDER) {
            holderActivity.topbarLayout.getBackButton().setVisibility(View.GONE);
            holderActivity.topbarLayout.getAppDrawer().setVisibility(LinearLayout.VISIBLE);
            holderActivity.topbarLayout
                    .getAppDrawer()
                    .setImageResource(R.drawable.app_drawer_button_states);
            holderActivity
                    .topbarLayout
                    .getAppDrawer()
                    .setColorFilter(Color.parseColor("#" + holderActivity.homeTopBarModel.getText_color()),
                            PorterDuff.Mode.SRC_ATOP);
        }
        homeFragment = this;
        // Loyalty sync for logged-in users: for each punch card id that ispunchcard returns, it
        // reads the used punch count and POSTs fan id, count and card id. Each success goes to
        // setPostData, which clears the local count when the server status is non-zero. With cards
        // "5" and "9", two separate requests are sent.
        if (SocialManager.getInstance().isUserLoggedIn(holderActivity)) {
            SharedPreferences prefs = StorageManager.getInstance().getSharedPrefs(holderActivity);
            String fan_id = prefs.getString("PREFS_FAN_ID", null);
            DBProvider bdPro = DBProvider.getDatabaseHandle();
            bdPro.open();
            // Integer.parseInt throws NumberFormatException if the app id or a card id is not
            // numeric, and that would stop onCreateView here.
            ArrayList<String> test = bdPro.getLoyaltyTableManager().ispunchcard("LOYALTIES", Integer.parseInt(AppConstants.getAppId()));
            for (int i = 0; i < test.size(); i++) {
                // The handle is opened again before each read inside the loop.
                bdPro.open();
                int t = bdPro.getLoyaltyTableManager().retrieveUsedPunchesFromTable("LOYALTIES", Integer.parseInt(AppConstants.getAppId()), (Integer.parseInt(test.get(i))));
                ExtraRequestData extraRequestData = new ExtraRequestData()
                        .addParam("fan_id", fan_id)
                        .addParam("current_no_of_punches", t + "")
                        .addParam("punchcard_id", test.get(i));
                String url = "https://api.mobile-platform.example/loyalities/loyalties_punches.json";
                sfCallback callback = new sfCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        setPostData(data.toString());
                    }

                    @Override
                    public void onFailure(Object data) {
                    }
                };
                MyGalneVelApplication.doPOST(holderActivity, url, callback, extraRequestData);
            }
        }

        // Both resource strings are compared case-insensitively with "true". The logout button is
        // added to the top bar only when homeTopBarModel is present, but its click listener is
        // attached either way.
        if (getResources().getString(R.string.wedding_app).equalsIgnoreCase("true")||getResources().getString(R.string.event_app).equalsIgnoreCase("true")) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(holderActivity).inflate(R.layout.fanwall_login_btn,
                    null);
            if (homeTopBarModel != null) {
                ((ImageView) view.getChildAt(0)).setColorFilter(Color.parseColor("#" + homeTopBarModel
                                .getText_color()),
                        PorterDuff.Mode.SRC_ATOP);
                holderActivity.topbarLayout.addTopRightButton(view);
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Logout confirmation: OK stops the music, drops APP_ID from "SLPref", deletes
                    // the app preferences file, starts the splash screen and finishes this
                    // activity; Cancel only closes the dialog.
                    new AlertDialog.Builder(holderActivity)
                            .setTitle(R.string.warning)
                            .setMessage(getString(R.string.logout_warning) + " from " + AppConstants.APP_NAME + "?")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    SLMusicPlayer.getInstance(holderActivity).setStop();
                                    SharedPreferences prefs = holderActivity.getSharedPreferences("SLPref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor appIdEditor = prefs.edit();
                                    appIdEditor.remove("APP_ID");
                                    appIdEditor.commit();

                                    // Removes the app preferences XML from disk by its path under
                                    // the package's data directory.
                                    File f = new File("/data/data/" + holderActivity.getPackageName() + "/shared_prefs/" + AppConstants.APP_PREFS + ".xml");
                                    f.delete();
                                    startActivity(new Intent(holderActivity, SplashScreen.class));
                                    holderActivity.finish();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            });
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootLayout = inflater.inflate(R.layout.home_layout_more, container, false);

        RelativeLayout ViewPager_placeHolderView = (RelativeLayout) rootLayout.findViewById(R.id.ViewPager_placeHolderView);
        // The gallery gets this fragment as a reference. The page listener below keeps
        // currentHomeImagePosition in step with manual swipes.
        homeGallery = new HomeGallery(holderActivity, this);

        homeGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                currentHomeImagePosition = pos;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The gallery fills the placeholder; views added to the same RelativeLayout later, such as
        // the call-to-action bar, are drawn on top of it.
        ViewPager_placeHolderView.addView(homeGallery, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

       flashNewsTxt = (TextView) rootLayout.findViewById(R.id.flash_news);
       // A TextView with marquee ellipsizing scrolls only while it is selected or focused; handler
       // repeats this setting later, together with the other marquee options.
       flashNewsTxt.setSelected(true);

        newsParent = (LinearLayout) rootLayout.findViewById(R.id.flashnewsParent);

        // Call-to-action tabs appear only for these three layout types and are placed over the
        // gallery in the same placeholder.
        if (holderActivity.layoutType == ViewType.LEFT_SLIDER
                || holderActivity.layoutType == ViewType.TOP_DOUBLE_BAR
                | holderActivity.layoutType == ViewType.DOUBLE_BOTTOM_BAR) {
            AppTabActionData data = CatalogController.getCallToActionTabs(mActivity);
            // A null result or an empty action list leaves the gallery without a call-to-action
            // bar.
            if (data != null && data.getApptabAction().size() > 0) {
                callToActionView = new CallToActionView(getActivity(), data);
                ViewPager_placeHolderView.addView(callToActionView);
            }
        }

        fbCheckInButton = (Button) rootLayout.findViewById(R.id.fbCheckInButton);
        // The check-in button is shown only when a Facebook link is configured, is not empty and
        // check-in is turned on; otherwise it keeps its layout visibility and gets no listener.
        if (AppConstants.facebook_link != null && !AppConstants.facebook_link.equalsIgnoreCase("")
                && AppConstants.sIsFacebookCheckin) {
            fbCheckInButton.setVisibility(View.VISIBLE);
            fbCheckInButton.setTextColor(Color.parseColor("#" + homeTopBarModel.getText_color()));
            fbCheckInButton
                    .getCompoundDrawables()[0]
                    .setColorFilter(Color.parseColor("#" + homeTopBarModel
                            .getText_color()), PorterDuff.Mode.SRC_ATOP);

            fbCheckInButton.setBackground(Utility
                    .getGradientDrawableWithSpecificCornerRound(10.0f, 10.0f, 10.0f, 10.0f, Color.parseColor
                            ("#" + homeTopBarModel.getBackground_color()), 0, 0));

            fbCheckInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline gives a toast; online without an open session opens the login
                    // screen; with an open session it shows the message dialog.
                    if (Utility.isOnline(holderActivity)) {
                        Session session = Session.getActiveSession();
                        if (session != null && session.isOpened()) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(holderActivity);
                            alert.setTitle("Facebook Check In");
                            alert.setMessage(getActivity().getString(R.string.check_in_text));
                            final EditText input = new EditText(holderActivity);
                            alert.setView(input);
                            // A null listener here means the default click handling would close
                            // the dialog; the real handler is attached in onShow, once the buttons
                            // exist, so that an empty message can keep the dialog open.
                            alert.setPositiveButton(android.R.string.ok, null); // Set to null. We override the onclick
                            alert.setNegativeButton(android.R.string.cancel, null);
                            final AlertDialog alertDialog = alert.create();

                            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                                @Override
                                public void onShow(DialogInterface dialog) {

                                    // Replacing the positive button's listener means a tap with
                                    // empty text only shows a toast, while a tap with text hides
                                    // the keyboard, starts the check-in chain and closes the
                                    // dialog.
                                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    b.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            // Stored in the field because the check-in chain is
                                            // asynchronous: facebookLoginTask's success callback
                                            // later passes this value to checkin.
                                            message = input.getEditableText().toString();
                                            if (!message.equalsIgnoreCase("")) {
                                                Utility.hideKeyBoard(mActivity, view);
                                                facebookLoginTask();
                                                alertDialog.dismiss();
                                            } else {
                                                Toast.makeText(holderActivity,
                                                        getString(R.string.please_enter_text),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                                    Button b2 = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    b2.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            Utility.hideKeyBoard(mActivity);
                                            alertDialog.dismiss();
                                        }
                                    });

                                }
                            });

                            // OK is enabled only while the trimmed text is not empty, so "   "
                            // keeps it disabled while " hi " enables it.
                            input.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    if (input.getText().toString().trim().length() > 0) {
                                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                                    } else {
                                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                    }

                                }
                            });
                            // Asks for the soft keyboard to open together with the dialog.
                            alertDialog.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            alertDialog.show();
                            // The dialog's buttons exist only after show(), so OK is disabled
                            // here, and the dialog opens with no text accepted.
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                        } else {
                            SocialManager.getInstance().openLoginFragment(holderActivity, null, true);
                        }
                    } else {
                        Toast.makeText(holderActivity, getString(R.string.internet_not_available), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        }
        // Kept in the field and loaded again in onResume, where the fan group type is read from
        // it.
        prefs = holderActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_MULTI_PROCESS);
        // Settings model for the login options; onResume and the coach marks read it, and both run
        // after this line.
        mobAppSettingDataModel = JSONParsingData.getInstance().getMobappAppSettingDataModel(holderActivity);

        // Both stay hidden until setNewsBar finds joined news titles.
        newsParent.setVisibility(View.GONE);
        flashNewsTxt.setVisibility(View.GONE);

        // Express apps skip the music and news load. Any earlier task is cancelled so only one
        // runs per view. On HONEYCOMB or later it uses the thread pool, because plain execute()
        // there runs tasks one at a time on a shared serial executor.
        if (!AppConstants.isexpress) {
            if (musicAndNewsBarAsync != null) {
                musicAndNewsBarAsync.cancel(true);
            }
            musicAndNewsBarAsync = new MusicAndNewsBarAsync(holderActivity);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                musicAndNewsBarAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                musicAndNewsBarAsync.execute();
            }
        }
        // Starts a fresh auto-scroll each time the view is created, which also stops any earlier
        // scroller.
        if (AppConstants.sIsAutoScrollHomeImages) {
            autoScrollHomeImages();
        }

        // Launch from a push notification. With no stored push data it clears the flag and asks
        // the activity to open the notification list as a child fragment. Otherwise it opens the
        // section whose id the push carries, and clears the flag only when that section is not in
        // the database. Any exception is printed and the screen continues.
        if (AppConstants.sIsFromGCM) {
            DBProvider bdPro;
            bdPro = DBProvider.getDatabaseHandle();
            bdPro.open();
            try {
                MyGalneVelApplication application = ((MyGalneVelApplication) holderActivity.getApplicationContext());
                if (application.getPushNotificationData() == null) {
                    AppConstants.sIsFromGCM = false;

                    Bundle bundle = new Bundle();
                    bundle.putString("PROPERTY_FRAGMENT_NAME", NotificationsListFragment.class.getName());
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);

                    Message msg = new Message();
                    // arg1 tells the activity's handler which action to take; obj carries the
                    // bundle or the section data it needs.
                    msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    msg.obj = bundle;
                    holderActivity.mHandler.sendMessage(msg);
                } else {
                    PushNotificationData data = application.getPushNotificationData();

                    HomeTabData tabData = bdPro.getSectionsTableManager().getSectionByID(data.getApptab_id());
                    if (tabData != null) {
                        Message msg = new Message();
                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                        msg.obj = tabData;
                        holderActivity.mHandler.sendMessage(msg);
                    } else {
                        AppConstants.sIsFromGCM = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        shareLayout = (LinearLayout) rootLayout.findViewById(R.id.shareLayout);
        final ImageView shareImageView = (ImageView) rootLayout.findViewById(R.id.shareImageView);

        // Share is offered only when both store URLs are non-null, non-empty and not the literal
        // "null"; coach mark step three uses the same test to decide whether to point at it.
        if ((AppConstants.ANDROID_URL != null && !AppConstants.ANDROID_URL.equalsIgnoreCase(""))
                && !AppConstants.ANDROID_URL.equalsIgnoreCase("null")
                && (AppConstants.ITUNES_URL != null && !AppConstants.ITUNES_URL.equalsIgnoreCase(""))
                && !AppConstants.ITUNES_URL.equalsIgnoreCase("null")) {
            shareLayout.setVisibility(View.VISIBLE);
            shareLayout.setBackground(Utility
                    .getGradientDrawableWithSpecificCornerRound(10.0f, 10.0f, 10.0f, 10.0f,
                            Color.parseColor("#" + homeTopBarModel.getBackground_color()), 0, 0));
            shareImageView.setColorFilter(Color.parseColor("#" + homeTopBarModel.getText_color()),
                    PorterDuff.Mode.SRC_ATOP);

            // Sharing itself is done by the host activity.
            shareLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((HolderActivity) getActivity()).shareApp();
                }
            });
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the broadcast no longer reaches a destroyed
        // fragment.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(enableCheckinBcast);
        // Both steps are needed: cancel(true) interrupts the sleep, but the loop catches that
        // exception and keeps going, so only the volatile flag ends it.
        if (autoScrollHomeImagesAsync != null) {
            autoScrollHomeImagesAsync.isAutoScrollAsyncTaskIsCancelled = true;
            autoScrollHomeImagesAsync.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Cleared before anything else so the delayed login-button runnable from onResume does
        // nothing after a pause.
        showLogin = false;
        super.onPause();
        Log.i(TAG, "run: onPause: ");
        // Pairs with the registration at the end of onResume.
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showLogin = true;
        AppConstants.FEATURE_ID = "3";
        // Waits 300 ms, then shows or hides the top bar login button depending on whether either
        // login type is enabled, provided the fragment has not paused meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showLogin) {
                    if (mobAppSettingDataModel.isGalnevelLogin() || mobAppSettingDataModel.isSocialLogin()) {
                        Log.i(TAG, "run: frag showLB if");
                        holderActivity.topbarLayout.showLoginButton();
                    } else {
                        holderActivity.topbarLayout.hideLoginButton();
                        Log.i(TAG, "run: frag hideLB if");
                    }
                }
            }
        }, 300);

        // First-run check for non-express apps: coach marks are due while the preferences file
        // "FIRST_TIME_<app id>.xml" does not yet exist. The activity is first told to stop its
        // progress indicator.
        if (!AppConstants.isexpress) {
            File f = new File("/data/data/" + holderActivity.getPackageName() + "/shared_prefs/" + "FIRST_TIME_" + AppConstants.getAppId() + ".xml");
            if (!f.exists()) {
                if (!mIsCoachMarkShowed) {

                    mIsCoachMarkShowed = true;
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putBoolean("STOP_PROGRESS", true);
                    msg.setData(data);
                    holderActivity.mHandlerBigDataAPIObserver.sendMessage(msg);
                    // Coach marks run only when this fragment shows the same feature as the
                    // activity's first section; in any other case the FIRST_TIME preferences are
                    // committed without them, the same step showPopups takes after the coach
                    // marks.
                    if (homeTabData != null
                            && homeTabData.getFeature_id().equalsIgnoreCase(
                            holderActivity.firstSectionHomeTabData.getFeature_id())) {
                        showCoachMarks();
                    } else {
                        SharedPreferences prefsMailing = holderActivity.getSharedPreferences("FIRST_TIME_"
                                + AppConstants.getAppId(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefsMailing.edit();
                        editor.commit();
                    }
                }
            }

        }

        // Adds the top bar login button. In wedding apps it asks before exiting and then restarts
        // at the wedding splash; otherwise logged-in users get the profile menu and others the
        // login screen.
        if (mobAppSettingDataModel.isGalnevelLogin() || mobAppSettingDataModel.isSocialLogin() || AppConstants.isWedding) {
            View view = Utility.addLoginButton(holderActivity, holderActivity);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppConstants.isWedding) {
                        new AlertDialog.Builder(holderActivity)
                                .setTitle(R.string.warning)
                                .setMessage(getString(R.string.exit_warning) + " " + AppConstants.APP_NAME + "?")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The activity is finished first; the wedding reset that
                                        // follows stops music, drops APP_ID, removes the app
                                        // preferences file and starts WeddingSplashActivity.
                                        holderActivity.finish();
                                        if (AppConstants.isWedding) {
                                            SLMusicPlayer.getInstance(holderActivity).setStop();
                                            SharedPreferences prefs = holderActivity.getSharedPreferences("SLPref", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor appIdEditor = prefs.edit();
                                            appIdEditor.remove("APP_ID");
                                            appIdEditor.commit();

                                            File f = new File("/data/data/" + holderActivity.getPackageName() + "/shared_prefs/" + AppConstants.APP_PREFS + ".xml");
                                            if (f.exists()) {
                                                f.delete();
                                            }
                                            Intent notifyIntent = new Intent();
                                            notifyIntent.setClass(holderActivity, WeddingSplashActivity.class);
                                            startActivity(notifyIntent);
                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        if (Utility.isUserAlreadyLoggedIn(holderActivity)) {
                            HolderActivity.isLoggedIn = false;

                            // The navigation model is set before the fragment swap so the top bar
                            // reads "Login" with a back button and no menu.
                            NavigationControlModel navigationControlModel = new NavigationControlModel()
                                    .setShowTopBar(true).setTopBarMessage("Login").setShowBackButton(true)
                                    .setShowMenu(false).setUseThis(true);
                            holderActivity.setCurrentNavigationControlModel(navigationControlModel);

                            FragmentManager fragmentManager = getFragmentManager();
                            SocialProfileMenuActivity fragment = new SocialProfileMenuActivity();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.rootFrameLayout, fragment, "SocialProfileMenuActivity");
                            fragmentTransaction.addToBackStack("SocialProfileMenuActivity");
                            // commitAllowingStateLoss avoids the IllegalStateException that
                            // commit() throws once the activity state is saved; the transaction
                            // may then be lost.
                            fragmentTransaction.commitAllowingStateLoss();
                        } else {
                            SocialManager.getInstance().openLoginFragment(holderActivity, null);
                        }
                    }
                }
            });
        }

        // A background thread waits 100 ms and then runs the title, top-bar image and news/music
        // setup on the UI thread; each top-bar change there checks isVisible() first.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(100);
                    holderActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // The loop makes one pass, because visibility cannot change while it
                            // runs on the UI thread. If the fragment is visible, it schedules the
                            // marquee setup 2 s later.
                            int repeatations = 0;
                            boolean isHomeVisible = false;
                            while (!isHomeVisible) {
                                if (repeatations < 20) {
                                    repeatations++;
                                    if (isVisible()) {
                                        isHomeVisible = true;
                                        handler.sendEmptyMessageDelayed(0, 2000);
                                    }
                                    // Title priority: a configured top-bar image first, then the
                                    // top-bar text message, then the app name.
                                    if (!AppConstants.topBarMessageImg.equalsIgnoreCase("")) {
                                        if (isVisible()) {
                                            holderActivity.topbarLayout.showTopBarImage();
                                            String imageURL = AppConstants.topBarMessageImg;

                                            AQuery aq = new AQuery(holderActivity);
                                            // Uses the AQuery cached bitmap when there is one.
                                            // Otherwise it downloads at the image view's current
                                            // width, with a placeholder, and the callback sets the
                                            // bitmap only if the fragment is still visible.
                                            Bitmap bitmap = aq.getCachedImage(imageURL);
                                            if (bitmap != null) {
                                                holderActivity.topbarLayout.getTopBarImg().setImageBitmap(bitmap);
                                            } else {
                                                int reqWidth = aq.id(holderActivity.topbarLayout.getTopBarImg()).getImageView().getWidth();

                                                aq.id(holderActivity.topbarLayout.getTopBarImg()).image(imageURL, false, true, reqWidth, R.drawable.no_image_logo, new BitmapAjaxCallback() {
                                                    @Override
                                                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                                        if (isVisible()) {
                                                            super.callback(url, iv, bm, status);
                                                            iv.setImageBitmap(bm);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    } else if (!AppConstants.topBarMessage.equalsIgnoreCase("")) {
                                        if (isVisible()) {
                                            holderActivity.topbarLayout.setTitle(AppConstants.topBarMessage);
                                        }
                                    } else {
                                        if (isVisible()) {
                                            holderActivity.topbarLayout.setTitle(AppConstants.APP_NAME);
                                        }
                                    }
                                    // Runs on this pass whether or not the fragment is visible;
                                    // setNewsBar and setMusicBar make their own visibility checks.
                                    showNewsAndMusicBar();
                                    break;
                                } else {
                                    break;
                                }
                            }
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Preferences are read again here because onResume also runs after returning from other
        // screens.
        prefs = holderActivity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_MULTI_PROCESS);
        SharedPreferences pref = holderActivity.getSharedPreferences("GROUP_LOGIN", Context.MODE_PRIVATE);
        String groupID = prefs.getString("PREFS_FAN_GROUP_TYPE", "");
        // && binds tighter than ||, so GROUP_LOGIN is reset to false when a fan group type is
        // stored or when the flag is already set; with neither, nothing is written.
        if (groupID != null && !groupID.equals("") || pref.getBoolean("GROUP_LOGIN", false)) {
            SharedPreferences.Editor prefEditor = pref.edit();
            prefEditor.putBoolean("GROUP_LOGIN", false);
            prefEditor.commit();
        }
        // Pairs with the removal in onPause.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
     * Receives the message sent 2 s after the fragment is found visible and turns the ticker into
     * a single-line marquee that repeats forever (-1). The text is selected and focused, because
     * the marquee runs only in that state.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (flashNewsTxt != null) {
                flashNewsTxt.setSingleLine(true);
                flashNewsTxt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                flashNewsTxt.setMarqueeRepeatLimit(-1);
                flashNewsTxt.setSelected(true);
                flashNewsTxt.setHorizontallyScrolling(true);
                flashNewsTxt.requestFocus();
            }
            return true;
        }
    });

    /**
     * Empty; the fragment is registered only from onResume to onPause, and back stack changes in
     * that span have no effect here.
     */
    @Override
    public void onBackStackChanged() {

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void autoScrollHomeImages() {
        if (autoScrollHomeImagesAsync != null) {
            autoScrollHomeImagesAsync.isAutoScrollAsyncTaskIsCancelled = true;
            autoScrollHomeImagesAsync.cancel(true);
        }
        currentHomeImagePosition = 0;
        autoScrollHomeImagesAsync = new AutoScrollHomeImagesAsync();
        autoScrollHomeImagesAsync.isAutoScrollAsyncTaskIsCancelled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            autoScrollHomeImagesAsync.executeOnExecutor(Utility.threadPoolExecutor);
        } else {
            autoScrollHomeImagesAsync.execute();
        }
    }

    private void setNewsBar() {
        // Acts only while the fragment is visible and attached; an empty joined string hides the
        // ticker and its parent, and any other string shows them with that text.
        if (isVisible() && holderActivity != null && allNewsTogether != null) {
            if (!allNewsTogether.equals("")) {
                newsParent.setVisibility(View.VISIBLE);
                flashNewsTxt.setVisibility(View.VISIBLE);
                flashNewsTxt.setText(allNewsTogether);
            } else {
                newsParent.setVisibility(View.GONE);
                flashNewsTxt.setVisibility(View.GONE);
            }
        }
    }

    private void setMusicBar() {
        // Only for apps that have a music section. The work is posted 1 s later on the root view
        // and skipped if the activity is finishing or the fragment is hidden by then.
        if (holderActivity.isMusicSectionExist) {
            rootLayout.postDelayed(new Runnable() {
                public void run() {
                    if (!mActivity.isFinishing()) {
                        if (isVisible()) {
                            player = SLMusicPlayer.getInstance(holderActivity);
                            LinearLayout_musicPlayerParent = (LinearLayout) holderActivity.findViewById(R.id.musicBar);
                            if (LinearLayout_musicPlayerParent != null) {
                                // Hidden first, then shown again only when there are tracks, so an
                                // empty or null list leaves the bar hidden.
                                LinearLayout_musicPlayerParent.setVisibility(View.GONE);
                            }
                            if (holderActivity != null && musicDataModel != null && musicDataModel.size() > 0) {
                                if (LinearLayout_musicPlayerParent != null) {
                                    LinearLayout_musicPlayerParent.setVisibility(View.VISIBLE);
                                }
                                // If nothing is playing, auto-play starts from track 0 or the list
                                // is only loaded. If music is already playing, the time-update
                                // task is posted again after 500 ms, so the bar keeps showing
                                // progress.
                                if (!player.isPlaying()) {
                                    if (AppConstants.sIsAutoPlayMusic) {
                                        player.refreshTrackList(musicDataModel, 0);
                                    } else {
                                        player.setTrackList(musicDataModel);
                                    }
                                } else {
                                    player.mHandler.postDelayed(player.mUpdateTimeTask, 500);
                                }
                            }
                        }
                    }
                }
            }, 1000);
        }
    }

    private void showNewsAndMusicBar() {
        // Joins all news titles with "...     " between them; titles "A", "B", "C" give "A...
        // B...     C". While the task has not yet filled the list, the last joined text is kept.
        // An empty first title is skipped, so "", "B" gives "B".
        if (newsDataModels != null) {
            allNewsTogether = "";
            if (newsDataModels.size() > 0) {
                try {
                    for (int i = 0; i < newsDataModels.size(); i++) {
                        if (allNewsTogether.equalsIgnoreCase("")) {
                            allNewsTogether = newsDataModels.get(i).getTitle();
                        } else {
                            allNewsTogether += "...     " + newsDataModels.get(i).getTitle();
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException x) {
                    x.printStackTrace();
                }
            }
        }
        // Called from both the onResume UI pass and the background task's completion, so the bars
        // get filled whichever finishes last.
        setNewsBar();
        setMusicBar();
    }

    @Override
    public void onDestroyView() {
        // The music bar lives in the activity layout and outlives this view, so it is hidden here;
        // the top bar title comes back in place of any top-bar image shown on resume.
        if (LinearLayout_musicPlayerParent != null) {
            LinearLayout_musicPlayerParent.setVisibility(View.GONE);
        }
        holderActivity.topbarLayout.showTopBarTitle();
        super.onDestroyView();
    }

    private void setData() {
        // Reads the stored "Mobapp" JSON, takes its category id into APP_CATEGORY and derives
        // isexpress from it. On a JSONException the previous category stays, and isexpress is
        // recomputed from that.
        SharedPreferences prefs = holderActivity.getApplicationContext().getSharedPreferences(AppConstants.APP_PREFS,
                Context.MODE_PRIVATE);
        try {
            AppConstants.APP_CATEGORY = JSONParsingData.getInstance()
                    .setMobappDataModel(new JSONObject(prefs.getString("Mobapp", null)))
                    .getCategory_id();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppConstants.isexpress = AppConstants.APP_CATEGORY == 20;
    }

    @Override
    public void SetData() {
        setData();
    }

    /**
     * Advances the gallery one page every 4 s while the fragment is visible and the left menu is
     * closed. The flag is volatile because the UI thread writes it and the worker loop reads it.
     */
    private class AutoScrollHomeImagesAsync extends AsyncTask<Void, Void, Void> {

        public volatile boolean isAutoScrollAsyncTaskIsCancelled = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so a task started after a cancelled one
            // begins with a clear flag.
            isAutoScrollAsyncTaskIsCancelled = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The loop runs until the flag is set, by onCancelled, by autoScrollHomeImages or by
            // onDestroy. It also ends as soon as the gallery has no adapter or fewer
            // than two pages.
            while (!isAutoScrollAsyncTaskIsCancelled) {
                // The loop ends at once if the gallery has no adapter or fewer than two pages,
                // because there is nothing to scroll; the gallery is not checked again later.
                if (homeGallery != null && homeGallery.getAdapter() != null && homeGallery.getAdapter().getCount() > 1) {
                    try {
                        if (homeFragment != null && homeFragment.isVisible() && !holderActivity.isLeftMenuOut) {
                            // Each advance waits 4 s and then posts a progress step to the UI
                            // thread, where the page change happens.
                            Thread.sleep(4000);
                            publishProgress();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Runs on the UI thread after cancel(), setting the same flag that ends the loop.
            isAutoScrollAsyncTaskIsCancelled = true;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Wraps around: with 3 pages and position 2, the step gives 3, which is at least the
            // count, so it returns to page 0.
            if (isVisible()) {
                if (!holderActivity.isLeftMenuOut && homeGallery != null) {
                    currentHomeImagePosition++;
                    if (homeGallery != null && currentHomeImagePosition >= homeGallery.getAdapter().getCount()) {
                        currentHomeImagePosition = 0;
                    }
                    homeGallery.setCurrentItem(currentHomeImagePosition);
                }
            }
        }
    }

    private void facebookLoginTask() {
        String url = AppConstants.facebook_link;
        url = url.replaceFirst("www", "graph");
        Utility.log("Facebook URL: " + url);

        // Reached only from the check-in dialog, which the click handler opens only with an open
        // session.
        final Session session = Session.getActiveSession();

        sfCallback callback = new sfCallback() {

            @Override
            public void onSuccess(Object data) {
                // The reply's "id" becomes facebookLinkID, with "" when missing, and then the
                // check-in is posted with the stored message; malformed JSON only gives an error
                // toast, and a failed request does nothing.
                try {

                    JSONObject jsonObject = new JSONObject(data.toString());
                    facebookLinkID = jsonObject.optString("id", "");
                    checkin(message);
                } catch (JSONException e) {
                    ToastUtil.showSmallToast(mActivity, R.string.network_msg_error);
                }
            }

            @Override
            public void onFailure(Object data) {
            }
        };

        ExtraRequestData extraRequestData = new ExtraRequestData();
        // The result is asked for as a string, because the success callback parses it itself with
        // JSONObject.
        extraRequestData.setResultType(ExtraRequestData.ResultType.STRING);
        extraRequestData.addParam("access_token", session.getAccessToken());
        MyGalneVelApplication.doGET(holderActivity, url, callback, extraRequestData);
    }

    private void checkin(String msg) {
        // Posts to the feed of the Facebook user id stored in preferences, with the typed message,
        // the resolved page as place and the session token.
        SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(holderActivity);

        String url = "https://graph.facebook.com/" + (myPref.getString("PREFS_FACEBOOK_ID", ""))
                + "/feed";
        Session session = Session.getActiveSession();
        ExtraRequestData extraRequestData = new ExtraRequestData().addParam("message", msg)
                .addParam("place", facebookLinkID)
                .addParam("access_token", session.getAccessToken());
        sfCallback callback = new sfCallback() {

            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject json = new JSONObject(data.toString());
                    // A reply that has an "id" counts as a successful check-in and gets a toast.
                    // parseCheckinResponse then runs even when the reply was not valid JSON.
                    if (json.has("id")) {
                        Toast.makeText(
                                mActivity,
                                "Checked In at " + AppConstants.APP_NAME,
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                parseCheckinResponse(data.toString());
            }

            @Override
            public void onFailure(Object data) {
            }
        };

        Log.i(TAG, "checkin: URL " + url);
        MyGalneVelApplication.doPOST(holderActivity, url, callback, extraRequestData);

    }

    /**
     * The response text is not read; every successful check-in request goes on to award points.
     */
    public void parseCheckinResponse(String jsonString) {

        updateUserEarnedPoints();

    }

    /**
     * Server reply to a punch sync. A non-zero result.status deletes the used-punch row for the
     * returned card, so {"result":{"status":1,"punchcard_id":"9"}} clears card 9's local count
     * while status 0 keeps it. Any parse or database error is printed and ignored.
     */
    public void setPostData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject json1 = jsonObject.getJSONObject("result");


            int res = json1.getInt("status");

            boolean status = (res == 0) ? false : true;
            if (status) {
                DBProvider bdPro = DBProvider.getDatabaseHandle();
                bdPro.open();
                bdPro.getLoyaltyTableManager().deleteUsedPunchesFromTable("LOYALTIES", Integer.parseInt(AppConstants
                        .getAppId()), Integer.parseInt(jsonObject.getJSONObject("result").getString("punchcard_id")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Echeckin
    private void updateUserEarnedPoints() {

        // Awards check-in points. It finds the first section with feature id "31", parses its
        // stored tab data into activities, picks the first activity whose type is "checkin"
        // ignoring case and POSTs fan id, activity id, type, platform "0" and the app id. With no
        // such section or activity nothing is sent.
        final String fanIDStr = getActivity().getSharedPreferences(AppConstants.APP_PREFS,
                Context.MODE_MULTI_PROCESS).getString("PREFS_FAN_ID", "");
        DBProvider bdPro;
        bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        String tabId = null;
        ArrayList<HomeTabData> appTabList = bdPro.getSectionsTableManager().getSectionsMore();
        if (appTabList != null) {
            for (int k = 0; k < appTabList.size(); k++) {

                if (appTabList.get(k).getFeature_id().equals(String.valueOf(31))) {
                    tabId = appTabList.get(k).get_id();
                    break;
                }
            }
        }
        Log.e("tabId", "Tabid " + tabId);
        if (tabId != null) {
            ArrayList<ActivityDataModel> activityList = null;
            try {
                // A parse failure leaves an empty list, so no request follows; the database handle
                // is opened again whichever way the parse ends.
                activityList = JSONParsingData.getInstance().setActivityData(
                        new JSONArray(bdPro.getSectionsTableManager().getTabData(tabId)), new ArrayList<ActivityDataModel>());
            } catch (Exception e) {
                activityList = new ArrayList<ActivityDataModel>();
                e.printStackTrace();
            } finally {
                bdPro.open();
            }
            Log.e("Size", "Size " + activityList.size());

            ActivityDataModel checkinActivity = null;
            if (activityList != null && activityList.size() > 0) {
                for (int a = 0; a < activityList.size(); a++) {
                    Log.e("TYPE", "TYPE " + activityList.get(a).getType());
                    if ((activityList.get(a).getType().equalsIgnoreCase("checkin"))) {
                        checkinActivity = activityList.get(a);
                        break;
                    }
                }
            }

            if (checkinActivity != null) {
                ExtraRequestData extraRequestData = new ExtraRequestData()
                        .addParam("fan_id", fanIDStr)
                        .addParam("activity_id", checkinActivity.getActivityId())
                        .addParam("type", checkinActivity.getType())
                        .addParam("platform", "0")
                        .addParam("mobapp_id", getResources().getString(R.string.app_Id));
                String url = "https://api.mobile-platform.example/activities/save_activity.json?";
                sfCallback callback = new sfCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The save reply is shown to the user through parseUpdatePointsResponse.
                        parseUpdatePointsResponse(data.toString());
                    }

                    @Override
                    public void onFailure(Object data) {
                    }
                };
                MyGalneVelApplication.doPOST(holderActivity, url, callback, extraRequestData);
            }
        }
    }

    public void parseUpdatePointsResponse(String jsonstrString) {
        // Shows a dialog with result.message whenever the result object has a status key, whatever
        // its value; a null string or a reply without "result" shows nothing.
        if (jsonstrString != null) {
            try {
                JSONObject jObj = new JSONObject(jsonstrString);
                if (jObj.has("result")) {
                    JSONObject objToParse = jObj.optJSONObject("result");
                    if (objToParse.has("status")) {
                        Utility.showDialog(getActivity(), getResources().getString(R.string.app_name),
                                objToParse.optString("message"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @TargetApi(11)
    private void showCoachMarks() {
        // Coach marks in a full-screen dialog over a translucent black background. The pointer for
        // the current layout type shows first; each tap then moves through steps 1 to 4, skipping
        // any step that does not apply, and the last one closes the dialog and opens showPopups.
        final Dialog dialog = new Dialog(holderActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aa000000")));
        dialog.setContentView(R.layout.coach_mark_homescreen_layout);
        dialog.setCanceledOnTouchOutside(true);
        final View masterView = dialog.findViewById(R.id.coachMarkView);

        final RelativeLayout loginLayout = (RelativeLayout) masterView.findViewById(R.id.loginLayout);
        ImageView loginArrowPointerIV = (ImageView) masterView.findViewById(R.id.loginArrowPointerIV);

        RelativeLayout leftSliderLayout = (RelativeLayout) masterView.findViewById(R.id.leftSliderLayout);

        LinearLayout bottomBarLayout = (LinearLayout) masterView.findViewById(R.id.bottomBarLayout);

        final ImageView bottomScrollerArrowPointerIV = (ImageView) masterView.findViewById(R.id
                .bottomScrollerArrowPointerIV);
        final TextView bottomScrollerCoachMarkTV = (TextView) masterView.findViewById(R.id.bottomScrollerCoachMarkTV);
        final LinearLayout bottomScrollerLayout = (LinearLayout) masterView.findViewById(R.id.bottomScrollerLayout);

        // Each layout type shows its own pointer group; layout types not listed start with no
        // group visible until the first tap.
        switch (AppConstants.LAYOUT_TYPE) {
            case LEFT_SLIDER:
            case TOP_DOUBLE_BAR:
                leftSliderLayout.setVisibility(View.VISIBLE);
                break;
            case SINGLE_BOTTOM_SCROLL:
                bottomScrollerLayout.setVisibility(View.VISIBLE);

                // The offset is a fifth of the display width: on a 1080 px wide screen this is
                // 216, so the layout sits 226 px above the bottom.
                int height = holderActivity.getWindowManager().getDefaultDisplay().getWidth() / 5;
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                param.bottomMargin = height + 10;

                param.leftMargin = AQUtility.dip2pixel(holderActivity, 10);
                param.rightMargin = AQUtility.dip2pixel(holderActivity, 10);

                param.addRule(RelativeLayout.CENTER_HORIZONTAL);

                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                bottomScrollerLayout.setLayoutParams(param);
                break;
            case DEFAULT:
            case BOTTOM_SLIDER_EXPRESS:
                bottomBarLayout.setVisibility(View.VISIBLE);

                // Same width/5 offset, here as the bottom margin of a 60 dp square arrow centred
                // in the bottom bar.
                int height1 = holderActivity.getWindowManager().getDefaultDisplay().getWidth() / 5;

                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(AQUtility.dip2pixel(holderActivity,
                        60), AQUtility.dip2pixel(holderActivity, 60));
                param1.bottomMargin = height1;
                param1.gravity = Gravity.CENTER;
                bottomScrollerArrowPointerIV.setLayoutParams(param1);
                // setRotation exists from API 11; older versions get the same upside-down arrow by
                // rotating its bitmap through a Matrix.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    bottomScrollerArrowPointerIV.setRotation(180);
                } else {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(180);
                    Bitmap src = ((BitmapDrawable) bottomScrollerArrowPointerIV.getDrawable()).getBitmap();
                    Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                            src.getHeight(), matrix, true);
                    bottomScrollerArrowPointerIV.setImageBitmap(rotated);
                }

                break;
            case DOUBLE_BOTTOM_BAR:
                bottomBarLayout.setVisibility(View.VISIBLE);

                // The double bottom bar uses a fixed 30 dp bottom margin and 20 dp right margin in
                // place of the width-based offset.
                int height2 = AQUtility.dip2pixel(holderActivity, 30);

                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(AQUtility.dip2pixel(holderActivity,
                        60), AQUtility.dip2pixel(holderActivity, 60));
                param2.bottomMargin = height2;
                param2.rightMargin = AQUtility.dip2pixel(holderActivity, 20);
                param2.gravity = Gravity.CENTER;
                bottomScrollerArrowPointerIV.setLayoutParams(param2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    bottomScrollerArrowPointerIV.setRotation(180);
                } else {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(180);
                    Bitmap src = ((BitmapDrawable) bottomScrollerArrowPointerIV.getDrawable()).getBitmap();
                    Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                            src.getHeight(), matrix, true);
                    bottomScrollerArrowPointerIV.setImageBitmap(rotated);
                }
                break;
            default:
                break;
        }

        masterView.setOnClickListener(new View.OnClickListener() {

            // Current step, starting at 1. A step that does not apply increments it and calls
            // showNextDirection again, so one tap can pass over several steps.
            int status = 1;

            @Override
            public void onClick(View v) {
                showNextDirection();
            }

            /**
             * shows next direction for coach mark;
             */
            @SuppressLint("RtlHardcoded")
            private void showNextDirection() {
                // Step 1 hides the layout pointers and, unless this is a preview app, shows the
                // login arrow when any login type or wedding mode is on.
                switch (status) {
                    case 1:
                        bottomScrollerLayout.setVisibility(View.GONE);
                        bottomBarLayout.setVisibility(View.GONE);
                        leftSliderLayout.setVisibility(View.GONE);

                        if ((mobAppSettingDataModel.isGalnevelLogin() || mobAppSettingDataModel.isSocialLogin() || AppConstants.isWedding)
                                && !AppConstants.isPreviewApp) {
                            loginLayout.setVisibility(View.VISIBLE);

                            Matrix m = new Matrix();
                            // preScale(-1, 1) mirrors the arrow horizontally. The new bitmap's
                            // density is set to the default 160 dpi, so the drawable scales it as
                            // an mdpi image.
                            m.preScale(-1, 1);

                            Bitmap src = ((BitmapDrawable) loginArrowPointerIV.getDrawable()).getBitmap();
                            Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
                            dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);

                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), dst);
                            loginArrowPointerIV.setImageDrawable(bitmapDrawable);


                            status++;
                        } else {
                            status++;
                            showNextDirection();
                            break;
                        }
                        break;
                    // Step 2 points at the check-in button from its position on screen: on a 1920
                    // px tall display with the button's top at y 1700, the arrow gets a 220 px
                    // bottom margin and the button's x as its left margin.
                    case 2:
                        loginLayout.setVisibility(View.GONE);
                        if (AppConstants.sIsFacebookCheckin) {
                            bottomBarLayout.setVisibility(View.VISIBLE);

                            int[] screenLocation = new int[2];
                            fbCheckInButton.getLocationOnScreen(screenLocation);

                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(AQUtility.dip2pixel(
                                    holderActivity,
                                    60), AQUtility.dip2pixel(holderActivity, 60));
                            int height = holderActivity.getWindowManager().getDefaultDisplay()
                                    .getHeight();
                            param.bottomMargin = height - screenLocation[1];
                            param.leftMargin = screenLocation[0];
                            bottomScrollerArrowPointerIV.setLayoutParams(param);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                bottomScrollerArrowPointerIV.setRotation(180);
                            } else {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(180);
                                Bitmap src = ((BitmapDrawable) bottomScrollerArrowPointerIV.getDrawable()).getBitmap();
                                Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                                        src.getHeight(), matrix, true);
                                bottomScrollerArrowPointerIV.setImageBitmap(rotated);
                            }

                            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            param1.gravity = Gravity.RIGHT;
                            param1.leftMargin = AQUtility.dip2pixel(holderActivity, 10);
                            param1.rightMargin = AQUtility.dip2pixel(holderActivity, 10);
                            param1.bottomMargin = AQUtility.dip2pixel(holderActivity, 10);
                            bottomScrollerCoachMarkTV.setLayoutParams(param1);

                            bottomScrollerCoachMarkTV.setText(getString(R.string.checkin_facebook_coach_mark));
                            status++;
                        } else {
                            status++;
                            showNextDirection();
                            break;
                        }
                        break;
                    // Step 3 uses the same store URL test as the share button. The arrow sits 20
                    // dp left of the share button's x position, and the hint text is centred when
                    // check-in is on, otherwise right-aligned.
                    case 3:
                        if ((AppConstants.ANDROID_URL != null && !AppConstants.ANDROID_URL.equalsIgnoreCase(""))
                                && !AppConstants.ANDROID_URL.equalsIgnoreCase("null")
                                && (AppConstants.ITUNES_URL != null && !AppConstants.ITUNES_URL.equalsIgnoreCase(""))
                                && !AppConstants.ITUNES_URL.equalsIgnoreCase("null")) {
                            bottomBarLayout.setVisibility(View.VISIBLE);

                            int[] screenLocationBottomBar = new int[2];
                            bottomBarLayout.getLocationOnScreen(screenLocationBottomBar);

                            int[] screenLocation = new int[2];
                            shareLayout.getLocationOnScreen(screenLocation);

                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(AQUtility.dip2pixel(
                                    holderActivity,
                                    60), AQUtility.dip2pixel(holderActivity, 60));
                            int height = holderActivity.getWindowManager().getDefaultDisplay()
                                    .getHeight();

                            param.bottomMargin = height - screenLocation[1];
                            param.leftMargin = screenLocation[0] - AQUtility.dip2pixel(holderActivity, 20);
                            param.rightMargin = screenLocation[0];

                            bottomScrollerArrowPointerIV.setLayoutParams(param);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                bottomScrollerArrowPointerIV.setRotation(180);
                            } else {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(180);
                                Bitmap src = ((BitmapDrawable) bottomScrollerArrowPointerIV.getDrawable()).getBitmap();
                                Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                                        src.getHeight(), matrix, true);
                                bottomScrollerArrowPointerIV.setImageBitmap(rotated);
                            }

                            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (AppConstants.sIsFacebookCheckin) {
                                param1.gravity = Gravity.CENTER;
                            } else {
                                param1.gravity = Gravity.RIGHT;
                            }

                            param1.leftMargin = AQUtility.dip2pixel(holderActivity, 10);
                            param1.rightMargin = AQUtility.dip2pixel(holderActivity, 20);
                            param1.bottomMargin = AQUtility.dip2pixel(holderActivity, 10);
                            bottomScrollerCoachMarkTV.setLayoutParams(param1);

                            bottomScrollerCoachMarkTV.setText(getString(R.string.share_coach_mark));
                            status++;
                        } else {
                            status++;
                            showNextDirection();
                            break;
                        }
                        break;
                    // Step 4, and any later value, closes the coach marks and moves on to the
                    // welcome popup.
                    case 4:
                        masterView.setVisibility(View.GONE);
                        dialog.dismiss();
                        showPopups();
                        break;
                    default:
                        masterView.setVisibility(View.GONE);
                        dialog.dismiss();
                        showPopups();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows welcome message popup;
     */
    private void showPopups() {
        // Commits the FIRST_TIME preferences, the same step taken when coach marks are skipped.
        // The welcome text is then shown as HTML inside a WebView, unless it is empty or the
        // literal "null".
        SharedPreferences prefsMailing = holderActivity.getSharedPreferences("FIRST_TIME_" + AppConstants.getAppId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefsMailing.edit();
        editor.commit();
        if (!AppConstants.WELCOME_MESSAGE.equals("") && !AppConstants.WELCOME_MESSAGE.equalsIgnoreCase("null")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(holderActivity);
            alert.setTitle(AppConstants.WELCOME_MESSAGE_TITLE).setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            WebView wv = new WebView(holderActivity);
            // The welcome message is inserted into the HTML body as it is, so any markup in it is
            // rendered.
            wv.loadDataWithBaseURL(null, "<html><body background=\"#00000000\" link=\"black\"><font color=\"black\">"
                    + AppConstants.WELCOME_MESSAGE + "</font></body</html>", "text/html", "UTF-8", null);
            wv.setBackgroundColor(Color.TRANSPARENT);
            // setLayerType exists from API 11, so it is looked up by reflection and only on
            // HONEYCOMB or later; any failure is printed and the popup still opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
                    method.invoke(wv, View.LAYER_TYPE_SOFTWARE, new Paint());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            alert.setView(wv);
            // Shown only while the fragment is added and not being removed, since the dialog needs
            // a live host.
            if (isAdded() && !isRemoving()) {
                alert.show();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class MusicAndNewsBarAsync extends AsyncTask<Void, Void, Boolean> {
        FragmentActivity activity;

        public MusicAndNewsBarAsync(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            DBProvider bdPro = DBProvider.getDatabaseHandle();
            bdPro.open();

            try {
                // Each stored music entry is parsed in turn, and every success overwrites
                // musicDataModel: with two entries where only the second parses, the second one is
                // kept. A failed parse keeps the earlier value.
                ArrayList<String> musicIDList = bdPro.getSectionsTableManager().getTabLocationData("6");
                for (int i = 0; i < musicIDList.size(); i++) {
                    try {
                        musicDataModel = JSONParsingData.getInstance().setMusicDataModal(
                                new JSONArray(musicIDList.get(i)));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only the first stored news entry is parsed; with no entries, or a parse error,
                // the published list is empty, and the ticker is then hidden.
                ArrayList<String> newsIDList = bdPro.getSectionsTableManager().getTabLocationData("8");
                // A fresh list replaces the old one only once it is filled, so showNewsAndMusicBar
                // never sees a partly filled list.
                ArrayList<NewsDataModel> filledNewsDataModels = new ArrayList<NewsDataModel>();

                ArrayList<NewsDataModel> newsModels = new ArrayList<NewsDataModel>();
                try {
                    if (newsIDList.size() > 0) {
                        newsModels = JSONParsingData.getInstance().setNewsData(
                                new JSONArray(newsIDList.get(0)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                filledNewsDataModels.addAll(newsModels);
                newsDataModels = filledNewsDataModels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns true, and onPostExecute does not use the result.
            return true;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the UI thread once loading ends, so the fields set above are read there.
            showNewsAndMusicBar();
            setMusicBar();
        }

    }
}
