/*
 * Stand-in for the Banner 1.4 library (com.youth.banner), which no registry serves: only the
 * members this app calls.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Page animations for Banner.setBannerAnimation. */
public final class Transformer {
    /** The plain sliding pages of a ViewPager. */
    public static final ViewPager.PageTransformer Default = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
        }
    };

    private Transformer() {
    }
}
