/*
 * Returns only the order number and pt_id, none of the PayReq fields of FuKuanWXBean; pt_id reads
 * 0 when omitted.
 */
package com.lanrerex.myshop.model;

/**
 * Reply of a WeChat mini-program payment (pay id 9) in FuKuanActivity.
 */
public class FuKuanWXBeanNew {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String order_sn;
        private int pt_id;

        public String getOrder_sn() {
            return order_sn;
        }

        public int getPt_id() {
            return pt_id;
        }
    }
}
