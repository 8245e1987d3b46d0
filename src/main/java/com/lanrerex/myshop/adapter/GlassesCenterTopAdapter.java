package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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
import com.lanrerex.myshop.GlassesStyleActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.OneListInfoBean;

import java.util.List;

/**
 * Single-row header of the glasses centre: the channel's header image above a grid of styles
 * (topInfo). A style tap opens GlassesStyleActivity for that style.
 */
public class GlassesCenterTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private OneListInfoBean.DataBean bean;
    private String partwo_id;

    public GlassesCenterTopAdapter(Context mContext, LayoutHelper mHelper, OneListInfoBean.DataBean bean, String partwo_id) {
        if (mContext == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = mContext;
        }
        this.mHelper = mHelper;
        this.bean = bean;
        this.partwo_id = partwo_id;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_glasses_center_top, parent, false);
        return new RecyclerViewItemHolder(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder recyclerViewHolder = (RecyclerViewItemHolder) holder;
        Glide.with(mContext).load(bean.getBasics().getHeader_img()).placeholder(R.drawable.default_image).into(recyclerViewHolder.bg);
        recyclerViewHolder.recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerViewHolder.recyclerView.setAdapter(new MyAdapter(bean.getTopInfo()));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView bg;
        RecyclerView recyclerView;

        public RecyclerViewItemHolder(View holder) {
            super(holder);
            bg = holder.findViewById(R.id.glasses_top_bg);
            recyclerView = holder.findViewById(R.id.glasses_top_recycleView);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<OneListInfoBean.DataBean.TopInfoBean> datas;

        public MyAdapter(List<OneListInfoBean.DataBean.TopInfoBean> datas) {
            this.datas = datas;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_glasses_center_top_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyHolder myHolder = (MyHolder) holder;
            Glide.with(mContext).load(datas.get(position).getInfo_img()).placeholder(R.drawable.default_image).into(myHolder.iv_recommend);
            myHolder.tv_name.setText(datas.get(position).getImg_name());
            myHolder.lin_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GlassesStyleActivity closes on a type of 0, so the style id (never 0) goes
                    // in as type; GlassesStyleAdapter uses it to find this style's image.
                    Intent intent = new Intent(mContext, GlassesStyleActivity.class);
                    intent.putExtra("partition_name", datas.get(position).getImg_name());
                    intent.putExtra("partwo_id", partwo_id);
                    intent.putExtra("top_id", String.valueOf(datas.get(position).getId()));
                    intent.putExtra("type", datas.get(position).getId());
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas == null ? 0 : datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_recommend;
            ImageView iv_recommend;
            TextView tv_name;

            public MyHolder(View itemView) {
                super(itemView);
                lin_recommend = itemView.findViewById(R.id.lin_recommend);
                iv_recommend = itemView.findViewById(R.id.iv_recommend);
                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
