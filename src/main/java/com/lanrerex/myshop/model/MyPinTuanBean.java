/*
 * Holds the group-buy reply as a list of entries, each with a name, an image address and a price.
 * The price stays text, so any sum or comparison must parse it first, for example with BigDecimal.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of User.center.getMyPt (MyPinTuanActivity): the user's group buys.
 */
public class MyPinTuanBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String goods_name;
        private String goods_img;
        private String real_price;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getReal_price() {
            return real_price;
        }
    }
}
