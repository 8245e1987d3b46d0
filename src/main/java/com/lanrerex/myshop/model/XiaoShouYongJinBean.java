/*
 * Holds the reply as a list, one entry per goods item, each with a name, an image, a price and a
 * commission. Both money values are text, so any total must parse them first.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of App.work.allGoodsPrice (XiaoShouYongJinActivity): sales commission per goods.
 */
public class XiaoShouYongJinBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String goods_name;
        private String goods_img;
        /**
         * Neither amount is derived from the other here. Each arrives as its own text value.
         */
        private String price;
        private String commission;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getPrice() {
            return price;
        }

        public String getCommission() {
            return commission;
        }
    }
}
