package com.lanrerex.myshop;

/**
 * Members-only channel (partition_name, partwo_id); opened by the home channels, banners and messages.
 */
public class HomeChannelHuiYuanZhuanShuActivity extends PlainActivity {
}
