/*
 * Elements are boxed Integers, so a null entry throws NullPointerException when unboxed to int.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of User.center.getResult (ChouJiangActivity): the prize numbers drawn, one for
 * a single draw and ten for a ten-draw.
 */
public class ChouJiangGoBean {

    private List<Integer> data;

    public List<Integer> getData() {
        return data;
    }
}
