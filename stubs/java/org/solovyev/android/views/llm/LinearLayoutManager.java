/*
 * Stand-in for org.solovyev's wrap-content LinearLayoutManager (org.solovyev.android.views.llm),
 * which no registry serves. A RecyclerView LinearLayoutManager that, when the RecyclerView is not
 * given an exact size, measures its items and takes the size they need (up to the size it may
 * have), so a list inside a scrolling page shows all its rows.
 */
package org.solovyev.android.views.llm;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    private final Rect insets = new Rect();

    /**
     * Only the Context constructor is written in this stub; the library class also has a
     * constructor that takes an orientation and a reverse-layout flag, as the support
     * LinearLayoutManager does.
     */
    public LinearLayoutManager(Context context) {
        super(context);
    }

    /** Measuring is done here, not by RecyclerView's auto-measure. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        boolean vertical = getOrientation() == VERTICAL;
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // along the list and across it
        int along = 0;
        int across = 0;
        int limit = vertical ? (heightMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : heightSize - verticalPadding)
                : (widthMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - horizontalPadding);
        for (int position = 0; position < state.getItemCount() && along < limit; position++) {
            View child = recycler.getViewForPosition(position);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, insets);
            int childWidthSpec = getChildMeasureSpec(widthSize, vertical ? widthMode : View.MeasureSpec.UNSPECIFIED,
                    horizontalPadding + params.leftMargin + params.rightMargin + insets.left + insets.right,
                    params.width, !vertical);
            int childHeightSpec = getChildMeasureSpec(heightSize, vertical ? View.MeasureSpec.UNSPECIFIED : heightMode,
                    verticalPadding + params.topMargin + params.bottomMargin + insets.top + insets.bottom,
                    params.height, vertical);
            child.measure(childWidthSpec, childHeightSpec);
            int width = child.getMeasuredWidth() + params.leftMargin + params.rightMargin + insets.left + insets.right;
            int height = child.getMeasuredHeight() + params.topMargin + params.bottomMargin + insets.top + insets.bottom;
            recycler.recycleView(child);
            along += vertical ? height : width;
            across = Math.max(across, vertical ? width : height);
        }
        int width = chooseSize(widthSpec, (vertical ? across : along) + horizontalPadding, getMinimumWidth());
        int height = chooseSize(heightSpec, (vertical ? along : across) + verticalPadding, getMinimumHeight());
        setMeasuredDimension(width, height);
    }
}
