/*
 * Wraps a single int flag, is_bank, in one DataBean. Because it is an int, a reply that omits the
 * flag reads the same as one that sends 0.
 */
package com.lanrerex.myshop.model;

/**
 * Reply of User.center.getUserCallInfo (MineFragment).
 */
public class MinePhoneInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * is_bank 0 means no number is bound yet.
     */
    public static class DataBean {

        private int is_bank;

        public int getIs_bank() {
            return is_bank;
        }
    }
}
