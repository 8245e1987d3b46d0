/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which no registry serves:
 * only the members this app calls. QQ sign-in is a service that cannot be had here: every request
 * ends in onError.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    /** Answers listener.onError, on the main thread: the QQ user's profile is not available. */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "此处无法获取QQ用户信息",
                        "The QQ open SDK is a stand-in without the QQ service."));
            }
        });
    }
}
