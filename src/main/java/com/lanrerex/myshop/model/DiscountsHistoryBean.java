/*
 * A bare list of past coupons with the same name, price, min_price and time2 fields as
 * DiscountsBean.CouponBean but no type; it is null when the reply omits it.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of User.center.userCouponLog (DiscountsHistoryActivity): used or expired coupons.
 */
public class DiscountsHistoryBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A separate class from CouponBean, so a record cannot be passed where a CouponBean is
     * expected.
     */
    public static class DataBean {

        private String name;
        private String price;
        private String min_price;
        private String time2;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getMin_price() {
            return min_price;
        }

        public String getTime2() {
            return time2;
        }
    }
}
