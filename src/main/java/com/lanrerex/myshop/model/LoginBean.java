/*
 * Holds one login reply: the outer object wraps a single DataBean, and every value is reached
 * through getData() and then a getter. There are no setters, so the fields get values only when a
 * reply is read into the object. Any field the reply lacks stays null, or 0 for the int and long
 * ones.
 */
package com.lanrerex.myshop.model;

/**
 * Reply of the logins (User.user.login, mobileLoginnew, userThirdLogin): the session
 * the screens send back as username, user_id, time and key.
 */
public class LoginBean {

    /**
     * Null until a reply with data has been read in, so check it before reaching the session
     * values.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * syy_id is a number written as text (parsed with Integer.valueOf).
     */
    public static class DataBean {

        private String username;
        private String mobile;
        private String user_id;
        /**
         * A long rather than text, unlike user_id, so a missing time reads as 0 instead of null.
         */
        private long time;
        private String key;
        private String nickname;
        private String invite_code;
        private int user_rank;
        private String syy_id;
        private String user_face;
        private String reg_time;
        /**
         * Both flags are plain ints, so an absent flag reads the same as 0.
         */
        private int is_invite;
        private int is_reg;

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUser_id() {
            return user_id;
        }

        public long getTime() {
            return time;
        }

        public String getKey() {
            return key;
        }

        public String getNickname() {
            return nickname;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public int getUser_rank() {
            return user_rank;
        }

        public String getSyy_id() {
            return syy_id;
        }

        public String getUser_face() {
            return user_face;
        }

        public String getReg_time() {
            return reg_time;
        }

        public int getIs_invite() {
            return is_invite;
        }

        public int getIs_reg() {
            return is_reg;
        }
    }
}
