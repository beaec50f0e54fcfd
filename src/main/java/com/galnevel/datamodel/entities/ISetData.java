package com.galnevel.datamodel.entities;

/**
 * Told by DataStoreModel when the app data has been downloaded and stored.
 */
public interface ISetData {
    void SetData();
}
