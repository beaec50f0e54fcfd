package com.galnevel.datamodel.entities;

import android.os.Parcelable;

/**
 * An item that the photo grid, the galleries and the photo viewer show. getType tells the model
 * class (1 photo, 3 promotion, 4 team member, 6 news, 7 event, 8 fan post, 10 news photo, 110 album
 * list) and getSection the feature id of the section it came from.
 */
public interface IPhotoData extends ITypeData, Parcelable {
    int getSection();
}
