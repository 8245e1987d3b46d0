package com.lanrerex.myshop;

/**
 * Login help; opened by LoginActivity and LoginSelectActivity.
 */
public class LoginHelpActivity extends PlainActivity {
}
