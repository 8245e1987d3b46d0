package com.lanrerex.myshop;

/**
 * Real-name verification; opened by MineFragment and TiXianBankActivity.
 */
public class TiXianShiMingRenZhengActivity extends PlainActivity {
}
