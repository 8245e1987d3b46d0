/*
 * Lets the image picker load its full-size previews through Glide, sized to the picker's requested
 * dimensions.
 */
package com.lanrerex.myshop.view;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Loads the image picker's pictures with Glide.
 */
public class GlideLoadEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // override decodes at the picker's size instead of the full original, fitCenter keeps the
        // whole picture visible without cropping, and HIGH priority moves this load ahead of
        // ordinary requests.
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }
}
