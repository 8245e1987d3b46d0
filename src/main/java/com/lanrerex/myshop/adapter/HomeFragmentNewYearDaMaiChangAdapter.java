/*
 * Renders a list of goods as a vlayout block, with image, name, real price and struck-through line
 * price in each row; tapping a row opens one of two detail screens. The constructor keeps the
 * caller's list and builds the image options once. addData and setData change that same list and
 * redraw, and getItemCount reads its size, so every row tracks the current list contents.
 * onBindViewHolder reads each field by position and chooses the target activity from the item's
 * is_pt flag.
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

public class HomeFragmentNewYearDaMaiChangAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    /**
     * Built once in the constructor and applied to every image load, so each row gets the same
     * MyUtil transform.
     */
    private RequestOptions options;
    /**
     * The constructor assigns the caller's list without copying it, and addData and setData change
     * that same object.
     */
    private List<HomeBean.DataBean.GoodsBean> datas;

    public HomeFragmentNewYearDaMaiChangAdapter(Context mContext, List<HomeBean.DataBean.GoodsBean> datas, LayoutHelper helper) {
        this.datas = datas;
        this.mHelper = helper;
        if (mContext == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = mContext;
        }
        // Uses this.mContext, which the fallback above has already made non-null, rather than the
        // raw parameter.
        options = new RequestOptions().transform(MyUtil.getTransFormTop(this.mContext));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_new_year_damaichang_item, parent,false);
        return new RecyclerViewItemHolder(view);
    }

    /**
     * Appends after the existing items and redraws every row; for example, 10 items plus 5 new
     * ones gives getItemCount 15.
     */
    public void addData(List<HomeBean.DataBean.GoodsBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Clears and refills the same list object instead of replacing the reference, so the adapter
     * keeps sharing it with whoever passed it in.
     */
    public void setData(List<HomeBean.DataBean.GoodsBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        // The placeholder shows until the image arrives, then the shared transform is applied.
        Glide.with(mContext).load(datas.get(position).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(holder1.iv_recommend);
        holder1.tv_name.setText(datas.get(position).getGoods_name());
        // Each price is the yen sign joined to the getter's value, so a real price of 59.9 reads
        // ¥59.9.
        holder1.tv_price.setText("¥" + datas.get(position).getReal_price());
        holder1.tv_price_old.setText("¥" + datas.get(position).getLine_price());
        // setFlags replaces every paint flag with strike-through only, which is why anti-aliasing
        // is switched back on next; without that the old price would draw unsmoothed.
        holder1.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder1.tv_price_old.getPaint().setAntiAlias(true);
        holder1.lin_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An is_pt of exactly 1 opens DetailsPinTuanActivity with only the goods id. Any
                // other value opens DetailsActivity, which also receives the item's type.
                if (datas.get(position).getIs_pt() == 1) {
                    Intent intent = new Intent(mContext, DetailsPinTuanActivity.class);
                    intent.putExtra("goods_id", datas.get(position).getId());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DetailsActivity.class);
                    intent.putExtra("goods_id", datas.get(position).getId());
                    intent.putExtra("type",datas.get(position).getType());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so RecyclerView never calls onBindViewHolder against it.
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    /**
     * Looks each child view up once per inflated row, so binding a recycled row only sets values.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_recommend;
        TextView tv_name,tv_price,tv_price_old;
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
