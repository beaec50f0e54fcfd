/*
 * Hosts every section of the app in one root frame and builds the navigation chrome around it from
 * stored settings. onCreate restores any saved navigation state, reads the settings JSON from
 * shared preferences and picks a layout type: left slider, fixed bottom bar, one-row or two-row
 * pager, top two-row pager or an all-sections screen. It then builds that menu from the sections
 * table and adds the first section fragment. Sections and child screens open by sending messages
 * to MainScreenHandler, which commits fragment transactions into R.id.rootFrameLayout. A stack of
 * NavigationControlModel objects mirrors the fragment back stack, so onBackStackChanged can
 * re-apply the top bar, back button and menu state of whichever screen is on top.
 */
package com.galnevel.client;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatDelegate;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.customlibs.quick_response_code.CaptureActivity;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gcm.PushNotificationData;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.card.CardDetailsFragment;
import com.galnevel.customize.IconLayoutManger;
import com.galnevel.customize.TopbarLayout;
import com.galnevel.customize.ViewType;
import com.galnevel.customize.bottombar.PagerWithGridFragment;
import com.galnevel.datamodel.DataStoreModel;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.datamodel.entities.IngredientDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.datamodel.entities.QRCodeResultDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.catalognew.CatalogMainScreenFragment;
import com.galnevel.sections.catalognew.FragmentPastOrders;
import com.galnevel.sections.events.EventsDetailsFragment;
import com.galnevel.sections.events.EventsFragment;
import com.galnevel.sections.fanwall.FanwallMainFragment;
import com.galnevel.sections.home.BlockedUserActivity;
import com.galnevel.sections.home.HomeFragment;
import com.galnevel.sections.loyalty.LoyaltyListFragment;
import com.galnevel.sections.music.SLMusicPlayer;
import com.galnevel.sections.news.NewsDetailsFragment;
import com.galnevel.sections.promotion.PromoDetailsFragment;
import com.galnevel.sections.reservation.ReservationFormFragment;
import com.galnevel.sections.videos.VideoDetailsFragment;
import com.galnevel.sections.videos.VideosFragment;
import com.galnevel.sections.wallet.WalletDashboardFragment;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.social.SocialManager;
import com.galnevel.spendloyalty.SpendLoyaltyWithTabsFragment;
import com.galnevel.storelogin.ISetAsyncData;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.style.datamodel.LeftSliderStyleModel;
import com.galnevel.style.datamodel.SectionThemeModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.IAlertCallbackDialog;
import com.galnevel.utilities.NavigationControlModel;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.WebBrowserFragment;
import com.galnevel.utilities.facebook.FacebookUtilities;
import com.galnevel.utilities.facebook.IFacebookCallback;
import com.galnevel.utilities.sfCallback;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HolderActivity extends BaseFragmentActivity implements
		ISetAsyncData, View.OnClickListener, IFacebookCallback, ISetData,
		FragmentManager.OnBackStackChangedListener {
	static public boolean isLoggedIn  = false;
	private static final String TAG = HolderActivity.class.getSimpleName();
	/**
	 * Loaded lazily from the "Ingredient" preference. shareApp returns without sharing while this
	 * is still null.
	 */
	private IngredientDataModel ingredientDataModel;
	/**
	 * Parsed app settings. Many methods dereference this without a null check, so initialize()
	 * must run in onCreate before any menu or navigation code.
	 */
	public MobAppSettingDataModel mobAppSettingDataModel;
	public PopupWindow popupWindow;
	public DBProvider bdPro;
	public RelativeLayout rightSlider;
	private PagerWithGridFragment twoRowSliderPagerFragment;
	public RelativeLayout bottomPlaceHolderView, bottomTwoRowSliderRL;
	private LinearLayout LinearLayout_musicPlayerParent;
    public HomeTopBarModel homeTopBarModel;
    public HomeBottomBarModel bottomBar;
	public LeftSliderStyleModel leftSliderTheme;
    public SectionThemeModel sectionThemeModel;
	public ImageView navToggleTopBar, navToggleBottomBar;
	/**
	 * Opened in onCreate. setAppStyle and the checkBackgroundUpdate callback read it, so neither
	 * may run before onCreate.
	 */
	SharedPreferences prefs;
	/**
	 * Static reference to the most recently created instance, set in onCreate. SetPostData uses it
	 * for toasts, and the big-data handler uses it to check whether that instance is finishing.
	 */
	public static Context sContext;
	MyGalneVelApplication app;
	/**
	 * Progress dialog that mHandlerBigDataAPIObserver adds while a big-data API call is running
	 * and dismisses when the call stops.
	 */
	private MyGalneVelApplication.SnapProgressDialog contentUpdatingDialog;
    public TelephonyManager telephonyManager;
	public TopbarLayout topbarLayout;
	/**
	 * Guard so that onBackStackChanged posts only one pair of delayed refresh runnables at a time.
	 * The 100 ms runnable clears it when it finishes.
	 */
	private boolean isHandlerActive;
	/**
	 * Set to true by openSectionChildFragment whenever a child screen is opened. Nothing in this
	 * class sets it back to false.
	 */
	public boolean mIsSectionChildFragmentOpen;
	public boolean isInMultiBioInfoScreen = false;
	public boolean isInMultiBioDecider = false;
	/**
	 * Must be set before initMenuLayout, hideMenu or showMenu, because they switch on it.
	 * initialize() assigns it from the layout id in settings.
	 */
	public ViewType layoutType = null;
	/**
	 * When true, neither onCreate nor callFistFragment adds the first section fragment.
	 */
	private boolean isNonHomeSectionFirst = false;
	/**
	 * Set by the big-data handler just before the activity is recreated for new content. While it
	 * is true, initMediaPlayer does not re-add the player view.
	 */
	public boolean mIsNewContentReceived = false;
	/**
	 * True between onResume and onPause, and static so other classes can read it without a
	 * reference to the activity.
	 */
	public static boolean isActive = false;
	private Fragment currentFragment;
	private ISetData iSetData;
	private FacebookUtilities facebookUtilities;
	public RelativeLayout leftSlider;
   public View mainLayout;
	/**
	 * Sections for the current layout, reloaded on every initMenuLayout call and filtered by the
	 * two remove* helpers before the menu is built.
	 */
	private ArrayList<HomeTabData> tmpList;
	/**
	 * The section opened first. Each init*Layout method picks it, and callFistFragment,
	 * openSectionFragment and openSectionFromPushPopup read it.
	 */
	public HomeTabData firstSectionHomeTabData = null ;
	public boolean isRateOrShareSection = false;
	 public double lastTimeOfRedeem=0;
	 public double lastTimeOfReservation=0;
	public double getLastTimeOfRedeem() {
		return lastTimeOfRedeem;
	}

	public void setLastTimeOfRedeem(double lastTimeOfRedeem) {
		this.lastTimeOfRedeem = lastTimeOfRedeem;
	}

	public double getLastTimeOfReservation() {
		return lastTimeOfReservation;
	}

	public void setLastTimeOfReservation(double lastTimeOfReservation) {
		this.lastTimeOfReservation = lastTimeOfReservation;
	}

	/**
	 * Snapshot taken in onResume, before the permission request, of whether all three permissions
	 * were already held. A grant that was not already held triggers the restart in
	 * hideMagicCurtainAndRestartTheApp.
	 */
	private boolean hasPermissionBeforeResume = false;
    /**
     * Makes onResume ask for permissions only once. The granted path resets it to false. After a
     * denial it stays true, so later resumes do not ask again.
     */
    private boolean alreadyTriedForPermissionsWithoutGrant = false;
	/**
	 * Set in onCreate from whether feature id "6" exists in the sections table. initMediaPlayer
	 * adds the player only when it is true.
	 */
	public boolean isMusicSectionExist = false;
    public MultyBioDataModel teamMember;
    /**
     * Set when a login based section is requested while the user is not logged in.
     * It is cleared again when the login screen gets started.
     */
    public boolean mIsLoginBasedSectionAndUserIsNotLoggedIn = false;
	/**
	 * Dispatches on msg.arg1, not msg.what. Callers put an AppConstants ACTION_ code in arg1 and a
	 * HomeTabData or a Bundle in obj. Fragment changes made through this handler run on a later
	 * pass of the main looper, not inside the caller's stack.
	 */
	public class MainScreenHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case AppConstants.ACTION_OPEN_SECTION_FRAGMENT:

				// For this action obj must be a HomeTabData. A Bundle here would fail the cast.
				HomeTabData homeBtn = (HomeTabData) msg.obj;

				// A section that asks for clearing empties the whole back stack when no target
				// name is given, and clears only up to that named fragment otherwise. The clearing
				// always happens before the new section is pushed.
				if (homeBtn.doClearStack()) {
					if (homeBtn.getClearUptoFragment().isEmpty()) {
						RootActionController.clearTabImmidiate(HolderActivity.this);
					}else {
						RootActionController.clearTabImmidiate(HolderActivity.this, homeBtn.getClearUptoFragment());
					}
				}

				openSectionFragment(HolderActivity.this, homeBtn);
				topbarLayout.setVisibility(View.VISIBLE);
				break;
			case AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT:
				// Keys read here are HOME_TAB_DATA (optional), USE_SHOW_TOP_BAR and SHOW_TOP_BAR.
				// openSectionChildFragment reads the rest of the bundle.
				Bundle bundle = (Bundle) msg.obj;
				HomeTabData tempHomeTabData=bundle.getParcelable("HOME_TAB_DATA");
				// This model is only stored, not pushed. onBackStackChanged pushes it when the
				// commit grows the back stack, so it must be set before openSectionChildFragment
				// commits.
				mCurrentNavigationControlModel = new NavigationControlModel()
						.setShowBackButton(true).setShowMenu(false)
						.setUseThis(true);
				// Both flags default to true. With USE_SHOW_TOP_BAR true, SHOW_TOP_BAR decides the
				// bar later through the model. With it false, the model's top-bar check is
				// switched off and the bar is forced visible now.
				if (bundle.getBoolean("USE_SHOW_TOP_BAR",true)) {
					if (bundle.getBoolean("SHOW_TOP_BAR", true)) {
						topbarLayout.setVisibility(View.VISIBLE);
					}
					mCurrentNavigationControlModel.setShowTopBar(bundle.getBoolean("SHOW_TOP_BAR", true));
				}else{
					mCurrentNavigationControlModel.setCheckShowTopBar(false);
					topbarLayout.setVisibility(View.VISIBLE);
				}
				// Without tab data the child screen keeps the model's default title, and
				// applyNavigationControlModel leaves the current title unchanged.
				if (tempHomeTabData != null) {
					mCurrentNavigationControlModel.setTopBarMessage(tempHomeTabData.getTab_custom_name());
				}
				openSectionChildFragment(HolderActivity.this, bundle);
				break;
			case AppConstants.ACTION_APP_EXIT_WARNING:
				appExitWarning();
				break;

			default:
				break;
			}

		}
	}
	/**
	 * Param View with which we can perform animation on Main Screen.
	 */
	public AnimParams animParams = new AnimParams();

    /**
     * Structure for link Main Screen Animation with Values.
     * @see android.graphics.Rect
     */
    public static class AnimParams {

		/**
		 * Pixel edges in mainLayout's parent coordinates, passed straight to View.layout.
		 */
		public int left,top,right,bottom;

		/**
		 * Initialize the value of different available params for
		 * animation.
		 * @param left
		 *            The X coordinate of the left side of the rectangle
		 * @param top
		 *            The Y coordinate of the top of the rectangle
		 * @param right
		 *            The X coordinate of the right side of the rectangle
		 * @param bottom
		 *            The Y coordinate of the bottom of the rectangle
		 */
		void init(int left,int top,int right,int bottom) {
			// Stores the four edges as given, with no ordering or range check.
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}

	/***************************************************************************************
	 * START OF MUSIC PLAYER CODE *
	 ***************************************************************************************/

	/**
	 * This method initialize the different UI components used by Music Player.
	 */
	private void initUI() {
		// Must run before initMediaPlayer, which writes into this container. Every layout that
		// shows the player calls it first.
		LinearLayout_musicPlayerParent = (LinearLayout) findViewById(R.id.musicBar);
	}

	/**
	 * Initialize and add the Music Player View.
	 */
	private void initMediaPlayer() {
		// The player is added only when the music feature exists and the activity was not just
		// recreated for new content. removeAllViews first keeps repeated calls from stacking
		// several player views.
		if (isMusicSectionExist) {
			if (!mIsNewContentReceived) {
				SLMusicPlayer player = SLMusicPlayer.getInstance(this);
				LinearLayout_musicPlayerParent.removeAllViews();
				// Setting instance of SLMusicPlayer to the parent
				LinearLayout_musicPlayerParent.addView(player
						.getMusicPlayer(this));
			}
		}
	}

	/***************************************************************************************
	 * END OF MUSIC PLAYER CODE *
	 ***************************************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        // Restoring runs before super.onCreate. The saved Stack is a List ordered bottom to top,
        // so pushing its items in order rebuilds the same stack, for example [root, A, B] with B
        // on top. A missing or mistyped entry throws, and the error is only printed.
        if (savedInstanceState !=null){
            try {
                List<NavigationControlModel> stackList = (List<NavigationControlModel>) savedInstanceState.getSerializable("navigation_stack");
                for (NavigationControlModel model : stackList) {
                    mNavigationControlModelStack.push(model);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            AppConstants.setAppId(savedInstanceState.getString("APP_ID"));
            homeTopBarModel=(HomeTopBarModel)savedInstanceState.getSerializable("hometop_bar");
            layoutType=(ViewType)savedInstanceState.getSerializable("icon_layout");
             // Colors are stored as hex without "#". For example "1A2B3C" becomes "#1A2B3C" before
             // Color.parseColor, which fills the getHomeTobBar*Color caches.
             appThemeBgColor = Color.parseColor("#" + homeTopBarModel.getBackground_color());
             appThemeTextColor = Color.parseColor("#" + homeTopBarModel.getText_color());
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
       
		super.onCreate(savedInstanceState);
		sContext = this;
		// The database must be open before the feature query on the next line.
		bdPro = DBProvider.getDatabaseHandle();
		bdPro.open();
		isMusicSectionExist = bdPro.getSectionsTableManager().isFeatureExist(
				"6");
		// The back-stack listener is added here, in onStart and in onResume, and removed in
		// onPause.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		prefs = getSharedPreferences(AppConstants.APP_PREFS, 0);
		// The Facebook helper exists only if the user was already logged in at creation. onStart
		// and onActivityResult null-check it for that reason.
		if (SocialManager.getInstance().isUserAlreadyLoggedInFacebook(this)) {
			facebookUtilities = FacebookUtilities.getInstance(this);
			facebookUtilities.setFacebookCallback(this);
			facebookUtilities.initialize();
		}
		app = (MyGalneVelApplication) getApplicationContext();
		app.set_holderActivity(this);
		// initialize must come before openHomeScreen because it sets layoutType and the settings
		// model that the menu builders switch on and read.
		initialize();

		setContentView(R.layout.holder_layout_main);
		Utility.saveDatabaseToSDCard(this);
		bottomPlaceHolderView = (RelativeLayout) findViewById(R.id.bottomParent);
		topbarLayout = (TopbarLayout) findViewById(R.id.topBar);
        
		mHandler = new MainScreenHandler();
		mainLayout = findViewById(R.id.mainLayout);
		navToggleTopBar = (ImageView) findViewById(R.id.appDrawer);
		leftSlider = (RelativeLayout) findViewById(R.id.leftSlider);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// The left slider takes 86% of the screen width, for example 1080 px gives (int) 928.8 =
		// 928 px. This matches the slide distance computed in onClick.
		int thisWidth = (int) (displaymetrics.widthPixels * 0.86);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thisWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftSlider.setLayoutParams(params);
		
		rightSlider = (RelativeLayout) findViewById(R.id.rightSlider);
		bottomTwoRowSliderRL = (RelativeLayout) findViewById(R.id.bottomTwoRowSliderRL);
		mMagicCurtain = (RelativeLayout) findViewById(R.id.magic_curtain);
		twoRowSliderPagerFragment = (PagerWithGridFragment) getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);
		
		topbarLayout.setCataloguBackButtonVisibility(false);
		contentUpdatingDialog = new MyGalneVelApplication.SnapProgressDialog(this, "Updating app content!", null, false);
		// Taps on this overlay go to onClick, which closes the slider. It is made visible only
		// while the left menu is out.
		findViewById(R.id.leftSliderSupport).setClickable(true);
		findViewById(R.id.leftSliderSupport).setOnClickListener(this);
        // Styles must be parsed before openHomeScreen, because the layout builders read bottomBar,
        // homeTopBarModel and leftSliderTheme.
        setAppStyle();
        openHomeScreen();


        // The first fragment is added only on a fresh start. After recreation the FragmentManager
        // restores the fragments itself, and the navigation stack was refilled above.
        if (savedInstanceState ==null) {   //call the first fragment

            if (!isNonHomeSectionFirst) {
                callFistFragment();
            }

        }
		// Logs the Base64 hash of the signing certificate, computed by printHashKey.
		Log.e("FB Key Hash", "Key:" + printHashKey(this));
		SegmentAnalytics segmentAnalytics = SegmentAnalytics.getInstance(getApplicationContext());
		segmentAnalytics.sendIdentity(null);
		// After 10 ms, and only when the app came back from the background, refreshes the location
		// and checks the store version.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(MyGalneVelApplication.getInstance().isAppRestoredFromBackground()) {
					UserLocationManager.getInstance().updateLocation(HolderActivity.this, true);
					checkPlaystoreReleaseVersion(HolderActivity.this);
				}
			}
		}, 10);
		// The curtain covers the screen from the end of onCreate. hideMagicCurtainAndRestartTheApp
		// hides it once permissions are granted, and onBackPressed hides it 100 ms after a back
		// press.
		showMagicCurtain("");
	}

	/**
	 * Returns the Base64 SHA-1 digest of the first signing certificate, or a message string when
	 * the package info cannot be read, there are no signatures, or the digest algorithm is
	 * missing. The loop returns on its first pass, so later signatures are never hashed.
	 */
	public static String printHashKey(Context ctx) {
		String key = "SHA-1 generation: the key count not be generated: NameNotFoundException thrown";


		PackageInfo packageInfo = null;
		try {
			packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return key;
		}

		Signature[] signatures = packageInfo.signatures;

		if (signatures.length == 0) {
			return "SHA-1 generation: epic failed";
		}

		byte[] sha1Bytes;

		for(int i = 0; i < signatures.length; i++)
		{
			Signature mySignature = signatures[i];

			try {
				// The JCA resolves "SHA" to SHA-1. Base64.DEFAULT ends the result with a line
				// break.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(mySignature.toByteArray());
				sha1Bytes = md.digest();
				key = Base64.encodeToString(sha1Bytes, Base64.DEFAULT);
				return key;
			} catch (NoSuchAlgorithmException e) {
				key = "SHA-1 generation: the key count not be generated: NoSuchAlgorithmException thrown";
				break;
			}
		}
		return key;
	}
	/**
	 * Parses the "all" preference JSON once per style model. A missing preference becomes "",
	 * which throws JSONException. That exception is only printed, and the models stay as they
	 * were. The left-slider theme is parsed only for LEFT_SLIDER, so layoutType must already be
	 * set.
	 */
	private void setAppStyle() {

		try {
            Log.i(TAG, "setAppStyle: DATA FOR JSONConstants.ALL" + prefs.getString("all", "" ) + "\n *****" + prefs.getAll());

            Map<String, ?> allPrefs=prefs.getAll();
            System.out.println(allPrefs);
            homeTopBarModel = JSONParsingData.getInstance().setHomeTopBarStyle(new JSONObject(prefs.getString("all", "")));
            bottomBar = JSONParsingData.getInstance().setHomeBottomBarStyle(new JSONObject(prefs.getString("all", "")));
            sectionThemeModel = JSONParsingData.getInstance().setSectionThemeStyle(new JSONObject(prefs.getString("all", "")));
            JSONParsingData.getInstance().setCatelogStyle(new JSONObject(prefs.getString("all", "")));
            JSONParsingData.getInstance().setButtonStyle(new JSONObject(prefs.getString("all", "")));
            if (layoutType == ViewType.LEFT_SLIDER) {
                leftSliderTheme = JSONParsingData.getInstance().setLeftSliderCellTheme(new JSONObject(prefs.getString("all", "")));
            }
            topbarLayout.setTopBarStyle(homeTopBarModel);
        }

        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the first section fragment without putting it on the back stack. This commit does not
     * change the back-stack count, so onBackStackChanged will not push a model for it. The root
     * model is pushed here by hand and becomes the bottom entry the stack is trimmed back to.
     */
    public void callFistFragment(){

        if (!isNonHomeSectionFirst ) {

            Fragment fragment = RootActionController.getSectionFragment(HolderActivity.this, firstSectionHomeTabData);
            FragmentManager fragmentManager = getSupportFragmentManager();

            if (fragment != null) {
                // A past-orders first section is handed to CatalogController, and nothing is added
                // here, only when past orders are enabled and the user is logged in. Otherwise the
                // fragment is added normally.
                if ((fragment instanceof FragmentPastOrders) && mobAppSettingDataModel.isPastOrderEnabled() && SocialManager.getInstance().isUserLoggedIn(this)) {
                    CatalogController.openPastOrdersScreen();
                }else {
                    mCurrentNavigationControlModel=new NavigationControlModel()
                            .setTopBarMessage(firstSectionHomeTabData.getTab_custom_name())
                            .setUseThis(true)
                            .setShowMenu(true)
                            .setShowBackButton(false);

                    applyNavigationControlModel(mCurrentNavigationControlModel);
                    mNavigationControlModelStack.add(mCurrentNavigationControlModel);
                    android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.rootFrameLayout, fragment, firstSectionHomeTabData.getFeature_id());
                    // commitAllowingStateLoss lets the commit run even after state was saved,
                    // accepting that the change may be lost if the activity is then restored.
                    fragmentTransaction.commitAllowingStateLoss();



                }
            }

        }
    }

	/**
	 * Fills the settings models if they are null, copies their flags into AppConstants statics
	 * that other screens read, and maps the layout id to a ViewType.
	 */
	private void initialize() {
		if(ingredientDataModel == null){
			ingredientDataModel = getIngredientsDataModel();
		}
		
		if(mobAppSettingDataModel == null){
			mobAppSettingDataModel = JSONParsingData.getInstance().getMobappAppSettingDataModel(this);
		}
		AppConstants.sIsAutoPlayMusic = mobAppSettingDataModel.isAutoPlay();

		AppConstants.sIsAutoScrollHomeImages = mobAppSettingDataModel.isAutoScrollHomeImage();
		AppConstants.sIsFacebookCheckin = mobAppSettingDataModel.isFacebookCheckin();
		AppConstants.facebook_link = mobAppSettingDataModel.getFacebook_page();
		AppConstants.sIsAndFilter = mobAppSettingDataModel.isAndFilter();
		try{
			// A white-label value of "1" turns the logo flag on. A null value or any other
			// exception falls back to false.
			AppConstants.IS_DO_NOT_SHOW_GALNEVEL_LOGO = mobAppSettingDataModel.getWhite_label().equalsIgnoreCase("1");
		}catch(Exception ex){
			AppConstants.IS_DO_NOT_SHOW_GALNEVEL_LOGO = false;
			ex.printStackTrace();
		}
	     // Layout ids 1 to 7 map in order to DEFAULT, LEFT_SLIDER, RIGHT_SLIDER,
	     // DOUBLE_BOTTOM_BAR, ALL_SCREEN, SINGLE_BOTTOM_SCROLL and TOP_DOUBLE_BAR. Any other id
	     // falls back to DEFAULT, and for example 4 gives DOUBLE_BOTTOM_BAR.
	     switch (mobAppSettingDataModel.getLayout_id()) {
	        case 1:
	            layoutType = ViewType.DEFAULT;
	            break;
	        case 2:
	            layoutType = ViewType.LEFT_SLIDER;
	            break;
	        case 3:
	            layoutType = ViewType.RIGHT_SLIDER;
	            break;
	        case 4:
	            layoutType = ViewType.DOUBLE_BOTTOM_BAR;
	            break;
	        case 5:
	            layoutType = ViewType.ALL_SCREEN;
	            break;
	        case 6:
	            layoutType = ViewType.SINGLE_BOTTOM_SCROLL;
	            break;
	        case 7:
	            layoutType = ViewType.TOP_DOUBLE_BAR;
	            break;
	        default:
	            layoutType = ViewType.DEFAULT;
	            break;
	    }

		// The express flag overrides whatever the layout id mapped to.
		if(AppConstants.isexpress){
			layoutType = ViewType.BOTTOM_SLIDER_EXPRESS;
		}
		// Mirrored into a static so code without a reference to this activity can check the
		// layout.
		AppConstants.LAYOUT_TYPE = layoutType;
	}
	
	/**
	 * Reads the "Ingredient" preference as a JSON array. A missing preference passes null to
	 * JSONArray, which throws. The exception is caught, so the method returns null.
	 */
	public IngredientDataModel getIngredientsDataModel() {
		IngredientDataModel dataModel = null;
		SharedPreferences prefs = getSharedPreferences(AppConstants.APP_PREFS, 0);
		try {
			Log.e("Get Ingredients", "GET Ingredients "+ prefs.getString("Ingredient", null));
			Log.e("Get Ingredients", "GET Ingredients "+ prefs.getString("Ingredient", null));
			dataModel = JSONParsingData.getInstance().setIngredientsData(new JSONArray(prefs.getString("Ingredient", null)));
		} catch (Exception e)  {
			e.printStackTrace();
		}
		return dataModel;
	}

	@Override
	protected void onStart() {
		// The listener is added before super.onStart. The Facebook callback is attached only if
		// the helper was created in onCreate.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		super.onStart();
		if (facebookUtilities != null) {
			facebookUtilities.addCallback();
		}
       // Call-state listening starts on every onStart and is switched off only in onDestroy.
       telephonyManager = (TelephonyManager)  (this).getSystemService(TELEPHONY_SERVICE);
        if(telephonyManager!=null){
            telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }
	}

    /**
     * Ringing pauses the music and flags the interruption, and idle resumes it only when that flag
     * is set. Off-hook pauses without setting the flag. Incoming call: ringing pauses and flags,
     * off-hook finds nothing playing, idle resumes. Outgoing call: idle to off-hook pauses, and
     * the return to idle does not resume.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (state==TelephonyManager.CALL_STATE_RINGING) {

                if (SLMusicPlayer.getInstance(HolderActivity.this).isPlaying() ) {

                    SLMusicPlayer.sIsMusicInterruptedWhilePlaying=true;
                    SLMusicPlayer.getInstance(HolderActivity.this).setPause();

                }

            }else if(state==TelephonyManager.CALL_STATE_IDLE){

                if (SLMusicPlayer.sIsMusicInterruptedWhilePlaying) {
                    SLMusicPlayer.sIsMusicInterruptedWhilePlaying=false;
                    SLMusicPlayer.getInstance(HolderActivity.this).setPlay();

                }

            }else if( state==TelephonyManager.CALL_STATE_OFFHOOK){

                if (SLMusicPlayer.getInstance(HolderActivity.this).isPlaying()) {
                    SLMusicPlayer.getInstance(HolderActivity.this).setPause();

                }

            }

            super.onCallStateChanged(state, incomingNumber);
        }

    };



    /**
     * Handles local "sync_points" broadcasts and is registered only between onResume and onPause.
     * Nothing is shown unless "message" is present and show_alert is true. Points containing "-"
     * open the deducted dialog, other points open the added dialog, and no points at all gives a
     * plain dialog.
     */
    private BroadcastReceiver syncPointsReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String msg = intent.getStringExtra("message");
                if (msg != null) {
                    Log.i(TAG, "onReceive: "+"PUSHDATA "+intent.getStringExtra("message"));
                    if (intent.getBooleanExtra("show_alert", false)) {
                        String points = intent.getStringExtra("points");

                        if (points != null) {
	                        WalletCodesPointsDialog dialog;
	                        if (points.contains("-")) {
		                        dialog = new WalletCodesPointsDialog(points, msg, getString(R.string.btn_label_nice), null, WalletCodesPointsDialog.DIALOG_TYPE.PUSH_DEDUCED, true);
	                        } else {
		                        dialog = new WalletCodesPointsDialog(points, msg, ResourceUtil.getString(R.string.btn_lbl_wow), null, WalletCodesPointsDialog.DIALOG_TYPE.PUSH_ADDED, true);
	                        }
                            // The wallet dialog is shown through the framework fragment manager,
                            // not the support one used for sections.
                            dialog.show(getFragmentManager(), "push_dialog");
                        } else {
	                        Utility.showDialog(HolderActivity.this, getString(R.string.app_name), msg);
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles local "open_notifications_panel" broadcasts. A missing notif_type reads as 0 and
     * shows the confirm dialog. Any other type is ignored. Confirming opens the pushed section,
     * and skipping does nothing.
     */
    private BroadcastReceiver openNotificationsPanel = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int type = intent.getIntExtra("notif_type", 0);
                if(type == 0) {
	                Utility.showOKAndCancelDialogWithCallbackAndLabels(HolderActivity.this, intent.getStringExtra("message") , new IAlertCallbackDialog() {
		                @Override public void onOkClicked() {
			                openSectionFromPushPopup();
		                }

		                @Override public void onCancelClicked() {

		                }
	                }, getString(R.string.btn_label_take_me), getString(R.string.btn_label_skip_it));
                }
            }
        }
    };

	/**
	 * Building the menu is the only step. The first section fragment is added separately by
	 * callFistFragment.
	 */
	public void openHomeScreen() {
		initMenuLayout();
	}

	/**
	 * Reopens the database and builds the menu that layoutType selects. RIGHT_SLIDER has no
	 * builder, so it falls to the default branch: that branch only loads the "more" sections and
	 * picks the first one, without building any menu view.
	 */
	private void initMenuLayout() {
		tmpList = new ArrayList<HomeTabData>();
		bdPro = DBProvider.getDatabaseHandle();
		bdPro.open();

		switch (layoutType) {
	    case LEFT_SLIDER:
			initLeftSliderLayout();
			break;
	    case SINGLE_BOTTOM_SCROLL:
	    	initSingleRowSliderLayout();
	    	break;
	    case DEFAULT:
	    	initBottomSliderFixLayout();
	    	break;
	    case BOTTOM_SLIDER_EXPRESS:
	    	initBottomSliderExpressLayout();
	    	break;
	    case DOUBLE_BOTTOM_BAR:
	    	initBottomSliderTwoRowLayout();
	    	break;
	    case TOP_DOUBLE_BAR:
	    	initTopSliderTwoRowLayout();
	    	break;
	    case ALL_SCREEN:
	    	initMoreScreenFirstLayout();
	    	break;
	    default:
	    	tmpList = bdPro.getSectionsTableManager().getSectionsMore();
	    	firstSectionHomeTabData = tmpList.get(0);
	    	break;
		}

	}
	

	/**
	 * Shows the top-bar toggle that onClick uses to slide the menu, and hides the bottom bar. The
	 * menu is built into leftSlider only when the filtered list is non-empty. Preview and
	 * customized builds start on the second entry, and other builds on the first.
	 */
	private void initLeftSliderLayout() {
		navToggleTopBar.setVisibility(View.VISIBLE);
		navToggleTopBar.setOnClickListener(this);
		initUI();
		initMediaPlayer();
		bottomPlaceHolderView.setVisibility(View.GONE);
		tmpList = bdPro.getSectionsTableManager().getSectionsMore();
		removeVideosSectionIfItsBlackberryApp(tmpList);
		if (tmpList != null && tmpList.size() > 0) {
			removeLoginSectionIfLoginSectionIsNotVisible(tmpList);
			IconLayoutManger.getInstance().initMenu(HolderActivity.this,leftSlider, ViewType.LEFT_SLIDER, tmpList, bottomBar,leftSliderTheme);
			if(AppConstants.isPreviewApp || AppConstants.isCustomized || AppConstants.isPasswordlessPreviewApp){
				firstSectionHomeTabData = tmpList.get(1);
			}else{
				firstSectionHomeTabData = tmpList.get(0);
			}
			Utility.setTabbottomImage(tmpList);
		}
	}

	/**
	 * Puts the content area above the one-row pager. The pager height is width / 5 plus 20 dp, for
	 * example 1080 px gives 216 px plus 20 dp converted to pixels. The bar background is the
	 * bottom-bar color with "#" added.
	 */
	private void initSingleRowSliderLayout() {
		Display display = getWindowManager().getDefaultDisplay();
		initUI();
		initMediaPlayer();
		tmpList = bdPro.getSectionsTableManager().getMoretabSections();
		removeVideosSectionIfItsBlackberryApp(tmpList);
		removeLoginSectionIfLoginSectionIsNotVisible(tmpList);
		IconLayoutManger.getInstance().initMenu(ViewType.SINGLE_BOTTOM_SCROLL,	twoRowSliderPagerFragment);

		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		par.addRule(RelativeLayout.ABOVE,R.id.bottomTwoRowSliderRL);
		mainLayout.setLayoutParams(par);
		
		int height =display.getWidth() / 5;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AQUtility.dip2pixel(this,20) + height);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomTwoRowSliderRL.setLayoutParams(params);
		bottomTwoRowSliderRL.setVisibility(View.VISIBLE);
		bottomTwoRowSliderRL.setBackgroundColor(Color.parseColor("#"+bottomBar.getBackground_color()));
		
		RelativeLayout.LayoutParams paramsForParentRL = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsForParentRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout parentRL = (RelativeLayout) findViewById(R.id.parentRLTwoRow);
		parentRL.setLayoutParams(paramsForParentRL);

		firstSectionHomeTabData = tmpList.get(0);

		navToggleBottomBar = (ImageView) findViewById(R.id.drawer);
		// This layout has no drawer toggle, so it stays hidden.
		navToggleBottomBar.setVisibility(View.GONE);
	}

	/**
	 * Loads the docked icons into a horizontal list in the bottom placeholder, starts on the first
	 * entry, and selects icon position 0.
	 */
	private void initBottomSliderFixLayout() {
		initUI();
		initMediaPlayer();
		tmpList = bdPro.getSectionsTableManager().getDockedIconsInDefaultLayout();
		removeVideosSectionIfItsBlackberryApp(tmpList);
		removeLoginSectionIfLoginSectionIsNotVisible(tmpList);

		IconLayoutManger.getInstance().initMenu(this,bottomPlaceHolderView,
				ViewType.BOTTOM_SLIDER_HORIZONTAL_LIST_VIEW, tmpList, bottomBar, leftSliderTheme);

		firstSectionHomeTabData = tmpList.get(0);
		
		Utility.setTabbottomImage(tmpList);

		bottomPlaceHolderView.setVisibility(View.VISIBLE);
		IconLayoutManger.getInstance().setCurrentItemPosition(0);

	}

	/**
	 * The express layout builds no music player and passes no left-slider theme to the menu.
	 */
	private void initBottomSliderExpressLayout() {
		tmpList = bdPro.getSectionsTableManager().getMoretabSections();
		removeVideosSectionIfItsBlackberryApp(tmpList);
		removeLoginSectionIfLoginSectionIsNotVisible(tmpList);

		IconLayoutManger.getInstance().initMenu(this,bottomPlaceHolderView,
				ViewType.BOTTOM_SLIDER_HORIZONTAL_LIST_VIEW, tmpList, bottomBar, null);

		firstSectionHomeTabData = tmpList.get(0);
		
		Utility.setTabbottomImage(tmpList);

		bottomPlaceHolderView.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts the content above a two-row pager whose height is width / 2 plus 30 dp, for example
	 * 1080 px gives 540 px plus 30 dp. A 45 x 30 dp toggle centred at the bottom is wired to
	 * onClick, where R.id.drawer opens or collapses the pager.
	 */
	private void initBottomSliderTwoRowLayout() {
		Display display = getWindowManager().getDefaultDisplay();
		initUI();
		initMediaPlayer();
		tmpList = bdPro.getSectionsTableManager().getMoretabSections();
		removeVideosSectionIfItsBlackberryApp(tmpList);
		removeLoginSectionIfLoginSectionIsNotVisible(tmpList);

		IconLayoutManger.getInstance().initMenu(ViewType.DOUBLE_BOTTOM_BAR,twoRowSliderPagerFragment);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.ABOVE,R.id.bottomTwoRowSliderRL);
		mainLayout.setLayoutParams(p);

		int height =display.getWidth() / 2;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AQUtility.dip2pixel(this,30) + height);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomTwoRowSliderRL.setLayoutParams(params);
		bottomTwoRowSliderRL.setVisibility(View.VISIBLE);
		firstSectionHomeTabData = tmpList.get(0);
		
		RelativeLayout.LayoutParams paramsForDrawer = new RelativeLayout.LayoutParams(AQUtility.dip2pixel(this,45), AQUtility.dip2pixel(this,30));
		paramsForDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsForDrawer.addRule(RelativeLayout.CENTER_HORIZONTAL);
		navToggleBottomBar = (ImageView) findViewById(R.id.drawer);
		navToggleBottomBar.setLayoutParams(paramsForDrawer);
		navToggleBottomBar.setOnClickListener(this);

		RelativeLayout.LayoutParams paramsForParentRL = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsForParentRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout parentRL = (RelativeLayout) findViewById(R.id.parentRLTwoRow);
		parentRL.setLayoutParams(paramsForParentRL);
		
	}

	/**
	 * The top-bar toggle is tinted with the top-bar text color, and its clicks go to onClick under
	 * R.id.appDrawer. The pager sits below the action bar, with height width / 2 plus 70 dp in
	 * preview builds (room for the exit button) or plus 30 dp otherwise.
	 */
	private void initTopSliderTwoRowLayout() {
		Display display = getWindowManager().getDefaultDisplay();
		navToggleTopBar.setVisibility(View.VISIBLE);
		navToggleTopBar.setImageResource(R.drawable.app_drawer_two_row_slider);
		navToggleTopBar.setOnClickListener(this);

		navToggleTopBar.setColorFilter(Color.parseColor("#"+homeTopBarModel.getText_color()), android.graphics.PorterDuff.Mode.SRC_ATOP);
		initUI();
		initMediaPlayer();
		tmpList = bdPro.getSectionsTableManager().getMoretabSections();
		removeVideosSectionIfItsBlackberryApp(tmpList);
		removeLoginSectionIfLoginSectionIsNotVisible(tmpList);

		IconLayoutManger.getInstance().initMenu(ViewType.TOP_DOUBLE_BAR,twoRowSliderPagerFragment);

		int height = display.getWidth() / 2;
		RelativeLayout.LayoutParams params ;

		if (AppConstants.isPreviewApp  || AppConstants.isCustomized || AppConstants.isPasswordlessPreviewApp){
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,	AQUtility.dip2pixel(this, 70) + height);
		}else{
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AQUtility.dip2pixel(this, 30)	+ height);
		}

		params.setMargins(0, (int) getResources().getDimension(R.dimen.actionbar_height), 0,0);

		bottomTwoRowSliderRL.setLayoutParams(params);
		bottomTwoRowSliderRL.setVisibility(View.VISIBLE);
		params.addRule(RelativeLayout.ALIGN_TOP,R.id.mainLayout);

		// These sizes are raw pixels, not dp, and the toggle stays hidden in this layout.
		RelativeLayout.LayoutParams paramsDrawer = new RelativeLayout.LayoutParams(45, 30);
		paramsDrawer.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.mainLayout);
		paramsDrawer.addRule(RelativeLayout.CENTER_HORIZONTAL);

		navToggleBottomBar = (ImageView) findViewById(R.id.drawer);
		navToggleBottomBar.setLayoutParams(paramsDrawer);
		navToggleBottomBar.setVisibility(View.GONE);
		firstSectionHomeTabData = tmpList.get(0);
		// In preview and customized builds, an exit button styled with the bottom-bar colors is
		// shown above the pager content. Clicking it shows the exit warning.
		if (AppConstants.isPreviewApp || AppConstants.isCustomized || AppConstants.isPasswordlessPreviewApp) {
			Button appExitButton = (Button) findViewById(R.id.appExitButton);
			appExitButton.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.BELOW, R.id.appExitButton);
			RelativeLayout parent = (RelativeLayout) findViewById(R.id.parentRLTwoRow);
			parent.setLayoutParams(params1);

            appExitButton.setTextColor(Color.parseColor("#"+bottomBar.getIconcolor()));
            appExitButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(10,10, 10,10, Color.parseColor("#"+bottomBar.getBackground_color()),0,0));

			appExitButton.setOnClickListener(this);
		}
	}

	/**
	 * Uses every section including the "more" entries, and starts on the entry whose feature id is
	 * "1000". If several match, the last one wins. If none match, firstSectionHomeTabData keeps
	 * its earlier value.
	 */
	private void initMoreScreenFirstLayout() {
		initUI();
		initMediaPlayer();
		tmpList = bdPro.getSectionsTableManager().getSectionsWithMore();
		removeVideosSectionIfItsBlackberryApp(tmpList);
		removeLoginSectionIfLoginSectionIsNotVisible(tmpList);

		IconLayoutManger.getInstance().initMenu(ViewType.ALL_SCREEN, twoRowSliderPagerFragment);

		bottomPlaceHolderView.setVisibility(View.GONE);
		for (int i = 0; i < tmpList.size(); i++) {
			if (tmpList.get(i).getFeature_id().equalsIgnoreCase("1000")) {
				firstSectionHomeTabData = tmpList.get(i);
			}
		}

		Utility.setTabbottomImage(tmpList);
	}

	/**
	 * Created in onCreate. Anything that posts to it, such as onActivityResult or onBackPressed,
	 * relies on onCreate having run.
	 */
	public MainScreenHandler mHandler;
	/**
	 * Follows the big-data content download. STOP_PROGRESS dismisses the progress UI. While the
	 * API is still running, the dialog is shown. After it ends, the slider is closed and progress
	 * dismissed, and if the version changed the settings are refreshed and the activity recreates
	 * itself.
	 */
	public Handler mHandlerBigDataAPIObserver = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.getData().getBoolean("STOP_PROGRESS") && topbarLayout != null) {
				topbarLayout.dissmissProgress();
				// The dialog is dismissed only while the activity is resumed, which avoids
				// fragment transactions after state was saved.
				if (contentUpdatingDialog != null && MyGalneVelApplication.doUseProgressDialog(contentUpdatingDialog) && contentUpdatingDialog.isVisible() && getActivityState() == SnapActivityState.RESUMED) {
					contentUpdatingDialog.dismissAllowingStateLoss();
				}
			} else {
				if (AppConstants.iBigDataAPIObserver != null && AppConstants.iBigDataAPIObserver.isBigDataAPiRunning()) {
					// The dialog is added only when the activity is resumed, not finishing, and
					// the dialog is not already visible, so repeated progress messages do not
					// stack copies.
					if (MyGalneVelApplication.doUseProgressDialog(contentUpdatingDialog) && !isFinishing() && getActivityState() == SnapActivityState.RESUMED && !contentUpdatingDialog.isVisible()) {
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						ft.add(contentUpdatingDialog, "loader");
						ft.commitAllowingStateLoss();
					}
				} else {
					if (AppConstants.LAYOUT_TYPE == ViewType.LEFT_SLIDER && isLeftMenuOut) {
						closeSlider();
					}

					if (topbarLayout != null) {
						topbarLayout.dissmissProgress();
						if (MyGalneVelApplication.doUseProgressDialog(contentUpdatingDialog) && getActivityState() == SnapActivityState.RESUMED && contentUpdatingDialog.isVisible() && contentUpdatingDialog != null) {
							contentUpdatingDialog.dismissAllowingStateLoss();
						}
						if (sContext != null && !((HolderActivity)sContext).isFinishing()) {
							if (AppConstants.isVersionChange) {
								// The version-change flag is cleared first, so later messages do
								// not recreate the activity again. The selected catalog ids are
								// reset because the catalog content may have changed.
								AppConstants.isVersionChange = false;
								AppConstants.sSelectedCatalogTabID = "";
								AppConstants.sSelectedCatalogID = "";
								if(ingredientDataModel == null){
									ingredientDataModel = getIngredientsDataModel();
								}

								if (mobAppSettingDataModel == null) {
									mobAppSettingDataModel = JSONParsingData.getInstance().getMobappAppSettingDataModel(HolderActivity.this);
								}
								AppConstants.sIsAutoScrollHomeImages = mobAppSettingDataModel.isAutoScrollHomeImage();
								AppConstants.sIsFacebookCheckin = mobAppSettingDataModel.isFacebookCheckin();
								AppConstants.facebook_link = mobAppSettingDataModel.getFacebook_page();
								mIsNewContentReceived = true;

								if (IconLayoutManger.getInstance().isInit()) {
									IconLayoutManger.getInstance().setCurrentItemPosition(0);
								}
								// Recording this time makes checkPlaystoreReleaseVersion skip its
								// store check if it runs within 10 seconds of the recreation.
								MyGalneVelApplication.timeOfLastUpdateCheck = System.currentTimeMillis();
								// finish plus startActivity with the same intent recreates the
								// activity, which reloads the menu and styles from the new
								// content.
								finish();
								startActivity(getIntent());
								closeSlider();
							}
						}
					}
				}
			}

			// Returning false lets Handler's own handleMessage run as well.
			return false;
		}
	});

	/**
	 * Handles QR results delivered as messages, with what equal to QR_CODE_SCANNER and a "result"
	 * string. It sends the same lookup request as the QR branch of onActivityResult.
	 */
	public Handler handlerForQRCode = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == AppConstants.QR_CODE_SCANNER) {
				String result = msg.getData().getString("result");
				if (result != null) {
					// Must be set before posting, because SetPostData chooses its QR parser from
					// it.
					REQUEST_TYPE = 1;
					ExtraRequestData extraRequestData = new ExtraRequestData()
							.addParam("mobapp_id", AppConstants.getAppId())
							.addParam("qr_code", result);

					String url = "https://api.backend.example/qr_codes/get_qr_data.json";
					sfCallback callback = new sfCallback() {
						@Override
						public void onSuccess(Object data) {
							SetPostData(data.toString());
						}

						@Override
						public void onFailure(Object data) {

						}
					};
					MyGalneVelApplication.doPOST(HolderActivity.this, url, callback, extraRequestData);
				}
			}
			return false;
		}
	});



	/**
	 * Compares the new back-stack count with the last one. Growth pushes the pending model and
	 * applies it. A drop pops one model and applies the new top, for example 2 to 1 pops B and
	 * reapplies A. A drop of several entries in one change pops only one model, and the delayed
	 * runnable below trims the stack when the count reaches 0.
	 */
	@Override
	public void onBackStackChanged() {
		
			int count = getSupportFragmentManager().getBackStackEntryCount();
		
			if (count > previousNumberOfFragmentCount ){
				mNavigationControlModelStack.push(mCurrentNavigationControlModel);
				applyNavigationControlModel(mCurrentNavigationControlModel);
			}else if (count < previousNumberOfFragmentCount ){

				if (!mNavigationControlModelStack.isEmpty()) {
					mNavigationControlModelStack.pop();
				}
				if (!mNavigationControlModelStack.isEmpty()) {
					applyNavigationControlModel(mNavigationControlModelStack.peek());
				}

			}
		previousNumberOfFragmentCount=count;
		System.out.println("previousNumberOfFragmentCount :"+previousNumberOfFragmentCount);
		// Debounced. Only the first change in a burst schedules the 100 ms refresh and the 500 ms
		// keyboard hide.
		if (!isHandlerActive) {
			isHandlerActive = true;

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					// With an empty back stack, every model but the root is popped. The root is
					// reapplied, icon 0 is selected, and the login button follows whether any
					// login type is enabled.
					if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
						while (mNavigationControlModelStack.size() > 1) {
							mNavigationControlModelStack.pop();
						}
						CatalogController.setDefaultChildName("");
						applyNavigationControlModel(mNavigationControlModelStack.peek());
						if (IconLayoutManger.getInstance().isInit()) {
							IconLayoutManger.getInstance().setCurrentItemPosition(0);
						}
						if (mobAppSettingDataModel.isGalnevelLogin() || mobAppSettingDataModel.isSocialLogin()) {
							Log.i(TAG, "run: showLB if");
							topbarLayout.showLoginButton();
						}else{
							topbarLayout.hideLoginButton();
							Log.i(TAG, "run: hideLB if");
						}
					} else if (getTopFragment(getSupportFragmentManager()) instanceof HomeFragment || (getTopFragment(getSupportFragmentManager()) instanceof FanwallMainFragment &&(mobAppSettingDataModel.isGalnevelLogin() || mobAppSettingDataModel.isSocialLogin()))) {
						Log.i(TAG, "run: showLB else");
						topbarLayout.showLoginButton();
					} else {
						Log.i(TAG, "run: hideLB else");
						topbarLayout.hideLoginButton();
					}
					isHandlerActive = false;
				}
			}, 100);

			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					Utility.hideKeyBoard(HolderActivity.this);
				}
			}, 500);

		}
	}
	/**
	 * Looks the section up by feature id turned into a string. The placeholder HomeTabData is
	 * discarded, so the result is whatever the table returns. handleQRCodeResult handles a null
	 * result.
	 */
	public HomeTabData getHomeTabData(int featureID) {

		HomeTabData btn = new HomeTabData();

		DBProvider bdPro = DBProvider.getDatabaseHandle();
		bdPro.open();

		btn = bdPro.getSectionsTableManager().getSection(featureID + "");

		return btn;
	}
	/**
	 * Same lookup, keyed by app tab id.
	 */
	public HomeTabData getHomeTabData(String appTabId) {

		HomeTabData btn = new HomeTabData();

		DBProvider bdPro = DBProvider.getDatabaseHandle();
		bdPro.open();

		btn = bdPro.getSectionsTableManager().getSectionByAppTabId(appTabId + "");

		return btn;
	}

	/**
	 * TOP_DOUBLE_BAR collapses the pager to height 0 at mainLayout's top. DOUBLE_BOTTOM_BAR keeps
	 * a 30 dp strip at the bottom, so the drawer toggle stays reachable. Other layouts are left
	 * unchanged.
	 */
	private void closeTwoRowSlider() {
		if (layoutType == ViewType.TOP_DOUBLE_BAR) {
			RelativeLayout parentRL = (RelativeLayout) findViewById(R.id.parentRLTwoRow);
			parentRL.setVisibility(View.GONE);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 0);
			p.addRule(RelativeLayout.ALIGN_TOP, R.id.mainLayout);
			bottomTwoRowSliderRL.setLayoutParams(p);
		} else if (layoutType == ViewType.DOUBLE_BOTTOM_BAR) {
			RelativeLayout parentRL = (RelativeLayout) findViewById(R.id.parentRLTwoRow);
			parentRL.setVisibility(View.GONE);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, AQUtility.dip2pixel(this, 30));
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomTwoRowSliderRL.setLayoutParams(p);
		}

	}

	/**
	 * Unlike closeTwoRowSlider, this uses height 0, so the toggle strip disappears too.
	 */
	public void hideBottomTwoRowSlider() {
		if (layoutType == ViewType.DOUBLE_BOTTOM_BAR) {
			RelativeLayout parentRL = (RelativeLayout) findViewById(R.id.parentRLTwoRow);
			parentRL.setVisibility(View.GONE);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, AQUtility.dip2pixel(this, 0));
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomTwoRowSliderRL.setLayoutParams(p);
		}
	}

	/**
	 * Reopens the bottom pager with the same height as initBottomSliderTwoRowLayout, width / 2
	 * plus 30 dp, at full display width and on a dark gray background.
	 */
	public void openBottomTwoRowSlider() {
		if (layoutType == ViewType.DOUBLE_BOTTOM_BAR) {
			RelativeLayout parentRL = (RelativeLayout) findViewById(R.id.parentRLTwoRow);
			parentRL.setVisibility(View.VISIBLE);

			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getWidth() / 2;
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					width, AQUtility.dip2pixel(this, 30) + height);
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomTwoRowSliderRL.setBackgroundColor(getResources().getColor(R.color.dark_gray_bg));
			bottomTwoRowSliderRL.setLayoutParams(p);
		}
	}

	/**
	 * Creates the fragment by reflection from PROPERTY_FRAGMENT_NAME, so the class needs a public
	 * no-argument constructor. The whole bundle becomes its arguments. A missing name does
	 * nothing, and any exception is printed and nothing opens.
	 */
	private void openSectionChildFragment(FragmentActivity activity,
			Bundle bundle) {

        closeTwoRowSlider();

		mIsSectionChildFragmentOpen = true;
		try {
			if (bundle != null) {
				String fragmentName = bundle
						.getString("PROPERTY_FRAGMENT_NAME");
				if (fragmentName != null) {

					int animStyle = 0;

					// A missing animation_type reads as -1 and becomes 0 before being passed to
					// Utility.setTransactionAnimation.
					if (bundle.getInt(
							"animation_type", -1) != -1) {
						animStyle = bundle
								.getInt("animation_type");
					}

					FragmentManager fragmentManager = activity
							.getSupportFragmentManager();
					Class<?> fragmentClass = Class.forName(fragmentName);
					Fragment fragment = (Fragment) fragmentClass.newInstance();
					fragment.setArguments(bundle);

					android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					Utility.setTransactionAnimation(animStyle,fragmentTransaction);

					// DOADD stacks the new fragment over the current one. Otherwise the current
					// one in rootFrameLayout is replaced.
					if (bundle.getBoolean(
							"DOADD", false)) {
						fragmentTransaction.add(R.id.rootFrameLayout, fragment,
								fragmentName);
					} else {
						fragmentTransaction.replace(R.id.rootFrameLayout,
								fragment, fragmentName);
					}

					// With ADD_TO_BACK_STACK false, the current top entry is popped before this
					// commit. The new screen then takes its place, and the depth stays the same.
					if (!bundle.getBoolean(
							"ADD_TO_BACK_STACK",
							true)) {

						fragmentManager.popBackStack();
					}
					// isActivitiesSection is a one-shot flag. It makes the back-stack entry
					// unnamed and is cleared here.
					if (Utility.isActivitiesSection == false){
						fragmentTransaction.addToBackStack(fragmentName);
					}else {
						fragmentTransaction.addToBackStack(null);
						Utility.isActivitiesSection =false;
					}
					fragmentTransaction.commitAllowingStateLoss();

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A section with feature id "3" opens only in the ALL_SCREEN layout, or when the first section
	 * is not also "3". Otherwise only the slider closes. Features "1004" and "1003" keep the
	 * previous navigation model and do not build a new one.
	 */
	public void openSectionFragment(FragmentActivity activity, HomeTabData homeBtn) {

		if (layoutType == ViewType.ALL_SCREEN || !homeBtn.getFeature_id().equalsIgnoreCase("3") || (homeBtn.getFeature_id().equalsIgnoreCase("3") && !firstSectionHomeTabData.getFeature_id().equalsIgnoreCase("3"))) {
			Fragment fragment = RootActionController.getSectionFragment(this,	homeBtn);
			if (!homeBtn.getFeature_id().equalsIgnoreCase("1004") &&
					!homeBtn.getFeature_id().equalsIgnoreCase("1003")) {
				mCurrentNavigationControlModel = new NavigationControlModel()
						.setShowBackButton(homeBtn.isShowBackButton())
						.setShowMenu(homeBtn.isShowMenu())
						.setTopBarMessage(homeBtn.getTab_custom_name()).setUseThis(true);
			}
			// The catalog main screen hides the top bar through the model that onBackStackChanged
			// applies.
			if (fragment instanceof CatalogMainScreenFragment) {
				mCurrentNavigationControlModel.setShowTopBar(false);

			}
			if (fragment != null) {
				FragmentManager fragmentManager = activity.getSupportFragmentManager();
				android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// The four resources are the enter, exit, pop-enter and pop-exit slides for this
				// replace.
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right_animation, R.anim.slide_out_left);
				fragmentTransaction.replace(R.id.rootFrameLayout, fragment,
						homeBtn.getFeature_id());
				if (Utility.isActivitiesSection == false){
					fragmentTransaction.addToBackStack(homeBtn.getFeature_id());
				}else {
					fragmentTransaction.addToBackStack(null);
					Utility.isActivitiesSection =false;
				}
				fragmentTransaction.commitAllowingStateLoss();


                // Each opened section is reported to analytics under its custom tab name.
                SegmentAnalytics segmentAnalytics = SegmentAnalytics.getInstance(getApplicationContext());
                segmentAnalytics.sendCurrentScreen(homeBtn.getTab_custom_name(),null);
			}
		}
		// Runs whether or not a fragment opened, so tapping a menu entry always closes the slider.
		closeSlider();
	}


	/**
	 * Every startActivityForResult call passes through here, including openQRScanner. While a
	 * login-only section is pending and skip is disabled, the flag is cleared and the whole back
	 * stack is popped before launching.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (mIsLoginBasedSectionAndUserIsNotLoggedIn && !mobAppSettingDataModel.isSkipAndContinueEnabled()) {
			mIsLoginBasedSectionAndUserIsNotLoggedIn = false;
			while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStackImmediate();
			}
		}
		super.startActivityForResult(intent, requestCode);

	}

	public void showRateAppDialog() {
		final Dialog dialog = new Dialog(this);
		View view = View.inflate(this, R.layout.rate_app_dialog_layout, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Button btn_remind_me_later = (Button) view
				.findViewById(R.id.btn_remind_me_later);
		Button btn_rate_it = (Button) view.findViewById(R.id.btn_rate_it);
		Button btn_no_thganks = (Button) view.findViewById(R.id.btn_no_thganks);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};

		btn_no_thganks.setOnClickListener(listener);
		btn_remind_me_later.setOnClickListener(listener);
		btn_rate_it.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String appPackageName = getPackageName();// package name of the app
				try {
					dialog.dismiss();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					dialog.dismiss();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});

		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Shares the text message + description + bottom message, with the title used only as the
	 * subject. The link is the store URL for this package unless one_link is set in settings, in
	 * which case that replaces it.
	 */
	public void shareApp() {
		if (ingredientDataModel == null)
			return;
		final String appPackageName = getPackageName();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String app_name = getResources().getString(R.string.app_name);

		String topMessage =  getResources().getString(R.string.txt_i_downloaded_app,app_name);
		String title = ingredientDataModel.getTitle() + "\n\n";
		String description = ingredientDataModel.getDescription() + "\n\n";
		String link = "https://play.google.com/store/apps/details?id="+ appPackageName;
		if(!TextUtils.isEmpty(mobAppSettingDataModel.getOne_link())){
			link = mobAppSettingDataModel.getOne_link();
		}
		String bottomMsg = getResources().getString(R.string.txt_share_bottom_msg, app_name,link);

		String finalMessage = topMessage + description + bottomMsg;
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, finalMessage);
		startActivity(Intent.createChooser(intent, "Share with"));
	}

	/**
	 * LEFT_SLIDER closes by clicking its own toggle, so the same animation path in onClick runs,
	 * and only when the menu is out. Every other layout collapses the two-row pager.
	 */
	public void closeSlider() {
		if (layoutType == ViewType.LEFT_SLIDER) {
			if (isLeftMenuOut) {
				navToggleTopBar.performClick();
			}
			
		} else {
			closeTwoRowSlider();
		}
	}

	/**
	 * An empty tab id is ignored. Otherwise the image fills the root frame.
	 */
	public void setSectionBackgroundImage(String tabID){
		if(!TextUtils.isEmpty(tabID)){
			setSectionBGImage(tabID,null);
		}
	}
	/**
	 * Here we are checking if URL for particular section is valid or not. If yes
	 * Load the image in parent view. else if parent view is sent as null, load a default on.
	 *
	 * @param tabID Section whose background Image we have to set
	 * @param view  Parent view for the section background ImageView.
	 */
	public void setSectionBGImage(String tabID, ImageView view) {
		// Both an empty URL and the literal string "null" count as no image. A cached bitmap is
		// used first. Otherwise the image is downloaded at the view's current width, which is 0
		// before layout. Any exception falls back to the default background color.
		String url = "";
		FrameLayout placeHolder = (FrameLayout) findViewById(R.id.rootFrameLayout);

		try {

			bdPro.open();
			url = bdPro.getSectionsTableManager().getbackgroundImage(tabID);
			AQuery aq = new AQuery(this);
			if (!TextUtils.isEmpty(url) && !url.equals("null")) {
				Bitmap bitmap = aq.getCachedImage(url);
				if (view == null) {
					View rootView = LayoutInflater.from(this).inflate(R.layout.background_image, null);
					ImageView placeimage = (ImageView) rootView.findViewById(R.id.backimage);
					if (bitmap != null) {                                                     //load from cache
						aq.id(placeimage).image(bitmap, Float.MAX_VALUE);
					}else {
						int reqWidth=aq.id(placeimage).getImageView().getWidth();
						((AQuery)aq.id(placeimage)).image(url, false, true,reqWidth, -1, null,0,Float.MAX_VALUE);
					}

					// With no target view, every child of rootFrameLayout is replaced by the
					// inflated background image.
					placeHolder.removeAllViews();
					placeHolder.addView(rootView);
				} else {

					if (bitmap != null) {                                                     //load from cache
						aq.id(view).image(bitmap, Float.MAX_VALUE);
					}else {
						int reqWidth=aq.id(view).getImageView().getWidth();
						((AQuery)aq.id(view)).image(url, false, true,reqWidth, -1, null,0,Float.MAX_VALUE);
					}
				}
			} else {
				if (view == null) {
					placeHolder.removeAllViews();
					placeHolder.setBackground(null);
					placeHolder.setBackgroundResource(R.color.col_def_bg);
				} else {
					view.setBackgroundColor(getResources().getColor(R.color.col_def_bg));
				}
			}

		} catch (Exception ex) {
			if (view == null) {
				placeHolder.removeAllViews();
				placeHolder.setBackground(null);
				placeHolder.setBackgroundResource(R.color.col_def_bg);
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.col_def_bg));
			}
		}

	}

    /**
     * Model for the screen about to be shown. onBackStackChanged pushes it when the back stack
     * grows, so anything that opens a screen sets it before committing.
     */
    private NavigationControlModel mCurrentNavigationControlModel = new NavigationControlModel();

    /**
     * Mirrors the fragment back stack. Its bottom entry is the root model from callFistFragment.
     * onSaveInstanceState saves it and onCreate rebuilds it.
     */
    private Stack<NavigationControlModel> mNavigationControlModelStack = new Stack<NavigationControlModel>();
    /**
     * Back-stack count as of the previous onBackStackChanged call. The next call compares against
     * it.
     */
    private int previousNumberOfFragmentCount=0 ;

    /**
     * Lets screens outside this class set the model for the transaction they are about to commit.
     */
    public void setCurrentNavigationControlModel(NavigationControlModel mCurrentNavigationControlModel) {
		this.mCurrentNavigationControlModel = mCurrentNavigationControlModel;
	}

	/**
	 * A top fragment extending BaseFragment that overrides back handles the press itself.
	 * Otherwise the top entry pops immediately. With an empty stack, an open left menu closes, or
	 * else icon 0 is selected and the exit warning shows. The curtain shown during the pop is
	 * hidden 100 ms later.
	 */
	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Log.i(TAG, "applyNavigationControlModel: stacksize "+fragmentManager.getBackStackEntryCount());

		if (fragmentManager.getBackStackEntryCount() > 0) {
			showMagicCurtain("");
			Fragment fragment = getTopFragment(fragmentManager);
			if (fragment != null && fragment instanceof BaseFragment && ((BaseFragment) fragment).isOverrideBackutton()) {
				((BaseFragment) fragment).onBackpressed();
            } else {
                try {
                    fragmentManager.popBackStackImmediate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		} else {
			if (AppConstants.LAYOUT_TYPE == ViewType.LEFT_SLIDER && isLeftMenuOut) {
				closeSlider();
			} else {
				if (IconLayoutManger.getInstance().isInit()) {
					IconLayoutManger.getInstance().setCurrentItemPosition(0);
				}
				if (fragmentManager.getBackStackEntryCount() != 0) {
					applyNavigationControlModel(mNavigationControlModelStack.peek());
				}
				appExitWarning();
			}
		}
		mHandler.postDelayed(new Runnable() {
			@Override public void run() {
				hideMagicCurtain();
			}
		}, 100);
	}

    /**
     * On OK, a build with a non-empty app_Id resource closes every activity in the task. Other
     * builds close the Facebook session, log out and finish only this activity. Cancel dismisses
     * and shows the menu again.
     */
    private void appExitWarning() {

        new AlertDialog.Builder(this)
                .setTitle(R.string.warning)
				.setMessage(getString(R.string.exit_warning) + " " + AppConstants.APP_NAME + "?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
						if (!getString(R.string.app_Id).isEmpty()) {
							finishAffinity();
						} else {
							Session session = Session.getActiveSession();
							if (session != null && session.isOpened()) {
								session.closeAndClearTokenInformation();
							}
							SocialManager.getInstance().logout(HolderActivity.this);
							finish();
						}
						dialog.dismiss();
                    }
                })

                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showMenu();
                            }
                        }).show();
	}

	/**
	 * Flipped in onAnimationEnd, not when the slide starts, so it stays at its old value for the
	 * 200 ms animation.
	 */
	public boolean isLeftMenuOut = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftSliderSupport:
			closeSlider();
			break;
        case R.id.appExitButton:
            appExitWarning();
            break;
		case R.id.drawer:
			// The two-row pager counts as closed when its inner parent view is GONE.
			RelativeLayout parentRL = (RelativeLayout) findViewById(R.id.parentRLTwoRow);
			if (parentRL.getVisibility() == View.GONE) {
				openBottomTwoRowSlider();
			} else {
				closeTwoRowSlider();
			}
			break;

		case R.id.appDrawer:
			// A showing popup takes priority: the tap only dismisses it and drops the reference.
			if (popupWindow != null && popupWindow.isShowing()) {
	           popupWindow.dismiss();
	           popupWindow = null;
	       } else {

				if (layoutType == ViewType.LEFT_SLIDER) {

					// how far the main screen slides to reveal the left menu
					int w = mainLayout.getMeasuredWidth();
					// Slide distance is 86% of mainLayout's measured width, for example w = 1080
					// gives left = 928. Opening animates 0 to 928 and then lays out at (928, 0,
					// 2008, h). Closing relies on mainLayout already sitting at 928: a zero
					// translation is followed by layoutApp back to (0, 0, w, h).
					int h = mainLayout.getMeasuredHeight();
					int left = (int) (w * 0.86);

					Animation anim;
					if (!this.isLeftMenuOut) {
						anim = new TranslateAnimation(0, left, 0, 0);
						leftSlider.setVisibility(View.VISIBLE);
						animParams.init(left,0,left+w,h);
					} else {
						anim = new TranslateAnimation(0, 0, 0, 0);
						animParams.init(0,0,w,h);
					}
					anim.setDuration(200);

					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							System.out.println("onAnimationStart");
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							System.out.println("onAnimationRepeat");
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							System.out.println("onAnimationEnd");
							// While the menu is out, leftSliderSupport is visible and catches
							// taps, which close the menu through onClick.
							isLeftMenuOut = !isLeftMenuOut;

							if (!isLeftMenuOut) {
								leftSlider.setVisibility(View.GONE);
								findViewById(R.id.leftSliderSupport).setVisibility(View.GONE);
							} else {
								findViewById(R.id.leftSliderSupport).setVisibility(View.VISIBLE);
							}

							layoutApp();
						}
					});
					// fillAfter holds the translated position until layoutApp moves the real
					// layout and clears the animation.
					anim.setFillAfter(true);
					mainLayout.startAnimation(anim);
				} else if (layoutType == ViewType.TOP_DOUBLE_BAR) {
					RelativeLayout parentRL1 = (RelativeLayout) findViewById(R.id.parentRLTwoRow);
					if (parentRL1.getVisibility() == View.GONE) {
						parentRL1.setVisibility(View.VISIBLE);
						Display display = getWindowManager().getDefaultDisplay();
						int height = display.getWidth() / 2;
						RelativeLayout.LayoutParams p;
						if (AppConstants.isPreviewApp || AppConstants.isCustomized || AppConstants.isPasswordlessPreviewApp) {
                            p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AQUtility.dip2pixel(this, 70) + height);
						} else {
							p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, +AQUtility.dip2pixel(this, 40) + height);
						}
						p.addRule(RelativeLayout.ALIGN_TOP, R.id.mainLayout);
						p.setMargins(0, (int) getResources().getDimension(R.dimen.actionbar_height), 0, 0);
						bottomTwoRowSliderRL.setLayoutParams(p);
					} else {
						parentRL1.setVisibility(View.GONE);
						RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
						p.addRule(RelativeLayout.ALIGN_TOP, R.id.mainLayout);
						bottomTwoRowSliderRL.setLayoutParams(p);
					}

				}
			}
			break;
		case R.id.appDrawerRight:
			if (rightSlider.getVisibility() == View.VISIBLE) {
				hideRightSliderBar();
			} else {
				showRightSliderBar();
			}
			break;
		}
	}

	
	/**
	 * Pushes arriving while paused no longer reach this screen's receivers. One second later, the
	 * running-activity count decides whether the app counts as backgrounded. With app_Id set, more
	 * than 2 means still in use, for example 3. Without app_Id the threshold is more than 4.
	 */
	@Override
	protected void onPause() {
		// the counterpart of onResume: pushes now go to the notification bar, not to this screen
		isActive = false;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncPointsReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(openNotificationsPanel);
		UserLocationManager.getInstance().removeLocationListener();
		getSupportFragmentManager().removeOnBackStackChangedListener(this);
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				Log.i(TAG, "UNIQUE: Activity Running count"+ MyGalneVelApplication.getInstance().getRunningActivityCount());
				if ((!TextUtils.isEmpty(ResourceUtil.getString(R.string.app_Id)) && MyGalneVelApplication.getInstance().getRunningActivityCount() > 2) || (TextUtils.isEmpty(ResourceUtil.getString(R.string.app_Id)) && MyGalneVelApplication.getInstance().getRunningActivityCount() >4)) {
					MyGalneVelApplication.getInstance().setAppIsInBackground(false);
					Log.e("CBU", "count2 :"+MyGalneVelApplication.getInstance().getRunningActivityCount());
				} else {
					Log.e("CBU", "count :"+MyGalneVelApplication.getInstance().getRunningActivityCount());
					MyGalneVelApplication.getInstance().setAppIsInBackground(true);
				}
			}
		}, 1000);
		super.onPause();
	}

	/**
	 * Closes the shared database, resets the logo flag and the version-change flag, clears the
	 * static JSON map, stops the music and stops call-state listening. The map and music steps
	 * share one catch, so if clearing the map fails the player is not stopped.
	 */
	@Override
	protected void onDestroy() {
		DBProvider.getDatabaseHandle().closeDB();
		AppConstants.IS_DO_NOT_SHOW_GALNEVEL_LOGO = false;
		try{
			if(JSONParsingData.sHashMap != null){
				JSONParsingData.sHashMap.clear();
				JSONParsingData.sHashMap = null;
			}
			SLMusicPlayer player = SLMusicPlayer.getInstance(this);
			player.setStop();
		}catch(Exception ex){
			ex.printStackTrace();
		}
        if(telephonyManager!=null)
            telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
        AppConstants.isVersionChange = false;
		super.onDestroy();
	}

	/**
	 * Moves mainLayout to the rectangle stored in animParams and clears the fillAfter animation,
	 * so the translation is not applied on top of the new position. While the menu is out, every
	 * descendant except appDrawer is disabled.
	 */
	public void layoutApp() {
		Log.i("LEFT_SLIDER","layout ["+animParams.left+","+animParams.top+","+animParams.right+","+animParams.bottom+"]");
		mainLayout.layout(animParams.left,animParams.top,animParams.right,animParams.bottom);
        mainLayout.clearAnimation();
		if(isLeftMenuOut){
			enableDisableViewGroup((ViewGroup) mainLayout, false);
		}else{
			enableDisableViewGroup((ViewGroup) mainLayout, true);
		}
    }

	/**
	 * Walks the whole tree depth first. A view with id appDrawer keeps its enabled state, but its
	 * own children are still visited if it is a group.
	 */
	public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = viewGroup.getChildAt(i);
			if(view.getId()!= R.id.appDrawer){
				view.setEnabled(enabled);
			}
			if (view instanceof ViewGroup) {
				enableDisableViewGroup((ViewGroup) view, enabled);
			}
		}
	}
	
	/**
	 * Receivers are registered before super.onResume. isFirstLaunch skips the background content
	 * check on the first resume and right after a store-version check. A stored status of 9 shows
	 * the disable message in a non-cancelable dialog that closes the app.
	 */
	@Override
	protected void onResume() {

		LocalBroadcastManager.getInstance(this).registerReceiver(syncPointsReceiver, new IntentFilter("sync_points"));
		LocalBroadcastManager.getInstance(this).registerReceiver(openNotificationsPanel, new IntentFilter("open_notifications_panel"));
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		isActive = true;
		super.onResume();
		Log.i(TAG, "UNIQUE: isAppRestoredFromBackground"+ MyGalneVelApplication.getInstance().isAppRestoredFromBackground());
		if(!isFirstLaunch && MyGalneVelApplication.getInstance().isAppRestoredFromBackground() && Utility.enableContentupdate) {
				checkBackgroundUpdate();
		}
		isFirstLaunch = false;
		SharedPreferences prefs = getSharedPreferences(AppConstants.APP_PREFS, 0);
		int status = 0 ;
		// An empty or missing status leaves status at 0.
		if(!prefs.getString("status", "").equals("")){
			status = Integer.parseInt(prefs.getString("status", "0"));
		}
		if(status == 9){

			final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(mobAppSettingDataModel.getDisable_message()).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialogInterface, int which) {
					finish();
					dialogInterface.dismiss();
					finishAffinity();
				}
			}).setCancelable(false).create();
			dialog.show();
		}

        // Reapplies the top model because the top-bar state may have changed while this activity
        // was paused. A stack holding only the root entry also selects icon 0.
        if (mNavigationControlModelStack.size()>0) {
            applyNavigationControlModel(mNavigationControlModelStack.peek());
        }
        if ((mNavigationControlModelStack.size() == 1) && (IconLayoutManger.getInstance().isInit())) {
            IconLayoutManger.getInstance().setCurrentItemPosition(0);
        }

		// && binds tighter than ||, so HomeFragment always shows the login button and
		// FanwallMainFragment shows it only when a login type is enabled, matching
		// onBackStackChanged.
		if (getTopFragment(getSupportFragmentManager()) instanceof HomeFragment || getTopFragment(getSupportFragmentManager()) instanceof FanwallMainFragment  && (mobAppSettingDataModel.isGalnevelLogin() || mobAppSettingDataModel.isSocialLogin())) {
			Log.i(TAG, "run: res showLB if");
			topbarLayout.showLoginButton();
		}else{
			topbarLayout.hideLoginButton();
            Log.i(TAG, "run: res hideLB if");
		}

        // The snapshot is taken before the check so the granted callback can tell a fresh grant
        // from permissions that were already held.
        updatePermissionStatusBeforeResumingTheApp();
        if(!alreadyTriedForPermissionsWithoutGrant) {
            alreadyTriedForPermissionsWithoutGrant = true;
            HolderActivityPermissionsDispatcher.hideMagicCurtainAndRestartTheAppWithCheck(this);
        }
	}

	/**
	 * Hides the menu control that belongs to the layout: the top toggle, the pager container, or
	 * the bottom placeholder for every other layout. It always closes the slider too.
	 */
	public void hideMenu() {
		switch (layoutType) {
		case LEFT_SLIDER:
		case TOP_DOUBLE_BAR:
			navToggleTopBar.setVisibility(View.GONE);
			break;
		case SINGLE_BOTTOM_SCROLL:
		case DOUBLE_BOTTOM_BAR:
			bottomTwoRowSliderRL.setVisibility(View.GONE);
			break;
		default:
			bottomPlaceHolderView.setVisibility(View.GONE);
			break;
		}
		closeSlider();
	}

	/**
	 * Mirror of hideMenu that makes the same per-layout view visible again, then closes the
	 * slider.
	 */
	private void showMenu() {
		switch (layoutType) {
		case LEFT_SLIDER:
		case TOP_DOUBLE_BAR:
			navToggleTopBar.setVisibility(View.VISIBLE);
			break;
		case SINGLE_BOTTOM_SCROLL:
		case DOUBLE_BOTTOM_BAR:
			bottomTwoRowSliderRL.setVisibility(View.VISIBLE);
			break;
		default:
			bottomPlaceHolderView.setVisibility(View.VISIBLE);
			break;
		}
		closeSlider();
	}

    /**
     * Applied only when the model's useThis flag is set, and each part only when its check flag is
     * set. That lets a model leave the back button, menu, title or top bar unchanged. A title of
     * "home", in any case, is never written to the bar.
     */
    private void applyNavigationControlModel(NavigationControlModel controlModel){
        if (controlModel.doUseThis()) {
            if (controlModel.isCheckShowBackButton()) {
                if (controlModel.isShowBackButton()) {
                    topbarLayout.showBackButton();
                }else{
                    topbarLayout.hideBackButton();
                }
            }
          // Preview builds with DEFAULT, SINGLE_BOTTOM_SCROLL or DOUBLE_BOTTOM_BAR always show the
          // back button, whatever the model says.
          if((layoutType == ViewType.DEFAULT|| layoutType == ViewType.SINGLE_BOTTOM_SCROLL || layoutType == ViewType.DOUBLE_BOTTOM_BAR) && (AppConstants.isPreviewApp || AppConstants.isPasswordlessPreviewApp)) {
                topbarLayout.showBackButton();
           }


            if (controlModel.isCheckShowMenu()) {
                if (controlModel.isShowMenu()) {
                    showMenu();
                }else{
                    hideMenu();
                }
            }

            if (controlModel.isChecktopBarMessage() && !controlModel.getTopBarMessage().equalsIgnoreCase("home")) {
                topbarLayout.setTitle(controlModel.getTopBarMessage());
            }
			// The image replaces the title only when the current feature id is not 18, both image
			// settings are non-empty, and either the feature id is 3 or the section image flag is
			// "1". Every other case shows the text title.
			if (!AppConstants.FEATURE_ID.equalsIgnoreCase(String.valueOf(18))
					&& !TextUtils.isEmpty(mobAppSettingDataModel.getTopbar_msg_img())
					&& !TextUtils.isEmpty(mobAppSettingDataModel.getSectionTopBarImage())
					&& (AppConstants.FEATURE_ID.equalsIgnoreCase(String.valueOf(3)) || mobAppSettingDataModel.getSectionTopBarImage().equalsIgnoreCase("1"))) {
				Log.i(TAG, "applyNavigationControlModel: hideTitle");
				topbarLayout.showTopBarImage();
			}else {
                topbarLayout.showTopBarTitle();
                Log.i(TAG, "applyNavigationControlModel: showTitle");
            }
            if (controlModel.isCheckShowTopBar()) {
                if (controlModel.isShowTopBar()) {
                    topbarLayout.setVisibility(View.VISIBLE);
                }else{
                    topbarLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Widens parentLayout by 100 px and shifts it 100 px left, for example 1080 px becomes width
     * 1180 with margin -100. The right slider then slides in. hideRightSliderBar undoes this only
     * in the RIGHT_SLIDER layout.
     */
    public void showRightSliderBar() {
		int mWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth + 100,FrameLayout.LayoutParams.MATCH_PARENT);
		lp.leftMargin = -100;
		RelativeLayout rootFrameLayout = (RelativeLayout) findViewById(R.id.parentLayout);
		rootFrameLayout.setLayoutParams(lp);
		rightSlider.setVisibility(View.VISIBLE);
		rightSlider.setAnimation(Utility.inFromRightAnimation());
	}

	private void hideRightSliderBar() {
		if (layoutType == ViewType.RIGHT_SLIDER) {
			int mWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth,FrameLayout.LayoutParams.MATCH_PARENT);
			lp.leftMargin = 0;
			RelativeLayout rootFrameLayout = (RelativeLayout) findViewById(R.id.parentLayout);
			rootFrameLayout.setLayoutParams(lp);
			rightSlider.setVisibility(View.GONE);
			rightSlider.setAnimation(Utility.outToRightAnimation());

		}
	}

	/**
	 * After a successful login, the first set flag decides the next screen, in this order:
	 * reservation form, wallet or spend loyalty, card details, activities section, catalog, and
	 * finally the loyalty list. Results with request code 64206 are passed to the Facebook helper.
	 */
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {

		super.onActivityResult(reqCode, resCode, data);
		Log.e(TAG, "onActivityResult:  reqCode" + reqCode);
		if (reqCode == AppConstants.LOGIN_REQUEST_CODE	&& resCode == Activity.RESULT_OK) {

			if (Utility.isReservationSelected == true) {
				Message msg = new Message();
				msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
				Bundle bundle = new Bundle();
				bundle.putParcelable("LOCATION_DATA_MODEL", Utility.locationDataModel);
				bundle.putString("PROPERTY_FRAGMENT_NAME",ReservationFormFragment.class.getName());
				bundle.putParcelable("HOME_TAB_DATA", Utility.homeTabData);
				msg.obj = bundle;
				mHandler.sendMessage(msg);
				return;
			} else if (Utility.isSpendBasedLoyaltySelected == true) {
				Message msg = new Message();
				msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
				Bundle bundle = new Bundle();
				if (mobAppSettingDataModel.isWalletEnabled()) {
					bundle.putString("PROPERTY_FRAGMENT_NAME", WalletDashboardFragment.class.getName());
				} else {
					bundle.putString("PROPERTY_FRAGMENT_NAME", SpendLoyaltyWithTabsFragment.class.getName());
				}
				bundle.putParcelable("HOME_TAB_DATA", Utility.homeTabData);
				msg.obj = bundle;
				mHandler.sendMessage(msg);
				return;
			}
			else if (Utility.isCardDetailsSelected == true) {
				Message msg = new Message();
				msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
				Bundle bundle = new Bundle();
				bundle.putString("PROPERTY_FRAGMENT_NAME", CardDetailsFragment.class.getName());
				bundle.putParcelable("HOME_TAB_DATA", Utility.homeTabData);
				msg.obj = bundle;
				mHandler.sendMessage(msg);
				return;
			} else if (Utility.isActivitiesSection == true) {
				// Only the activities and catalog flags are cleared here. The other flags stay as
				// they are.
				Utility.isActivitiesSection = false;
				Message msg = new Message();
				msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
				msg.obj = Utility.homeTabData;
				mHandler.sendMessage(msg);
			}else if (Utility.isCatalogSelected == true) {
				// With skip enabled, the catalog branch opens nothing and leaves its flag set.
				if (!mobAppSettingDataModel.isSkipAndContinueEnabled()) {
					Utility.isCatalogSelected = false;
					Message msg = new Message();
					msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
					msg.obj = Utility.homeTabData;
					mHandler.sendMessage(msg);
				}
				return;
			} else {
				Message msg = new Message();
				msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
				Bundle bundle = new Bundle();
				bundle.putString("PROPERTY_FRAGMENT_NAME", LoyaltyListFragment.class.getName());
				bundle.putParcelableArrayList("POSITION", new ArrayList<>());
				bundle.putInt("POSITION2", Utility.locationID);
				bundle.putBoolean("Flag", true);
				bundle.putParcelable("HOME_TAB_DATA", Utility.homeTabData);
				msg.obj = bundle;
				mHandler.sendMessage(msg);
			}
		}
		else if (reqCode == 64206) {
			if (facebookUtilities != null) {
				facebookUtilities.onActivityResult(reqCode, resCode, data);
			}
		} else if (reqCode == AppConstants.QR_CODE_SCANNER && resCode == Activity.RESULT_OK) {
	    	// Balances the increase in openQRScanner. The last branch does the same for cancelled
	    	// scans, so the count stays even either way.
	    	MyGalneVelApplication.getInstance().decreaseRunningActivityCount();
	    	String result = data.getStringExtra("result");
	    	if (result != null) {
	    		REQUEST_TYPE = 1;
				ExtraRequestData extraRequestData = new ExtraRequestData()
						.addParam("mobapp_id", AppConstants.getAppId())
						.addParam("qr_code",result);

				String url = "https://api.backend.example/qr_codes/get_qr_data.json";
				sfCallback callback = new sfCallback() {
					@Override
					public void onSuccess(Object data) {
						SetPostData(data.toString());
					}

					@Override
					public void onFailure(Object data) {

					}
				};
				MyGalneVelApplication.doPOST(this, url, callback, extraRequestData);
			}
		} else if (reqCode == AppConstants.SHARE_REQUEST_CODE) {
            updateUserEarnedPoints();
        } else if (reqCode == AppConstants.QR_CODE_SCANNER) {
	    	MyGalneVelApplication.getInstance().decreaseRunningActivityCount();
	    }
	}

    /**
     * Reports a completed activity for the stored fan id, with platform "0" and the app_Id
     * resource. Only a failing response produces visible output, through
     * parseUpdatePointsResponse.
     */
    private void updateUserEarnedPoints(){

        String fanid =  getSharedPreferences(AppConstants.APP_PREFS, 0).getString("PREFS_FAN_ID", "");
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .addParam("fan_id",fanid)
                .addParam("activity_id", AppConstants.activityData.getActivityId())
                .addParam("type", AppConstants.activityData.getType())
                .addParam("platform", "0")
                .addParam("mobapp_id", getResources().getString(R.string.app_Id));

        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                parseUpdatePointsResponse(data.toString());
            }

            @Override
            public void onFailure(Object data) {

            }
        };

        String url = "https://api.backend.example/activities/save_activity.json?";
        MyGalneVelApplication.doPOST(this, url, callback, extraRequestData);
    }

    /**
     * Only a "result" object with status "0" is shown, as a dialog with its message. Success is
     * silent, and a null or malformed response is ignored or has its exception printed.
     */
    public void parseUpdatePointsResponse(String jsonstrString) {
        JSONObject objToParse;
        if (jsonstrString != null) {
            try {

                JSONObject jObj = new JSONObject(jsonstrString);

                if (jObj.has("result")) {
                    objToParse = jObj.optJSONObject("result");

                    if (objToParse.optString("status").equals("0")) {  // status 0 is for failed
                        Utility.showDialog(this, getResources().getString(R.string.app_name), objToParse.optString("message"));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /***************************************************************************************
	 * START OF SOCIAL RELATED CODE *
	 ***************************************************************************************/

	@Override
	public void facebookLoginCallback(Session session, SessionState state,
			Exception exception) {

		// Every session state falls to the default branch, which only logs.
		switch (session.getState()) {
		default:
			Log.i("Facebook", "" + session);
			break;
		}
	}

	/***************************************************************************************
	 * END OF SOCIAL RELATED CODE *
	 ***************************************************************************************/
	private boolean isFirstLaunch = true;
	/**
	 * -1 marks "not parsed yet". Opaque white also parses to -1 (0xFFFFFFFF), so a white color is
	 * simply parsed again on each call.
	 */
	private int appThemeBgColor=-1;
	private int appThemeTextColor=-1;

	public int getHomeTobBarBGColor(){
		if (appThemeBgColor==-1) {
			appThemeBgColor = Color.parseColor("#" + homeTopBarModel.getBackground_color());
		}
		return appThemeBgColor ;
	}
	public int getHomeTobBarTextColor(){

		if (appThemeTextColor==-1) {
			appThemeTextColor = Color.parseColor("#" + homeTopBarModel.getText_color());
		}
		return appThemeTextColor ;

	}

	/**
	 * Skipped within 10 seconds of the last content update, and isFirstLaunch is set so the next
	 * resume skips its content check too. Otherwise it fetches the store page in the background
	 * and compares its parsed version with versionName as floats. An unparseable versionName
	 * counts as 0.
	 */
	private void checkPlaystoreReleaseVersion(final Activity context) {
		final String appPackageName = context.getApplicationInfo().packageName; // getPackageName() from Context or Activity object
		String playStoreURL = "https://play.google.com/store/apps/details?id="+ appPackageName;
		long diff = System.currentTimeMillis() - MyGalneVelApplication.timeOfLastUpdateCheck;
		Log.i(TAG, "diffInMillis: "+diff);
		if (diff < 10 * 1000) { // 10 seconds
			isFirstLaunch = true;
		} else{

			ExtraRequestData requestNoLoader = new ExtraRequestData();
			requestNoLoader.setDoInBackground(true);

			sfCallback callback = new sfCallback() {

				@Override
				public void onSuccess (Object data){
					try {
						if (data != null) {
							float playStoreVersion = Utility.parseCurrentVersionFromPlayStoreHTML(data.toString());
							String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
							float currentVersion = 0;

							try {
								currentVersion = Float.parseFloat(versionName.trim());
							} catch (Exception e) {
							}

							final String updateMessage = mobAppSettingDataModel.getUpdate_msg() != null && !mobAppSettingDataModel.getUpdate_msg().isEmpty() ? mobAppSettingDataModel.getUpdate_msg() : getString(R.string.update_message);
							// A newer store version shows the update dialog. OK logs out, records
							// LOGOUT_AFTER_UPDATE, closes the task when an update is required, and
							// opens the store. The LATER button exists only when the update is
							// optional.
							if (playStoreVersion > currentVersion) {
								 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setTitle(AppConstants.APP_NAME).setMessage(updateMessage).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									 @Override public void onClick(DialogInterface dialog, int which) {
										 SocialManager.getInstance().logout(HolderActivity.this);
										 StorageManager.getInstance().getSharedPrefs(context).edit().putBoolean("LOGOUT_AFTER_UPDATE", true).commit();
										 if (mobAppSettingDataModel.isUpdate_required()) {
											 finishAffinity();
										 }
										 dialog.dismiss();
										 try {
											 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
										 } catch (ActivityNotFoundException anfe) {
											 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
										 }
									 }
								 }).setCancelable(false);
								 if(!mobAppSettingDataModel.isUpdate_required()) {
									 dialogBuilder.setNegativeButton("LATER", new DialogInterface.OnClickListener() {
										 @Override public void onClick(DialogInterface dialog, int which) {
											 dialog.dismiss();
											 isFirstLaunch = true;
										 }
									 });
								 }
								 dialogBuilder.show();
							} else {
								// When the versions are equal, the user is logged out once. The
								// LOGOUT_AFTER_UPDATE preference stops it from happening on every
								// check.
								if (playStoreVersion == currentVersion) {
									SharedPreferences.Editor prefEditor = StorageManager.getInstance().getSharedPrefs(context).edit();
									if (!StorageManager.getInstance().getSharedPrefs(context).getBoolean("LOGOUT_AFTER_UPDATE", false)) {
										prefEditor.putBoolean("LOGOUT_AFTER_UPDATE", true).commit();
										SocialManager.getInstance().logout(context);
									}
								}
								isFirstLaunch = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						isFirstLaunch = true;
					}
				}

				@Override
				public void onFailure (Object data){
					System.out.println("" + data.toString());
					isFirstLaunch = true;
				}
			};
			MyGalneVelApplication.doGET(context, playStoreURL, callback, requestNoLoader);
		}
	}

	/**
	 * An empty message leaves the curtain text unchanged, as onCreate and onBackPressed pass "".
	 */
	public void showMagicCurtain(String message) {
		if (mMagicCurtain.getVisibility() != View.VISIBLE) {
			mMagicCurtain.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(message)) {
			((TextView) mMagicCurtain.findViewById(R.id.magic_message)).setText(message);
		}
	}

    private RelativeLayout mMagicCurtain;

	public void hideMagicCurtain() {
		mMagicCurtain.setVisibility(View.GONE);
	}

    /**
     * Reached through the dispatcher when all three permissions are granted. It hides the curtain
     * and re-arms the onResume check. If the permissions were not held at resume, it finishes and
     * restarts the activity with the same intent.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE})
    public void hideMagicCurtainAndRestartTheApp() {
        hideMagicCurtain();
        alreadyTriedForPermissionsWithoutGrant = false;
        if(!hasPermissionBeforeResume) {
            finish();
            startActivity(getIntent());
        }
    }

    public boolean isMagicCurtainVisible() {
		return mMagicCurtain.getVisibility() == View.VISIBLE;
	}


	/**
	 * Returns the last non-null entry of getFragments(), or null when there is none. This follows
	 * the manager's list order, not the back stack.
	 */
	public Fragment getTopFragment(final FragmentManager fragmentManager) {
		List<Fragment> fragentList = fragmentManager.getFragments();
		Fragment top = null;
		for (int i = fragentList.size() - 1; i >= 0; i--) {
			top = fragentList.get(i);
			if (top != null) {
				break;
			}
		}
		return top;
	}

    /**
     * Records whether all three permissions are already held, without asking for them.
     */
    void updatePermissionStatusBeforeResumingTheApp() {
        hasPermissionBeforeResume = PermissionUtils.hasSelfPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * On denial, shows a non-cancelable dialog whose only button closes every activity in the
     * task.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE})
    void exitTheApp() {
        new android.support.v7.app.AlertDialog.Builder(this).setCancelable(false).setTitle("Permissions Not Granted")
                .setMessage("Sorry for Inconvenience, but we need to Exit!")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The dispatcher matches the request code and calls the granted or denied method above.
        HolderActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setCurrentFragment(Fragment fragment) {
		this.currentFragment = fragment;
	}

	public Fragment getCurrentFragment() {
		return this.currentFragment;
	}

	public void setiSetData(ISetData iSetData) {
		this.iSetData = iSetData;
	}

	/**
	 * Set to 1 just before a QR lookup is posted. SetPostData reads it to choose between the QR
	 * parser and the check-in or post parser.
	 */
	private int REQUEST_TYPE = 0;

	/**
	 * For QR lookups, a status of 0 toasts the server message. Any other status builds a result
	 * model with "-1" or "" fallbacks and acts on it. For other requests, an object with "id"
	 * toasts "Message Posted" when the wedding_app resource is "true", and a check-in message
	 * otherwise.
	 */
	@Override
	public void SetPostData(String result) {
		boolean success = false;

		if(result != null){
			if(REQUEST_TYPE == 1){

				try{
					JSONObject jsonObject = new JSONObject(result);
					success = (jsonObject.getJSONObject("result").getInt("status") == 0) ? false: true;
					if(success){
						QRCodeResultDataModel dataModel = new QRCodeResultDataModel();
						JSONObject jsonObject1 = jsonObject.getJSONObject("result").getJSONObject("data");
						dataModel.setTab_id(JSONParsingData.getInstance().handleNullForString(jsonObject1.getString("tab_id"), "-1"));
						dataModel.setSection_id(JSONParsingData.getInstance().handleNullForString(jsonObject1.getString("section_id"), "-1"));
						dataModel.setRecord_id(JSONParsingData.getInstance().handleNullForString(jsonObject1.getString("record_id"), "-1"));
						dataModel.setCustom(JSONParsingData.getInstance().handleNullForString(jsonObject1.getString("custom"),""));
						dataModel.setType(JSONParsingData.getInstance().handleNullForString(jsonObject1.getString("type"), "-1"));
						handleQRCodeResult(dataModel);
					}else{
						Toast.makeText(sContext, jsonObject.getJSONObject("result").getString("message"), Toast.LENGTH_SHORT).show();
					}

				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else{
				try {
					JSONObject object = new JSONObject(result);
					if (object.has("id") && sContext.getString(R.string.wedding_app).trim().equalsIgnoreCase("true")) {
						Toast.makeText(sContext, "Message Posted", Toast.LENGTH_SHORT).show();
					}else  if(object.has("id")){
						Toast.makeText(sContext, "Checked In at "+AppConstants.APP_NAME, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A non-numeric type becomes -1 and does nothing. Type 1 shows the custom HTML in a dialog.
	 * Type 2 opens the custom text as a URL in WebBrowserFragment. Type 3 opens the section, or a
	 * record inside it.
	 */
	private void handleQRCodeResult(final QRCodeResultDataModel dataModel) {
		int type = -1;
		try{
			type = Integer.parseInt(dataModel.getType());
		}catch(NumberFormatException ex){
			ex.printStackTrace();
		}
		Message msg;
		switch (type) {
		case 1:
			// The dialog title is the current feature's section name, or the app name when no
			// section matches.
			HomeTabData homeTabData = getHomeTabData(Integer.parseInt(AppConstants.FEATURE_ID));
			String title;
			if(homeTabData == null){
				title = AppConstants.APP_NAME;
			}else{
				title = homeTabData.getTab_custom_name();
			}

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(title)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			WebView wv = new WebView(this);
			// The custom HTML is wrapped in white text on a transparent body.
			// setBackgroundColor(0) makes the WebView itself transparent.
			wv.loadDataWithBaseURL(null, "<html><body background=\"#00000000\" link=\"white\"><font color=\"white\">" + dataModel.getCustom() + "</font></body</html>" , "text/html", "UTF-8", null);
			wv.setBackgroundColor(0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
					// setLayerType is called by reflection and only from API 11 on, switching the
					// WebView to software rendering.
					Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
					method.invoke(wv, android.view.View.LAYER_TYPE_SOFTWARE, new Paint());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			alert.setView(wv);
			alert.show();
			break;
		case 2:
			msg = new Message();
			msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
			Bundle bundle = new Bundle();
			bundle.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
			bundle.putString("DATA_BUNDLE_WEB_URL", dataModel.getCustom());
			msg.obj = bundle;
			mHandler.sendMessage(msg);
			break;
		case 3:
			DBProvider bdPro = DBProvider.getDatabaseHandle();
			bdPro.open();
			HomeTabData tabData = bdPro.getSectionsTableManager().getSectionByID(dataModel.getSection_id());
			boolean isChildFound = false;
			if(tabData != null ){
				// Features 7, 8, 10 and 16 parse the section's stored records and open the details
				// of each record whose id equals record_id. With no match, or no record id, they
				// open the section itself. An empty record list opens nothing, and any other
				// feature opens the section directly.
				switch (Integer.parseInt(tabData.getFeature_id())) {

				case 7:
					ArrayList<VideoDataModel> videoDataModel = null;
					bdPro = DBProvider.getDatabaseHandle();
					bdPro.open();
					try {
						videoDataModel = JSONParsingData.getInstance().setVideoData(new JSONArray(bdPro.getSectionsTableManager().getTabData(tabData.get_id())));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					if (videoDataModel != null && videoDataModel.size() != 0) {
						if (dataModel.getRecord_id() != null && !dataModel.getRecord_id().equalsIgnoreCase("null") && !dataModel.getRecord_id().equalsIgnoreCase("")) {
							for (int i = 0; i < videoDataModel.size(); i++) {
								if (videoDataModel.get(i).getId() == Integer.parseInt(dataModel.getRecord_id())) {
									isChildFound = true;
									if (AppConstants.sIsVideoInterstitial) {
										msg = new Message();
										msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
										Bundle bundle1 = new Bundle();
										bundle1.putString("PROPERTY_FRAGMENT_NAME", VideoDetailsFragment.class.getName());
										bundle1.putParcelable("HOME_TAB_DATA", tabData);
										bundle1.putParcelable("DATA_BUNDLE_VIDEO_DETAILS", videoDataModel.get(i));
										msg.obj = bundle1;
										mHandler.sendMessage(msg);
									} else {
										VideosFragment.openVideoPlayer(videoDataModel.get(i));
									}

								}
							}
						}

						if (!isChildFound	|| (dataModel.getRecord_id() == null || dataModel.getRecord_id().equalsIgnoreCase("null") || dataModel.getRecord_id().equalsIgnoreCase(""))) {
							msg = new Message();
							msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
							msg.obj = tabData;
							// Before opening, the menu selection moves to the section's stored
							// icon position, looked up by its id.
							IconLayoutManger.getInstance().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msg.obj).get_id())));
							mHandler.sendMessage(msg);
						}
					}
					break;


				case 8:
					ArrayList<NewsDataModel> allNewsData = null;
					bdPro = DBProvider.getDatabaseHandle();
					bdPro.open();
					try {
						allNewsData = JSONParsingData.getInstance().setNewsData(new JSONArray(bdPro.getSectionsTableManager().getTabData(tabData.get_id())));
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (allNewsData != null && allNewsData.size() != 0) {

						if (dataModel.getRecord_id() != null && !dataModel.getRecord_id().equalsIgnoreCase("") && !dataModel.getRecord_id().equalsIgnoreCase("null")) {
							for (int i = 0; i < allNewsData.size(); i++) {
								if (allNewsData.get(i).getId() == Integer.parseInt(dataModel.getRecord_id())) {
									isChildFound = true;

									NewsDataModel news = allNewsData.get(i);
									msg = new Message();
									msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
									Bundle bundle1 = new Bundle();
									bundle1.putParcelable("HOME_TAB_DATA", tabData);
									bundle1.putString("PROPERTY_FRAGMENT_NAME", NewsDetailsFragment.class.getName());
									bundle1.putParcelable("DATA_BUNDLE_NEWS_DETAILS", news);
									msg.obj = bundle1;
									mHandler.sendMessage(msg);

								}
							}

						}

						if (!isChildFound || (dataModel.getRecord_id() == null || dataModel.getRecord_id().equalsIgnoreCase("null")
								|| dataModel.getRecord_id().equalsIgnoreCase(""))) {

							msg = new Message();
							msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
							msg.obj = tabData;
							IconLayoutManger.getInstance().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msg.obj).get_id())));
							mHandler.sendMessage(msg);
						}
					}
					break;

				case 10:
					ArrayList<EventDataModel> allEventData = null;
					bdPro = DBProvider.getDatabaseHandle();
					bdPro.open();
					try {
						allEventData = JSONParsingData.getInstance().setEventDataModal(new JSONArray(bdPro.getSectionsTableManager().getTabData(tabData.get_id())));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					if (allEventData != null && allEventData.size() != 0) {

						if (dataModel.getRecord_id() != null && !dataModel.getRecord_id().equalsIgnoreCase("null") && !dataModel.getRecord_id().equalsIgnoreCase("")) {
							for (int i = 0; i < allEventData.size(); i++) {
								if (allEventData.get(i).getId() == Integer.parseInt(dataModel.getRecord_id())) {
									isChildFound = true;

									EventDataModel event = allEventData.get(i);
									msg = new Message();
									msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
									Bundle bundle1 = new Bundle();
									bundle1.putBoolean("IS_UPCOMING",	EventsFragment.isUpcoming);
									bundle1.putParcelable("HOME_TAB_DATA", tabData);
									bundle1.putString("PROPERTY_FRAGMENT_NAME",	EventsDetailsFragment.class.getName());
									bundle1.putParcelable("DATA_BUNDLE_EVENTS_DETAILS", event);
									msg.obj = bundle1;
									mHandler.sendMessage(msg);

								}
							}

						}

						if (!isChildFound || (dataModel.getRecord_id() == null || dataModel.getRecord_id().equalsIgnoreCase("null")
								|| dataModel.getRecord_id().equalsIgnoreCase(""))) {

							msg = new Message();
							msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
							msg.obj = tabData;
							IconLayoutManger.getInstance().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msg.obj).get_id())));
							mHandler.sendMessage(msg);
						}
					}
					break;

				case 16:
					ArrayList<PromotionDataModel> promotionDatas = null;
					bdPro = DBProvider.getDatabaseHandle();
					bdPro.open();
					try {
						promotionDatas = JSONParsingData.getInstance().setPromotionData(new JSONArray(bdPro.getSectionsTableManager().getTabData(tabData.get_id())));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					if (promotionDatas != null && promotionDatas.size() != 0) {

						if (dataModel.getRecord_id() != null && !dataModel.getRecord_id().equalsIgnoreCase("null") && !dataModel.getRecord_id().equalsIgnoreCase("")) {
							for (int i = 0; i < promotionDatas.size(); i++) {
								if (promotionDatas.get(i).getId() == Integer.parseInt(dataModel.getRecord_id())) {
									isChildFound = true;

									msg = new Message();
									msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
									Bundle bundle1 = new Bundle();
									bundle1.putParcelable("HOME_TAB_DATA", tabData);
									bundle1.putString("PROPERTY_FRAGMENT_NAME", PromoDetailsFragment.class.getName());
									bundle1.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", promotionDatas.get(i));
									msg.obj = bundle1;
									mHandler.sendMessage(msg);

								}
							}

						}

						if (!isChildFound	|| (dataModel.getRecord_id() == null || dataModel.getRecord_id().equalsIgnoreCase("null")
							|| dataModel.getRecord_id().equalsIgnoreCase(""))) {

							msg = new Message();
							msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
							msg.obj = tabData;
							IconLayoutManger.getInstance().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msg.obj).get_id())));
							mHandler.sendMessage(msg);
						}
					}
					break;
				default:
					msg = new Message();
					msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
					msg.obj = tabData;
					IconLayoutManger.getInstance().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msg.obj).get_id())));
					mHandler.sendMessage(msg);
					break;

				}
			}
			break;
	    
		default:
			break;
		}

	}


    /**
     * Raises the running-activity count before the scanner starts. onActivityResult lowers it
     * again for both scanned and cancelled results.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void openQRScanner() {
		MyGalneVelApplication.getInstance().increaseRunningActivityCount();
		Intent i = new Intent(HolderActivity.this, CaptureActivity.class);
		startActivityForResult(i, AppConstants.QR_CODE_SCANNER);
	}

	/**
	 * Without push data, opens the notifications list under the first section. With push data,
	 * opens the section named by apptab_id. An unknown section only clears the push-origin flag.
	 */
	private void openSectionFromPushPopup() {
		DBProvider bdPro = DBProvider.getDatabaseHandle();
		bdPro.open();
		try {
			MyGalneVelApplication application = (MyGalneVelApplication) getApplicationContext();
			if (application.getPushNotificationData() == null) {
				AppConstants.sIsFromGCM = false;
				Bundle bundle = new Bundle();
				bundle.putString("PROPERTY_FRAGMENT_NAME", NotificationsListFragment.class.getName());
				bundle.putParcelable("HOME_TAB_DATA", firstSectionHomeTabData);
				Message msg = new Message();
				msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
				msg.obj = bundle;
				mHandler.sendMessage(msg);
			} else {
				PushNotificationData data = application.getPushNotificationData();
				HomeTabData tabData = bdPro.getSectionsTableManager().getSectionByID(data.getApptab_id());
				if (tabData != null) {
					Message msg = new Message();
					msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
					msg.obj = tabData;
					mHandler.sendMessage(msg);
				} else {
					AppConstants.sIsFromGCM = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Re-reads the app and settings JSON from preferences. Category 20 turns the express flag on
     * and any other category turns it off. If parsing fails, the previous category is kept.
     */
    @Override
    public void SetData() {

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppConstants.APP_PREFS, 0);
        try {
            AppConstants.APP_CATEGORY = JSONParsingData.getInstance().setMobappDataModel(new JSONObject(prefs.getString("Mobapp", null))).getCategory_id();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (AppConstants.APP_CATEGORY == 20) {
            AppConstants.isexpress = true;
        }else{
            AppConstants.isexpress = false;
        }
        MobAppSettingDataModel dataModel = null;
        try {
            dataModel = JSONParsingData.getInstance().setMobAppSettingData(new JSONObject(prefs.getString("MobappSetting", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dataModel != null) {

            // A white-label value of "1" only hides the logo. Any other non-empty value copies the
            // video interstitial flag and the contact mobile and email, turning null or "null"
            // into "".
            if(!dataModel.getWhite_label().equalsIgnoreCase("null") && !dataModel.getWhite_label().equalsIgnoreCase("")){

                if(dataModel.getWhite_label().equalsIgnoreCase("1")){
                    AppConstants.IS_DO_NOT_SHOW_GALNEVEL_LOGO = true;
                }else{
                    AppConstants.sIsVideoInterstitial = dataModel.isVideoInterstitial();
                    AppConstants.GALNEVEL_MOBILE = dataModel.getGalnevel_mobile();
                    AppConstants.GALNEVEL_EMAIL = dataModel.getGalnevel_email();

                    if(AppConstants.GALNEVEL_MOBILE == null || AppConstants.GALNEVEL_MOBILE.equalsIgnoreCase("null") || AppConstants.GALNEVEL_MOBILE.equalsIgnoreCase("") )
                    {
                        AppConstants.GALNEVEL_MOBILE = "";
                    }
                    if(AppConstants.GALNEVEL_EMAIL == null || AppConstants.GALNEVEL_EMAIL.equalsIgnoreCase("null") || AppConstants.GALNEVEL_EMAIL.equalsIgnoreCase("") )
                        AppConstants.GALNEVEL_EMAIL="";

                }
            }

            if(!dataModel.getIsQRCodeLoyalty().equalsIgnoreCase("null") && !dataModel.getIsQRCodeLoyalty().equalsIgnoreCase("")){
                // The QR loyalty flag is parsed as a short. It is skipped when the value is empty
                // or "null".
                AppConstants.IsQrCodeEnble = Short.parseShort(dataModel.getIsQRCodeLoyalty());
            }
            AppConstants.ANDROID_URL=dataModel.getAndroidUrl();
            AppConstants.ITUNES_URL=dataModel.getItunesUrl();
            AppConstants.WELCOME_MESSAGE=dataModel.getWelcome_msg();
            AppConstants.WELCOME_MESSAGE_TITLE=dataModel.getWelcome_msg_heading();
        }


    }


    /**
     * These keys match the ones onCreate restores. The Stack is saved as one Serializable, bottom
     * entry first.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putString("APP_ID",AppConstants.getAppId());
        outState.putSerializable("navigation_stack",mNavigationControlModelStack);
        outState.putSerializable("hometop_bar",homeTopBarModel);
       outState.putSerializable("icon_layout",layoutType);
        super.onSaveInstanceState(outState);
    }

	/**
	 * This method reads the current content version from the server and compares it with the stored one.
	 * If the server has a newer version, the content is downloaded, else the login data is refreshed.
	 */
	private void checkBackgroundUpdate() {
		// JSON result type, so the callback receives a JSONObject and can cast it directly.
		ExtraRequestData extraRequestData = new ExtraRequestData()
				.addParam("mobapp_id", AppConstants.getAppId())
				.setResultType(ExtraRequestData.ResultType.JSON);
		sfCallback callback = new sfCallback() {
			@Override
			public void onSuccess(Object data) {
				JSONObject object = (JSONObject) data;
				JSONObject resultObject = object.optJSONObject("result");
				// Acts only on status "1". For example a stored version "41" and a received 42
				// start a download of the new content with a progress message. Equal or older
				// versions refresh the login data instead.
				if (resultObject != null && resultObject.optString("status", "0").equalsIgnoreCase("1")) {
					long recievedVersion = resultObject.optLong("data");
					// A missing stored version reads as "0", so any positive received version
					// triggers a download.
					long currentVersion = Long.parseLong(prefs.getString("version", "0"));
					Log.v(TAG, "currentVersion: " + currentVersion + "recievedVersion :" + recievedVersion);
					if (recievedVersion > currentVersion) {
						Log.i(TAG, "CBU updating: ");
						DataStoreModel dataStoreModel = new DataStoreModel(HolderActivity.sContext, AppConstants.getAppId(), "Updating app content!");
						dataStoreModel.setData(HolderActivity.this);
					}else{
                        Log.i(TAG, "CBU group id checking");
                        DataStoreModel model = new DataStoreModel();
                        model.setData(HolderActivity.this);
                        model.getLoginData(prefs.getString("PREFS_FAN_ID", ""), AppConstants.getAppId(), HolderActivity.this, true, new sfCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                // a fan whom the owner has blocked sees the blocked screen in place of the app
                                startActivity(new Intent(HolderActivity.this, BlockedUserActivity.class));
                                finish();
                            }

                            @Override
                            public void onFailure(Object data) {
                            }
                        });
                    }
				}
			}

			@Override
			public void onFailure(Object data) {

			}
		};
		String url = "https://api.backend.example/mobapps/version.json";
		MyGalneVelApplication.doGET(this, url, callback, extraRequestData);
	}


    /*
	 * Remove the Videos section item if it's a BlackBerry application
	 * */
    public void removeVideosSectionIfItsBlackberryApp(
            ArrayList<HomeTabData> tmpList_) {
        // Only applies to BlackBerry builds, and removes only the first entry with feature id "7".
        // The break stops the loop right after remove(i), before any index could shift.
        if (AppConstants.sIsBlackberryApp) {
            for (int i = 0; i < tmpList_.size(); i++) {

                if (tmpList_.get(i).getFeature_id()
                        .equalsIgnoreCase("7")) {
                    tmpList_.remove(i);
                    break;
                }
            }
        }
    }

	/**
	 * This method removes the login section from the list of sections, if isShowLoginSection() returns false.
	 *
	 * @param tmpList_ List of all the sections fetched from DB.
	 */
    public void removeLoginSectionIfLoginSectionIsNotVisible(ArrayList<HomeTabData> tmpList_) {
		// Removes only the first entry with feature id "29". Removing through the iterator avoids
		// a ConcurrentModificationException while walking the list.
		if (!mobAppSettingDataModel.isShowLoginSection()) {
			Iterator<HomeTabData> iterator = tmpList_.iterator();
			while (iterator.hasNext()) {
				HomeTabData data = iterator.next();
				if (data.getFeature_id().equalsIgnoreCase("29")) {
					iterator.remove();
					break;
				}
			}
		}
	}


}
