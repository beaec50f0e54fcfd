/*
 * Runs a multi-step store login flow in a single activity. A ViewFlipper holds the login,
 * registration, enter-code, forgot-password and create-pin screens, and each screen calls back
 * into setView to switch children and pass data between them. The top bar is styled from a
 * HomeTopBarModel, which comes from the application's holder activity on first creation and from
 * the saved-state bundle after that. Facebook SDK session changes arrive through a
 * UiLifecycleHelper that is forwarded the activity's lifecycle events; once a session opens,
 * publish permission is checked or requested, the current user is fetched, and the details go to
 * the login screen for CMS registration. Intent extras choose the starting screen, an optional
 * prompt dialog, and whether a Facebook login starts at once.
 */
package com.galnevel.storelogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.social.LoginType;
import com.galnevel.social.SocialManager;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class StoreLogin extends BaseFragmentActivity implements
        ISetView {
    /**
     * setView relies on child 3 being the enter-code screen and child 4 the create-pin screen;
     * child 0 is the screen that gets the plain login title.
     */
    private ViewFlipper viewflip;
    private RegistrationScreen registrationscreen;
    private StoreLoginScreen loginScreen;
    private EnterCodeScreen entercodescreen;
    private ForgetPassWord forgetpassscreen;
    private CreatePinScreen createpin_screen;
    /**
     * Must receive every lifecycle call below, or the SDK cannot restore sessions or deliver state
     * changes to callback.
     */
    public UiLifecycleHelper uiHelper;
    /**
     * Same object as this, kept so the anonymous SDK callbacks can set results and finish the
     * activity.
     */
    private Activity _context;

    private HomeTopBarModel homeTopBarModel;
    private TextView mTopBarTitle;
    private ImageView mTopBarImage;
    /**
     * True when the intent carries SCREEN_NO; it makes back leave the activity instead of
     * returning to child 0.
     */
    boolean isCalledFromEditProfile;


    /**
     * Last user fetched by the me request; the OPENED_TOKEN_UPDATED branch reuses it to register
     * again without another request.
     */
    GraphUser user;
    /**
     * When true and the device is online, the activity hides its UI and starts a Facebook login at
     * once.
     */
    boolean isDirectLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is created and given the saved bundle before the layout is set, so a pending
        // session is restored before any screen can start a login.
        super.onCreate(savedInstanceState);
        /*
        facebook implementation
         */
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        _context=this;
        // On recreation the model comes back from the "hometab_local" key written in
        // onSaveInstanceState; on first launch it is read from the application's holder activity.
        if (savedInstanceState != null) {
            homeTopBarModel = (HomeTopBarModel) savedInstanceState.getSerializable("hometab_local");
        } else {
            MyGalneVelApplication application = (MyGalneVelApplication) getApplicationContext();
            homeTopBarModel = application.get_holderActivity().homeTopBarModel;
        }
        setContentView(R.layout.login_section_store_main_login);
        RelativeLayout topbarLayout = (RelativeLayout) findViewById(R.id.topbar);
        mTopBarTitle = (TextView) topbarLayout.findViewById(R.id.heading);
        setTopBarTitle(getString(R.string.login));
        mTopBarImage = (ImageView) findViewById(R.id.customIV);
        ImageView icon = (ImageView) findViewById(R.id.icon);
        // Colours are stored without the leading '#', which Color.parseColor needs; for example
        // "FF0000" becomes "#FF0000".
        topbarLayout.setBackgroundColor(Color.parseColor("#" + homeTopBarModel.getBackground_color()));
        Utility.setBottomTextStyles(mTopBarTitle, homeTopBarModel.getFont(), homeTopBarModel.getText_color(), homeTopBarModel.getText_size());
        icon.setColorFilter(Color.parseColor("#" + homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
        viewflip = (ViewFlipper) findViewById(R.id.viewflip);
        loginScreen = (StoreLoginScreen) findViewById(R.id.login_screen);
        forgetpassscreen = (ForgetPassWord) findViewById(R.id.forgetpass_screen);
        registrationscreen = (RegistrationScreen) findViewById(R.id.registration_screen);
        entercodescreen = (EnterCodeScreen) findViewById(R.id.entercode_screen);
        createpin_screen = (CreatePinScreen) findViewById(R.id.createpin_screen);
        // A missing extra defaults to false, so direct login stays off.
        if (getIntent().getBooleanExtra("IS_DIRECT_LOGIN", false)) {
            isDirectLogin=getIntent().getBooleanExtra("IS_DIRECT_LOGIN", false);
        }

        // When a session is already open no click is simulated; the screens stay hidden and the
        // open session's callbacks carry the flow.
        if (isDirectLogin && Utility.isOnline(_context)) {
            viewflip.setVisibility(View.INVISIBLE);
            topbarLayout.setVisibility(View.INVISIBLE);
            Session activeSession=Session.getActiveSession();
            if (activeSession == null || !activeSession.isOpened()) {
                loginScreen.Button_fbLogin.performClick();
            }
        }

        // Each screen gets this activity as its ISetView, so every screen change goes through
        // setView.
        loginScreen.setViewListenor(this);
        registrationscreen.setViewListenor(this);
        entercodescreen.setViewListenor(this);
        forgetpassscreen.setViewListenor(this);
        createpin_screen.setViewListenor(this);
				// SCREEN_NO marks a launch from edit profile: the enter-code screen is filled with
				// the fan id and a contact, then the given child is shown directly.
				if(getIntent().getExtras().containsKey("SCREEN_NO")){
					isCalledFromEditProfile=true;
					String fanID = getIntent().getExtras().getString("FAN_ID");
					String phone = "";
					String email = "";
					// PHONE takes precedence; when it is absent the email is read and phone stays
					// "", and the reverse leaves email as "".
					if(getIntent().getExtras().containsKey("PHONE")){
						phone = getIntent().getExtras().getString("PHONE");	
					}else{
						email = getIntent().getExtras().getString("EMAIL");
					}
					entercodescreen.setDataForEditProfile(fanID, email, phone);
					viewflip.setDisplayedChild(getIntent().getExtras().getInt("SCREEN_NO"));
				}else{	
					isCalledFromEditProfile=false;
		        viewflip.setDisplayedChild(0);
				}
				
        
        // FROM_SCREEN text is appended to the register-or-login prompt; OK only closes the dialog,
        // while Cancel also finishes the activity.
        if (getIntent().getExtras().containsKey("FROM_SCREEN")) {

            new AlertDialog.Builder(this)
                    .setTitle(AppConstants.APP_NAME)
                    .setMessage(
                            getString(R.string.please_register_or_login) + " "
                                    + getIntent().getExtras().getString("FROM_SCREEN"))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    }).show();
        }

        // The top bar icon acts as a back button, using the same screen-aware handling as
        // onBackPressed.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        /*
        top bar image handling
         */
        if (AppConstants.sIsShowSectionTopBarImageOnAllScreens) {
            if (!AppConstants.topBarMessageImg.equalsIgnoreCase("")) {
                showTopBarImage();
                String imageURL = AppConstants.topBarMessageImg;
                AQuery aq = new AQuery(this);
                // Tries the memory cache first. On a miss, the image is loaded without the memory
                // cache but with the file cache, targeting the view's current width, with -1 as
                // the fallback image id.
                Bitmap bitmap = aq.getCachedImage(imageURL);
                if (bitmap != null) {
                    mTopBarImage.setImageBitmap(bitmap);
                } else {
                    int reqWidth = aq.id(mTopBarImage).getImageView().getWidth();
                    aq.id(mTopBarImage).image(imageURL, false, true, reqWidth, -1, new BitmapAjaxCallback() {
                        @Override
                        protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            super.callback(url, iv, bm, status);
                            iv.setImageBitmap(bm);
                        }
                    });
                }
            }
        } else {
            showTopBarTitle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
        // Reports an app activation to Facebook app events on every resume.
        AppEventsLogger.activateApp(_context);
        updateUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The model is stored before the superclass saves state, so onCreate can read it back from
        // the same bundle.
        outState.putSerializable("hometab_local", homeTopBarModel);
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    /*
      facebook implementation
     */
    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }


    private final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";

    /**
     * Runs publishCallback at once when the active session already holds publish permission. If
     * the session is open but lacks it, requests publish_actions; when that request completes, the
     * activity finishes with RESULT_OK if SocialManager reports a logged-in user, and otherwise
     * runs publishCallback. With no session, or a session that is not open and lacks permission,
     * nothing happens.
     */
    public void performPublish(IPerformPublish publishCallback, Activity activity) {
        Session session = Session.getActiveSession();
        if (session != null) {
            if (hasPublishPermission()) {
                publishCallback.performPublishCallback();
            } else if (session.isOpened()) {
                List<String> permission = new ArrayList<String>();
                permission.add("publish_actions");
                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, permission);
                newPermissionsRequest.setCallback(new Session.StatusCallback() {
                    @Override
                    public void call(Session session, SessionState state, Exception exception) {
                        if (SocialManager.getInstance().isUserLoggedIn(_context)) {
                            Intent resultIntent = new Intent();
                            _context.setResult(Activity.RESULT_OK, resultIntent);
                            _context.finish();
                        } else {
                            publishCallback.performPublishCallback();
                        }
                    }
                });
                session.requestNewPublishPermissions(newPermissionsRequest);
            }
        }
    }

    /**
     * Returns true only when an active session's permissions contain both publish_actions and
     * publish_stream.
     */
    public static boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        if (session != null) {
            System.out.println(session.getPermissions());
        }
        return session != null && session.getPermissions().contains("publish_actions") && session.getPermissions().contains("publish_stream");
    }

    /**
     * Cancel and authorization failures show a "permission not granted" dialog; a token update
     * runs the pending-action hook instead.
     */
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        boolean isUnAuthorizedDeny = exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException;
        if (isUnAuthorizedDeny) {
            new AlertDialog.Builder(this).setTitle(R.string.cancelled).setMessage(R.string.permission_not_granted).setPositiveButton(R.string.ok, null).show();
        } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
            handlePendingAction();
        }
        updateUI();
    }

    private void updateUI() {
        Session.getActiveSession();
    }

    private void handlePendingAction() {
    }


    /**
     * Every call first sets the store login title, and only case 0 switches it back to the login
     * title. val 5 is not a child index: it fills the enter-code screen with the forgot-password
     * screen's phone and email and shows child 3. Values outside 0 to 5 only change the title.
     */
    @Override
    public void setView(int val) {
        setTopBarTitle(getString(R.string.store_login));
        switch (val) {
            case 5:
                entercodescreen.SetCode(forgetpassscreen.getPhoneNo(), forgetpassscreen.getEmail());
                viewflip.setDisplayedChild(3);
                break;
            case 4:
                // The create-pin screen gets the same phone and email taken from the
                // forgot-password screen.
                createpin_screen.SetCode(forgetpassscreen.getPhoneNo(), forgetpassscreen.getEmail());
                viewflip.setDisplayedChild(val);
                break;
            case 0:
                setTopBarTitle(getString(R.string.login));
                viewflip.setDisplayedChild(val);
                break;
            case 1:
                viewflip.setDisplayedChild(val);
                break;
            case 2:
                viewflip.setDisplayedChild(val);
                break;
            case 3:
                // Restores the registration details saved in shared preferences, decrypting the
                // stored password, so the enter-code screen can resubmit them; missing keys give
                // "".
                SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(this);
                entercodescreen.setData(myPref.getString("PREF_KEY_NAME", ""),
                        myPref.getString("PREF_KEY_EMAIL", ""),
                        StorageManager.decryptSecret(myPref.getString("PREF_KEY_PASSWORD", "")),
                        myPref.getString("PREF_KEY_PHONE", ""));
                viewflip.setDisplayedChild(val);
                break;
        }
    }

	/*
     * facebook implementation
     */


    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(final Session session, SessionState state,
                         Exception exception) {
            onSessionStateChange(session, state, exception);
            final IPerformPublish iPerformPublish = new IPerformPublish() {
                @Override
                public void performPublishCallback() {
                    // The me request runs asynchronously, so registration happens after this
                    // callback has returned.
                    Request.newMeRequest(session, new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            if (user != null) {
                                //Store the user
                                StoreLogin.this.user = user;
                                System.out.println("User=" + user);

                                String name = user.getName();
                                String userID = user.getId();
                                String email = (String) (user.asMap().get("email"));
                                String birthday = user.getBirthday();
                                // Builds the public Graph picture URL for the user id, asking for
                                // a 200x200 square image.
                                String profile_pic = "http://graph.facebook.com/" + userID + "/picture?type=square&width=200&height=200";

                                // When the user shares no email, or the SDK gives the string
                                // "null", the Facebook user id stands in as the email, so
                                // registration always gets a non-null key.
                                if (email == null || email.equalsIgnoreCase("null")) {
                                    email = userID;
                                }

                                loginScreen.callRegisterOnCMS(email, name,
                                        profile_pic, userID, birthday, LoginType.FACEBOOK);
                            }
                            if (response != null) {
                                System.out.println("Response=" + response);
                            }
                        }
                    }).executeAsync();
                }
            };

            // Switches on the session's current state rather than the state argument, so it
            // reflects any change made since the notification.
            switch (session.getState()) {
                case CREATED:
                    Log.i("Facebook", session + "");
                    break;
                case CREATED_TOKEN_LOADED:
                    Log.i("Facebook", session + "");
                    break;
                case OPENED:
                    Log.i("Facebook", session + "");
                    final String fqlPast = "me/events?fields=cover,name,start_time";
                    // This request is built only to log its API version and is never executed.
                    Request request = new Request(session, fqlPast);
                    Log.v("FB API", "Version " + request.getVersion());
                    getApplicationContext().getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
                    // An opened session triggers the permission check; registration happens in
                    // iPerformPublish only when permission already exists or the request does not
                    // report a logged-in user.
                    performPublish(iPerformPublish, StoreLogin.this);
                    break;
                case OPENING:
                    Log.i("Facebook", session + "");
                    break;
                case CLOSED_LOGIN_FAILED:
                    Log.i("Facebook", session + "");
                    break;
                case CLOSED:
                    // After logout the Facebook button is enabled again, so the user can log in
                    // once more.
                    loginScreen.Button_fbLogin.setEnabled(true);
                    Toast.makeText(StoreLogin.this, R.string.logout_successful, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case OPENED_TOKEN_UPDATED:
                    Log.i("Facebook", session + "");
                    // For direct logins, sends a local "open_checkin" broadcast for any registered
                    // receiver.
                    if (isDirectLogin) {
                        LocalBroadcastManager.getInstance(StoreLogin.this).sendBroadcast(new Intent("open_checkin"));
                        Log.i("Facebook", "open_checkin sent");
                    }
                    // Registers again with the user cached from the last me request; when none was
                    // fetched yet, nothing is sent.
                    if (user!=null) {
                        GraphUser u=user;
                        user = u;
                        System.out.println("User=" + user);
                        String name = user.getName();
                        String userID = user.getId();
                        String email = (String) (user.asMap().get("email"));
                        String profile_pic = "http://graph.facebook.com/" + userID + "/picture?type=square&width=200&height=200";
                        String birthday = user.getBirthday();

                        if (email == null || email.equalsIgnoreCase("null")) {
                            email = userID;
                        }
                        Toast.makeText(StoreLogin.this,"OPENED_TOKEN_UPDATED",Toast.LENGTH_SHORT).show();
                        loginScreen.callRegisterOnCMS(email, name,
                                profile_pic, userID, birthday, LoginType.FACEBOOK);
                    }
                    break;
                    // States not listed above also re-enable the Facebook button.
                    default:
                        loginScreen.Button_fbLogin.setEnabled(true);
                    break;
            }
            Log.i("Facebook", session + "");
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the helper so that SDK login and permission flows can complete;
        // dialog outcomes are only logged.
        uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    }

    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
            Log.d("HelloFacebook", "Success!");
        }
    };


    @Override
    public void onBackPressed() {
        // On any child after the first, back returns to the login screen, except when the activity
        // was opened from edit profile, where it leaves the activity. The keyboard is hidden in
        // every case.
        if (viewflip.getDisplayedChild() > 0) {
						if (isCalledFromEditProfile) {
							super.onBackPressed();
						}else {		
		                viewflip.setDisplayedChild(0);
						}
        } else {
            super.onBackPressed();
        }
        hideKeyBoard();
    }

    /**
     * getCurrentFocus can return null when no view has focus; the resulting exception is caught
     * and printed rather than stopping the back handling.
     */
    private void hideKeyBoard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(StoreLogin.this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The image and the title share the top bar, so showing one always hides the other.
     */
    private void showTopBarImage() {
        mTopBarImage.setVisibility(View.VISIBLE);
        mTopBarTitle.setVisibility(View.GONE);
    }

    private void showTopBarTitle() {
        mTopBarTitle.setVisibility(View.VISIBLE);
        mTopBarImage.setVisibility(View.GONE);
    }

    private void setTopBarTitle(String title) {
        mTopBarTitle.setText(title);
    }
}
