/*
 * Only pt_id comes back, as an int that reads 0 both for a plain order and when the field is
 * absent.
 */
package com.lanrerex.myshop.model;

/**
 * Reply of a balance payment (pay id 8).
 */
public class FuKuanYEBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int pt_id;

        public int getPt_id() {
            return pt_id;
        }
    }
}
