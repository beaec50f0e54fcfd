package com.galnevel.custom;

import java.util.ArrayList;

/**
 * Receives the options picked in a FilterDialogFragment.
 */
public interface IFilterDialogFragment {

    void onFilterItemsSelected(ArrayList<String> list);
}
