package com.lanrerex.myshop;

/**
 * Review centre (flag 5); opened by MineFragment, ChouJiangActivity and QianDaoActivity.
 */
public class PingJiaCenterActivity extends PlainActivity {
}
