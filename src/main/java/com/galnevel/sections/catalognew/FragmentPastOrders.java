package com.galnevel.sections.catalognew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.utilities.AppConstants;

import java.lang.ref.WeakReference;

/**
 * The user's past orders for the catalog, each with edit and repeat, and a button to start a new
 * order. The history is read again on creation; the list follows each "sync_past_orders"
 * broadcast, and with no orders the screen gives way to the menu.
 */
public class FragmentPastOrders extends BaseFragment {

    private PastOrderListAdapter mAdapter;

    private final BroadcastReceiver mOrdersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapter.refreshView();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CatalogController.fetchPastOrdersList(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_past_orders, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_past_orders);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new PastOrderListAdapter((HolderActivity) mActivity, new WeakReference<FragmentPastOrders>(this));
        recyclerView.setAdapter(mAdapter);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mOrdersReceiver,
                new IntentFilter(AppConstants.REFRESH_ORDERS));
        CatalogController.applyTheming(rootView, R.id.btn_new_order, -1);
        rootView.findViewById(R.id.btn_new_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDoCLose();
                CatalogController.openMenuScreen(false);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mOrdersReceiver);
        super.onDestroyView();
    }

    /**
     * Takes this screen off the back stack, so that leaving the menu opened next does not come
     * back to it. As a section's first screen it has no back stack entry of its own and stays.
     */
    public void setDoCLose() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            if (FragmentPastOrders.class.getName().equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                fragmentManager.popBackStack(FragmentPastOrders.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
    }
}
