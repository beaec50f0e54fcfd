/*
 * Shows the user's past orders in a RecyclerView and lets each row be edited or repeated by
 * rebuilding the cart from that order. The adapter reads its orders from CatalogController's order
 * list and binds each one to a row showing a type icon, amount, date, id and item names. Each
 * row's ViewHolder listens to its two buttons. A press empties the SnapCart, re-adds every ordered
 * item it can match in the catalog map, and then either opens the menu screen with the chosen
 * condition or warns about items it could not find.
 */
package com.galnevel.sections.catalognew;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.sections.catalognew.entity.Addon;
import com.galnevel.sections.catalognew.entity.AttributeListEntity;
import com.galnevel.sections.catalognew.entity.AttributeOption;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.ItemEntity;
import com.galnevel.sections.catalognew.entity.Option;
import com.galnevel.sections.catalognew.entity.OrdersEntity;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemOptionModel;
import com.galnevel.utilities.IAlertCallbackDialog;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PastOrderListAdapter extends RecyclerView.Adapter<PastOrderListAdapter.ViewHolder> {

    private HolderActivity mContext;

    /**
     * Fragment taken out of the WeakReference once, in the constructor; it is told to close the
     * past-orders screen before the menu opens.
     */
    private FragmentPastOrders mReference;

    private static final String TAG = PastOrderListAdapter.class.getSimpleName();
    /**
     * Orders backing the rows; refreshView replaces the whole list, and both binding and button
     * clicks read it by position.
     */
    private ArrayList<OrdersEntity> mOrders;

    /**
     * THIS DATE FORMAT CAN BE CHANGED WITHOUT EFFECTING ANY CODE
     */
    private String DATE_FORMAT = "dd MMM, yyyy - hh:mm a";

    /**
     * THIS ORDER NUMBER PREFIX CAN BE CHANGED WITHOUT EFFECTING ANY CODE
     */
    private String ORDER_ID_PREFIX = "ID: #";

    public PastOrderListAdapter(HolderActivity context,  WeakReference<FragmentPastOrders> reference) {
        mContext = context;
        mReference = reference.get();
        // With no order list loaded yet the adapter starts with an empty list, so getItemCount
        // returns 0 instead of failing.
        if (CatalogController.getOrdersList() != null) {
            mOrders = CatalogController.getOrdersList().getOrders();
        } else {
            mOrders = new ArrayList<>();
        }
    }

    /**
     * Reloads orders from CatalogController; a non-empty list hides the loading curtain and
     * redraws every row, while an empty one closes this screen and opens the menu instead of
     * showing an empty list.
     */
    public void refreshView() {
        mOrders = CatalogController.getOrdersList().getOrders();
        if (mOrders.size() > 0) {
            mContext.hideMagicCurtain();
            notifyDataSetChanged();
        } else {
            /*Handle case when no items are present*/
            mReference.setDoCLose();
            CatalogController.openMenuScreen(false);
        }
    }

    // Create new views
    @Override
    public PastOrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_past_order, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position from the layout manager indexes mOrders directly, so mOrders must not
        // change without a notify call.
        OrdersEntity thisOrder = mOrders.get(position);
        String currencyIcon = thisOrder.getLocation().getCurrency().getSymbol();
        String ordertypeString = thisOrder.getOrder().getOrdertype();
        // A case-insensitive match against the delivery constant picks the delivery icon; any
        // other order type, including an unknown one, gets the pickup icon.
        if(SnapCart.DELIVERY_STRING_NMBR.equalsIgnoreCase(ordertypeString)){
            holder.mIcon.setImageResource(R.drawable.icon_delievery);
        } else {
            holder.mIcon.setImageResource(R.drawable.icon_pickup);
        }
        // The amount string is parsed only to test its sign: zero or negative shows an empty
        // field, otherwise the raw string follows the symbol, e.g. "$" and "12.50" give "$12.50".
        // Html.fromHtml turns an HTML entity in the symbol into its character, and a non-numeric
        // amount throws NumberFormatException here.
        if (Float.parseFloat(thisOrder.getOrder().getAmount()) > 0) {
            holder.mAmount.setText(Html.fromHtml(currencyIcon).toString() + thisOrder.getOrder().getAmount());
        }else {
            holder.mAmount.setText("");
        }
        holder.mOrdrDate.setText(Utility.convertDate(thisOrder.getOrder().getCreated(), DATE_FORMAT));
        holder.mOid.setText(ORDER_ID_PREFIX + thisOrder.getOrder().getId());
        // Joins item names with ", " and adds a closing period only when there are two or more:
        // [Tea, Cake, Soup] gives "Tea, Cake, Soup." while [Tea] gives "Tea" and an empty list
        // gives "".
        ArrayList<ItemEntity> itemList = thisOrder.getItem();
        String items = "";
        for (int i = 0; i < itemList.size(); i++) {
            if (i == 0) {
                items = itemList.get(i).getName();
            } else {
                items += ", " + itemList.get(i).getName();
                if (i == itemList.size() - 1) {
                    items += ".";
                }
            }
        }

        holder.mOrdrDetails.setText(items);
    }

    // Return the size your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mOrders.size();
    }


    /**
     * Holds one row's views and handles its Edit and Repeat buttons; it is also the callback for
     * the availability dialog, so menuCondition and order must be set before that dialog can
     * answer.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, IAlertCallbackDialog {
        /**
         * Set by validateOrderItems when any ordered item could not be matched; while true, a
         * click does not open the menu directly.
         */
        private boolean itemsOrderInValid;

        private TextView mOid;
        private TextView mAmount;
        private TextView mOrdrDate;
        private TextView mOrdrDetails;
        private Button mBtnRepeatOrdr;
        private Button mBtnEditOrdr;
        private ImageView mIcon;
        /**
         * Condition of the last button pressed in this row; onOkClicked reuses it after the
         * dialog.
         */
        private CatalogController.MenuOpeningCondition menuCondition;
        private OrdersEntity order;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            mOid = (TextView) itemLayoutView.findViewById(R.id.order_item_oid);
            mAmount = (TextView) itemLayoutView.findViewById(R.id.order_item_amt);
            mOrdrDate = (TextView) itemLayoutView.findViewById(R.id.order_item_date);
            mOrdrDetails = (TextView) itemLayoutView.findViewById(R.id.order_items);
            mBtnRepeatOrdr = (Button) itemLayoutView.findViewById(R.id.order_btn_repeat);
            mBtnEditOrdr = (Button) itemLayoutView.findViewById(R.id.order_btn_edit);
            mIcon = (ImageView) itemLayoutView.findViewById(R.id.order_item_icon);
            // Both buttons share this holder as listener, and onClick tells them apart by view id.
            mBtnEditOrdr.setOnClickListener(this);
            mBtnRepeatOrdr.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_btn_edit:
                    menuCondition = CatalogController.MenuOpeningCondition.EDIT_ORDER;
                    // getAdapterPosition is read at click time so the order matches the row's
                    // current place in the list.
                    order = mOrders.get(getAdapterPosition());
                    // Validation rebuilds the cart from this order and sets itemsOrderInValid; the
                    // menu opens here only when every item was found.
                    validateOrderItems();

                    if (!itemsOrderInValid) {
                        /**
                         * Initiate menu Opening Action
                         * */
                        mReference.setDoCLose();
                        // The condition is set before openMenuScreen so the menu opens in edit
                        // mode over the cart that was just filled.
                        CatalogController.setCondition(menuCondition);
                        CatalogController.openMenuScreen(false);
                    }
                    break;
                case R.id.order_btn_repeat:
                    menuCondition = CatalogController.MenuOpeningCondition.REPEAT_ORDER;
                    order = mOrders.get(getAdapterPosition());

                    // Repeat runs the same steps as edit; only the condition handed to
                    // CatalogController differs.
                    validateOrderItems();
                    if (!itemsOrderInValid) {
                        /**
                         * Initiate menu Opening Action
                         * */
                        mReference.setDoCLose();
                        CatalogController.setCondition(menuCondition);
                        CatalogController.openMenuScreen(false);
                    }

                    break;
                default:
                    break;
            }
        }

        /**
         * Empties the cart, then walks the order's items. An item whose id is in the catalog map
         * is added by id; otherwise the first catalog item with the same name, ignoring case, is
         * added; otherwise the item counts as unavailable. Any unavailable item sets
         * itemsOrderInValid. A toast follows when nothing matched, and an OK/Cancel dialog when
         * only some items did.
         */
        private void validateOrderItems() {

            Log.i(TAG, "validateOrderItems: validating items");
            itemsOrderInValid = false;
            // Clearing first means the cart afterwards holds only this order's matched items;
            // items added before a missing one stay in the cart.
            SnapCart.getInstance(mContext).justEmptyCartItems();
            Map<String, Item> map = CatalogController.getmap();
            ArrayList<ItemEntity> itemsInBill = order.getItem();

            int unavailableItemCount = 0;
            String itemsUnavailableName = "";
            for (ItemEntity singleItemInBill : itemsInBill) {
                String id = singleItemInBill.getOrdersItem().getItem_id();
                boolean itemCached = map.containsKey(id);

                if (itemCached) {
                    Item thisItem = CatalogController.getItemByID(id);
                    addValidatedItemToCart(thisItem, singleItemInBill);

                } else {
                    String itemName = singleItemInBill.getName();
                    Log.i(TAG, "validateOrderItems: item " + itemName + ", ID: " + id + " didn't match, finding by name");
                    Item alternateItem = null;

                    // The name fallback scans the map in its iteration order and takes the first
                    // case-insensitive match, so with duplicate names the map type decides which
                    // item wins.
                    for (Map.Entry<String, Item> entry : map.entrySet()) {
                        Item value = entry.getValue();
                        if (itemName.equalsIgnoreCase(value.getName())) {
                            alternateItem = value;
                            break;
                        }
                    }

                    if (alternateItem != null && itemName.equalsIgnoreCase(alternateItem.getName())) {
                        Log.i(TAG, "validateOrderItems: found Item by Name " + itemName);
                        addValidatedItemToCart(alternateItem, singleItemInBill);
                    } else {
                        // Only the first unavailable name is kept, for use in the one-item dialog
                        // message.
                        if (unavailableItemCount == 0) {
                            itemsUnavailableName = singleItemInBill.getName();
                        }
                        unavailableItemCount++;
                        Log.i(TAG, "validateOrderItems: " + "Item not available " + itemName);
                    }
                }
            }

            // For a three-item order with one item missing, case 1 shows a dialog naming it; with
            // two missing, the default case shows the generic dialog; with all three missing, a
            // toast.
            switch (unavailableItemCount) {
                case 0:
                    break;
                case 1:
                    itemsOrderInValid = true;
                    // A count equal to the list size here means the order had exactly one item.
                    if (unavailableItemCount == itemsInBill.size()) {
                        /*when the only one item is there*/
                        ToastUtil.showSmallToast(mContext, R.string.toast_item_not_available);
                    } else {
                        /*when one item in list is not matching*/
                        String dialogMessage = itemsUnavailableName + mContext.getString(R.string.toast_one_of_all_items_not_available);
                        Utility.showOKAndCancelDialogWithCallback(mContext, dialogMessage, this);
                    }
                    break;
                default:
                    itemsOrderInValid = true;

                    if (unavailableItemCount == itemsInBill.size()) {
                        /*when all items are not matching*/
                        ToastUtil.showSmallToast(mContext, R.string.toast_all_items_not_available);
                    } else {
                        /*when few of all items are not matching*/
                        String dialogMessage = mContext.getString(R.string.toast_few_of_all_items_not_available);
                        Utility.showOKAndCancelDialogWithCallback(mContext, dialogMessage, this);
                    }
                    break;
            }

        }

        /**
         * Builds a cart line from the catalog item: quantity from the ordered line, plus every
         * option and addon value whose attribute option id equals one recorded on the ordered
         * line. Names and prices come from the current catalog entry, not from the past order, so
         * a changed price shows its new value.
         */
        private void addValidatedItemToCart(Item thisItem, ItemEntity singleItemInBill) {
            SingleCartItemModel cartItem = CatalogController.getCartItemWithoutAttributes(thisItem);
            // The ordered quantity is a string; Integer.valueOf throws NumberFormatException if it
            // is not a whole number.
            cartItem.setQuantity(Integer.valueOf(singleItemInBill.getOrdersItem().getQuantity()));
            List<Option> thisItemOptions = thisItem.getOption();
            List<ItemOptionModel> singleCartItemOptionsModelList = new ArrayList<>();
            // The nested loops compare each recorded attribute against each value of each option
            // group; a recorded attribute that matches nothing is silently dropped.
            for (Option singleOption : thisItemOptions) {
                List<AttributeOption> attOptionList = singleOption.getAttributeOption();

                for (int i = 0; i < singleItemInBill.getAttributes().size(); i++) {
                    /*Looping for each selected Option in Orders Item*/
                    AttributeListEntity itemAtt = singleItemInBill.getAttributes().get(i);
                    for (int j = 0; j < attOptionList.size(); j++) {
                        /*Looping for each unselected Option of all the item options*/
                        AttributeOption attOp = attOptionList.get(j);

                        if (itemAtt.getAttributeOptions().getId().equals(attOp.getId())) {
                            String attribute_id = attOp.getAttributeId();
                            String name = singleOption.getName();
                            String attribute_option_id = attOp.getId();
                            String attribute_name = attOp.getName();
                            String price = attOp.getPrice();
                            ItemOptionModel singleCartItemOptionsModel =
                                    new ItemOptionModel(attribute_id,
                                            name,
                                            attribute_option_id,
                                            attribute_name,
                                            price);

                            singleCartItemOptionsModelList.add(singleCartItemOptionsModel);
                        }
                    }
                }

            }
            // The list is set only when something matched, so an item with no recorded options
            // keeps whatever options getCartItemWithoutAttributes gave it.
            if (singleCartItemOptionsModelList != null && singleCartItemOptionsModelList.size() > 0) {
                cartItem.setOptions(singleCartItemOptionsModelList);
            }

            List<Addon> thisItemAddons = thisItem.getAddon();
            List<ItemAddonModel> singleCartItemAddonsModelList = new ArrayList<>();
            // Addons are matched in the same way as options but produce ItemAddonModel entries, so
            // one recorded attribute id can match in both groups.
            for (Addon singleAddon : thisItemAddons) {
                List<AttributeOption> attOptionList = singleAddon.getAttributeOption();

                for (int i = 0; i < singleItemInBill.getAttributes().size(); i++) {
                    /*Looping for each selected Option in OrdersItem*/
                    AttributeListEntity itemAtt = singleItemInBill.getAttributes().get(i);
                    for (int j = 0; j < attOptionList.size(); j++) {
                        /*Looping for each unselected Option of all the item options*/
                        AttributeOption attOp = attOptionList.get(j);

                        if (itemAtt.getAttributeOptions().getId().equals(attOp.getId())) {
                            String attribute_id = attOp.getAttributeId();
                            String name = singleAddon.getName();
                            String attribute_option_id = attOp.getId();
                            String attribute_name = attOp.getName();
                            String price = attOp.getPrice();
                            ItemAddonModel singleCartItemOptions =
                                    new ItemAddonModel(attribute_id,
                                            name,
                                            attribute_option_id,
                                            attribute_name,
                                            price);
                            singleCartItemAddonsModelList.add(singleCartItemOptions);
                        }
                    }
                }
            }
            if (singleCartItemAddonsModelList != null && singleCartItemAddonsModelList.size() > 0) {
                cartItem.setAddons(singleCartItemAddonsModelList);
            }
            // Each validated item becomes a separate customized cart entry.
            SnapCart.getInstance(mContext).addCustomizedItem(cartItem);
        }

        @Override
        public void onOkClicked() {
            mReference.setDoCLose();
            CatalogController.setCondition(menuCondition);
            CatalogController.openMenuScreen(false);
        }


        @Override
        public void onCancelClicked() {

        }

    }
}
