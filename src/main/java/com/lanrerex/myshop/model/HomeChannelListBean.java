/*
 * Reuses HomeBean's goods tile type, so each entry has the home page fields; data is null when
 * absent.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of User.center.getNewCouponGoods (DiscountsUseActivity): the goods a coupon
 * can be used on.
 */
public class HomeChannelListBean {

    private List<HomeBean.DataBean.GoodsBean> data;

    public List<HomeBean.DataBean.GoodsBean> getData() {
        return data;
    }
}
