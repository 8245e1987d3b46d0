/*
 * Binds a list of goods into a vlayout section. The first row uses a header layout with a
 * full-size background image, and every other row uses a plain item layout. getItemViewType picks
 * the layout for each position, onCreateViewHolder inflates it, and onBindViewHolder fills the one
 * shared holder type from the goods at that position. The list given to the constructor is kept as
 * the same object and changed in place by addData and setData, each followed by a full refresh. An
 * item in stock opens a detail screen when tapped, while a sold-out item shows an overlay instead.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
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
import com.lanrerex.myshop.utils.MyUtil;

import java.util.List;

public class JiuJinZiYingAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<HomeBean.DataBean.GoodsBean> datas;
    private RequestOptions options;
    private LayoutHelper mHelper;
    /**
     * URL or path of the header background; it is loaded only when binding position 0.
     */
    private String inside_img;

    public JiuJinZiYingAdapter(Context context, List<HomeBean.DataBean.GoodsBean> list, LayoutHelper helper, String inside_img) {
        datas = list;
        this.inside_img = inside_img;
        mHelper = helper;
        // A null context falls back to the application instance, so mContext is never null for
        // Glide loads and intents.
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
        // Built once here and reused for every goods image loaded in onBindViewHolder.
        options = new RequestOptions().transform(MyUtil.getTransFormFour(mContext));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes only from position 0, as getItemViewType returns it for no other position.
        if (viewType == 1) {
            return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_jiujinziying_item, parent, false));
        }

        return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_vip_zhuanshu_item, parent, false));
    }

    /**
     * Appends to the very list the adapter holds and redraws all rows; addAll throws on a null
     * argument.
     */
    public void addData(List<HomeBean.DataBean.GoodsBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills in place, so the list reference passed to the constructor keeps holding
     * the current rows.
     */
    public void setData(List<HomeBean.DataBean.GoodsBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        if (position == 0) {
            // SIZE_ORIGINAL makes Glide load the header image at its source size rather than
            // scaling it to the view.
            Glide.with(mContext).load(inside_img).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(holder1.img_bg);
        }
        Glide.with(mContext).load(datas.get(position).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(holder1.iv_recommend);
        holder1.tv_name.setText(datas.get(position).getGoods_name());
        holder1.tv_price.setText("¥" + datas.get(position).getReal_price());
        // Presale text is shown only when it is non-null and non-empty; GONE also removes its
        // space from the row.
        if (TextUtils.isEmpty(datas.get(position).getPresale())) {
            holder1.tv_time.setVisibility(View.GONE);
        } else {
            holder1.tv_time.setVisibility(View.VISIBLE);
            holder1.tv_time.setText(datas.get(position).getPresale());
        }
        holder1.tv_desc.setText(datas.get(position).getGoods_desc());
        holder1.tv_price_old.setText("¥" + datas.get(position).getLine_price());
        // setFlags replaces every paint flag with strike-through alone, so anti-aliasing has to be
        // switched back on after it.
        holder1.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder1.tv_price_old.getPaint().setAntiAlias(true);
        // Only a goods count of exactly zero marks the item sold out; any other count, negative
        // included, leaves it clickable.
        if (datas.get(position).getGoods_num() == 0) {
            holder1.shouqing.setVisibility(View.VISIBLE);
            // sold out: drop any listener left from a recycled holder
            holder1.lin_recommend.setOnClickListener(null);
        } else {
            holder1.shouqing.setVisibility(View.GONE);

            // Is_pt equal to 1 opens the group-buy detail screen and any other value opens the
            // regular one; both receive the goods id under the goods_id extra.
            holder1.lin_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (datas.get(position).getIs_pt() == 1) {//拼团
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
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty section.
        if (datas == null) return 0;
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {//头部
            return 1;
        } else {
            return 0;//其他
        }
    }


    /**
     * One holder class serves both layouts, and each view is looked up once by id when the row is
     * inflated.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView shouqing;
        ImageView img_bg;
        ImageView iv_recommend;
        TextView tv_name;
        TextView tv_price;
        LinearLayout lin_recommend;
        TextView tv_price_old;
        ImageView tv_add;
        TextView tv_time;
        TextView tv_desc;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            shouqing = itemView.findViewById(R.id.iv_recommend_yiqiangguang);
            img_bg = itemView.findViewById(R.id.lucky_item_top_bg_img);
            iv_recommend = itemView.findViewById(R.id.iv_recommend);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            lin_recommend = itemView.findViewById(R.id.lin_recommend);
            tv_price_old = itemView.findViewById(R.id.tv_price_old);
            tv_add = itemView.findViewById(R.id.tv_add);
            tv_time = itemView.findViewById(R.id.tv_yushou_time);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
