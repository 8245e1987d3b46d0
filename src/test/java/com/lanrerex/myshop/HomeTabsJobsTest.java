package com.lanrerex.myshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrerex.myshop.app.Config;
import com.lanrerex.myshop.fragment.CategoryNewFragment;
import com.lanrerex.myshop.fragment.HomeFragment;
import com.lanrerex.myshop.fragment.MineFragment;
import com.lanrerex.myshop.fragment.ShoppingCartFragment;
import com.lanrerex.myshop.fragment.TabsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.ShopState;

import static com.lanrerex.myshop.ShopTestSupport.login;
import static com.lanrerex.myshop.ShopTestSupport.prefs;
import static com.lanrerex.myshop.ShopTestSupport.pump;
import static com.lanrerex.myshop.ShopTestSupport.pumpUntil;
import static com.lanrerex.myshop.ShopTestSupport.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: MainActivity's ad, update, clipboard, scan results and register dialog; the tabs, home and category tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsJobsTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainActivity launch() throws Exception {
        prefs().edit().putInt("agree", 1).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pump(1500);
        return activity;
    }

    private static String dialogText() {
        return visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Lays the list out height pixels high (its screen is 400). */
    private static void layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, height);
    }

    private static View row(RecyclerView list, int pos) {
        layout(list, 8000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Pulls up: scrolls to the list's end, which asks for the next page. */
    private static void pullUp(RecyclerView list) throws Exception {
        layout(list, 400);
        list.scrollBy(0, 100000);
        pump(1500);
    }

    @Test
    public void agreeingShowsTheActivityAdWhoseTapOpensTheNamedChannel() throws Exception {
        synchronized (server.state()) {
            server.state().base.is_ok = "1";
            server.state().base.is_turn = true;
            server.state().base.type = 2;
            server.state().base.part_type = 1;
            server.state().base.part_two_id = 6;
            server.state().base.part_name = "九金自营";
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pump(1500);
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.dialog_ok).performClick();

        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad != agreement && ad.isShowing());
        ad.findViewById(R.id.activity_dialog_go).performClick();
        Intent channel = next(activity);
        assertEquals(HomeChannelJiuJinZiYingActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("6", channel.getStringExtra("partwo_id"));
    }

    @Test
    public void confirmingTheUpdateDownloadsTheApkAndOffersItToTheInstaller() throws Exception {
        synchronized (server.state()) {
            server.state().base.versionCode = "9";
            server.state().base.versionName = "1.9";
        }
        // Config.UPDATE_APK_PATH and FileProvider's roots are statics set by whichever test came
        // first, while Robolectric gives each test its own external storage: make them agree.
        ShadowEnvironment.setExternalStorageDirectory(new File(Config.UPDATE_APK_PATH).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.permission_storage);
        MainActivity activity = launch();

        ShadowDialog.getLatestDialog().findViewById(R.id.update_tv).performClick();
        File apk = new File(Config.UPDATE_APK_PATH, "九金.apk");
        assertTrue(pumpUntil(5000, () -> dialogText().contains("设置")));
        assertTrue(apk.length() > 0);

        // No install permission yet: the settings screen is asked for, and its answer installs.
        ShadowDialog.getLatestDialog().findViewById(R.id.set_tv).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10086, settings.requestCode);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent install = next(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.lanrerex.myshop.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void cartAndMeAskForLoginAndTheSelectBroadcastSwitchesTabs() throws Exception {
        MainActivity activity = launch();
        View bar = ((TabsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tabs_fragment)).getView();
        bar.findViewById(R.id.frame_tab_three).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginSelectActivity.class.getName(), next(activity).getComponent().getClassName());
        bar.findViewById(R.id.frame_tab_four).performClick();
        assertEquals(LoginSelectActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(shown(activity) instanceof HomeFragment);
        bar.findViewById(R.id.frame_tab_two).performClick();
        pump(300);
        assertTrue(shown(activity) instanceof CategoryNewFragment);

        login(server, "alice", "alice123");
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.lanrerex.home.select").putExtra("tab", 3));
        pump(1000);
        assertTrue(shown(activity) instanceof ShoppingCartFragment);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.shopping_cart_num_bg).getVisibility());
        app.sendBroadcast(new Intent("com.lanrerex.home.select").putExtra("tab", 4));
        assertTrue(ShopTestSupport.settle(5000));
        assertTrue(shown(activity) instanceof MineFragment);

        synchronized (server.state()) {
            server.state().cart.clear();
        }
        app.sendBroadcast(new Intent("com.lanrerex.home.select").putExtra("tab", 999));
        assertTrue(ShopTestSupport.settle(5000));
        assertEquals("0", ((TextView) bar.findViewById(R.id.shopping_cart_num)).getText().toString());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.shopping_cart_num_bg).getVisibility());
        assertTrue(shown(activity) instanceof MineFragment);
        app.sendBroadcast(new Intent("com.lanrerex.home.select"));
        pump(300);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void homeFillsItsPartsPagesFiltersByTypeAndOpensWhatIsTapped() throws Exception {
        MainActivity activity = launch();
        RecyclerView list = shown(activity).getView().findViewById(R.id.rv_home);
        String page = visibleText(row(list, 0).getRootView());
        assertTrue(page.contains("九金自营") && page.contains("每日坚果礼盒 750g") && page.contains("食品生鲜"));
        int goodsStart = list.getAdapter().getItemCount() - 10;

        pullUp(list);
        assertEquals(goodsStart + 12, list.getAdapter().getItemCount());

        ViewGroup pager = (ViewGroup) ((ViewGroup) row(list, 0).findViewById(R.id.banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent banner = next(activity);
        assertEquals(DetailsActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("2", banner.getStringExtra("goods_id"));
        row(list, 6).findViewById(R.id.lin_channel).performClick();
        assertEquals("九金自营", next(activity).getStringExtra("partition_name"));

        // Each partition section opens the screen of its partition type.
        java.util.Map<String, String> sections = new java.util.HashMap<>();
        for (int i = 0; i < goodsStart; i++) {
            View section = row(list, i).findViewById(R.id.lin_lucky_out);
            if (section != null) {
                section.performClick();
                Intent opened = next(activity);
                sections.put(opened.getStringExtra("partition_name"), opened.getComponent().getShortClassName());
            }
        }
        assertEquals(".HomeFragmentLucky9Activity", sections.get("幸运9"));
        assertEquals(".HomeFragmentTTTMActivity", sections.get("天天疯抢"));
        assertEquals(".HomeFragmentXSTHActivity", sections.get("限时特惠"));
        assertEquals(".HomeFragmentLucky9NewNewActivity", sections.get("聚划算"));

        // The sticky bar's second type (个护美妆) keeps only its goods: 洁面乳 (id 4) and 面膜 (id 5).
        ViewGroup types = row(list, goodsStart - 1).findViewById(R.id.sticky_lin);
        types.getChildAt(1).performClick();
        pump(1500);
        assertEquals(goodsStart + 2, list.getAdapter().getItemCount());
        row(list, goodsStart).performClick();
        Intent details = next(activity);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("4", details.getStringExtra("goods_id"));
        pullUp(list);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryTabListsChannelSixPageByPage() throws Exception {
        MainActivity activity = launch();
        ((TabsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tabs_fragment)).getView()
                .findViewById(R.id.frame_tab_two).performClick();
        pump(1500);
        RecyclerView list = shown(activity).getView().findViewById(R.id.rv_channel);
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(visibleText(row(list, 1)).contains("智利车厘子 2斤装"));

        pullUp(list);
        assertEquals(12, list.getAdapter().getItemCount());
        pullUp(list);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        row(list, 3).findViewById(R.id.lin_recommend).performClick();
        assertEquals("4", next(activity).getStringExtra("goods_id"));
    }

    @Test
    public void copiedTextOffersASearchOnceLoggedIn() throws Exception {
        prefs().edit().putInt("agree", 1).commit();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "保温杯"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        pump(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(ShadowDialog.getLatestDialog());

        login(server, "alice", "alice123");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("保温杯"));
        search.findViewById(R.id.dialog_search).performClick();
        Intent goods = next(controller.get());
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("保温杯", goods.getStringExtra("keywords"));
        assertTrue(goods.getBooleanExtra("isJD", false));

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertSame(search, ShadowDialog.getLatestDialog());
    }

    @Test
    public void scanResultsHandedBackToMainActivityDoWhatEachCodeMeans() throws Exception {
        MainActivity activity = launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.permission_camera);
        shown(activity).getView().findViewById(R.id.saoma_button).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());

        scanned(activity, scan, "https://invite.shop.example/wximg/?code=AB12CD");
        assertEquals("AB12CD", next(activity).getStringExtra("invite_code"));
        scanned(activity, scan, "FBAD52DBD55671B53036B8D334492007");
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_dialog_go).performClick();
        assertEquals(LoginSelectActivity.class.getName(), next(activity).getComponent().getClassName());

        login(server, "alice", "alice123");
        scanned(activity, scan, "https://invite.shop.example/wximg/?code=AB12CD");
        assertEquals(YouHuiMaActivity.class.getName(), next(activity).getComponent().getClassName());
        scanned(activity, scan, "FBAD52DBD55671B53036B8D334492007");
        assertTrue(dialogText().contains("您已成功参与活动"));
        scanned(activity, scan, "FBAD52DBD55671B53036B8D334492007");
        assertTrue(dialogText().contains("无需重复扫码"));
        synchronized (server.state()) {
            for (ShopState.User user : server.state().users) {
                assertEquals("alice".equals(user.username), user.activity_joined);
            }
        }
        scanned(activity, scan, "https://live.shop.example/xml/login.html?username=anchor");
        assertEquals("com.lanrerex.myshop.live.MiddleActivity", next(activity).getComponent().getClassName());
        scanned(activity, scan, "hello");
        assertEquals("二维码有误，请检查后再试", ShadowToast.getTextOfLatestToast());
    }

    private static void scanned(MainActivity activity, Intent scan, String code) throws Exception {
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        pump(800);
    }

    @Test
    public void registerSuccessShowsTheDialogWithAndWithoutAnInviteCode() throws Exception {
        MainActivity activity = launch();
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.lanrerex.register.success").putExtra("isSend", 2).putExtra("invite_code", "AB12CD"));
        pump(300);
        assertTrue(dialogText().contains("AB12CD\n赠送100元新人优惠券已放入账户中"));

        app.sendBroadcast(new Intent("com.lanrerex.register.success").putExtra("isSend", 2));
        pump(300);
        assertTrue(dialogText().contains("您还未绑定优惠码"));
        ShadowDialog.getLatestDialog().findViewById(R.id.register_go).performClick();
        Intent bind = next(activity);
        assertEquals(YouHuiMaActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(1, bind.getIntExtra("from", 0));
    }
}
