/*
 * Shows home-screen channel entries as cells in a vlayout DelegateAdapter, one cell for each
 * element of datas, and leaves the arrangement of the cells to the LayoutHelper the caller
 * supplies. Each bind loads two images and a caption from its element. A click on a cell reads the
 * same element again to decide which activity to start. Elements with is_relation equal to 1 are
 * routed by partition type, and all others by their own id. The list is kept by reference and
 * getItemCount reads its size, so the caller must keep the list and any notify calls in step.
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
import com.lanrerex.myshop.GlassesCenterActivity;
import com.lanrerex.myshop.HomeChannelHuiYuanZhuanShuActivity;
import com.lanrerex.myshop.HomeChannelJDHealthyActivity;
import com.lanrerex.myshop.HomeChannelJiuJinZiYingActivity;
import com.lanrerex.myshop.HomeFragmentJJBDActivity;
import com.lanrerex.myshop.HomeFragmentLucky9Activity;
import com.lanrerex.myshop.HomeFragmentXiuXianLingShiActivity;
import com.lanrerex.myshop.HomeFragmentYuanTouZhiGongActivity;
import com.lanrerex.myshop.HomeFragmentZheKouZhuanQuActivity;
import com.lanrerex.myshop.HomeVipActivity;
import com.lanrerex.myshop.JDTuiJianActivity;
import com.lanrerex.myshop.JDWebViewActivity;
import com.lanrerex.myshop.QianDaoActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.HomeBean;

import java.util.List;

public class HomeFragmentChannelAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used for Glide loads and for starting activities on click. The parent view's context is used
     * only for inflation.
     */
    private Context mContext;
    private LayoutHelper mHelper;
    /**
     * Channel entries, one per cell. The position in onBindViewHolder indexes straight into this
     * list, and the item count is the list's size.
     */
    private List<HomeBean.DataBean.PartitionBean.SubstanceBean> datas;

    /**
     * When the caller passes a null context, this falls back to MyApplication.getInstance(), so
     * the later Glide and startActivity calls use that context instead.
     */
    public HomeFragmentChannelAdapter(Context mContext, List<HomeBean.DataBean.PartitionBean.SubstanceBean> datas, LayoutHelper mHelper) {
        if(mContext == null){
            this.mContext = MyApplication.getInstance();
        }else {
            this.mContext = mContext;
        }
        this.datas = datas;
        this.mHelper = mHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // vlayout asks each delegate for its LayoutHelper. Returning the caller's helper lets the
        // outer screen decide whether these cells form a grid, a row or another arrangement.
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the view itself. Every
        // cell uses the same fragment_home_channel layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_channel, parent, false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecyclerViewItemHolder itemholder = (RecyclerViewItemHolder)holder;
        // The main icon shows default_image until type_img loads. The second image from
        // typeTwo_img has no placeholder, so it stays empty until its load finishes.
        Glide.with(mContext)
                .load(datas.get(position).getType_img())
                .placeholder(R.drawable.default_image)
                .into(itemholder.iv_channel);
        Glide.with(mContext)
                .load(datas.get(position).getTypeTwo_img())
                .into(itemholder.iv_channel_gif);
        itemholder.tv_channel.setText(datas.get(position).getType_name());

        // Each bind sets a new listener, which replaces the previous one, so a recycled cell does
        // not keep the click target of its earlier item.
        itemholder.lin_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries linked to a partition (is_relation 1) pass the partition name and their
                // part_id as the string extra "id". For example, partition_type 3 with part_id 12
                // starts HomeChannelHuiYuanZhuanShuActivity with id "12". A partition_type other
                // than 2 or 3 starts nothing.
                if (datas.get(position).getIs_relation() == 1) {
                    Intent intent;
                    switch (datas.get(position).getPartition_type()) {
                        case 2:
                             intent = new Intent(mContext, HomeFragmentLucky9Activity.class);
                            intent.putExtra("partition_name", datas.get(position).getPartition_name());
                            intent.putExtra("id", String.valueOf(datas.get(position).getPart_id()));
                            mContext.startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(mContext, HomeChannelHuiYuanZhuanShuActivity.class);
                            intent.putExtra("partition_name", datas.get(position).getPartition_name());
                            intent.putExtra("id", String.valueOf(datas.get(position).getPart_id()));
                            mContext.startActivity(intent);
                            break;
                    }
                } else {
                    // Unlinked entries switch on their own id. Apart from ids 1 and 9, they pass
                    // type_name as partition_name and the id as the string partwo_id. For example,
                    // id 4 starts HomeChannelJDHealthyActivity with partwo_id "4". Ids outside 1
                    // to 11 start nothing.
                    switch (datas.get(position).getId()) {
                        case 1:
                            // Ids 1 and 9 start their activities without any extras.
                            Intent jdintent = new Intent(mContext, JDTuiJianActivity.class);
                            mContext.startActivity(jdintent);
                            break;
                        case 2:
                            Intent lookgoodsIntent = new Intent(mContext, GlassesCenterActivity.class);
                            lookgoodsIntent.putExtra("partition_name", datas.get(position).getType_name());
                            lookgoodsIntent.putExtra("partwo_id", String.valueOf(datas.get(position).getId()));
                            mContext.startActivity(lookgoodsIntent);
                            break;
                        case 3:
                            Intent good_majiaIntent = new Intent(mContext, HomeFragmentXiuXianLingShiActivity.class);
                            good_majiaIntent.putExtra("partition_name", datas.get(position).getType_name());
                            good_majiaIntent.putExtra("partwo_id", String.valueOf(datas.get(position).getId()));
                            mContext.startActivity(good_majiaIntent);
                            break;
                        case 4:
                            Intent super_fanliIntent = new Intent(mContext, HomeChannelJDHealthyActivity.class);
                            super_fanliIntent.putExtra("partition_name", datas.get(position).getType_name());
                            super_fanliIntent.putExtra("partwo_id", String.valueOf(datas.get(position).getId()));
                            mContext.startActivity(super_fanliIntent);
                            break;
                        case 5:
                            Intent vipIntent = new Intent(mContext, HomeVipActivity.class);
                            vipIntent.putExtra("partition_name", datas.get(position).getType_name());
                            vipIntent.putExtra("partwo_id", String.valueOf(datas.get(position).getId()));
                            mContext.startActivity(vipIntent);
                            break;
                        case 6:
                            Intent nine_soneIntent = new Intent(mContext, HomeChannelJiuJinZiYingActivity.class);
                            nine_soneIntent.putExtra("partition_name", datas.get(position).getType_name());
                            nine_soneIntent.putExtra("partwo_id", String.valueOf(datas.get(position).getId()));
                            mContext.startActivity(nine_soneIntent);
                            break;
                        case 7:
                            Intent yuantou_zhigongIntent = new Intent(mContext, HomeFragmentYuanTouZhiGongActivity.class);
                            yuantou_zhigongIntent.putExtra("partition_name", datas.get(position).getType_name());
                            yuantou_zhigongIntent.putExtra("partwo_id", String.valueOf(datas.get(position).getId()));
                            mContext.startActivity(yuantou_zhigongIntent);
                            break;
                        case 8:
                            Intent jiu_binIntent = new Intent(mContext, HomeFragmentJJBDActivity.class);
                            jiu_binIntent.putExtra("partition_name", datas.get(position).getType_name());
                            jiu_binIntent.putExtra("partwo_id", String.valueOf(datas.get(position).getId()));
                            mContext.startActivity(jiu_binIntent);
                            break;
                        case 9:
                            Intent recruitintent = new Intent(mContext, JDWebViewActivity.class);
                            mContext.startActivity(recruitintent);
                            break;
                        case 10:
                            Intent qiandaoIntent = new Intent(mContext, QianDaoActivity.class);
                            qiandaoIntent.putExtra("partition_name", datas.get(position).getType_name());
                            qiandaoIntent.putExtra("partwo_id", String.valueOf(datas.get(position).getId()));
                            mContext.startActivity(qiandaoIntent);
                            break;
                        case 11:
                            Intent zhekouIntent = new Intent(mContext, HomeFragmentZheKouZhuanQuActivity.class);
                            zhekouIntent.putExtra("partition_name", datas.get(position).getType_name());
                            zhekouIntent.putExtra("partwo_id", String.valueOf(datas.get(position).getId()));
                            mContext.startActivity(zhekouIntent);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so an empty list shows no cells.
        return datas.size();
    }

    /**
     * Caches the four views, looked up once per inflated cell, so each bind avoids repeated
     * findViewById calls. lin_channel is the clickable container for the whole cell.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder{

        ImageView iv_channel, iv_channel_gif;
        TextView tv_channel;
        LinearLayout lin_channel;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            iv_channel = itemView.findViewById(R.id.iv_channel);
            iv_channel_gif = itemView.findViewById(R.id.iv_channel_gif);
            tv_channel = itemView.findViewById(R.id.tv_channel);
            lin_channel = itemView.findViewById(R.id.lin_channel);
        }
    }
}
