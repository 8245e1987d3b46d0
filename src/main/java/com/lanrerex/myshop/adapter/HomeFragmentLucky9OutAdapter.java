/*
 * A vlayout delegate with one row for one home-page partition. It shows the partition name, its
 * info image and a strip of show images. A tap routes by partition_type to one of several
 * activities, all given the same partition_name and id extras. Everything is read from the
 * PartitionBean fixed at construction, and the host's LayoutHelper is passed through unchanged.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.lanrerex.myshop.HomeChannelHuiYuanZhuanShuActivity;
import com.lanrerex.myshop.HomeFragmentLucky9Activity;
import com.lanrerex.myshop.HomeFragmentLucky9NewActivity;
import com.lanrerex.myshop.HomeFragmentLucky9NewNewActivity;
import com.lanrerex.myshop.HomeFragmentLucky9NewNewNewActivity;
import com.lanrerex.myshop.HomeFragmentTTTMActivity;
import com.lanrerex.myshop.HomeFragmentXSTHActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.HomeBean;
import com.lanrerex.myshop.utils.MyUtil;

/**
 * The home page's section of a partition: its name, header image and show images. A tap opens the
 * screen of its partition type (lucky nine 2, 17, 19, 21; VIP 3; daily deals 6; limited-time
 * offers 15). The VIP, daily-deals and limited-time sections are its subclasses.
 */
public class HomeFragmentLucky9OutAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutHelper mHelper;
    /**
     * The one partition this row renders. Every bind and tap reads it.
     */
    private HomeBean.DataBean.PartitionBean bean;

    public HomeFragmentLucky9OutAdapter(Context context, LayoutHelper helper, HomeBean.DataBean.PartitionBean bean) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        this.mHelper = helper;
        this.bean = bean;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_lucky_9_out, parent, false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder itemHolder = (RecyclerViewItemHolder) holder;
        itemHolder.tv_name.setText(bean.getPartition_name());
        Glide.with(mContext).load(bean.getInfo_img()).placeholder(R.drawable.default_image).into(itemHolder.img);
        // One image per show_img entry, side by side under the header image.
        itemHolder.show_lin.removeAllViews();
        // show_img must not be null. An empty list leaves the strip empty.
        for (int i = 0; i < bean.getShow_img().size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Width 0 with weight 1 splits the strip evenly: three show images each get a third of
            // the width, all 100dp tall, converted to pixels by MyUtil.dip2px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, MyUtil.dip2px(mContext, 100), 1);
            params.topMargin = MyApplication.dp_5;
            imageView.setLayoutParams(params);
            Glide.with(mContext).load(bean.getShow_img().get(i)).placeholder(R.drawable.default_image).into(imageView);
            itemHolder.show_lin.addView(imageView);
        }
        itemHolder.lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Each partition type has its own screen, as in the banner's routing.
                switch (bean.getPartition_type()) {
                    case 3:
                        intent = new Intent(mContext, HomeChannelHuiYuanZhuanShuActivity.class);
                        break;
                    case 6:
                        intent = new Intent(mContext, HomeFragmentTTTMActivity.class);
                        break;
                    case 15:
                        intent = new Intent(mContext, HomeFragmentXSTHActivity.class);
                        break;
                    case 17:
                        intent = new Intent(mContext, HomeFragmentLucky9NewActivity.class);
                        break;
                    case 19:
                        intent = new Intent(mContext, HomeFragmentLucky9NewNewActivity.class);
                        break;
                    case 21:
                        intent = new Intent(mContext, HomeFragmentLucky9NewNewNewActivity.class);
                        break;
                    default:
                        intent = new Intent(mContext, HomeFragmentLucky9Activity.class);
                        break;
                }
                intent.putExtra("partition_name", bean.getPartition_name());
                // id is sent as a String, so every target screen reads a String. For example, id
                // 42 is sent as "42".
                intent.putExtra("id", String.valueOf(bean.getId()));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always one row, however many show images the partition has.
        return 1;
    }

    /**
     * Holds the row's clickable container, the image strip, the name and the info image, each
     * looked up once per inflated view.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        LinearLayout lin, show_lin;
        TextView tv_name;
        ImageView img;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            lin = itemView.findViewById(R.id.lin_lucky_out);
            tv_name = itemView.findViewById(R.id.tv_name);
            img = itemView.findViewById(R.id.lucky_out_img);
            show_lin = itemView.findViewById(R.id.lucky_out_show_lin);
        }
    }
}
