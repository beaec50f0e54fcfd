/*
 * Supplies one page per URL. When the pager asks for a page, it builds a full-size, centre-cropped
 * ImageView, adds it to the container and starts an AQuery load into it. The view itself serves as
 * the page key, so isViewFromObject is an identity check and destroyItem removes that same view.
 */
package com.galnevel.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;

import java.util.ArrayList;

/**
 * Pages of images, one per URL, each loaded in the background while the loader spins.
 */
public class SlidingImagesAdapter extends PagerAdapter {

    private final ArrayList<String> urls;
    private final Context context;
    private final ProgressBar loader;

    public SlidingImagesAdapter(ArrayList<String> urls, Context context, ProgressBar loader) {
        this.urls = urls;
        this.context = context;
        this.loader = loader;
    }

    @Override
    public int getCount() {
        // The count follows the list as given; a change to the list must be followed by
        // notifyDataSetChanged.
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Every page's load is given the same ProgressBar; the two true flags are AQuery's
        // memory-cache and file-cache switches.
        new AQuery(context).id(imageView).progress(loader).image(urls.get(position), true, true);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
