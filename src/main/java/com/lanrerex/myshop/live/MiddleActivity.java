/*
 * Adds the viewer's part: after entry it asks LivePlayerService to play, puts the returned view
 * full-size into renderContainer and shows the room as live. On failure it shows the error text
 * instead. Leaving the room and emptying the container happen in the base class.
 */
package com.lanrerex.myshop.live;

import android.view.View;
import android.view.ViewGroup;

import com.aliyun.roompaas.base.exposable.Callback;

/**
 * The viewers' live screen (MainActivity, TabsFragment): plays the room's live, or shows why it
 * cannot.
 */
public class MiddleActivity extends BaseRoomActivity {

    @Override
    protected void onEnterRoom() {
        livePlayerService.tryPlay(new Callback<View>() {
            @Override
            public void onSuccess(View data) {
                // The room has one player view; it may still be shown elsewhere.
                if (data.getParent() != null) {
                    ((ViewGroup) data.getParent()).removeView(data);
                }
                // Full width and height so the player fills the container; addView would throw if
                // the view still had a parent, which the check above prevents.
                renderContainer.addView(data, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                showStatus("直播：" + roomId);
            }

            @Override
            public void onError(String errorMsg) {
                showStatus(errorMsg);
            }
        });
    }
}
