/*
 * Shows simple alert dialogs and a custom progress loader. showDialogue tracks the latest alert in
 * the static mDialog: before building a new SnapAlertDialog it dismisses the previous one if its
 * activity is still running. It then applies title, message, OK label and cancelability and shows
 * the alert. getProgressLoader builds and shows a separate dialog and hands it back, leaving
 * dismissal to the caller.
 */
package com.galnevel.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galnevel.client.R;

public class DialogUtils {
    private static final String TAG = DialogUtils.class.getSimpleName();
    /**
     * Latest alert from showDialogue; replaced on each call and read only to close the previous
     * one.
     */
    private static SnapAlertDialog mDialog = null;

    /**
     * The context must be an Activity, since SnapAlertDialog casts it. An empty title or message
     * is left unset, and an empty button label becomes the platform OK string.
     */
    public static void showDialogue(Context context, String titleString,
                                         String msgString, String buttonString, boolean cancelable) {

        if (doUseProgressDialog(mDialog))
            mDialog.dissmissDialog();

        mDialog = new SnapAlertDialog(context);
        if (!TextUtils.isEmpty(titleString)) mDialog.setTitle(titleString);
        if (!TextUtils.isEmpty(msgString)) mDialog.setMessage(msgString);

        String okText = buttonString;
        if (TextUtils.isEmpty(buttonString))
            okText = context.getString(android.R.string.ok);
        mDialog.setOkButton(okText);
        mDialog.setCancelable(cancelable);
        mDialog.showDialog();
    }

    /**
     * True only for a non-null dialog whose activity is not finishing, so no dismiss is attempted
     * over a finishing activity.
     */
    static boolean doUseProgressDialog(SnapAlertDialog progressDialog) {
        return progressDialog != null && progressDialog.activity != null && !progressDialog.activity.isFinishing();
    }

    /**
     * The loader is already shown on return, so the caller must keep and dismiss it. An empty
     * message hides the text view instead of leaving a blank line.
     */
    public static AlertDialog getProgressLoader(Activity ctx, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        DialogFragment newFragment = new DialogFragment();
        LayoutInflater inflater = ctx.getLayoutInflater();
        View dialogview = inflater.inflate(R.layout.dialog_custom_progress, null);
        alertDialogBuilder.setView(dialogview);

        TextView mssgTv = (TextView) dialogview.findViewById(R.id.prog_bar_msg);
        if (TextUtils.isEmpty(message)) mssgTv.setVisibility(View.GONE);
        else mssgTv.setText(message);

        final AlertDialog dialog = alertDialogBuilder.create();
        // Requested before show, since window features cannot be requested once the dialog content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        return dialog;
    }

    //***********************************************************************************************
    //	inner class
    //***********************************************************************************************
    /**
     * Inner class wrapping the alert dialog shown by showDialogue
     */
    private static class SnapAlertDialog {
        Activity activity;
        AlertDialog dialog;

        /**
         * Throws ClassCastException when the context is not an Activity. The activity is kept so
         * showDialogue can check isFinishing later.
         */
        SnapAlertDialog(Context context) {
            activity = (Activity) context;
            dialog = new AlertDialog.Builder(activity).create();
        }

        private void dissmissDialog() {
            Log.e(TAG, "dissmissDialog...");
            dialog.dismiss();
        }

        private void showDialog() {
            Log.e(TAG, "showDialog...");
            dialog.show();
        }

        private void setMessage(String message) {
            if (message != null || !TextUtils.isEmpty(message))
                dialog.setMessage(message);
        }

        private void setTitle(String title) {
            if (title != null || !TextUtils.isEmpty(title))
                dialog.setTitle(title);
        }
        private void setOkButton(String buttonString) {
            // The tapped button's listener closes this dialog.
            if(buttonString == null || TextUtils.isEmpty(buttonString)) buttonString = activity.getString(android.R.string.ok);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonString,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dissmissDialog();
                        }
                    });

        }
        private void setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
        }


    }
}
