/*
 * Lists the goods of a VIP partition inside a vlayout page. The first row uses a taller layout
 * that also shows the partition's inside image above the first product. Goods come from the bean
 * at construction, and addData and setData can later append to or replace them, each triggering a
 * full refresh. getItemViewType and onCreateViewHolder agree on view type 1 for position 0 only. A
 * tap on any product opens the group-buy or plain detail screen, chosen by its is_pt flag.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.bumptech.glide.request.target.Target;
import com.lanrerex.myshop.DetailsActivity;
import com.lanrerex.myshop.DetailsPinTuanActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.HomeBean;
import com.lanrerex.myshop.model.PartitionInfoBean;
import com.lanrerex.myshop.utils.MyUtil;

import java.util.List;

public class HomeFragmentVipZhuanShuAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private String inside_img;
    /**
     * The list object returned by bean.getGoods() at construction; addData and setData change it
     * in place.
     */
    private List<HomeBean.DataBean.GoodsBean> datas;
    private RequestOptions options;

    /**
     * The bean is read before the context check, so bean and its basics must be non-null even when
     * the context is null.
     */
    public HomeFragmentVipZhuanShuAdapter(Context mContext, PartitionInfoBean.DataBean bean, LayoutHelper helper) {
        super();
        this.datas = bean.getGoods();
        this.inside_img = bean.getBasics().getInside_img();
        this.mHelper = helper;
        if (mContext == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = mContext;
        }
        // Built once and applied to every goods image, so all rows share the transform from
        // MyUtil.getTransFormFour.
        options = new RequestOptions().transform(MyUtil.getTransFormFour(this.mContext));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 comes from getItemViewType for position 0 only; every other position gets the
        // plain item layout.
        if (viewType == 1) {
            View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_vip_zhuanshu_item_top, parent, false);
            return new RecyclerViewItemHolder(holder);
        } else {
            View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_vip_zhuanshu_item, parent, false);
            return new RecyclerViewItemHolder(holder);
        }
    }

    /**
     * Appends with a whole-set notification rather than a range one, so every visible row rebinds.
     */
    public void addData(List<HomeBean.DataBean.GoodsBean> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object instead of swapping the reference, so anything else
     * holding that list sees the change too.
     */
    public void setData(List<HomeBean.DataBean.GoodsBean> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewItemHolder recyclerViewHolder = (RecyclerViewItemHolder) holder;
        // The inside image goes only into the position-0 row, whose holder comes from the top
        // layout. That row still shows goods 0 as well, so 5 goods give 5 rows, not 6.
        if (position == 0) {
            RequestOptions requestOptions = new RequestOptions();
            // override with one argument sets width and height alike, and SIZE_ORIGINAL keeps the
            // source size.
            requestOptions.override(Target.SIZE_ORIGINAL);
            Glide.with(mContext).load(inside_img).apply(requestOptions).into(recyclerViewHolder.img_bg);
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.default_image);
        Glide.with(mContext).load(datas.get(position).getGoods_img()).apply(requestOptions).apply(options).into(recyclerViewHolder.iv_recommend);
        recyclerViewHolder.tv_name.setText(datas.get(position).getGoods_name());
        recyclerViewHolder.tv_price.setText("¥" + datas.get(position).getReal_price());
        // The presale text also acts as the switch: empty or null hides tv_time with GONE, so it
        // takes no space.
        if (TextUtils.isEmpty(datas.get(position).getPresale())) {
            recyclerViewHolder.tv_time.setVisibility(View.GONE);
        } else {
            recyclerViewHolder.tv_time.setVisibility(View.VISIBLE);
            recyclerViewHolder.tv_time.setText(datas.get(position).getPresale());
        }
        recyclerViewHolder.tv_desc.setText(datas.get(position).getGoods_desc());
        // A goods count of exactly 0 shows the imageView_item_qiangguang overlay; any other count,
        // including a negative one, hides it.
        if (datas.get(position).getGoods_num() == 0) {
            recyclerViewHolder.imageView_item_qiangguang.setVisibility(View.VISIBLE);
        } else {
            recyclerViewHolder.imageView_item_qiangguang.setVisibility(View.GONE);
        }
        recyclerViewHolder.tv_price_old.setText("¥" + datas.get(position).getLine_price());
        // setFlags replaces every paint flag with strike-through alone, which drops anti-aliasing,
        // so the next line turns it back on.
        recyclerViewHolder.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        recyclerViewHolder.tv_price_old.getPaint().setAntiAlias(true);

        recyclerViewHolder.lin_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_pt == 1 opens the group-buy detail screen and any other value the plain one;
                // both get the goods id as goods_id.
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

    //定义自己内部的ViewHolder
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_recommend, tv_add, img_bg;
        LinearLayout lin_recommend;
        TextView tv_name, tv_price, tv_price_old, tv_time, tv_desc;
        ImageView imageView_item_qiangguang;

        public RecyclerViewItemHolder(View holder) {
            super(holder);
            imageView_item_qiangguang = holder.findViewById(R.id.iv_recommend_yiqiangguang);
            img_bg = holder.findViewById(R.id.lucky_item_top_bg_img);
            iv_recommend = holder.findViewById(R.id.iv_recommend);
            tv_name = holder.findViewById(R.id.tv_name);
            tv_price = holder.findViewById(R.id.tv_price);
            lin_recommend = holder.findViewById(R.id.lin_recommend);
            tv_price_old = holder.findViewById(R.id.tv_price_old);
            tv_add = holder.findViewById(R.id.tv_add);
            tv_time = holder.findViewById(R.id.tv_yushou_time);
            tv_desc = holder.findViewById(R.id.tv_desc);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows. The header is not counted separately, because it shares
        // row 0 with the first goods.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 1 and every other position is type 0; onCreateViewHolder relies on
        // exactly these two values.
        if (position == 0) {
            return 1;
        }
        return 0;
    }

}
