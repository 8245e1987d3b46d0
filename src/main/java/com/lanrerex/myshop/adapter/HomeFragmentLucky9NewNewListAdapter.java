/*
 * Binds a list of GoodsBean items into one VLayout section, where position 0 is a header item and
 * every later position is a plain goods row. getItemViewType marks position 0 as type 1,
 * onCreateViewHolder picks the layout from that value, and onBindViewHolder fills image, name,
 * prices and description from the shared datas list. The constructor keeps the caller's list
 * itself, so addData and setData change that same list in place and then redraw the whole section.
 * Tapping a row opens one of two detail activities with the item's id.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrerex.myshop.DetailsActivity;
import com.lanrerex.myshop.DetailsPinTuanActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.HomeBean;
import com.lanrerex.myshop.utils.MyUtil;

import java.util.List;

/***
 * 首页Lucky9分区商品列表Adapter
 *
 */
public class HomeFragmentLucky9NewNewListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    //VLayout布局辅助
    private LayoutHelper mHelper;
    private Context mContext; //上下文
    /**
     * Held by reference from the constructor, so changes made by addData and setData are visible
     * to the caller's list too; getItemCount reports 0 when it is null.
     */
    private List<HomeBean.DataBean.GoodsBean> datas; //商品列表
    private RequestOptions options;
    /**
     * Chooses which pair of header images position 0 shows: 1 selects one pair, any other value
     * the other.
     */
    private int type;

    //构造方法，完成相关初始化
    public HomeFragmentLucky9NewNewListAdapter(Context context, List<HomeBean.DataBean.GoodsBean> datas,
                                               LayoutHelper layouthelper, int type) {
        this.datas = datas;
        this.mHelper = layouthelper;
        if (context == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
        this.type = type;
        // Built once here and applied to every image load in onBindViewHolder, so the transform is
        // not rebuilt per item.
        options = new RequestOptions().
                transform(MyUtil.getTransFormFour(mContext));
    }

    //返回构造时传入的LayoutHelper
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    //第一项使用带标题的顶部布局，其余使用普通布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // viewType comes from getItemViewType, so only position 0 reaches the top layout; both
        // layouts go through the same holder class.
        if (viewType == 1) {
            holder = new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_home_lucky_9_item_top_new_new, parent, false));
        } else {
            holder = new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_home_lucky_9_item_new, parent, false));
        }

        return holder;
    }

    /**
     * Appends after the existing items and calls notifyDataSetChanged, so every visible row
     * rebinds, not only the new ones.
     */
    public void addData(List<HomeBean.DataBean.GoodsBean> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clearing and refilling keeps the same list object. If data is that same list object, clear
     * empties it first and the section ends up empty.
     */
    public void setData(List<HomeBean.DataBean.GoodsBean> data) {
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecyclerViewItemHolder itemHolder = (RecyclerViewItemHolder) holder;
        // The default_image placeholder shows while Glide loads, then the shared options transform
        // is applied.
        Glide.with(mContext).
                load(datas.get(position).getGoods_img()).
                    placeholder(R.drawable.default_image).
                apply(options).
                into(itemHolder.iv_recommend);
        itemHolder.tv_name.setText(datas.get(position).getGoods_name());
        itemHolder.tv_price.setText("¥" + datas.get(position).getReal_price());
        itemHolder.tv_desc.setText(datas.get(position).getGoods_desc());
        itemHolder.tv_price_old.setText("¥" + datas.get(position).getLine_price());
        itemHolder.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间划线
        itemHolder.tv_price_old.getPaint().setAntiAlias(true);// 开启抗锯齿

        // The listener reads the item at the position captured at this bind. An is_pt of 1 opens
        // DetailsPinTuanActivity and any other value opens DetailsActivity, both with the item id
        // under goods_id.
        itemHolder.lin_recommend.setOnClickListener(new View.OnClickListener() {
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
        // Position 0 only gets its header images: type 1 gives biaoti1 and text_icon2, any other
        // type gives biaoti2 and text_icon3, and its background stays as the top layout defines
        // it. Later rows take the end background when last and the middle one otherwise. With 4
        // items, position 0 is the header, 1 and 2 get middle and 3 gets end.
        if (position == 0) {
            if (type == 1) {
                itemHolder.img_top1.setImageResource(R.drawable.lucky9_new_new_biaoti1);
                itemHolder.img_top2.setImageResource(R.drawable.lucky9_new_new_text_icon2);
            } else {
                itemHolder.img_top1.setImageResource(R.drawable.lucky9_new_new_biaoti2);
                itemHolder.img_top2.setImageResource(R.drawable.lucky9_new_new_text_icon3);
            }


        } else {
            if (position == datas.size() - 1) {
                itemHolder.lin_recommend.setBackground(mContext.getResources().getDrawable(R.drawable.home_bg_corners_lucky9_item_end));
            } else {
                itemHolder.lin_recommend.setBackground(mContext.getResources().getDrawable(R.drawable.home_bg_corners_lucky9_item_middle));
            }
        }

    }

    //告诉列表中有多少个子项
    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    //第一项返回1，其余返回0
    @Override
    public int getItemViewType(int position) {

        // This value reaches onCreateViewHolder as viewType, which keeps the header layout to the
        // first row only.
        if (position == 0) {
            return 1;
        } else {
            return 0;
        }

    }


    /**
     * Both layouts are read through this holder, including the two header ImageViews that only
     * position 0 sets.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder  {
        ImageView   iv_recommend; // 商品图片

        ImageView img_top1;

        ImageView img_top2;

        TextView    tv_name; // 物品名称文字

        TextView    tv_price; // 物品价格文字

        TextView tv_desc;

        /**
         * The clickable row, which also takes the middle or end background.
         */
        LinearLayout lin_recommend;

        TextView    tv_price_old; // 物品原价文字

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            img_top1 = itemView.findViewById(R.id.lucky_item_top_img1);
            img_top2 = itemView.findViewById(R.id.lucky_item_top_img2);
            iv_recommend = itemView.findViewById(R.id.iv_recommend);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            lin_recommend = itemView.findViewById(R.id.lin_recommend);
            tv_price_old = itemView.findViewById(R.id.tv_price_old);
            tv_desc = itemView.findViewById(R.id.tv_desc);

        }


    }


}
