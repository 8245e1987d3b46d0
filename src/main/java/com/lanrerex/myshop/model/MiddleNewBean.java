/*
 * Wraps one DataBean with a header image, a countdown length and a goods list. The goods reuse
 * HomeBean's element type, so any change to that class changes what this reply can carry.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of User.aliLive.aliLiveCard (MiddleFragment).
 */
public class MiddleNewBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * intime is the time left until the countdown ends, in seconds (MiddleFragmentTopAdapter
     * counts it down).
     */
    public static class DataBean {

        private String yg_img;
        /**
         * A long, so an absent value reads as 0 and leaves nothing to count down.
         */
        private long intime;
        private List<HomeBean.DataBean.GoodsBean> goods;

        public String getYg_img() {
            return yg_img;
        }

        public long getIntime() {
            return intime;
        }

        public List<HomeBean.DataBean.GoodsBean> getGoods() {
            return goods;
        }
    }
}
