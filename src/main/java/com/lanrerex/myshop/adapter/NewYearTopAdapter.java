/*
 * Supplies a single header block for a vlayout DelegateAdapter: it shows the partition's header
 * image and, when tapped, opens the details activity for that partition. The constructor stores
 * the context, layout helper, partition data and the name and id later passed on in the Intent.
 * onCreateLayoutHelper hands the stored helper back to the delegate, which uses it to place this
 * block. Each bind loads the image through Glide and sets a fresh click listener on the frame.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongNewYearDetailsActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.PartitionInfoBean;

public class NewYearTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutHelper mHelper;
    private PartitionInfoBean.DataBean bean;
    private String partition_name;
    private String partition_id;

    public NewYearTopAdapter(Context context, LayoutHelper helper, PartitionInfoBean.DataBean dataBean,String partition_name,String partition_id) {
        // Falls back to the application instance when no context is given, so Glide and
        // startActivity still receive a non-null context.
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        mHelper = helper;
        bean = dataBean;
        this.partition_name=partition_name;
        this.partition_id=partition_id;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_new_year_top, parent, false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        RecyclerViewItemHolder holder = (RecyclerViewItemHolder) holder1;
        // Loads at the image's original size rather than the view's measured size, showing the
        // placeholder until loading finishes; bean and its basics must be non-null here.
        Glide.with(mContext).load(bean.getBasics().getHeader_img()).placeholder(R.drawable.default_image).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(holder.imageView);


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries the constructor's partition name and id, plus fixed "goods_sort" and
                // "type" string values.
                Intent yuChengIntent=new Intent(mContext, HomeFragmentXianShiHuoDongNewYearDetailsActivity.class);
                yuChengIntent.putExtra("partition_name",partition_name);
                yuChengIntent.putExtra("partition_id",partition_id);
                yuChengIntent.putExtra("goods_sort","999");
                yuChengIntent.putExtra("type","1");
                mContext.startActivity(yuChengIntent);
            }
        });



    }

    @Override
    public int getItemCount() {
        // Exactly one item, so onBindViewHolder is only called for position 0 and never reads the
        // position.
        return 1;
    }


    /**
     * Holds the clickable frame and the image view found in the inflated layout.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {

        FrameLayout layout;
        ImageView imageView;

        public RecyclerViewItemHolder(View holder) {
            super(holder);
            layout = holder.findViewById(R.id.new_year_top_damaichang);
            imageView = holder.findViewById(R.id.new_year_top_img);

        }
    }
}
