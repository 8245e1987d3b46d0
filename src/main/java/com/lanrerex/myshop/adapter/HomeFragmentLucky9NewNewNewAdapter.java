/*
 * Shows one VLayout section made of a single card: a header image, a countdown and an inner
 * vertical RecyclerView of goods from a PartitionInfoBean.DataBean. The type value picks the goods
 * list that feeds the inner list: 1 takes ms_goods, 2 takes bk_goods and any other value takes
 * pp_goods. It also decides which header image is drawn and whether the countdown and each good's
 * remaining-count text are visible. The countdown's end moment is fixed once in the constructor,
 * so each bind shows only what is left of it. The inner MyAdapter is a non-static inner class and
 * reads type, options and mContext from this outer adapter.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrerex.myshop.DetailsActivity;
import com.lanrerex.myshop.DetailsPinTuanActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.HomeBean;
import com.lanrerex.myshop.model.PartitionInfoBean;
import com.lanrerex.myshop.utils.MyUtil;

import java.util.List;

/***
 * 首页Lucky9分区商品分组Adapter，内部用列表展示该组商品
 *
 */
public class HomeFragmentLucky9NewNewNewAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    //VLayout布局辅助
    private LayoutHelper mHelper;
    private Context mContext; //上下文
    private PartitionInfoBean.DataBean bean;
    private RequestOptions options;
    /**
     * Decides the goods list, header image and countdown visibility here, and the remaining-count
     * visibility in MyAdapter.
     */
    private int type;
    /** The moment (elapsedRealtime) the countdown ends. */
    private long end;

    //构造方法，完成相关初始化
    public HomeFragmentLucky9NewNewNewAdapter(Context context, LayoutHelper layouthelper, PartitionInfoBean.DataBean bean,int type) {

        if (context == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
        this.mHelper = layouthelper;
        this.bean = bean;
        this.type = type;
        // Fixed once on the elapsedRealtime clock, which changes to the wall clock do not shift.
        // For example, intime 90 read at elapsedRealtime 10,000 gives end 100,000. bean must be
        // non-null here because getIntime is called on it.
        end = SystemClock.elapsedRealtime() + bean.getIntime() * 1000L;
        // Shared by every image load in MyAdapter.
        options = new RequestOptions().
                transform(MyUtil.getTransFormFour(mContext));

    }

    //返回构造时传入的LayoutHelper
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every bind uses this one layout, since getItemCount returns 1 and no other view type is
        // defined.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_home_lucky_9_item_top_new_new_new, parent, false);
        return new RecyclerViewItemHolder(view);
    }




    //按type选择头图、倒计时显示和商品数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RecyclerViewItemHolder itemHolder = (RecyclerViewItemHolder) holder;
        // Each bind creates a new LinearLayoutManager and a new MyAdapter, so a rebind replaces
        // both on the inner list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        itemHolder.recyclerView.setLayoutManager(linearLayoutManager);
        // The value is in seconds and the countdown takes milliseconds. For example, 3600 gives
        // 3,600,000 ms, which is one hour. The long literal keeps the product from overflowing
        // int. The countdown starts for every type, even when it is hidden, and a rebind goes on
        // with what is left until end.
        itemHolder.countdownView.start(end - SystemClock.elapsedRealtime());
        // Only type 1 loads its header from bean.getBasics() through Glide, with no placeholder or
        // transform; the other types use fixed drawables.
        if (type == 1){
            Glide.with(mContext).
                    load(bean.getBasics().getHeader_img()).
                    into(itemHolder.lucky_item_top_img);
            itemHolder.countdownView.setVisibility(View.VISIBLE);
            itemHolder.recyclerView.setAdapter(new MyAdapter(mContext, bean.getMs_goods()));
        }else if (type == 2){
            itemHolder.lucky_item_top_img.setImageResource(R.drawable.lucky9_title_icon2);
            itemHolder.countdownView.setVisibility(View.GONE);
            itemHolder.recyclerView.setAdapter(new MyAdapter(mContext, bean.getBk_goods()));
        }else {
            itemHolder.lucky_item_top_img.setImageResource(R.drawable.lucky9_title_icon3);
            itemHolder.countdownView.setVisibility(View.GONE);
            itemHolder.recyclerView.setAdapter(new MyAdapter(mContext, bean.getPp_goods()));
        }

    }

    //告诉列表中有多少个子项
    @Override
    public int getItemCount() {
        // The section is always a single card; the goods count belongs to the inner MyAdapter.
        return 1;
    }


    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder  {

        RecyclerView recyclerView;

        ImageView lucky_item_top_img;

        CountdownView countdownView;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            lucky_item_top_img = itemView.findViewById(R.id.lucky_item_top_img);
            recyclerView = itemView.findViewById(R.id.lucky_9_new_new_new_list);
            countdownView = itemView.findViewById(R.id.tttm_time);


        }


    }

    //内部列表的Adapter
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The goods list chosen by type, kept by reference; getItemCount calls size on it, so it
         * must be non-null.
         */
        private List<HomeBean.DataBean.GoodsBean> datas;
        private Context context;

        public MyAdapter(Context context, List<HomeBean.DataBean.GoodsBean> datas) {

            this.datas = datas;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the stored context rather than the parent's.
            return new MyHolder(LayoutInflater.from(context).inflate(R.layout.fragment_home_lucky_9_item_new_new_new, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyHolder myHolder = (MyHolder) holder;
            // Loads through the outer adapter's mContext and shared options rather than this
            // adapter's own context field.
            Glide.with(mContext).
                    load(datas.get(position).getGoods_img()).
                    placeholder(R.drawable.default_image).
                    apply(options).
                    into(myHolder.iv_recommend);
            myHolder.tv_price.setText("¥" + datas.get(position).getReal_price());
            myHolder.tv_name.setText(datas.get(position).getGoods_name());
            myHolder.tv_price_old.setText("¥" + datas.get(position).getLine_price());
            myHolder.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间划线
            myHolder.tv_price_old.getPaint().setAntiAlias(true);// 开启抗锯齿
            // Visibility follows the outer type, yet the text is set for every type. For example,
            // goods_num 5 gives 剩余5件.
            if (type == 1){
                myHolder.tv_shengyu.setVisibility(View.VISIBLE);
            }else {
                myHolder.tv_shengyu.setVisibility(View.GONE);
            }
            myHolder.tv_shengyu.setText("剩余"+datas.get(position).getGoods_num()+ "件");

            // Only the image takes clicks here. An is_pt of 1 opens DetailsPinTuanActivity and any
            // other value opens DetailsActivity, passing the id as goods_id.
            myHolder.iv_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (datas.get(position).getIs_pt() == 1) {
                        Intent intent = new Intent(mContext, DetailsPinTuanActivity.class);
                        intent.putExtra("goods_id", datas.get(position).getId());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, DetailsActivity.class);
                        intent.putExtra("goods_id", datas.get(position).getId());
                        mContext.startActivity(intent);

                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // The size of whichever goods list onBindViewHolder chose by type.
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {

            ImageView iv_recommend; // 商品图片
            TextView tv_name; // 物品名称文字

            TextView tv_price; // 物品价格文字

            LinearLayout lin_recommend;

            TextView tv_price_old; // 物品原价文字

            TextView  tv_shengyu; //剩余件数文字

            public MyHolder(View itemView) {
                super(itemView);

                iv_recommend = itemView.findViewById(R.id.iv_recommend);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_price = itemView.findViewById(R.id.tv_price);
                lin_recommend = itemView.findViewById(R.id.lin_recommend);
                tv_price_old = itemView.findViewById(R.id.tv_price_old);
                // tv_shengyu is the view with id tv_yushou_time in the item layout.
                tv_shengyu = itemView.findViewById(R.id.tv_yushou_time);

            }

        }
    }


}
