/*
 * Wraps one DataBean with a block name, a header image address and a goods list. The list reuses
 * HomeBean's element type, and anything the reply lacks stays null.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of App.leader.getPartitionInfo with type 1 (HomeFragmentXianShiHuoDongWomanMoreActivity).
 */
public class XianShiHuoDongWomanMoreBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String partition_name;
        private String header_img;
        private List<HomeBean.DataBean.GoodsBean> goods;

        public String getPartition_name() {
            return partition_name;
        }

        public String getHeader_img() {
            return header_img;
        }

        public List<HomeBean.DataBean.GoodsBean> getGoods() {
            return goods;
        }
    }
}
