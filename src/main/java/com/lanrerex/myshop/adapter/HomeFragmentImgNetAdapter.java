/*
 * Shows one banner image from a network URL inside a vlayout DelegateAdapter and makes it a link
 * chosen by an integer type. The constructor stores the URL, the type and the partition bean. Each
 * bind loads the URL at its original size and installs a click listener that starts the activity
 * for that type. The listener copies the bean's partition name and id, or for type 10 its goods
 * id, into the intent. The banner's place in the page comes from the LayoutHelper the caller
 * supplies.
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
import com.bumptech.glide.request.target.Target;
import com.lanrerex.myshop.DetailsActivity;
import com.lanrerex.myshop.HomeFragmentNewUserActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongDuanWuActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongMayDayActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongMiddleYearActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongNewActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongWomanActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongZhongQiuActivity;
import com.lanrerex.myshop.HomeYXJPActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.HomeBean;

public class HomeFragmentImgNetAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used for Glide and for starting activities; the parent's context is used only for inflation.
     */
    private Context mContext;
    private LayoutHelper mHelper;
    private String imgUrl;
    private int type;
    /**
     * Supplies the extras sent on click. It is read when the tap happens, not at bind time, so
     * changes made to this bean before the tap are seen.
     */
    private HomeBean.DataBean.PartitionBean bean;

    /**
     * A null context falls back to MyApplication.getInstance(). Only the click handlers read bean,
     * so it is used only once a tap happens.
     */
    public HomeFragmentImgNetAdapter(Context mContext, String imgUrl, LayoutHelper mHelper, int type, HomeBean.DataBean.PartitionBean bean) {
        if(mContext == null){
            this.mContext = MyApplication.getInstance();
        }else {
            this.mContext = mContext;
        }
        this.mHelper = mHelper;
        this.imgUrl = imgUrl;
        this.type = type;
        this.bean = bean;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_img, parent, false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder itemHolder = (RecyclerViewItemHolder)holder;
        // SIZE_ORIGINAL makes Glide decode the banner at its source dimensions rather than the
        // view's size, which keeps its full resolution. default_land_image shows until the load
        // finishes.
        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.drawable.default_land_image)
                .override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
                .into(itemHolder.img);
        // Types 1 to 9 each open a different activity, passing partition_name and the bean id as
        // the string extra "id". For example, type 3 with bean id 7 starts
        // HomeFragmentXianShiHuoDongActivity with id "7".
        switch (type){
            case 1:
                itemHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HomeFragmentNewUserActivity.class);
                        intent.putExtra("partition_name", bean.getPartition_name());
                        intent.putExtra("id", String.valueOf(bean.getId()));
                        // Type 1 also sends a fixed partwo_id of "3" alongside the bean's id.
                        intent.putExtra("partwo_id","3");
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 2:
                itemHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HomeYXJPActivity.class);
                        intent.putExtra("partition_name", bean.getPartition_name());
                        intent.putExtra("id", String.valueOf(bean.getId()));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 3:
                itemHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HomeFragmentXianShiHuoDongActivity.class);
                        intent.putExtra("partition_name", bean.getPartition_name());
                        intent.putExtra("id", String.valueOf(bean.getId()));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 4:
                itemHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HomeFragmentXianShiHuoDongNewActivity.class);
                        intent.putExtra("partition_name", bean.getPartition_name());
                        intent.putExtra("id", String.valueOf(bean.getId()));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 5:
                itemHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HomeFragmentXianShiHuoDongWomanActivity.class);
                        intent.putExtra("partition_name", bean.getPartition_name());
                        intent.putExtra("id", String.valueOf(bean.getId()));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 6:
                itemHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HomeFragmentXianShiHuoDongMayDayActivity.class);
                        intent.putExtra("partition_name", bean.getPartition_name());
                        intent.putExtra("id", String.valueOf(bean.getId()));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 7:
                itemHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HomeFragmentXianShiHuoDongMiddleYearActivity.class);
                        intent.putExtra("partition_name", bean.getPartition_name());
                        intent.putExtra("id", String.valueOf(bean.getId()));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 8:
                itemHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HomeFragmentXianShiHuoDongDuanWuActivity.class);
                        intent.putExtra("partition_name", bean.getPartition_name());
                        intent.putExtra("id", String.valueOf(bean.getId()));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 9:
                itemHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HomeFragmentXianShiHuoDongZhongQiuActivity.class);
                        intent.putExtra("partition_name", bean.getPartition_name());
                        intent.putExtra("id", String.valueOf(bean.getId()));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 10:
                itemHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DetailsActivity.class);
                        // Type 10 opens DetailsActivity with only the bean's goods id. The value
                        // is passed as getGoods_id returns it, without String.valueOf.
                        intent.putExtra("goods_id", bean.getGoods_id());
                        mContext.startActivity(intent);
                    }
                });
                break;
            default:
                // Any other type clears the listener, so a reused holder does not keep a handler
                // from an earlier bind and the image is not clickable.
                itemHolder.img.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // There is only one cell, because this adapter wraps a single banner.
        return 1;
    }

    /**
     * Holds the single ImageView so binding does not repeat the lookup.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder{

        public ImageView img;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.fragment_home_img);
        }
    }
}
