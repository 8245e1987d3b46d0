package com.lanrerex.myshop;

/**
 * Sanya travel page; opened by MineFragment.
 */
public class MineTravelNewActivity extends PlainActivity {
}
