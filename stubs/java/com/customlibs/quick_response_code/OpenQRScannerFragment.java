/*
 * Stand-in for the QR camera scanner's fragment (com.customlibs.quick_response_code), which no
 * registry serves: the scanner shown in place as a section of HolderActivity. A camera is a device,
 * so like CaptureActivity it shows the image file named by the system property
 * quick_response_code.image and decodes it with zxing, each time it is resumed; a QR code's text
 * goes to HolderActivity.handlerForQRCode (message 3000, "result"), which looks the code up.
 */
package com.customlibs.quick_response_code;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnevel.client.HolderActivity;

public class OpenQRScannerFragment extends Fragment {

    private ImageView preview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preview = CaptureActivity.newPreview(inflater.getContext());
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        String text = CaptureActivity.scan(preview);
        if (text != null) {
            HolderActivity activity = (HolderActivity) getActivity();
            Message message = activity.handlerForQRCode.obtainMessage(3000);
            Bundle data = new Bundle();
            data.putString("result", text);
            message.setData(data);
            activity.handlerForQRCode.sendMessage(message);
        }
    }
}
