/*
 * Stand-in for the Aliyun RoomPaaS live SDK (com.aliyun.roompaas), which no registry serves: only
 * the members this app calls. Live video is a service that cannot be had here: rooms and lives are
 * kept in memory, a live shows as a black view, and every callback is answered at once on the
 * calling thread.
 */
package com.aliyun.roompaas.biz.exposable;

import android.content.Context;

import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.live.exposable.LivePlayerService;
import com.aliyun.roompaas.live.exposable.LiveService;

/** One room, with its live and player services. */
public class RoomChannel {
    private final LiveService liveService;
    private final LivePlayerService livePlayerService;

    /** context is the one the player's views are made with. */
    public RoomChannel(String roomId, Context context) {
        liveService = new LiveService();
        livePlayerService = new LivePlayerService(liveService, context);
    }

    public void enterRoom(String nick, Callback<Void> callback) {
        callback.onSuccess(null);
    }

    public void leaveRoom(Callback<Void> callback) {
        callback.onSuccess(null);
    }

    /** The room's LiveService or LivePlayerService; null for any other type. */
    public <T> T getPluginService(Class<T> type) {
        if (type == LiveService.class) {
            return type.cast(liveService);
        }
        if (type == LivePlayerService.class) {
            return type.cast(livePlayerService);
        }
        return null;
    }
}
