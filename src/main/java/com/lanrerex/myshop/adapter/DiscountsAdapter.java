/*
 * RecyclerView adapter for the coupons of one type. onBindViewHolder fills price, threshold, name
 * and expiry from each CouponBean, and a tap on the coupon block starts DiscountsUseActivity with
 * those values as extras. addData appends later pages to the same list the caller passed in and
 * redraws every row. A null context falls back to the application instance, which is then the
 * context used to start the activity.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrerex.myshop.DiscountsUseActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.DiscountsBean;

import java.util.List;

/**
 * Coupon rows of one coupon type. A tap opens DiscountsUseActivity with the coupon's name,
 * price, min_price, time2 and the type, which that screen shows and sends to the server.
 */
public class DiscountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<DiscountsBean.DataBean.CouponBean> datas;
    /**
     * The tab's coupon type ("id" argument of DiscountsSimpleFragment); every coupon listed has it.
     */
    private int type;

    public DiscountsAdapter(Context context, List<DiscountsBean.DataBean.CouponBean> list, int type) {
        datas = list;
        this.type = type;
        // The fallback keeps mContext non-null for the click listener and startActivity.
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context rather than mContext, so the row takes the hosting
        // screen's theme.
        return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_discounts_simple_item, parent, false));
    }

    /**
     * Appends a later page to the caller's list, which must be mutable.
     */
    public void addData(List<DiscountsBean.DataBean.CouponBean> list) {
        // Appending in place keeps the positions already bound valid. notifyDataSetChanged then
        // rebinds every row, not only the new ones.
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        // bean is final so the click listener below captures the coupon bound here rather than
        // looking it up again later.
        final DiscountsBean.DataBean.CouponBean bean = datas.get(position);
        // For example, price 10 and min_price 100 show "¥10" and "满100可用".
        holder1.tv_price.setText("¥" + bean.getPrice());
        holder1.tv_min.setText("满" + bean.getMin_price() + "可用");
        holder1.tv_desc.setText(bean.getName());
        holder1.tv_time.setText("有效期至 " + bean.getTime2());
        holder1.lin_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DiscountsUseActivity.class);
                intent.putExtra("name", bean.getName());
                intent.putExtra("price", bean.getPrice());
                intent.putExtra("min_price", bean.getMin_price());
                intent.putExtra("time2", bean.getTime2());
                // type is sent as a String extra, not an int, so the receiving screen must read it
                // as a String.
                intent.putExtra("type", String.valueOf(type));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing, but addData still needs a non-null list.
        if (datas == null) return 0;
        return datas.size();
    }

    /**
     * Looks up the five views by id once per inflated row, so later binds only set text and
     * listeners.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_coupon;
        TextView tv_price;
        TextView tv_min;
        TextView tv_desc;
        TextView tv_time;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            lin_coupon = itemView.findViewById(R.id.coupon_item_lin);
            tv_price = itemView.findViewById(R.id.coupon_item_price);
            tv_min = itemView.findViewById(R.id.coupon_item_min);
            tv_desc = itemView.findViewById(R.id.coupon_item_desc);
            tv_time = itemView.findViewById(R.id.coupon_item_time);
        }
    }
}
