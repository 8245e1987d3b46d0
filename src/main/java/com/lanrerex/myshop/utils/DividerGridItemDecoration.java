/*
 * Adds thin grey dividers to a RecyclerView. getItemOffsets reserves a strip right of and below
 * each cell unless the cell is in the last column or row. onDraw paints those strips around every
 * visible child. Both use the same pixel size computed once from screen density. The column count
 * comes from a GridLayoutManager when one is set, otherwise 1, so with a plain list every item is
 * treated as the last column and only bottom gaps are reserved.
 */
package com.lanrerex.myshop.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin grey dividers between the cells of a list or grid: below every row but the last, and
 * right of every column but the last.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    /**
     * Divider thickness in pixels, shared by the offsets and the drawing so they line up.
     */
    private final int size;

    public DividerGridItemDecoration(Context context) {
        // Half a dp, rounded, and at least 1 px. Density 3 gives 2 px; density 1 gives 1 px;
        // density 0.75 rounds to 0 and is raised to 1.
        size = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f + 0.5f));
        paint.setColor(Color.rgb(229, 229, 229));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view whose adapter position is NO_POSITION gets no offsets, since its place in the
        // grid can't be worked out.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        // This assumes every item takes one span. With 3 spans, position 5 gives 6 % 3 == 0, so it
        // is the last column.
        boolean lastColumn = (position + 1) % spanCount == 0;
        // The last row starts itemCount minus the size of the final row. For 7 items in 3 columns
        // that is 7 - 1, so only position 6; for 6 items it is 6 - 3, so positions 3 to 5.
        boolean lastRow = position >= itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        // Only right and bottom offsets are set, so cells on the left and top edges get no gap.
        outRect.set(0, 0, lastColumn ? 0 : size, lastRow ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // below the cell, and right of it
            c.drawRect(left, bottom, right + size, bottom + size, paint);
            c.drawRect(right, top, right + size, bottom, paint);
        }
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // Any layout manager other than GridLayoutManager counts as one column, so (position + 1)
        // % 1 is always 0 and only the final item loses its bottom gap.
        return 1;
    }
}
