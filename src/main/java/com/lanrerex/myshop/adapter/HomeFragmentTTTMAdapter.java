/*
 * Lets the parent bind its section, then finds the strip view lucky_out_show_lin in the bound item
 * and adds one tile to it for each of the partition's goods. Each tile shows the goods image and
 * price. Its tap either posts 999 to the handler or starts a details screen, depending on is_show
 * and is_pt.
 */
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

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.lanrerex.myshop.DetailsActivity;
import com.lanrerex.myshop.DetailsPinTuanActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.model.HomeBean;
import com.lanrerex.myshop.utils.MyUtil;

/**
 * The home page's section of the daily-deals partition (partition_type 6), with the goods the
 * server sends with the partition: a goods tap opens its details, or, for a goods not yet on sale
 * (is_show "0"), sends the home page's handler 999 (its preview-goods toast), as the tomorrow tab
 * of HomeFragmentTTTMListAdapter does.
 */
public class HomeFragmentTTTMAdapter extends HomeFragmentLucky9OutAdapter {
    private final HomeBean.DataBean.PartitionBean bean;
    private final Handler handler;

    public HomeFragmentTTTMAdapter(Context context, LayoutHelper helper, HomeBean.DataBean.PartitionBean bean, Handler handler) {
        super(context, helper, bean);
        this.bean = bean;
        this.handler = handler;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        LinearLayout strip = holder.itemView.findViewById(R.id.lucky_out_show_lin);
        // The strip's own context is used for inflating, for image loading and for starting
        // screens, not a stored one.
        final Context context = strip.getContext();
        for (final HomeBean.DataBean.GoodsBean goods : bean.getGoods()) {
            View item = LayoutInflater.from(context).inflate(R.layout.fragment_home_tttm_top_item, strip, false);
            // Width 0 with weight 1 gives every tile an equal share of the strip; with 3 goods,
            // each takes a third.
            item.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView img = item.findViewById(R.id.iv_recommend);
            // The image fills the tile's width at a fixed height from MyUtil.dip2px(context, 100),
            // and CENTER_CROP fills that box while keeping the picture's aspect.
            img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyUtil.dip2px(context, 100)));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(goods.getGoods_img()).placeholder(R.drawable.default_image).into(img);
            ((TextView) item.findViewById(R.id.tv_price)).setText("¥" + goods.getReal_price());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The literal comes first, so a null is_show does not throw and falls through
                    // to opening the details.
                    if ("0".equals(goods.getIs_show())) {
                        handler.sendEmptyMessage(999);
                    } else {
                        // is_pt 1 opens the group-buy details and any other value the plain
                        // details; both screens get the goods id as goods_id.
                        context.startActivity(new Intent(context, goods.getIs_pt() == 1 ? DetailsPinTuanActivity.class
                                : DetailsActivity.class).putExtra("goods_id", goods.getId()));
                    }
                }
            });
            strip.addView(item);
        }
    }
}
