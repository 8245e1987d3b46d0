/*
 * Reuses PinTuanListAdapter's goods list and binding for the partition's goods, and changes only
 * what a tap does, by overriding open.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.android.vlayout.LayoutHelper;
import com.lanrerex.myshop.model.HomeBean;
import com.lanrerex.myshop.model.PartitionInfoBean;

/**
 * Goods list of the daily-deals and limited-time-offer partitions for the tab in type (1 today,
 * 2 tomorrow). Today's goods open their details on a tap; tomorrow's only show a notice.
 */
public class HomeFragmentTTTMListAdapter extends PinTuanListAdapter {
    /**
     * Set only in the constructor, so showing the other tab takes a new adapter built with the
     * other type.
     */
    private int type;

    public HomeFragmentTTTMListAdapter(Context mContext, PartitionInfoBean.DataBean bean, LayoutHelper helper, int type) {
        // The bean's own goods list is kept, so addData changes it in place.
        super(mContext, helper, bean.getGoods());
        this.type = type;
    }

    @Override
    protected void open(HomeBean.DataBean.GoodsBean goods) {
        // Only today's goods (type 1) open; the other tab lists coming goods.
        if (type == 1) {
            super.open(goods);
        } else {
            // The notice uses mContext from the parent adapter, and nothing is opened.
            Toast.makeText(mContext, "预告商品，敬请期待", Toast.LENGTH_SHORT).show();
        }
    }
}
