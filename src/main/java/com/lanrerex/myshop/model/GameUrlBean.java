/*
 * data stays null when absent; the parser fills it, as there is no setter.
 */
package com.lanrerex.myshop.model;

/**
 * Reply of User.center.getGameUrl: data is the game page URL.
 */
public class GameUrlBean {

    private String data;

    public String getData() {
        return data;
    }
}
