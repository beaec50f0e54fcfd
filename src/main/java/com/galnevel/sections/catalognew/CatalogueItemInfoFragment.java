/*
 * Shows one catalogue item's detail screen, where the user sets a quantity, option choices,
 * add-ons and a special instruction before putting the item in the cart. onCreate builds a
 * SingleCartItemModel either from the arguments (a JSON Item plus, when editing, a JSON cart
 * entry) or from the saved state. Every later handler changes that one model. onCreateView binds
 * the header, prices and image pager, and setupOptionsLayout draws one row per option group, per
 * add-on group and for the instruction. Tapping a row opens a dialog whose adapter keeps a
 * temporary selection, copied into the model only on OK; updateUiForCustomizedItem then refreshes
 * prices, count and the cart button, and the add-to-cart button hands the model to SnapCart.
 */
package com.galnevel.sections.catalognew;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.util.AQUtility;
import com.google.gson.Gson;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalognew.entity.Addon;
import com.galnevel.sections.catalognew.entity.AttributeOption;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.Option;
import com.galnevel.sections.catalognew.entity.Photo;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemOptionModel;
import com.galnevel.ui.adapter.SlidingImagesAdapter;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener itself so the plus, minus, cancel and add-to-cart buttons all go
 * through the one onClick switch on view id.
 */
public class CatalogueItemInfoFragment extends BaseFragment implements OnClickListener {

    private static final int CHAR_LIMIT = 160;
    /**
     * Set in onAttach by a cast, so this fragment can only be attached to a HolderActivity; the
     * settings model and top bar used throughout are read from it.
     */
    private HolderActivity mActivity;
    /**
     * Kept from onCreateView so the popup methods can inflate their dialog layouts later.
     */
    private LayoutInflater mInflater;

    /**
     * Discounted total view; it is found in onCreateView only after setupOptionsLayout has run,
     * and updateUiForCustomizedItem refreshes it after each change.
     */
    private TextView tvPrice;
    /**
     * Working quantity, seeded from the model in onCreate and copied into the model on every plus
     * or minus click; the minus button never takes it below 1.
     */
    private int COUNT = 0;

    /**
     * True when the screen edits an existing cart entry; it switches the button and toast wording
     * from Add to Update.
     */
    private boolean isFromEdit;
    /**
     * Catalogue item decoded from JSON; its option and add-on lists decide which rows and dialogs
     * exist.
     */
    private Item currentItem;

    private HomeTabData homeTabData;

    /**
     * The cart entry under construction; every dialog and button writes into this object, and it
     * is what onSaveInstanceState stores and what SnapCart receives.
     */
    private SingleCartItemModel currentSingleCartItemModel;
    private Gson gson;

    private AppCompatCheckBox imvFav;
    /**
     * Mirrors the favourite checkbox; set from CatalogController in onCreateView and updated by
     * the checkbox listener alongside the add and delete calls.
     */
    private boolean isFavoritedByUser;

