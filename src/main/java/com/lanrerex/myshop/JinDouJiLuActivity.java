package com.lanrerex.myshop;

/**
 * Gold-bean records; opened by MineFragment and QianDaoActivity.
 */
public class JinDouJiLuActivity extends PlainActivity {
}
