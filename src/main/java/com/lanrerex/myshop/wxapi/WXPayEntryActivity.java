package com.lanrerex.myshop.wxapi;

/**
 * WeChat's callback screen for payments (PayReq from FuKuanActivity and FuKuanHuwWeiActivity),
 * which WeChat finds by this name: WXEntryActivity sends the result as com.lanrerex.pay.wx.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
