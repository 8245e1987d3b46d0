/*
 * Wraps one DataBean whose two values, the streak length and the beans given, both arrive as text.
 * Showing them needs no parsing, but adding to them does.
 */
package com.lanrerex.myshop.model;

/**
 * Reply of User.center.signIn (QianDaoActivity).
 */
public class SignBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * days in a row, and the gold beans this sign-in gave.
     */
    public static class DataBean {

        private String days;
        private String number;

        public String getDays() {
            return days;
        }

        public String getNumber() {
            return number;
        }
    }
}
