/*
 * Shows one row that can carry a live video player inside a detail list. On each bind it checks
 * for a live stream, enters the room under the user's nickname, asks the player for its view and
 * puts that view into the row's container. A failure at either step, or the absence of a live
 * stream, hides the frame. The room, live and player services are read from the application once,
 * in the constructor. Tapping the frame clears the player view and sends message 123 to the given
 * handler, while the close button clears it and hides the frame.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.biz.exposable.RoomChannel;
import com.aliyun.roompaas.live.exposable.LivePlayerService;
import com.aliyun.roompaas.live.exposable.LiveService;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;

public class LiveFolatAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private SharedPreferences shared;

    protected RoomChannel roomChannel;
    protected LiveService liveService;
    protected LivePlayerService livePlayerService;
    private Handler handler;
    private String nick;

    public LiveFolatAdapter(Context context, LayoutHelper helper, Handler handler) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        // The nickname is read only here, when the adapter is created, from the userInfo
        // preferences.
        shared = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        mHelper = helper;
        this.handler = handler;
        // The service references are taken from the application at construction, so later binds
        // use the instances that existed then.
        roomChannel = MyApplication.getRoomChannel();
        liveService = MyApplication.liveService;
        livePlayerService = MyApplication.livePlayerService;
        // A missing or empty nickname is replaced by a fixed placeholder name, so enterRoom always
        // receives non-empty text.
        if (TextUtils.isEmpty(shared.getString("nickname", ""))) {
            nick = "示例用户";
        } else {
            nick = shared.getString("nickname", "");
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_details_live, parent, false);
        return new RecyclerViewItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder recyclerViewHolder = (RecyclerViewItemHolder) holder;
        if (liveService.hasLive()) {//首先判断有无视频
            //有视频则接入观察视频
            roomChannel.enterRoom(nick, new Callback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    livePlayerService.tryPlay(new Callback<View>() {
                        @Override
                        public void onSuccess(View data) {
                            // addView is skipped when the player view already sits in this
                            // container, because a rebind would otherwise add the same view again,
                            // and Android rejects adding a child that already has a parent.
                            if (data.getParent() != recyclerViewHolder.renderContainer) {
                                recyclerViewHolder.renderContainer.addView(data);//显示视频(加入到详情页面)
                                recyclerViewHolder.live_frame.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            recyclerViewHolder.live_frame.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onError(String errorMsg) {
                    recyclerViewHolder.live_frame.setVisibility(View.GONE);
                }
            });
        } else {//无直播
            recyclerViewHolder.live_frame.setVisibility(View.GONE);
        }
        // Both listeners are set again on every bind, replacing any left from an earlier bind of
        // this holder.
        recyclerViewHolder.live_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the player view detaches it, so a later bind can add it to the
                // container again.
                if (recyclerViewHolder.renderContainer != null) {
                    recyclerViewHolder.renderContainer.removeAllViews();
                }
                handler.sendEmptyMessage(123);
            }
        });
        recyclerViewHolder.live_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewHolder.renderContainer != null) {
                    recyclerViewHolder.renderContainer.removeAllViews();
                }
                recyclerViewHolder.live_frame.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The section always has exactly one row.
        return 1;
    }


    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        private FrameLayout renderContainer;
        private ImageView live_close;
        private CardView live_frame;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            renderContainer = itemView.findViewById(R.id.room_render_container);
            live_close = itemView.findViewById(R.id.room_stop_live);
            live_frame = itemView.findViewById(R.id.details_live_frame);
        }
    }
}
