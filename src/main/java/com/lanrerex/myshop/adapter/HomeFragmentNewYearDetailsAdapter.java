/*
 * Lists goods in a vlayout block, showing image, name, description, real price and a
 * struck-through line price that a mode string can hide. The constructor keeps the caller's list,
 * the layout helper and that mode, and builds one set of image options. addData and setData change
 * the shared list in place and redraw. onBindViewHolder fills each row by position, then sets the
 * old price's visibility from the mode. A tap opens either the group-buy or the regular details
 * screen, depending on is_pt.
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

public class HomeFragmentNewYearDetailsAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private RequestOptions options;
    private List<HomeBean.DataBean.GoodsBean> datas;
    /**
     * Mode string checked in onBindViewHolder: "2" hides the old price. It must be non-null,
     * because equals is called on it for every row.
     */
    private String type;

    public HomeFragmentNewYearDetailsAdapter(Context mContext, List<HomeBean.DataBean.GoodsBean> datas, LayoutHelper helper,String type) {
        this.datas = datas;
        this.mHelper = helper;
        if (mContext == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = mContext;
        }
        this.type = type;
        // Uses MyUtil's getTransFormFour rather than the top-only transform of the sibling list,
        // and applies it to every row's image.
        options = new RequestOptions().transform(MyUtil.getTransFormFour(this.mContext));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the view its layout params.
        return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_vip_zhuanshu_item, parent,false));
    }

    /**
     * Adds the new goods after the current ones and redraws all rows.
     */
    public void addData(List<HomeBean.DataBean.GoodsBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Empties the shared list and fills it with the new goods, keeping the same list object.
     */
    public void setData(List<HomeBean.DataBean.GoodsBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        Glide.with(mContext).load(datas.get(position).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(holder1.iv_recommend);
        holder1.tv_name.setText(datas.get(position).getGoods_name());
        holder1.tv_price.setText("¥" + datas.get(position).getReal_price());
        holder1.tv_desc.setText(datas.get(position).getGoods_desc());
        holder1.tv_price_old.setText("¥" + datas.get(position).getLine_price());
        // setFlags leaves only the strike-through flag set, so anti-aliasing has to be restored on
        // the following line.
        holder1.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder1.tv_price_old.getPaint().setAntiAlias(true);
        // Both branches set visibility, so a recycled row never keeps the state from an earlier
        // bind. With type "2" the struck price is GONE and takes no space; any other value shows
        // it.
        if (type.equals("2")) {
            holder1.tv_price_old.setVisibility(View.GONE);
        } else {
            holder1.tv_price_old.setVisibility(View.VISIBLE);
        }
        holder1.lin_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An is_pt of 1 routes to DetailsPinTuanActivity and any other value to
                // DetailsActivity; both receive only the goods id.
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
        // A null list counts as empty, so no row is bound.
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    /**
     * Caches the row's child views by id when it is inflated, so onBindViewHolder only sets
     * values.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_recommend,tv_add;
        TextView tv_name,tv_price,tv_price_old,tv_desc;
        LinearLayout lin_recommend;
        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            iv_recommend = itemView.findViewById(R.id.iv_recommend);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            lin_recommend = itemView.findViewById(R.id.lin_recommend);
            tv_price_old = itemView.findViewById(R.id.tv_price_old);
            tv_add = itemView.findViewById(R.id.tv_add);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
