/*
 * Adds nothing to HomeFragmentLucky9OutAdapter: it passes the context, layout helper and partition
 * straight through, so this section binds and behaves exactly like that one.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.lanrerex.myshop.model.HomeBean;

/**
 * The home page's section of the limited-time offers partition (partition_type 15).
 */
public class HomeFragmentXSTHOutAdapter extends HomeFragmentLucky9OutAdapter {

    public HomeFragmentXSTHOutAdapter(Context context, LayoutHelper helper, HomeBean.DataBean.PartitionBean bean) {
        super(context, helper, bean);
    }
}
