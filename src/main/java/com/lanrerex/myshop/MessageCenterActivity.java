/*
 * Shows the message-centre layout through PlainActivity's onCreate, which must run first so the
 * content view exists before the two rows are looked up. Each row opens the same details screen
 * and differs only in the int extra "type"; every other click goes to PlainActivity.
 */
package com.lanrerex.myshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Message centre: two entries opening MessageCenterDetailsActivity with type 1 (offers) or 2
 * (notices); opened by HomeFragment and MineFragment.
 */
public class MessageCenterActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.message_center_offers).setOnClickListener(this);
        findViewById(R.id.message_center_notices).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_center_offers:
                startActivity(new Intent(this, MessageCenterDetailsActivity.class).putExtra("type", 1));
                break;
            case R.id.message_center_notices:
                startActivity(new Intent(this, MessageCenterDetailsActivity.class).putExtra("type", 2));
                break;
            default:
                // Keeps the back button working, since PlainActivity finishes on btn_back.
                super.onClick(v);
                break;
        }
    }
}
