/*
 * data holds the rule image, the period and five lists of ranking entries, all of one type. Each
 * list is null when the reply omits it.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of User.center.topList (MineJiuJinTopActivity): the ranking of a period.
 */
public class JiuJinTopBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * month is the period start in epoch seconds. The four ranking lists and specList share
     * one entry type.
     */
    public static class DataBean {

        private String rule_img;
        /**
         * In seconds, so multiply by 1000 before passing it to Date or Calendar. For example,
         * 86400 becomes 86,400,000 ms, one day after the epoch; without the factor the date lands
         * in January 1970.
         */
        private long month;
        private List<ListBean> specList;
        private List<ListBean> firstList;
        private List<ListBean> secondList;
        private List<ListBean> thirdList;
        private List<ListBean> list;

        public String getRule_img() {
            return rule_img;
        }

        public long getMonth() {
            return month;
        }

        public List<ListBean> getSpecList() {
            return specList;
        }

        public List<ListBean> getFirstList() {
            return firstList;
        }

        public List<ListBean> getSecondList() {
            return secondList;
        }

        public List<ListBean> getThirdList() {
            return thirdList;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String user_face;
            private String nickname;
            /**
             * money is text, so it keeps the reply's formatting and needs parsing for any
             * arithmetic.
             */
            private String money;

            public String getUser_face() {
                return user_face;
            }

            public String getNickname() {
                return nickname;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
