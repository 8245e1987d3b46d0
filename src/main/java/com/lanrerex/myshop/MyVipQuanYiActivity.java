package com.lanrerex.myshop;

/**
 * Member benefits (curr, img); opened by MyVipTopAdapter.
 */
public class MyVipQuanYiActivity extends PlainActivity {
}
