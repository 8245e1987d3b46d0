package com.lanrerex.myshop;

/**
 * Travel page; opened by MineFragment.
 */
public class MineTravelActivity extends PlainActivity {
}
