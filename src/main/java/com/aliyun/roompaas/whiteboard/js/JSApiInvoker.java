/*
 * Forwards whiteboard API calls to an `AliyunWhiteBoard` held through a weak reference, always
 * running them on the UI thread. `updateWhiteBoardRef` must supply the board before calls can
 * reach it. Synchronous calls also need `setCreated(true)`, while async calls only need the board.
 * `reset` closes the created gate and keeps the reference; `destroy` clears the reference and
 * keeps the flag.
 */
package com.aliyun.roompaas.whiteboard.js;

import android.text.TextUtils;

import com.aliyun.roompaas.base.IDestroyable;
import com.aliyun.roompaas.base.IReset;
import com.aliyun.roompaas.base.log.Logger;
import com.aliyun.roompaas.base.util.ThreadUtil;
import com.aliyun.roompaas.base.util.Utils;
import com.aliyun.whiteboard.AliyunWhiteBoard;
import com.aliyun.whiteboard.InvokeAPIResultListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class JSApiInvoker implements IJSApiInvoke, IReset, IDestroyable {
    /**
     * Held weakly, so this object does not keep the board alive. Once the board is collected,
     * calls are silently dropped.
     */
    private Reference<AliyunWhiteBoard> whiteBoardRef = null;
    private boolean isCreated;

    public static final String TAG = "JSApiManager";

    public JSApiInvoker() {}

    public void callSetAPI(String method) {
        callSetAPI(method, null);
    }

    public void callSetAPI(String method, String jsonArg) {
        callSetAPI(method, jsonArg, null);
    }

    /**
     * The listener logs each result and then runs `resultingAction` through `Utils.run`.
     */
    public void callSetAPI(String method, String jsonArg, final Runnable resultingAction) {
        InvokeAPIResultListener listener = new InvokeAPIResultListener() {
            public void onAPIResult(String s) {
                Logger.i(TAG, "onAPIResult:" + s);
                Utils.run(resultingAction);
            }
        };
        this.invokeWhiteBoardAPI(method, jsonArg, listener);
    }

    public void invokeWhiteBoardAPI(String method, String jsonArg, InvokeAPIResultListener listener) {
        // The board and the flag are read when the posted task runs, not at call time. A `reset`
        // or `destroy` that happens in between drops the call.
        ThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                AliyunWhiteBoard whiteBoard = Utils.getRef(whiteBoardRef);
                if (whiteBoard == null) {
                    return;
                } else if (!JSApiInvoker.this.isCreated) {
                    Logger.i(TAG, "invokeWhiteBoardAPI end: !isCreated");
                    return;
                }

                // A null or empty argument is passed to the board as null.
                String arg = TextUtils.isEmpty(jsonArg) ? null : jsonArg;

                whiteBoard.invokeAPI(method, arg, listener);
            }
        });
    }

    public void invokeWhiteBoardAPIAsync(String method, String jsonArg, String session) {
        ThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                // No `isCreated` check here, so async calls go through even after `reset`.
                AliyunWhiteBoard whiteBoard = Utils.getRef(whiteBoardRef);
                if (whiteBoard == null) {
                    return;
                }
                String arg = TextUtils.isEmpty(jsonArg) ? null : jsonArg;

                whiteBoard.invokeAPIAync(method, arg, session);
            }
        });
    }

    public void setCreated(boolean isCreated) {
        this.isCreated = isCreated;
    }

    public boolean isCreated() {
        return this.isCreated;
    }

    public void updateWhiteBoardRef(AliyunWhiteBoard whiteBoard) {
        whiteBoardRef = new WeakReference<>(whiteBoard);
    }

    public void reset() {
        this.isCreated = false;
    }

    public void destroy() {
        Utils.clear(whiteBoardRef);
    }
}
