package com.lanrerex.myshop;

/**
 * The user's profile, opened for a result by MineFragment: VipClubUserInfoActivity under the name it starts.
 */
public class UserInfoActivity extends VipClubUserInfoActivity {
}
