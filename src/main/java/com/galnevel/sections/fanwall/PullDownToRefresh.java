/*
 * Adds pull-to-refresh detection to a ListView. dispatchTouchEvent watches each gesture before the
 * list handles it. A drag that starts while the first row is at the top and moves down more than
 * 150 pixels calls the registered listener once. The list still receives every event, so scrolling
 * behaves as usual.
 */
package com.galnevel.sections.fanwall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullDownToRefresh extends ListView implements AbsListView.OnScrollListener {

    public interface ListViewTouchEventListener {
        public void onListViewPulledDown();
    }

    private ListViewTouchEventListener mTouchListener;
    /**
     * Measured in touch pixels: pressing at y=40 and dragging to y=200 moves 160 and fires, while
     * dragging to y=190 moves exactly 150 and does not.
     */
    private final int THRESHOLD = 150;
    private float startY = 0.0f;
    private boolean STATE_REFRESH_ENABLED;
    private boolean STATE_REFRESHING;

    public PullDownToRefresh(Context context) {
        super(context);
        init();
    }

    public PullDownToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullDownToRefresh(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        init();
    }

    private void init() {
        setOnScrollListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = y;
                // A refresh is allowed only if the gesture began with the first row visible.
                // STATE_REFRESHING stops repeat calls within one drag and is reset on each down
                // and up.
                STATE_REFRESH_ENABLED = getFirstVisiblePosition() == 0;
                STATE_REFRESHING = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (y - startY > THRESHOLD && STATE_REFRESH_ENABLED) {
                    if (!STATE_REFRESHING) {
                        STATE_REFRESHING = true;
                        // The listener is called without a null check, so setListViewTouchListener
                        // must run before such a drag happens.
                        mTouchListener.onListViewPulledDown();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                STATE_REFRESHING = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemcount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void setListViewTouchListener(ListViewTouchEventListener listener) {
        mTouchListener = listener;
    }
}
