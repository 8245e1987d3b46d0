/*
 * Shows a single search header row with a text input, a search button and a month selector, and
 * reports user actions to the given handler as messages. The search button sends what 2 with the
 * trimmed input text as obj, and tapping the month text sends what 1. The month shown comes from
 * setMonth, which stores it and redraws the row.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;

public class MiddleYongJinTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutHelper mHelper;
    private Handler handler;
    /**
     * Text for the month selector; it stays empty until setMonth is called.
     */
    private String month = "";

    public MiddleYongJinTopAdapter(Context context, LayoutHelper helper, Handler handler) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        mHelper = helper;
        this.handler = handler;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_middle_yongjin_top, parent, false);
        return new RecyclerViewItemHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final RecyclerViewItemHolder recyclerViewHolder = (RecyclerViewItemHolder) holder;

        recyclerViewHolder.sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 2;
                // The text is trimmed, so an input of " A12 " arrives as "A12", and input made
                // only of spaces arrives as an empty string.
                message.obj = recyclerViewHolder.bianhao.getText().toString().trim();
                handler.sendMessage(message);
            }
        });
        // The month text is applied again from the field on every bind, which is how setMonth
        // reaches the view.
        recyclerViewHolder.yuefen.setText(month);
        recyclerViewHolder.yuefen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * notifyDataSetChanged triggers a rebind of the single row, so the new month appears in the
     * selector.
     */
    public void setMonth(String month) {
        this.month = month;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 1;
    }


    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        TextView sousuo;
        EditText bianhao;
        TextView yuefen;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            sousuo = itemView.findViewById(R.id.down_sousuo);
            bianhao = itemView.findViewById(R.id.search_input);
            yuefen = itemView.findViewById(R.id.down_time_select);
        }
    }
}
