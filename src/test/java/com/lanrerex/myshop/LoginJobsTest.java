package com.lanrerex.myshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrerex.myshop.live.MiddleActivity;
import com.lanrerex.myshop.utils.CodeUtils;
import com.lanrerex.myshop.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.ShopState;

import static com.lanrerex.myshop.ShopTestSupport.prefs;
import static com.lanrerex.myshop.ShopTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, jobs 1-3: SMS login, password login, QQ and WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startServer();
        prefs().edit().putInt("agree", 1).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the toast. */
    static void tapFor(Activity a, int id, String toast) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        assertTrue("toast " + toast + ", had " + ShadowToast.getTextOfLatestToast(),
                pumpUntil(5000, () -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Sends an SMS code to the mobile through the screen's button and returns it from the server. */
    static String smsCode(ShopServer server, Activity a, int button, String mobile) throws Exception {
        tapFor(a, button, "发送成功");
        synchronized (server.state()) {
            return server.state().smsCodes.get(mobile);
        }
    }

    static ShopState.User user(ShopServer server, String name) {
        synchronized (server.state()) {
            for (ShopState.User u : server.state().users) {
                if (u.username.equals(name) || u.mobile.equals(name)) {
                    return u;
                }
            }
        }
        return null;
    }

    static String wrong(String code) {
        return "0000".equals(code) ? "1111" : "0000";
    }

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
        synchronized (server.state()) {
            server.state().base.is_ok = "1";
            server.state().base.is_turn = true;
            server.state().base.type = 3;
        }
        MainActivity main = open(MainActivity.class, null);
        assertTrue(pumpUntil(5000, () -> shownDialogWith(R.id.activity_dialog_go) != null));
        shownDialogWith(R.id.activity_dialog_go).findViewById(R.id.activity_dialog_go).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("turnLive", false));

        LoginSelectActivity login = open(LoginSelectActivity.class, shadowOf(main).getNextStartedActivity());
        tapFor(login, R.id.login_getcode, "手机号码有误!");
        type(login, R.id.login_name, "13912345678");
        String code = smsCode(server, login, R.id.login_getcode, "13912345678");
        ((CheckBox) login.findViewById(R.id.cb_xieyi)).setChecked(true);
        type(login, R.id.login_phone_code, wrong(code));
        tapFor(login, R.id.login_code, "验证码错误");
        type(login, R.id.login_phone_code, code);
        tapFor(login, R.id.login_code, "登录成功");

        assertTrue(login.isFinishing());
        assertEquals("13912345678", prefs().getString("mobile", ""));
        assertEquals(user(server, "13912345678").key, prefs().getString("key", ""));
        assertFalse(prefs().getBoolean("turnLive", true));
        // Back in MainActivity: the new-user dialog and the live screen.
        assertTrue(pumpUntil(3000, () -> shownDialogWith(R.id.register_top_text1) != null));
        TextView top = shownDialogWith(R.id.register_top_text1).findViewById(R.id.register_top_text1);
        assertEquals("您还未绑定优惠码", top.getText().toString());
        assertEquals(MiddleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsLoginWithAnInviteCodeRegistersUnderTheInviter() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginSelectActivity.class)
                .putExtra("invite_code", "BOB888");
        LoginSelectActivity login = open(LoginSelectActivity.class, intent);
        type(login, R.id.login_name, "13955556666");
        type(login, R.id.login_phone_code, smsCode(server, login, R.id.login_getcode, "13955556666"));
        tapFor(login, R.id.login_code, "请同意服务协议!");
        ((CheckBox) login.findViewById(R.id.cb_xieyi)).setChecked(true);
        tapFor(login, R.id.login_code, "登录成功");

        assertEquals("bob", user(server, "13955556666").inviter);
        assertEquals(0, prefs().getInt("is_invite", -1));
    }

    @Test
    public void passwordLoginChecksTheCaptchaAndSendsAnSyyAccountToBindAMobile() throws Exception {
        LoginSelectActivity select = open(LoginSelectActivity.class, null);
        select.findViewById(R.id.login_mima).performClick();
        Intent toLogin = shadowOf(select).getNextStartedActivity();
        LoginActivity login = open(LoginActivity.class, toLogin);
        ((CheckBox) login.findViewById(R.id.cb_xieyi)).setChecked(true);
        type(login, R.id.login_name, "alice");
        type(login, R.id.login_password, "alice12");
        type(login, R.id.img_code_edt, "0000");
        tapFor(login, R.id.login_login, "验证码错误!");
        type(login, R.id.img_code_edt, CodeUtils.getInstance().getCode().toLowerCase());
        tapFor(login, R.id.login_login, "账号或密码错误");
        type(login, R.id.login_password, "alice123");
        tapFor(login, R.id.login_login, "登录成功");
        assertTrue(login.isFinishing());
        assertEquals("alice", prefs().getString("username", ""));
        shadowOf(select).receiveResult(toLogin, 1, null);
        assertTrue(select.isFinishing());

        login = open(LoginActivity.class, null);
        ((CheckBox) login.findViewById(R.id.cb_xieyi)).setChecked(true);
        type(login, R.id.login_name, "syyuser");
        type(login, R.id.login_password, "syy123");
        type(login, R.id.img_code_edt, CodeUtils.getInstance().getCode());
        tapFor(login, R.id.login_login, "登录成功");
        assertFalse(login.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_dialog_go).performClick();
        assertEquals(ChangeMobileActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** What WeChat does after the user allows the login: it starts WXEntryActivity with a SendAuth answer. */
    private static void weChatAnswersLogin(String code) {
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
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(open(WXEntryActivity.class, intent).isFinishing());
    }

    @Test
    public void qqLoginIsNotHadAndWeChatLoginGoesOnToThirdLogin() throws Exception {
        LoginSelectActivity login = open(LoginSelectActivity.class, null);
        ((CheckBox) login.findViewById(R.id.cb_xieyi)).setChecked(true);
        tapFor(login, R.id.qq_login, "未安装QQ");
        install("com.tencent.mobileqq");
        tapFor(login, R.id.qq_login, "此处无法使用QQ登录");

        install("com.tencent.mm");
        login.findViewById(R.id.wx_login).performClick();
        ShadowToast.reset();
        weChatAnswersLogin("newcomer");
        assertTrue(pumpUntil(5000, () -> "您未绑定过九金账号，请输入手机号码和验证码进行绑定".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());

        weChatAnswersLogin("alice");
        assertTrue(pumpUntil(5000, login::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("alice", prefs().getString("username", ""));
        assertEquals(user(server, "alice").key, prefs().getString("key", ""));
    }
}
