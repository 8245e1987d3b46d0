package com.lanrerex.myshop;

/**
 * Forgotten login password; opened by LoginActivity.
 */
public class ForgetPassWordActivity extends PlainActivity {
}
