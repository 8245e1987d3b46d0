/*
 * Stand-in for the JPush SDK (cn.jpush.android.api), which no registry serves: only the members
 * this app calls. Push is a service that cannot be had here: the alias is only logged.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {
    private static final String TAG = "JPushInterface";

    private JPushInterface() {
    }

    /** Names this device for push messages; sequence tags the request. */
    public static void setAlias(Context context, int sequence, String alias) {
        Log.i(TAG, "setAlias(" + sequence + ", " + alias + "): push is not available here");
    }
}
