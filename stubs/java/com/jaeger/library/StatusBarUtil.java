/*
 * Stand-in for the StatusBarUtil library (com.jaeger.library), which no registry serves: only the
 * members this app calls. Works through the platform's window API.
 */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

@SuppressWarnings("deprecation")
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Colours the status bar. statusBarAlpha (0-255) darkens the colour: 0 keeps it as it is.
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(darken(color, statusBarAlpha));
    }

    /**
     * Makes the status bar transparent with the page drawn behind it (as behind an image at the
     * top of a fragment). needOffsetView, when given, is moved down by the status bar's height.
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, View needOffsetView) {
        // The library also lays a half-dark layer over the bar and offsets needOffsetView only
        // once. This stub leaves the bar clear and adds the bar height to the top margin on every
        // call.
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            lp.topMargin += statusBarHeight(activity);
            needOffsetView.setLayoutParams(lp);
        }
    }

    /** Dark status bar icons, for a light status bar. */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Light status bar icons, for a dark status bar. */
    public static void setDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * This keeps the colour's own alpha. StatusBarUtil's calculation always returns a fully opaque
     * colour.
     */
    private static int darken(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        float keep = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * keep + 0.5);
        int green = (int) (Color.green(color) * keep + 0.5);
        int blue = (int) (Color.blue(color) * keep + 0.5);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
