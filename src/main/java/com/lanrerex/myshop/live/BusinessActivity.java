/*
 * Adds the anchor's part to the room screen. Once the base reports the room entered, it asks
 * LiveService to start the live and shows the outcome. On destroy it asks to stop the live before
 * the base clears the view and leaves the room.
 */
package com.lanrerex.myshop.live;

import com.aliyun.roompaas.base.exposable.Callback;

/**
 * The anchor's live screen (opened through BaseRoomActivity.open for the anchor account): starts
 * the live in its room and stops it on leaving.
 */
public class BusinessActivity extends BaseRoomActivity {

    @Override
    protected void onEnterRoom() {
        liveService.startLive(new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                showStatus("直播：" + roomId);
            }

            @Override
            public void onError(String errorMsg) {
                showStatus(errorMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Requested even if startLive failed or never ran; the result is ignored.
        liveService.stopLive(new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
        // The base runs after the stop request, so leaving the room is requested second.
        super.onDestroy();
    }
}
