/*
 * Shows the payment result at the top of the page and turns its three buttons into handler
 * messages for the host. Both amounts are kept as strings and shown as passed. The coupon text
 * appears only when rand_coupon_price has text. The host decides what each message does; the
 * adapter only sends the numbers.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;

/**
 * Header of the payment-success page (getItemCount 1): the amount paid, the coupon won with the
 * order, and three buttons that send the host's handler 1 (continue shopping), 2 (view the
 * order) and 3 (close).
 */
public class PaySuccessTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private Handler handler;
    /**
     * The coupon amount for the order; null or empty means no coupon was won.
     */
    private String rand_coupon_price;
    /**
     * The amount paid, shown as given after the 实付款 label, with no formatting.
     */
    private String money_paid;

    public PaySuccessTopAdapter(Context context, LayoutHelper helper, Handler handler, String rand_coupon_price, String money_paid) {
        // A null context falls back to the application instance.
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
        mHelper = helper;
        this.handler = handler;
        this.rand_coupon_price = rand_coupon_price;
        this.money_paid = money_paid;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_pay_success_top, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        holder1.tv_money.setText("实付款：¥" + money_paid);
        // The coupon line shows only when the order won a coupon.
        if (TextUtils.isEmpty(rand_coupon_price)) {
            // TextUtils.isEmpty is true for null and for a string with no characters, so either
            // hides the line, and GONE rather than INVISIBLE also frees its space. For example,
            // "5" takes the else branch and shows 5 in the coupon text.
            holder1.tv_coupon.setVisibility(View.GONE);
        } else {
            holder1.tv_coupon.setVisibility(View.VISIBLE);
            holder1.tv_coupon.setText("恭喜获得" + rand_coupon_price + "元优惠券，已放入您的账户");
        }
        // Listeners are set on every bind, and each replaces the one before, so one tap sends one
        // message.
        holder1.tv_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
            }
        });
        holder1.tv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2);
            }
        });
        holder1.tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The header is one row whatever the amounts are.
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        TextView tv_money;
        TextView tv_coupon;
        TextView tv_shopping;
        TextView tv_order;
        TextView tv_close;

        /**
         * Finds the amount, coupon and three button views once per created row.
         */
        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            tv_money = itemView.findViewById(R.id.pay_success_money);
            tv_coupon = itemView.findViewById(R.id.pay_success_coupon);
            tv_shopping = itemView.findViewById(R.id.pay_success_shopping);
            tv_order = itemView.findViewById(R.id.pay_success_order);
            tv_close = itemView.findViewById(R.id.pay_success_close);
        }
    }
}
