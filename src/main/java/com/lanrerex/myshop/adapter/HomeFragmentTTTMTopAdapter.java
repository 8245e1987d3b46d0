/*
 * Renders one header block for a home-page section. It loads two decorative images from the bean's
 * basics and shows a today/tomorrow tab pair, whose underlines mark the selection and whose taps
 * post messages to the supplied handler. Below the tabs, a nested horizontal RecyclerView shows
 * the bean's top goods through the inner MyAdapter. MyAdapter reads the outer type, options and
 * mContext, so goods taps open a detail screen only when type is 1.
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
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.List;

public class HomeFragmentTTTMTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    /**
     * Gets an empty message 1 when the today tab is tapped and 2 when the tomorrow tab is tapped;
     * the adapter only sends, it never reads a reply.
     */
    private Handler handler;
    /**
     * A value of 1 selects the today underline at bind time and lets goods open detail screens;
     * any other value selects tomorrow and turns goods taps into a toast. The tab clicks never
     * change it.
     */
    private int type;
    PartitionInfoBean.DataBean bean;
    private RequestOptions options;

    /**
     * A null context falls back to the application instance, so the Glide loads and the transform
     * built below always have a context.
     */
    public HomeFragmentTTTMTopAdapter(Context mContext, LayoutHelper mHelper, Handler handler, PartitionInfoBean.DataBean bean, int type) {
        if (mContext == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = mContext;
        }
        this.mHelper = mHelper;
        this.handler = handler;
        this.bean = bean;
        this.type = type;
        // Built once and shared by every goods cell in MyAdapter, so all goods images get the same
        // transform from MyUtil.getTransFormFour.
        options = new RequestOptions().transform(MyUtil.getTransFormFour(this.mContext));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_tttm_top, parent, false);
        return new RecyclerViewItemHolder(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecyclerViewItemHolder recyclerViewHolder = (RecyclerViewItemHolder) holder;
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.default_image);
        // SIZE_ORIGINAL on both sides makes Glide decode at the image's own pixel size instead of
        // the view's measured size.
        requestOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        Glide.with(mContext).load(bean.getBasics().getHeader_img()).apply(requestOptions).into(recyclerViewHolder.bg);
        // A fresh options object is used here, so the ornament image has no placeholder, unlike
        // the header image above.
        requestOptions = new RequestOptions();
        requestOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        Glide.with(mContext).load(bean.getBasics().getOraments_img()).apply(requestOptions).into(recyclerViewHolder.img);
        // Tapping a tab swaps which underline is visible and posts 1 for today or 2 for tomorrow
        // to the handler; it neither changes type nor reloads the goods strip here.
        recyclerViewHolder.today_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewHolder.today_line.setVisibility(View.VISIBLE);
                recyclerViewHolder.tomorrow_line.setVisibility(View.INVISIBLE);
                handler.sendEmptyMessage(1);
            }
        });
        recyclerViewHolder.tomorrwo_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewHolder.today_line.setVisibility(View.INVISIBLE);
                recyclerViewHolder.tomorrow_line.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(2);
            }
        });
        // The starting underline comes from type, so a rebind sets the indicator back to match
        // type even after a tab tap.
        if (type == 1) {
            recyclerViewHolder.today_line.setVisibility(View.VISIBLE);
            recyclerViewHolder.tomorrow_line.setVisibility(View.INVISIBLE);
        } else {
            recyclerViewHolder.today_line.setVisibility(View.INVISIBLE);
            recyclerViewHolder.tomorrow_line.setVisibility(View.VISIBLE);
        }
        // A new horizontal layout manager and goods adapter are made on every bind; since
        // getItemCount is fixed at 1, this runs for the single header row.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewHolder.recyclerView.setLayoutManager(manager);
        recyclerViewHolder.recyclerView.setAdapter(new MyAdapter(mContext, bean.getTopGoods()));
    }

    //定义自己内部的ViewHolder
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView bg, img;
        TextView today_line, tomorrow_line;
        LinearLayout today_lin, tomorrwo_lin;
        RecyclerView recyclerView;

        public RecyclerViewItemHolder(View holder) {
            super(holder);
            bg = holder.findViewById(R.id.tttm_item_top_bg);
            img = holder.findViewById(R.id.tttm_item_top_img);
            today_line = holder.findViewById(R.id.tttm_top_today_line);
            today_lin = holder.findViewById(R.id.tttm_top_today_lin);
            tomorrow_line = holder.findViewById(R.id.tttm_top_tomorrow_line);
            tomorrwo_lin = holder.findViewById(R.id.tttm_top_tomorrow_lin);
            recyclerView = holder.findViewById(R.id.tttm_top_recycleView);
        }
    }

    /**
     * Feeds the horizontal strip from bean.getTopGoods(). It is a non-static inner class because
     * it reads type, options and mContext from the enclosing adapter.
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
            return new MyHolder(LayoutInflater.from(context).inflate(R.layout.fragment_home_tttm_top_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyHolder myHolder = (MyHolder) holder;
            // Only the last cell gets a right padding of MyApplication.dp_10. For example, with 4
            // goods only position 3 is padded, so the strip ends with a gap.
            if (position == datas.size() - 1) {
                myHolder.linearLayout_item.setPadding(0, 0, MyApplication.dp_10, 0);
            }
            myHolder.textView_item.setText("¥" + datas.get(position).getReal_price());
            // The placeholder options are applied first and the shared transform options second,
            // and Glide merges both into one request.
            Glide.with(mContext).load(datas.get(position).getGoods_img()).apply(new RequestOptions().placeholder(R.drawable.default_image)).apply(options).into(myHolder.imageView_item);
            myHolder.linearLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detail screens open only when type is 1. Then is_pt == 1 picks the group-buy
                    // detail screen over the plain one, and both get the goods id as goods_id. Any
                    // other type shows a fixed preview toast.
                    if (type == 1) {
                        if (datas.get(position).getIs_pt() == 1) {
                            Intent intent = new Intent(mContext, DetailsPinTuanActivity.class);
                            intent.putExtra("goods_id", datas.get(position).getId());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, DetailsActivity.class);
                            intent.putExtra("goods_id", datas.get(position).getId());
                            mContext.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(mContext, "预告商品，敬请期待", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // datas must be non-null here; an empty list gives an empty strip.
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            private LinearLayout linearLayout_item;
            private ImageView imageView_item;
            private TextView textView_item;

            public MyHolder(View itemView) {
                super(itemView);
                imageView_item = itemView.findViewById(R.id.iv_recommend);
                textView_item = itemView.findViewById(R.id.tv_price);
                linearLayout_item = itemView.findViewById(R.id.lin_recommend);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Exactly one header row, so onBindViewHolder always sees position 0.
        return 1;
    }
}
