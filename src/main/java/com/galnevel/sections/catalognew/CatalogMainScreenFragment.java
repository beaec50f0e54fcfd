/*
 * Shows a two-level catalog menu: a horizontal strip of top-level sections, an expandable list of
 * sub-sections with their items, search and filter controls, and a cart bar with item count, total
 * and checkout. User actions build a MenuUpdateParams and pass it to
 * CatalogController.updateMenuDataForCurrentRootCatalog. Results come back through menuDataUpdated
 * into updateMenuList, which refills the adapters and then picks a section by simulating a tap on
 * the strip. Observers are added in onStart and removed in onStop, so menu, cart and favourite
 * callbacks reach this screen only while it is started. The same screen also runs in a
 * favourites-only mode chosen by an argument.
 */
package com.galnevel.sections.catalognew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.google.gson.Gson;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.customize.HorizontalListView;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalognew.entity.L1Menu;
import com.galnevel.sections.catalognew.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalognew.entity.cataloghelper.FavouriteItemObserver;
import com.galnevel.sections.catalognew.entity.cataloghelper.MenuUpdateParams;
import com.galnevel.social.SocialManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.ResourceUtil;
import com.galnevel.utilities.ToastUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three observer interfaces. Registration happens in onStart and removal in onStop, so
 * none of the callbacks can arrive after the fragment has stopped.
 */
