/*
 * Loads the channel's header image from the bean's basics into a single row, using the
 * LayoutHelper the host supplies as its layout. Nothing in the row is tappable, and each bind
 * reads the bean again.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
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
import com.lanrerex.myshop.model.OneListInfoBean;

/**
 * Single-row header of a channel (休闲零食, 源头直供): the channel's header image.
 */
public class HomeFragmentXiuXianLingShiTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private OneListInfoBean.DataBean bean;

    public HomeFragmentXiuXianLingShiTopAdapter(Context mContext, LayoutHelper mHelper, OneListInfoBean.DataBean bean) {
        // A null context falls back to the application instance, so Glide always has a context to
        // load with.
        if (mContext == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = mContext;
        }
        this.mHelper = mHelper;
        this.bean = bean;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_xiuxianlingshi_top, parent, false);
        return new RecyclerViewItemHolder(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder recyclerViewHolder = (RecyclerViewItemHolder) holder;
        // The placeholder shows until the image has loaded.
        Glide.with(mContext).load(bean.getBasics().getHeader_img()).placeholder(R.drawable.default_image).into(recyclerViewHolder.bg);
    }

    @Override
    public int getItemCount() {
        // The header is always exactly one row, whatever the bean holds.
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView bg;

        /**
         * Finds the header image view once, when the row view is created.
         */
        public RecyclerViewItemHolder(View holder) {
            super(holder);
            bg = holder.findViewById(R.id.xiuxianlingshi_top_bg);
        }
    }
}
