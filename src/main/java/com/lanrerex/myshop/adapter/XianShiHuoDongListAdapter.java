/*
 * Shows a list of goods as vlayout rows, each with an image rounded at selected corners, a name,
 * the current price and the original price with a strike-through line. The constructor keeps the
 * caller's list by reference. setData replaces its contents for a first load and addData appends
 * another page, and both then rebind every row. Tapping a row starts DetailsPinTuanActivity or
 * DetailsActivity, depending on the item's is_pt value, and passes the item id as goods_id.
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

public class XianShiHuoDongListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutHelper mHelper;
    /**
     * This is the caller's own list object, so clear and addAll in setData and addData change that
     * list as well.
     */
    private List<HomeBean.DataBean.GoodsBean> datas;
    private RequestOptions options;

    public XianShiHuoDongListAdapter(Context context, List<HomeBean.DataBean.GoodsBean> datas, LayoutHelper layoutHelper) {
        this.datas = datas;
        this.mHelper = layoutHelper;
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        // The corner radius is 4 passed through MyUtil.dip2px. The setExceptCorner call that
        // follows picks which corners get it.
        CornerTransform transformation = new CornerTransform(context, MyUtil.dip2px(mContext, 4));
        //只是绘制左上角和右上角圆角
        transformation.setExceptCorner(false,false,true,true);
        // The options are built once here and applied to every image bind.
        options = new RequestOptions().transform(transformation);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_xianshihuodong_item, parent, false));
    }

    //加载更多时 追加数据用
    public void addData(List<HomeBean.DataBean.GoodsBean> datas) {
        // The new page is appended after the rows already shown. notifyDataSetChanged then rebinds
        // all rows, not only the added ones.
        this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    //初次加载 数据源使用
    public void setData(List<HomeBean.DataBean.GoodsBean> datas) {
        // Clear runs before addAll, so passing this adapter's own list would leave it empty.
        this.datas.clear();
        this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final RecyclerViewItemHolder holder = (RecyclerViewItemHolder) viewHolder;
        // The default_image placeholder shows until the load finishes. After that the corner
        // transform from options is applied to the loaded picture.
        Glide.with(mContext).load(datas.get(position).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(holder.iv_recommend);
        holder.tv_name.setText(datas.get(position).getGoods_name());
        // Prices are concatenated as returned by the model, so a real price of 59.9 shows as
        // "¥59.9" with no extra formatting.
        holder.tv_price.setText("¥" + datas.get(position).getReal_price());
        holder.tv_price_old.setText("¥" + datas.get(position).getLine_price());
        holder.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);    //原价加删除线
        // setFlags replaces every paint flag with strike-through alone, which also clears
        // anti-aliasing, so this line turns anti-aliasing back on.
        holder.tv_price_old.getPaint().setAntiAlias(true);
        holder.lin_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only is_pt equal to 1 opens DetailsPinTuanActivity. A value of 0, or anything
                // else, opens DetailsActivity, and both get the same goods_id extra.
                if (datas.get(position).getIs_pt() == 1) {
                    Intent intent = new Intent(mContext, DetailsPinTuanActivity.class);
                    intent.putExtra("goods_id", datas.get(position).getId());
                    mContext.startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, DetailsActivity.class);
                    intent.putExtra("goods_id", datas.get(position).getId());
                    mContext.startActivity(intent);
                }
            }
        });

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

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the DelegateAdapter gives this section no rows.
        if (datas == null) {
            return 0;
        } else {
            return datas.size();
        }
    }
}
