/*
 * A vlayout delegate listing goods, one row each, with the channel header image shown only above
 * row 0. Each row loads the goods image through a MyUtil transformation and shows name,
 * description, real price and a struck-through line price. A tap starts DetailsPinTuanActivity or
 * DetailsActivity, chosen by is_pt, with the goods id. header_img is protected so a subclass
 * constructor can replace it before the first bind. addData appends to the bean's own list, so the
 * first page and later pages share one list.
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
import com.lanrerex.myshop.model.OneListInfoBean;
import com.lanrerex.myshop.utils.MyUtil;

import java.util.List;

/**
 * Goods of a channel list (a JJBD list, the discount zone). The first row also shows the
 * channel's header image. A tap opens the goods details (the group-buy details when is_pt is 1).
 */
public class HomeFragmentJJBDTwoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    /**
     * Read only when row 0 binds, so a change made in a subclass constructor takes effect. A later
     * change needs row 0 to be rebound.
     */
    protected String header_img;
    private List<HomeBean.DataBean.GoodsBean> datas;
    private RequestOptions options;

    public HomeFragmentJJBDTwoAdapter(Context mContext, OneListInfoBean.DataBean bean, LayoutHelper helper) {
        // datas keeps the bean's own goods list, so addData changes it in place.
        this.datas = bean.getGoods();
        this.header_img = bean.getBasics().getHeader_img();
        this.mHelper = helper;
        if (mContext == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = mContext;
        }
        // Built after mContext is resolved, because the transformation is created from a context.
        // It is built once and applied to every goods image.
        options = new RequestOptions().transform(MyUtil.getTransFormFour(this.mContext));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_jjbd_two_item, parent, false);
        return new RecyclerViewItemHolder(holder);
    }

    public void addData(List<HomeBean.DataBean.GoodsBean> datas) {
        // Needs getGoods to have returned a non-null, mutable list. Every row rebinds afterwards,
        // including row 0's header.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewItemHolder recyclerViewHolder = (RecyclerViewItemHolder) holder;
        // Only the first row shows the header image above its goods.
        if (position == 0) {
            recyclerViewHolder.iv_header.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(header_img).placeholder(R.drawable.default_image).into(recyclerViewHolder.iv_header);
        } else {
            // Hiding it explicitly matters: a recycled view that once held row 0 would otherwise
            // keep showing the header at another position.
            recyclerViewHolder.iv_header.setVisibility(View.GONE);
        }
        Glide.with(mContext).load(datas.get(position).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(recyclerViewHolder.iv_recommend);
        recyclerViewHolder.tv_name.setText(datas.get(position).getGoods_name());
        recyclerViewHolder.tv_desc.setText(datas.get(position).getGoods_desc());
        // For example, real_price 99 and line_price 199 show "¥99" next to a struck "¥199".
        recyclerViewHolder.tv_price.setText("¥" + datas.get(position).getReal_price());
        recyclerViewHolder.tv_price_old.setText("¥" + datas.get(position).getLine_price());
        // setFlags replaces every paint flag with strike-through and so clears anti-aliasing,
        // which the next line turns back on.
        recyclerViewHolder.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        recyclerViewHolder.tv_price_old.getPaint().setAntiAlias(true);
        recyclerViewHolder.lin_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_pt 1 opens the group-buy details; any other value opens the plain details.
                // Both receive the same goods_id extra.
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
        // A null goods list shows no rows.
        return datas == null ? 0 : datas.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_header, iv_recommend;
        LinearLayout lin_recommend;
        TextView tv_name, tv_desc, tv_price, tv_price_old;

        public RecyclerViewItemHolder(View holder) {
            super(holder);
            iv_header = holder.findViewById(R.id.iv_header);
            iv_recommend = holder.findViewById(R.id.iv_recommend);
            lin_recommend = holder.findViewById(R.id.lin_recommend);
            tv_name = holder.findViewById(R.id.tv_name);
            tv_desc = holder.findViewById(R.id.tv_desc);
            tv_price = holder.findViewById(R.id.tv_price);
            tv_price_old = holder.findViewById(R.id.tv_price_old);
        }
    }
}
