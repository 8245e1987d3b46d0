/*
 * A vlayout delegate with a single row. Binding loads the channel header image and fills a nested
 * four-column RecyclerView with one cell per topInfo entry. Each cell's tap calls open, which
 * subclasses may override. By default open packs the entry into a Bundle and posts message 2 to
 * the host's handler, leaving the host to decide what to show. The LayoutHelper comes from the
 * host and is returned unchanged.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.OneListInfoBean;

import java.util.List;

/**
 * Single-row header of the JJBD channel: the header image above a grid of the channel's lists
 * (topInfo). A tap sends the handler message 2 with img_name, head_img and top_id; the host opens
 * the second-level list.
 */
public class HomeFragmentJJBDTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * Protected so subclasses can start activities from open. It is never null, because a null
     * argument falls back to the application instance.
     */
    protected Context mContext;
    private LayoutHelper mHelper;
    /**
     * Read only by the default open, so it may be null when a subclass overrides open.
     */
    private Handler handler;
    private OneListInfoBean.DataBean bean;

    public HomeFragmentJJBDTopAdapter(Context mContext, LayoutHelper mHelper, Handler handler, OneListInfoBean.DataBean bean) {
        if (mContext == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = mContext;
        }
        this.mHelper = mHelper;
        this.handler = handler;
        this.bean = bean;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the host's helper rather than building one, so the host decides how this row is
        // laid out.
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_jjbd_top, parent, false);
        return new RecyclerViewItemHolder(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder recyclerViewHolder = (RecyclerViewItemHolder) holder;
        Glide.with(mContext).load(bean.getBasics().getHeader_img()).placeholder(R.drawable.default_image).into(recyclerViewHolder.bg);
        // A new layout manager and inner adapter are set on every bind, so a rebind always
        // reflects the bean's current topInfo. With four columns, eight entries fill two grid
        // rows.
        recyclerViewHolder.recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerViewHolder.recyclerView.setAdapter(new MyAdapter(bean.getTopInfo()));
    }

    @Override
    public int getItemCount() {
        // One row, so the host's scrollToPosition(1) lands on the sticky bar below it.
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView bg;
        RecyclerView recyclerView;

        public RecyclerViewItemHolder(View holder) {
            super(holder);
            bg = holder.findViewById(R.id.jjbd_top_bg);
            recyclerView = holder.findViewById(R.id.jjbd_top_recycleView);
        }
    }

    /** What a tap on one of the channel's lists does. */
    protected void open(OneListInfoBean.DataBean.TopInfoBean top) {
        Bundle bundle = new Bundle();
        bundle.putString("img_name", top.getImg_name());
        bundle.putString("head_img", top.getHead_img());
        // top_id is stored as an int, so the host must read it with getInt.
        bundle.putInt("top_id", top.getId());
        // obtainMessage returns a pooled Message already targeted at this handler. The Bundle
        // carries the entry, since what only identifies the action.
        Message msg = handler.obtainMessage(2);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Inner (non-static) class because it reads the outer mContext and calls the outer open, which
     * may be a subclass override.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<OneListInfoBean.DataBean.TopInfoBean> datas;

        public MyAdapter(List<OneListInfoBean.DataBean.TopInfoBean> datas) {
            this.datas = datas;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_home_jjbd_top_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyHolder myHolder = (MyHolder) holder;
            Glide.with(mContext).load(datas.get(position).getInfo_img()).placeholder(R.drawable.default_image).into(myHolder.iv_recommend);
            myHolder.tv_name.setText(datas.get(position).getImg_name());
            myHolder.lin_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time. This adapter never changes datas
                    // after construction, so the index keeps pointing at the same entry.
                    open(datas.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null topInfo gives an empty grid instead of a crash.
            return datas == null ? 0 : datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_recommend;
            ImageView iv_recommend;
            TextView tv_name;

            public MyHolder(View itemView) {
                super(itemView);
                lin_recommend = itemView.findViewById(R.id.lin_recommend);
                iv_recommend = itemView.findViewById(R.id.iv_recommend);
                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
