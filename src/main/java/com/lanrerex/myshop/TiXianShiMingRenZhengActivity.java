package com.lanrerex.myshop;

/**
 * Real-name verification, opened by MineFragment and TiXianBankActivity: the profile screen
 * VipClubUserInfoActivity, where the real name and ID number are saved, under the name they start.
 */
public class TiXianShiMingRenZhengActivity extends VipClubUserInfoActivity {
}
