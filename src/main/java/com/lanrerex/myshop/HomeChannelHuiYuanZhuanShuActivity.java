package com.lanrerex.myshop;

/**
 * Members-only partition (partition_name, id), opened by the home channels, banners, sections and messages:
 * the partition list HomeFragmentLucky9Activity, which loads the partition by id into HomeFragmentVipZhuanShuAdapter.
 */
public class HomeChannelHuiYuanZhuanShuActivity extends HomeFragmentLucky9Activity {
}
