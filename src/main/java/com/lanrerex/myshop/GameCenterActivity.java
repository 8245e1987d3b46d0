/*
 * Shows a page whose address arrives as the "url" intent extra, inside a WebView with JavaScript,
 * DOM storage, database and app caching turned on. Navigation inside the page stays in the
 * WebView, except for a few external schemes that are handed to other apps through an ACTION_VIEW
 * intent. The hardware back key walks the WebView history first and leaves the screen only when
 * there is nothing to go back to. The on-screen back button closes the activity directly, and the
 * WebView is destroyed together with the activity.
 */
package com.lanrerex.myshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GameCenterActivity extends BaseActivity {
    private WebView mWebView;
    private ImageView back;
    private String url = null;
    private FrameLayout title_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_game_center);

        mWebView = findViewById(R.id.content_wb);
        title_layout = findViewById(R.id.title_layout);
        back = findViewById(R.id.btn_back);

        // A null extra closes the screen after a toast; any other value is handed to the WebView
        // as it is.
        url = getIntent().getStringExtra("url");

        if (url != null) {
            mWebView.loadUrl(url);
        } else {
            showToast("游戏链接有误");
            finish();
        }

        mWebView.setWebViewClient(webViewClient);
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        // 支持 viewport
        settings.setUseWideViewPort(true);
        // 自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");

        // 运行图片加载
        settings.setLoadsImagesAutomatically(true);
        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启DOM storage API
        settings.setDomStorageEnabled(true);
        // 支持数据库操作
        settings.setDatabaseEnabled(true);
        // 启用 HTML5 应用程序缓存
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getFilesDir().getAbsolutePath()
                + "jjGame");

        // Mixed content mode exists only from API 21, so the call is guarded; with it, http
        // resources inside an https page are loaded instead of blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        back.setOnClickListener(this);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        // 外部 scheme 的链接交给其他应用打开
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.e("666666", url);
            try {
                // Returning true tells the WebView the navigation was handled here, so the current
                // page stays loaded. For any other scheme the super call is used and the WebView
                // loads the URL itself.
                if (url.startsWith("weixin://") //微信
                        || url.startsWith("alipays://") //支付宝
                        || url.startsWith("mailto://") //邮件
                        || url.startsWith("tel://")) {//电话
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {  //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                // Falling back to super here means the WebView itself is left to try the scheme
                // that no app could open.
                return super.shouldOverrideUrlLoading(webView, url);
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // canGoBack is checked first, so the key is consumed only while there is history; with an
        // empty history the event goes to the default handling.
        if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回上一页面
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        // The field is cleared after destroy so that nothing later in the activity touches the
        // destroyed view.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }

        if (webViewClient != null) {
            webViewClient = null;
        }

        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
