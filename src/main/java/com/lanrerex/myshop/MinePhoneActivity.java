package com.lanrerex.myshop;

/**
 * The user's phone service; opened by MineFragment once the phone is bound.
 */
public class MinePhoneActivity extends PlainActivity {
}
