package com.lanrerex.myshop;

/**
 * The user's profile; opened for a result by MineFragment.
 */
public class UserInfoActivity extends PlainActivity {
}
