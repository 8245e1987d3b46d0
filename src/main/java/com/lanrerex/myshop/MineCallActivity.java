package com.lanrerex.myshop;

/**
 * One-tap calling; opened by MineFragment once the phone is bound.
 */
public class MineCallActivity extends PlainActivity {
}
