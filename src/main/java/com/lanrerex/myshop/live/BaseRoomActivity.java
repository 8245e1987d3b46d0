/*
 * In onCreate it fills in missing ids, looks up the room's channel and its live and player
 * services through RoomEngine, publishes them in MyApplication's static fields, and then enters
 * the room under the saved nickname. Entry is asynchronous. Subclasses act in onEnterRoom, which
 * runs only after a successful entry, while an error only shows in the info text. onDestroy
 * empties the render container and asks to leave the room, ignoring the answer.
 */
package com.lanrerex.myshop.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.biz.RoomEngine;
import com.aliyun.roompaas.biz.exposable.RoomChannel;
import com.aliyun.roompaas.live.exposable.LivePlayerService;
import com.aliyun.roompaas.live.exposable.LiveService;
import com.lanrerex.myshop.BaseActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;

/**
 * Base of the live screens (BusinessActivity for the anchor, MiddleActivity for viewers): enters
 * the room it was opened for, hands the room and its services to MyApplication (LiveFolatAdapter
 * reads them there) and leaves the room when closed, giving back the player view it shows.
 */
public abstract class BaseRoomActivity extends BaseActivity {

    /**
     * Extra keys that open writes and onCreate reads back.
     */
    public static final String PARAM_ROOM_ID = "room_id";
    public static final String PARAM_USER_ID = "user_id";
    /**
     * The shop's live room, the one its callers open; MiddleActivity is started without a room.
     */
    private static final String ROOM_ID = "666666";

    /**
     * After onCreate, roomId is never empty because it falls back to ROOM_ID. userId falls back to
     * the saved "user_id", which may itself be "".
     */
    protected String roomId, userId;
    protected RoomChannel roomChannel;
    protected LiveService liveService;
    protected LivePlayerService livePlayerService;
    /**
     * Subclasses put the player view here; onDestroy empties it.
     */
    protected FrameLayout renderContainer;
    private TextView room_info;

    /**
     * Starts intent (a live screen) for the room and user given.
     */
    public static void open(Context context, Intent intent, String roomId, String userId) {
        intent.putExtra(PARAM_ROOM_ID, roomId);
        intent.putExtra(PARAM_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setViewForStatusBar(R.layout.activity_live_room);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(getTitle());
        room_info = findViewById(R.id.room_info);
        renderContainer = findViewById(R.id.room_render_container);

        roomId = getIntent().getStringExtra(PARAM_ROOM_ID);
        if (TextUtils.isEmpty(roomId)) {
            roomId = ROOM_ID;
        }
        userId = getIntent().getStringExtra(PARAM_USER_ID);
        // A null or empty extra both count as missing.
        if (TextUtils.isEmpty(userId)) {
            userId = shared.getString("user_id", "");
        }
        // Shows the room and user right away, before entry completes, with an empty status line.
        showStatus("");

        // The services are fetched before entering, so they are ready when onEnterRoom runs.
        roomChannel = RoomEngine.getInstance().getRoomChannel(roomId);
        liveService = roomChannel.getPluginService(LiveService.class);
        livePlayerService = roomChannel.getPluginService(LivePlayerService.class);
        // These static fields always hold the last room opened; a later live screen overwrites
        // them, and onDestroy does not clear them.
        MyApplication.roomChannel = roomChannel;
        MyApplication.liveService = liveService;
        MyApplication.livePlayerService = livePlayerService;

        String nick = shared.getString("nickname", "");
        if (TextUtils.isEmpty(nick)) {
            nick = "示例用户";
        }
        // On error the subclass hook never runs; only the message is shown.
        roomChannel.enterRoom(nick, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                onEnterRoom();
            }

            @Override
            public void onError(String errorMsg) {
                showStatus(errorMsg);
            }
        });
    }

    /**
     * Called once the room is entered.
     */
    protected abstract void onEnterRoom();

    /**
     * Shows the room, the user and status below them.
     */
    protected void showStatus(String status) {
        // Example: roomId "666666", userId "" and status "" give three lines: the room, an empty
        // user value and an empty status.
        room_info.setText("房间：" + roomId + "\n用户：" + userId + "\n" + status);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the room's one player view for the next screen that shows it.
        renderContainer.removeAllViews();
        // The leave result is discarded, so the activity is destroyed whether or not leaving
        // succeeds.
        roomChannel.leaveRoom(new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
        // Only the leave request comes before this; the leave itself completes asynchronously.
        super.onDestroy();
    }
}
