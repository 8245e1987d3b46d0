/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which no registry serves:
 * only the members this app calls. QQ sign-in is a service that cannot be had here: every request
 * ends in onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token = new QQToken();

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** No QQ session is ever had here. */
    public boolean isSessionValid() {
        return false;
    }

    /** Answers listener.onError, on the main thread: QQ sign-in is not available. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "此处无法使用QQ登录",
                        "The QQ open SDK is a stand-in without the QQ service."));
            }
        });
        return 0;
    }

    /** Nothing to keep: no session is had. */
    public void setAccessToken(String accessToken, String expiresIn) {
    }

    /** Nothing to keep: no session is had. */
    public void setOpenId(String openId) {
    }

    public QQToken getQQToken() {
        return token;
    }

    public void releaseResource() {
    }

    /** No QQ screen is ever started, so no activity result is QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** No QQ screen is ever started, so there is no QQ result to hand on. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
