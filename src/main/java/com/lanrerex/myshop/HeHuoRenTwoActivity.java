package com.lanrerex.myshop;

/**
 * Second partner-program page; opened by MineFragment.
 */
public class HeHuoRenTwoActivity extends PlainActivity {
}
