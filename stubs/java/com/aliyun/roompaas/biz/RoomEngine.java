/*
 * Stand-in for the Aliyun RoomPaaS live SDK (com.aliyun.roompaas), which no registry serves: only
 * the members this app calls. Live video is a service that cannot be had here: rooms and lives are
 * kept in memory, a live shows as a black view, and every callback is answered at once on the
 * calling thread.
 */
package com.aliyun.roompaas.biz;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.biz.exposable.RoomChannel;

import java.util.HashMap;
import java.util.Map;

public final class RoomEngine {
    private static final RoomEngine INSTANCE = new RoomEngine();

    private Context context;
    private String userId;
    /** The error auth answers with while the live service refuses sign-ins; null lets them in. */
    private String authError;
    private final Map<String, RoomChannel> rooms = new HashMap<>();

    private RoomEngine() {
    }

    public static RoomEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Readies the engine; the Application calls it once. A new call starts afresh: signed out,
     * taking sign-ins and with no rooms.
     */
    public void init(Context context) {
        this.context = context;
        userId = null;
        authError = null;
        rooms.clear();
    }

    public boolean isInit() {
        return context != null;
    }

    /** True after a successful auth, until logout. */
    public boolean isLogin() {
        return userId != null;
    }

    /** Signs the user in; an empty user id fails, and so does every auth while sign-ins are refused. */
    public void auth(String userId, Callback<Void> callback) {
        if (TextUtils.isEmpty(userId)) {
            callback.onError("用户ID为空");
            return;
        }
        if (authError != null) {
            callback.onError(authError);
            return;
        }
        this.userId = userId;
        callback.onSuccess(null);
    }

    /**
     * Stands for the live service refusing sign-ins: auth fails with error from now on; null lets
     * sign-ins in again.
     */
    public void refuseAuth(String error) {
        authError = error;
    }

    /** Signs the user out; callback may be null. */
    public void logout(Callback<Void> callback) {
        userId = null;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /** The room with this id, one RoomChannel per id. */
    public RoomChannel getRoomChannel(String roomId) {
        RoomChannel room = rooms.get(roomId);
        if (room == null) {
            room = new RoomChannel(roomId, context);
            rooms.put(roomId, room);
        }
        return room;
    }
}
