/*
 * Shows the shopping cart as a list of items with a themed toolbar and a bottom bar that holds the
 * total, an item-count badge and a checkout button. The fragment reads its totals and items from
 * the SnapCart singleton and registers as a CartObserver between onStart and onStop, so any
 * quantity change made through the list's plus and minus buttons or the removal dialog comes back
 * through onCartChanged and refreshes the total, the badge and the adapter. Checkout sends users
 * who are not logged in to the login screen and sets a flag, and onResume uses that flag to
 * continue the checkout once they return logged in.
 */
package com.galnevel.sections.catalognew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalognew.entity.cataloghelper.CartObserver;
import com.galnevel.social.SocialManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartDetailFragment extends BaseFragment implements CartObserver {
    /**
     * Set in onAttach, so the host activity must be a HolderActivity or the cast there throws
     * ClassCastException.
     */
    private HolderActivity holderActivity;
    private Toolbar mToolbar;
    private CartItemAdapter cartItemAdapter;
    private HomeTabData homeTabData;
    /**
     * Set when checkout sends the user to log in and cleared in onResume once the checkout
     * continues.
     */
    private boolean isLoginAttemped = false;
    private ListView cartItemList;

    /**
     * Registered in onStart for the local "order_placed" action and unregistered in onStop, so the
     * progress overlay can only be shown while the fragment is started.
     */
    BroadcastReceiver mLoaderViewReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        }
    };

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.holderActivity = (HolderActivity) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home tab data supplies the toolbar title in onCreateView, so the arguments must
        // contain a parcelable under this key.
        this.homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_catalogue_cart_detail, null);
        mToolbar = (Toolbar) rootView.findViewById(R.id.frag_cat_main_toolbar);

        final Drawable upArrow;
        // From API 21 the two-argument getDrawable is used with a null theme; older releases only
        // have the one-argument form.
        if (Build.VERSION.SDK_INT >= 21) {
            upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material, null);
        } else {
            upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        }
        // The back arrow is tinted with the checkout text colour so it matches the toolbar title
        // set below.
        upArrow.setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color), PorterDuff.Mode.SRC_ATOP);

        ((HolderActivity) mActivity).setSupportActionBar(mToolbar);
        ActionBar actionBar = ((HolderActivity) mActivity).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(homeTabData.getTab_custom_name());
        actionBar.setHomeAsUpIndicator(upArrow);

        mToolbar.setTitleTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        mToolbar.setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
        // The progress overlay starts hidden and is shown only by mLoaderViewReceiver.
        rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        setTheme();

        cartItemList = (ListView) rootView.findViewById(R.id.cart_item_list);
        cartItemAdapter = new CartItemAdapter();
        cartItemList.setAdapter(cartItemAdapter);

        // The total is rounded first and then parsed back, so a total that rounds to zero, such as
        // an empty cart giving 0.0, hides both the amount and its "total" label instead of showing
        // a zero price.
        String amount = CatalogController.getRoundedAmount("" + SnapCart.getInstance(holderActivity).getCartTotal());
        if ((Double.parseDouble(amount)) != 0) {
            ((TextView) rootView.findViewById(R.id.tv_cart_total_amount)).setText(CatalogController.getCurrency() + amount);
        } else {
            rootView.findViewById(R.id.tv_cart_total_amount).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.tv_total).setVisibility(View.INVISIBLE);
        }

        cartItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the CartItemViewHolder that the adapter's getView stores on each row,
                // so it always holds the model last bound to that row.
                CartItemViewHolder cartItemViewHolder = (CartItemViewHolder) view.getTag();
                SingleCartItemModel cartItem = cartItemViewHolder.getSingleCartItemModel();
                CatalogController.openItemInfo(CatalogController.getItemByID(cartItem.getItem_id()), true, cartItem);
            }
        });

        rootView.findViewById(R.id.cart_bottom_layout_section_checkout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dine-in orders are refused here with a toast, and checkout runs only for other
                // order types.
                if (SnapCart.getInstance(holderActivity).getOrderType() == CatalogController.OptionType.DINE_IN) {
                    ToastUtil.showSmallToast(holderActivity, "Sorry, Dine-In orders are not accepted!");
                } else {
                    checkout();
                }
            }
        });

        // The cart icon section and the price section both just leave the screen, the same as the
        // toolbar's back button.
        rootView.findViewById(R.id.cart_bottom_layout_section_cart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CatalogController.onBackPressed();
            }
        });

        rootView.findViewById(R.id.cart_bottom_layout_section_price).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CatalogController.onBackPressed();
            }
        });

        // Replacing the badge background here discards the tint that setTheme put on the old
        // drawable, which is why the branch below tints the new one again.
        rootView.findViewById(R.id.tv_quantity).setBackground(ContextCompat.getDrawable(holderActivity, R.drawable.bg_circle));
        ((TextView) rootView.findViewById(R.id.tv_quantity)).setText("" + SnapCart.getInstance(holderActivity).getItemCounts());

        // With at least one item the badge is shown in the secondary button colours; with zero
        // items it is hidden.
        if (SnapCart.getInstance(holderActivity).getItemCounts() > 0) {
            rootView.findViewById(R.id.tv_quantity).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tv_quantity)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_text_color));
            rootView.findViewById(R.id.tv_quantity).getBackground().setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            rootView.findViewById(R.id.tv_quantity).setVisibility(View.GONE);
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CatalogController.onBackPressed();
            }
        });

        // The Handler is created on the thread running onCreateView, so the delayed hide of the
        // loading curtain runs on that thread one second (1000 ms) after the view is built.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                holderActivity.hideMagicCurtain();
            }
        };
        handler.postDelayed(r, 1000);

        return rootView;
    }

    public void onResume() {
        super.onResume();
        // Continues a checkout that was interrupted for login, but only if login was attempted
        // from this screen, the user is now logged in and the order is still not dine-in.
        if(isLoginAttemped && SocialManager.getInstance().isUserLoggedIn(mActivity) &&
                SnapCart.getInstance(holderActivity).getOrderType() != CatalogController.OptionType.DINE_IN){
            // The flag is cleared before checkout so later resumes do not start the checkout
            // again.
            isLoginAttemped = false;
            checkout();
        }
    }

    /**
     * Opens the checkout web view for logged-in users, or for dine-in orders, behind a "preparing
     * order" curtain; otherwise it marks the login attempt and opens the login screen, and
     * onResume picks the flow up again.
     */
    private void checkout(){
        if (!SocialManager.getInstance().isUserLoggedIn(holderActivity)
                && SnapCart.getInstance(holderActivity).getOrderType() != CatalogController.OptionType.DINE_IN) {
            isLoginAttemped = true;
            Utility.takeMeToLogin(holderActivity);
        } else {
            holderActivity.showMagicCurtain(ResourceUtil.getString(R.string.dialog_msg_preparing_order));
            CatalogController.attemptToOpenCheckOutWebView(holderActivity, true);
        }
    }

    /**
     * Observer callback from SnapCart, fired by notifyObservers after any quantity change or
     * removal on this screen, which recomputes the footer and reloads the list.
     */
    public void onCartChanged() {
        String amount = CatalogController.getRoundedAmount("" + SnapCart.getInstance(holderActivity).getCartTotal());
        // Same rounding and zero test as in onCreateView: a cart whose total rounds to 0 hides the
        // amount and its label.
        if ((Double.parseDouble(amount)) != 0) {
            ((TextView) rootView.findViewById(R.id.tv_cart_total_amount)).setText(CatalogController.getCurrency() + amount);
        } else {
            rootView.findViewById(R.id.tv_cart_total_amount).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.tv_total).setVisibility(View.INVISIBLE);
        }
        ((TextView) rootView.findViewById(R.id.tv_quantity)).setText("" + SnapCart.getInstance(holderActivity).getItemCounts());

        // Unlike onCreateView, a zero count keeps the badge visible and tints it grey instead of
        // hiding it.
        if (SnapCart.getInstance(holderActivity).getItemCounts() > 0) {
            ((TextView) rootView.findViewById(R.id.tv_quantity)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_text_color));
            rootView.findViewById(R.id.tv_quantity).getBackground().setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            rootView.findViewById(R.id.tv_quantity).getBackground().setColorFilter(Color.parseColor("#BEBEBE"), PorterDuff.Mode.SRC_ATOP);
        }
        // Fetches the item list from SnapCart again so removed items no longer appear in the list.
        cartItemAdapter.updateOldData();
    }

    /**
     * Registration here is paired with removal in onStop, so cart callbacks, the cart-open flag
     * and the broadcast receiver are only active while the fragment is visible.
     */
    public void onStart() {
        SnapCart.getInstance(holderActivity).registerCartObserver(this);
        CatalogController.setCartScreenOpen(true);
        LocalBroadcastManager.getInstance(holderActivity).registerReceiver(mLoaderViewReceiver, new IntentFilter("order_placed"));
        super.onStart();
    }

    public void onStop() {
        SnapCart.getInstance(holderActivity).removeCartObserver(this);
        CatalogController.setCartScreenOpen(false);
        LocalBroadcastManager.getInstance(holderActivity).unregisterReceiver(mLoaderViewReceiver);
        super.onStop();
    }


    /**
     * Asks before removing an item whose quantity is 1; "No" leaves the cart unchanged.
     */
    private void showConfirmationAlert(final SingleCartItemModel cartItem) {
        new AlertDialog.Builder(holderActivity).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The quantity is set to 0 before the analytics map is built, so the "Removed
                // Product" event reports quantity "0" together with the item's discounted price.
                cartItem.setQuantity(0);
                Map<String, String> extraData = new HashMap<String, String>();
                extraData.put("name", cartItem.getItemName() + "");
                extraData.put("location_id", CatalogController.getCurrentSelectedLocationDataModel().getId() + "");
                extraData.put("id", cartItem.getItem_id() + "");
                extraData.put("sku", cartItem.getItem_id() + "");
                extraData.put("quantity", cartItem.getQuantity() + "");
                extraData.put("price", cartItem.getTotalDiscountedPrice() + "");
                extraData.put("catalog_id", cartItem.getCatalog_id() + "");
                extraData.put("category", CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName() + "");

                SegmentAnalytics.getInstance(holderActivity)
                        .sendTrackEventData("Removed Product", extraData);
                // After the item is removed, notifyObservers triggers onCartChanged, which reloads
                // the adapter's list and recomputes the totals.
                SnapCart.getInstance(holderActivity).removeCartItem(cartItem);
                cartItemAdapter.notifyDataSetChanged();
                SnapCart.getInstance(holderActivity).notifyObservers();
                // Removing the last item leaves the cart screen, because there is nothing left to
                // show or check out.
                if (SnapCart.getInstance(holderActivity).isEmpty()) {
                    CatalogController.onBackPressed();
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setTitle(AppConstants.APP_NAME).setMessage(R.string.dialog_msg_remove_item).show();
    }

    /**
     * Applies the checkout theme colours to the bottom bar, its icon, its labels and the
     * separator; primary colours go on the bar and secondary colours on the quantity badge.
     */
    private void setTheme() {
        rootView.findViewById(R.id.cart_bottom_layout_parent).setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
        ((ImageView) rootView.findViewById(R.id.im_cart)).setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        ((TextView) rootView.findViewById(R.id.tv_total)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        ((TextView) rootView.findViewById(R.id.tv_cart_total_amount)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        ((TextView) rootView.findViewById(R.id.tv_checkout)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        ((TextView) rootView.findViewById(R.id.tv_quantity)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_text_color));
        rootView.findViewById(R.id.tv_quantity).getBackground().setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_color), PorterDuff.Mode.SRC_ATOP);
        rootView.findViewById(R.id.seperator2).setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
    }

    /**
     * Lists SnapCart's items; the list reference is taken in the constructor and replaced only by
     * updateOldData.
     */
    private class CartItemAdapter extends BaseAdapter {
        List<SingleCartItemModel> cartItems;

        CartItemAdapter() {
            this.cartItems = SnapCart.getInstance(holderActivity).getCartItemsList();
        }

        public int getCount() {
            return cartItems.size();
        }

        public SingleCartItemModel getItem(int position) {
            return cartItems.get(position);
        }

        public long getItemId(int position) {
            // Row ids are simply positions, so an id does not follow an item when the list
            // changes.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            CartItemViewHolder cartItemViewHolder;

            // A new row is inflated only when there is no view to recycle; a recycled row reuses
            // the holder kept in its tag, and both paths bind the item at the current position.
            if (convertView == null) {
                convertView = View.inflate(holderActivity, R.layout.catalogue_new_cart_single_item, null);
                TextView tvItemName = (TextView) convertView.findViewById(R.id.tv_title);
                TextView tvItemDescription = (TextView) convertView.findViewById(R.id.tv_detail);
                TextView tvItemTotalDiscountedPrice = (TextView) convertView.findViewById(R.id.tv_discountedpricewithcurrency);
                TextView tvItemOriginalPrice = (TextView) convertView.findViewById(R.id.tv_originalpricewithcurrency);
                ImageView imPlus = (ImageView) convertView.findViewById(R.id.ib_plus);
                ImageView imMinus = (ImageView) convertView.findViewById(R.id.ib_minus);
                TextView tvQuantity = (TextView) convertView.findViewById(R.id.tv_itemcount);
                cartItemViewHolder = new CartItemViewHolder(tvItemName, tvItemDescription, tvItemTotalDiscountedPrice,
                        tvItemOriginalPrice, tvQuantity, imPlus, imMinus);
                cartItemViewHolder.setItemData(getItem(position));
            } else {
                cartItemViewHolder = (CartItemViewHolder) convertView.getTag();
                cartItemViewHolder.setItemData(getItem(position));
            }
            // Storing the holder in the tag is what lets recycled rows and the fragment's
            // item-click listener find the holder and its model.
            convertView.setTag(cartItemViewHolder);
            return convertView;
        }

        public void updateOldData() {
            this.cartItems = SnapCart.getInstance(holderActivity).getCartItemsList();
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's views and the model bound to it, and also acts as the click listener for
     * that row's plus and minus buttons.
     */
    class CartItemViewHolder implements View.OnClickListener {
        private TextView tvItemName;
        private TextView tvItemDescription;
        private TextView tvItemTotalDiscountedPrice;
        private TextView tvItemOriginalPrice;
        private ImageView imPlus;
        private ImageView imMinus;
        private TextView tvQuantity;
        private SingleCartItemModel singleCartItemModel;

        public SingleCartItemModel getSingleCartItemModel() {
            return singleCartItemModel;
        }

        public CartItemViewHolder(TextView tvItemName, TextView tvItemDescription, TextView tvItemTotalDiscountedPrice,
                                  TextView tvItemOriginalPrice, TextView tvQuantity, ImageView imPlus, ImageView imMinus) {
            this.tvItemName = tvItemName;
            this.tvItemDescription = tvItemDescription;
            this.tvItemTotalDiscountedPrice = tvItemTotalDiscountedPrice;
            this.tvItemOriginalPrice = tvItemOriginalPrice;
            this.imPlus = imPlus;
            this.imMinus = imMinus;
            this.tvQuantity = tvQuantity;
            // Strike-through is set once here because the same TextView keeps the flag when its
            // row is reused for other items.
            this.tvItemOriginalPrice.setPaintFlags(this.tvItemOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        /**
         * Binds a model to the row's views; it runs on every getView call, so each field is set on
         * every bind and no value from a previously shown item remains.
         */
        private void setItemData(SingleCartItemModel singleCartItemModel) {
            this.singleCartItemModel = singleCartItemModel;
            this.tvItemName.setText(singleCartItemModel.getItemName());
            this.tvItemDescription.setText(Html.fromHtml(singleCartItemModel.getItemDescriptionWithHeading()));
            double price = singleCartItemModel.getTotalDiscountedPrice();
            // A discounted total of 0 hides both price labels; a nonzero total shows both as
            // currency strings.
            if (price != 0) {
                this.tvItemTotalDiscountedPrice.setVisibility(View.VISIBLE);
                this.tvItemOriginalPrice.setVisibility(View.VISIBLE);
                this.tvItemTotalDiscountedPrice.setText(CatalogController.getTotalWithCurrency(price + ""));
                this.tvItemOriginalPrice.setText(CatalogController.getTotalWithCurrency(singleCartItemModel.getTotalOriginalPrice() + ""));
            } else {
                this.tvItemTotalDiscountedPrice.setVisibility(View.GONE);
                this.tvItemOriginalPrice.setVisibility(View.GONE);
            }
            this.tvQuantity.setText(singleCartItemModel.getQuantity() + "");
            // The holder itself is the listener, so clicks act on whichever model was bound last.
            this.imPlus.setOnClickListener(this);
            this.imMinus.setOnClickListener(this);
            // The original-price visibility decided above is replaced here: it shows only when the
            // app setting allows original prices and the item has a nonzero discount percent, so
            // an item with price 0 and a 10 percent discount still shows its original price when
            // the setting is on.
            if (holderActivity.mobAppSettingDataModel.isOriginalPriceVisible() && singleCartItemModel.getDiscountPercent() != 0) {
                this.tvItemOriginalPrice.setText(CatalogController.getTotalWithCurrency(singleCartItemModel.getTotalOriginalPrice() + ""));
                this.tvItemOriginalPrice.setVisibility(View.VISIBLE);
            } else {
                this.tvItemOriginalPrice.setVisibility(View.GONE);
            }
        }

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_plus:
                    // The model in SnapCart's list is changed in place, and notifyObservers then
                    // makes onCartChanged refresh the totals and the list.
                    singleCartItemModel.setQuantity(singleCartItemModel.getQuantity() + 1);
                    tvQuantity.setText("" + singleCartItemModel.getQuantity());
                    Toast.makeText(holderActivity, "1 Item Added !", Toast.LENGTH_SHORT).show();
                    SnapCart.getInstance(holderActivity).notifyObservers();
                    Map<String, String> extraData = new HashMap<String, String>();
                    extraData.put("name", singleCartItemModel.getItemName() + "");
                    extraData.put("location_id", CatalogController.getCurrentSelectedLocationDataModel().getId() + "");
                    extraData.put("id", singleCartItemModel.getItem_id() + "");
                    extraData.put("sku", singleCartItemModel.getItem_id() + "");
                    // The event is sent after the increment, so a change from 2 to 3 reports
                    // quantity "3".
                    extraData.put("quantity", singleCartItemModel.getQuantity() + "");
                    extraData.put("price", singleCartItemModel.getTotalDiscountedPrice() + "");
                    extraData.put("catalog_id", singleCartItemModel.getCatalog_id() + "");
                    extraData.put("category", CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName() + "");

                    SegmentAnalytics.getInstance(holderActivity)
                            .sendTrackEventData("Added Product", extraData);
                    break;
                case R.id.ib_minus:
                    // Quantity never goes below 1 through this button: at 2 it drops to 1, and at
                    // 1 the confirmation dialog decides whether the item is removed.
                    if (singleCartItemModel.getQuantity() > 1) {
                        singleCartItemModel.setQuantity(singleCartItemModel.getQuantity() - 1);
                        tvQuantity.setText("" + singleCartItemModel.getQuantity());
                        Toast.makeText(holderActivity, "1 Item Removed !", Toast.LENGTH_SHORT).show();
                        SnapCart.getInstance(holderActivity).notifyObservers();
                        Map<String, String> extraDataMap = new HashMap<String, String>();
                        extraDataMap.put("name", singleCartItemModel.getItemName() + "");
                        extraDataMap.put("location_id", CatalogController.getCurrentSelectedLocationDataModel().getId() + "");
                        extraDataMap.put("id", singleCartItemModel.getItem_id() + "");
                        extraDataMap.put("sku", singleCartItemModel.getItem_id() + "");
                        extraDataMap.put("quantity", singleCartItemModel.getQuantity() + "");
                        extraDataMap.put("price", singleCartItemModel.getTotalDiscountedPrice() + "");
                        extraDataMap.put("catalog_id", singleCartItemModel.getCatalog_id() + "");
                        extraDataMap.put("category", CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName() + "");

                        SegmentAnalytics.getInstance(holderActivity)
                                .sendTrackEventData("Removed Product", extraDataMap);
                    } else {
                        // At quantity 1 the model is passed to showConfirmationAlert, which on
                        // "Yes" removes it from SnapCart instead of decrementing it.
                        showConfirmationAlert(singleCartItemModel);
                    }
                    break;
            }
        }
    }
}
