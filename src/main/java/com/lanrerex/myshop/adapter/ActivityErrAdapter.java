/*
 * Holds no data. The item count is fixed at 1, and the layout comes from the LayoutHelper handed
 * in, so the host decides how the row sits in the vlayout list. What a retry does depends entirely
 * on how the caller's Handler treats what 0.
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
 * The single row shown in place of the home page when a request fails. Its retry button sends
 * message 0 to the host's handler, which reloads the page.
 */
public class ActivityErrAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private LayoutHelper mHelper;
    private Handler handler;

    /**
     * The context is not kept; inflation uses the parent's context.
     */
    public ActivityErrAdapter(Context context, LayoutHelper helper, Handler handler) {
        this.mHelper = helper;
        this.handler = handler;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the row itself while the parent still supplies
        // its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_err, parent, false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder itemHolder = (RecyclerViewItemHolder) holder;
        itemHolder.err_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendEmptyMessage only queues the message, so the reload runs on the Handler's
                // thread after this click returns.
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        TextView err_retry;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            err_retry = itemView.findViewById(R.id.err_retry);
        }
    }
}
