package com.lanrerex.myshop;

/**
 * Service agreement or privacy policy (title and agree 1/2 extras); opened by MainActivity, LoginActivity and LoginSelectActivity.
 */
public class AgreeWebViewActivity extends PlainActivity {
}
