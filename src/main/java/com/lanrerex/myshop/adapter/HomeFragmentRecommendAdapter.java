/*
 * Binds goods entries from a shared list into tiles for a vlayout DelegateAdapter section, using
 * the LayoutHelper the host supplies as the section's layout. The host fills the list with setData
 * on a first load and extends it with addData when more goods arrive. Both change the list in
 * place and then refresh every tile. Each bind fills a tile's views from the entry at that
 * position and attaches a click listener that picks the details screen from is_pt.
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

/**
 * Recommended goods tiles (a two-column grid in every host): image, name, price, struck-through
 * original price and sold count. A tap opens the goods' details screen.
 */
public class HomeFragmentRecommendAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutHelper mHelper;
    private List<HomeBean.DataBean.GoodsBean> datas;
    private RequestOptions options;

    /**
     * datas keeps the caller's list, so addData and setData change that list in place.
     */
    public HomeFragmentRecommendAdapter(Context context, List<HomeBean.DataBean.GoodsBean> datas, LayoutHelper helper) {
        // A null context falls back to the application instance, so mContext is never null for
        // image loading or for starting the details screens.
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        this.datas = datas;
        this.mHelper = helper;
        // The image transform is built once here and then applied to every tile's image load.
        options = new RequestOptions().transform(MyUtil.getTransFormFour(mContext));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_recommend_item, parent, false);
        return new RecyclerViewItemHolder(view);
    }

    //加载更多时 追加数据用
    public void addData(List<HomeBean.DataBean.GoodsBean> datas) {
        // Appends after the entries already shown. Nothing checks for duplicates, so an entry
        // passed twice appears as two tiles.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    //初次加载 数据源使用
    public void setData(List<HomeBean.DataBean.GoodsBean> datas) {
        // Clearing comes first, so passing the adapter's own list empties it before addAll copies
        // from it, which leaves no tiles.
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RecyclerViewItemHolder holder = (RecyclerViewItemHolder) viewHolder;
        // The placeholder shows until the image loads; options applies the transform built in the
        // constructor.
        Glide.with(mContext).load(datas.get(position).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(holder.iv_recommend);
        holder.tv_name.setText(datas.get(position).getGoods_name());
        holder.tv_price.setText("¥" + datas.get(position).getReal_price());
        holder.tv_price_old.setText("¥" + datas.get(position).getLine_price());
        // setFlags replaces every paint flag with the strike-through alone, which drops
        // anti-aliasing, so the next line turns it back on.
        holder.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);    //原价加删除线
        holder.tv_price_old.getPaint().setAntiAlias(true);
        holder.tv_num.setText("已售" + datas.get(position).getSell_count());
        // A new listener replaces the one from the recycled view's earlier bind, so a tap always
        // refers to the position bound last.
        holder.lin_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_pt 1 opens the group-buy details, any other value the plain details.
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
        // A null list counts as no tiles.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Looks up a tile's views once per created view, so binds only set their contents.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_recommend;
        ImageView iv_recommend;
        TextView tv_name, tv_price, tv_price_old, tv_num;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            lin_recommend = itemView.findViewById(R.id.lin_recommend);
            iv_recommend = itemView.findViewById(R.id.iv_recommend);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_price_old = itemView.findViewById(R.id.tv_price_old);
            tv_num = itemView.findViewById(R.id.tv_num);
        }
    }
}
