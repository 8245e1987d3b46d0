/*
 * Stand-in for the Matisse library (com.zhihu.matisse), which no registry serves: only the members
 * this app calls. The stand-in hands picking to the system's picker, so it never calls the engine.
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/** Loads a picked image into a view; the app supplies one (with Glide). */
public interface ImageEngine {
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
