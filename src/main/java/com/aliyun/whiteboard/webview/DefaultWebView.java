/*
 * Wraps a plain Android `WebView` as the board's render view. The constructor applies shared
 * settings, removes system JavaScript interfaces and installs clients that keep the view from
 * following links, so only `loadUrl()` changes the page. Lifecycle calls are forwarded to the
 * `WebView`; after `onDestroy()` it is destroyed and must not be used again. `executeJS()`
 * evaluates scripts and hands their result to an optional listener.
 */
package com.aliyun.whiteboard.webview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.aliyun.whiteboard.InvokeAPIResultListener;
import com.aliyun.whiteboard.utils.L;
import com.aliyun.whiteboard.utils.WebViewSettingsUtils;

public class DefaultWebView implements IWhiteboardWebView {

    private final WebView webView;

    public DefaultWebView(Context context) {
        webView = new WebView(context);

        L.i("initWebView()");
        WebSettings webSettings = webView.getSettings();
        // Settings are applied before clients are installed or any page loads, so the first load
        // already uses them.
        WebViewSettingsUtils.getWebSettings(context, webSettings);
        WebViewSettingsUtils.removeSystemJavascriptInterface(webView);
        initListener();
        L.i("WebView UserArgent：" + webView.getSettings().getUserAgentString());
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    private void initListener() {
        webView.setWebChromeClient(new SimpleWebChromeClient());

        // Both overloads return true, covering the older URL-string form and the newer request
        // form: navigation started inside the page, such as link clicks or redirects, is consumed
        // and never loaded, while explicit `loadUrl()` calls are unaffected.
        webView.setWebViewClient(new SimpleWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                L.i("shouldOverrideUrlLoading：" + url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

        });
    }

    @Override
    public View getBoardRenderView() {
        // The `WebView` itself is what callers add to their layout; `onDestroy()` later detaches
        // it from that parent.
        return webView;
    }

    @Override
    public void onPause() {
        L.i("onPause()");
        webView.onPause();
    }

    @Override
    public void onResume() {
        L.i("onResume()");
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        L.i("onDestroy()");
        // The view is detached from its parent (if it has one) before destroy(), because a WebView
        // must not be attached when destroyed. Loading a blank page stops the current page's scripts first.
        webView.clearHistory();

        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }

        webView.loadUrl("about:blank");
        webView.stopLoading();
        // Clients are dropped so no page or chrome callbacks reach them while the view is torn
        // down.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroyDrawingCache();
        webView.destroy();
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void post(Runnable runnable) {
        // Queues the runnable on the view's UI thread, which makes it a way to run code on the
        // main thread relative to this view.
        webView.post(runnable);
    }

    @Override
    public void executeJS(String script, final InvokeAPIResultListener listener) {
        L.i("Js script：" + script);
        // A null or empty script returns without ever calling the listener, so a caller waiting on
        // it gets no result.
        if (TextUtils.isEmpty(script)) {
            return;
        }
        // `evaluateJavascript` must be called on the UI thread; the callback receives the
        // JSON-encoded value of the script's last expression, also on the UI thread.
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                L.i("onReceiveValue：" + result);
                if (listener != null) {
                    listener.onAPIResult(result);
                }
            }
        });
    }

}
