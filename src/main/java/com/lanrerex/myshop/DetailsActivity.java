package com.lanrerex.myshop;

/**
 * Goods details (goods_id, type); opened by goods lists, banners, the cart and the message list.
 */
public class DetailsActivity extends PlainActivity {
}
