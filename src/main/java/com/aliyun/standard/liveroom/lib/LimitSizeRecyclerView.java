/*
 * A RecyclerView that caps its measured width and height at optional maximums. It lowers the size
 * in the incoming measure specs and then measures as usual.
 */
package com.aliyun.standard.liveroom.lib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LimitSizeRecyclerView extends RecyclerView {

    /**
     * A value of 0 or less means no cap in that direction.
     */
    private int maxWidth;
    private int maxHeight;

    public LimitSizeRecyclerView(Context context) {
        super(context);
    }

    public LimitSizeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitSizeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int finalWidthSpec = widthSpec;
        int finalHeightSpec = heightSpec;

        // Only the size is lowered and the mode is kept. Example: maxHeight 300 with an AT_MOST
        // 800 spec measures against AT_MOST 300, while a 200 spec passes through unchanged.
        if (maxWidth > 0 && MeasureSpec.getSize(finalWidthSpec) > maxWidth) {
            finalWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(finalWidthSpec));
        }

        if (maxHeight > 0 && MeasureSpec.getSize(finalHeightSpec) > maxHeight) {
            finalHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(finalHeightSpec));
        }

        super.onMeasure(finalWidthSpec, finalHeightSpec);
    }
}
