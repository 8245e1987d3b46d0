/*
 * Subclass that adds nothing to XianShiHuoDongListAdapter: the constructor passes the context,
 * goods and vlayout LayoutHelper straight through, so binding and taps behave exactly as in the
 * parent.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.lanrerex.myshop.model.HomeBean;

import java.util.List;

/**
 * Goods a coupon can be used on. The rows are the same goods rows XianShiHuoDongListAdapter
 * shows (image, name, price, struck-through original price; a tap opens the details screen), so
 * this only gives that adapter the name DiscountsUseActivity uses.
 */
public class DiscountsUseAdapter extends XianShiHuoDongListAdapter {

    public DiscountsUseAdapter(Context context, List<HomeBean.DataBean.GoodsBean> datas, LayoutHelper layoutHelper) {
        super(context, datas, layoutHelper);
    }
}
