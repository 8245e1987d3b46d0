/*
 * Stand-in for the Aliyun RoomPaaS live SDK (com.aliyun.roompaas), which no registry serves: only
 * the members this app calls. Live video is a service that cannot be had here: rooms and lives are
 * kept in memory, a live shows as a black view, and every callback is answered at once on the
 * calling thread.
 */
package com.aliyun.roompaas.live.exposable;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.aliyun.roompaas.base.exposable.Callback;

/** Plays the live of one room for a viewer. */
public class LivePlayerService {
    private final LiveService liveService;
    private final Context context;
    /** The one render view of this room's player, made on first play. */
    private View renderView;

    public LivePlayerService(LiveService liveService, Context context) {
        this.liveService = liveService;
        this.context = context;
    }

    /** While the room has a live, answers a plain black view standing for the video. */
    public void tryPlay(Callback<View> callback) {
        if (!liveService.hasLive()) {
            callback.onError("暂无直播");
            return;
        }
        if (renderView == null) {
            renderView = new View(context);
            renderView.setBackgroundColor(Color.BLACK);
        }
        callback.onSuccess(renderView);
    }
}
