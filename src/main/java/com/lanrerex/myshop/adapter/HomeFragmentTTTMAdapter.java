package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.vlayout.LayoutHelper;
import com.lanrerex.myshop.model.HomeBean;

/**
 * The home page's section of the daily-deals partition (partition_type 6). The home page's
 * handler gets no message from here: its preview-goods toast (999) belongs to goods, which
 * PartitionBean does not carry.
 */
public class HomeFragmentTTTMAdapter extends HomeFragmentLucky9OutAdapter {

    public HomeFragmentTTTMAdapter(Context context, LayoutHelper helper, HomeBean.DataBean.PartitionBean bean, Handler handler) {
        super(context, helper, bean);
    }
}
