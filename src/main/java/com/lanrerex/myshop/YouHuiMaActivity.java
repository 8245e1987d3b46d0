package com.lanrerex.myshop;

/**
 * Invite code entry (from, invite_code); opened by MainActivity and QrCodeActivity.
 */
public class YouHuiMaActivity extends PlainActivity {
}
