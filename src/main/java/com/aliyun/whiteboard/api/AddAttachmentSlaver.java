/*
 * Tracks the one `src` being added as a video attachment, so that preview-URL events from the
 * board get a native callback only for that `src`. `invoking()` switches the supporter to a
 * hardware layer and records the `src` parsed from the action. Later, `receivePreviewUrlEvent()`
 * compares each event's `src` against the recorded one. On a match it wraps the event and posts
 * the native callback to the main thread. `destroy()` drops the supporter reference and any
 * callback still queued.
 */
package com.aliyun.whiteboard.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.whiteboard.InvokeAPIResultListener;
import com.aliyun.whiteboard.utils.IDestroyable;
import com.aliyun.whiteboard.utils.L;
import com.aliyun.whiteboard.utils.WBUtils;
import com.aliyun.whiteboard.webview.WebAppInterface;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 对接口行为，作为从动一方，进行一些辅助操作
 */
public class AddAttachmentSlaver implements IDestroyable {

    /**
     * Weak, so this helper does not keep the supporter alive; every use re-reads it and stops
     * quietly if it was collected or cleared.
     */
    private Reference<IVideoSupporter> videoSupporterRef;
    /**
     * 视频预览Url事件的数据中，只包含src的字段
     * 因此需要知道当前的，src任务
     */
    private String focusingSrc;
    /**
     * Bound to the main looper so the supporter's native callback runs on the UI thread, whatever
     * thread delivered the event.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public AddAttachmentSlaver(IVideoSupporter videoSupporter) {
        this.videoSupporterRef = new WeakReference<>(videoSupporter);
    }

    /**
     * 需由 Notify 机制触发，执行回调
     */
    public void receivePreviewUrlEvent(String data) {
        String src = TextUtils.isEmpty(data) ? "" : parseSrc(data);
        if (TextUtils.isEmpty(src)) {
            return;
        }
        // Events for any other `src`, or arriving before `invoking()` recorded one, are ignored,
        // since a null `focusingSrc` never equals a non-empty `src`.
        if (!TextUtils.equals(src, focusingSrc)) {
            return;
        }
        // 匹配成功
        invokeNativeCallbackForPreviewUrl(data);
    }

    public void invoking(String invokeAction) {
        IVideoSupporter videoSupporter = WBUtils.getRef(videoSupporterRef);
        if (videoSupporter == null) {
            return;
        }
        videoSupporter.switchLayerTypeToHardWareForVideoSupport();
        // Reached only while the supporter is alive; otherwise the previously recorded `src` stays
        // in place.
        this.focusingSrc = parseSrc(invokeAction);
    }

    private void invokeNativeCallbackForPreviewUrl(String data) {
        // The event data serves as both request and response; if it is not a JSON object,
        // `makeCallbackData` yields an empty string and that is still sent.
        final String docInfoData = WebAppInterface.makeCallbackData(data, data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Re-read inside the task because the supporter may have been collected, or
                // cleared by `destroy()`, between posting and running.
                IVideoSupporter videoSupporter = WBUtils.getRef(videoSupporterRef);
                if (videoSupporter == null) {
                    return;
                }
                videoSupporter.executeNativeCallback(
                        docInfoData,
                        new InvokeAPIResultListener() {
                            @Override
                            public void onAPIResult(String s) {
                                L.i("executeNativeCallback result:" + s);
                            }
                        });
            }
        });
    }

    public static String parseSrc(String action) {
        try {
            // All backslashes are stripped before parsing, so `{\"src\":\"a.mp4\"}` becomes
            // `{"src":"a.mp4"}` and yields `a.mp4`; a null or empty action parses `""`, which
            // throws and ends in `""`.
            String needParseString = !TextUtils.isEmpty(action) ? action.replace("\\", "") : "";
            JSONObject jsonObject = new JSONObject(needParseString);
            String src = jsonObject.getString("src");
            // Any failure (bad JSON, missing key, empty value) returns `""`, so callers only need
            // to test for emptiness.
            return TextUtils.isEmpty(src) ? "" : src;
        } catch (Throwable ignored) {
        }
        return "";
    }

    @Override
    public void destroy() {
        WBUtils.clear(videoSupporterRef);
        // Removes preview callbacks still queued so none run after destroy.
        WBUtils.clear(mainHandler);
    }

}
