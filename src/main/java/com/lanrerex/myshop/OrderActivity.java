package com.lanrerex.myshop;

/**
 * My orders on the tab given by flag 1 to 4; opened by MineFragment.
 */
public class OrderActivity extends PlainActivity {
}
