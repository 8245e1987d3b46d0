package com.lanrerex.myshop;

/**
 * First partner-program page; opened by MineFragment.
 */
public class HeHuoRenOneActivity extends PlainActivity {
}
