/*
 * Checks whether the user is logged in and launches the share, email and calendar screens used by
 * the app's social features. The login checks read a stored login type from shared preferences,
 * then test a Facebook session, the public TwitterHandle field or the stored fan id and name. Like
 * and comment actions go through that check first and open the StoreLogin screen when it fails.
 * One lazily created instance is shared through getInstance. TwitterHandle stays null until
 * initTWHandle runs, and addNewComment calls initTWHandle before it checks the login. logout
 * clears the fan keys that the preview and fan-id checks read.
 */
package com.galnevel.social;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;

import com.androidquery.auth.TwitterHandle;
import com.androidquery.util.AQUtility;
import com.facebook.Session;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.sections.catalognew.SnapCart;
import com.galnevel.storelogin.StoreLogin;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.volley.SocialUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SocialManager {
	/**
	 * Created on the first getInstance call; the constructor is public, so other instances can
	 * still be made directly.
	 */
	private static SocialManager socialManager;
	/**
	 * Null until initTWHandle runs; isUserLoggedIn treats a null handle as not logged in for the
	 * Twitter login type.
	 */
	public TwitterHandle TwitterHandle;

	public SocialManager(){
		
	}
	
	public static SocialManager getInstance()
	{
		if (socialManager == null){
			return (socialManager = new SocialManager() );
		}
		else
			return socialManager;
	}

	/**
	 * Only compares the stored login type with FACEBOOK, ignoring case, and never looks at the
	 * Facebook session, unlike isUserLoggedIn.
	 */
	public boolean isUserAlreadyLoggedInFacebook(FragmentActivity fa_) {
		boolean isLoggedIn = false;
		SharedPreferences _activityPrefs = fa_.getApplicationContext()
				.getSharedPreferences(AppConstants.APP_PREFS,
						Context.MODE_PRIVATE);

		String loginType = _activityPrefs.getString(
				"PREFS_LOGIN_TYPE", null);

		if (loginType != null
				&& loginType.equalsIgnoreCase(LoginType.FACEBOOK.toString())) {
			isLoggedIn = true;
		}
		return isLoggedIn;
	}

	
	/**
	 * Reads the last login type from Shared Preferences and 
	 * checks the login state for that type
	 * @param fa_
	 * @return
	 */
	public boolean isUserLoggedIn(Context fa_) {
		boolean isLoggedIn = false;
		SharedPreferences _activityPrefs = fa_.getApplicationContext()
				.getSharedPreferences(AppConstants.APP_PREFS,
						Context.MODE_PRIVATE);

		String loginType = _activityPrefs.getString("PREFS_LOGIN_TYPE", null);

		// Each branch handles one stored login type; a missing or unrecognised type falls through
		// all of them and returns false.
		if (loginType != null
				&& loginType.equalsIgnoreCase(LoginType.FACEBOOK.toString())) {
			
			// A stored FACEBOOK type counts only while the active session exists and is opened.
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened()) {
				isLoggedIn = true;
			}
		} else if(loginType != null
				&& loginType.equalsIgnoreCase(LoginType.TWITTER.toString())){
		   // Needs initTWHandle to have run first, or the null handle makes this false.
		   if(TwitterHandle!= null && TwitterHandle.authenticated()){
			  isLoggedIn = true;
			  Log.i("MTK", "user login type:twitter");
		   }else{
			   isLoggedIn = false;
		   }
		}else if(loginType != null
				&& loginType.equalsIgnoreCase(LoginType.PREVIEW.toString())){
		   if(isPreviewAppSessionValid(fa_)){
			  isLoggedIn = true;
			  Log.i("MTK", "user login type:preview_app");
		   }else{
			   isLoggedIn = false;
		   }
		}
		return isLoggedIn;
	}
	
	/**
	 * Returns true if both the fan id and the fan name are stored
	 * in the shared preferences.
	 * 
	 * @param ctx
	 * @return
	 */
	public boolean isPreviewAppSessionValid(Context ctx) {
		boolean isValid = false;
		try {
			// Any exception while reading preferences is logged and the method returns false.
			SharedPreferences _myPref = StorageManager.getInstance().getSharedPrefs(ctx);
			String userid = _myPref.getString("PREFS_FAN_ID", null);
			String username = _myPref.getString("PREFS_FAN_NAME", null);

			// Only null is rejected, so empty strings for id or name still count as a valid
			// session.
			if (userid != null && username != null) {
				isValid = true;
			} else {
				isValid = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isValid;
	}

	
	/**
	 * Builds a new handle from the consumer key and secret string resources each time and replaces
	 * any earlier one; the authenticated callback only writes debug logs.
	 */
	public void initTWHandle(Activity act) {
		TwitterHandle = new TwitterHandle(act,
				act.getResources().getString(
						R.string.consumerKey),
				act.getResources().getString(
						R.string.consumerSecret)) {
			@Override
			protected void authenticated(String secret, String token) {
				AQUtility.debug("secret", secret);
				AQUtility.debug("token", token);
			}
		};
	}
	
	/**
	 * share text content through the apps that handle plain text,
	 * facebook only gets the url to be shared
	 * 
	 * @param mainScreen
	 * @param sharedFile
	 * @param subject
	 * @param msg
	 * @param isUrlSharing
	 * @param urlToBeShared
	 * @param nRequestCode
	 */
	public  void shareContent(Activity mainScreen, 
			File sharedFile,  String subject, String msg,
			boolean isUrlSharing, String urlToBeShared, int nRequestCode) {

		// Example with msg "Hi" and both store URLs set: the Android line is inserted at position
		// 0, then the iPhone line is inserted before it, giving the iPhone line, the Android line,
		// then "Hi". A URL equal to "" or "null" is skipped.
		StringBuilder sb = new StringBuilder();
		sb.append(msg);
		if (isUrlSharing == false) {
			if (AppConstants.ANDROID_URL != null && 
					!AppConstants.ANDROID_URL.equalsIgnoreCase("") && 
					!AppConstants.ANDROID_URL.equalsIgnoreCase("null")) {

				sb.insert(
						0,
						"Get " + AppConstants.APP_NAME
								+ " Android app now from: "
								+ AppConstants.ANDROID_URL +"\n\n");

			}

			if (AppConstants.ITUNES_URL != null && 
					!AppConstants.ITUNES_URL.equalsIgnoreCase("") && 
					!AppConstants.ITUNES_URL.equalsIgnoreCase("null")) {

				sb.insert(
						0,
						"Get " + AppConstants.APP_NAME
								+ " iPhone app now from: "
								+ AppConstants.ITUNES_URL +"\n\n");
			}
		}

		// The shared URL is appended after the message whether or not isUrlSharing is set.
		if (urlToBeShared != null && !urlToBeShared.equals("")) {
			sb.append("\n\n");
			sb.append(urlToBeShared);
		} 

		// The "Powered by" footer is added unless the app constant turns off the logo.
		if(!AppConstants.IS_DO_NOT_SHOW_GALNEVEL_LOGO){
			sb.append("\n\n");
			sb.append("Powered by GalneVel");
		}
		
		msg = sb.toString();
		
		List<Intent> targetedShareIntents = new ArrayList<Intent>();

				// Lists every activity that accepts plain text and builds one intent per app, each
				// limited to that app's package.
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				List<ResolveInfo> activityList = mainScreen.getPackageManager().queryIntentActivities(sharingIntent, 0);
				Log.e("Size","Size"+activityList.size());
				for (final ResolveInfo app : activityList) {
					String packageName = app.activityInfo.packageName;
					final Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
					targetedShareIntent.setType("text/plain");
					targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

					// Any app whose package name contains "facebook" gets only urlToBeShared as
					// its text; every other app gets the full message.
					if(packageName.contains("facebook"))
						targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, urlToBeShared);
					else
						targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
					targetedShareIntent.setPackage(packageName);
					targetedShareIntents.add(targetedShareIntent);

				}
				// The first targeted intent becomes the chooser's base and the rest go in as
				// initial intents, so the chooser shows each app with its own text.
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), subject);
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
				// A result comes back only when the caller passes exactly SHARE_REQUEST_CODE; any
				// other code starts the chooser without waiting for a result.
				if(nRequestCode == AppConstants.SHARE_REQUEST_CODE)
				{
					mainScreen.startActivityForResult(chooserIntent,AppConstants.SHARE_REQUEST_CODE);
				}
				else 
				{
					mainScreen.startActivity(chooserIntent);
				}	
	}

	/**
	 * share content through email, also add images if there are any associated
	 * with the email method
	 * 
	 * @param mainScreen
	 * @param sharedFile
	 * @param subject
	 * @param msg
	 * @param address
	 */
	public  void initMailphotoIntent(Activity mainScreen, 
			File sharedFile, String subject, String msg,
			String address) {

		// Picks the first app whose package or activity name contains "mail", compared in lower
		// case.
		boolean isAppfound = false;
		String className = "mail";
		Intent share = new Intent(Intent.ACTION_SEND);
		// The image/jpeg type is used for the query and for the intent even when no file is
		// attached.
		share.setType("image/jpeg");

		PackageManager pManager = mainScreen.getPackageManager();
		List<ResolveInfo> resInfo = pManager.queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {

				if (info.activityInfo.packageName.toLowerCase().contains(
						className)
						|| info.activityInfo.name.toLowerCase().contains(
								className)) {
					share.putExtra(Intent.EXTRA_SUBJECT, subject);
					// A null address puts a null EXTRA_EMAIL, so no recipient is prefilled.
					share.putExtra(Intent.EXTRA_EMAIL, address != null ? new String[] { address } : null);
					share.putExtra(Intent.EXTRA_TEXT, msg);
					if (sharedFile != null && sharedFile.exists()) {
						
						// The attachment is moved into the app cache directory under a name
						// stamped with the current time, so after a successful rename the file is
						// gone from its old path.
						File newFile = new File(StorageManager.getInstance().getAppCatchDir() + File.separator 
								+ "Galnevel_" 
								+ System.currentTimeMillis() + ".jpg");
						if(newFile.exists()){
							newFile.delete();
						}
						sharedFile.renameTo(newFile);
						
						share.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(newFile));
					}
					share.setPackage(info.activityInfo.packageName);
					isAppfound = true;
					break;
				}
			}

			// Nothing is started when no activity matches or the query returns no activities.
			if (!isAppfound) {
				return;
			} else {
				mainScreen.startActivity(share);
			}

		}
	}
	
	/**
	 * Despite their names, the start and end values are seconds: "1700000000" becomes
	 * 1700000000000 ms for beginTime. A start of "null", "", "true" or "false" (any case) does
	 * nothing; other non-numeric text makes Long.parseLong throw NumberFormatException.
	 */
	public void setCalenderEvent(Context mainScreen,String strTitle,String startDateMillis,String endDateMillis,String strDescription, String address)
	{
		Intent intent;

		
			if (startDateMillis.equalsIgnoreCase("null")
					|| startDateMillis.equalsIgnoreCase("")
					|| startDateMillis.equalsIgnoreCase("true")
					|| startDateMillis.equalsIgnoreCase("false")) {

			} else {
				intent = new Intent(
						Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra("title", strTitle);
				intent.putExtra(
						"beginTime", Long.parseLong(startDateMillis) * 1000);
				// The end time is optional; when it is "null" or empty the endTime extra is left
				// out.
				if (!endDateMillis.equalsIgnoreCase("null")
						&& !endDateMillis.equalsIgnoreCase("")) {
					intent.putExtra("endTime", Long.parseLong(endDateMillis) * 1000);
				}
				intent.putExtra("eventLocation", address);
				intent.putExtra("allDay", false);
				// The description is passed through Html.fromHtml, so HTML tags are removed and
				// only plain text goes to the calendar.
				intent.putExtra("description", Html.fromHtml(strDescription).toString());

				// A null context only stops the launch; the start value has already been read
				// above.
				if(mainScreen!=null)
				{
					mainScreen.startActivity(intent);
				}
			}
		
	}

	/**
	 * Unlike setCalenderEvent, these values are used as milliseconds without scaling, the end time
	 * is always parsed, and the description is passed as given.
	 */
	@TargetApi(14)
	public void setCalenderEventFromReservation(Context mainScreen,String strTitle,String startDateMillis,String endDateMillis,String strDescription, String address)
	{
		Intent reservationLocationCalenderIntent;

		if (startDateMillis.equalsIgnoreCase("null")
				|| startDateMillis.equalsIgnoreCase("")
				|| startDateMillis.equalsIgnoreCase("true")
				|| startDateMillis.equalsIgnoreCase("false")) {

		} else {
			// From API 14 the times are sent as longs along with location and description. Below
			// that, the raw strings are sent with a yearly rrule and no location or description.
			if (Build.VERSION.SDK_INT >= 14) {
				reservationLocationCalenderIntent = new Intent(
						Intent.ACTION_EDIT);
				reservationLocationCalenderIntent
				.setType("vnd.android.cursor.item/event");
				reservationLocationCalenderIntent.putExtra(
						"title", strTitle);
				reservationLocationCalenderIntent.putExtra(
						"beginTime", Long.parseLong(startDateMillis));
				reservationLocationCalenderIntent.putExtra("endTime",Long.parseLong(endDateMillis) );
				reservationLocationCalenderIntent.putExtra("eventLocation", address);
				reservationLocationCalenderIntent.putExtra("allDay", false);
				reservationLocationCalenderIntent.putExtra("description", strDescription);
				mainScreen.startActivity(reservationLocationCalenderIntent);
			} else {
				reservationLocationCalenderIntent = new Intent(
						Intent.ACTION_EDIT);
				reservationLocationCalenderIntent
				.setType("vnd.android.cursor.item/event");
				reservationLocationCalenderIntent.putExtra(
						"beginTime", startDateMillis);
				reservationLocationCalenderIntent.putExtra("allDay", false);
				reservationLocationCalenderIntent.putExtra("rrule",  "FREQ=YEARLY");
				reservationLocationCalenderIntent.putExtra("endTime", endDateMillis);
				reservationLocationCalenderIntent.putExtra(
						"title", strTitle);
				mainScreen.startActivity(reservationLocationCalenderIntent);
			}

		}
	}
	
	/**
	 * Handle Like/unlike for features other than Deals and events
	 * 
	 * @param mainScreen
	 * @param _class
	 * @param foreign_id
	 * @param like
	 */
	public void addLikeUnLike(final Activity mainScreen, final String _class, 
			final String foreign_id, final int like) {

		// A logged-in user's fan id is sent with the like or unlike; otherwise the login screen
		// opens and no like is sent.
		if(isUserLoggedIn(mainScreen)){
			
			//login already performed, fetch id
			
			SharedPreferences _myPref = StorageManager.getInstance().getSharedPrefs(mainScreen);
			final String fanid = _myPref.getString("PREFS_FAN_ID", null);
			
		    SocialUtils.likeUnlikeCall(mainScreen, _class, foreign_id, fanid, like);
			
		}else
		{
			// fan not logged in so open the login screen to get FAN ID
			
			openLoginFragment(mainScreen, null);
			
		}  
	}
	
	public void addNewComment(final Activity mainScreen, final String foreign_id, 
			final String className,final int sectionCode ) {
		
		// The handle is rebuilt before the login check so that a Twitter login type has a handle
		// to test.
		initTWHandle(mainScreen);
		if(isUserLoggedIn(mainScreen)){
			
			// mainScreen must be a HolderActivity, or this cast throws ClassCastException.
			FragmentManager fragmentManager = ((HolderActivity)mainScreen).getSupportFragmentManager();
			PostDialogActivity fragment = new PostDialogActivity();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			Bundle bundle = new Bundle();
			// Passes message type 2, the target class name and foreign id, and turns attachments
			// off for the post screen.
			bundle.putInt("POSTED_MESSAGE_TYPE",
					2);
			bundle.putString("PROPERTY_CLASS_NAME", className);
			bundle.putString("PROPERTY_FOREIGN_ID", foreign_id);
			bundle.putBoolean("PROPERTY_ATTACHMENT_ALLOWED", false);
			fragment.setArguments(bundle);
			
			// The post screen replaces the content of rootFrameLayout and is added to the back
			// stack, so Back returns to the previous screen.
			fragmentTransaction.replace(R.id.rootFrameLayout, fragment, "PostDialogActivity");

			fragmentTransaction.addToBackStack("PostDialogActivity");

			// Allows the commit even after the activity has saved its state; in that case the
			// transaction can be lost if the activity is restored.
			fragmentTransaction.commitAllowingStateLoss();
			
		}
		else
		{
			// fan not logged in so open the login screen to get FAN ID
			
			openLoginFragment(mainScreen, null);
		}
	}

	/**
	 * Opens the login activity for the user for login
	 * @param mainScreen
	 * @param screenName
	 */
	public void openLoginFragment(Activity mainScreen, String screenName) {
		// The result comes back to mainScreen's onActivityResult with request code 20000. This
		// overload always sends IS_DIRECT_LOGIN as false.
		Intent i = new Intent();
		
		Bundle bExtra = new Bundle();
		if(screenName != null){
			bExtra.putString("FROM_SCREEN", screenName);
		}
		bExtra.putString("fblike", "");
		bExtra.putString("PROPERTY_FRAGMENT_NAME",
				StoreLogin.class.getName());
		i.putExtra("IS_DIRECT_LOGIN", false);
		i.putExtras(bExtra);
		i.setClass(mainScreen, StoreLogin.class);
		mainScreen.startActivityForResult(i, 20000);
	}
	
	/**
	 * Opens the login activity for the user for login
	 * @param mainScreen
	 * @param screenName
	 * @param bDirectLogin
	 */
	public void openLoginFragment(Activity mainScreen, String screenName, boolean bDirectLogin) {
		// Same as the two-argument overload except the caller chooses IS_DIRECT_LOGIN.
		Intent i = new Intent();
		
		Bundle bExtra = new Bundle();
		if(screenName != null){
			bExtra.putString("FROM_SCREEN", screenName);
		}
		bExtra.putString("fblike", "");
		bExtra.putString("PROPERTY_FRAGMENT_NAME",
				StoreLogin.class.getName());
		i.putExtras(bExtra);
		
		i.putExtra("IS_DIRECT_LOGIN", bDirectLogin);
		
		i.setClass(mainScreen, StoreLogin.class);
		mainScreen.startActivityForResult(i, 20000);
	}
	
	/**
	 * Sets the HolderActivity flag, clears all carts and sends a "Logout" analytics event before
	 * wiping the stored fan data.
	 */
	public void logout(Context ctx) {
		Log.i("SocialManager","logout called");
		HolderActivity.isLoggedIn = true;
		SnapCart.clearAllCarts(ctx);
		SegmentAnalytics.getInstance(ctx).sendTrackEventData("Logout", null);
		
		SharedPreferences _myPref = StorageManager.getInstance().getSharedPrefs(ctx);

		SharedPreferences.Editor prefEditor = _myPref.edit();
		// Resets the stored "version" value to "0" along with the fan keys.
		prefEditor.putString("version", "0");
		
		// Putting null for a key removes it, so after the commit reads of these keys through the
		// StorageManager preferences return null, and both the preview-session check and
		// checkIfFanIDAvailable return false.
		prefEditor.putString("PREFS_FAN_ID", null);
		prefEditor.putString("PREFS_FAN_GROUP_TYPE", null);
		prefEditor.putString("PREFS_FAN_NAME", null);
		prefEditor.putString("PREFS_FAN_EMAIL", null);
		prefEditor.putString("PREFS_LOGIN_TYPE", null);
		
		prefEditor.putString("PREFS_FAN_PHONE", null);
		prefEditor.putString("PREFS_FAN_PHOTO", null);
		prefEditor.putString("PREFS_FAN_EXTRA_INFO", null);
		prefEditor.putString("PREFS_FAN_SELECTED_LOCATIONS", null);
		prefEditor.putString("PREFS_FAN_SELECTED_INTERESTS", null);

		
		// commit writes the changes synchronously before logout returns.
		prefEditor.commit();
	}
	
	/**
	 * Check if the fan id has been saved in application
	 * @param ctx
	 * @return
	 */
	public boolean checkIfFanIDAvailable(Context ctx) {
		// Unlike isPreviewAppSessionValid, an empty fan id here counts as missing, the same as
		// null.
		boolean isFanIDAvailable = true;

		SharedPreferences _myPref = StorageManager.getInstance().getSharedPrefs(ctx);

		String fanid = _myPref.getString("PREFS_FAN_ID", null);
		if (fanid == null || fanid.equalsIgnoreCase("")) {
			isFanIDAvailable = false;
		}

		return isFanIDAvailable;
	}

}
