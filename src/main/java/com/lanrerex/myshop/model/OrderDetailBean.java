/*
 * Serves only as the enclosing scope for ExpressInfoBean. OrderDetailBean and its DataBean have no
 * fields of their own.
 */
package com.lanrerex.myshop.model;

import java.io.Serializable;
import java.util.List;

/**
 * No reply is read into this class itself. Its ExpressInfoBean (one parcel and its
 * tracking) is the element of WuLiuSelectBean and is handed to WuLiuActivity as a
 * Serializable extra.
 */
public class OrderDetailBean {

    public static class DataBean {

        /**
         * com is the carrier, nu the tracking number; context holds the tracking steps, newest
         * first.
         */
        public static class ExpressInfoBean implements Serializable {

            private String com;
            private String nu;
            /**
             * The elements are written out along with the parcel, so they must be Serializable
             * too.
             */
            private List<ContextBean> context;

            public String getCom() {
                return com;
            }

            public String getNu() {
                return nu;
            }

            public List<ContextBean> getContext() {
                return context;
            }

            /**
             * Required because ExpressInfoBean serializes its context list with itself. Without
             * it, writing the parcel as an extra throws NotSerializableException.
             */
            public static class ContextBean implements Serializable {

                /**
                 * Both values are kept as the reply gives them. The time is not parsed or
                 * reordered here.
                 */
                private String time;
                private String desc;

                public String getTime() {
                    return time;
                }

                public String getDesc() {
                    return desc;
                }
            }
        }
    }
}
