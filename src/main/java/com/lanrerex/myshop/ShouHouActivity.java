package com.lanrerex.myshop;

/**
 * After-sales (returns and exchanges); opened by MineFragment.
 */
public class ShouHouActivity extends PlainActivity {
}
