/*
 * Shows one invoice record using only the Intent extras, with no network call. The order status
 * codes "0" to "7" are mapped to labels, and any other value, including a missing extra, shows a
 * toast and closes the screen. The invoice status "0" to "2" is mapped to labels, add_time is
 * formatted through DateUtil, the money gets a yuan sign, and an empty phone number shows a
 * placeholder.
 */
package com.lanrerex.myshop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerex.myshop.utils.DateUtil;

public class FaPiaoDetailsActivity extends BaseActivity {
    private ImageView back;
    /**
     * Defaults to "" so that a missing extra falls through to the final else branch, not into the
     * equals calls.
     */
    private String order_status_str = "";
    private TextView status, order_status, order_sn, time, price, tel, email, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_fapiao_details);
        back = findViewById(R.id.btn_back);
        back.setOnClickListener(this);

        status = findViewById(R.id.fapiao_details_status);
        order_status = findViewById(R.id.fapiao_details_order_status);
        order_sn = findViewById(R.id.fapiao_details_order_sn);
        time = findViewById(R.id.fapiao_details_time);
        price = findViewById(R.id.fapiao_details_price);
        tel = findViewById(R.id.fapiao_details_tel);
        email = findViewById(R.id.fapiao_details_email);
        type = findViewById(R.id.fapiao_details_type);

        //订单状态
        if (getIntent().getStringExtra("order_status") != null)
            order_status_str = getIntent().getStringExtra("order_status");
        // For example, "3" shows the "completed" label, while "9" shows the "invoice no longer
        // exists" toast and finishes. finish() does not return from onCreate, so the lines after
        // it still run.
        if (order_status_str.equals("0"))
            order_status.setText("待付款");
        else if (order_status_str.equals("1"))
            order_status.setText("待发货");
        else if (order_status_str.equals("2"))
            order_status.setText("待收货");
        else if (order_status_str.equals("3"))
            order_status.setText("已完成");
        else if (order_status_str.equals("4"))
            order_status.setText("已收货");
        else if (order_status_str.equals("5"))
            order_status.setText("售后服务中");
        else if (order_status_str.equals("6"))
            order_status.setText("已取消");
        else if (order_status_str.equals("7"))
            order_status.setText("订单关闭");
        else {
            showToast("发票已经不存在了");
            finish();
        }


        // A status outside "0" to "2" leaves the label at its layout text.
        if(getIntent().getStringExtra("status").equals("0")){
            status.setText("待开票");
        }else if(getIntent().getStringExtra("status").equals("1")){
            status.setText("已开票");
        }else if(getIntent().getStringExtra("status").equals("2")){
            status.setText("已取消");
        }
        order_sn.setText(getIntent().getStringExtra("order_sn"));
        // DateUtil turns the add_time string into displayable date text.
        time.setText(DateUtil.getDateToString(getIntent().getStringExtra("add_time")));
        price.setText("¥"+getIntent().getStringExtra("translate_money"));
        // TextUtils.isEmpty treats both a missing extra and an empty string as "not filled in".
        if (TextUtils.isEmpty(getIntent().getStringExtra("tel"))) {
            tel.setText("未填写");
        } else {
            tel.setText( getIntent().getStringExtra("tel"));
        }
        email.setText(getIntent().getStringExtra("email"));
        type.setText(getIntent().getStringExtra("translate_name"));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
