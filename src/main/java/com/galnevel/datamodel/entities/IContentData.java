package com.galnevel.datamodel.entities;

/**
 * An item with a title, an HTML text and a picture, as the news and promotion screens list and
 * show it.
 */
public interface IContentData extends IPhotoData {
    int getId();

    String getTitle();

    String getContent();

    String getImg();
}
