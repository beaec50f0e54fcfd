package com.galnevel.sections.catalognew.entity.cataloghelper;

/**
 * Told each time an item is added to or removed from the favourites.
 */
public interface FavouriteItemObserver {
    void onFavouriteItemChanged();
}
