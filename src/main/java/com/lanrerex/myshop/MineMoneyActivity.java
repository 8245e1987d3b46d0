package com.lanrerex.myshop;

/**
 * Account balance; opened by MineFragment's wallet.
 */
public class MineMoneyActivity extends PlainActivity {
}
