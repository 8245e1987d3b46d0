/*
 * Supplies a single header row to a vlayout page: one image that Glide loads from the URL given at
 * construction. Tapping the image sends empty message 1 to the Handler the host passed in, so the
 * host decides what the tap does. onCreateLayoutHelper returns the stored helper to place the row.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;

public class XianShiHuoDongMayDayTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private LayoutHelper mHelper;
    private Context mContext;
    private String img;
    private Handler handler;

    /**
     * A null context is replaced by the MyApplication instance for later Glide loads. The handler
     * must be non-null for a tap to be delivered.
     */
    public XianShiHuoDongMayDayTopAdapter(Context context, LayoutHelper helper,String img, Handler handler) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        this.mHelper = helper;
        this.img = img;
        this.handler = handler;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_xianshihuodong_may_day_top,parent,false);
        return new RecyclerViewItemHolder(view);
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView img_top;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            img_top = itemView.findViewById(R.id.xianshihuodong_woman_top_img);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final RecyclerViewItemHolder holder = (RecyclerViewItemHolder) viewHolder;
        // Unlike the DuanWu header, no size override is given, so Glide sizes the image to the
        // view.
        Glide.with(mContext).load(img).into(holder.img_top);
        holder.img_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the message code is sent, with no arguments, and the Handler's own
                // handleMessage reacts to it.
                handler.sendEmptyMessage(1);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is fixed at one, so the header occupies a row whatever img holds.
        return 1;
    }

}
