/*
 * Wraps one DataBean with the user's image address, a verification flag, the real name and a
 * card_id. A missing part stays null.
 */
package com.lanrerex.myshop.model;

/**
 * Reply of User.center.getUserInfo (VipClubUserInfoActivity).
 */
public class UserInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * is_upd 1 means the real name is already verified.
     */
    public static class DataBean {

        private String user_face;
        /**
         * An int, so a missing flag reads as 0, which is not 1, and counts as not verified.
         */
        private int is_upd;
        private String real_name;
        private String card_id;

        public String getUser_face() {
            return user_face;
        }

        public int getIs_upd() {
            return is_upd;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getCard_id() {
            return card_id;
        }
    }
}
