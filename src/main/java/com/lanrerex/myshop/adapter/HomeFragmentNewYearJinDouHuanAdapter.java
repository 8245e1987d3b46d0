/*
 * Lists goods in a vlayout block in which the first row also carries a header image.
 * getItemViewType returns 1 for position 0 and 0 otherwise. onCreateViewHolder uses that value to
 * inflate the top layout or the plain item layout, and a single holder class serves both.
 * onBindViewHolder fills the goods fields for every row and loads header_img only at position 0.
 * The goods list is the caller's own and is changed in place by addData and setData.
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
import com.bumptech.glide.request.target.Target;
import com.lanrerex.myshop.DetailsActivity;
import com.lanrerex.myshop.DetailsPinTuanActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.HomeBean;
import com.lanrerex.myshop.utils.MyUtil;

import java.util.List;

public class HomeFragmentNewYearJinDouHuanAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private RequestOptions options;
    private List<HomeBean.DataBean.GoodsBean> datas;
    /**
     * Loaded only into the position-0 row, so the header exists only while the list has at least
     * one item.
     */
    private String header_img;

    public HomeFragmentNewYearJinDouHuanAdapter(Context mContext, List<HomeBean.DataBean.GoodsBean> datas, LayoutHelper helper,String header_img) {
        this.datas = datas;
        this.mHelper = helper;
        if (mContext == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = mContext;
        }
        this.header_img = header_img;
        // The same transform object is applied to every goods image in this block.
        options = new RequestOptions().transform(MyUtil.getTransFormFour(this.mContext));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Value 1 comes only from position 0, so just the first row uses the top layout. With
        // three goods, row 0 is top plus item 0, and rows 1 and 2 are plain.
        if(viewType == 1) {
            return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_jindouhuan_item_top, parent,false));
        } else {
            return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_jindouhuan_item, parent,false));
        }
    }

    /**
     * Appends to the shared list and redraws. Position 0 keeps the top layout, because the view
     * type depends only on position.
     */
    public void addData(List<HomeBean.DataBean.GoodsBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Replaces the contents of the shared list. After redraw, whichever item is now first is shown
     * in the top layout.
     */
    public void setData(List<HomeBean.DataBean.GoodsBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        // Every row, the top row included, shows a goods item. The header does not add an extra
        // row, so the row count equals the list size.
        Glide.with(mContext).load(datas.get(position).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(holder1.iv_recommend);
        holder1.tv_name.setText(datas.get(position).getGoods_name());
        holder1.tv_price.setText("¥" + datas.get(position).getReal_price());
        holder1.tv_desc.setText(datas.get(position).getGoods_desc());
        holder1.tv_price_old.setText("¥" + datas.get(position).getLine_price());
        // setFlags wipes the other paint flags, so anti-aliasing is restored right after.
        holder1.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder1.tv_price_old.getPaint().setAntiAlias(true);
        holder1.lin_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An is_pt of 1 opens DetailsPinTuanActivity and any other value opens
                // DetailsActivity; each gets only the goods id.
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
        // Only position 0 is inflated from the top layout, so img_top is used just for the row
        // that type 1 created.
        if (position == 0) {
            Glide.with(mContext).load(header_img).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(holder1.img_top);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so neither the header row nor any goods row appears.
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_recommend,img_top;
        TextView tv_name,tv_price,tv_price_old,tv_desc;
        LinearLayout lin_recommend;
        /**
         * Looks up views from both layouts; the code reads img_top only for the row at position 0.
         */
        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            img_top = itemView.findViewById(R.id.new_year_item_top_bg_img);
            iv_recommend = itemView.findViewById(R.id.iv_recommend);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            lin_recommend = itemView.findViewById(R.id.lin_recommend);
            tv_price_old = itemView.findViewById(R.id.tv_price_old);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
