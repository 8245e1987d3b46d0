/*
 * Shows a single VLayout card with a header image and three coupon slots built from a
 * PartitionInfoBean.DataBean. The slots do no work themselves: a tap only posts a numbered message
 * to the Handler passed in, and that Handler's owner does the rest. During binding, each slot
 * whose matching couponInfo entry has status 1 switches to the claimed label in grey_888.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.PartitionInfoBean;

/***
 * 首页Lucky9分区顶部Adapter，显示头图和三张优惠券
 *
 */
public class HomeFragmentLucky9NewNewTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    //VLayout布局辅助
    private LayoutHelper mHelper;
    private Context mContext; //上下文

    /**
     * Receives messages with what set to 1, 2 or 3 from the coupon taps, so it must be non-null by
     * the first tap.
     */
    private Handler handler;

    /**
     * Must have basics and at least three couponInfo entries, because onBindViewHolder reads
     * indices 0, 1 and 2 directly and get throws IndexOutOfBoundsException on a shorter list.
     */
    private PartitionInfoBean.DataBean bean;

    //构造方法，完成相关初始化
    public HomeFragmentLucky9NewNewTopAdapter(Context context, LayoutHelper layouthelper, PartitionInfoBean.DataBean bean,
                                              Handler handler) {

        if (context == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
        this.mHelper = layouthelper;
        this.handler = handler;
        this.bean = bean;
    }

    //返回构造时传入的LayoutHelper
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_home_lucky_9_new_new_top, parent, false);
        return new RecyclerViewItemHolder(view);
    }


    //点击优惠券时通过handler发送对应序号1~3
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder itemHolder = (RecyclerViewItemHolder) holder;
        // Shows default_image while loading and applies no transform.
        Glide.with(mContext).
                load(bean.getBasics().getHeader_img()).
                    placeholder(R.drawable.default_image).
                into(itemHolder.top_img);

        // sendEmptyMessage only queues the message, so the Handler does its work later on its own
        // thread, after onClick returns.
        itemHolder.lin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
            }
        });

        itemHolder.lin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2);
            }
        });

        itemHolder.lin3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(3);
            }
        });

        // Only status 1 changes a slot; any other status leaves whatever text and colour the slot
        // already shows. For statuses 1, 0, 1, slots one and three turn grey and slot two keeps
        // its layout text.
        if (bean.getCouponInfo().get(0).getStatus() == 1){

            //已领取
            itemHolder.textView1.setText("已领取");

            itemHolder.textView1.setTextColor(mContext.getResources().getColor(R.color.grey_888));
        }

        if (bean.getCouponInfo().get(1).getStatus() == 1){

            //已领取
            itemHolder.textView2.setText("已领取");

            itemHolder.textView2.setTextColor(mContext.getResources().getColor(R.color.grey_888));
        }

        if (bean.getCouponInfo().get(2).getStatus() == 1){

            //已领取
            itemHolder.textView3.setText("已领取");

            itemHolder.textView3.setTextColor(mContext.getResources().getColor(R.color.grey_888));
        }
    }

    //告诉列表中有多少个子项
    @Override
    public int getItemCount() {
        // The section is always this one card.
        return 1;
    }


    /**
     * The three FrameLayouts are the tap targets, and textView1 to textView3 are their labels in
     * the same order.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder  {

        ImageView   top_img;
        TextView textView1;
        TextView textView2;
        TextView textView3;


        FrameLayout lin1;
        FrameLayout lin2;
        FrameLayout lin3;


        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            top_img = itemView.findViewById(R.id.xianshihuodong_top_img);
            textView1 = itemView.findViewById(R.id.xianshihuodong_top_tv1);
            textView2 = itemView.findViewById(R.id.xianshihuodong_top_tv2);
            textView3 = itemView.findViewById(R.id.xianshihuodong_top_tv3);
            lin1 = itemView.findViewById(R.id.xianshihuodong_top_lin1);
            lin2 = itemView.findViewById(R.id.xianshihuodong_top_lin2);
            lin3 = itemView.findViewById(R.id.xianshihuodong_top_lin3);
        }


    }

}
