/*
 * Static helpers that turn whiteboard actions into calls on an `IJSApiInvoke`. The `Reference`
 * overloads unwrap the reference and hand off to the direct overloads, which drop the call when
 * the invoker is null. Setter helpers send a method name and a string argument through
 * `callSetAPI`. `setScale` and `getScale` first query the current scale, then act on the quoted
 * string that comes back.
 */
package com.aliyun.roompaas.whiteboard.js;

import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.base.log.Logger;
import com.aliyun.roompaas.base.util.Utils;
import com.aliyun.roompaas.whiteboard.model.BrushItem;
import com.aliyun.whiteboard.InvokeAPIResultListener;

import java.lang.ref.Reference;

public class JSApiHelper implements IJSApi {

    public static final String TAG = "JSApiHelper";
    private static final float WHITEBOARD_ZOOM_STEP_SIZE = 0.1f;

    public static void invokeWhiteBoardAPI(Reference<IJSApiInvoke> refManager, String method, String jsonArg,
                                           InvokeAPIResultListener listener) {
        // The reference is resolved through `Utils.getRef`; a null result ends in the null check
        // of the overload below.
        IJSApiInvoke manager = Utils.getRef(refManager);
        invokeWhiteBoardAPI(manager, method, jsonArg, listener);
    }

    public static void invokeWhiteBoardAPI(IJSApiInvoke manager, String method, String jsonArg,
                                           InvokeAPIResultListener listener) {
        // With no invoker, nothing is sent and the listener is never called.
        if (manager != null) {
            manager.invokeWhiteBoardAPI(method, jsonArg, listener);
        }
    }

    public static void invokeWhiteBoardAPIAsync(Reference<IJSApiInvoke> refManager, String method, String jsonArg,
                                                String session) {
        IJSApiInvoke manager = Utils.getRef(refManager);
        invokeWhiteBoardAPIAsync(manager, method, jsonArg, session);
    }

    public static void invokeWhiteBoardAPIAsync(IJSApiInvoke manager, String method, String jsonArg, String session) {
        if (manager != null) {
            manager.invokeWhiteBoardAPIAsync(method, jsonArg, session);
        }
    }

    /**
     * Unlike the invoke helpers, these setters dereference `manager` directly, so it must be
     * non-null. The boolean is sent as "true" or "false".
     */
    public static void setReadOnly(IJSApiInvoke manager, boolean b) {
        manager.callSetAPI(IJSApi.WB_API_SET_READONLY, String.valueOf(b));
    }

    public static void setPinchable(IJSApiInvoke manager, boolean b) {
        manager.callSetAPI(IJSApi.WB_API_SET_PINCHABLE, String.valueOf(b));
    }

    public static void redo(IJSApiInvoke manager) {
        // The empty argument is turned into null by `JSApiInvoker` before `invokeAPI`.
        manager.callSetAPI(IJSApi.WB_API_REDO, "");
    }

    public static void undo(IJSApiInvoke manager) {
        manager.callSetAPI(IJSApi.WB_API_UNDO, "");
    }

    public static void clearBoard(IJSApiInvoke manager) {
        manager.callSetAPI(IJSApi.WB_API_CLEAR_BOARD, "");
    }

    public static void setToolType(IJSApiInvoke manager, String toolType) {
        manager.callSetAPI(IJSApi.WB_API_SET_TOOL_TYPE, toolType);
    }

    public static void setScale(final IJSApiInvoke jsInvoker, final boolean isReverse) {
        InvokeAPIResultListener listener = new InvokeAPIResultListener() {
            @Override
            public void onAPIResult(String ret) {
                // A missing result, or the literal text "null", ends the chain and sends no
                // `setScale` call.
                if (ret != null && !"null".equals(ret)) {
                    float newValue = WHITEBOARD_ZOOM_STEP_SIZE;

                    try {
                        // The scale arrives as a quoted string, e.g. "\"1.5\"" becomes "1.5". The
                        // next value is about 1.6 when zooming in, or about 1.4 when `isReverse`
                        // is set.
                        String scale = ret.replace("\"", "");

                        float oldValue;
                        if (scale != null && scale.length() != 0) {
                            oldValue = Float.valueOf(scale);
                        } else {
                            oldValue = WHITEBOARD_ZOOM_STEP_SIZE;
                        }

                        if (isReverse) {
                            newValue = oldValue - WHITEBOARD_ZOOM_STEP_SIZE;
                        } else {
                            newValue = oldValue + WHITEBOARD_ZOOM_STEP_SIZE;
                        }

                        // The value never drops to zero or below. From 0.1, zooming out gives 0,
                        // which is reset to 0.1.
                        if (newValue <= 0.0F) {
                            newValue = WHITEBOARD_ZOOM_STEP_SIZE;
                        }
                    } catch (Exception e) {
                        Logger.e(JSApiHelper.TAG, e.toString());
                    }

                    jsInvoker.callSetAPI(IJSApi.WB_API_SET_SCALE, String.valueOf(newValue));
                }
            }
        };
        jsInvoker.invokeWhiteBoardAPI(IJSApi.WB_API_GET_SCALE, "", listener);
    }

    public static void getScale(final IJSApiInvoke jsInvoker, final Callback<Float> callback) {
        // With no callback there is nobody to deliver the result to, so no query is made.
        if (callback == null) {
            Logger.i(JSApiHelper.TAG, "getScale: end: no need for empty result process query");
            return;
        }
        InvokeAPIResultListener listener = new InvokeAPIResultListener() {
            @Override
            public void onAPIResult(String ret) {
                // A null or "null" result means the callback is never invoked, neither success nor
                // error.
                if (ret != null && !"null".equals(ret)) {
                    String scale = ret.replace("\"", "");
                    // An empty quoted result such as "\"\"" falls back to a scale of 0.1.
                    if (scale == null || scale.length() == 0) {
                        scale = "0.1";
                    }

                    try {
                        float value = Float.parseFloat(scale);
                        callback.onSuccess(value);
                    } catch (Throwable e) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        };
        jsInvoker.invokeWhiteBoardAPI(IJSApi.WB_API_GET_SCALE, "", listener);
    }

    public static void setCurrentBrush(IJSApiInvoke manager, BrushItem brushItem) {
        // A null brush is ignored. Otherwise the brush's `toString()` output is sent as the API
        // argument.
        if (brushItem == null) {
            return;
        }
        manager.callSetAPI(IJSApi.WB_API_SET_CURRENT_BRUSH, brushItem.toString());
    }
}
