package com.lanrerex.myshop;

/**
 * JD recommendations channel; opened by the home channels, banners and messages.
 */
public class JDTuiJianActivity extends PlainActivity {
}
