/*
 * Builds an AliyunWhiteBoard on a new DefaultWebView for the given context, document info and
 * event listener.
 */
package com.aliyun.roompaas.whiteboard.js;

import android.content.Context;

import com.aliyun.whiteboard.AliyunWhiteBoard;
import com.aliyun.whiteboard.DocInfo;
import com.aliyun.whiteboard.webview.DefaultWebView;

public class WhiteBoardSDKHelper {

    private static final boolean USE_BUILT_IN_WEB_VIEW = false;

    /**
     * A new web view is created on each call; nothing is cached.
     */
    public static AliyunWhiteBoard asWhiteBoard(Context context, DocInfo docInfo, BoardEventListenerImpl boardEventListener) {
        DefaultWebView webView = new DefaultWebView(context);
        return new AliyunWhiteBoard(context, webView, docInfo, boardEventListener);
    }
}
