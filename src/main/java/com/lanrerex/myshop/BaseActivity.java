/*
 * Gives every screen shared setup: on creation it opens the private "userInfo" preferences with
 * one editor and registers itself with MyApplication, then removes itself on destroy. Each
 * setContentView overload is wrapped so that setStatusBar runs after the view is set, and
 * subclasses may override it. Subclasses send their clicks through onClick and fall back to this
 * empty handler.
 */
package com.lanrerex.myshop;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lanrerex.myshop.app.MyApplication;

/**
 * Base of the app's screens: the "userInfo" preferences, toasts, the status bar, and the
 * Application's list of open activities.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected SharedPreferences shared;
    protected SharedPreferences.Editor editor;
    protected MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses read login fields such as username, user_id and key from this store; the
        // editor is made once here, so a write persists only after commit or apply.
        shared = getSharedPreferences("userInfo", MODE_PRIVATE);
        editor = shared.edit();
        application = (MyApplication) getApplication();
        application.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so the Application's list never keeps a destroyed
        // screen.
        application.removeActivity(this);
    }

    /**
     * Sets the content view; the status bar follows (see setContentView).
     */
    public void setViewForStatusBar(int layoutResId) {
        setContentView(layoutResId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setStatusBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setStatusBar();
    }

    /**
     * Called after every setContentView. Default: a white status bar with dark icons.
     */
    protected void setStatusBar() {
        // Alpha 0 makes the bar a fully opaque white; setLightMode turns the icons dark so they
        // stay visible on it.
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        StatusBarUtil.setLightMode(this);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastCenter(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onClick(View v) {
    }
}
