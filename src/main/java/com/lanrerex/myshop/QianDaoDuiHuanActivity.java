package com.lanrerex.myshop;

/**
 * Gold-bean exchange; opened by QianDaoActivity.
 */
public class QianDaoDuiHuanActivity extends PlainActivity {
}