    /**
     * Handed to SlidingImagesAdapter so the image pager can drive the loading indicator.
     */
    private ProgressBar mLoader;
    /**
     * Container that setupOptionsLayout empties and refills with one row per ListItemEntity.
     */
    private LinearLayout optionsLayout;
    /**
     * Chosen from the catalogue layout id on first creation and restored from saved state
     * afterwards; decides whether the image pager is shown.
     */
    private boolean isDisplayImage;
    private Toolbar mToolbar;


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // mActivity must be set here because onCreate reads the app settings from it before any
        // view exists.
        mActivity = (HolderActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On recreation the model, item and flags come from the bundle written by
        // onSaveInstanceState, not from the arguments, so choices made before a rotation are kept.
        if (savedInstanceState != null) {
            super.onCreate(savedInstanceState);
            gson = new Gson();
            currentSingleCartItemModel = gson.fromJson(savedInstanceState.getString("currentSingleCartItem"), SingleCartItemModel.class);
            currentItem = gson.fromJson(savedInstanceState.getString("currentItem"), Item.class);
            isFromEdit = savedInstanceState.getBoolean("isFromEdit");
            isDisplayImage = savedInstanceState.getBoolean("isDisplayImage");
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            // If the saved model is absent or decodes to null, a fresh cart entry with no
            // attributes is built from the item.
            if (currentSingleCartItemModel == null) {
                currentSingleCartItemModel = CatalogController.getCartItemWithoutAttributes(currentItem);
            }

        } else {
            // First creation: the arguments carry the item JSON under "Item" and, for an edit, the
            // existing cart entry JSON under "SingleCartItem".
            Bundle bundle = getArguments();
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            isFromEdit = bundle.getBoolean("isFromEdit");
            gson = new Gson();

            // Only an edit supplies an existing cart entry; otherwise the model stays null and is
            // built fresh just below.
            if (isFromEdit) {
                currentSingleCartItemModel = gson.fromJson(bundle.getString("SingleCartItem"), SingleCartItemModel.class);
            }

            String itemString = bundle.getString("Item");
            currentItem = gson.fromJson(itemString, Item.class);
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            if (currentSingleCartItemModel == null) {
                currentSingleCartItemModel = CatalogController.getCartItemWithoutAttributes(currentItem);
            }

            // The layout id is a numeric string from settings: ids 2, 3 and 5 show the image
            // pager, while 1, 4 and any other number hide it. A non-numeric id throws
            // NumberFormatException here.
            switch (Integer.parseInt(mActivity.mobAppSettingDataModel.getCatalog_layout_id())) {
                case 1:
                    isDisplayImage = false;
                    break;
                case 2:
                    isDisplayImage = true;
                    break;
                case 3:
                    isDisplayImage = true;
                    break;
                case 4:
                    isDisplayImage = false;
                    break;
                case 5:
                    isDisplayImage = true;
                    break;
                default:
                    isDisplayImage = false;
            }
            super.onCreate(savedInstanceState);
        }

        // Both branches reach this point with a non-null model, so the counter starts from the
        // model's quantity, which for an edit is the existing cart quantity.
        COUNT = currentSingleCartItemModel.getQuantity();
        // Each value is prefixed with an empty string, so a null becomes the text "null" instead
        // of throwing; the item id fills both the id and sku keys.
        Map<String, String> extraData = new HashMap<>();
        extraData.put("name", "" + currentSingleCartItemModel.getItemName());
        extraData.put("location_id", "" + CatalogController.getCurrentSelectedLocationDataModel().getId());
        extraData.put("locationName", "" + CatalogController.getCurrentSelectedLocationDataModel().getName());
        extraData.put("id", "" + currentSingleCartItemModel.getItem_id());
        extraData.put("sku", "" + currentSingleCartItemModel.getItem_id());
        extraData.put("price", "" + currentSingleCartItemModel.getTotalDiscountedPrice());
        extraData.put("catalog_id", "" + currentItem.getCatalogsItem().getCatalogId());
        extraData.put("category", "" + CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName());

        extraData.put("orderType", "" + CatalogController.getCurrentSelectedOptionType());
        // Sends a Viewed Product event on every creation, including recreation after a
        // configuration change.
        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Viewed Product", extraData);
        // Runs last so default choices are filled into a model that already exists and before any
        // view reads it.
        applyDefaultOptionsIfNoOptionSelectedIfFlagIsOn();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // rootView is inherited from BaseFragment; updateUiForCustomizedItem looks its views up
        // through it, so it has to be set before that method runs.
        rootView = inflater.inflate(R.layout.frag_catalog_item_detail, null);

        mLoader = (ProgressBar) rootView.findViewById(R.id.frag_cat_item_loader);
        TextView tvItemName = (TextView) rootView.findViewById(R.id.frag_cat_item_title);
        final AppCompatCheckBox itemInfoChkBoxText = (AppCompatCheckBox) rootView.findViewById(R.id.frag_cat_item_desc);
        TextView tvItemOrigPrice = (TextView) rootView.findViewById(R.id.frag_cat_item_orig_price);
        ImageView imvItemTypeIndicator = (ImageView) rootView.findViewById(R.id.cat_item_type_indicator);
        imvFav = (AppCompatCheckBox) rootView.findViewById(R.id.cat_item_fav);
        mToolbar = (Toolbar) rootView.findViewById(R.id.item_detail_toolbar);
        // The fragment's own toolbar becomes the activity's action bar, with the back arrow tinted
        // to the checkout button text colour.
        mActivity.setSupportActionBar(mToolbar);
        ActionBar actionBar = mActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        Drawable upArrow = ContextCompat.getDrawable(mActivity, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color), PorterDuff.Mode.SRC_ATOP);
        upArrow.setState(null);
        actionBar.setHomeAsUpIndicator(upArrow);
        // Up navigation goes through CatalogController.onBackPressed, the same path as the Cancel
        // button.
        mToolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CatalogController.onBackPressed();
            }
        });

        boolean isAddedToFavorites = CatalogController.isFavourite("" + currentItem.getId());
        imvFav.setChecked(isAddedToFavorites);

        optionsLayout = (LinearLayout) rootView.findViewById(R.id.frag_cat_item_options_layout);

        // The customisation label shows only when the item has at least one add-on or option
        // group.
        if (currentItem.getAddon().size() <= 0 && currentItem.getOption().size() <= 0) {
            rootView.findViewById(R.id.frag_cat_item_det_cus_lbl).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.frag_cat_item_det_cus_lbl).setVisibility(View.VISIBLE);
        }

        final String fullDesc = currentItem.getDescription();
        // A description longer than 160 characters starts truncated with an expand suffix, and the
        // checkbox toggles between full and truncated text; for example, a 200-character
        // description shows its first 160 characters plus the suffix until checked.
        if (fullDesc.toCharArray().length > 160) {
            final String truncatedDesc = fullDesc.substring(0, Math.min(fullDesc.length(), 160)) + mActivity.getString(R.string.label_expand_to_read);
            itemInfoChkBoxText.setText(truncatedDesc);
            itemInfoChkBoxText.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        itemInfoChkBoxText.setText(fullDesc);
                    } else {
                        itemInfoChkBoxText.setText(truncatedDesc);
                    }
                }
            });

        } else {
            itemInfoChkBoxText.setText(fullDesc);
        }


        // Rows use a local price view that shadows the tvPrice field, so this call does not depend
        // on the field having been found yet.
        setupOptionsLayout();

        tvPrice = (TextView) rootView.findViewById(R.id.frag_cat_item_disc_price);

        isFavoritedByUser = CatalogController.isFavourite("" + currentItem.getId());
        // The listener is attached after the initial setChecked above, so restoring the stored
        // favourite state does not send another add or delete.
        imvFav.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CatalogController.addFavouriteItem(currentItem.getId());
                    isFavoritedByUser = true;
                } else {
                    CatalogController.delteFavouriteItem(currentItem.getId());
                    isFavoritedByUser = false;
                }
            }
        });
        tvItemName.setText("" + currentItem.getName());

        // A zero discounted total hides the price line instead of showing a zero amount.
        double price = currentSingleCartItemModel.getTotalDiscountedPrice();

        if (price != 0.0) {
            tvPrice.setText(CatalogController.getTotalWithCurrency("" + currentSingleCartItemModel.getTotalDiscountedPrice()));
        } else {
            tvPrice.setVisibility(View.GONE);
        }

        // All four buttons are handled by this fragment's onClick.
        rootView.findViewById(R.id.frag_cat_item_add).setOnClickListener(this);
        rootView.findViewById(R.id.frag_cat_item_remove).setOnClickListener(this);
        rootView.findViewById(R.id.bt_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.bt_add_to_cart).setOnClickListener(this);
        setTheme();


        // The original price is always struck through, but it is visible only when settings allow
        // it and the item has a non-zero discount.
        tvItemOrigPrice.setText(CatalogController.getTotalWithCurrency("" + currentSingleCartItemModel.getTotalOriginalPrice()));
        tvItemOrigPrice.setPaintFlags(tvItemOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (mActivity.mobAppSettingDataModel.isOriginalPriceVisible() && currentItem.getDiscount() != 0) {
            tvItemOrigPrice.setVisibility(View.VISIBLE);
        } else {
            tvItemOrigPrice.setVisibility(View.GONE);

        }


        // The flag "-1" hides the indicator, "1" and "0" pick one of two drawables, and any other
        // value leaves the layout's default image.
        if (currentItem.getIsVeg().equalsIgnoreCase("-1")) {
            imvItemTypeIndicator.setVisibility(View.GONE);
        } else if (currentItem.getIsVeg().equalsIgnoreCase("1")) {
            imvItemTypeIndicator.setImageResource(R.drawable.vegicon_menu);
        } else if (currentItem.getIsVeg().equalsIgnoreCase("0")) {
            imvItemTypeIndicator.setImageResource(R.drawable.nonvegicon_menu);
        }
        CatalogController.applyTheming(rootView, R.id.bt_add_to_cart, R.id.bt_cancel);
        // Image and app-bar setup is wrapped so that any exception here is printed and the rest of
        // the screen still loads.
        try {
            ViewPager mPager = (ViewPager) rootView.findViewById(R.id.frag_cat_item_pager);

            if (isDisplayImage) {

                ArrayList<String> urls = new ArrayList<>();


                if (currentItem.getPhoto().size() > 0) {
                    for (int i = 0; i < currentItem.getPhoto().size(); i++) {


                        String url = ((Photo) currentItem.getPhoto().get(i)).getLargeImg().replaceFirst("https", "http");
                        urls.add(url);

                    }

                    ViewGroup.LayoutParams params = mPager.getLayoutParams();
                    // Pager height is half the screen width, in pixels
                    params.height = mActivity.getResources().getDisplayMetrics().widthPixels / 2;
                    mPager.setLayoutParams(params);

                    // With photos the pager is shown and the activity's own top bar is hidden
                    // while this screen is up.
                    mPager.setAdapter(new SlidingImagesAdapter(urls, getActivity(), mLoader));
                    mPager.setVisibility(View.VISIBLE);
                    mActivity.topbarLayout.setVisibility(View.GONE);
                } else {
                    // Without photos the pager parent is hidden and the app bar shrinks to the
                    // action bar height plus 16dp.
                    rootView.findViewById(R.id.frag_cat_item_pager_parent).setVisibility(View.GONE);

                    ViewGroup.LayoutParams layoutParams = (rootView.findViewById(R.id.grag_cat_item_detappBarLayout)).getLayoutParams();

                    layoutParams.height = (int) mActivity.getResources().getDimension(R.dimen.actionbar_height) + AQUtility.dip2pixel(mActivity, 16);
                    (rootView.findViewById(R.id.grag_cat_item_detappBarLayout)).setLayoutParams(layoutParams);

                }


            } else {
                // Images disabled by layout: the same collapse as the no-photo case, with the app
                // bar at action bar height plus 16dp.
                ViewGroup.LayoutParams layoutParams = (rootView.findViewById(R.id.grag_cat_item_detappBarLayout)).getLayoutParams();

                layoutParams.height = (int) mActivity.getResources().getDimension(R.dimen.actionbar_height) + AQUtility.dip2pixel(mActivity, 16);
                (rootView.findViewById(R.id.grag_cat_item_detappBarLayout)).setLayoutParams(layoutParams);


                rootView.findViewById(R.id.frag_cat_item_pager_parent).setVisibility(View.GONE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fills price, count and button text from the model now that tvPrice and the buttons
        // exist.
        updateUiForCustomizedItem();

        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.grag_cat_item_detappBarLayout);
        // Any scroll of the app bar makes the toolbar visible again.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mToolbar.setVisibility(View.VISIBLE);

            }
        });


        return rootView;
    }

    /**
     * Single-choice dialog for one option group; the OptionAdapter holds a tentative choice, OK
     * writes it into the model under the group's attribute id, and Cancel drops it.
     */
    private void showItemOptionsPopUp(final ListItemEntity entity) {

        final View alertView = mInflater.inflate(R.layout.catalogue_new_item_addon_popup, null);
        final TextView mTvAddonName = (TextView) alertView.findViewById(R.id.dialog_item_addon_name);
        final TextView mTvAddonLabel = (TextView) alertView.findViewById(R.id.dialog_item_addon_label);
        CatalogController.applyTheming(alertView, R.id.dialog_item_addon_ok, R.id.dialog_item_addon_cancel);
        mTvAddonName.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        mTvAddonLabel.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        alertView.findViewById(R.id.dialog_item_addon_header).setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
        mTvAddonName.setText((entity.name));
        final ListView listView = (ListView) alertView.findViewById(R.id.dialog_item_addon_list);
        final OptionAdapter optionAdapter = new OptionAdapter(entity);
        listView.setAdapter(optionAdapter);
        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.setView(alertView, 0, 0, 0, 0);
        alertView.findViewById(R.id.dialog_item_addon_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter has no choice only when the model had none for this group and the
                // group lists no values.
                if (optionAdapter.getUpdatedOption() == null) {
                    ToastUtil.showLongToast(mActivity, R.string.dialog_msg_select_one_option);
                } else {
                    // The model is updated first because the price refresh and the row rebuild
                    // both read from it.
                    currentSingleCartItemModel.updateOptionList(optionAdapter.getAttributeID(), optionAdapter.getUpdatedOption());
                    updateUiForCustomizedItem();
                    setupOptionsLayout();
                    alertDialog.dismiss();
                }
            }
        });
        alertView.findViewById(R.id.dialog_item_addon_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Multi-select dialog for one add-on group; OK replaces the model's add-ons for that group
     * with the adapter's temporary list.
     */
    private void showItemAddonsPopUp(final ListItemEntity entity) {
        final View alertView = mInflater.inflate(R.layout.catalogue_new_item_addon_popup, null);
        final AddonsAdapter adapter = new AddonsAdapter(entity);
        final TextView mTvAddonName = (TextView) alertView.findViewById(R.id.dialog_item_addon_name);
        final TextView mTvAddonLabel = (TextView) alertView.findViewById(R.id.dialog_item_addon_label);
        CatalogController.applyTheming(alertView, R.id.dialog_item_addon_ok, R.id.dialog_item_addon_cancel);
        mTvAddonName.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        mTvAddonLabel.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        mTvAddonName.setText((entity.name));
        alertView.findViewById(R.id.dialog_item_addon_header).setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
        ((ListView) alertView.findViewById(R.id.dialog_item_addon_list)).setAdapter(adapter);
        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.setView(alertView, 0, 0, 0, 0);
        alertView.findViewById(R.id.dialog_item_addon_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK with nothing ticked is refused unless the user unticked the last chosen
                // add-on in this dialog. Opening with none selected and pressing OK shows the
                // toast, while unticking every box and pressing OK saves an empty list and clears
                // the group.
                if (adapter.getUpdatedAddonsList().size() == 0 && !adapter.isAddonEmptied()) {
                    ToastUtil.showLongToast(mActivity, R.string.dialog_msg_select_one_addon);
                } else {
                    currentSingleCartItemModel.updateAddonsList(adapter.getAttributeID(), adapter.getUpdatedAddonsList());
                    updateUiForCustomizedItem();
                    setupOptionsLayout();
                    alertDialog.dismiss();
                }
            }
        });
        alertView.findViewById(R.id.dialog_item_addon_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Edits the free-text instruction; the title and hint come from settings when set, and
     * otherwise the layout's defaults stay.
     */
    private void showSpecialInstructionPopUp() {
        final String fieldName = mActivity.mobAppSettingDataModel.getItemSIField();
        final String fieldHint = mActivity.mobAppSettingDataModel.getItemSIFieldHint();
        final View alertView = mInflater.inflate(R.layout.catalogue_new_item_special_instruction_popup, null);
        CatalogController.applyTheming(alertView, R.id.dialog_item_instr_ok, R.id.dialog_item_instr_cancel);
        final TextView title = (TextView) alertView.findViewById(R.id.dialog_item_instr_name);
        alertView.findViewById(R.id.dialog_item_instr_header).setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
        title.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        final EditText editText = (EditText) alertView.findViewById(R.id.dialog_item_instr_et);
        if (fieldName != null && !fieldName.isEmpty()) {
            title.setText(fieldName);
        }
        if (fieldHint != null && !fieldHint.isEmpty()) {
            editText.setHint(fieldHint);
        }
        // Prefilled with the current instruction so reopening the dialog shows the saved text.
        editText.setText(currentSingleCartItemModel.getSpecialinstruction());
        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.setView(alertView, 0, 0, 0, 0);
        alertView.findViewById(R.id.dialog_item_instr_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is refused with a toast, so OK only ever stores
                // non-blank text, and Cancel leaves the stored value unchanged.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    ToastUtil.showLongToast(mActivity, R.string.dialog_msg_add_instruction);
                } else {
                    // The untrimmed text is stored; the row trims it when displaying.
                    currentSingleCartItemModel.setSpecialinstruction("" + editText.getText().toString());
                    // The keyboard is hidden explicitly before dismissing, here and in the Cancel
                    // handler.
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    setupOptionsLayout();
                    alertDialog.dismiss();
                }
            }
        });
        alertView.findViewById(R.id.dialog_item_instr_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Kind of each row in the options list; it picks which dialog a tap opens and how the row's
     * description and price are filled.
     */
    enum ItemInfoType {
        OPTIONS, ADDONS, EXTRA_INFO, SPECIAL_INSTRUCTION
    }

    /**
     * One row of the options list; parentAttributID links it back to the Option or Addon with that
     * id, and for special-instruction rows the constructor uses the settings field name when one
     * is set.
     */
    class ListItemEntity {
        String parentAttributID = "0";
        String name = "";
        String description = "";
        boolean isSelected = false;
        float total = 0;
        ItemInfoType infoType;

        public ListItemEntity(ItemInfoType infoType, String parentAttributID, String name, String description, boolean isSelected, float total) {
            this.infoType = infoType;
            this.parentAttributID = parentAttributID;
            String fieldName = mActivity.mobAppSettingDataModel.getItemSIField();
            if (fieldName != null && !fieldName.isEmpty() && infoType == ItemInfoType.SPECIAL_INSTRUCTION) {
                this.name = fieldName;
            } else {
                this.name = name;
            }
            this.description = description;
            this.isSelected = isSelected;
            this.total = total;
        }
    }

    /**
     * Rows are built in a fixed order, all option groups first, then add-on groups, then one
     * special-instruction row last; setupOptionsLayout relies on that last position to hide the
     * trailing divider.
     */
    private List<ListItemEntity> getListItemEntityfor(Item currentItem) {
        List<ListItemEntity> listItemEntities = new ArrayList<ListItemEntity>();
        for (Option option : currentItem.getOption()) {
            listItemEntities.add(new ListItemEntity(ItemInfoType.OPTIONS, option.getId(), option.getName(), "description", false, 0.0f));
        }
        for (Addon addon : currentItem.getAddon()) {
            listItemEntities.add(new ListItemEntity(ItemInfoType.ADDONS, addon.getId(), addon.getName(), "description", false, 0.0f));
        }
        // The -1 total never shows, because the special-instruction branch in setupOptionsLayout
        // clears the price text.
        listItemEntities.add(new ListItemEntity(ItemInfoType.SPECIAL_INSTRUCTION, "", "Special Instructions", "please enter special remarks", false, -1));
        return listItemEntities;
    }

    /**
     * Rebuilds every row from scratch on each call, so any model change becomes visible only after
     * this runs; all three dialog OK handlers call it.
     */
    private void setupOptionsLayout() {

        final List<ListItemEntity> listItemEntity = getListItemEntityfor(currentItem);
        optionsLayout.removeAllViews();
        for (int i = 0; i < listItemEntity.size(); i++) {
            final View convertView = View.inflate(mActivity, R.layout.catalogue_new_item_info_single_item, null);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_amount);
            TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_description);

            final ListItemEntity item = listItemEntity.get(i);
            tvTitle.setText(item.name);
            tvDesc.setText((item.description));
            // This default text is replaced below according to the row type.
            tvPrice.setText((CatalogController.getTotalWithCurrency("" + item.total)));


            // Only the final row, always the special instruction, loses its divider.
            if (i == listItemEntity.size() - 1) {
                convertView.findViewById(R.id.cat_item_divider).setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's index is read from the container at click time; it matches the
                    // list because rows are added in list order after removeAllViews.
                    ListItemEntity itemEntity = listItemEntity.get(optionsLayout.indexOfChild(convertView));
                    switch (itemEntity.infoType) {
                        case OPTIONS:
                            showItemOptionsPopUp(itemEntity);
                            break;
                        case ADDONS:
                            showItemAddonsPopUp(itemEntity);
                            break;
                        case SPECIAL_INSTRUCTION:
                            showSpecialInstructionPopUp();
                            break;
                        default:
                            break;
                    }
                }
            });
            switch (item.infoType) {
                case OPTIONS:
                    // Option rows show the chosen value's name and the model's discounted price
                    // for the group, or a prompt when nothing is chosen yet; a zero price is
                    // hidden.
                    ItemOptionModel itemOptionModel = currentSingleCartItemModel.getCurrentOptionforAttributeID(item.parentAttributID);
                    if (itemOptionModel != null) {
                        tvDesc.setText(itemOptionModel.name);
                        String finalPrice = CatalogController.getRoundedAmount("" + currentSingleCartItemModel.getOptionTotalDiscountedPriceByAttributID(item.parentAttributID));
                        if (Double.parseDouble(finalPrice) != 0.0) {
                            tvPrice.setVisibility(View.VISIBLE);
                            tvPrice.setText(CatalogController.getTotalWithCurrency(finalPrice));
                        } else {
                            tvPrice.setVisibility(View.GONE);
                        }

                    } else {
                        tvDesc.setText(mActivity.getString(R.string.label_item_options_desc));
                        tvPrice.setVisibility(View.GONE);

                    }
                    break;
                case ADDONS:
                    // Add-on rows join the chosen names with commas, so Cheese and Olives give
                    // "Cheese, Olives"; each add-on price must parse as a float, and the price
                    // shown is the model's discounted add-on total for the group.
                    List<ItemAddonModel> itemAddonModel = currentSingleCartItemModel.getCurrentAddonListforAttributeID(item.parentAttributID);
                    if (!itemAddonModel.isEmpty()) {
                        String name = "";
                        float price = 0;
                        for (ItemAddonModel addon : itemAddonModel) {
                            if (name.isEmpty()) {
                                name = name + addon.name;
                            } else {
                                name = name + ", " + addon.name;
                            }
                            price = price + Float.parseFloat(addon.price);
                        }

                        tvDesc.setText("" + name);
                        String finalPrice = CatalogController.getRoundedAmount("" + currentSingleCartItemModel.getAddonsTotalDiscountedPriceByAttributID(item.parentAttributID));


                        if (Double.parseDouble(finalPrice) != 0.0) {
                            tvPrice.setVisibility(View.VISIBLE);
                            tvPrice.setText(CatalogController.getTotalWithCurrency(finalPrice));
                        } else {
                            tvPrice.setVisibility(View.GONE);
                        }
                    } else {
                        tvPrice.setVisibility(View.GONE);
                        tvDesc.setText(mActivity.getString(R.string.label_item_addons_desc));
                    }
                    break;
                case EXTRA_INFO:
                    break;
                case SPECIAL_INSTRUCTION:
                    tvPrice.setText("");
                    tvTitle.setText(item.name);
                    // The instruction row shows the saved text if it is non-blank, else the
                    // settings hint, else the default string; getSpecialinstruction must not
                    // return null here.
                    if (!currentSingleCartItemModel.getSpecialinstruction().trim().isEmpty()) {
                        tvDesc.setText(currentSingleCartItemModel.getSpecialinstruction().trim());
                    } else {
                        String fieldHint = mActivity.mobAppSettingDataModel.getItemSIFieldHint();
                        if (fieldHint != null && !fieldHint.isEmpty()) {
                            tvDesc.setText(fieldHint);

                        } else {
                            tvDesc.setText(mActivity.getString(R.string.label_item_instr_desc));

                        }
                    }
                    break;
                default:
                    break;

            }
            optionsLayout.addView(convertView);

        }
    }


    /**
     * Adapter for one option group's values in the radio dialog; its tentative choice starts as
     * the model's current choice for the group, or as the first value when there is none.
     */
    private class OptionAdapter extends BaseAdapter {
        ItemOptionModel tempItemOptionModel;
        String currentAttributID;
        List<ItemOptionModel> optionsList;

        OptionAdapter(ListItemEntity entity) {

            Option option = null;

            // Finds the Option whose id matches the row's attribute id, ignoring case; a match
            // must exist, because option is dereferenced right after the loop.
            for (Option tempOption : currentItem.getOption()) {
                if (tempOption.getId().equalsIgnoreCase(entity.parentAttributID)) {
                    option = tempOption;
                    break;
                }
            }

            currentAttributID = option.getId();

            optionsList = new ArrayList<ItemOptionModel>();

            for (AttributeOption attributeOption : option.getAttributeOption()) {
                ItemOptionModel optionModel = new ItemOptionModel(option.getId(), option.getName(), attributeOption.getId(), attributeOption.getName(), attributeOption.getPrice());
                optionsList.add(optionModel);
            }

            tempItemOptionModel = currentSingleCartItemModel.getCurrentOptionforAttributeID(currentAttributID);

            // Preselecting the first value means OK always has a choice whenever the group has any
            // values.
            if (tempItemOptionModel == null && !optionsList.isEmpty()) {
                tempItemOptionModel = optionsList.get(0);
            }

        }

        @Override
        public int getCount() {
            return optionsList.size();
        }

        @Override
        public ItemOptionModel getItem(int position) {
            return optionsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh and convertView is ignored, so a row's checked state
            // always comes from tempItemOptionModel.
            View view = View.inflate(mActivity, R.layout.catalogue_new_option_list_single_item, null);
            TextView tvPrice = (TextView) view.findViewById(R.id.item_option_list_price);
            AppCompatRadioButton radioBtn = (AppCompatRadioButton) view.findViewById(R.id.item_option_list_rb);
            if (Double.parseDouble(getItem(position).getPrice()) != 0.0) {
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setText(CatalogController.getTotalWithCurrency("" + getItem(position).getPrice()));

            } else {
                tvPrice.setVisibility(View.GONE);
            }
            radioBtn.setText(getItem(position).name);
            // The checked state is set before the listener is attached so binding a row does not
            // change the choice; tempItemOptionModel is non-null whenever the list has rows.
            radioBtn.setChecked(tempItemOptionModel.attribute_option_id.equalsIgnoreCase("" + getItem(position).attribute_option_id));
            radioBtn.setOnCheckedChangeListener(
                    new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // Radio buttons in separate rows are not grouped, so redrawing the
                                // list is what unchecks the previously chosen value.
                                tempItemOptionModel = getItem(position);
                                OptionAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }
            );

            return view;
        }

        private ItemOptionModel getUpdatedOption() {
            return tempItemOptionModel;
        }

        private String getAttributeID() {
            return currentAttributID;
        }

    }

    /**
     * Multi-select adapter for one add-on group; its temporary list starts with the model's
     * add-ons for this attribute id, and isAddonEmptied records that the user cleared that list,
     * so OK may save it empty.
     */
    private class AddonsAdapter extends BaseAdapter {

        String currentAttributeId;
        List<ItemAddonModel> itemAddonModelList;
        List<ItemAddonModel> tempSingleCartItemAddonModelList;
        private boolean isAddonEmptied;

        AddonsAdapter(ListItemEntity listItemEntity) {
            Addon addon = null;
            for (Addon tempAddon : currentItem.getAddon()) {
                if (tempAddon.getId().equalsIgnoreCase(listItemEntity.parentAttributID)) {
                    addon = tempAddon;
                    break;
                }
            }

            currentAttributeId = addon.getId();

            itemAddonModelList = new ArrayList<ItemAddonModel>();
            tempSingleCartItemAddonModelList = new ArrayList<ItemAddonModel>();

            for (AttributeOption option : addon.getAttributeOption()) {
                ItemAddonModel itemAddonModel = new ItemAddonModel(addon.getId(), addon.getName(), option.getId(), option.getName(), option.getPrice());
                itemAddonModelList.add(itemAddonModel);
            }


            // Only this group's add-ons are copied; the model's add-ons for other groups are not
            // touched by this dialog.
            for (ItemAddonModel addOnItem : currentSingleCartItemModel.getAddons()) {
                if (addOnItem.attribute_id.equalsIgnoreCase(currentAttributeId)) {
                    tempSingleCartItemAddonModelList.add(addOnItem);
                }
            }
        }

        @Override
        public int getCount() {
            return itemAddonModelList.size();
        }

        @Override
        public ItemAddonModel getItem(int position) {
            return itemAddonModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View recycledView, ViewGroup parent) {
            // Rows are inflated fresh every time, so the tick state is rebuilt from the temporary
            // list on each draw.
            View convertView = View.inflate(mActivity, R.layout.catalogue_new_addon_list_single_item, null);
            TextView tvPrice = (TextView) convertView.findViewById(R.id.item_addon_list_price);
            AppCompatCheckBox checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.item_addon_list_chkbx);

            if (Double.parseDouble(getItem(position).getPrice()) != 0.0) {
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setText(CatalogController.getTotalWithCurrency("" + getItem(position).getPrice()));
            } else {
                tvPrice.setVisibility(View.GONE);
            }
            checkBox.setText(getItem(position).name);

            // A row is ticked when the temporary list holds an add-on with the same option id,
            // compared ignoring case.
            for (ItemAddonModel addon : tempSingleCartItemAddonModelList) {
                if (addon.attribute_option_id.equalsIgnoreCase(getItem(position).attribute_option_id)) {
                    checkBox.setChecked(true);
                    break;
                }
            }
            // The listener is attached after the saved choices are re-checked above, so drawing
            // a row never changes the list; only a tap does.
            checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        addAddonToTempAddonsList(getItem(position));
                    } else {
                        removeAddonFromTempAddonsList(getItem(position).attribute_option_id);
                    }

                    // Redraws the rows so the ticks match the temporary list after the change.
                    AddonsAdapter.this.notifyDataSetChanged();
                }
            });
            updateUiForCustomizedItem();
            return convertView;
        }

        /**
         * Removes every entry with the given option id; isAddonEmptied becomes true only when such
         * a removal leaves the list empty.
         */
        private void removeAddonFromTempAddonsList(String attribute_option_id) {

            Iterator<ItemAddonModel> iterator = tempSingleCartItemAddonModelList.iterator();
            while (iterator.hasNext()) {
                ItemAddonModel addon = iterator.next();
                if (addon.attribute_option_id.equalsIgnoreCase(attribute_option_id)) {
                    iterator.remove();
                    if (tempSingleCartItemAddonModelList.size() == 0) {
                        isAddonEmptied = true;
                    }
                }
            }
        }

        /**
         * Drops any entry with the same option id before appending, so ticking twice cannot
         * duplicate an add-on; every add clears isAddonEmptied.
         */
        private void addAddonToTempAddonsList(ItemAddonModel newAddon) {

            Iterator<ItemAddonModel> iterator = tempSingleCartItemAddonModelList.iterator();
            while (iterator.hasNext()) {
                ItemAddonModel addon = iterator.next();
                if (addon.attribute_option_id.equalsIgnoreCase(newAddon.attribute_option_id)) {
                    iterator.remove();
                }
            }
            tempSingleCartItemAddonModelList.add(newAddon);
            isAddonEmptied = false;

        }

        private List<ItemAddonModel> getUpdatedAddonsList() {
            return tempSingleCartItemAddonModelList;
        }

        public boolean isAddonEmptied() {
            return isAddonEmptied;
        }

        private String getAttributeID() {
            return currentAttributeId;
        }
    }


    /**
     * Refreshes the price, the struck-through price, the quantity label, the button text and the
     * minus button from COUNT and the model, and notifies SnapCart observers on every call.
     */
    private void updateUiForCustomizedItem() {

        double price = currentSingleCartItemModel.getTotalDiscountedPrice();

        if (price != 0.0) {
            tvPrice.setText(CatalogController.getTotalWithCurrency("" + currentSingleCartItemModel.getTotalDiscountedPrice()));
            tvPrice.setVisibility(View.VISIBLE);
        } else {
            tvPrice.setVisibility(View.GONE);
        }
        // The text is set on every call, but visibility was decided above, so a zero total stays
        // hidden.
        tvPrice.setText(""
                + CatalogController.getTotalWithCurrency("" + currentSingleCartItemModel.getTotalDiscountedPrice()));
        // The struck-through view shows the model's original total, except that while COUNT is 0
        // it shows the item's own discounted price.
        String displayPayableValue = String.valueOf(currentSingleCartItemModel.getTotalOriginalPrice());
        if (COUNT == 0) {
            displayPayableValue = String.valueOf(currentItem.getDiscountedPrice());
        }
        ((TextView) rootView.findViewById(R.id.frag_cat_item_orig_price)).setText(CatalogController.getTotalWithCurrency(displayPayableValue));
        ((TextView) rootView.findViewById(R.id.frag_cat_item_count)).setText("" + COUNT);
        // The singular form is used only for exactly 1: COUNT 3 while editing reads "Update 3
        // Items", and COUNT 0 reads "Add 0 Items".
        if (COUNT == 1) {
            if (isFromEdit) {
                ((Button) rootView.findViewById(R.id.bt_add_to_cart)).setText("Update " + 1 + " Item");
            } else {
                ((Button) rootView.findViewById(R.id.bt_add_to_cart)).setText("Add " + 1 + " Item");
            }
        } else {
            if (isFromEdit) {
                ((Button) rootView.findViewById(R.id.bt_add_to_cart)).setText("Update " + COUNT + " Items");
            } else {
                ((Button) rootView.findViewById(R.id.bt_add_to_cart)).setText("Add " + COUNT + " Items");
            }
        }

        SnapCart.getInstance(mActivity).notifyObservers();

        // Minus is disabled and greyed at 1 or below, which matches onClick only decrementing
        // above 1.
        if (COUNT > 1) {
            rootView.findViewById(R.id.frag_cat_item_remove).setEnabled(true);
            ((ImageView) rootView.findViewById(R.id.frag_cat_item_remove)).setColorFilter(ContextCompat.getColor(mActivity, R.color.color_dark_grey));
        } else {
            rootView.findViewById(R.id.frag_cat_item_remove).setEnabled(false);
            ((ImageView) rootView.findViewById(R.id.frag_cat_item_remove)).setColorFilter(ContextCompat.getColor(mActivity, R.color.color_light_sky2));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_cat_item_remove:
                // The count is never lowered below 1, so the model's quantity stays at least 1
                // once it has been raised.
                if (COUNT > 1) {
                    COUNT--;
                    currentSingleCartItemModel.setQuantity(COUNT);
                    updateUiForCustomizedItem();
                }
                break;
            case R.id.frag_cat_item_add:
                // Adding has no upper bound; the model's quantity follows COUNT on each click.
                COUNT++;
                currentSingleCartItemModel.setQuantity(COUNT);
                updateUiForCustomizedItem();
                break;
            case R.id.bt_cancel:
                CatalogController.onBackPressed();
                break;
            case R.id.bt_add_to_cart:

                // Adding is allowed only when the model holds as many option choices as the item
                // has option groups; add-ons and the instruction are optional.
                if (currentSingleCartItemModel.getOptions().size() == currentItem.getOption().size()) {

                    int quantity = currentSingleCartItemModel.getQuantity();

                    String message = "";

                    // For quantity 2 when not editing, the text becomes "2 items  added !"; when
                    // editing, it becomes "Update 2 items  !".
                    if (quantity > 1) {

                        message = message + " items ";

                    } else {

                        message = message + " item ";

                    }

                    if (isFromEdit) {

                        message = "Update " + quantity + message + " !";


                    } else {

                        message = quantity + message + " added !";
                    }

                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    // Add and edit both hand the model to SnapCart.addCustomizedItem and then
                    // leave the screen.
                    SnapCart.getInstance(mActivity).addCustomizedItem(currentSingleCartItemModel);
                    CatalogController.onBackPressed();

                } else {

                    // Otherwise the dialog lists, one per line, the name of each option group
                    // whose attribute id has no matching choice in the model.
                    String message = "Please select atleast one option from each of the following : \n";

                    for (Option temp : currentItem.getOption()) {
                        boolean isFound = false;
                        for (ItemOptionModel option : currentSingleCartItemModel.getOptions()) {
                            if (option.attribute_id.equalsIgnoreCase(temp.getId())) {
                                isFound = true;
                                break;
                            }
                        }
                        if (!isFound) {
                            message += temp.getName() + "\n";
                        }
                    }

                    Utility.showDialog(mActivity, AppConstants.APP_NAME + "", message);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Stores the model and item as JSON, plus the flags and tab data, under the keys onCreate
     * reads back on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        Gson gson = new Gson();
        outState.putBoolean("isFromEdit", isFromEdit);
        outState.putBoolean("isDisplayImage", isDisplayImage);
        outState.putString("currentSingleCartItem", gson.toJson(currentSingleCartItemModel, SingleCartItemModel.class));
        outState.putString("currentItem", gson.toJson(currentItem, Item.class));
        outState.putParcelable("HOME_TAB_DATA", homeTabData);

        super.onSaveInstanceState(outState);

    }

    /**
     * When settings enable default options, each option group without a choice gets its first
     * value; groups with no values stay unset, which keeps the add-to-cart check from passing.
     */
    private void applyDefaultOptionsIfNoOptionSelectedIfFlagIsOn() {
        if (mActivity.mobAppSettingDataModel.hasDefaultOption()) {
            for (Option option : currentItem.getOption()) {
                if (currentSingleCartItemModel.getCurrentOptionforAttributeID(option.getId()) == null) {
                    if (!option.getAttributeOption().isEmpty()) {
                        AttributeOption attributeOption = option.getAttributeOption().get(0);
                        currentSingleCartItemModel.updateOptionList(option.getId(), new ItemOptionModel(option.getId(), option.getName(), attributeOption.getId(), attributeOption.getName(), attributeOption.getPrice()));
                    }
                }
            }
        }
    }

    /**
     * Colours the toolbar and its title from the checkout theme and puts the item name in the
     * title; mToolbar must already be found, as it is in onCreateView.
     */
    private void setTheme() {


        mToolbar.setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
        ((TextView) mToolbar.findViewById(R.id.tv_item_title)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        ((TextView) mToolbar.findViewById(R.id.tv_item_title)).setText(currentItem.getName());
    }
}
