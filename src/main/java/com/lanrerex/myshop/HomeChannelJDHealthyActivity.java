package com.lanrerex.myshop;

/**
 * JD Health channel (partition_name, partwo_id), opened by the home channels, banners and messages:
 * the channel goods list HomeChannelJiuJinZiYingActivity.
 */
public class HomeChannelJDHealthyActivity extends HomeChannelJiuJinZiYingActivity {
}
