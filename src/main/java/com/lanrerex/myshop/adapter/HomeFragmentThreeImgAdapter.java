/*
 * Renders one vlayout row for a home-page partition, holding a banner image and three entry
 * images. Each entry image opens its own screen and passes the entry's part name, the entry id and
 * the partition id. All data comes from the partition bean given at construction.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanrerex.myshop.HomeFragmentKXPSHActivity;
import com.lanrerex.myshop.HomeFragmentNewUserActivity;
import com.lanrerex.myshop.PinTuanActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.HomeBean;

public class HomeFragmentThreeImgAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private HomeBean.DataBean.PartitionBean bean;

    /**
     * A null context falls back to the application instance, so the Glide loads and startActivity
     * calls always have a context to work with.
     */
    public HomeFragmentThreeImgAdapter(Context mContext, LayoutHelper mHelper, HomeBean.DataBean.PartitionBean bean) {
        if (mContext == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = mContext;
        }
        this.mHelper = mHelper;
        this.bean = bean;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_three_img, parent, false);
        return new RecyclerViewItemHolder(holder);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder recyclerViewHolder = (RecyclerViewItemHolder) holder;
        // imageView0 shows the partition's info image and, unlike the other three, gets no click
        // handler.
        Glide.with(mContext).load(bean.getInfo_img()).apply(new RequestOptions().placeholder(R.drawable.default_image)).into(recyclerViewHolder.imageView0);
        // Entries 0, 1 and 2 of getThreeImg() feed imageView1, imageView2 and imageView3 in that
        // order. The list must therefore hold at least three items, or get throws
        // IndexOutOfBoundsException. SIZE_ORIGINAL keeps each image at its source pixel size.
        Glide.with(mContext).load(bean.getThreeImg().get(0).getOutside_img()).apply(new RequestOptions().placeholder(R.drawable.default_image).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)).into(recyclerViewHolder.imageView1);
        Glide.with(mContext).load(bean.getThreeImg().get(1).getOutside_img()).apply(new RequestOptions().placeholder(R.drawable.default_image).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)).into(recyclerViewHolder.imageView2);
        Glide.with(mContext).load(bean.getThreeImg().get(2).getOutside_img()).apply(new RequestOptions().placeholder(R.drawable.default_image).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)).into(recyclerViewHolder.imageView3);
        // Each entry image maps to a fixed screen: imageView1 to PinTuanActivity with entry 0,
        // imageView2 to HomeFragmentKXPSHActivity with entry 1, and imageView3 to
        // HomeFragmentNewUserActivity with entry 2.
        recyclerViewHolder.imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HomeFragmentNewUserActivity.class);
                intent.putExtra("partition_name", bean.getThreeImg().get(2).getPart_name());
                // Both ids are sent as strings through String.valueOf; for example, an entry id of
                // 12 becomes "12". The receiving screen has to read them with getStringExtra, not
                // getIntExtra.
                intent.putExtra("partwo_id", String.valueOf(bean.getThreeImg().get(2).getId()));
                intent.putExtra("id", String.valueOf(bean.getId()));
                mContext.startActivity(intent);
            }
        });
        recyclerViewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HomeFragmentKXPSHActivity.class);
                intent.putExtra("partition_name", bean.getThreeImg().get(1).getPart_name());
                intent.putExtra("partwo_id", String.valueOf(bean.getThreeImg().get(1).getId()));
                intent.putExtra("id", String.valueOf(bean.getId()));
                mContext.startActivity(intent);
            }
        });
        recyclerViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PinTuanActivity.class);
                intent.putExtra("partition_name", bean.getThreeImg().get(0).getPart_name());
                intent.putExtra("partwo_id", String.valueOf(bean.getThreeImg().get(0).getId()));
                intent.putExtra("id", String.valueOf(bean.getId()));
                mContext.startActivity(intent);
            }
        });
    }

    //定义自己内部的ViewHolder
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        /**
         * imageView0 is the banner; imageView1 to imageView3 line up with threeImg entries 0 to 2.
         */
        public ImageView imageView0, imageView1, imageView2, imageView3;

        public RecyclerViewItemHolder(View holder) {
            super(holder);
            imageView0 = holder.findViewById(R.id.three_img0);
            imageView1 = holder.findViewById(R.id.three_img1);
            imageView2 = holder.findViewById(R.id.three_img2);
            imageView3 = holder.findViewById(R.id.three_img3);
        }
    }

    @Override
    public int getItemCount() {
        // One row per adapter, holding all four images, so position is always 0.
        return 1;
    }
}
