/*
 * Only a getter exists; the reply parser fills data, and it stays null when the reply has none.
 */
package com.lanrerex.myshop.model;

/**
 * Reply of App.xhInterface.getZfbRequestUrl: data is the Alipay auth info string
 * that FuKuanActivity hands to the Alipay SDK.
 */
public class ALiAuthResultBean {

    private String data;

    public String getData() {
        return data;
    }
}
