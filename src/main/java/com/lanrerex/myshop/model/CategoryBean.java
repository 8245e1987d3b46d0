/*
 * A bare list of categories whose entries carry only a name; data is null, not empty, when the
 * reply omits it.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of App.category.allTypeShow (CategoryFragment): one entry per category.
 */
public class CategoryBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String type_name;

        public String getType_name() {
            return type_name;
        }
    }
}
