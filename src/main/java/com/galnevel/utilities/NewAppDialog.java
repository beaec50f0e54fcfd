/*
 * Shows a no-title dialog with an optional image, an action button and a caller-supplied callback.
 * The constructor stores the content. onAttach keeps the host activity and onCreate picks the
 * style. onCreateView inflates the layout, wires the button through initViews and then fills the
 * views in setData. The button reports success once through sfCallback and dismisses. A back press
 * or cancel reports success only when shouldExitWindow is set, and auto-dismiss closes the dialog
 * after a fixed delay without calling back.
 */
package com.galnevel.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;

/**
 * Lint's ValidFragment check is silenced because this fragment receives its content through
 * constructor arguments rather than a Bundle.
 */
@SuppressLint("ValidFragment")
public class NewAppDialog extends DialogFragment
{

    /**
     * Auto-dismiss delay in milliseconds for postDelayed: 10000 closes the dialog 10 seconds after
     * its view is created.
     */
    private long TIME = 10000;
    private HolderActivity mActivity;/* Activity referance*/
    private sfCallback mCallback; /* Call back referance*/
    private Bitmap imageBitmap;
    private String imgUrl;
    private ImageView mImvContent;
    private String message;
    private String btnLabel;
    /**
     * When true, a back press or a cancel also reports success to the callback; otherwise those
     * paths close the dialog without reporting.
     */
    private boolean shouldExitWindow;
    private WalletCodesPointsDialog.DIALOG_TYPE mType;
    private String code;
    private int mBgColor, mTxtColor;
    private boolean isAutoDissmiss;
    private Button mBtnAction;

    /**
     * General dialog, closes when the action button is clicked
     * or, if auto dismiss is set, after a delay.
     */
    @SuppressLint("ValidFragment")
    public NewAppDialog(String message, Bitmap bmp, String btnLabel,
                        sfCallback callback,
                        boolean isAutoDismiss)
    {
        // Bitmap variant: imgUrl stays null, so setData shows this bitmap, or hides the image view
        // if the bitmap is null too.
        this.imageBitmap = bmp;
        this.message = message;
        this.btnLabel = btnLabel;
        mCallback = callback;
        isAutoDissmiss = isAutoDismiss;

    }

    @SuppressLint("ValidFragment")
    public NewAppDialog(String message, String imgUrl, String btnLabel,
                        sfCallback callback,
                        boolean isAutoDismiss)
    {
        // URL variant: a non-empty imgUrl makes setData load the image asynchronously with AQuery,
        // and any bitmap is ignored.
        this.imgUrl = imgUrl;
        this.message = message;
        this.btnLabel = btnLabel;
        mCallback = callback;
        isAutoDissmiss = isAutoDismiss;

    }


    @Override
    public void onActivityCreated(Bundle arg0)
    {
        super.onActivityCreated(arg0);
        // change animation here
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
    }

    @Override
    public void onAttach(Activity activity)
    {
        // The cast throws ClassCastException unless the host is a HolderActivity; the reference is
        // later handed to AQuery for image loading.
        mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before onCreateDialog, because that method passes getTheme() to
        // the Dialog and so picks up this style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_app, null);
        // initViews must run first: setData writes into the button and the image view that
        // initViews looks up.
        initViews(view);
        setData();
        return view;
    }

    /**
     * Initialize views,
     *
     * @param view
     */
    private void initViews(View view)
    {
        mBtnAction = (Button) view.findViewById(R.id.dialog_app_action_btn);
        mBtnAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mCallback != null)
                {
                    // Clearing the callback right after use means a second tap before the dismiss
                    // completes cannot report success twice.
                    mCallback.onSuccess(code);
                    mCallback = null;
                }
                dismiss();
            }
        });
        mImvContent = (ImageView) view.findViewById(R.id.dialog_app_img_content);
        mBtnAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mCallback != null)
                {
                    mCallback.onSuccess(code);
                    mCallback = null;
                }
                dismiss();
            }
        });
        // The Runnable is posted on the root view. dismissAllowingStateLoss lets the close go
        // through even if the activity state was saved during the delay.
        if(isAutoDissmiss)
        {
            view.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissAllowingStateLoss();
                }
            }, TIME);
        }

    }

    private void setTheme(View view)
    {
        mBtnAction.setBackground(Utility.getGradientDrawableWithFixedSelector(mBgColor));
        mBtnAction.setTextColor(mTxtColor);
    }

    private void setData()
    {
        // A null or empty label leaves the button text from the layout.
        if(!TextUtils.isEmpty(btnLabel))
        {
            mBtnAction.setText(btnLabel);
        }
        // When imgUrl is set, the image is loaded from it. With no URL and no bitmap, the image
        // view is removed from layout.
        if(TextUtils.isEmpty(imgUrl))
        {
            if(imageBitmap != null)
            mImvContent.setImageBitmap(imageBitmap);
        else
            mImvContent.setVisibility(View.GONE);
        }
        else
        {
            new AQuery(mActivity).id(mImvContent).image(imgUrl);
        }



    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        // A Dialog subclass is returned so the back key can be intercepted in place of the default
        // cancel handling.
        return new Dialog(getActivity(), getTheme())
        {
            @Override
            public void onBackPressed()
            {
                if (mCallback != null)
                {
                    // With shouldExitWindow false the callback is just dropped, so going back
                    // closes the dialog without reporting.
                    if (shouldExitWindow)
                    {
                        mCallback.onSuccess(code);
                    }
                    mCallback = null;
                }
                NewAppDialog.this.dismiss();
            }
        };
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Reached when the dialog is cancelled, for example by touching outside it; the callback
        // runs only when shouldExitWindow is set.
        if (shouldExitWindow)
        {
            mCallback.onSuccess(code);
        }
        super.onCancel(dialog);
    }

}
