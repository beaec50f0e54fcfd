/*
 * Feeds an expandable list with a catalog menu in which each group is an L2Menu section and each
 * child is one of that section's Items. Group rows show the section title, description, an
 * optional image and an expand arrow, or a separate hidden-section view when the section is marked
 * hidden. Child rows are bound through one of two view holders, picked by getChildType from the
 * current catalog layout and the favourite flag. Each holder shows prices, a veg marker, an image
 * and the cart count, and it changes the SnapCart singleton on plus and minus clicks. After a cart
 * change, a holder calls notifyObservers and then notifyDataSetChanged so that every visible row
 * rebinds with the new counts.
 */
package com.galnevel.sections.catalognew;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.L1Menu;
import com.galnevel.sections.catalognew.entity.L2Menu;
import com.galnevel.sections.catalognew.entity.Photo;
import com.galnevel.utilities.IAlertCallbackDialog;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class L2MenuAdapter extends BaseExpandableListAdapter {
    /**
     * always containing single L2 . does not contain any sub child
     */
    private L2Menu l2MenuForTopLevelItems;
    /**
     * The constructor casts the Activity it is given, so callers must pass a HolderActivity or a
     * ClassCastException is thrown; the holders read mobAppSettingDataModel from it.
     */
    HolderActivity mActivity;
    private AQuery aQuery;
    /**
     * Backing list for the groups: group position n is l2Menus.get(n), and each group's children
     * come from its getItem() list. updateAdapterData swaps in a new list.
     */
    private List<L2Menu> l2Menus;
    /**
     * contains top level items -> no section level products
     */
    private List<Item> topLevelItems;
    /**
     * Read by the group view, both holders and getChildType. Until setCurrentCatalogLayout is
     * called it is null, and the switch statements below throw a NullPointerException on a null
     * enum.
     */
    private CatalogMainScreenFragment.CatalogLayout currentCatalogLayout;
    /**
     * When true, getChildType always returns 0, so every child uses the plain ItemViewHolder row,
     * even in the wide image layout.
     */
    private boolean favourite;

    /**
     * Starts from the sections and items of a freshly built L1Menu. The top-level items are also
     * wrapped in a single L2Menu of their own.
     */
    L2MenuAdapter(Activity activity) {
        mActivity = (HolderActivity) activity;
        L1Menu l1Menu = new L1Menu();
        l2Menus = l1Menu.getL2Menus();
        topLevelItems = l1Menu.getItem();
        l2MenuForTopLevelItems = new L2Menu();
        l2MenuForTopLevelItems.setItem(topLevelItems);
        aQuery = new AQuery(mActivity);
    }

    /**
     * Changing this changes the view type of every child, so the list should be refreshed
     * afterwards to rebuild rows of the other type.
     */
    public void setfavourite(boolean b) {
        favourite = b;
    }

    @Override
    public int getGroupCount() {
        return l2Menus.size();
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count comes straight from the section's item list, so a section with no items has
        // no children but still shows a group row.
        return l2Menus.get(groupPosition).getItem().size();
    }

    @Override
    public L2Menu getGroup(int groupPosition) {
        return l2Menus.get(groupPosition);
    }

    @Override
    public Item getChild(int groupPosition, int childPosition) {
        return l2Menus.get(groupPosition).getItem().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, for example group 2, child 5 gives 2 * 1000 + 5 =
        // 2005. Ids stay distinct as long as each group has fewer than 1000 children.
        return groupPosition * 1000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions rather than from the data, so they shift whenever the
        // sections are replaced or reordered.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A recycled group row is reused as it is. Every branch below sets the visibility of the
        // parts it touches, because a reused row may still carry the state of another section.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.catalogue_new_l3_single_item, null);

        }
        convertView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        /**
         * special visibility case when the catalog is marked as hidden visiblity!
         */
        if (getGroup(groupPosition).isHidden()) {
            // The hidden-section view is shown only when there is more than one section. In every
            // hidden case the default row content is removed.
            if (getGroupCount() > 1) {
                convertView.findViewById(R.id.view_group_hidden).setVisibility(View.VISIBLE);
            }
            convertView.findViewById(R.id.rl_group_default).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.rl_group_default).setVisibility(View.VISIBLE);


            convertView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            // ALL_IMAGES and SECTION_LEVEL_IMAGE load the section image, while ITEM_LEVEL_IMAGE
            // and NO_IMAGE hide the icon. Any other layout leaves the icon visible, as set just
            // above.
            switch (currentCatalogLayout) {
                case ITEM_LEVEL_IMAGE:
                case NO_IMAGE:
                    icon.setVisibility(View.GONE);
                    break;
                case ALL_IMAGES:
                case SECTION_LEVEL_IMAGE:

                    try {
                        icon.setVisibility(View.VISIBLE);
                        String url = "";
                        // The URL stays empty when the section has no photo. Only the first
                        // photo's large image is used.
                        if (getGroup(groupPosition).getPhoto().size() > 0) {
                            url = getGroup(groupPosition).getPhoto().get(0).getLargeImg().replaceFirst("https", "http");
                        }
                        // AQuery loads the image with the memory cache off and the file cache on,
                        // and it uses no_img_large as the fallback resource.
                        aQuery.id(icon).image(url,
                                false, true, 0,
                                R.drawable.no_img_large);

                    } catch (Exception e) {
                        // Any exception while reading the photo or starting the load is printed
                        // and swallowed, so that a bad photo entry does not stop the row from
                        // being built.
                        e.printStackTrace();
                    }

                    break;
            }
            // This is reset here because a recycled row may have come from a hidden section that
            // showed this view.
            convertView.findViewById(R.id.view_group_hidden).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(getGroup(groupPosition).getCatalog().getName());
            ((TextView) convertView.findViewById(R.id.tv_description)).setText(getGroup(groupPosition).getCatalog().getDescription());
            // The arrow points right when collapsed (0 degrees) and turns 90 degrees when the
            // group is expanded.
            if (isExpanded)

            {
                convertView.findViewById(R.id.im_expandarrow).setRotation(90);
            } else

            {
                convertView.findViewById(R.id.im_expandarrow).setRotation(0);
            }
        }
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The type decides which holder class the row's tag holds. Because the list recycles rows
        // per type, the casts below match the tag that was stored when the row was inflated.
        int viewType = getChildType(groupPosition, childPosition);
        Item currentItem = getChild(groupPosition, childPosition);

        // Recycled row: only the holder is rebound with the new item. Price values are passed as
        // strings that were built by concatenating the numbers with "".
        if (convertView != null) {
            if (viewType == 0) {
                ItemViewHolder ivh = (ItemViewHolder) convertView.getTag();
                ivh.currentItem = currentItem;
                ivh.setCurrentItemData(currentItem.getDiscountedPrice() + "", currentItem.getPrice() + "", currentItem);

            } else if (viewType == 1) {
                ImageItemViewHolder imVh = (ImageItemViewHolder) convertView.getTag();
                imVh.currentItem = currentItem;
                imVh.setCurrentItemData(currentItem.getDiscountedPrice() + "", currentItem.getPrice() + "", currentItem);
            }

        } else {


            if (viewType == 0) {

                // Type 0 row: the views are looked up once and kept in an ItemViewHolder, so later
                // binds skip the findViewById calls.
                convertView =
                        mActivity.getLayoutInflater().inflate(R.layout.catalogue_new_l4_single_item, null);
                TextView discountedPrice = (TextView) convertView.findViewById(R.id.tv_discountedpricewithcurrency);
                TextView originalPrice = (TextView) convertView.findViewById(R.id.tv_originalpricewithcurrency);
                TextView itemName = (TextView) convertView.findViewById(R.id.tv_title);
                TextView itemDescription = (TextView) convertView.findViewById(R.id.tv_description);
                ImageView plusButton = (ImageView) convertView.findViewById(R.id.ib_plus);
                ImageView minusButton = (ImageView) convertView.findViewById(R.id.ib_minus);
                TextView countBadgeView = (TextView) convertView.findViewById(R.id.ib_quantity);
                ImageView icon_l4_item = (ImageView) convertView.findViewById(R.id.icon_l4_item);
                View vegView = convertView.findViewById(R.id.vegView);
                ItemViewHolder ivh = new ItemViewHolder(discountedPrice, originalPrice, itemName, itemDescription, plusButton, minusButton, icon_l4_item, currentItem, vegView, countBadgeView);
                ivh.setCurrentItemData(currentItem.getDiscountedPrice() + "", currentItem.getPrice() + "", currentItem);

                // Stores the holder on the row so the recycled path above can fetch it.
                convertView.setTag(ivh);
            } else if (viewType == 1) {

                convertView =
                        mActivity.getLayoutInflater().inflate(R.layout.row_catalog_item_type_img, null);
                TextView mTvDiscPrice = (TextView) convertView.findViewById(R.id.cat_item_disc_price);
                TextView mTvOrigPrice = (TextView) convertView.findViewById(R.id.cat_item_orig_price);
                TextView mTvTitle = (TextView) convertView.findViewById(R.id.cat_item_title);
                TextView mTvDescription = (TextView) convertView.findViewById(R.id.cat_item_description);
                ImageView mTvPlus = (ImageView) convertView.findViewById(R.id.cat_item_add_btn);
                ImageView mTvMinus = (ImageView) convertView.findViewById(R.id.cat_item_remove_btn);
                TextView mTvAdd = (TextView) convertView.findViewById(R.id.cat_item_add_txt_btn);
                TextView mTvCount = (TextView) convertView.findViewById(R.id.cat_item_count);
                AppCompatCheckBox mChkBoxFav = (AppCompatCheckBox) convertView.findViewById(R.id.cat_item_fav);
                ImageView mImvBg = (ImageView) convertView.findViewById(R.id.cat_item_image);
                ViewFlipper mFlipper = (ViewFlipper) convertView.findViewById(R.id.cat_item_btns_flipper);
                // The add button takes its text and background colours from the checkout theme
                // values, which must be colour strings that Color.parseColor accepts.
                mTvAdd.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
                mTvAdd.setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
                ImageItemViewHolder imVh = new ImageItemViewHolder(mTvTitle, mTvDescription, mTvDiscPrice, mTvOrigPrice, mTvPlus, mTvMinus, mTvCount, mTvAdd, mImvBg, mFlipper, mChkBoxFav, currentItem);

                imVh.setCurrentItemData(currentItem.getDiscountedPrice() + "", currentItem.getPrice() + "", currentItem);

                convertView.setTag(imVh);
                // View.setPadding takes raw pixel values, so this padding does not scale with
                // screen density.
                int left = 16, top = 8, right = 16, bottom = 8;
                convertView.setPadding(left, top, right, bottom);
            }
        }
        return convertView;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Type 1 (ImageItemViewHolder) is used only for the wide item-image layout when the
        // favourite flag is off; every other case gives type 0. For example, ITEM_LEVEL_IMAGE_WIDE
        // with favourite true gives 0.
        return currentCatalogLayout == CatalogMainScreenFragment.CatalogLayout.ITEM_LEVEL_IMAGE_WIDE
                && !favourite ? 1 : 0;
    }

    @Override
    public int getChildTypeCount() {
        // Must cover both values returned by getChildType, 0 and 1, so that recycled rows are kept
        // apart by type.
        return 2;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void updateAdapterData(L1Menu l1Menu) {
        // A new list is always built, so a null L1Menu leaves zero sections instead of the old
        // ones. Because the sections are copied into a new list, later changes to the caller's
        // list do not reach the adapter.
        l2Menus = new ArrayList<>();
        if (l1Menu != null)
            l2Menus.addAll(l1Menu.getL2Menus());
        notifyDataSetChanged();

    }

    /**
     * gets the cart item without choosing attributes
     */
    private SingleCartItemModel getCartItemWithoutAttributes(Item currentItem) {

        // Builds a cart entry for exactly one unit of the item with no options or addons. The
        // holders use it both to add the item and to get the id for cart count lookups.
        SingleCartItemModel cartItem = new SingleCartItemModel();
        cartItem.setQuantity(1);
        cartItem.setItem_id(currentItem.getId());
        cartItem.setItemName(currentItem.getName());
        cartItem.setCatalog_id(currentItem.getCatalogsItem().getCatalogId());
        cartItem.setDiscountPercent(currentItem.getDiscount());
        cartItem.setItemPrice(currentItem.getPrice());
        return cartItem;
    }

    public boolean isCollpsable(int position) {
        // Hidden sections report false, so callers can keep them from collapsing.
        return !getGroup(position).isHidden();
    }

    public int getDefaultExpandedGroupPosition() {
        // Returns the position of the first hidden section, or -1. For example, sections [visible,
        // hidden, visible] give 1, all visible sections give -1, and no sections give -1.
        int parentPosition = 0;
        if (getGroupCount() > 0) {
            for (int i = 0; i < getGroupCount(); i++) {
                if (getGroup(i).isHidden()) {
                    parentPosition = i;
                    break;
                } else {
                    parentPosition = -1;
                }

            }
        } else {
            parentPosition = -1;
        }

        return parentPosition;
    }

    public void setCurrentCatalogLayout(CatalogMainScreenFragment.CatalogLayout currentCatalogLayout) {
        // Must be called before any row is built, since the group view and both holders switch on
        // this value.
        this.currentCatalogLayout = currentCatalogLayout;
    }

    /**
     * A magical item view holder for item_l4 and default child
     */
    public class ItemViewHolder implements View.OnClickListener {
        /**
         * Holder for the type 0 child row. It keeps the row's views and the item currently bound
         * to it, and it handles the row's plus and minus clicks.
         */
        private TextView discountedPrice;
        private TextView originalPrice;
        /**
         * Replaced on every bind. onClick reads this field, so a recycled row always acts on the
         * item it currently shows.
         */
        private Item currentItem;
        private TextView itemName;
        private ImageView vegView, icon_l4_item;
        private final TextView itemDescription;
        private ImageView plusButton;
        private ImageView minusButton;
        private TextView mCountBadge;

        public Item getCurrentItem() {
            return currentItem;
        }

        public ItemViewHolder(TextView discountedPrice, TextView originalPrice, TextView itemName, TextView itemDescription, ImageView plusButton, ImageView minusButton, ImageView icon_l4_item, Item currentItem, View vegView, TextView countBadge) {
            this.discountedPrice = discountedPrice;
            this.mCountBadge = countBadge;
            this.originalPrice = originalPrice;
            this.plusButton = plusButton;
            this.minusButton = minusButton;
            this.currentItem = currentItem;
            this.itemName = itemName;
            this.vegView = (ImageView) vegView;
            this.icon_l4_item = icon_l4_item;
            this.itemDescription = itemDescription;
            // The original price is always drawn struck through, so it reads as the price before
            // the discount.
            this.originalPrice.setPaintFlags(this.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The cart returns the count as a string, which is parsed here. The minus button is
            // grey when the item is in the cart and light grey when it is not.
            int total = Integer.parseInt(SnapCart.getInstance(mActivity).
                    getItemCountInTheCart(getCartItemWithoutAttributes(currentItem).getItem_id()));
            if (total > 0) {
                if (total > 0) {
                    minusButton.setColorFilter(ContextCompat.getColor(mActivity, R.color.gray));
                } else {
                    minusButton.setColorFilter(ContextCompat.getColor(mActivity, R.color.gray));
                }
            } else {
                minusButton.setColorFilter(Color.LTGRAY);
            }
        }

        /**
         * Fills the row from the item and the cart, then sets the image by layout. It is called on
         * both fresh and recycled rows, so every view it touches is set in each branch.
         */
        void setCurrentItemData(String discountedPrice, String price, Item currentItem) {
            this.currentItem = currentItem;
            // A discounted price of zero hides both prices; for example, "0.0" hides them.
            // Otherwise both prices are formatted with the currency.
            if (Double.parseDouble(discountedPrice) != 0) {
                this.originalPrice.setVisibility(View.VISIBLE);
                this.discountedPrice.setVisibility(View.VISIBLE);
                this.discountedPrice.setText(CatalogController.getTotalWithCurrency(discountedPrice));
                this.originalPrice.setText(CatalogController.getTotalWithCurrency(price));
                // The struck original price stays only when the app settings allow it and the item
                // has a nonzero discount.
                if (mActivity.mobAppSettingDataModel.isOriginalPriceVisible()
                        && currentItem.getDiscount() != 0)
                    this.originalPrice.setVisibility(View.VISIBLE);
                else
                    this.originalPrice.setVisibility(View.GONE);
            } else {
                this.discountedPrice.setVisibility(View.GONE);
                this.originalPrice.setVisibility(View.GONE);
            }
            this.itemName.setText(currentItem.getName());
            this.itemDescription.setText(currentItem.getDescription());
            // "1" shows the veg icon and "0" shows the non-veg icon, compared without regard to
            // case. Any other value hides the marker.
            if (currentItem.getIsVeg().equalsIgnoreCase("1")) {
                vegView.setVisibility(View.VISIBLE);
                vegView.setImageResource(R.drawable.vegicon_menu);
            } else if (currentItem.getIsVeg().equalsIgnoreCase("0")) {
                vegView.setImageResource(R.drawable.nonvegicon_menu);
                vegView.setVisibility(View.VISIBLE);
            } else {
                vegView.setVisibility(View.GONE);
                vegView.setBackgroundColor(Color.TRANSPARENT);
            }

            // Listeners are set again on each bind. Since they point at this holder, they take
            // effect on the item now stored in currentItem.
            plusButton.setOnClickListener(this);
            minusButton.setOnClickListener(this);
            // The badge shows the cart's count string as is, and the same string is parsed to
            // choose the minus button tint.
            String count = SnapCart.getInstance(mActivity).getItemCountInTheCart(currentItem.getId());
            mCountBadge.setText(count);
            minusButton.setColorFilter(Integer.parseInt(count) > 0 ? ContextCompat.getColor(mActivity, R.color.gray) : Color.LTGRAY);
            // Item images are loaded for the ITEM_LEVEL_IMAGE, ALL_IMAGES and wide layouts, the
            // first photo's large image with no_img_large as fallback. NO_IMAGE and
            // SECTION_LEVEL_IMAGE hide the item image.
            switch (currentCatalogLayout) {
                case ITEM_LEVEL_IMAGE:
                case ALL_IMAGES:
                case ITEM_LEVEL_IMAGE_WIDE:
                    try {
                        icon_l4_item.setVisibility(View.VISIBLE);
                        String url = "";
                        if (currentItem.getPhoto().size() > 0) {
                            url = currentItem.getPhoto().get(0).getLargeImg().replaceFirst("https", "http");
                        }
                        aQuery.id(icon_l4_item).image(url, false, true, 0,
                                R.drawable.no_img_large);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NO_IMAGE:
                    icon_l4_item.setVisibility(View.GONE);
                    break;
                case SECTION_LEVEL_IMAGE:
                    icon_l4_item.setVisibility(View.GONE);
                    break;
            }
        }


        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view's id. Whichever button was pressed, the minus tint is
            // refreshed from the cart afterwards.
            switch (view.getId()) {
                case R.id.ib_plus:
                    // An item with options or addons cannot be added as a single plain unit, so
                    // its detail screen is opened for the user to choose them.
                    if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
                        CatalogController.openItemInfo(currentItem, false, null);
                    } else {

                        // Adds one unit, tells the cart's observers, and then rebinds the whole
                        // list so that the count badges show the new totals.
                        SnapCart.getInstance(mActivity).
                                addNewCartItem(getCartItemWithoutAttributes(currentItem));
                        SnapCart.getInstance(mActivity).notifyObservers();
                        Toast.makeText(mActivity, "1 Item Added !", Toast.LENGTH_SHORT).show();

                        L2MenuAdapter.this.notifyDataSetChanged();

                    }
                    break;
                case R.id.ib_minus:
                    // Current quantity of this item id in the cart, parsed from the string the
                    // cart returns.
                    int total = Integer.parseInt(SnapCart.getInstance(mActivity).
                            getItemCountInTheCart(getCartItemWithoutAttributes(currentItem).getItem_id()));
                    // An item with options or addons may sit in the cart as several different
                    // entries. Instead of guessing which one to reduce, a dialog offers to open
                    // the cart detail, and cancelling does nothing.
                    if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
                        String message = "Oops !! Multiple combinations of this Item found in your cart. Please click ‘OK\' to edit this item.";
                        Utility.showOKAndCancelDialogWithCallback(mActivity, message, new IAlertCallbackDialog() {

                            @Override
                            public void onOkClicked() {
                                CatalogController.openCartDetail();
                            }

                            @Override
                            public void onCancelClicked() {

                            }
                        });
                    } else {
                        // With nothing in the cart, a minus click changes nothing. When the cart
                        // reports that removing one unit failed, only a toast is shown.
                        if (total >= 1) {

                            boolean isRemoved = SnapCart.getInstance(mActivity).
                                    removeOneItem(currentItem.getId());
                            if (isRemoved) {
                                SnapCart.getInstance(mActivity).notifyObservers();

                                Toast.makeText(mActivity, "1 Item removed!", Toast.LENGTH_SHORT).show();

                                L2MenuAdapter.this.notifyDataSetChanged();

                            } else {
                                Toast.makeText(mActivity, "removing item failed!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
            }
            // Reads the count again after the change so that the minus tint matches the new
            // quantity, gray above zero and light grey at zero.
            int totalAdd = Integer.parseInt(SnapCart.getInstance(mActivity).
                    getItemCountInTheCart(getCartItemWithoutAttributes(currentItem).getItem_id()));
            if (totalAdd > 0) {
                minusButton.setColorFilter(ContextCompat.getColor(mActivity, R.color.gray));
            } else {
                minusButton.setColorFilter(Color.LTGRAY);
            }
        }
    }

    /**
     * Holder for the type 1 wide image row. A ViewFlipper switches between a single add button
     * (child 0) and the plus, count and minus controls (child 1), and a checkbox marks the item as
     * a favourite.
     */
    public class ImageItemViewHolder implements View.OnClickListener {
        private TextView mTvTitle;
        private TextView mTvDescription;
        private TextView mTvDiscPrice;
        private TextView mTvOrigPrice;
        private ImageView mTvPlus;
        private ImageView mTvMinus;
        private TextView mTvAdd;
        private ImageView mImvBg;
        private ViewFlipper mFlipper;
        private AppCompatCheckBox mChkBoxFav;
        private TextView mTvCount;
        /**
         * Replaced on every bind. Both the click handler and the favourite listener read it, so
         * they act on the item the row currently shows.
         */
        private Item currentItem;

        public Item getCurrentItem() {
            return currentItem;
        }

        public ImageItemViewHolder(TextView tvTitle, TextView tvDetail, TextView tvDiscPrice,
                                   TextView tvOrigPrice, ImageView tvPlus, ImageView tvMinus,
                                   TextView tvCount, TextView tvAdd, ImageView imView,
                                   ViewFlipper flipper, AppCompatCheckBox chkIsFav, Item item) {
            this.mTvTitle = tvTitle;
            this.mTvDescription = tvDetail;
            this.mTvDiscPrice = tvDiscPrice;
            this.mTvOrigPrice = tvOrigPrice;
            this.mTvPlus = tvPlus;
            this.mTvMinus = tvMinus;
            this.mTvCount = tvCount;
            this.mTvAdd = tvAdd;
            this.mImvBg = imView;
            this.mFlipper = flipper;
            this.mChkBoxFav = chkIsFav;
            this.currentItem = item;
            // The original price is always drawn struck through, as in the type 0 row.
            mTvOrigPrice.setPaintFlags(mTvOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        /**
         * Fills the row from the item, the favourites and the cart. It runs on both fresh and
         * recycled rows, so each view is set in every branch.
         */
        void setCurrentItemData(String discountedPrice, String price, Item item) {
            this.currentItem = item;
            boolean isFav = CatalogController.isFavourite(currentItem.getId() + "");
            // The listener is removed before the checkbox state is restored. Without this,
            // setChecked would fire the previous listener and add or delete a favourite just
            // because a row was rebound.
            mChkBoxFav.setOnCheckedChangeListener(null);
            mChkBoxFav.setChecked(isFav);
            mChkBoxFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Adds or removes the favourite for the item now in the holder, then notifies
                    // the favourite observers.
                    if (isChecked)
                        CatalogController.addFavouriteItem(currentItem.getId());
                    else
                        CatalogController.delteFavouriteItem(currentItem.getId());
                    CatalogController.notifyFavouriteItemsObserver();
                }
            });
            // Same price rule as the type 0 row: a zero discounted price hides both prices, and
            // the struck price also needs the setting enabled and a nonzero discount.
            if (Double.parseDouble(discountedPrice) != 0) {
                this.mTvOrigPrice.setVisibility(View.VISIBLE);
                this.mTvDiscPrice.setVisibility(View.VISIBLE);
                this.mTvDiscPrice.setText(CatalogController.getTotalWithCurrency(discountedPrice));
                this.mTvOrigPrice.setText(CatalogController.getTotalWithCurrency(price));
                if (mActivity.mobAppSettingDataModel.isOriginalPriceVisible()
                        && currentItem.getDiscount() != 0)
                    this.mTvOrigPrice.setVisibility(View.VISIBLE);
                else
                    this.mTvOrigPrice.setVisibility(View.GONE);
            } else {
                this.mTvOrigPrice.setVisibility(View.GONE);
                this.mTvDiscPrice.setVisibility(View.GONE);
            }
            this.mTvTitle.setText(item.getName());
            this.mTvDescription.setText(item.getDescription());
            // The veg marker is drawn as a drawable at the right end of the title; for any value
            // other than "1" or "0" it is cleared.
            if (item.getIsVeg().equalsIgnoreCase("1")) {
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vegicon_menu, 0);
            } else if (item.getIsVeg().equalsIgnoreCase("0")) {
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nonvegicon_menu, 0);
            } else {
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The text add button and the plus button share one case in onClick, so both add one
            // unit.
            mTvAdd.setOnClickListener(this);
            mTvPlus.setOnClickListener(this);
            mTvMinus.setOnClickListener(this);

            // Items already in the cart show the counter side of the flipper with the cart's
            // count. Other items show the add button.
            if (SnapCart.getInstance(mActivity).isItemInTheCart(item.getId())) {
                mFlipper.setDisplayedChild(1);
                String count = SnapCart.getInstance(mActivity).getItemCountInTheCart(item.getId());
                mTvCount.setText(count);
            } else {
                mFlipper.setDisplayedChild(0);
            }

            // Same image rule as the type 0 row: the item photo is loaded for ALL_IMAGES,
            // ITEM_LEVEL_IMAGE and the wide layout, and hidden for NO_IMAGE and
            // SECTION_LEVEL_IMAGE.
            switch (currentCatalogLayout) {

                case ALL_IMAGES:
                case ITEM_LEVEL_IMAGE:
                case ITEM_LEVEL_IMAGE_WIDE:
                    try {
                        mImvBg.setVisibility(View.VISIBLE);
                        String url = "";
                        if (item.getPhoto().size() > 0) {
                            url = item.getPhoto().get(0).getLargeImg().replaceFirst("https", "http");
                        }
                        aQuery.id(mImvBg).image(url, false, true, 0,
                                R.drawable.no_img_large);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case NO_IMAGE:
                    mImvBg.setVisibility(View.GONE);
                    break;
                case SECTION_LEVEL_IMAGE:
                    mImvBg.setVisibility(View.GONE);
                    break;

            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cat_item_add_txt_btn:
                case R.id.cat_item_add_btn:
                    // Items with options or addons go to their detail screen. Plain items are
                    // added as one unit, and the flipper moves to the counter side at once.
                    if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
                        CatalogController.openItemInfo(currentItem, false, null);
                    } else {
                        mFlipper.setDisplayedChild(1);

                        SnapCart.getInstance(mActivity).
                                addNewCartItem(getCartItemWithoutAttributes(currentItem));
                        SnapCart.getInstance(mActivity).notifyObservers();
                        Toast.makeText(mActivity, "1 Item Added !", Toast.LENGTH_SHORT).show();

                        L2MenuAdapter.this.notifyDataSetChanged();
                    }
                    break;
                case R.id.cat_item_remove_btn:
                    // Cart count before removal. It is used both to skip the removal when the
                    // count is zero and to detect the last unit.
                    int total = Integer.parseInt(SnapCart.getInstance(mActivity).
                            getItemCountInTheCart(getCartItemWithoutAttributes(currentItem).getItem_id()));
                    if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
                        String message = "Oops !! Multiple combinations of this Item found in your cart. Please click ‘OK\' to edit this item.";
                        Utility.showOKAndCancelDialogWithCallback(mActivity, message, new IAlertCallbackDialog() {

                            @Override
                            public void onOkClicked() {
                                CatalogController.openCartDetail();
                            }

                            @Override
                            public void onCancelClicked() {

                            }
                        });
                    } else {
                        if (total >= 1) {
                            // When the last unit is removed (count 1), the flipper goes back to
                            // the add button before the cart is changed. Any higher count keeps
                            // the counter side shown.
                            if (total == 1) {
                                mFlipper.setDisplayedChild(0);
                            }

                            boolean isRemoved = SnapCart.getInstance(mActivity).
                                    removeOneItem(currentItem.getId());
                            if (isRemoved) {
                                SnapCart.getInstance(mActivity).notifyObservers();

                                Toast.makeText(mActivity, "1 Item removed!", Toast.LENGTH_SHORT).show();

                                L2MenuAdapter.this.notifyDataSetChanged();

                            } else {
                                Toast.makeText(mActivity, "removing item failed!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;


            }

        }
    }
}
