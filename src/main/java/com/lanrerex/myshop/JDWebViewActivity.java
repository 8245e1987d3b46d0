package com.lanrerex.myshop;

/**
 * JD web page channel; opened by the home channels, banners and messages.
 */
public class JDWebViewActivity extends PlainActivity {
}
