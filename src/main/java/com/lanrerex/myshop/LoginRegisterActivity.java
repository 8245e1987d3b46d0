package com.lanrerex.myshop;

/**
 * Registration (openid); opened for a result by LoginActivity and LoginSelectActivity.
 */
public class LoginRegisterActivity extends PlainActivity {
}
