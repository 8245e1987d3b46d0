/*
 * Robolectric tests of the login screens against the shared server state: SMS login with a code
 * fetched through the screen, registration under an invite code, password login behind an image
 * captcha, and QQ and WeChat login. Each test opens a screen, fills fields by id, taps, then
 * checks the toast, the stored preferences and the server's users and coupons. The WeChat tests
 * fake the app's answer by sending a SendAuth response through MMessageActV2 into WXEntryActivity.
 * They also check that the login broadcast it leads to can only come from this app: unexported
 * from Android 13, signature-permission-guarded below it.
 */
package com.lanrerex.myshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrerex.myshop.live.MiddleActivity;
import com.lanrerex.myshop.utils.CodeUtils;
import com.lanrerex.myshop.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS login, password login, QQ and WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends ShopTestSupport {

    /**
     * Returns the first dialog still showing that holds the view id, or null when none does;
     * dismissed dialogs stay in ShadowDialog's list, hence the isShowing check.
     */
    private static Dialog shownDialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void smsLoginFromTheLiveAdRegistersAndGoesOnToLive() throws Exception {
        // These base settings must make MainActivity show the dialog with the go button, as the
        // wait below requires.
        synchronized (server.state()) {
            server.state().base.is_ok = "1";
            server.state().base.is_turn = true;
            server.state().base.type = 3;
        }
        MainActivity main = open(MainActivity.class);
        assertTrue(pumpUntil(5000, () -> shownDialogWith(R.id.activity_dialog_go) != null));
        // Logged out, the go button toasts the login prompt and sets turnLive so the live screen
        // follows login.
        tap(shownDialogWith(R.id.activity_dialog_go).findViewById(R.id.activity_dialog_go));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("turnLive", false));

        LoginSelectActivity login = open(next(LoginSelectActivity.class));
        // Asking for a code before a phone number is typed must be refused with the bad-number
        // toast.
        tapFor(login, R.id.login_getcode, "手机号码有误!");
        type(login, R.id.login_name, "13912345678");
        // The code fetched for this number is first typed altered by wrong() and must be refused,
        // then typed as sent and accepted.
        String code = smsCode(login, R.id.login_getcode, "13912345678");
        ((CheckBox) login.findViewById(R.id.cb_xieyi)).setChecked(true);
        type(login, R.id.login_phone_code, wrong(code));
        tapFor(login, R.id.login_code, "验证码错误");
        type(login, R.id.login_phone_code, code);
        tapFor(login, R.id.login_code, "登录成功");

        // A successful SMS login finishes the screen, stores the mobile and the server's key for
        // the new user, and clears turnLive once the live screen is next.
        assertTrue(login.isFinishing());
        assertEquals("13912345678", prefs().getString("mobile", ""));
        assertEquals(user("13912345678").key, prefs().getString("key", ""));
        assertFalse(prefs().getBoolean("turnLive", true));
        // Back in MainActivity: the new-user dialog and the live screen.
        assertTrue(pumpUntil(3000, () -> shownDialogWith(R.id.register_top_text1) != null));
        TextView top = shownDialogWith(R.id.register_top_text1).findViewById(R.id.register_top_text1);
        assertEquals("您还未绑定优惠码", top.getText().toString());
        next(MiddleActivity.class);
    }

    @Test
    public void smsLoginWithAnInviteCodeRegistersUnderTheInviter() throws Exception {
        // The invite code in the extras must tie the new user to the inviting account.
        LoginSelectActivity login = open(LoginSelectActivity.class, "invite_code", "BOB888");
        type(login, R.id.login_name, "13955556666");
        type(login, R.id.login_phone_code, smsCode(login, R.id.login_getcode, "13955556666"));
        // The agreement box is still unchecked, so the first tap is refused until it is set.
        tapFor(login, R.id.login_code, "请同意服务协议!");
        ((CheckBox) login.findViewById(R.id.cb_xieyi)).setChecked(true);
        tapFor(login, R.id.login_code, "登录成功");

        assertEquals("bob", user("13955556666").inviter);
        // Joins name and price of every coupon owned by the new user; exactly one new-user coupon
        // worth 100 must result.
        String coupons = "";
        for (ShopState.Coupon c : server.state().coupons) {
            coupons += c.user_id == user("13955556666").user_id ? c.name + " " + c.price : "";
        }
        assertEquals("新人专享券 100", coupons); // as MainActivity's dialog says
        assertEquals(0, prefs().getInt("is_invite", -1));
    }

    @Test
    public void passwordLoginChecksTheCaptchaAndSendsAnSyyAccountToBindAMobile() throws Exception {
        LoginSelectActivity select = open(LoginSelectActivity.class);
        // The intent to LoginActivity is kept so its result can later be fed back to the select
        // screen.
        tap(select.findViewById(R.id.login_mima));
        Intent toLogin = next();
        LoginActivity login = open(toLogin);
        ((CheckBox) login.findViewById(R.id.cb_xieyi)).setChecked(true);
        type(login, R.id.login_name, "alice");
        type(login, R.id.login_password, "alice12");
        // A captcha of 0000 is refused first; the real one from CodeUtils is typed lowercased, so
        // the check must ignore case.
        type(login, R.id.img_code_edt, "0000");
        tapFor(login, R.id.login_login, "验证码错误!");
        type(login, R.id.img_code_edt, CodeUtils.getInstance().getCode().toLowerCase());
        // With the captcha right, a wrong password gets the account error; the correct one logs in
        // and finishes.
        tapFor(login, R.id.login_login, "账号或密码错误");
        type(login, R.id.login_password, "alice123");
        tapFor(login, R.id.login_login, "登录成功");
        assertTrue(login.isFinishing());
        assertEquals("alice", prefs().getString("username", ""));
        // Result code 1 from LoginActivity must make the select screen finish as well.
        shadowOf(select).receiveResult(toLogin, 1, null);
        assertTrue(select.isFinishing());

        login = open(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_xieyi)).setChecked(true);
        // This account logs in but the screen stays open behind a dialog whose go button starts
        // ChangeMobileActivity; only then does the screen finish.
        type(login, R.id.login_name, "syyuser");
        type(login, R.id.login_password, "syy123");
        type(login, R.id.img_code_edt, CodeUtils.getInstance().getCode());
        tapFor(login, R.id.login_login, "登录成功");
        assertFalse(login.isFinishing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.activity_dialog_go));
        next(ChangeMobileActivity.class);
        assertTrue(login.isFinishing());
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Adds the package with a signature to Robolectric's package manager, so the app sees that
        // app as installed.
        info.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** What WeChat does after the user allows the login: it starts WXEntryActivity with a SendAuth answer. */
    private static void weChatAnswersLogin(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "diandi_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Robolectric only records the started activity, so the intent is taken back, given the
        // token extra and opened; WXEntryActivity must finish at once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(open(intent).isFinishing());
    }

    @Test
    public void qqLoginNeedsTheAppAndWeChatLoginGoesOnToThirdLogin() throws Exception {
        LoginSelectActivity login = open(LoginSelectActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_xieyi)).setChecked(true);
        tapFor(login, R.id.qq_login, "未安装QQ");
        // The WeChat code comes only from the app's own WXEntryActivity: no other app may send one.
        int receivers = 0;
        for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (r.getIntentFilter().hasAction("com.lanrerex.login.wx")) {
                // Each receiver for the login action must carry RECEIVER_NOT_EXPORTED, and exactly
                // one may exist here.
                assertEquals(Context.RECEIVER_NOT_EXPORTED, r.flags & Context.RECEIVER_NOT_EXPORTED);
                receivers++;
            }
        }
        assertEquals(1, receivers);

        // With WeChat installed the button hands off to it; clearing the toasts lets the wait
        // below see only the new one.
        install("com.tencent.mm");
        tap(login.findViewById(R.id.wx_login));
        ShadowToast.reset();
        // A code with no bound account toasts the binding prompt and leaves the login screen open.
        weChatAnswersLogin("newcomer");
        assertTrue(pumpUntil(5000, () -> "您未绑定过九金账号，请输入手机号码和验证码进行绑定".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());

        // A code for an existing account logs in, finishes the screen and stores that account's
        // username and key.
        weChatAnswersLogin("alice");
        assertTrue(pumpUntil(5000, login::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("alice", prefs().getString("username", ""));
        assertEquals(user("alice").key, prefs().getString("key", ""));
    }

    @Test
    public void belowAndroid13WeChatAnswersNeedAPermissionOnlyThisAppHolds() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Android 9 and restored in finally so later tests see the real
        // level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            login("alice", "alice123");
            // FuKuanActivity is opened first and also listens for the action, which is why two
            // receivers are counted.
            open(FuKuanActivity.class, "order_id", "1", "order_sn", "202501150930011", "price", "39.90");
            LoginSelectActivity login = open(LoginSelectActivity.class);
            PackageManager pm = login.getPackageManager();
            int receivers = 0;
            for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                if (r.getIntentFilter().hasAction("com.lanrerex.login.wx")) {
                    // Below Android 13 each receiver needs a signature-level broadcast permission
                    // that this app holds, so only apps signed like it can send the action.
                    assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
                            pm.getPermissionInfo(r.broadcastPermission, 0).protectionLevel);
                    assertEquals(PackageManager.PERMISSION_GRANTED,
                            pm.checkPermission(r.broadcastPermission, login.getPackageName()));
                    receivers++;
                }
            }
            assertEquals(2, receivers);
            ((CheckBox) login.findViewById(R.id.cb_xieyi)).setChecked(true);
            // The same WeChat login must still complete through the guarded receiver.
            install("com.tencent.mm");
            tap(login.findViewById(R.id.wx_login));
            weChatAnswersLogin("alice");
            assertTrue(pumpUntil(5000, login::isFinishing));
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
