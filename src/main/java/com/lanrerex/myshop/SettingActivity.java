/*
 * Routes three rows to their own screens. The password row reads is_loginPwd from the preferences
 * at click time, so a value saved after this screen opened still decides the target. Every other
 * click, including back, goes to PlainActivity.
 */
package com.lanrerex.myshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Settings: login password (set it by SMS while the stored is_loginPwd is "0", else change it),
 * mobile number and account cancellation; opened by MineFragment.
 */
public class SettingActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, which sets activity_setting as the content view.
        findViewById(R.id.setting_password).setOnClickListener(this);
        findViewById(R.id.setting_mobile).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_password:
                // MineFragment stores is_loginPwd from User.center.getInfoNew1.
                if ("0".equals(shared.getString("is_loginPwd", ""))) {
                    startActivity(new Intent(this, SetPassWordActivity.class));
                } else {
                    startActivity(new Intent(this, ChangePassWordActivity.class));
                }
                break;
            case R.id.setting_mobile:
                startActivity(new Intent(this, ChangeMobileActivity.class));
                break;
            case R.id.setting_logout:
                startActivity(new Intent(this, LogOutOneActivity.class));
                break;
            default:
                // PlainActivity finishes the screen on btn_back.
                super.onClick(v);
                break;
        }
    }
}
