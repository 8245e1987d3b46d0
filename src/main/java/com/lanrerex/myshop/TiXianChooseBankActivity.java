/*
 * Lets the user pick one of twelve banks and returns the choice as the activity result code. Row n
 * returns n (1 to 12), the same numbering TiXianAddBankActivity.setBank uses to show the bank's
 * name and icon. No result intent is attached; the code alone carries the choice. Because every
 * bank code is positive, the caller's "> 0" check tells a pick apart from a back press.
 */
package com.lanrerex.myshop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TiXianChooseBankActivity extends BaseActivity {

    private ImageView back;
    /**
     * Row `linearLayoutN` stands for bank code N; changing the row order in the layout changes
     * which bank each code means.
     */
    private LinearLayout linearLayout1,linearLayout2,linearLayout3,linearLayout4,linearLayout5,linearLayout6,
    linearLayout7,linearLayout8,linearLayout9,linearLayout10,linearLayout11,linearLayout12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_tixian_choose_bank);
        back = findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        linearLayout1 = findViewById(R.id.choose_bank_lin1);
        linearLayout2 = findViewById(R.id.choose_bank_lin2);
        linearLayout3 = findViewById(R.id.choose_bank_lin3);
        linearLayout4 = findViewById(R.id.choose_bank_lin4);
        linearLayout5 = findViewById(R.id.choose_bank_lin5);
        linearLayout6 = findViewById(R.id.choose_bank_lin6);
        linearLayout7 = findViewById(R.id.choose_bank_lin7);
        linearLayout8 = findViewById(R.id.choose_bank_lin8);
        linearLayout9 = findViewById(R.id.choose_bank_lin9);
        linearLayout10 = findViewById(R.id.choose_bank_lin10);
        linearLayout11 = findViewById(R.id.choose_bank_lin11);
        linearLayout12 = findViewById(R.id.choose_bank_lin12);
        linearLayout1.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);
        linearLayout3.setOnClickListener(this);
        linearLayout4.setOnClickListener(this);
        linearLayout5.setOnClickListener(this);
        linearLayout6.setOnClickListener(this);
        linearLayout7.setOnClickListener(this);
        linearLayout8.setOnClickListener(this);
        linearLayout9.setOnClickListener(this);
        linearLayout10.setOnClickListener(this);
        linearLayout11.setOnClickListener(this);
        linearLayout12.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Closing without setResult leaves RESULT_CANCELED (0), which the caller's "> 0" check
            // ignores.
            case R.id.btn_back:
                finish();
                break;
            // Each row sets its own number as the result and closes at once; tapping row 1 makes
            // the caller set `bank_type` to 1.
            case R.id.choose_bank_lin1:
                setResult(1);
                finish();
                break;
            case R.id.choose_bank_lin2:
                setResult(2);
                finish();
                break;
            case R.id.choose_bank_lin3:
                setResult(3);
                finish();
                break;
            case R.id.choose_bank_lin4:
                setResult(4);
                finish();
                break;
            case R.id.choose_bank_lin5:
                setResult(5);
                finish();
                break;
            case R.id.choose_bank_lin6:
                setResult(6);
                finish();
                break;
            case R.id.choose_bank_lin7:
                setResult(7);
                finish();
                break;
            case R.id.choose_bank_lin8:
                setResult(8);
                finish();
                break;
            case R.id.choose_bank_lin9:
                setResult(9);
                finish();
                break;
            case R.id.choose_bank_lin10:
                setResult(10);
                finish();
                break;
            case R.id.choose_bank_lin11:
                setResult(11);
                finish();
                break;
            case R.id.choose_bank_lin12:
                setResult(12);
                finish();
                break;
        }
    }
}
