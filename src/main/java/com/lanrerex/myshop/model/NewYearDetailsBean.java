/*
 * Wraps one DataBean with a background image address and a goods list. The list elements reuse
 * HomeBean's goods type, so any change to that type also changes this reply.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of App.leader.getPartitionInfo for one New-Year block
 * (HomeFragmentXianShiHuoDongNewYearDetailsActivity).
 */
public class NewYearDetailsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String background;
        private List<HomeBean.DataBean.GoodsBean> goods;

        public String getBackground() {
            return background;
        }

        public List<HomeBean.DataBean.GoodsBean> getGoods() {
            return goods;
        }
    }
}
