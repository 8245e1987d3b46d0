/*
 * Builds the single header block of a sale page inside a vlayout DelegateAdapter. The block holds
 * three Glide-loaded banner images from the partition bean's basics, two tappable text views, and
 * a nested vertical list of the bean's hot goods. Taps on the two text views do not navigate here;
 * they post empty messages 1 and 2 to the Handler the owner supplies, and the owner decides what
 * happens. The nested MyAdapter alternates left and right item layouts and draws a sold-quantity
 * progress bar for each goods. It opens a details screen only for goods that are not sold out.
 * Image rounding is set up once in the constructor and shared by every nested item through the
 * options field.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.lanrerex.myshop.model.PartitionInfoBean;
import com.lanrerex.myshop.utils.MyUtil;
import com.lanrerex.myshop.view.CornerTransform;

import java.util.List;

public class XianShiHuoDongTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private PartitionInfoBean.DataBean bean;
    /**
     * Receives the click codes 1 and 2 from the header text views; onClick calls it directly, so
     * it must be non-null before any tap.
     */
    private Handler handler;
    private LayoutHelper mHelper;
    /**
     * Rounded-corner request options, built once and reused by every nested goods image; the
     * header banners do not use them.
     */
    private RequestOptions options;

    /**
     * Falls back to the application instance when no context is given, so mContext is set after
     * construction. The 4 dp corner radius is converted to pixels through MyUtil.dip2px against
     * mContext.
     */
    public XianShiHuoDongTopAdapter(Context context, LayoutHelper helper, PartitionInfoBean.DataBean bean, Handler handler) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        mHelper = helper;
        this.handler = handler;
        this.bean = bean;
        CornerTransform transformation = new CornerTransform(context, MyUtil.dip2px(mContext, 4));
        //四个角都绘制圆角
        transformation.setExceptCorner(false, false, false, false);
        options = new RequestOptions()
                .transform(transformation);
    }


    /**
     * Returns the caller's LayoutHelper unchanged, so the owner decides how this block is laid
     * out.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_xianshihuodong_top, parent, false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RecyclerViewItemHolder specialViewHolder = (RecyclerViewItemHolder) holder;

        // SIZE_ORIGINAL in both dimensions makes Glide decode each banner at its source pixel size
        // instead of fitting it to the ImageView; the default image shows until loading finishes.
        Glide.with(mContext)
                .load(bean.getBasics().getHeader_img())
                .placeholder(R.drawable.default_image)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(specialViewHolder.imageView1);

        Glide.with(mContext)
                .load(bean.getBasics().getOraments_img())
                .placeholder(R.drawable.default_image)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(specialViewHolder.imageView2);

        Glide.with(mContext)
                .load(bean.getBasics().getGoods_oraments_img())
                .placeholder(R.drawable.default_image)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(specialViewHolder.imageView3);

        // Listeners are assigned again on every bind; a tap only posts message code 1 here, or 2
        // below, to the owner's handler.
        specialViewHolder.textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
            }
        });

        specialViewHolder.textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2);
            }
        });


        // A fresh layout manager and MyAdapter are set on every bind, so the nested list is
        // rebuilt from the bean's hot goods each time this single item is bound.
        specialViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        specialViewHolder.recyclerView.setAdapter(new MyAdapter(mContext, bean.getHotGoods()));

    }

    /**
     * Always one item: the whole header, nested list included, is one row of the outer layout.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {

        ImageView imageView1, imageView2, imageView3;
        RecyclerView recyclerView;
        TextView textView1, textView2;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            imageView1 = itemView.findViewById(R.id.xianshihuodong_top_img);
            imageView2 = itemView.findViewById(R.id.xianshihuodong_middle_img);
            imageView3 = itemView.findViewById(R.id.xianshihuodong_bottom_img);
            recyclerView = itemView.findViewById(R.id.xianshihuodong_middle_list);
            textView1 = itemView.findViewById(R.id.xianshihuodong_top_tv1);
            textView2 = itemView.findViewById(R.id.xianshihuodong_top_tv2);
        }
    }

    /**
     * Lists goods vertically inside the header, alternating two item layouts by position. It
     * inflates with its own context but loads images and starts activities with the outer
     * mContext.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<HomeBean.DataBean.GoodsBean> datas;

        public MyAdapter(Context context, List<HomeBean.DataBean.GoodsBean> datas) {
            this.context = context;
            this.datas = datas;
        }

        /**
         * Even positions get type 2 and odd ones type 1; positions 0, 1, 2 map to 2, 1, 2, so rows
         * alternate between the left and right layouts.
         */
        @Override
        public int getItemViewType(int position) {
            if (position % 2 == 0) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;
            // Type 2 (even positions) uses the left layout and any other type the right one; both
            // are bound through MyHolder, which looks up the same ids in either layout.
            if (viewType == 2) {
                View view = LayoutInflater.from(context).inflate(R.layout.activity_xianshihuodong_top_item_left, parent, false);
                holder = new MyHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.activity_xianshihuodong_top_item_right, parent, false);
                holder = new MyHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MyHolder myHolder = (MyHolder) holder;
            Glide.with(mContext).load(datas.get(position).getGoods_img())
                    .apply(options)
                    .into(myHolder.iv_recommend);
            myHolder.tv_name.setText(datas.get(position).getGoods_name());
            myHolder.tv_price.setText(datas.get(position).getReal_price());
            myHolder.tv_price_old.setText(datas.get(position).getGoods_desc());

            myHolder.xianliang.setText("限量" + datas.get(position).getGoods_num());
            myHolder.yiqiang.setText("已抢" + datas.get(position).getSell_count());
            // The bar runs from 0 to goods_num, with sell_count as its progress; with 100 goods
            // and 30 sold it shows 30 of 100.
            myHolder.progressBar.setMax(datas.get(position).getGoods_num());
            myHolder.progressBar.setProgress(datas.get(position).getSell_count());
            // A goods counts as sold out once sell_count reaches goods_num, so 50 of 50, or 0 of
            // 0, shows both overlays. A click listener is attached only in the other branch.
            if (datas.get(position).getGoods_num() <= datas.get(position).getSell_count()) {
                myHolder.zhe.setVisibility(View.VISIBLE);
                myHolder.shouqing.setVisibility(View.VISIBLE);
            } else {
                myHolder.zhe.setVisibility(View.GONE);
                myHolder.shouqing.setVisibility(View.GONE);
                myHolder.lin_recommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An is_pt value of 1 opens DetailsPinTuanActivity and any other value
                        // opens DetailsActivity; both receive the goods id under goods_id.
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
        }

        /**
         * Calls size on datas directly, so the list handed to the constructor must not be null.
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
            ProgressBar progressBar;
            TextView xianliang;
            TextView yiqiang;
            ImageView zhe;
            ImageView shouqing;


            public MyHolder(View itemView) {
                super(itemView);
                iv_recommend = itemView.findViewById(R.id.iv_recommend);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_price = itemView.findViewById(R.id.tv_price);
                lin_recommend = itemView.findViewById(R.id.lin_recommend);
                tv_price_old = itemView.findViewById(R.id.tv_price_old);
                progressBar = itemView.findViewById(R.id.huodong_progesss);
                xianliang = itemView.findViewById(R.id.huodong_xianliang);
                yiqiang = itemView.findViewById(R.id.huodong_yiqiang);
                zhe = itemView.findViewById(R.id.iv_recommend_zhe);
                shouqing = itemView.findViewById(R.id.iv_recommend_shouqing);
            }
        }
    }
}
