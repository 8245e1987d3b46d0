/*
 * Builds one header block for a vlayout section from the PartitionInfoBean.DataBean given to the
 * constructor. The block shows a top banner, a second image, a tappable more view and a nested
 * vertical list of the bean's top goods. Click listeners navigate directly. The more view opens
 * HomeFragmentXianShiHuoDongWomanMoreActivity with the partition's name and id. The second image
 * opens DetailsActivity for getAddGoodsId. Each nested row opens one of two details screens,
 * chosen by its is_pt flag. Rounded image options are built once and shared by every nested row.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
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
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongWomanMoreActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.HomeBean;
import com.lanrerex.myshop.model.PartitionInfoBean;
import com.lanrerex.myshop.utils.MyUtil;

import java.util.List;

public class XianShiHuoDongWomanTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Source of every image, id and goods list shown; it is read again on each bind.
     */
    private PartitionInfoBean.DataBean bean;
    private LayoutHelper mHelper;
    private RequestOptions options;

    /**
     * Falls back to the application instance for a null context; the corner transform comes from
     * MyUtil.getTransFormFour, built against that resolved context.
     */
    public XianShiHuoDongWomanTopAdapter(Context context, LayoutHelper helper, PartitionInfoBean.DataBean bean) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        mHelper = helper;
        this.bean = bean;

        options = new RequestOptions()
                .transform(MyUtil.getTransFormFour(mContext));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_xianshihuodong_woman_top, parent, false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RecyclerViewItemHolder specialViewHolder = (RecyclerViewItemHolder) holder;
        // Unlike the nested rows, the banner images load without the rounded options, with only a
        // placeholder.
        Glide.with(mContext)
                .load(bean.getBasics().getHeader_img())
                .placeholder(R.drawable.default_image)
                .into(specialViewHolder.img_top);
        Glide.with(mContext)
                .load(bean.getBasics().getOraments_img())
                .placeholder(R.drawable.default_image)
                .into(specialViewHolder.img_zp);
        specialViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The partition id is turned into a String by concatenation, so it travels as a
                // String extra rather than a number.
                Intent intent = new Intent(mContext, HomeFragmentXianShiHuoDongWomanMoreActivity.class);
                intent.putExtra("partition_name", bean.getBasics().getPartition_name());
                intent.putExtra("partition_id", "" + bean.getBasics().getId());
                mContext.startActivity(intent);
            }
        });
        specialViewHolder.img_zp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DetailsActivity whatever the goods' is_pt value, passing getAddGoodsId as
                // goods_id.
                Intent intent = new Intent(mContext, DetailsActivity.class);
                intent.putExtra("goods_id", bean.getAddGoodsId());
                mContext.startActivity(intent);
            }
        });
        // Each bind sets a new layout manager and adapter, rebuilding the nested list from
        // getTopGoods.
        specialViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        specialViewHolder.recyclerView.setAdapter(new MyAdapter(mContext, bean.getTopGoods()));
    }


    @Override
    public int getItemCount() {
        // One item only: the whole header, nested list included, is a single row.
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {

        ImageView img_top, imageView, img_zp;
        RecyclerView recyclerView;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.xianshihuodong_woman_more);
            img_top = itemView.findViewById(R.id.xianshihuodong_woman_top_img);
            img_zp = itemView.findViewById(R.id.xianshihuodong_woman_zengpin);
            recyclerView = itemView.findViewById(R.id.xianshihuodong_woman_top_list);
        }
    }

    /**
     * Lists the top goods with one layout. Inflation uses the context passed in, while images and
     * navigation use the outer mContext and options.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<HomeBean.DataBean.GoodsBean> datas;

        public MyAdapter(Context context, List<HomeBean.DataBean.GoodsBean> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.activity_xianshihuodong_woman_top_item, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MyHolder myHolder = (MyHolder) holder;
            // apply(options) rounds each goods image with the transform chosen in the outer
            // constructor.
            Glide.with(mContext).load(datas.get(position).getGoods_img())
                    .apply(options)
                    .into(myHolder.iv_recommend);
            myHolder.tv_name.setText(datas.get(position).getGoods_name());
            // The current price is set as returned, while the line price gets a ¥ prefix.
            myHolder.tv_price.setText(datas.get(position).getReal_price());
            myHolder.tv_price_old.setText("¥" + datas.get(position).getLine_price());
            // setFlags replaces all paint flags with strike-through only, so anti-aliasing is
            // switched back on right after.
            myHolder.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            myHolder.tv_price_old.getPaint().setAntiAlias(true);
            myHolder.tv_desc.setText(datas.get(position).getGoods_desc());
            // position is fixed when the row is bound; an is_pt value of 1 leads to
            // DetailsPinTuanActivity and any other value to DetailsActivity.
            myHolder.lin_recommend.setOnClickListener(new View.OnClickListener() {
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

        /**
         * Calls size on datas directly, so getTopGoods must not return null.
         */
        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView iv_recommend;
            TextView tv_name;
            TextView tv_price;
            TextView tv_price_old;
            LinearLayout lin_recommend;
            TextView tv_desc;

            public MyHolder(View itemView) {
                super(itemView);
                iv_recommend = itemView.findViewById(R.id.iv_recommend);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_price = itemView.findViewById(R.id.tv_price);
                lin_recommend = itemView.findViewById(R.id.lin_recommend);
                tv_price_old = itemView.findViewById(R.id.tv_price_old);
                tv_desc = itemView.findViewById(R.id.tv_desc);
            }
        }
    }
}
