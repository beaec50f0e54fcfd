/*
 * Gson maps the catalog answer onto these nested holders, so a reader walks result, data and
 * root_menus to reach the L1 menus and the veg filter flag.
 */
package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog answer: {"result": {"data": {"root_menus": {"hide_veg_nonveg_filter": "0",
 * "menu": [L1 menus]}}}}. "1" in hide_veg_nonveg_filter hides the veg filter.
 */
public class MainPojo {

    /**
     * Unlike menu and the filter flag, result, data and rootMenus have no default, so a missing
     * key leaves that level null and each level must be checked before going deeper.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {

        @SerializedName("root_menus")
        private RootMenus rootMenus;

        public RootMenus getRootMenus() {
            return rootMenus;
        }
    }

    public static class RootMenus {

        private String hide_veg_nonveg_filter = "0";

        private List<L1Menu> menu = new ArrayList<>();

        public String getHide_veg_nonveg_filter() {
            return hide_veg_nonveg_filter;
        }

        public List<L1Menu> getMenu() {
            return menu;
        }
    }
}
