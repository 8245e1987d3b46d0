package com.lanrerex.myshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.lanrerex.myshop.app.Config;
import com.lanrerex.myshop.fragment.HomeFragment;
import com.lanrerex.myshop.fragment.TabsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import shopserver.ShopServer;
import shopserver.ShopState;

import static com.lanrerex.myshop.LoginJobsTest.open;
import static com.lanrerex.myshop.LoginJobsTest.smsCode;
import static com.lanrerex.myshop.LoginJobsTest.tapFor;
import static com.lanrerex.myshop.LoginJobsTest.type;
import static com.lanrerex.myshop.LoginJobsTest.wrong;
import static com.lanrerex.myshop.ShopTestSupport.login;
import static com.lanrerex.myshop.ShopTestSupport.prefs;
import static com.lanrerex.myshop.ShopTestSupport.pump;
import static com.lanrerex.myshop.ShopTestSupport.pumpUntil;
import static com.lanrerex.myshop.ShopTestSupport.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, jobs 4-8: mobile, passwords, cancellation, profile, settings and the plain account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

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

    /** Taps the view and returns the screen it started. */
    private static Intent tapOpens(Activity a, int id, Class<?> expected) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The Me tab of MainActivity, once it has loaded, and its settings button. */
    private static SettingActivity settingsFromMine(MainActivity main) throws Exception {
        main.findViewById(R.id.frame_tab_four).performClick();
        assertTrue(pumpUntil(5000, () -> prefs().contains("is_loginPwd")));
        return open(SettingActivity.class, tapOpens(main, R.id.mine_setting, SettingActivity.class));
    }

    private ShopState.User user(String name) {
        return LoginJobsTest.user(server, name);
    }

    private static String shown(Activity a) {
        return visibleText(a.getWindow().getDecorView());
    }

    @Test
    public void changeMobileReplacesTheVerifiedMobileOrBindsOneForAnSyyAccount() throws Exception {
        login(server, "alice", "alice123");
        ChangeMobileActivity step1 = open(ChangeMobileActivity.class, null);
        assertTrue(shown(step1).contains("当前绑定手机号：13800000001"));
        String code = smsCode(server, step1, R.id.change_mobile_getcode, "13800000001");
        type(step1, R.id.change_mobile_phone_code, wrong(code));
        tapFor(step1, R.id.change_mobile_ok, "验证码错误");
        type(step1, R.id.change_mobile_phone_code, code);
        tapFor(step1, R.id.change_mobile_ok, "验证成功");

        Intent toStep2 = shadowOf(step1).getNextStartedActivity();
        ChangeMobileNewActivity step2 = open(ChangeMobileNewActivity.class, toStep2);
        type(step2, R.id.change_mobile_new_mobile, "13800000002");
        tapFor(step2, R.id.change_mobile_getcode, "该手机号已被绑定");
        type(step2, R.id.change_mobile_new_mobile, "13911112222");
        type(step2, R.id.change_mobile_phone_code, smsCode(server, step2, R.id.change_mobile_getcode, "13911112222"));
        tapFor(step2, R.id.change_mobile_ok, "设置成功");
        assertEquals("13911112222", prefs().getString("mobile", ""));
        assertEquals("13911112222", user("alice").mobile);
        shadowOf(step1).receiveResult(toStep2, 5, null);
        assertTrue(step1.isFinishing());

        login(server, "syyuser", "syy123");
        step1 = open(ChangeMobileActivity.class, null);
        assertTrue(step1.isFinishing());
        step2 = open(ChangeMobileNewActivity.class, shadowOf(step1).getNextStartedActivity());
        type(step2, R.id.change_mobile_new_mobile, "13922223333");
        type(step2, R.id.change_mobile_phone_code, smsCode(server, step2, R.id.change_mobile_getcode, "13922223333"));
        tapFor(step2, R.id.change_mobile_ok, "设置成功");
        assertEquals("13922223333", prefs().getString("mobile", ""));
        assertEquals("13922223333", user("syyuser").mobile);
    }

    @Test
    public void passwordsChangeResetBySmsAndPayPasswordSet() throws Exception {
        login(server, "bob", "bob123");
        ChangePassWordActivity change = open(ChangePassWordActivity.class, null);
        type(change, R.id.old_password, "bob124");
        type(change, R.id.new_password1, "bob456");
        type(change, R.id.new_password2, "bob456");
        tapFor(change, R.id.change_ok, "原密码错误");
        type(change, R.id.old_password, "bob123");
        tapFor(change, R.id.change_ok, "修改成功");
        assertEquals("bob456", user("bob").password);

        SetPassWordActivity reset = open(SetPassWordActivity.class, null);
        type(reset, R.id.forget_password1, "bob789");
        type(reset, R.id.forget_password2, "bob789");
        tapFor(reset, R.id.forget_ok, "请输入验证码!");
        type(reset, R.id.forget_phone_code, smsCode(server, reset, R.id.forget_getcode, "13800000002"));
        tapFor(reset, R.id.forget_ok, "设置成功");
        assertEquals("1", prefs().getString("is_loginPwd", ""));
        login(server, "bob", "bob789");

        PayWordActivity pay = open(PayWordActivity.class, null);
        type(pay, R.id.pay_word_one, "123456");
        type(pay, R.id.pay_word_two, "123457");
        tapFor(pay, R.id.pay_word_ok, "两次密码不一致!");
        type(pay, R.id.pay_word_two, "123456");
        type(pay, R.id.pay_word_phone_code, smsCode(server, pay, R.id.pay_word_getcode, "13800000002"));
        tapFor(pay, R.id.pay_word_ok, "设置成功");
        assertEquals("1", prefs().getString("is_payPwd", ""));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", user("bob").pay_pwd);
    }

    @Test
    public void cancellingTheAccountClearsTheSessionAndItsLogin() throws Exception {
        login(server, "bob", "bob123");
        MainActivity main = open(MainActivity.class, null);
        SettingActivity setting = settingsFromMine(main);
        LogOutOneActivity one = open(LogOutOneActivity.class, tapOpens(setting, R.id.setting_logout, LogOutOneActivity.class));
        assertTrue(shown(one).contains("手机号码：138****0002"));
        type(one, R.id.login_one_edt, "我要注销");
        tapFor(one, R.id.logout_next, "确认文字输入有误");
        type(one, R.id.login_one_edt, "我自愿注销我的账户,注销后账户将被删除,不能再次登录");
        type(one, R.id.logout_phone_code, smsCode(server, one, R.id.logout_getcode, "13800000002"));
        LogOutTwoActivity two = open(LogOutTwoActivity.class, tapOpens(one, R.id.logout_next, LogOutTwoActivity.class));
        tapFor(two, R.id.logout_ok, "注销成功");

        assertFalse(prefs().contains("key"));
        pump(1000);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertEquals(f.getClass().getSimpleName(), f instanceof HomeFragment || f instanceof TabsFragment, f.isVisible());
        }
        assertEquals(MainActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        try {
            login(server, "bob", "bob123");
            fail();
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage().contains("该账号已注销"));
        }
    }

    @Test
    public void profileSavesRealNameIdNumberAndAPickedAvatar() throws Exception {
        login(server, "bob", "bob123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.permission_camera);
        VipClubUserInfoActivity info = open(VipClubUserInfoActivity.class, null);
        assertTrue(pumpUntil(5000, () -> info.findViewById(R.id.user_info_img).hasOnClickListeners()));
        tapFor(info, R.id.userinfo_ok, "请输入真实姓名");

        info.findViewById(R.id.user_info_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap face = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.BLUE);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));

        type(info, R.id.userinfo_realname, "鲍勃");
        type(info, R.id.userinfo_shenfen_code, "110101199001011235");
        tapFor(info, R.id.userinfo_ok, "提交成功");
        assertTrue(info.isFinishing());
        ShopState.User bob = user("bob");
        assertTrue(bob.user_face.startsWith("https://img.shop.example/face/10002/"));
        assertTrue(server.state().uploads.get(bob.user_face).length > 0);

        VipClubUserInfoActivity again = open(VipClubUserInfoActivity.class, null);
        EditText name = again.findViewById(R.id.userinfo_realname);
        assertTrue(pumpUntil(5000, () -> "鲍勃".equals(name.getText().toString())));
        assertEquals("110101199001011235", ((EditText) again.findViewById(R.id.userinfo_shenfen_code)).getText().toString());
        assertFalse(name.isEnabled());
    }

    @Test
    public void settingsAndThePlainAccountScreensOpenWithWhatTheyAreHanded() throws Exception {
        login(server, "alice", "alice123");
        MainActivity main = open(MainActivity.class, null);
        SettingActivity setting = settingsFromMine(main);
        tapOpens(main, R.id.mine_touxiang, UserInfoActivity.class);
        tapOpens(setting, R.id.setting_password, ChangePassWordActivity.class);
        prefs().edit().putString("is_loginPwd", "0").commit();
        tapOpens(setting, R.id.setting_password, SetPassWordActivity.class);
        tapOpens(setting, R.id.setting_mobile, ChangeMobileActivity.class);

        LoginSelectActivity select = open(LoginSelectActivity.class, null);
        String privacy = shown(open(AgreeWebViewActivity.class,
                tapOpens(select, R.id.tv_agreement2, AgreeWebViewActivity.class)));
        assertTrue(privacy, privacy.startsWith("返回\n隐私政策\nagree: 2"));
        String register = shown(open(LoginRegisterActivity.class,
                tapOpens(select, R.id.phone_register, LoginRegisterActivity.class)));
        assertTrue(register, register.endsWith("openid:\n"));
        open(LoginHelpActivity.class, tapOpens(select, R.id.btn_help, LoginHelpActivity.class));
        LoginActivity login = open(LoginActivity.class, null);
        open(ForgetPassWordActivity.class, tapOpens(login, R.id.login_forget, ForgetPassWordActivity.class));

        Intent invite = new Intent(RuntimeEnvironment.getApplication(), YouHuiMaActivity.class)
                .putExtra("invite_code", "BOB888").putExtra("from", 1);
        String youhui = shown(open(YouHuiMaActivity.class, invite));
        assertTrue(youhui, youhui.contains("from: 1\ninvite_code: BOB888"));
    }
}
