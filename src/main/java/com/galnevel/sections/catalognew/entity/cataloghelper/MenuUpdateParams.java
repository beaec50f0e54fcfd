package com.galnevel.sections.catalognew.entity.cataloghelper;

import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.catalognew.entity.L1Menu;

import java.util.HashSet;
import java.util.Set;

/**
 * What the menu should show next: the kind of list, the L1 menu picked in the strip, and the
 * search text, veg filter and tags of a search or filter. isVeg is "1" veg only, "0" non-veg
 * only, "-1" no veg filter; no tags means no tag filter. Setters return this so calls chain.
 */
public class MenuUpdateParams {

    private CatalogController.ItemsTypeToBeDisplayedInMenu itemsTypeToBeDisplayedInMenu =
            CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT;
    private L1Menu l1Menu;
    private String searchTerms = "";
    private String isVeg = "-1";
    private Set<String> tags = new HashSet<>();

    public CatalogController.ItemsTypeToBeDisplayedInMenu getItemsTypeToBeDisplayedInMenu() {
        return itemsTypeToBeDisplayedInMenu;
    }

    public MenuUpdateParams setItemsTypeToBeDisplayedInMenu(
            CatalogController.ItemsTypeToBeDisplayedInMenu itemsTypeToBeDisplayedInMenu) {
        this.itemsTypeToBeDisplayedInMenu = itemsTypeToBeDisplayedInMenu;
        return this;
    }

    public L1Menu getL1Menu() {
        return l1Menu;
    }

    public MenuUpdateParams setL1Menu(L1Menu l1Menu) {
        this.l1Menu = l1Menu;
        return this;
    }

    public String getSearchTerms() {
        return searchTerms;
    }

    public MenuUpdateParams setSearchTerms(String searchTerms) {
        this.searchTerms = searchTerms;
        return this;
    }

    public String getIsVeg() {
        return isVeg;
    }

    public MenuUpdateParams setIsVeg(String isVeg) {
        this.isVeg = isVeg;
        return this;
    }

    public Set<String> getTags() {
        return tags;
    }

    public MenuUpdateParams setTags(Set<String> tags) {
        this.tags = tags;
        return this;
    }
}
