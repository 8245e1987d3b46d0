/*
 * Models the account page reply. The outer object wraps one DataBean that groups the user's
 * profile, a list of wallet entries, order counts, a services grid and several image addresses.
 * Each part comes through its own getter, and nothing links the parts to each other. A part the
 * reply lacks stays null.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of User.center.getInfoNew1 (MineFragment).
 */
public class MineBean {

    /**
     * Null until a reply with data has been read in.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * assets holds four wallet entries; the fourth is the gold beans.
     */
    public static class DataBean {

        private UserInfoBean userInfo;
        /**
         * The gold beans are at index 3, so a list with fewer than four entries has none, and
         * get(3) would throw IndexOutOfBoundsException.
         */
        private List<AssetsBean> assets;
        private OrdersBean orders;
        /**
         * Null, not empty, when the reply carries no services.
         */
        private List<ServiceBean> service;
        private String playGaming;
        /**
         * The four image fields are independent addresses. Any of them may be null when the reply
         * leaves it out.
         */
        private String callImg;
        private String top_img;
        private String travelImg;
        private String sanYaTravel;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public List<AssetsBean> getAssets() {
            return assets;
        }

        public OrdersBean getOrders() {
            return orders;
        }

        public List<ServiceBean> getService() {
            return service;
        }

        public String getPlayGaming() {
            return playGaming;
        }

        public String getCallImg() {
            return callImg;
        }

        public String getTop_img() {
            return top_img;
        }

        public String getTravelImg() {
            return travelImg;
        }

        public String getSanYaTravel() {
            return sanYaTravel;
        }

        public static class UserInfoBean {

            private String user_face;
            private String nickname;
            private String user_name;
            /**
             * These two flags are text, while is_invite and is_smrz below are ints, so they must
             * be compared with equals rather than as numbers.
             */
            private String is_loginPwd;
            private String is_payPwd;
            private int user_rank;
            private int is_invite;
            /**
             * An int, so a missing flag reads as 0.
             */
            private int is_smrz;
            private String real_name;
            private String card_id;
            /**
             * Text, so any arithmetic on it needs a parse first, and an empty value would make
             * that parse fail.
             */
            private String pv;

            public String getUser_face() {
                return user_face;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getIs_loginPwd() {
                return is_loginPwd;
            }

            public String getIs_payPwd() {
                return is_payPwd;
            }

            public int getUser_rank() {
                return user_rank;
            }

            public int getIs_invite() {
                return is_invite;
            }

            public int getIs_smrz() {
                return is_smrz;
            }

            public String getReal_name() {
                return real_name;
            }

            public String getCard_id() {
                return card_id;
            }

            public String getPv() {
                return pv;
            }
        }

        public static class AssetsBean {

            private String assets_name;
            /**
             * The value is text, so the gold-bean amount at index 3 needs parsing before any sum.
             */
            private String assets_val;

            public String getAssets_name() {
                return assets_name;
            }

            public String getAssets_val() {
                return assets_val;
            }
        }

        /**
         * Order counts per state, as text ("0" hides the badge).
         */
        public static class OrdersBean {

            /**
             * Since the counts are text, the check against "0" must use equals, not ==. A value
             * like "00" would not count as zero.
             */
            private String no_pay;
            private String no_deliver;
            private String deliver;
            private String no_comment;

            public String getNo_pay() {
                return no_pay;
            }

            public String getNo_deliver() {
                return no_deliver;
            }

            public String getDeliver() {
                return deliver;
            }

            public String getNo_comment() {
                return no_comment;
            }
        }

        /**
         * One entry of the services grid.
         */
        public static class ServiceBean {

            private String name;
            private String img;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
