/*
 * Stand-in for the Banner 1.4 library (com.youth.banner), which no registry serves: only the
 * members this app calls.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    /** The page at position was tapped. */
    void OnBannerClick(int position);
}
