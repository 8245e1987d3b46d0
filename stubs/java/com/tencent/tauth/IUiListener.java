/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which no registry serves:
 * only the members this app calls. QQ sign-in is a service that cannot be had here: every request
 * ends in onError.
 */
package com.tencent.tauth;

public interface IUiListener {
    /** The request succeeded; the answer is a JSONObject. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
