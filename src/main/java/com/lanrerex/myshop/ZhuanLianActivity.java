package com.lanrerex.myshop;

/**
 * Link conversion; opened by HomeFragment.
 */
public class ZhuanLianActivity extends PlainActivity {
}
