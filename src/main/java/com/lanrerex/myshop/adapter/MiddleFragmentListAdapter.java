/*
 * Binds a ranked list of goods into one vlayout section, where each row shows its rank number,
 * image, name, description, current price and struck-through old price. The list given to the
 * constructor is kept as the same object and changed in place by addData and setData, each
 * followed by a full refresh. Tapping any row opens the group-buy or the regular detail screen for
 * that goods id, chosen by its is_pt value.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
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

public class MiddleFragmentListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<HomeBean.DataBean.GoodsBean> datas;
    private RequestOptions options;
    private LayoutHelper mHelper;

    public MiddleFragmentListAdapter(Context context, List<HomeBean.DataBean.GoodsBean> list, LayoutHelper helper) {
        datas = list;
        mHelper = helper;
        // A null context falls back to the application instance, so Glide loads and startActivity
        // always have a context.
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
        // Built once here and reused for every image loaded in onBindViewHolder.
        options = new RequestOptions().transform(MyUtil.getTransFormFour(mContext));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_middle_item, parent, false));
    }

    /**
     * Appends to the list the adapter holds and redraws every row; addAll throws on a null
     * argument.
     */
    public void addData(List<HomeBean.DataBean.GoodsBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills in place, so the caller's original list reference now holds the new rows.
     */
    public void setData(List<HomeBean.DataBean.GoodsBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        // The rank is one-based: position 0 shows "1" and position 9 shows "10".
        holder1.tv_num.setText(String.valueOf(position + 1));
        Glide.with(mContext).load(datas.get(position).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(holder1.iv_recommend);
        holder1.tv_name.setText(datas.get(position).getGoods_name());
        // Prices are the yuan sign followed by the value's string form, so a real price of 9.9
        // shows as ¥9.9.
        holder1.tv_price.setText("¥" + datas.get(position).getReal_price());
        holder1.tv_desc.setText(datas.get(position).getGoods_desc());
        holder1.tv_price_old.setText("¥" + datas.get(position).getLine_price());
        // setFlags overwrites every paint flag with strike-through alone, which is why
        // anti-aliasing is set again right after.
        holder1.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder1.tv_price_old.getPaint().setAntiAlias(true);
        holder1.lin_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Is_pt equal to 1 goes to the group-buy detail screen and any other value goes to
                // the regular one, each with the goods id under goods_id.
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

    @Override
    public int getItemCount() {
        // A null list counts as an empty section.
        if (datas == null) return 0;
        return datas.size();
    }

    /**
     * Each view is looked up once by id, when the row is inflated.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_recommend;
        TextView tv_name;
        TextView tv_price;
        LinearLayout lin_recommend;
        TextView tv_price_old;
        ImageView tv_add;
        TextView tv_desc;
        TextView tv_num;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            iv_recommend = itemView.findViewById(R.id.iv_recommend);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            lin_recommend = itemView.findViewById(R.id.lin_recommend);
            tv_price_old = itemView.findViewById(R.id.tv_price_old);
            tv_add = itemView.findViewById(R.id.tv_add);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_num = itemView.findViewById(R.id.tv_num);
        }
    }
}
