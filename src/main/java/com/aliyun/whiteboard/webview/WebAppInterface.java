/*
 * Bridges the board page and native code. The page calls `notify()` through the JavaScript
 * interface, and native code replies by invoking the page's `nativeCallback` API with a JSON
 * string. Init-config and document-data requests are answered directly from `DocInfo` and never
 * reach the listener. The ready event is renamed before dispatch, and every other event passes
 * through unchanged. Replies are built by `makeCallbackData` and always posted to the main thread
 * before the script runs.
 */
package com.aliyun.whiteboard.webview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.aliyun.whiteboard.BoardEventListener;
import com.aliyun.whiteboard.DocInfo;
import com.aliyun.whiteboard.InvokeAPIResultListener;
import com.aliyun.whiteboard.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

// TODO: Potential Security Risk!
// 如果对方是一个不受信任的URL连接，不要对其写这个方法，有相应的安全问题，
// 同时在此时是不应该调用 addJavascriptInterface() 的，避免有 xss 攻击的可能
public class WebAppInterface {

    private final JsExecutor jsExecutor;
    private final DocInfo docInfo;
    private final BoardEventListener boardEventListener;
    /**
     * JavaScript interface methods are invoked on a `WebView` background thread, so replies are
     * routed through this main-thread handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebAppInterface(JsExecutor jsExecutor, DocInfo docInfo, BoardEventListener boardEventListener) {
        this.jsExecutor = jsExecutor;
        this.docInfo = docInfo;
        this.boardEventListener = boardEventListener;
    }

    @JavascriptInterface
    public void notify(String eventName, String sessionId, String nativeParams) {
        // Notifications without an event name are dropped without dispatch.
        if (!TextUtils.isEmpty(eventName)) {
            handleJsNotify(eventName, sessionId, nativeParams);
        }
    }

    public void executeNativeCallback(final String data) {
        executeNativeCallback(data, null);
    }

    public void executeNativeCallback(final String data, final InvokeAPIResultListener listener) {
        // 保证 js 在主线程中执行
        // 转义后再放入单引号的 JS 字符串中
        final String escapedData = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                jsExecutor.executeJS(
                        // 参数以单引号包裹，作为字符串传给 JS
                        "aliyunBoard.invokeAPI('nativeCallback', '" + escapedData + "')",
                        listener);
            }
        });
    }

    /**
     * Returns `""` unless both strings parse as JSON objects; for example, request `{"src":"x"}`
     * with response `{"ok":1}` gives an object whose `request` key holds the first and whose
     * `response` key holds the second.
     */
    public static String makeCallbackData(String request, String response) {
        JSONObject requestJsonObj = null;
        JSONObject responseJsonObj = null;
        try {
            requestJsonObj = new JSONObject(request);
            responseJsonObj = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String callbackData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            if (requestJsonObj != null && responseJsonObj != null) {
                jsonObject.put("request", requestJsonObj);
                jsonObject.put("response", responseJsonObj);
                callbackData = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callbackData;
    }

    private void handleJsNotify(String eventName, final String sessionId, final String params) {
        L.i("aliyunBoardNotify，eventName：" + eventName + " session：" + sessionId);
        // Set to false for events answered here, so they are kept from the listener.
        boolean needDispatch = true;
        switch (eventName) {
            case "ALIYUNBOARD_READY":
                // The renamed event is what the listener receives, not the page's original name.
                eventName = "E_BoardCreated";
                break;
            case "ALIYUNBOARD_JSAPI_READY":
                // JS API 直接返回给 Session 上层即可
                break;
            case "ALIYUNBOARD_INIT_CONFIG":
                // 在 Web 内部直接回调给 JS，不向外分发
                executeNativeCallback(makeCallbackData(params, docInfo.configData));
                needDispatch = false;
                break;
            case "ALIYUNBOARD_GET_DOCUMENT_DATA":
                // Document data is answered the same way from `docInfo.docData`; when either side
                // is not JSON, an empty reply is still sent.
                executeNativeCallback(makeCallbackData(params, docInfo.docData));
                needDispatch = false;
                break;
            default:
                break;
        }
        if(!needDispatch){
            return;
        }
        // The listener is optional; without one, dispatched events are dropped after logging.
        if (boardEventListener != null) {
            boardEventListener.onEventNotify(eventName, sessionId, params);
        }
    }

}
