/*
 * Loads the menu tree of one catalog tab off the main thread, using the JSON cached in the local
 * database first and falling back to a network GET. A server response is parsed with Gson into
 * MainPojo and cached before use. Either source then goes through
 * setDefaultMenusWithUpdatedDiscount, which sets discounts from the selected location, filters by
 * the selected option type, wraps root items in hidden sections and publishes the list to
 * CatalogController. On the network path, request or parse failures tell the controller to show
 * DEFAULT. Failures while processing the tree publish an empty list.
 */
package com.galnevel.sections.catalognew.entity.cataloghelper;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.LocationTaxDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.L1Menu;
import com.galnevel.sections.catalognew.entity.L2Menu;
import com.galnevel.sections.catalognew.entity.MainPojo;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackgroundCatalogDownloadTaskNew extends AsyncTask<Object, Object, Boolean> {

    private static final String TAG = BackgroundCatalogDownloadTaskNew.class.getSimpleName();
    private String catalog_id;
    private String apptab_id;
    /**
     * This database handle is shared by the cache lookup and the network callback, and it is
     * opened once in the constructor before the task runs.
     */
    private DBProvider bdPro;

    /**
     * Both ids are later passed to Integer.parseInt, so they must be decimal integer strings;
     * otherwise the cache lookup and the cache write throw NumberFormatException.
     */
    public BackgroundCatalogDownloadTaskNew(String catalog_id, String apptab_id) {
        this.catalog_id = catalog_id;
        this.apptab_id = apptab_id;
        bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
    }

    @Override
    protected Boolean doInBackground(Object... params) {

        // The cached copy wins, and the server is asked only when no cached JSON exists or it
        // fails to parse.
        if (!fetchSavedCatalog()) {
            fetchCatalogFromServer();
        } else {
            return true;
        }

        // False here only means the catalog was not available synchronously; any server result
        // arrives later through the sfCallback, not as this task's result.
        return false;
    }

    public void fetchCatalogFromServer() {
        String url = "https://api.storefront.example/catalogs/api.json?catalog_id=" + catalog_id + "&apptab_id=" + apptab_id;

        Log.i(TAG, "fetchCatalogFromServer " + System.currentTimeMillis());


        // This local variable shadows the sfCallback type name, so below this line the name refers
        // to this instance.
        sfCallback sfCallback = new sfCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    Gson gson = new Gson();
                    Log.i(TAG, "onSuccess: *****gson " + gson);
                    MainPojo gsonModel = gson.fromJson(object.toString(), MainPojo.class);

                    // The raw response is cached under the tab, catalog and app ids so a later run
                    // can be served by fetchSavedCatalog. The write happens only after fromJson
                    // succeeded, so a response that fails to parse is never stored.
                    bdPro.getSectionsTableManager().setCatalogData(Integer.parseInt(apptab_id), Integer.parseInt(catalog_id), object.toString(), AppConstants.getAppId());
                    setDefaultMenusWithUpdatedDiscount(gsonModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception in parsing, id conversion or caching falls back to the
                    // controller's DEFAULT menu display.
                    CatalogController.notifyMenuDataObservers(CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT);
                }
            }

            @Override
            public void onFailure(Object object) {
                Log.e(TAG, "onFailure: fetchCatalogFromServer");
                CatalogController.notifyMenuDataObservers(CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT);
            }
        };

        ExtraRequestData extraRequestData = new ExtraRequestData()
                .setDoInBackground(true);

        MyGalneVelApplication.doGET(null, url, sfCallback, extraRequestData);
    }


    public boolean fetchSavedCatalog() {

        boolean isCatalogFound = false;
        // A null result means nothing is cached for this tab and catalog, and the method then
        // returns false without parsing.
        String catalogJsonData = bdPro.getSectionsTableManager().getCatalogData(Integer.parseInt(apptab_id), Integer.parseInt(catalog_id));
        if (catalogJsonData != null) {
            try {

                Gson gson = new Gson();
                Log.i(TAG, "fetchSavedCatalog: *****gson  " + gson);
                MainPojo gsonModel = gson.fromJson(catalogJsonData, MainPojo.class);
                setDefaultMenusWithUpdatedDiscount(gsonModel);
                // This is set only after parsing and processing return normally, so a parse
                // exception leaves it false and sends the caller to the server.
                isCatalogFound = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCatalogFound;

    }

    /**
     * Returns the discount of the first location tax entry whose tax id matches ignoring case. For
     * example, tax id "5" with an entry holding discount "10.5" gives 10.5f, and with no match the
     * default "0" gives 0f. A discount that does not parse as a float throws to the caller's try
     * block.
     */
    private float getDiscountByTaxID(List<LocationTaxDataModel> locationCategories, String taxId) {

        String discount = "0";

        for (LocationTaxDataModel locationTaxDataModel : locationCategories) {
            if (locationTaxDataModel.getTaxId().equalsIgnoreCase(taxId)) {
                discount = locationTaxDataModel.getDiscount();
                break;
            }
        }
        return Float.parseFloat(discount);
    }

    /**
     * Sets discounts on the parsed menu tree in place, filters the tree and publishes it. Any
     * exception along the way replaces the whole tree with an empty list, so the controller is
     * updated on both paths.
     */
    private void setDefaultMenusWithUpdatedDiscount(MainPojo gsonModel) {

        List<L1Menu> l1MenuList;
        try {
            // The hide flag becomes true only when the root filter value equals "1" ignoring case;
            // any other value leaves the veg button shown.
            CatalogController.setHideVegButton(gsonModel.getResult().getData().getRootMenus().getHide_veg_nonveg_filter().equalsIgnoreCase("1"));

            l1MenuList = gsonModel.getResult().getData().getRootMenus().getMenu();

            // The location-wide discount applies to menus whose tax id is "0", while the per-tax
            // list covers menus that have a specific tax id.
            String currentLoctionDiscount = CatalogController.getCurrentSelectedLocationDataModel().getLocationPropertyDataModel().getDiscount();
            List<LocationTaxDataModel> locationAppliedCategories = CatalogController.getCurrentSelectedLocationDataModel().getLocationCategories();

            for (L1Menu l1Menu : l1MenuList) {

                // A tax id of "0" takes the location discount. For example, a location discount of
                // "15" gives 15.0f, while tax id "3" takes the matching entry's discount, or 0 if
                // no entry matches.
                if (l1Menu.getCatalog().getTaxId().equalsIgnoreCase("0")) {
                    l1Menu.getCatalog().setDiscount(Float.parseFloat(currentLoctionDiscount));
                } else {
                    l1Menu.getCatalog().setDiscount(getDiscountByTaxID(locationAppliedCategories, l1Menu.getCatalog().getTaxId()));
                }


                // The value is read back after it is set, so child items with tax id "0" inherit
                // exactly the menu's discount.
                float currentL1MenuDiscount = l1Menu.getCatalog().getDiscount();

                String l1taxID = l1Menu.getCatalog().getTaxId();

                // Items without their own tax ID inherit the menu's tax ID and discount
                for (Item item : l1Menu.getItem()) {
                    if (item.getCatalogsItem().getTaxId().equalsIgnoreCase("0")) {
                        // Rewriting the item's tax id changes the parsed model, so later code sees
                        // the inherited id instead of "0".
                        item.getCatalogsItem().setTaxId(l1taxID);
                        item.setDiscount(currentL1MenuDiscount);
                    } else {
                        item.setDiscount(getDiscountByTaxID(locationAppliedCategories, item.getCatalogsItem().getTaxId()));
                    }
                }

                // Each L2 menu is resolved on its own: a "0" tax id falls back to the location
                // discount, not to the parent L1 menu's discount.
                for (L2Menu l2Menu : l1Menu.getL2Menus()) {

                    String taxID = l2Menu.getCatalog().getTaxId();


                    if (l2Menu.getCatalog().getTaxId().equalsIgnoreCase("0")) {
                        l2Menu.getCatalog().setDiscount(Float.parseFloat(currentLoctionDiscount));
                    } else {
                        l2Menu.getCatalog().setDiscount(getDiscountByTaxID(locationAppliedCategories, taxID));
                    }

                    float currentL2MenuDiscount = l2Menu.getCatalog().getDiscount();
                    for (Item item : l2Menu.getItem()) {
                        if (item.getCatalogsItem().getTaxId().equalsIgnoreCase("0")) {
                            // As at the root level, L2 items with tax id "0" take this L2 menu's
                            // tax id and discount.
                            item.getCatalogsItem().setTaxId(taxID);
                            item.setDiscount(currentL2MenuDiscount);
                        } else {
                            item.setDiscount(getDiscountByTaxID(locationAppliedCategories, item.getCatalogsItem().getTaxId()));
                        }
                    }
                }

            }
            // Filtering runs after discounting, so the returned list holds only the L1 menus that
            // were kept, each already carrying its discounts.
            l1MenuList = applyOptionTypeFilter(l1MenuList);


        } catch (Exception e) {
            e.printStackTrace();
            l1MenuList = new ArrayList<>();
        }

        CatalogController.updateControllerAfterChangedMenu(l1MenuList);
    }


    /**
     * Keeps the L1 menus enabled for the currently selected option type, then removes disabled
     * items and L2 menus from them in place. An option type that matches no case yields an empty
     * list.
     */
    private List<L1Menu> applyOptionTypeFilter(List<L1Menu> l1MenuList) {

        List<L1Menu> tempL1Menus = new ArrayList<>();
        CatalogController.OptionType optionType = CatalogController.getCurrentSelectedOptionType();

        for (L1Menu l1Menu : l1MenuList) {
            switch (optionType) {
                case DELIVERY:

                    // A menu is kept only when its flag equals "1", but children are dropped only
                    // when theirs equals "0", so items or L2 menus with any other value survive.
                    if (l1Menu.getCatalog().getIsDelivery().equalsIgnoreCase("1")) {
                        tempL1Menus.add(l1Menu);
                        Iterator<Item> item = l1Menu.getItem().iterator();
                        while (item.hasNext()) {
                            Item str = item.next();
                            if (str.getIsDelivery().equalsIgnoreCase("0")) {
                                // Removal goes through the iterator because removing through the
                                // list during the loop risks ConcurrentModificationException; it
                                // edits the menu's own item list.
                                item.remove();
                            }
                        }

                        Iterator<L2Menu> l2Menu = l1Menu.getL2Menus().iterator();
                        while (l2Menu.hasNext()) {
                            L2Menu l2Menu1 = l2Menu.next();
                            if (l2Menu1.getCatalog().getIsDelivery().equalsIgnoreCase("0")) {
                                l2Menu.remove();
                                // A removed L2 menu's items need no filtering, so the loop moves
                                // straight to the next L2 menu.
                                continue;
                            }
                            Iterator<Item> l2items = l2Menu1.getItem().iterator();
                            while (l2items.hasNext()) {
                                Item str = l2items.next();
                                if (str.getIsDelivery().equalsIgnoreCase("0")) {
                                    l2items.remove();
                                }
                            }
                        }


                    }

                    break;
                case PICKUP:

                    // Same rules as for delivery, applied to the pickup flags.
                    if (l1Menu.getCatalog().getIsPickup().equalsIgnoreCase("1")) {
                        tempL1Menus.add(l1Menu);
                        Iterator<Item> item = l1Menu.getItem().iterator();
                        while (item.hasNext()) {
                            Item str = item.next();
                            if (str.getIsPickup().equalsIgnoreCase("0")) {
                                item.remove();
                            }
                        }

                        Iterator<L2Menu> l2Menu = l1Menu.getL2Menus().iterator();
                        while (l2Menu.hasNext()) {
                            L2Menu l2Menu1 = l2Menu.next();
                            if (l2Menu1.getCatalog().getIsPickup().equalsIgnoreCase("0")) {
                                l2Menu.remove();
                                continue;
                            }
                            Iterator<Item> l2items = l2Menu1.getItem().iterator();
                            while (l2items.hasNext()) {
                                Item str = l2items.next();
                                if (str.getIsPickup().equalsIgnoreCase("0")) {
                                    l2items.remove();
                                }
                            }
                        }

                    }

                    break;
                case DINE_IN:

                    // Same rules again, applied to the dine-in flags.
                    if (l1Menu.getCatalog().getIsDineIn().equalsIgnoreCase("1")) {
                        tempL1Menus.add(l1Menu);
                        Iterator<Item> item = l1Menu.getItem().iterator();
                        while (item.hasNext()) {
                            Item str = item.next();
                            if (str.getIsDineIn().equalsIgnoreCase("0")) {
                                item.remove();
                            }
                        }

                        Iterator<L2Menu> l2Menu = l1Menu.getL2Menus().iterator();
                        while (l2Menu.hasNext()) {
                            L2Menu l2Menu1 = l2Menu.next();
                            if (l2Menu1.getCatalog().getIsDineIn().equalsIgnoreCase("0")) {
                                l2Menu.remove();
                                continue;
                            }
                            Iterator<Item> l2items = l2Menu1.getItem().iterator();
                            while (l2items.hasNext()) {
                                Item str = l2items.next();
                                if (str.getIsDineIn().equalsIgnoreCase("0")) {
                                    l2items.remove();
                                }
                            }
                        }


                    }
                    break;
                default:
                    break;
            }
        }

        // Wrapping happens after filtering, so the hidden section receives only the root items
        // that survived.
        return applyParentSectionOnItemsOnRootLevel(tempL1Menus);
    }

    // Wraps the root-level items of each L1 menu in a hidden L2 menu
    private List<L1Menu> applyParentSectionOnItemsOnRootLevel(List<L1Menu> tempL1Menus) {

        // An L1 menu with no root items gets no wrapper, so no empty hidden section is added.
        for (L1Menu l1Menu : tempL1Menus) {
            if (!l1Menu.getItem().isEmpty()) {
                L2Menu l2Menu = new L2Menu();
                l2Menu.setHidden(true);
                l2Menu.setCatalog(l1Menu.getCatalog());
                l2Menu.setPhoto(l1Menu.getPhoto());
                // The hidden section takes the L1 menu's catalog, photo and items and is appended
                // after the existing L2 menus; the root item list of the L1 menu is not cleared.
                l2Menu.setItem(l1Menu.getItem());
                l1Menu.getL2Menus().add(l2Menu);

            }
        }
        // The same list object that came in is returned, modified in place.
        return tempL1Menus;
    }


}
