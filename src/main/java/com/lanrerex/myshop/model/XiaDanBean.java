/*
 * Wraps one DataBean holding the new order's id, its order number and the amount, all as text. The
 * id and the number are two separate identifiers.
 */
package com.lanrerex.myshop.model;

/**
 * Reply of App.order.addOrder (XiaDanActivity): the new unpaid order.
 */
public class XiaDanBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * price is the amount to pay, as decimal text.
     */
    public static class DataBean {

        private String order_id;
        private String order_sn;
        /**
         * Parse with BigDecimal to keep cents exact. "0.10" stays 0.10, where a double would not.
         */
        private String price;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getPrice() {
            return price;
        }
    }
}
