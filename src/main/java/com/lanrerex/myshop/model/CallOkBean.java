/*
 * Only a getter; data stays null when the reply omits it.
 */
package com.lanrerex.myshop.model;

/**
 * Reply of User.common.getWxTCode: data is the URL of the invite QR image.
 */
public class CallOkBean {

    private String data;

    public String getData() {
        return data;
    }
}
