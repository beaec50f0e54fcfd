package com.galnevel.utilities.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galnevel.client.R;
import com.galnevel.utilities.sfCallback;

/**
 * A spinner with an optional message, shown as a dialog fragment while work runs. When the user
 * cancels it (only if cancelable), the callback's onFailure gets "cancelled".
 */
public class SnapProgressLoader extends DialogFragment {

    private String message;
    private sfCallback callback;
    private TextView messageView;

    public SnapProgressLoader() {
    }

    public SnapProgressLoader(Activity activity, String message, sfCallback callback,
            boolean isCancelable) {
        this.message = message;
        this.callback = callback;
        setCancelable(isCancelable);
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            showMessage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy re-created after a turn has lost its message and callback, and the work that
        // showed the loader dismisses only the first copy, so this one closes itself.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_progress);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageView = (TextView) dialog.findViewById(R.id.prog_bar_msg);
        showMessage();
        return dialog;
    }

    private void showMessage() {
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onFailure("cancelled");
        }
    }
}
