/*
 * Drives the account screens end to end against the test shop server under Robolectric. Each test
 * logs in, opens or taps through the screens, and waits for the expected toast or text. It then
 * checks both the app's preferences and the user records kept by the server state. The helpers
 * come from ShopTestSupport, and each test starts from its own login.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Mobile, passwords, cancellation, profile, and the screens that settings and the login links open. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ShopTestSupport {

    /** Taps the view and returns the screen it started. */
    private static Intent tapOpens(Activity a, int id, Class<?> expected) {
        // The tap must start an activity of the expected class; the started intent is returned so
        // it can be opened or inspected.
        tap(a, id);
        return next(expected);
    }

    /** The Me tab of MainActivity, once it has loaded, and its settings button. */
    private static SettingActivity settingsFromMine(MainActivity main) throws Exception {
        tap(main, R.id.frame_tab_four);
        // The is_loginPwd preference appearing is taken as the sign that the Me tab has finished
        // loading, and the wait gives up after 5000 ms.
        assertTrue(pumpUntil(5000, () -> prefs().contains("is_loginPwd")));
        return open(tapOpens(main, R.id.mine_setting, SettingActivity.class));
    }

    @Test
    public void changeMobileReplacesTheVerifiedMobileOrBindsOneForAnSyyAccount() throws Exception {
        login("alice", "alice123");
        ChangeMobileActivity step1 = open(ChangeMobileActivity.class);
        assertTrue(shown(step1).contains("当前绑定手机号：13800000001"));
        // The code sent to the current mobile is captured, so it can be typed back both wrongly
        // and correctly.
        String code = smsCode(step1, R.id.change_mobile_getcode, "13800000001");
        type(step1, R.id.change_mobile_phone_code, wrong(code));
        tapFor(step1, R.id.change_mobile_ok, "验证码错误");
        type(step1, R.id.change_mobile_phone_code, code);
        tapFor(step1, R.id.change_mobile_ok, "验证成功");

        Intent toStep2 = next();
        ChangeMobileNewActivity step2 = open(toStep2);
        type(step2, R.id.change_mobile_new_mobile, "13800000002");
        // 13800000002 is bob's number, so binding it to alice must be refused before any code is
        // sent.
        tapFor(step2, R.id.change_mobile_getcode, "该手机号已被绑定");
        type(step2, R.id.change_mobile_new_mobile, "13911112222");
        type(step2, R.id.change_mobile_phone_code, smsCode(step2, R.id.change_mobile_getcode, "13911112222"));
        tapFor(step2, R.id.change_mobile_ok, "设置成功");
        // The new mobile must reach both the local preferences and the server's user record.
        assertEquals("13911112222", prefs().getString("mobile", ""));
        assertEquals("13911112222", user("alice").mobile);
        // Result code 5 from the second step is what makes the first step finish.
        shadowOf(step1).receiveResult(toStep2, 5, null);
        assertTrue(step1.isFinishing());

        login("syyuser", "syy123");
        step1 = open(ChangeMobileActivity.class);
        // syyuser has no mobile to verify, so the first step closes at once and has already
        // started the bind screen.
        assertTrue(step1.isFinishing());
        step2 = open(next());
        type(step2, R.id.change_mobile_new_mobile, "13922223333");
        type(step2, R.id.change_mobile_phone_code, smsCode(step2, R.id.change_mobile_getcode, "13922223333"));
        tapFor(step2, R.id.change_mobile_ok, "设置成功");
        assertEquals("13922223333", prefs().getString("mobile", ""));
        assertEquals("13922223333", user("syyuser").mobile);
    }

    @Test
    public void passwordsChangeResetBySmsAndPayPasswordSet() throws Exception {
        login("bob", "bob123");
        ChangePassWordActivity change = open(ChangePassWordActivity.class);
        type(change, R.id.old_password, "bob124");
        type(change, R.id.new_password1, "bob456");
        type(change, R.id.new_password2, "bob456");
        tapFor(change, R.id.change_ok, "原密码错误");
        type(change, R.id.old_password, "bob123");
        tapFor(change, R.id.change_ok, "修改成功");
        assertEquals("bob456", user("bob").password);

        SetPassWordActivity reset = open(SetPassWordActivity.class);
        type(reset, R.id.forget_password1, "bob789");
        type(reset, R.id.forget_password2, "bob789");
        // The reset is refused until an SMS code is typed, even when both passwords match.
        tapFor(reset, R.id.forget_ok, "请输入验证码!");
        type(reset, R.id.forget_phone_code, smsCode(reset, R.id.forget_getcode, "13800000002"));
        tapFor(reset, R.id.forget_ok, "设置成功");
        assertEquals("1", prefs().getString("is_loginPwd", ""));
        // Logging in with the new password shows that the SMS reset reached the server.
        login("bob", "bob789");

        PayWordActivity pay = open(PayWordActivity.class);
        type(pay, R.id.pay_word_one, "123456");
        type(pay, R.id.pay_word_two, "123457");
        tapFor(pay, R.id.pay_word_ok, "两次密码不一致!");
        type(pay, R.id.pay_word_two, "123456");
        type(pay, R.id.pay_word_phone_code, smsCode(pay, R.id.pay_word_getcode, "13800000002"));
        tapFor(pay, R.id.pay_word_ok, "设置成功");
        assertEquals("1", prefs().getString("is_payPwd", ""));
        // The server keeps the pay password as the MD5 hex of "123456", not as the digits.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", user("bob").pay_pwd);
    }

    @Test
    public void cancellingTheAccountClearsTheSessionAndItsLogin() throws Exception {
        login("bob", "bob123");
        MainActivity main = open(MainActivity.class);
        SettingActivity setting = settingsFromMine(main);
        LogOutOneActivity one = open(tapOpens(setting, R.id.setting_logout, LogOutOneActivity.class));
        // The mobile is shown with its middle four digits masked.
        assertTrue(shown(one).contains("手机号码：138****0002"));
        type(one, R.id.login_one_edt, "我要注销");
        // A partial phrase is rejected; only the full declaration further down lets the flow
        // continue.
        tapFor(one, R.id.logout_next, "确认文字输入有误");
        type(one, R.id.login_one_edt, "我自愿注销我的账户,注销后账户将被删除,不能再次登录");
        type(one, R.id.logout_phone_code, smsCode(one, R.id.logout_getcode, "13800000002"));
        LogOutTwoActivity two = open(tapOpens(one, R.id.logout_next, LogOutTwoActivity.class));
        tapFor(two, R.id.logout_ok, "注销成功");

        // The session key must be removed from the preferences once the account is cancelled.
        assertFalse(prefs().contains("key"));
        pump(1000);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // After cancellation only the home and tabs fragments may stay visible; the message
            // names the fragment that breaks this.
            assertEquals(f.getClass().getSimpleName(), f instanceof HomeFragment || f instanceof TabsFragment, f.isVisible());
        }
        next(MainActivity.class);
        try {
            // The server must refuse a login for the cancelled account, and the helper reports the
            // refusal as an IllegalStateException carrying the server's message.
            login("bob", "bob123");
            fail();
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage().contains("该账号已注销"));
        }
    }

    @Test
    public void meTabAvatarOpensTheProfileWhichSavesNameIdNumberAndAPickedAvatar() throws Exception {
        login("bob", "bob123");
        // Granting the camera permission up front lets the avatar tap go straight to the picker
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.permission_camera);
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.frame_tab_four);
        assertTrue(pumpUntil(5000, () -> prefs().contains("is_loginPwd")));
        tap(main, R.id.mine_touxiang);
        Intent profile = next(UserInfoActivity.class);
        UserInfoActivity info = open(profile);
        // Saving without a real name is refused first.
        tapFor(info, R.id.userinfo_ok, "请输入真实姓名");

        tap(info, R.id.user_info_img);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap face = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.BLUE);
        // Here the crop returns the picture itself in the "data" extra.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));

        type(info, R.id.userinfo_realname, "鲍勃");
        type(info, R.id.userinfo_shenfen_code, "110101199001011235");
        tapFor(info, R.id.userinfo_ok, "提交成功");
        assertTrue(info.isFinishing());
        ShopState.User bob = user("bob");
        assertEquals("鲍勃 110101199001011235", bob.real_name + " " + bob.card_id);
        // The avatar URL must point at bob's upload path, and the server must hold non-empty bytes
        // for it.
        assertTrue(bob.user_face.startsWith("https://img.shop.example/face/10002/"));
        assertTrue(server.state().uploads.get(bob.user_face).length > 0);

        UserInfoActivity again = open(profile);
        EditText name = again.findViewById(R.id.userinfo_realname);
        // Reopening the profile loads the saved name from the server and locks the field against
        // further edits.
        assertTrue(pumpUntil(5000, () -> "鲍勃".equals(name.getText().toString())));
        assertFalse(name.isEnabled());
    }

    @Test
    public void profileTakesACropThatComesBackAsAFileInsteadOfAPicture() throws Exception {
        login("bob", "bob123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.permission_camera);
        UserInfoActivity info = open(UserInfoActivity.class);
        tap(info, R.id.user_info_img);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        File cropped = new File(info.getCacheDir(), "cropped.png");
        Bitmap face = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(cropped)).putExtra("outputX", 300));

        type(info, R.id.userinfo_realname, "鲍勃");
        type(info, R.id.userinfo_shenfen_code, "110101199001011235");
        tapFor(info, R.id.userinfo_ok, "提交成功");
        assertTrue(server.state().uploads.get(user("bob").user_face).length > 0);
    }

    @Test
    public void settingsAndTheLoginLinksOpenTheirScreens() throws Exception {
        login("alice", "alice123");
        SettingActivity setting = settingsFromMine(open(MainActivity.class));
        tapOpens(setting, R.id.setting_password, ChangePassWordActivity.class);
        // With is_loginPwd set to "0", the same settings button must open the set-password screen
        // instead of the change-password one.
        prefs().edit().putString("is_loginPwd", "0").commit();
        tapOpens(setting, R.id.setting_password, SetPassWordActivity.class);
        tapOpens(setting, R.id.setting_mobile, ChangeMobileActivity.class);

        LoginSelectActivity select = open(LoginSelectActivity.class);
        // The second agreement link opens the web view with agree set to 2, and phone registration
        // starts with an empty openid.
        assertEquals(2, tapOpens(select, R.id.tv_agreement2, AgreeWebViewActivity.class).getIntExtra("agree", 0));
        assertEquals("", tapOpens(select, R.id.phone_register, LoginRegisterActivity.class).getStringExtra("openid"));
        tapOpens(select, R.id.btn_help, LoginHelpActivity.class);
        tapOpens(open(LoginActivity.class), R.id.login_forget, ForgetPassWordActivity.class);
    }
}
