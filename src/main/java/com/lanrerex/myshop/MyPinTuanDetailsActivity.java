package com.lanrerex.myshop;

/**
 * One group-buy of the user (pt_id); opened by FuKuanActivity and FuKuanHuwWeiActivity after paying.
 */
public class MyPinTuanDetailsActivity extends PlainActivity {
}
