/*
 * Has no data field, so any reply parses into it. code reads 0 when omitted, which is neither 200
 * nor 3003.
 */
package com.lanrerex.myshop.model;

/**
 * Code and message of any reply. Every reply is read as this first: 200 is success, 3003
 * an expired or wrong key, anything else shows message.
 */
public class EmptyBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
