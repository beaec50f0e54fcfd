/*
 * Sends a user's comment, post or like to the app's backend and handles the JSON reply, in some
 * cases offering to repeat the text on the user's Facebook feed. addNewComment and addNewPost each
 * build an sfCallback, hand it to MyGalneVelApplication.doPOST, and read result.status from the
 * reply: "0" shows the server's msg in a dialog, and any other value counts as accepted. On
 * acceptance, a yes/no dialog offers sharing when the active Facebook Session is open and has a
 * token. Comment paths announce changes with a local "refresh_comments" broadcast, and addNewPost
 * reports its outcome through an optional Handler. Both casts to FragmentActivity mean context
 * must be one.
 */
package com.galnevel.utilities.volley;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.social.LoginType;
import com.galnevel.social.SocialManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialUtils {

    /**
     * The comment text is read up front so the Facebook share, which runs later inside nested
     * callbacks, can reuse it.
     */
    public static  void addNewComment(ExtraRequestData extraRequestData, Context context){
        final String comment = extraRequestData.getValue("comment");
        // The JSON result type is what makes the JSONObject cast in onSuccess valid.
        extraRequestData.setResultType(ExtraRequestData.ResultType.JSON).setMultipart(true);
        sfCallback postCallback=  new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null reply is treated like a failure and only shows the generic error toast.
                if (data!=null) {
                    try {
                        JSONObject jsonData = (JSONObject) data;
                        JSONObject jsonObject = jsonData.getJSONObject("result");
                        // The comparison ignores case. A rejection shows the server's msg and
                        // sends no refresh broadcast.
                        if (jsonObject.getString("status").equalsIgnoreCase("0")) {
                            Utility.showDialog(context, context.getString(R.string.info), jsonObject.getString("msg"));
                        } else {
                            // The dialog appears only for an open session with a token. Otherwise
                            // the success toast and refresh run at once, without asking.
                            final Session session = Session.getActiveSession();
                            final SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(context);
                            if (session != null && session.getAccessToken() != null && session.isOpened()) {
                                new AlertDialog.Builder(context).setTitle(AppConstants.APP_NAME)
                                        .setMessage(context.getString(R.string.post_successful)+"\n"+
                                                context.getString(R.string.post_to_facebook))
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                               // A final copy of the dialog lets the Graph callback
                                               // dismiss it after the asynchronous post returns.
                                               final DialogInterface dialog2 = dialog;
                                                // Login type is checked only after Yes is pressed.
                                                // For any other stored type nothing is posted and no
                                                // refresh broadcast is sent from this button.
                                                if (myPref.getString("PREFS_LOGIN_TYPE", "").equalsIgnoreCase(LoginType.FACEBOOK.toString())) {
                                                    // This local request data shadows the method
                                                    // parameter and carries only the message and the
                                                    // session's access token. It is marked to run in the
                                                    // background.
                                                    ExtraRequestData extraRequestData = new ExtraRequestData().
                                                            addParam("message", comment).addParam("access_token", session.getAccessToken())
                                                            .setDoInBackground(true);

                                                    // The feed endpoint of the Facebook id stored at
                                                    // login; with no stored id the path segment is
                                                    // empty.
                                                    String url = "https://graph.facebook.com/" + myPref.getString("PREFS_FACEBOOK_ID", "") + "/feed";

                                                    sfCallback postCallback= new sfCallback() {
                                                        @Override
                                                        public void onSuccess(Object data) {
                                                            try {
                                                                // The reply is parsed from its string form, and a
                                                                // top-level "id" key is taken as proof the feed post
                                                                // exists. Parse errors are only logged.
                                                                JSONObject jObj = new JSONObject(data.toString());
                                                                if (jObj.has("id")) {
                                                                    Toast.makeText(context, "Message Posted Successfully", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            // Refresh, dismissal and leaving the screen run
                                                            // whether or not the post was confirmed. The
                                                            // onBackPressed cast requires context to be a
                                                            // HolderActivity, or it throws ClassCastException.
                                                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh_comments"));
                                                            dialog2.dismiss();
                                                            ((HolderActivity)context).onBackPressed();

                                                        }

                                                        @Override
                                                        public void onFailure(Object data) {

                                                        }
                                                    };

                                                    // No activity is passed here, unlike the backend
                                                    // call at the end of the method.
                                                    MyGalneVelApplication.doPOST(null, url,postCallback,extraRequestData);
                                                }

                                            }
                                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining still refreshes the comment list but stays on
                                        // the current screen.
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh_comments"));
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else {
                                // Without a usable Facebook session, success is only a toast plus
                                // the refresh broadcast.
                                Toast.makeText(context, context.getString(R.string.post_successful), Toast.LENGTH_SHORT).show();
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh_comments"));

                            }

                        }
                    } catch (JSONException e) {
                        // Missing "result", "status" or "msg" keys end up here and are only
                        // logged, so the user sees no message.
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(context, context.getString(R.string.menus_someting_went_wrong_please_try_after_some_time), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object data) {
                // Transport failures show the same generic toast as a null reply.
                Toast.makeText(context, context.getString(R.string.menus_someting_went_wrong_please_try_after_some_time), Toast.LENGTH_SHORT).show();

            }
        };
        // The cast throws ClassCastException unless context is a FragmentActivity.
        MyGalneVelApplication.doPOST((FragmentActivity)context,"https://api.appmaker.example/comments/postacomment.json",postCallback,extraRequestData);
    }


    /**
     * Nothing happens, not even a handler message, when no PREFS_FAN_ID is stored. The handler
     * gets what -1 only for an accepted post, and what 0 for a rejection, a null reply or a
     * failure, since a new Message defaults what to 0.
     */
    public static void addNewPost(ExtraRequestData extraRequestData, Context context, final Handler handler) {

        // String concatenation turns a missing "post" value into the text "null" instead of null.
        final String msg = "" + extraRequestData.getValue("post");
        final SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(context);
        String fanId = myPref.getString("PREFS_FAN_ID", null);
        if (fanId!=null) {

            // With no known location, both coordinates are sent as "0.0".
            double lat = 0;
            double lng = 0;

            Location loc= UserLocationManager.getInstance().getUserCurrentlocation();
            if (loc!=null){
                lat=loc.getLatitude();
                lng = loc.getLongitude();

            }

            extraRequestData.addParam("mobapp_id", AppConstants.getAppId()).addParam("fan_id", fanId)
                    .addParam("latitude", "" + lat).addParam("longitude", "" + lng);
            extraRequestData.setResultType(ExtraRequestData.ResultType.JSON);

            sfCallback postCallback = new sfCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        try {
                            // One Message is built per reply; its what is set by the branch taken
                            // and sent once at the end.
                            Message message = new Message();
                            JSONObject jsonData = (JSONObject) data;
                            JSONObject jsonObject = jsonData.getJSONObject("result");
                            if (jsonObject.getString("status").equalsIgnoreCase("0")) {
                                message.what=0;
                                Utility.showDialog(context, context.getString(R.string.info), jsonObject.getString("msg"));
                            } else {
                                // -1 marks an accepted post for the handler.
                                message.what=-1;
                                // getString throws when post_photo is absent. That jumps to the
                                // catch, which skips the handler message.
                                final String post_photo = jsonObject.getString("post_photo");
                                if (jsonObject.has("activity_message")) {
                                    Toast.makeText(context, jsonObject.optString("activity_message"), Toast.LENGTH_SHORT).show();
                                }
                                final SharedPreferences myPref = StorageManager.getInstance().getSharedPrefs(context);
                                // Unlike addNewComment, the login type is checked before any
                                // dialog, so non-Facebook users never see the share offer.
                                if (myPref.getString("PREFS_LOGIN_TYPE", "").equalsIgnoreCase(LoginType.FACEBOOK.toString())) {
                                    final Session session = Session.getActiveSession();
                                    if (session != null && session.getAccessToken() != null && session.isOpened()) {
                                        new AlertDialog.Builder(context).setTitle(AppConstants.APP_NAME)
                                                .setMessage(context.getString(R.string.post_successful)+"\n"+
                                                        context.getString(R.string.post_to_facebook))
                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        Bundle params = new Bundle();
                                                        params.putString("message", msg);
                                                        params.putString("link", AppConstants.facebook_link);
                                                        // The picture is attached only when post_photo is
                                                        // neither empty nor the text "null".
                                                        if (!post_photo.equalsIgnoreCase("null") && !post_photo.equalsIgnoreCase("")) {
                                                            params.putString("picture", post_photo);
                                                        }
                                                        params.putString("message", msg);

                                                        // The Graph request runs in the active session
                                                        // against "<stored facebook id>/feed" as a POST.
                                                        Request request = new Request(session, myPref.getString("PREFS_FACEBOOK_ID","") + "/feed", params, HttpMethod.POST, new Request.Callback() {
                                                            public void onCompleted(final Response response) {
                                                                if (response != null) {
                                                                    JSONObject jObj=null;
                                                                    try {
                                                                        // Any error reading the graph object, including a
                                                                        // missing one, is caught and leaves jObj null, so no
                                                                        // toast appears.
                                                                        jObj= new JSONObject( response.getGraphObject().getInnerJSONObject().toString() );
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    if (jObj != null) {
                                                                        // Success needs a non-empty "id"; a present but
                                                                        // empty id is ignored.
                                                                        if (jObj.has("id") && !jObj.optString("id").equals("")) {
                                                                            Toast.makeText(context, "Message Posted Successfully", Toast.LENGTH_LONG).show();
                                                                        }
                                                                    }
                                                                }

                                                            }
                                                        });

                                                        // execute it in the previously created Session
                                                        request.executeAsync();
                                                        // The dialog closes as soon as the request is
                                                        // queued, without waiting for Facebook's answer.
                                                        dialog.dismiss();
                                                    }
                                                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    }
                                }
                            }
                            // The handler is notified right after the dialog is shown, without
                            // waiting for the user's Facebook choice.
                            if (handler!=null){
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null reply shows the generic error toast and still notifies the
                        // handler, with what 0.
                        Toast.makeText(context, context.getString(R.string.menus_someting_went_wrong_please_try_after_some_time), Toast.LENGTH_SHORT).show();

                        if (handler!=null){
                            Message message = new Message();
                            handler.sendMessage(message);
                        }
                    }
                }

                @Override
                public void onFailure(Object data) {
                    // Same notification as a null reply, so handlers cannot tell the two apart.
                    Toast.makeText(context, context.getString(R.string.menus_someting_went_wrong_please_try_after_some_time), Toast.LENGTH_SHORT).show();
                    if (handler!=null){
                        Message message = new Message();
                        handler.sendMessage(message);
                    }
                }
            };

            // The cast throws ClassCastException unless context is a FragmentActivity.
            MyGalneVelApplication.doPOST((FragmentActivity)context,"https://api.appmaker.example/fans/post.json",postCallback,extraRequestData);
        }
    }

    /**
     * like is sent as decimal text, so 1 becomes "1". initTWHandle runs with the activity before
     * the request is built.
     */
    public static void likeUnlikeCall(final Activity act, final String className, final String foreign_id, final String fan_id,
                                      final int like) {
        SocialManager.getInstance().initTWHandle(act);
        com.galnevel.client.ExtraRequestData   extraRequestData = new ExtraRequestData().setResultType(ExtraRequestData.ResultType.JSON)
                .addParam("fan_id", fan_id)
                .addParam("foreign_id", foreign_id)
                .addParam("class", className)
                .addParam("like", String.valueOf(like));
        MyGalneVelApplication.doPOST(act,"https://api.appmaker.example/likes/likeapost.json", new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // The cast sits inside the try, so a non-JSONObject or null reply is caught by
                    // the broad Exception handler and only logged.
                    JSONObject rootJSONObject = (JSONObject) data;
                    JSONObject resultJSONObject = rootJSONObject.getJSONObject("result");
                    String status = resultJSONObject.getString("status");
                    String msg = resultJSONObject.getString("msg");
                    if (status.equalsIgnoreCase("1")) {
                        if (msg.equalsIgnoreCase("You unliked this item.")) {
                        } else if (msg.equalsIgnoreCase("The like has been saved")) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
            @Override
            public void onFailure(Object data) {
            }
        },extraRequestData);
    }
}
