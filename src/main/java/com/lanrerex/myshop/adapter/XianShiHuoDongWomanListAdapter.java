/*
 * Shows goods cards in a vlayout DelegateAdapter section, each with an image, name, current price
 * and struck-through line price. The items live in datas, which setData and addData change in
 * place; each call then refreshes the whole section. Tapping a card opens one of two details
 * screens, chosen by the goods' is_pt flag.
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
import com.lanrerex.myshop.view.CornerTransform;

import java.util.List;

public class XianShiHuoDongWomanListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<HomeBean.DataBean.GoodsBean> datas;
    private LayoutHelper mHelper;
    private RequestOptions options;


    /**
     * mContext falls back to the application instance when context is null; the 5 dp corner radius
     * is converted to pixels against mContext.
     */
    public XianShiHuoDongWomanListAdapter(Context context, List<HomeBean.DataBean.GoodsBean> datas, LayoutHelper helper) {
        this.datas = datas;
        mHelper = helper;
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        CornerTransform cornerTransform = new CornerTransform(context, MyUtil.dip2px(mContext, 5));
        //只是绘制左上角和右上角圆角
        cornerTransform.setExceptCorner(false, false, true, true);
        options = new RequestOptions()
                .transform(cornerTransform);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_xianshihuodong_woman_item, parent, false);
        return new RecyclerViewItemHolder(view);
    }

    /**
     * Appends to the list object passed to the constructor and redraws every row, not just the new
     * ones.
     */
    public void addData(List<HomeBean.DataBean.GoodsBean> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills that same list object rather than replacing the reference, so a caller
     * holding the list sees the change too.
     */
    public void setData(List<HomeBean.DataBean.GoodsBean> data) {
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final RecyclerViewItemHolder specialViewHolder = (RecyclerViewItemHolder) holder;
        // The placeholder shows while the image loads, and options apply the corner rounding set
        // up in the constructor.
        Glide.with(mContext)
                .load(datas.get(position).getGoods_img())
                .placeholder(R.drawable.default_image)
                .apply(options)
                .into(specialViewHolder.iv_recommend);
        specialViewHolder.tv_name.setText(datas.get(position).getGoods_name());
        // Both prices get a ¥ prefix and are otherwise shown as returned by getReal_price and
        // getLine_price.
        specialViewHolder.tv_price.setText("¥" + datas.get(position).getReal_price());
        specialViewHolder.tv_price_old.setText("¥" + datas.get(position).getLine_price());
        // setFlags replaces every paint flag with strike-through alone, which also clears
        // anti-aliasing, so the next line turns it back on.
        specialViewHolder.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        specialViewHolder.tv_price_old.getPaint().setAntiAlias(true);


        // position is captured at bind time; an is_pt value of 1 opens DetailsPinTuanActivity and
        // anything else opens DetailsActivity, both with the goods id under goods_id.
        specialViewHolder.lin_recommend.setOnClickListener(new View.OnClickListener() {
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
        // A null list counts as zero items.
        return datas == null ? 0 : datas.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {

        ImageView iv_recommend;
        TextView tv_name;
        TextView tv_price;
        TextView tv_price_old;
        LinearLayout lin_recommend;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            iv_recommend = itemView.findViewById(R.id.iv_recommend);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            lin_recommend = itemView.findViewById(R.id.lin_recommend);
            tv_price_old = itemView.findViewById(R.id.tv_price_old);
        }
    }
}
