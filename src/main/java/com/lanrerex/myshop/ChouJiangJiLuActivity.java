package com.lanrerex.myshop;

/**
 * The user's lucky-draw records; opened by ChouJiangActivity.
 */
public class ChouJiangJiLuActivity extends PlainActivity {
}
