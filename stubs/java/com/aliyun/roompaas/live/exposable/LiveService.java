/*
 * Stand-in for the Aliyun RoomPaaS live SDK (com.aliyun.roompaas), which no registry serves: only
 * the members this app calls. Live video is a service that cannot be had here: rooms and lives are
 * kept in memory, a live shows as a black view, and every callback is answered at once on the
 * calling thread.
 */
package com.aliyun.roompaas.live.exposable;

import com.aliyun.roompaas.base.exposable.Callback;

/** The live of one room: the anchor starts and stops it. */
public class LiveService {
    private boolean live;

    public boolean hasLive() {
        return live;
    }

    public void startLive(Callback<Void> callback) {
        live = true;
        callback.onSuccess(null);
    }

    public void stopLive(Callback<Void> callback) {
        live = false;
        callback.onSuccess(null);
    }
}
