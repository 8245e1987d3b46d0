/*
 * Adds one button to the PlainActivity screen. It forwards the order_id and goods_id extras this
 * screen was given to WuLiuSelectActivity; every other click falls back to PlainActivity, which
 * handles back.
 */
package com.lanrerex.myshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The order PaySuccessActivity hands over (order_id, goods_id "0", type "1"), shown as a plain
 * screen, with a button to its logistics (WuLiuSelectActivity).
 */
public class OrderDetailActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.order_wuliu).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_wuliu) {
            Intent intent = new Intent(this, WuLiuSelectActivity.class);
            // Copied as strings; a missing extra is passed on as null.
            intent.putExtra("goods_id", getIntent().getStringExtra("goods_id"));
            intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }
}
