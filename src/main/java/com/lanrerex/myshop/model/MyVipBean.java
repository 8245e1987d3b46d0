/*
 * Wraps one DataBean that pairs the user's profile with a list of member benefits. The two parts
 * are read separately and nothing here connects a benefit to the user's rank. The profile keeps
 * its growth value as text, so the reader does the parsing. Missing parts stay null.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Member page data: MyVipActivity reads it from the reply of User.center.getInfoNew1, and
 * MyVipTopAdapter is handed its DataBean: the user and the member benefits.
 */
public class MyVipBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * interests holds the six benefits in display order.
     */
    public static class DataBean {

        /**
         * Null when the reply has no user part, so check it before reading pv or user_rank.
         */
        private UserInfoBean userInfo;
        /**
         * Position in the list is the display position. A list shorter than six leaves the later
         * places without data.
         */
        private List<InterestsBean> interests;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public List<InterestsBean> getInterests() {
            return interests;
        }

        /**
         * pv is the growth value, as text (parsed with Double.valueOf).
         */
        public static class UserInfoBean {

            private String user_face;
            private String nickname;
            private String user_name;
            /**
             * An int, so a missing rank reads as 0.
             */
            private int user_rank;
            /**
             * Double.valueOf throws NumberFormatException on non-numeric text and
             * NullPointerException on null, so a missing pv fails that parse.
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

            public int getUser_rank() {
                return user_rank;
            }

            public String getPv() {
                return pv;
            }
        }

        public static class InterestsBean {

            private String name;
            private String brief;
            /**
             * Three separate image addresses for each benefit. This class only carries them and
             * decides nothing about which one is shown.
             */
            private String show_img;
            private String unlocked_img;
            private String explain_img;

            public String getName() {
                return name;
            }

            public String getBrief() {
                return brief;
            }

            public String getShow_img() {
                return show_img;
            }

            public String getUnlocked_img() {
                return unlocked_img;
            }

            public String getExplain_img() {
                return explain_img;
            }
        }
    }
}
