/*
 * Holds the reply directly as a list of ExpressInfoBean, so each element can be handed on as a
 * Serializable extra unchanged.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of User.center.getOrderPackage (WuLiuSelectActivity): one entry per parcel.
 */
public class WuLiuSelectBean {

    private List<OrderDetailBean.DataBean.ExpressInfoBean> data;

    public List<OrderDetailBean.DataBean.ExpressInfoBean> getData() {
        return data;
    }
}
