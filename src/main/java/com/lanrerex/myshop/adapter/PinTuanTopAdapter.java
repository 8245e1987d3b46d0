/*
 * Shows the single head row above the group-buy list and turns a tap on its rules link into a
 * Handler message for the host. The adapter holds no data, only the layout helper and that
 * handler.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.lanrerex.myshop.R;

/**
 * Single-row head of the group-buy list. Tapping the rules link sends the handler message 666,
 * on which the host shows the rules sheet.
 */
public class PinTuanTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private LayoutHelper mHelper;
    private Handler handler;

    public PinTuanTopAdapter(Context mContext, LayoutHelper mHelper, Handler handler) {
        // The head holds no images, so the context is not kept.
        this.mHelper = mHelper;
        this.handler = handler;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_pintuan_top, parent, false);
        return new RecyclerViewItemHolder(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder recyclerViewHolder = (RecyclerViewItemHolder) holder;
        // The listener is set again on every bind because the one row can be rebound. The handler
        // passed in must be non-null, or the tap throws.
        recyclerViewHolder.guize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(666);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever the list below it holds.
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        TextView guize;

        public RecyclerViewItemHolder(View holder) {
            super(holder);
            guize = holder.findViewById(R.id.pintuan_top_guize);
        }
    }
}
