package com.lanrerex.myshop;

/**
 * Group-buy goods details (goods_id); opened by goods lists, banners and MainActivity.
 */
public class DetailsPinTuanActivity extends PlainActivity {
}
