/*
 * Renders one home-screen block that shows two images for a single partition, and a tap on either
 * image opens the same partition screen. The vlayout DelegateAdapter host takes placement from
 * onCreateLayoutHelper, then creates and binds exactly one holder, because the item count is fixed
 * at one. All bound data comes from the partition bean passed to the constructor and is never
 * replaced afterward.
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
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongNewYearActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.HomeBean;

public class HomeFragmentNewYearAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private LayoutHelper mHelper;
    private Context mContext;
    private HomeBean.DataBean.PartitionBean bean;

    /**
     * A null context falls back to the application instance, so Glide loading and the click
     * handlers still have a context to use.
     */
    public HomeFragmentNewYearAdapter(Context context, LayoutHelper helper, HomeBean.DataBean.PartitionBean bean) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        mHelper = helper;
        this.bean = bean;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent for correct layout params but not attached,
        // because RecyclerView attaches holder views itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_new_year, parent, false);
        return new RecyclerViewItemHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewItemHolder recyclerViewItemHolder = (RecyclerViewItemHolder) holder;
        // Expects show_img to hold at least two entries: index 0 goes to three_img0 and index 1 to
        // three_img1.
        Glide.with(mContext).load(bean.getShow_img().get(0)).into(recyclerViewItemHolder.imageView0);
        Glide.with(mContext).load(bean.getShow_img().get(1)).into(recyclerViewItemHolder.imageView1);
        // Both listeners put the same extras, so either image opens the partition screen
        // identically. The id is converted with String.valueOf, so the receiver gets it as a
        // string extra, not a number.
        recyclerViewItemHolder.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, HomeFragmentXianShiHuoDongNewYearActivity.class);
                intent.putExtra("partition_name", bean.getPartition_name());
                intent.putExtra("id", String.valueOf(bean.getId()));
                mContext.startActivity(intent);
            }
        });
        recyclerViewItemHolder.imageView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, HomeFragmentXianShiHuoDongNewYearActivity.class);
                intent.putExtra("partition_name", bean.getPartition_name());
                intent.putExtra("id", String.valueOf(bean.getId()));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One block per adapter whatever the bean contains, so position is never used to select
        // data.
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {

        public ImageView imageView0;
        public ImageView imageView1;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            imageView0 = itemView.findViewById(R.id.three_img0);
            imageView1 = itemView.findViewById(R.id.three_img1);
        }
    }


}
