/*
 * Shows a single header row with a background image and a countdown to an end moment fixed when
 * the adapter is created. Each bind reloads the image, restarts the countdown with the time left,
 * and registers a listener that sends message 1 to the given handler when the countdown ends.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;

public class MiddleFragmentTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private Handler handler;
    private String img;
    /**
     * End moment on the elapsedRealtime clock, in milliseconds; that clock keeps counting through
     * deep sleep and ignores changes to the wall clock.
     */
    private long time;

    public MiddleFragmentTopAdapter(Context context, LayoutHelper helper, Handler handler, String img, long mTills_end) {
        // A null context falls back to the application instance, so Glide always has a context to
        // load with.
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        mHelper = helper;
        this.handler = handler;
        this.img = img;
        // mTills_end is treated as seconds and turned into milliseconds for CountdownView, e.g.
        // 3600 becomes 3,600,000 ms, one hour. time is the moment the countdown ends.
        time = SystemClock.elapsedRealtime() + mTills_end * 1000;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_middle_top, parent, false);
        return new RecyclerViewItemHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        // SIZE_ORIGINAL makes Glide load the background at its source size rather than at the view
        // size.
        Glide.with(mContext).load(img).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(holder1.bg);
        // Each bind goes on with what is left until time, so a rebound row keeps counting down.
        holder1.countdownView.start(time - SystemClock.elapsedRealtime());// 开始运行
        // The end listener is set again on every bind, replacing the earlier one on this view.
        holder1.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The header is always a single row.
        return 1;
    }


    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView bg;
        CountdownView countdownView;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            bg = itemView.findViewById(R.id.middle_top_bg);
            countdownView = itemView.findViewById(R.id.middle_top_time);
        }
    }
}
