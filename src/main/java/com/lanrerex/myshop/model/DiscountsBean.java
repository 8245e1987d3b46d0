/*
 * Wraps two lists under data: the tabs with their counts and the coupons of the current page. Both
 * are null when absent, so check them before iterating.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of User.center.getUserAllCoupon (DiscountsActivity, DiscountsSimpleFragment).
 */
public class DiscountsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * info holds the coupon tabs with their counts; coupon holds the coupons of one page.
     */
    public static class DataBean {

        private List<InfoBean> info;
        private List<CouponBean> coupon;

        public List<InfoBean> getInfo() {
            return info;
        }

        public List<CouponBean> getCoupon() {
            return coupon;
        }

        public static class InfoBean {

            private String name;
            /**
             * The count is text, for example "3", so it can be shown beside the name without
             * conversion.
             */
            private String number;

            public String getName() {
                return name;
            }

            public String getNumber() {
                return number;
            }
        }

        /**
         * One coupon. Its fields are the extras DiscountsUseActivity reads (name, price,
         * min_price, time2 as the end date, type).
         */
        public static class CouponBean {

            private String name;
            /**
             * price and min_price are text, so arithmetic or comparison needs parsing first.
             */
            private String price;
            private String min_price;
            private String time2;
            /**
             * type is text too, so compare it with equals.
             */
            private String type;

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

            public String getType() {
                return type;
            }
        }
    }
}
