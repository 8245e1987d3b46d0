/*
 * Renders the steps of one parcel's tracking record as vlayout rows. Each bind fills a step's
 * description and time, and colours the row by whether it is the first one. The first entry of the
 * list is treated as the newest, so the list must arrive in that order; the adapter keeps it as
 * given.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.OrderDetailBean;

import java.util.List;

/**
 * Tracking timeline of one parcel, newest step first: a dot, the step's description and its
 * time. The newest step is drawn in red, the older ones in grey.
 */
public class WuLiuAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private List<OrderDetailBean.DataBean.ExpressInfoBean.ContextBean> datas;

    public WuLiuAdapter(Context context, LayoutHelper helper, List<OrderDetailBean.DataBean.ExpressInfoBean.ContextBean> list) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
        mHelper = helper;
        datas = list;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_wuliu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        // Description and time are shown exactly as returned, with no formatting.
        holder1.tv_desc.setText(datas.get(position).getDesc());
        holder1.tv_time.setText(datas.get(position).getTime());
        // Both branches set the colours because rows are recycled.
        if (position == 0) {
            holder1.dot.setBackgroundColor(Color.parseColor("#E4393C"));
            holder1.tv_desc.setTextColor(Color.parseColor("#E4393C"));
        } else {
            holder1.dot.setBackgroundColor(Color.parseColor("#CCCCCC"));
            holder1.tv_desc.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows, so the section simply stays empty.
        if (datas == null) return 0;
        return datas.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        View dot;
        TextView tv_desc;
        TextView tv_time;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.wuliu_item_dot);
            tv_desc = itemView.findViewById(R.id.wuliu_item_desc);
            tv_time = itemView.findViewById(R.id.wuliu_item_time);
        }
    }
}
