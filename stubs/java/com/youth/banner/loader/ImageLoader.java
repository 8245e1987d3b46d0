/*
 * Stand-in for the Banner 1.4 library (com.youth.banner), which no registry serves: only the
 * members this app calls.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Shows one banner image; the app supplies it (with Glide). */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
