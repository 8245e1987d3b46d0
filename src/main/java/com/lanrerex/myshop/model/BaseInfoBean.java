/*
 * Maps the base-info reply onto a data object whose fields the parser fills and only getters
 * expose. Numbers and booleans the reply omits read as 0 and false, so an absent field cannot be
 * told from one sent as 0 or false.
 */
package com.lanrerex.myshop.model;

/**
 * Reply of User.user.getBaseInfo (MainActivity, TabsFragment, ShoppingCartFragment):
 * cart count, live entry, update check and the start-up route.
 */
public class BaseInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * count is a number written as text (shown in the cart badge and parsed with
     * Integer.valueOf); versionCode is parsed with Long.valueOf.
     */
    public static class DataBean {

        /**
         * Text, so it can be shown as sent. Integer.valueOf throws NumberFormatException on null
         * or non-digit text.
         */
        private String count;
        private int live_status;
        private String live_img;
        /**
         * These flags read false when omitted.
         */
        private boolean is_turn;
        private boolean is_upd;
        private boolean is_all;
        /**
         * The int route fields read 0 when omitted.
         */
        private int type;
        private int part_type;
        private int part_id;
        private int is_pt;
        private int part_two_id;
        private String part_name;
        /**
         * goods_id is text, unlike the int part ids above it.
         */
        private String goods_id;
        /**
         * Text, so it must be converted before comparing; for example "12" becomes 12L through
         * Long.valueOf, which throws NumberFormatException on null or non-numeric text.
         */
        private String versionCode;
        private String versionName;
        /**
         * is_ok is text, so compare it with equals rather than ==.
         */
        private String is_ok;
        private String timgs;

        public String getCount() {
            return count;
        }

        public int getLive_status() {
            return live_status;
        }

        public String getLive_img() {
            return live_img;
        }

        public boolean isIs_turn() {
            return is_turn;
        }

        public boolean isIs_upd() {
            return is_upd;
        }

        public boolean isIs_all() {
            return is_all;
        }

        public int getType() {
            return type;
        }

        public int getPart_type() {
            return part_type;
        }

        public int getPart_id() {
            return part_id;
        }

        public int getIs_pt() {
            return is_pt;
        }

        public int getPart_two_id() {
            return part_two_id;
        }

        public String getPart_name() {
            return part_name;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getIs_ok() {
            return is_ok;
        }

        public String getTimgs() {
            return timgs;
        }
    }
}
