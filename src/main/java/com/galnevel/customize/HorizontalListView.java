package com.galnevel.customize;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal row holding one child view per adapter item (child i shows item i), rebuilt when
 * the adapter's data changes. It scrolls by dragging when its items are wider than itself; inside
 * a HorizontalScrollView it takes its full width and the scroll view scrolls it. A tap on an item
 * goes to the listener set: an AdapterView.OnItemClickListener (given a null parent) or a
 * HorizontalListViewItemClickListener.
 */
public class HorizontalListView extends LinearLayout {

    /** Told of a tap on an item. */
    public interface HorizontalListViewItemClickListener {
        void onItemClick(HorizontalListView horizontalListView, View view, int position);
    }

    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private HorizontalListViewItemClickListener horizontalItemClickListener;
    private final int touchSlop;
    private float lastTouchX;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        removeAllViews();
        populate();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemClickListener(HorizontalListViewItemClickListener listener) {
        horizontalItemClickListener = listener;
    }

    public HorizontalListViewItemClickListener getOnItemClickListener() {
        return horizontalItemClickListener;
    }

    /** Binds child i to item i, reusing the children there are; extra children go. */
    private void populate() {
        int count = (adapter == null) ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = (i < getChildCount()) ? getChildAt(i) : null;
            View view = adapter.getView(i, old, this);
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position);
                }
            });
        }
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        scrollTo(Math.min(getScrollX(), getMaxScrollX()), 0);
    }

    private void performItemClick(View view, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, view, position, adapter.getItemId(position));
        }
        if (horizontalItemClickListener != null) {
            horizontalItemClickListener.onItemClick(this, view, position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Items keep their own widths however many there are; the row itself takes the width
        // it is given (its content width when unbounded).
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        setMeasuredDimension(resolveSize(getMeasuredWidth(), widthMeasureSpec), getMeasuredHeight());
    }

    private int getMaxScrollX() {
        if (getChildCount() == 0) {
            return 0;
        }
        int contentRight = getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
        return Math.max(0, contentRight - getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastTouchX) > touchSlop && getMaxScrollX() > 0) {
                    lastTouchX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int target = getScrollX() + (int) (lastTouchX - ev.getX());
                scrollTo(Math.max(0, Math.min(target, getMaxScrollX())), 0);
                lastTouchX = ev.getX();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
