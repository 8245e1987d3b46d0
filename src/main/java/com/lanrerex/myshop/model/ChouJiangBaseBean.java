/*
 * Nests the draw reply under data: text fields for the period and the big prize, followed by two
 * lists, the prizes and the recent winners. The element classes are static nested, so they can be
 * created without an outer instance. All fields are read through getters only and stay null when
 * the reply leaves them out.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of User.center.getChouJ (ChouJiangActivity): the draw of this period, its prizes
 * and the latest winners.
 */
public class ChouJiangBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * info holds the prizes in wheel order; the draw result numbers index into it.
     */
    public static class DataBean {

        /**
         * q_num is text, kept as the reply sends it.
         */
        private String q_num;
        private String big_name;
        private String big_img;
        private String android_img;
        /**
         * A draw number used to read this list must be below info.size(), or List.get throws
         * IndexOutOfBoundsException.
         */
        private List<InfoBean> info;
        /**
         * Each entry pairs a winner's name with a prize name, both as text.
         */
        private List<LogsBean> logs;

        public String getQ_num() {
            return q_num;
        }

        public String getBig_name() {
            return big_name;
        }

        public String getBig_img() {
            return big_img;
        }

        public String getAndroid_img() {
            return android_img;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public List<LogsBean> getLogs() {
            return logs;
        }

        public static class InfoBean {

            private String jp_img;

            public String getJp_img() {
                return jp_img;
            }
        }

        public static class LogsBean {

            private String user_name;
            private String jp_name;

            public String getUser_name() {
                return user_name;
            }

            public String getJp_name() {
                return jp_name;
            }
        }
    }
}
