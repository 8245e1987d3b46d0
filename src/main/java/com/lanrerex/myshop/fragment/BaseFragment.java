/*
 * Gives every subclass fragment the same setup in onCreate: the private "userInfo" preferences
 * with one editor, and layout params sized to the system status bar. Subclasses must call
 * super.onCreate before they touch shared, editor or params, since all three are null until then.
 * It also registers as a click listener with an empty default for subclasses to override.
 */
package com.lanrerex.myshop.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Base of the app's fragments: the "userInfo" preferences, toasts, and the layout params of the
 * status-bar spacer view (top_view_bar).
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    protected SharedPreferences shared;
    /**
     * One editor serves the whole fragment; changes reach the file only after commit or apply.
     */
    protected SharedPreferences.Editor editor;

    /**
     * Full width, status bar high; top_view_bar sits in a vertical LinearLayout.
     */
    protected ViewGroup.LayoutParams params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = shared.edit();

        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimen, and then the spacer stays
        // zero pixels high.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
        // LinearLayout params, because the spacer's parent is a LinearLayout.
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
    }

    public void showToast(String msg) {
        // getActivity supplies the context, so this needs the fragment attached to its activity.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
    }
}
