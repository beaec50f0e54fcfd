package com.galnevel.sections.catalognew;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;

/**
 * Shown once the checkout page reports the payment complete, with the amount paid. The order is
 * placed, so the cart of this tab starts empty again, for the same order type, and the order
 * history is read again. Done, or back, leaves the checkout behind and returns to the screen the
 * checkout was opened from.
 */
public class CatalogueNewThankYouScreen extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOverrideBackutton(true);
        if (savedInstanceState == null) {
            SnapCart.createNewAppTabCart((HolderActivity) mActivity);
            SnapCart.getInstance((HolderActivity) mActivity).setOrdertype(CatalogController.getCurrentSelectedOptionType());
            CatalogController.fetchPastOrdersList(mActivity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.catalogue_new_thankyou_layout, container, false);
        String total = getArguments().getString("Total", "");
        TextView totalView = (TextView) rootView.findViewById(R.id.tv_thankyou_total);
        if (total == null || total.trim().isEmpty()) {
            totalView.setVisibility(View.GONE);
        } else {
            totalView.setText(CatalogController.getTotalWithCurrency(total));
        }
        CatalogController.applyTheming(rootView, R.id.btn_thankyou_done, -1);
        rootView.findViewById(R.id.btn_thankyou_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveCheckout();
            }
        });
        return rootView;
    }

    @Override
    protected void onBackpressed() {
        leaveCheckout();
    }

    /**
     * Pops this screen with the checkout page under it; without that page on the back stack only
     * this screen goes.
     */
    private void leaveCheckout() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && !fragmentManager.popBackStackImmediate(WebCheckoutScreen.class.getName(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            fragmentManager.popBackStackImmediate();
        }
    }
}
