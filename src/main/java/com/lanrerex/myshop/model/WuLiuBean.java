/*
 * Holds the reply directly as a list of HomeBean's goods elements, with no DataBean of its own.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of User.center.getGuessGoods (WuLiuActivity): recommended goods.
 */
public class WuLiuBean {

    private List<HomeBean.DataBean.GoodsBean> data;

    public List<HomeBean.DataBean.GoodsBean> getData() {
        return data;
    }
}
