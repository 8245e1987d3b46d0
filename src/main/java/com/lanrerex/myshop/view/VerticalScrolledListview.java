/*
 * A ViewFlipper used as a one-line vertical ticker. init fixes the flip interval and the slide
 * animations once. setData replaces all child TextViews and restarts flipping only when there is
 * more than one line to show.
 */
package com.lanrerex.myshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows the lines given to setData one at a time, moving up to the next one every few seconds
 * (ViewFlipper stops flipping while the view is detached or hidden).
 */
public class VerticalScrolledListview extends ViewFlipper {

    /**
     * The interval and duration are in milliseconds: a line stays for 3 s, and each slide takes
     * 0.5 s.
     */
    private static final int INTERVAL = 3000;
    private static final int DURATION = 500;

    public VerticalScrolledListview(Context context) {
        super(context);
        init();
    }

    public VerticalScrolledListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlipInterval(INTERVAL);
        // The incoming line slides up from one full height below into place.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(DURATION);
        // The outgoing line slides up by its own height until it is out of view.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setData(List<String> data) {
        // Flipping stops before the children are replaced, so no flip runs while the list is being
        // rebuilt.
        stopFlipping();
        removeAllViews();
        for (String line : data) {
            TextView textView = new TextView(getContext());
            textView.setText(line);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A single line stays still, and an empty list shows nothing; stopFlipping above keeps
        // both cases from flipping.
        if (data.size() > 1) {
            startFlipping();
        }
    }
}
