package com.galnevel.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.androidquery.AQuery;

/**
 * Loads an image URL into an ImageView in the background, through AQuery's memory and file caches.
 */
public class ImageLoader {

    private final AQuery aq;

    public ImageLoader(Context context) {
        aq = new AQuery(context);
    }

    public void DisplayImage(String url, ImageView imageView) {
        aq.id(imageView).image(url, true, true);
    }
}
