package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import com.lanrerex.myshop.HomeFragmentTTTMActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.HomeBean;
import com.lanrerex.myshop.utils.MyUtil;

/**
 * The home page's section of the daily-deals partition (partition_type 6): its name, header image
 * and show images. A tap opens HomeFragmentTTTMActivity. The home page's handler gets no message
 * from here: its preview-goods toast (999) belongs to goods, which PartitionBean does not carry.
 */
public class HomeFragmentTTTMAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutHelper mHelper;
    private HomeBean.DataBean.PartitionBean bean;

    public HomeFragmentTTTMAdapter(Context context, LayoutHelper helper, HomeBean.DataBean.PartitionBean bean, Handler handler) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_tttm, parent, false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder itemHolder = (RecyclerViewItemHolder) holder;
        itemHolder.tv_name.setText(bean.getPartition_name());
        Glide.with(mContext).load(bean.getInfo_img()).placeholder(R.drawable.default_image).into(itemHolder.img);
        // One image per show_img entry, side by side under the header image.
        itemHolder.show_lin.removeAllViews();
        for (int i = 0; i < bean.getShow_img().size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, MyUtil.dip2px(mContext, 100), 1);
            params.topMargin = MyApplication.dp_5;
            imageView.setLayoutParams(params);
            Glide.with(mContext).load(bean.getShow_img().get(i)).placeholder(R.drawable.default_image).into(imageView);
            itemHolder.show_lin.addView(imageView);
        }
        itemHolder.lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HomeFragmentTTTMActivity.class);
                intent.putExtra("partition_name", bean.getPartition_name());
                intent.putExtra("id", String.valueOf(bean.getId()));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        LinearLayout lin, show_lin;
        TextView tv_name;
        ImageView img;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            lin = itemView.findViewById(R.id.lin_tttm);
            tv_name = itemView.findViewById(R.id.tv_name);
            img = itemView.findViewById(R.id.tttm_img);
            show_lin = itemView.findViewById(R.id.tttm_show_lin);
        }
    }
}
