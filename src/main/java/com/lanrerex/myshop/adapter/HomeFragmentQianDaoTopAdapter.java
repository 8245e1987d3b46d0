/*
 * A vlayout delegate with a single row holding the sign-in page's head, built from one
 * OneListInfoBean: header image, user info, sign-in streak and a row of entry buttons. It starts
 * nothing itself. Each button posts a fixed empty message code to the host's handler, and the host
 * acts on it, so handler must be non-null before any tap. The sign button posts only while is_sign
 * is not "1".
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.OneListInfoBean;

/**
 * Head of the sign-in page: header image, the user's face, name and gold beans, the sign-in
 * streak and button, and the page's entries. Taps go to QianDaoActivity's handler: 2 sign in,
 * 10 bean record, 11 bean lottery, 12 points exchange, 13 review center, 14 back to the home
 * page, 15 share the QR code.
 */
public class HomeFragmentQianDaoTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutHelper mHelper;
    /**
     * Receives the code of every tap and is shared by all SendListener instances.
     */
    private Handler handler;
    private OneListInfoBean.DataBean bean;

    public HomeFragmentQianDaoTopAdapter(Context context, LayoutHelper helper, Handler handler, OneListInfoBean.DataBean bean) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        this.mHelper = helper;
        this.handler = handler;
        this.bean = bean;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_qiandao_top, parent, false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder itemHolder = (RecyclerViewItemHolder) holder;
        // basics, userInfo and signInfo are all read on every bind and must not be null.
        Glide.with(mContext).load(bean.getBasics().getHeader_img()).placeholder(R.drawable.default_image).into(itemHolder.top_bg);
        Glide.with(mContext).load(bean.getUserInfo().getUser_face()).placeholder(R.drawable.default_image).into(itemHolder.user_face);
        itemHolder.nickname.setText(bean.getUserInfo().getNickname());
        // For example, a bean count of 30 shows "我的金豆：30", and days 5 below shows "已连续签到5天".
        itemHolder.bean_num.setText("我的金豆：" + bean.getUserInfo().getBean());
        itemHolder.days.setText("已连续签到" + bean.getSignInfo().getDays() + "天");
        // is_sign "1" means today's sign-in is done; the button then only shows that.
        if ("1".equals(bean.getSignInfo().getIs_sign())) {
            itemHolder.sign.setText("今日已签到");
            // Clearing the listener matters when the row is rebound after signing in. Without it,
            // the old listener would still post 2.
            itemHolder.sign.setOnClickListener(null);
        } else {
            itemHolder.sign.setText("签到");
            // New listeners are created on each bind, and each replaces the previous one on the
            // same view.
            itemHolder.sign.setOnClickListener(new SendListener(2));
        }
        itemHolder.jilu.setOnClickListener(new SendListener(10));
        itemHolder.choujiang.setOnClickListener(new SendListener(11));
        itemHolder.duihuan.setOnClickListener(new SendListener(12));
        itemHolder.pingjia.setOnClickListener(new SendListener(13));
        itemHolder.home.setOnClickListener(new SendListener(14));
        itemHolder.share.setOnClickListener(new SendListener(15));
    }

    @Override
    public int getItemCount() {
        // A single row, so the whole head scrolls as one block.
        return 1;
    }

    /**
     * Sends the handler the message what given.
     */
    private class SendListener implements View.OnClickListener {
        private int what;

        public SendListener(int what) {
            this.what = what;
        }

        @Override
        public void onClick(View v) {
            // An empty message carries only the code, so the host learns which button was pressed
            // but none of the bean's values.
            handler.sendEmptyMessage(what);
        }
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView top_bg, user_face;
        TextView nickname, bean_num, days, sign, jilu, choujiang, duihuan, pingjia, home, share;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            top_bg = itemView.findViewById(R.id.qiandao_top_bg);
            user_face = itemView.findViewById(R.id.qiandao_user_face);
            nickname = itemView.findViewById(R.id.qiandao_nickname);
            bean_num = itemView.findViewById(R.id.qiandao_bean);
            days = itemView.findViewById(R.id.qiandao_days);
            sign = itemView.findViewById(R.id.qiandao_sign);
            jilu = itemView.findViewById(R.id.qiandao_jilu);
            choujiang = itemView.findViewById(R.id.qiandao_choujiang);
            duihuan = itemView.findViewById(R.id.qiandao_duihuan);
            pingjia = itemView.findViewById(R.id.qiandao_pingjia);
            home = itemView.findViewById(R.id.qiandao_home);
            share = itemView.findViewById(R.id.qiandao_share);
        }
    }
}
