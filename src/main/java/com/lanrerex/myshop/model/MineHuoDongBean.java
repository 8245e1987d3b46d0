/*
 * Wraps the reply as a plain list of activities, each only a title and an image address. The list
 * is null when the reply carries no data.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of User.center.userActList (HuoDongSimpleFragment): the user's activities.
 */
public class MineHuoDongBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }
}
