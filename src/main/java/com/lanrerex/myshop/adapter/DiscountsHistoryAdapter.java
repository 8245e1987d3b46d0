/*
 * RecyclerView adapter for a page of used or expired coupons. Each row shows price, threshold,
 * name and expiry from a DataBean, plus a status label chosen by the status the adapter was built
 * with rather than by the coupon itself. addData appends later pages into the caller's list and
 * redraws all rows. A null context falls back to the application instance.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.DiscountsHistoryBean;

import java.util.List;

/**
 * Used (status 1) or expired (status 2) coupons. Rows are not tappable; each shows the state of
 * the tab it was built for.
 */
public class DiscountsHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<DiscountsHistoryBean.DataBean> datas;
    /**
     * Set once in the constructor and applied to every row, so one adapter never mixes used and
     * expired labels.
     */
    private int status;

    public DiscountsHistoryAdapter(Context context, List<DiscountsHistoryBean.DataBean> list, int status) {
        datas = list;
        this.status = status;
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates through mContext, which may be the application instance, so the row gets that
        // context's theme rather than the parent's.
        return new RecyclerViewItemHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_discount_history_item, parent, false));
    }

    /**
     * Appends a later page to the caller's list, which must be mutable.
     */
    public void addData(List<DiscountsHistoryBean.DataBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        DiscountsHistoryBean.DataBean bean = datas.get(position);
        holder1.tv_price.setText("¥" + bean.getPrice());
        holder1.tv_min.setText("满" + bean.getMin_price() + "可用");
        holder1.tv_desc.setText(bean.getName());
        holder1.tv_time.setText("有效期至 " + bean.getTime2());
        // For example, status 1 gives "已使用", while status 2, or any value other than 1, gives
        // "已过期".
        if (status == 1) {
            holder1.tv_status.setText("已使用");
        } else {
            holder1.tv_status.setText("已过期");
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, but addData would still throw on it.
        if (datas == null) return 0;
        return datas.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        TextView tv_price;
        TextView tv_min;
        TextView tv_desc;
        TextView tv_time;
        TextView tv_status;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            tv_price = itemView.findViewById(R.id.coupon_item_price);
            tv_min = itemView.findViewById(R.id.coupon_item_min);
            tv_desc = itemView.findViewById(R.id.coupon_item_desc);
            tv_time = itemView.findViewById(R.id.coupon_item_time);
            tv_status = itemView.findViewById(R.id.coupon_item_status);
        }
    }
}
