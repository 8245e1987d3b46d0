/*
 * Wraps the payment data: con and the two order numbers as text, plus pt_id as an int.
 */
package com.lanrerex.myshop.model;

/**
 * Reply of an Alipay payment (pay id 7).
 */
public class FuKuanALBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * pt_id is 0 for a plain order, else the group-buy id.
     */
    public static class DataBean {

        private String con;
        private String order_sn;
        private String out_trade_no;
        /**
         * An int, so an absent pt_id also reads 0, the same as a plain order.
         */
        private int pt_id;

        public String getCon() {
            return con;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public int getPt_id() {
            return pt_id;
        }
    }
}