public class CatalogMainScreenFragment extends BaseFragment implements CatalogController.MenuDataObserver,
    CartObserver, FavouriteItemObserver {
  private static final String TAG = CatalogMainScreenFragment.class.getSimpleName();

  /**
   * Section strip holding the L1 entries. Its item click listener is also fired from code in
   * updateMenuList to select a section.
   */
  private HorizontalListView horizontalListView;
  /**
   * Shows the groups of the selected section. It works as an accordion: expanding one group
   * collapses the others that the adapter allows to collapse.
   */
  private ExpandableListView expandableListView;
  /**
   * Created once in onCreate, so it outlives view recreation. In favourites mode it is set on the
   * list again after each refill.
   */
  private L2MenuAdapter l2MenuListAdapter;
  private L1MenuAdapter l1MenuAdapter;


  /*
  UI Variables
   */
  private HorizontalScrollView horizontalScrollView;
  /**
   * Installed as the activity's support action bar in onCreateView. actionBar below is read back
   * from the activity after that call.
   */
  private android.support.v7.widget.Toolbar mToolbar;
  private ActionBar actionBar;
  /**
   * The three toolbar icons are made visible only on the full menu screen, and applyCartTheming
   * tints all of them.
   */
  private ImageView mImvFav;
  private ImageView icontop;
  private ImageView mImvFilter;
  private ImageView mImvSearch;
  /**
   * Toolbar search view that is opened by mImvSearch. Like searchField, it sends a SEARCHED_ITEMS
   * update on every text change.
   */
  private SearchView mSearchView;
  private EditText searchField;
  /**
   * Cast in onAttach, so the host activity must be a HolderActivity or attaching throws
   * ClassCastException.
   */
  private HolderActivity mActivity;
  /**
   * Used only to turn the cart into JSON for the checkout analytics event.
   */
  private Gson gson;
  /**
   * Overlay shown while a menu refresh is pending. It is hidden at the end of every updateMenuList
   * call.
   */
  private View blocker;
  /**
   * Loads the section header image into icontop. It is built in onAttach, so it exists before any
   * view code runs.
   */
  private AQuery aQuery;

  /**
   * Comes from the arguments on a fresh start or from saved state on recreation. It supplies the
   * toolbar title and is saved again in onSaveInstanceState.
   */
  private HomeTabData homeTabData;
  /**
   * Switches between favourites-only mode and the full menu. It decides which bars are visible,
   * whether the favourites observer is added, and which item type is loaded first.
   */
  private boolean isFavouriteScreen = false;
  /**
   * Set to true when a search leaves the root catalog empty and back to false when a search finds
   * results. It is read only when the keyboard search key is pressed.
   */
  private boolean isShowNoMatchAlert = false;
  /**
   * True only while the clear button empties searchField, so the text watcher does not start a
   * search for the empty text.
   */
  private boolean isClearedManually = false;
  /**
   * Decided once in onAttach from the app settings. It controls how the section header image and
   * description are laid out, and it is passed to the L2 adapter.
   */
  private CatalogLayout currentCatalogLayout = CatalogLayout.NO_IMAGE;
  private String preselectedItemName = "";
  private String preselectedItemId;
  /**
   * Set when checkout sends the user to log in. onResume uses it to continue checkout once, after
   * the user comes back logged in.
   */
  private boolean isLoginAttemped = false;
  /**
   * Tells how the menu was opened. EDIT_ORDER and REPEAT_ORDER start a flow in onCreate, and only
   * NORMAL hides the curtain at the end of onCreateView.
   */
  private CatalogController.MenuOpeningCondition condition;

  /**
   * Maps the catalog layout id from the app settings to a CatalogLayout. For example, "3" gives
   * ITEM_LEVEL_IMAGE. A text that is not a decimal integer makes parseInt throw, and any number
   * outside 1 to 5 falls back to NO_IMAGE. Gson and AQuery are also built here, before onCreate
   * runs.
   */
  @Override public void onAttach(Context activity) {
    super.onAttach(activity);
    mActivity = (HolderActivity) activity;
    final int layoutTypeValue =
        Integer.parseInt(mActivity.mobAppSettingDataModel.getCatalog_layout_id());
    switch (layoutTypeValue) {
      case 1:
        currentCatalogLayout = CatalogLayout.NO_IMAGE;
        break;
      case 2:
        currentCatalogLayout = CatalogLayout.ALL_IMAGES;
        break;
      case 3:
        currentCatalogLayout = CatalogLayout.ITEM_LEVEL_IMAGE;
        break;
      case 4:
        currentCatalogLayout = CatalogLayout.SECTION_LEVEL_IMAGE;
        break;
      case 5:
        currentCatalogLayout = CatalogLayout.ITEM_LEVEL_IMAGE_WIDE;
        break;
      default:
        currentCatalogLayout = CatalogLayout.NO_IMAGE;
        break;
    }
    gson = new Gson();
    aQuery = new AQuery(mActivity);
  }

  /**
   * On recreation, the controller is rebuilt from saved state in a fixed order: base catalog data
   * first, then the location list for the saved option type, then the catalog for the saved
   * location id. These keys match those written in onSaveInstanceState. On a fresh start the
   * fragment must have been given arguments, because the bundle is read without a null check.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
      isFavouriteScreen = savedInstanceState.getBoolean("isFavouriteScreen");
      condition = (CatalogController.MenuOpeningCondition) savedInstanceState.getSerializable("menu_condition");
      CatalogController.initBaseCatalogData(mActivity, homeTabData);
      CatalogController.initLocationListBasedOnOptionSelected((CatalogController.OptionType)
          savedInstanceState.getSerializable("OptionType"));
      CatalogController.initCatalogBasedOnLocationID(
          savedInstanceState.getInt("locationID"), mActivity);
    } else {
      Bundle bundle = getArguments();
      homeTabData = bundle.getParcelable("HOME_TAB_DATA");
      isFavouriteScreen = bundle.getBoolean("isFavouriteScreen");
      condition =(CatalogController.MenuOpeningCondition) bundle.getSerializable("menu_condition");

    }
    // Both special conditions raise the curtain first and then jump ahead: EDIT_ORDER goes to the
    // cart detail and REPEAT_ORDER goes toward the checkout web view. The curtain stays up because
    // onCreateView hides it only for NORMAL.
    if (condition == CatalogController.MenuOpeningCondition.EDIT_ORDER) {
      mActivity.showMagicCurtain("Adding items to Cart...");
      CatalogController.openCartDetail();
    } else if (condition == CatalogController.MenuOpeningCondition.REPEAT_ORDER) {
      mActivity.showMagicCurtain("Preparing Final Order...");
      CatalogController.attemptToOpenCheckOutWebView(mActivity,false);
    }

      // Only the controller's condition is reset. The local field keeps the value it was opened
      // with, and that value decides the curtain at the end of onCreateView. NORMAL is what gets
      // saved, so recreation does not start the flow again.
      CatalogController.setCondition(CatalogController.MenuOpeningCondition.NORMAL);


    // The adapter gets the favourites flag and the layout before it receives any data, so its rows
    // are built for the right mode from the first refill.
    l2MenuListAdapter = new L2MenuAdapter(mActivity);
    l2MenuListAdapter.setfavourite(isFavouriteScreen);
    l2MenuListAdapter.setCurrentCatalogLayout(currentCatalogLayout);
    l1MenuAdapter = new L1MenuAdapter(mActivity);
  }

  /**
   * Inflates the layout, applies the theme colors, wires every listener and then posts the first
   * menu load 10 ms later. rootView is assigned here, and every later handler and callback reads
   * views through it.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.catalogue_new_layout, null);
    mToolbar = (android.support.v7.widget.Toolbar) rootView.findViewById(R.id.frag_cat_main_toolbar);
    Drawable upArrow;
    // From API 21 the overload that takes a theme is used, and older versions use the
    // single-argument getDrawable. Either way the arrow is then tinted with the toolbar text
    // color.
    if (Build.VERSION.SDK_INT >= 21) {
      upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material, null);
    } else {
      upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
    }
    // Color.parseColor throws IllegalArgumentException for strings it cannot read, so every theme
    // value used in this class must be a valid color string such as "#RRGGBB".
    upArrow.setColorFilter(Color.parseColor(
        CatalogThemEntity.Checkout.primary_button_text_color), PorterDuff.Mode.SRC_ATOP);
    // The toolbar must be set as the support action bar before getSupportActionBar is called,
    // otherwise actionBar would not refer to this toolbar.
    mActivity.setSupportActionBar(mToolbar);
    actionBar = mActivity.getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setTitle(homeTabData.getTab_custom_name());
    actionBar.setHomeAsUpIndicator(upArrow);
    mImvFav = (ImageView) rootView.findViewById(R.id.toolbar_icon_one);
    mImvFilter = (ImageView) rootView.findViewById(R.id.toolbar_icon_two);
    mImvSearch = (ImageView) rootView.findViewById(R.id.toolbar_icon_three);

    ((TextView) mToolbar.findViewById(R.id.tv_title_topbar)).setText(homeTabData.getTab_custom_name());
    ((TextView) mToolbar.findViewById(R.id.tv_title_topbar)).setTextColor(
        Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));

    // On the favourites screen the three icons keep whatever visibility the layout gives them.
    if (!isFavouriteScreen) {
      mImvFav.setVisibility(View.VISIBLE);
      mImvFilter.setVisibility(View.VISIBLE);
      mImvSearch.setVisibility(View.VISIBLE);
    }

    mSearchView = (SearchView) rootView.findViewById(R.id.toolbar_searchview);
    mSearchView.setQueryHint("Type to search...");
    // Each change in the text rebuilds the params with the current veg flag and tags, so search
    // results keep the active filters. Submit returns false and does nothing else, because the
    // search already runs while typing.
    mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override public boolean onQueryTextSubmit(String query) {
        return false;
      }

      @Override public boolean onQueryTextChange(String newText) {
        if (!isClearedManually) {
          MenuUpdateParams menuUpdateParams = new MenuUpdateParams();
          menuUpdateParams.setIsVeg(CatalogController.getCurrentFilterParams().getIsVeg());
          menuUpdateParams.setTags(CatalogController.getCurrentFilterParams().getTags());
          menuUpdateParams.setItemsTypeToBeDisplayedInMenu(
              CatalogController.ItemsTypeToBeDisplayedInMenu.SEARCHED_ITEMS);
          menuUpdateParams.setSearchTerms(newText);
          CatalogController.updateMenuDataForCurrentRootCatalog(menuUpdateParams);
        }
        return false;
      }
    });

    // Closing the search view hides it, puts the menu back to DEFAULT and shows the up arrow
    // again, which the search icon click had hidden.
    mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
      @Override public boolean onClose() {
        mSearchView.setVisibility(View.GONE);
        Utility.hideKeyBoard(getActivity());
        isClearedManually = false;
        MenuUpdateParams menuUpdateParams = new MenuUpdateParams();
        menuUpdateParams.setItemsTypeToBeDisplayedInMenu(
            CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT);
        CatalogController.updateMenuDataForCurrentRootCatalog(menuUpdateParams);
        actionBar.setDisplayHomeAsUpEnabled(true);
        return false;
      }
    });


    // Section header image. Its visibility and height are set on each section tap, according to
    // currentCatalogLayout.
    icontop = (ImageView) rootView.findViewById(R.id.icontop);
    rootView.findViewById(R.id.ll_l1catalog).setBackgroundColor(
        Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));

    /*Variable Initialization starts*/
    horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView1);
    blocker = rootView.findViewById(R.id.rl_display_blocker);
    ((TextView) rootView.findViewById(R.id.tv_quantity)).setText(SnapCart.getInstance(mActivity)
        .getItemCounts() + "");
    ((ImageView) rootView.findViewById(R.id.im_delete)).setColorFilter(Color.WHITE);

    expandableListView = (ExpandableListView) rootView.findViewById(R.id.l2CatalogueItemList);
    expandableListView.setAdapter(l2MenuListAdapter);
    horizontalListView = (HorizontalListView) rootView.findViewById(R.id.l1CatalogueItemList);

    rootView.findViewById(R.id.tv_quantity)
        .setBackground(getResources().getDrawable(R.drawable.bg_circle));
    // The badge is shown only when the cart has items, and it is tinted with the secondary button
    // colors. onCartChanged repeats the same logic when the cart changes.
    if (SnapCart.getInstance(mActivity).getItemCounts() > 0) {
      rootView.findViewById(R.id.tv_quantity).setVisibility(View.VISIBLE);
      ((TextView) rootView.findViewById(R.id.tv_quantity)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_text_color));
      rootView.findViewById(R.id.tv_quantity)
          .getBackground()
          .setColorFilter(
              Color.parseColor(CatalogThemEntity.Checkout.secondary_button_color),
              PorterDuff.Mode.SRC_ATOP);
    } else {
      rootView.findViewById(R.id.tv_quantity).setVisibility(View.GONE);
    }

    searchField = (EditText) rootView.findViewById(R.id.searchField);
    /*Variable Initialization ends*/

   /*Functionality starts*/
    searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean didConsume = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          Utility.hideKeyBoard(getActivity());
          didConsume = true;
          if (isShowNoMatchAlert) {
            Utility.showDialog(mActivity, AppConstants.APP_NAME, "No match found !");
          }
        }
        return didConsume;
      }
    });

    // Runs a filtered SEARCHED_ITEMS update after every edit of searchField, unless the clear
    // button is emptying it.
    searchField.addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void afterTextChanged(Editable s) {
        if (!isClearedManually) {
          MenuUpdateParams menuUpdateParams = new MenuUpdateParams();
          menuUpdateParams.setIsVeg(CatalogController.getCurrentFilterParams().getIsVeg());
          menuUpdateParams.setTags(CatalogController.getCurrentFilterParams().getTags());
          menuUpdateParams.setItemsTypeToBeDisplayedInMenu(
              CatalogController.ItemsTypeToBeDisplayedInMenu.SEARCHED_ITEMS);
          menuUpdateParams.setSearchTerms(s.toString());
          CatalogController.updateMenuDataForCurrentRootCatalog(menuUpdateParams);
        }
      }
    });

    // The flag is set before setText and reset right after it, because the text watcher fires
    // during setText and must skip the search for the empty text. The explicit DEFAULT update then
    // restores the full menu.
    rootView.findViewById(R.id.im_delete).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Utility.hideKeyBoard(getActivity());
        isClearedManually = true;
        searchField.setText("");
        isClearedManually = false;
        MenuUpdateParams menuUpdateParams = new MenuUpdateParams();
        menuUpdateParams.setItemsTypeToBeDisplayedInMenu(
            CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT);
        CatalogController.updateMenuDataForCurrentRootCatalog(menuUpdateParams);
      }
    });


    // The in-bar back button and the toolbar navigation icon both hand back handling to the
    // controller.
    rootView.findViewById(R.id.im_back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        CatalogController.onBackPressed();
      }
    });
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        CatalogController.onBackPressed();

      }
    });

    // The clicked row's item is read from the view holder in its tag, chosen by the row type. Rows
    // of any other type open nothing, but the click is still consumed.
    expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
          final int childPosition, long id) {
        int type = l2MenuListAdapter.getChildType(groupPosition, childPosition);
        // 0: plain item row, 1: item row with image
        if (type == 0) {
          final L2MenuAdapter.ItemViewHolder itemViewHolder =
              (L2MenuAdapter.ItemViewHolder) v.getTag();
          CatalogController.openItemInfo(itemViewHolder.getCurrentItem(), false, null);
        } else if (type == 1) {
          final L2MenuAdapter.ImageItemViewHolder imageItemViewHolder =
              (L2MenuAdapter.ImageItemViewHolder) v.getTag();
          CatalogController.openItemInfo(imageItemViewHolder.getCurrentItem(), false, null);
        }

        return true;
      }
    });

    expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

      // Gives accordion behaviour: every other group that the adapter reports as collapsible is
      // collapsed when one group opens.
      @Override public void onGroupExpand(int groupPosition) {
        int len = l2MenuListAdapter.getGroupCount();
        for (int i = 0; i < len; i++) {
          if (i != groupPosition) {

            if (l2MenuListAdapter.isCollpsable(i))
              expandableListView.collapseGroup(i);

          }
        }
      }
    });

    horizontalListView.setAdapter(l1MenuAdapter);
    // Handles taps on a section, both real taps and the simulated ones from updateMenuList. It
    // first moves the highlight, then sets up the description and header for the current layout,
    // and then asks the controller for that section's MENU_ITEMS and centers the tapped entry.
    horizontalListView.setOnItemClickListener(
        new HorizontalListView.HorizontalListViewItemClickListener() {
          // Remembers the highlighted section view across taps. It lives in the listener, so it
          // resets only when a new listener is set.
          private View lastView;

          @Override public void onItemClick(HorizontalListView horizontalListView, View view,
              int position) {
            if (lastView != null) {
              // Revert the previously selected view
              lastView.findViewById(R.id.underline).setBackgroundColor(0);
              ((TextView) lastView.findViewById(R.id.tv_l1_item_name)).setTypeface(null,
                  Typeface.NORMAL);
            }
            lastView = view;
            view.findViewById(R.id.underline).setBackgroundColor(
                Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
            ((TextView) lastView.findViewById(R.id.tv_l1_item_name)).setTypeface(null,
                Typeface.BOLD);

            L1MenuAdapter.L1MenuViewHolder holder = (L1MenuAdapter.L1MenuViewHolder) view.getTag();
            String catDescription = holder.getL1Menu().getCatalog().getDescription();
            try {
              ((TextView) rootView.findViewById(R.id.tv_section_description)).setText(
                  catDescription);
              // The description row is shown only when the section has text that is not blank.
              if (catDescription != null && !catDescription.trim().isEmpty()) {
                rootView.findViewById(R.id.tv_section_description).setVisibility(View.VISIBLE);
              } else {
                rootView.findViewById(R.id.tv_section_description).setVisibility(View.GONE);
              }


              // Layouts without section images put the description 16 pixels below the top, at
              // full width, with no header image.
              switch (currentCatalogLayout) {
                case NO_IMAGE:
                case ITEM_LEVEL_IMAGE:
                case ITEM_LEVEL_IMAGE_WIDE:
                  RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                  lp.setMargins(0, 16, 0, 0);
                  lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                  ((TextView) rootView.findViewById(R.id.tv_section_description)).setLayoutParams(lp);
                  icontop.setVisibility(View.GONE);
                  break;
                case ALL_IMAGES:
                case SECTION_LEVEL_IMAGE:
                  // Sections whose name contains "Search Result" never get a header image.
                  if (holder.getL1Menu().getCatalog().getName().contains("Search Result")) {
                    icontop.setVisibility(View.GONE);
                  } else {
                    // The URL is the first photo's large image, with its first "https" replaced by
                    // "http". When the section has no photo, imgUrl stays empty.
                    String imgUrl = "";
                    if (holder.getL1Menu().getPhoto().size() > 0) {
                      imgUrl = holder.getL1Menu().getPhoto().get(0).getLargeImg()
                          .replaceFirst("https", "http");
                    }
                    ViewGroup.LayoutParams params = icontop.getLayoutParams();
                    // The header is one third of the screen width tall. For example, a screen 1080
                    // pixels wide gives a header 360 pixels tall.
                    params.height = mActivity.getResources().getDisplayMetrics().widthPixels / 3;
                    icontop.setLayoutParams(params);
                    final String finalImgUrl = imgUrl;
                    // The load is posted 500 ms later. AQuery loads without the memory cache but
                    // with the file cache, and shows R.drawable.no_image_wide as the fallback. On
                    // HTTP 200 the tint is cleared, and any other status greys the image.
                    new Handler().postDelayed(new Runnable() {
                      @Override public void run() {
                        aQuery.id(icontop)
                            .image(finalImgUrl, false, true, 0, R.drawable.no_image_wide,
                                new BitmapAjaxCallback() {
                                  @Override
                                  protected void callback(String url, ImageView iv, Bitmap bm,
                                      AjaxStatus status) {
                                    super.callback(url, iv, bm, status);
                                    if (status.getCode() == 200) {
                                      icontop.clearColorFilter();
                                    } else {
                                      icontop.setColorFilter(Color.parseColor("#b0b0b0"));
                                    }
                                  }
                                });
                      }
                    }, 500);

                    icontop.setVisibility(View.VISIBLE);


                    // The description becomes a 40 dp bar laid over the bottom of the header. For
                    // example, a 360 px header at density 3 gives a 120 px bar with a top margin
                    // of 240 px.
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params2.height = AQUtility.dip2pixel(mActivity, 40);
                    params2.topMargin = params.height - params2.height;
                    ((TextView) rootView.findViewById(R.id.tv_section_description)).setLayoutParams(
                        params2);
                  }

                  break;
              }

            } catch (Exception e) {
              e.printStackTrace();
            }

            CatalogController.updateMenuDataForCurrentRootCatalog(
                new MenuUpdateParams().setL1Menu(holder.getL1Menu())
                    .setItemsTypeToBeDisplayedInMenu(
                        CatalogController.ItemsTypeToBeDisplayedInMenu.MENU_ITEMS));
            scrollToCenter(position);
          }
        });

    // The count and price areas of the cart bar behave the same way: a toast when the cart is
    // empty, otherwise the cart detail.
    rootView.findViewById(R.id.cart_bottom_layout_section_cart)
        .setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (SnapCart.getInstance(mActivity).isEmpty()) {
              ToastUtil.showLongToast(mActivity, R.string.please_add_item_cart);
            } else {
              CatalogController.openCartDetail();

            }
          }
        });
    rootView.findViewById(R.id.cart_bottom_layout_section_price)
        .setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (SnapCart.getInstance(mActivity).isEmpty()) {
              ToastUtil.showLongToast(mActivity, R.string.please_add_item_cart);
            } else {
              CatalogController.openCartDetail();
            }
          }
        });
    mImvFilter.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Utility.hideKeyBoard(getActivity());
        CatalogController.openFilters();
      }
    });
    mImvFav.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        CatalogController.openMenuScreen(true);
      }
    });

    // Hides the up arrow and opens the search view. The close listener puts the arrow back.
    mImvSearch.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        actionBar.setDisplayHomeAsUpEnabled(false);
        mSearchView.setIconified(false);
        mSearchView.setVisibility(View.VISIBLE);
      }
    });

    // For dine-in orders a half-transparent overlay (alpha 128 of 255) covers the cart bar. It
    // takes the clicks and shows a toast instead.
    if (SnapCart.getInstance(mActivity).getOrderType() == CatalogController.OptionType.DINE_IN) {
      rootView.findViewById(R.id.cart_bottom_layout_blocker_overlay).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.cart_bottom_layout_blocker_overlay)
          .getBackground()
          .setAlpha(128);
      rootView.findViewById(R.id.cart_bottom_layout_blocker_overlay)
          .setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              ToastUtil.showSmallToast(mActivity, "Sorry, Dine-In orders are not accepted!");
            }
          });
    } else {
      rootView.findViewById(R.id.cart_bottom_layout_blocker_overlay).setVisibility(View.GONE);
    }


    rootView.findViewById(R.id.cart_bottom_layout_section_checkout)
        .setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            checkout();

          }
        });

    // The rounded total must be text that parseDouble can read. A total of zero hides both the
    // label and the amount with INVISIBLE, which keeps their space in the bar.
    String amount = CatalogController.getRoundedAmount(SnapCart.getInstance(mActivity)
        .getCartTotal() + "");

    if (Double.parseDouble(amount) != 0.00) {
      ((TextView) rootView.findViewById(R.id.tv_cart_total_amount)).setText(
          CatalogController.getCurrency() + amount);
    } else {
      rootView.findViewById(R.id.tv_cart_total_amount).setVisibility(View.INVISIBLE);
      rootView.findViewById(R.id.tv_total).setVisibility(View.INVISIBLE);
    }

    /*Functionality ends here*/
    LinearLayout searchbar = (LinearLayout) rootView.findViewById(R.id.ll_searchbar);
    searchbar.setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));



    // Favourites mode hides the search bar and the section strip and shows the favourites header
    // in their place.
    if (isFavouriteScreen) {
      searchbar.setVisibility(View.GONE);
      rootView.findViewById(R.id.ll_l1catalog).setVisibility(View.GONE);
      rootView.findViewById(R.id.ll_favourite).setVisibility(View.VISIBLE);
    } else {
      searchbar.setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.ll_l1catalog).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.ll_favourite).setVisibility(View.GONE);
    }
    applyCartTheming();
    // The first load is posted 10 ms later. Favourites mode asks for FAVOURITE_ITEMS, and the full
    // menu refreshes with the blocker shown and then shows the location message.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        if (isFavouriteScreen) {
          CatalogController.updateMenuDataForCurrentRootCatalog(new MenuUpdateParams()
              .setItemsTypeToBeDisplayedInMenu(
                  CatalogController.ItemsTypeToBeDisplayedInMenu.FAVOURITE_ITEMS));
          Utility.hideKeyBoard(getActivity());
        } else {
          refreshMenuData();
          CatalogController.showLocationMessageAlert();
        }
      }
    }, 10);

      // The curtain raised in onCreate for EDIT_ORDER or REPEAT_ORDER is left up here, because
      // only NORMAL hides it.
      if (condition == CatalogController.MenuOpeningCondition.NORMAL) {
          mActivity.hideMagicCurtain();
          Log.e(TAG, "Curtain: hideCurtain: CatalogMainScreenFragment");
      }

    return rootView;
  }

  /**
   * Values are chosen from settings ids 1 to 5 in onAttach. Their order is not used anywhere.
   */
  public  enum  CatalogLayout {
    NO_IMAGE,
    ALL_IMAGES,
    ITEM_LEVEL_IMAGE,
    SECTION_LEVEL_IMAGE,
    ITEM_LEVEL_IMAGE_WIDE
  }

  /**
   * Continues an interrupted checkout after login. The flag is cleared before checkout runs, so
   * the continuation happens at most once per login attempt, and dine-in orders never take this
   * path.
   */
  @Override public void onResume() {
    super.onResume();
    if (isLoginAttemped && SocialManager.getInstance().isUserLoggedIn(mActivity)
        && SnapCart.getInstance(mActivity).getOrderType() != CatalogController.OptionType.DINE_IN) {
      isLoginAttemped = false;
      checkout();
    }
  }

  /**
   * Has three outcomes. An empty cart gets a toast. A user who is not logged in, on an order that
   * is not dine-in, is sent to log in, and onResume picks up from there. In every other case the
   * controller prepares the cart and the callback opens the checkout URL or shows the server's
   * error.
   */
  private void checkout() {
    if (SnapCart.getInstance(mActivity).isEmpty()) {
      ToastUtil.showLongToast(mActivity, R.string.please_add_item_cart);
    } else if (!SocialManager.getInstance().isUserLoggedIn(mActivity)
        && SnapCart.getInstance(mActivity).getOrderType() != CatalogController.OptionType.DINE_IN) {
      isLoginAttemped = true;
      Utility.takeMeToLogin(mActivity);
    } else {
      sfCallback callback = new sfCallback() {
        @Override public void onSuccess(Object data) {
          try {
            // The response must have a "result" object whose "success" equals "1"
            // (case-insensitive) to open the checkout URL. Otherwise its "error" text is shown.
            JSONObject result = new JSONObject(data.toString()).getJSONObject("result");
            if (result.getString("success").equalsIgnoreCase("1")) {
              CatalogController.openCheckOutWebView(result.getString("url"), false);
            } else {
              String message = result.getString("error");
              Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
            }

          } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showLongToast(mActivity, "Something Went Wrong");
          }

          // The analytics event is sent after the response is handled, whatever the outcome. A
          // JSONException is caught above without returning, so the event is sent in that case
          // too.
          final Map<String, String> params;
          params = new HashMap<String, String>();
          // The whole cart is turned into JSON with Gson and sent as "cart_data".
          String objectToJsonCartData = gson.toJson(SnapCart.getInstance(mActivity));
          params.put("cart_data", objectToJsonCartData);
          SegmentAnalytics.getInstance(mActivity).sendTrackEventData(
              "IntiateCheckout", params);
        }

        @Override public void onFailure(Object data) {
          ToastUtil.showLongToast(mActivity, "Something Went Wrong");
        }
      };

      if (SnapCart.getInstance(mActivity).isEmpty()) {
        ToastUtil.showSmallToast(mActivity, R.string.please_add_item_cart);
      } else {
        CatalogController.prepareCart(callback, mActivity);
      }
    }
  }

  /**
   * Both branches raise the blocker. If the controller reports a pending change, the blocker stays
   * until menuDataUpdated calls updateMenuList. Otherwise the current list is redrawn right away
   * as DEFAULT, which hides it again.
   */
  private void refreshMenuData() {
    if (CatalogController.isMenuDataChangedRequested()) {
      showDisplayBlocker();
    } else {
      // Attempt to refresh menu in case there is a change
      showDisplayBlocker();
      updateMenuList(CatalogController.getCurrentListOfItemToBeDisplayedInMenu(),
          CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT);
    }
  }

  /**
   * Controller callback. It forwards the new list and its type to updateMenuList, which also hides
   * the blocker.
   */
  @Override
  public void menuDataUpdated(L1Menu currentListOfItemToBeDisplayedInMenu,
      CatalogController.ItemsTypeToBeDisplayedInMenu itemsTypeToBeDisplayedInMenu) {
    updateMenuList(currentListOfItemToBeDisplayedInMenu, itemsTypeToBeDisplayedInMenu);
  }

  private void showDisplayBlocker() {
    blocker.setVisibility(View.VISIBLE);
  }

  private void hideDisplayBlocker() {
    blocker.setVisibility(View.GONE);
  }

  /**
   * Redraws the menu for the kind of update. The cases fall through on purpose: an empty DEFAULT
   * or FILTERED result shows the no-match dialog and goes on to the SEARCHED_ITEMS checks. An
   * empty search result marks the no-match flag and goes on to the FAVOURITE_ITEMS handling, which
   * acts only on the favourites screen. A null list skips every case, but the blocker is still
   * hidden.
   */
  private void updateMenuList(final L1Menu currentListOfItemToBeDisplayedInMenu,
      CatalogController.ItemsTypeToBeDisplayedInMenu itemsTypeToBeDisplayedInMenu) {
    if (currentListOfItemToBeDisplayedInMenu != null) {
      switch (itemsTypeToBeDisplayedInMenu) {
        case DEFAULT:
        case FILTERED_ITEMS:
          // A filtered menu shows the clear button instead of back, and the DEFAULT menu shows
          // back instead of clear.
          if (CatalogController.ItemsTypeToBeDisplayedInMenu.FILTERED_ITEMS
              == itemsTypeToBeDisplayedInMenu) {
            rootView.findViewById(R.id.im_delete).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.im_back).setVisibility(View.GONE);
          } else {
            rootView.findViewById(R.id.im_delete).setVisibility(View.GONE);
            rootView.findViewById(R.id.im_back).setVisibility(View.VISIBLE);
          }
          if (!CatalogController.getRootCatalog().isEmpty()) {
            l1MenuAdapter.updateOldAdapterData(CatalogController.getRootCatalog());
            // A one-element array lets the posted Runnable read a position that is chosen after
            // the array is created, since a captured local must be effectively final.
            final int[] id = new int[1];
            id[0] = 0;
            if (!TextUtils.isEmpty(CatalogController.getDefaultChildName())) {
              Log.i(TAG, "updateMenuList: Item " + CatalogController.getDefaultChildName());
              // -1 means the default section name is not in the strip. The user gets a toast
              // naming it, and the first section (index 0) is selected instead.
              if (l1MenuAdapter.returnChildPositionInListByName(
                  CatalogController.getDefaultChildName()) == -1) {
                ToastUtil.showLongToast(mActivity,
                    ResourceUtil.getString(R.string.toast_item_not_available_for_location,
                        CatalogController.getDefaultChildName()));
              } else {
                id[0] = l1MenuAdapter.returnChildPositionInListByName(
                    CatalogController.getDefaultChildName());
              }
            }
            // Posted 200 ms later, so the strip has time to lay out its children. If the chosen
            // child still doesn't exist, the item list is emptied with a blank L1Menu.
            horizontalListView.postDelayed(new Runnable() {
              @Override public void run() {
                if (horizontalListView.getChildAt(id[0]) != null) {
                  horizontalListView.getOnItemClickListener()
                      .onItemClick(horizontalListView, horizontalListView.getChildAt(id[0]), 0);
                  scrollToCenter(id[0]);
                } else {
                  l2MenuListAdapter.updateAdapterData(new L1Menu());
                }
              }
            }, 200);
            break;
          }
          Utility.showDialog(mActivity, AppConstants.APP_NAME, "No match found !");
          // fall through
        case SEARCHED_ITEMS:
          // Search results always show the clear button. When there are results, the no-match flag
          // is reset and the first section is selected 10 ms later.
          rootView.findViewById(R.id.im_delete).setVisibility(View.VISIBLE);
          if (!CatalogController.getRootCatalog().isEmpty()) {
            isShowNoMatchAlert = false;
            l1MenuAdapter.updateOldAdapterData(CatalogController.getRootCatalog());
            horizontalListView.postDelayed(new Runnable() {
              @Override public void run() {
                if (horizontalListView.getChildAt(0) != null) {
                  horizontalListView.getOnItemClickListener()
                      .onItemClick(horizontalListView, horizontalListView.getChildAt(0), 0);
                } else {
                  l2MenuListAdapter.updateAdapterData(new L1Menu());
                }
              }
            }, 10);
            break;
          }
          isShowNoMatchAlert = true;
          // fall through
        case FAVOURITE_ITEMS:
          // Only the favourites screen fills the list here. Setting the adapter again resets the
          // expanded groups before the default group is opened. The list must hold at least one L2
          // menu, because get(0) is read. When that first one has no items, a dialog leaves the
          // screen once it is confirmed.
          if (isFavouriteScreen) {
            l2MenuListAdapter.updateAdapterData(currentListOfItemToBeDisplayedInMenu);
            int pos = l2MenuListAdapter.getDefaultExpandedGroupPosition();
            expandableListView.setAdapter(l2MenuListAdapter);
            if (pos >= 0) {
              expandableListView.expandGroup(pos);
            }
            if (currentListOfItemToBeDisplayedInMenu.getL2Menus().get(0).getItem().isEmpty()) {
              new AlertDialog.Builder(this.mActivity).setTitle(AppConstants.APP_NAME)
                  .setMessage("No favourite item found !")
                  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      dialog.cancel();
                      CatalogController.onBackPressed();
                    }
                  })
                  .show();
            }
            rootView.findViewById(R.id.im_delete).setVisibility(View.GONE);
          }
          break;
        case MENU_ITEMS:
          // Every group is collapsed before the adapter's default group, if any, is opened. Any
          // exception from the adapter or the list is only printed.
          try {
            l2MenuListAdapter.updateAdapterData(currentListOfItemToBeDisplayedInMenu);
            int pos2 = l2MenuListAdapter.getDefaultExpandedGroupPosition();
            int count = l2MenuListAdapter.getGroupCount();
            for (int j = 0; j < count; j++) {
              expandableListView.collapseGroup(j);
            }
            if (pos2 >= 0) {
              System.out.println(pos2);
              expandableListView.expandGroup(pos2);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        default:
          break;
      }
    }
    // Runs for every path, including a null list, so the blocker set by refreshMenuData never
    // stays up after an update arrives.
    hideDisplayBlocker();
  }

  /**
   * The observers are added before super.onStart. The favourites observer is added only in
   * favourites mode, while onStop removes all three without checking the mode.
   */
  @Override public void onStart() {
    CatalogController.addMenuChangeObserver(this);
    SnapCart.getInstance(mActivity).registerCartObserver(this);
    System.out.println("main screen");
    if (isFavouriteScreen) {
      CatalogController.addFavouriteItemsObserver(this);
    }
    super.onStart();
  }

  @Override public void onStop() {
    SnapCart.getInstance(mActivity).removeCartObserver(this);
    CatalogController.removeFavouriteItemsObserver(this);
    CatalogController.removeMenuChangeObserver(this);
    Utility.hideKeyBoard(getActivity());
    super.onStop();
  }

  /**
   * Applies the same total and badge rules used in onCreateView. Here the total views are also
   * made visible again, because an earlier zero total may have hidden them. The adapter is
   * notified so the item rows redraw from the new cart.
   */
  @Override public void onCartChanged() {
    String amount = CatalogController.getRoundedAmount(SnapCart.getInstance(mActivity)
        .getCartTotal() + "");

    if (Double.parseDouble(amount) != 0.00) {
      rootView.findViewById(R.id.tv_cart_total_amount).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.tv_total).setVisibility(View.VISIBLE);
      ((TextView) rootView.findViewById(R.id.tv_cart_total_amount)).setText(
          CatalogController.getCurrency() + amount);
    } else {
      rootView.findViewById(R.id.tv_cart_total_amount).setVisibility(View.INVISIBLE);
      rootView.findViewById(R.id.tv_total).setVisibility(View.INVISIBLE);
    }


    if (SnapCart.getInstance(mActivity).getItemCounts() > 0) {
      rootView.findViewById(R.id.tv_quantity).setVisibility(View.VISIBLE);
      ((TextView) rootView.findViewById(R.id.tv_quantity)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_text_color));
      rootView.findViewById(R.id.tv_quantity)
          .getBackground()
          .setColorFilter(
              Color.parseColor(CatalogThemEntity.Checkout.secondary_button_color),
              PorterDuff.Mode.SRC_ATOP);
    } else {
      rootView.findViewById(R.id.tv_quantity).setVisibility(View.GONE);
    }

    ((TextView) rootView.findViewById(R.id.tv_quantity)).setText(SnapCart.getInstance(mActivity)
        .getItemCounts() + "");
    l2MenuListAdapter.notifyDataSetChanged();


  }

  /**
   * The condition is always saved as NORMAL, so a recreated screen neither restarts the edit or
   * repeat flow nor keeps the curtain up. The controller must hold a selected location here,
   * because its id is read without a null check.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable("OptionType",
        CatalogController.getCurrentSelectedOptionType());
    outState.putInt("locationID",
        CatalogController.getCurrentSelectedLocationDataModel().getId());
    outState.putParcelable("HOME_TAB_DATA", homeTabData);
    outState.putBoolean("isFavouriteScreen", isFavouriteScreen);
    outState.putSerializable("menu_condition", CatalogController.MenuOpeningCondition.NORMAL);
    super.onSaveInstanceState(outState);
  }

  /**
   * Scrolls the strip so the child at index i ends up centered. For example, with scrollX 100 and
   * a width of 600 the center is 300, and a child at left 700 with width 200 has its center at
   * 800, so the scroll moves by 800 - 100 - 300 = 400. The child at index i must exist, or
   * getChildAt returns null.
   */
  private void scrollToCenter(final int i) {
    int scrollX = horizontalScrollView.getScrollX();
    int scrollerWidth = horizontalScrollView.getWidth();
    int center = scrollerWidth / 2;
    int clickedItemPosition = horizontalListView.getChildAt(i).getLeft();
    int clickedItemWidth = horizontalListView.getChildAt(i).getWidth();
    int clickedItemCenter = clickedItemPosition + clickedItemWidth / 2;
    int moveTo = clickedItemCenter - scrollX - center;
    horizontalScrollView.smoothScrollBy(moveTo, 0);
  }

  /**
   * Reloads the favourites list only in favourites mode. The observer itself is added only in that
   * mode.
   */
  @Override public void onFavouriteItemChanged() {
    if (isFavouriteScreen) {
      CatalogController.updateMenuDataForCurrentRootCatalog(new MenuUpdateParams()
          .setItemsTypeToBeDisplayedInMenu(
              CatalogController.ItemsTypeToBeDisplayedInMenu.FAVOURITE_ITEMS));
      Utility.hideKeyBoard(getActivity());
    }
  }


  /**
   * Needs the views found in onCreateView, including the toolbar and the three icons, so it may be
   * called only after they are set. onCreateView calls it near its end.
   */
  public void applyCartTheming() {
    rootView.findViewById(R.id.cart_bottom_layout_parent).setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
    ((ImageView) rootView.findViewById(R.id.im_cart)).setColorFilter(
        Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
    mToolbar.setTitleTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
    mToolbar.setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
    mImvFav.setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
    mImvFilter.setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
    mImvSearch.setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
    ((TextView) rootView.findViewById(R.id.tv_total)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
    ((TextView) rootView.findViewById(R.id.tv_cart_total_amount)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
    ((TextView) rootView.findViewById(R.id.tv_checkout)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
    ((TextView) rootView.findViewById(R.id.tv_quantity)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_text_color));
    rootView.findViewById(R.id.tv_quantity)
        .getBackground()
        .setColorFilter(
            Color.parseColor(CatalogThemEntity.Checkout.secondary_button_color),
            PorterDuff.Mode.SRC_ATOP);
    rootView.findViewById(R.id.seperator2).setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));

  }

  /**
   * When the search view reports itself iconified, back calls setIconified(false), hides the view
   * and consumes the press. Otherwise the base class handles back.
   */
  @Override protected void onBackpressed() {
    if (mSearchView.isIconified()) {
      mSearchView.setIconified(false);
      mSearchView.setVisibility(View.GONE);
    }else {
      super.onBackpressed();
    }
  }
}
