package com.lanrerex.myshop;

/**
 * Goods search results (name, keywords, from, isJD); opened by SearchActivity and MainActivity.
 */
public class GoodsActivity extends PlainActivity {
}
