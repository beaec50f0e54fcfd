/*
 * Wraps the Facebook SDK's Session API for login, logout and permission requests. There is one
 * shared instance: getInstance binds it to the activity it is given each time, and the listener is
 * static, so every state change reported by statusCallback reaches the most recently set listener.
 * initialize must run first, because most other methods call getActiveSession without a null
 * check. After each successful activity result, onActivityResult asks for the missing permissions
 * one set at a time.
 */
package com.galnevel.utilities.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.galnevel.social.SocialManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * @DESCRIPTION : FacebookUtilities class is used for facebook login and logout
 *              functionality and some facebook sharing functionality
 */
@SuppressWarnings("deprecation")
public class FacebookUtilities {
	/**
	 * Static, and called by SessionStatusCallback on every state change, so it has to be set
	 * before any session callback fires.
	 */
	private static IFacebookCallback iFacebookCallback;
	private static Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Read permissions asked for at login; onActivityResult compares them with the permissions
	 * actually granted.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("user_birthday", "email", "user_videos");
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	private static FacebookUtilities facebookUtilities = null;
	private Activity activity = null;

	private FacebookUtilities() {
	}

	public static FacebookUtilities getInstance(Activity ctx) {
		if (facebookUtilities == null)
			facebookUtilities = new FacebookUtilities();
		// Replaced on every call, so later session calls use whichever activity called getInstance
		// last.
		facebookUtilities.activity = ctx;
		return facebookUtilities;
	}

	public void setFacebookCallback(IFacebookCallback iFacebookCallback) {
		FacebookUtilities.iFacebookCallback = iFacebookCallback;
	}

	public void initialize() {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(activity);
			Session.setActiveSession(session);
			// A new Session loads any saved token; CREATED_TOKEN_LOADED means one was found, so
			// the session reopens without showing a login screen. If an active session already
			// exists, nothing happens here.
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
				session.openForRead(new Session.OpenRequest(activity).setCallback(statusCallback));
		}
	}

	/**
	 * Registers the same static callback that the session open requests use; both methods assume
	 * initialize has already set up an active session.
	 */
	public void addCallback() {
		Session.getActiveSession().addCallback(statusCallback);
	}

	public void removeCallback() {
		Session.getActiveSession().removeCallback(statusCallback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is passed to the session first so that its state and permissions are current
		// before they are checked below.
		Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Session mSession = Session.getActiveSession();
			if (mSession != null && mSession.isOpened()) {
				List<String> permissions = mSession.getPermissions();
				// Only one request per result: missing read permissions first, then
				// publish_actions. For example, if only email was granted, user_birthday is
				// missing, so PERMISSIONS is requested again.
				if (!FacebookUtilities.this.isSubsetOf(PERMISSIONS, permissions)) {
					Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, PERMISSIONS);
					newPermissionsRequest.setCallback(statusCallback);
					mSession.requestNewPublishPermissions(newPermissionsRequest);
				} else if (!FacebookUtilities.this.isSubsetOf(PUBLISH_PERMISSIONS, permissions)) {
					Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, PUBLISH_PERMISSIONS);
					newPermissionsRequest.setCallback(statusCallback);
					mSession.requestNewPublishPermissions(newPermissionsRequest);
				}
			}
		}
	}

	/**
	 * Returns at the first element missing from superset; an empty subset gives true. Example:
	 * [a,b] against [b] returns false at a.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		boolean result = true;
		for (String o : subset) {
			if (!superset.contains(o)) {
				result = false;
				return result;
			}
		}
		return result;
	}

	public void onClickLogin() {
		Session session = Session.getActiveSession();
		// A session that is neither open nor closed, such as a new or token-loaded one, is opened
		// in place with PERMISSIONS. One that is open or closed is replaced through
		// openActiveSession with the login UI allowed, and only its opened states are passed on to
		// statusCallback.
		if (!session.isOpened() && !session.isClosed()) {
			Log.e("onClickLogin IF","onClickLogin IF");
			Session.OpenRequest request = new Session.OpenRequest(activity);
			request.setPermissions(PERMISSIONS);
			request.setCallback(statusCallback);
			session.openForRead(request);
		} else {
			Log.e("onClickLogin else","onClickLogin else");
			Session.openActiveSession(activity, true, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					Log.e("SESSION OPENED","OPENED "+session.isOpened());
					if (session.isOpened()) {
						Session.setActiveSession(session);
						session.getPermissions();
						statusCallback.call(session, state, exception);
					}
				}
			});
		}
	}

	/**
	 * Clears the cached token and logs out of SocialManager. With no active session, a new one is
	 * made just to clear the stored token; an already closed session skips both steps.
	 */
	private void logout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
				SocialManager.getInstance().logout(activity);
			}
		} else {
			session = new Session(activity);
			Session.setActiveSession(session);
			session.closeAndClearTokenInformation();
			SocialManager.getInstance().logout(activity);
		}
	}

	public void onClickLogout() {
		logout();
	}

	/**
	 * Sends every state change, including failures and closes, to the static listener.
	 */
	private static class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {
			}
			iFacebookCallback.facebookLoginCallback(session, state, exception);
		}

	}
}
