/*
 * Invites Facebook friends through a single lazily created instance. webFBInvite shows the request
 * dialog at once when the active session is open; otherwise it opens a session and shows the
 * dialog once that session opens.
 */
package com.galnevel.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.galnevel.client.R;

/**
 * Invites the fan's Facebook friends to the app through Facebook's request dialog, signing in to
 * Facebook first when no session is open.
 */
public class InvitationManager {

    private static InvitationManager sInstance;

    private InvitationManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized InvitationManager getInstance() {
        if (sInstance == null) {
            sInstance = new InvitationManager();
        }
        return sInstance;
    }

    public void webFBInvite(AQuery aq, final Context context) {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            showRequestDialog(context, session);
            return;
        }
        // Opening a session needs an Activity, so the context must be one when no session is open.
        Session.openActiveSession((Activity) context, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (session.isOpened()) {
                    // The callback is removed once the session opens, so later state changes do
                    // not show the dialog again.
                    session.removeCallback(this);
                    showRequestDialog(context, session);
                }
            }
        });
    }

    private void showRequestDialog(Context context, Session session) {
        Bundle params = new Bundle();
        // Invite text formatted with the app name.
        params.putString("message", context.getString(R.string.txt_invite_friends_msg,
                context.getString(R.string.app_name)));
        new WebDialog.RequestsDialogBuilder(context, session, params).build().show();
    }
}
