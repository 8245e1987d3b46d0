/*
 * Tests MainActivity and its tabs against the shop server: the privacy agreement and the ad after
 * it, the update download and install hand-off, the clipboard search offer, scan results, the
 * register dialog, tab switching (also by broadcast and after a rotation), and the paging,
 * filtering and failure recovery of the home and category tabs. Server state is edited under its
 * lock before launch. launch() and pullUp pump the main looper long enough for the loads to bind,
 * so the tests then read adapters directly. shown(activity) finds the tab fragment currently
 * visible in the container, and scanned feeds a scan result back to the activity.
 */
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
import android.widget.ListView;
import android.widget.TextView;

import com.lanrerex.myshop.app.Config;
import com.lanrerex.myshop.fragment.CategoryFragment;
import com.lanrerex.myshop.fragment.CategoryNewFragment;
import com.lanrerex.myshop.fragment.HomeFragment;
import com.lanrerex.myshop.fragment.MineFragment;
import com.lanrerex.myshop.fragment.ShoppingCartFragment;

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
import java.util.HashMap;
import java.util.Map;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's agreement, ad, update, clipboard, scan results and register dialog; the tabs, home and category tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsJobsTest extends ShopTestSupport {

    private static MainActivity launch() throws Exception {
        // The 1500 ms pump after setup lets the first requests return and bind, so callers can
        // read the lists at once.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pump(1500);
        return activity;
    }

    private static String dialogText() {
        // The visible text of the latest dialog's whole window, including its title and buttons.
        return visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * The tabs keep their fragments in one container and hide the inactive ones, so the first
     * fragment there that is not hidden is the tab on screen, or null if none is.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Scrolls the list from its top to its end, which asks for the next page. */
    private static void pullUp(RecyclerView list) throws Exception {
        // item(list, 0) brings the first row into view, so the scroll starts from the top; the
        // pump lets the next page return and bind.
        item(list, 0);
        list.scrollBy(0, 100000);
        pump(1500);
    }

    @Test
    public void agreeingToThePrivacyTermsShowsTheActivityAd() throws Exception {
        // Removing the stored agreement makes launch show the privacy dialog first; the base info
        // asks for the ad dialog to follow it.
        prefs().edit().remove("agree").commit();
        synchronized (server.state()) {
            server.state().base.is_ok = "1";
            server.state().base.is_turn = true;
            server.state().base.type = 2;
        }
        launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("《隐私政策》"));
        tap(agreement.findViewById(R.id.dialog_ok));
        // Accepting stores agree as 1, which is why the other tests do not see this dialog.
        assertEquals(1, prefs().getInt("agree", 0));

        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad != agreement && ad.isShowing());
        assertTrue(ad.findViewById(R.id.activity_dialog_go).hasOnClickListeners());
    }

    @Test
    public void confirmingTheUpdateDownloadsTheApkAndOffersItToTheInstaller() throws Exception {
        synchronized (server.state()) {
            // The server reports version 1.9 with code 9, which launch offers as an update.
            server.state().base.versionCode = "9";
            server.state().base.versionName = "1.9";
        }
        // Config.UPDATE_APK_PATH and FileProvider's roots are statics set by whichever test came
        // first, while Robolectric gives each test its own external storage: make them agree.
        ShadowEnvironment.setExternalStorageDirectory(new File(Config.UPDATE_APK_PATH).getParentFile().toPath());
        // FileProvider keeps its path roots in the static sCache map; clearing it makes them be
        // built again against this test's storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // With storage already granted, the download starts without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.permission_storage);
        MainActivity activity = launch();

        assertEquals("发现新版本V1.9", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.update_tv));
        File apk = new File(Config.UPDATE_APK_PATH, "九金.apk");
        // The install-permission dialog, recognised by its set_tv button, appears only after the
        // download has finished, so the apk must then be on disk.
        assertTrue(pumpUntil(5000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.set_tv) != null));
        assertTrue(apk.length() > 0);

        // No install permission yet: the settings screen is asked for, and its answer installs.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.set_tv));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // 10086 is the request code the activity uses for the install-permission settings screen.
        assertEquals(10086, settings.requestCode);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // Once installs are allowed, the result from the settings screen makes the activity start
        // the installer with the apk as an archive served by the app's file provider.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.lanrerex.myshop.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void cartAndMeAskForLoginAndTheSelectBroadcastSwitchesTabs() throws Exception {
        MainActivity activity = launch();
        // Without a session the cart and me tabs show the login toast and open the login choice,
        // and home stays shown.
        tap(activity, R.id.frame_tab_three);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(LoginSelectActivity.class);
        tap(activity, R.id.frame_tab_four);
        next(LoginSelectActivity.class);
        assertTrue(shown(activity) instanceof HomeFragment);
        tap(activity, R.id.frame_tab_two);
        pump(300);
        assertTrue(shown(activity) instanceof CategoryNewFragment);

        login("alice", "alice123");
        Context app = RuntimeEnvironment.getApplication();
        // The select broadcast switches tabs by its tab extra: 3 is the cart, whose badge then
        // shows, and 4 is me.
        app.sendBroadcast(new Intent("com.lanrerex.home.select").putExtra("tab", 3));
        pump(1000);
        assertTrue(shown(activity) instanceof ShoppingCartFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shopping_cart_num_bg).getVisibility());
        app.sendBroadcast(new Intent("com.lanrerex.home.select").putExtra("tab", 4));
        assertTrue(settle(5000));
        assertTrue(shown(activity) instanceof MineFragment);

        synchronized (server.state()) {
            server.state().cart.clear();
        }
        // An unknown tab number keeps the current tab but still refreshes the cart count: the
        // cleared cart shows "0" and hides the badge.
        app.sendBroadcast(new Intent("com.lanrerex.home.select").putExtra("tab", 999));
        assertTrue(settle(5000));
        assertEquals("0", text(activity, R.id.shopping_cart_num));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.shopping_cart_num_bg).getVisibility());
        assertTrue(shown(activity) instanceof MineFragment);
        // A broadcast with no tab extra returns to home.
        app.sendBroadcast(new Intent("com.lanrerex.home.select"));
        pump(300);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void homeFillsItsPartsPagesFiltersByTypeAndOpensWhatIsTapped() throws Exception {
        MainActivity activity = launch();
        RecyclerView list = shown(activity).getView().findViewById(R.id.rv_home);
        String page = rowsText(list);
        assertTrue(page.contains("九金自营") && page.contains("每日坚果礼盒 750g") && page.contains("食品生鲜"));
        // The last ten rows are page 1's goods, so goodsStart is the number of section rows above
        // them.
        int goodsStart = list.getAdapter().getItemCount() - 10;

        pullUp(list);
        // Page 2 adds two goods: goodsStart + 12.
        assertEquals(goodsStart + 12, list.getAdapter().getItemCount());

        ViewGroup pager = (ViewGroup) ((ViewGroup) item(list, 0).findViewById(R.id.banner)).getChildAt(0);
        tap(pager.getChildAt(0));
        Intent banner = next(DetailsActivity.class);
        assertEquals("2", banner.getStringExtra("goods_id"));
        // Row 6 holds the channel entry, which passes its name on.
        tap(item(list, 6).findViewById(R.id.lin_channel));
        assertEquals("九金自营", next().getStringExtra("partition_name"));

        // Each partition section opens the screen of its partition type.
        Map<String, String> sections = new HashMap<>();
        // Each section row with a partition block is tapped once, and the partition name it sends
        // is mapped to the short class name of the screen it starts.
        for (int i = 0; i < goodsStart; i++) {
            View section = item(list, i).findViewById(R.id.lin_lucky_out);
            if (section != null) {
                tap(section);
                Intent opened = next();
                sections.put(opened.getStringExtra("partition_name"), opened.getComponent().getShortClassName());
            }
        }
        assertEquals(".HomeFragmentLucky9Activity", sections.get("幸运9"));
        assertEquals(".HomeFragmentTTTMActivity", sections.get("天天疯抢"));
        assertEquals(".HomeFragmentXSTHActivity", sections.get("限时特惠"));
        assertEquals(".HomeFragmentLucky9NewNewActivity", sections.get("聚划算"));

        // The sticky bar's second type (个护美妆) keeps only its goods: 洁面乳 (id 4) and 面膜 (id 5).
        ViewGroup types = item(list, goodsStart - 1).findViewById(R.id.sticky_lin);
        // The second type tab keeps two goods, so the list becomes goodsStart + 2; its first goods
        // is id 4, and a further pull-up finds no more.
        tap(types.getChildAt(1));
        pump(1500);
        assertEquals(goodsStart + 2, list.getAdapter().getItemCount());
        tap(item(list, goodsStart));
        assertEquals("4", next(DetailsActivity.class).getStringExtra("goods_id"));
        pullUp(list);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

        // A pull-down shows all goods again (no type marked), and so do the pages after it.
        item(list, 0);
        pull(shown(activity).getView().findViewById(R.id.refreshLayout), 600);
        assertTrue(settle(5000));
        assertEquals(goodsStart + 10, list.getAdapter().getItemCount());
        pullUp(list);
        assertEquals(goodsStart + 12, list.getAdapter().getItemCount());
    }

    /**
     * Home and the category tab after failed loads: with page 1 missing a pull-up adds nothing and a
     * pull-down brings it; a failed next page is asked for again; a retry or a reload asked for by
     * another screen starts paging again at page 1.
     */
    @Test
    public void homeAndCategoryTabPageOnAfterFailedLoads() throws Exception {
        offline();
        // Starting offline makes the first loads of home and of the category tab fail.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(settle(5000));
        tap(activity, R.id.frame_tab_two);
        assertTrue(settle(5000));
        online();
        Object[][] tabs = {{R.id.frame_tab_one, R.id.rv_home, "每日坚果礼盒 750g"}, {R.id.frame_tab_two, R.id.rv_channel, "智利车厘子 2斤装"}};
        for (Object[] tab : tabs) {
            tap(activity, (Integer) tab[0]);
            View layout = shown(activity).getView().findViewById(R.id.refreshLayout);
            RecyclerView list = layout.findViewById((Integer) tab[1]);
            // For each tab, a pull-up with page 1 missing must add nothing; a scroll to the top
            // followed by a pull-down must then list page 1.
            pull(layout, -600);
            assertTrue(settle(5000));
            list.scrollBy(0, -100000);
            pull(layout, 600);
            assertTrue(settle(5000));
            assertTrue(rowsText(list).contains((String) tab[2]));
        }

        // Page 2 fails, then comes with the next pull-up.
        RecyclerView channel = shown(activity).getView().findViewById(R.id.rv_channel);
        offline();
        pullUp(channel);
        assertEquals("服务异常，请稍候再试", ShadowToast.getTextOfLatestToast());
        online();
        pullUp(channel);
        // Page 1 holds ten goods, so twelve after the retry shows that page 2 was asked for again.
        assertEquals(12, channel.getAdapter().getItemCount());

        tap(activity, R.id.frame_tab_one);
        RecyclerView home = shown(activity).getView().findViewById(R.id.rv_home);
        int goodsStart = home.getAdapter().getItemCount() - 10;
        // Page 2, then page 3 fails (the error view shows); its retry shows page 1, the next pull-up page 2.
        pullUp(home);
        offline();
        // This failing load is page 3, after page 2 succeeded; the retry from the error view in
        // row 0 then starts over at page 1.
        pullUp(home);
        online();
        tap(item(home, 0).findViewById(R.id.err_retry));
        assertTrue(settle(5000));
        pullUp(home);
        // One pull-up after the retry gives only page 2 (goodsStart + 12), not page 3.
        assertEquals(goodsStart + 12, home.getAdapter().getItemCount());
        // Another screen asks for a reload: page 1 again, then page 2.
        prefs().edit().putBoolean("need_refresh", true).commit();
        // The need_refresh flag with a pause and resume makes home reload from page 1, so one
        // pull-up again gives exactly goodsStart + 12.
        controller.pause().resume();
        assertTrue(settle(5000));
        pullUp(home);
        assertEquals(goodsStart + 12, home.getAdapter().getItemCount());
    }

    @Test
    public void dailyDealsSectionShowsItsGoodsWhichOpenOrAreAnnounced() throws Exception {
        synchronized (server.state()) {
            server.state().goods.get(4).is_show = "0"; // 玻尿酸补水面膜, id 5, not on sale yet
        }
        MainActivity activity = launch();
        RecyclerView list = shown(activity).getView().findViewById(R.id.rv_home);
        ViewGroup goods = null;
        // Walks the rows until it finds the section named for the daily deals and takes its goods
        // block.
        for (int i = 0; goods == null; i++) {
            TextView name = item(list, i).findViewById(R.id.tv_name);
            goods = name != null && "天天疯抢".contentEquals(name.getText()) ? item(list, i).findViewById(R.id.lucky_out_show_lin) : null;
        }
        assertEquals(3, goods.getChildCount()); // goods 2, 5, 8
        tap(goods.getChildAt(0));
        assertEquals("2", next(DetailsActivity.class).getStringExtra("goods_id"));
        // Goods 5 is not on sale, so tapping it only shows the announcement toast and starts
        // nothing.
        tap(goods.getChildAt(1));
        assertEquals("预告商品，敬请期待", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void categoryTabListsChannelSixPageByPage() throws Exception {
        MainActivity activity = launch();
        tap(activity, R.id.frame_tab_two);
        pump(1500);
        RecyclerView list = shown(activity).getView().findViewById(R.id.rv_channel);
        // The category tab's page 1 holds ten goods of channel 6, page 2 two more, and then the
        // list reports there are no more.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(visibleText(item(list, 1)).contains("智利车厘子 2斤装"));

        pullUp(list);
        assertEquals(12, list.getAdapter().getItemCount());
        pullUp(list);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // The recommend block of row 3 opens goods 4.
        tap(item(list, 3).findViewById(R.id.lin_recommend));
        assertEquals("4", next().getStringExtra("goods_id"));
    }

    /** CategoryFragment (no tab shows it now) lists each category once, also when its view is built again. */
    @Test
    public void categoryListsEachCategoryOnceWhenItsViewIsBuiltAgain() throws Exception {
        MainActivity activity = launch();
        // The fragment is added by hand over the hidden home tab, then detached and attached so
        // its view is built a second time.
        CategoryFragment category = new CategoryFragment();
        activity.getSupportFragmentManager().beginTransaction().hide(shown(activity))
                .add(R.id.fragment_container, category).commitNow();
        assertTrue(settle(5000));
        activity.getSupportFragmentManager().beginTransaction().detach(category).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(category).commitNow();
        assertTrue(settle(5000));
        ListView menu = category.getView().findViewById(R.id.lv_menu);
        // Four menu rows after the rebuild mean no category was added twice; index 3 sets the
        // title.
        assertEquals(4, menu.getAdapter().getCount());
        tapItem(menu, 3);
        assertEquals("数码家电", text(category.getView(), R.id.tv_titile));
    }

    /** After a rotation the tabs switch the screens that the activity restored. */
    @Test
    public void tabsSwitchTheRestoredScreensAfterARotation() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        pump(1500);
        tap(controller.get(), R.id.frame_tab_two);
        // recreate() rebuilds the activity while its fragments are restored, as on a rotation.
        controller.recreate();
        pump(1500);
        MainActivity activity = controller.get();
        for (int tab : new int[]{R.id.frame_tab_two, R.id.frame_tab_one}) {
            tap(activity, tab);
            ViewGroup container = activity.findViewById(R.id.fragment_container);
            int showing = 0;
            // Counts the visible children of the container: exactly one must show after each tab
            // tap, and it must be the category tab only for tab two.
            for (int i = 0; i < container.getChildCount(); i++) {
                showing += container.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            assertEquals(1, showing);
            assertTrue(shown(activity) instanceof CategoryNewFragment == (tab == R.id.frame_tab_two));
        }
    }

    @Test
    public void copiedTextOffersASearchOnceLoggedIn() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Copied text is offered only with a session: after the 1100 ms wait, the first launch
        // shows no dialog.
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "保温杯"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        pump(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(ShadowDialog.getLatestDialog());

        login("alice", "alice123");
        // After login, a resume reads the clipboard again and offers a search for the copied text.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("保温杯"));
        tap(search.findViewById(R.id.dialog_search));
        Intent goods = next(GoodsActivity.class);
        assertEquals("保温杯", goods.getStringExtra("keywords"));
        // The search opens the goods search with the copied text as keywords and isJD set.
        assertTrue(goods.getBooleanExtra("isJD", false));

        // A further resume offers the same text no more: the latest dialog is still the one shown
        // before.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertSame(search, ShadowDialog.getLatestDialog());
    }

    @Test
    public void scanResultsHandedBackToMainActivityDoWhatEachCodeMeans() throws Exception {
        MainActivity activity = launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.permission_camera);
        tap(activity, R.id.saoma_button);
        Intent scan = next(QrCodeActivity.class);

        // Without a session, an invite link's code is passed on as invite_code; the activity code
        // shows a dialog whose go button leads to the login choice.
        scanned(activity, scan, "https://invite.shop.example/wximg/?code=AB12CD");
        assertEquals("AB12CD", next().getStringExtra("invite_code"));
        scanned(activity, scan, "FBAD52DBD55671B53036B8D334492007");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.activity_dialog_go));
        next(LoginSelectActivity.class);

        login("alice", "alice123");
        scanned(activity, scan, "https://invite.shop.example/wximg/?code=AB12CD");
        // With a session, the invite link opens YouHuiMaActivity instead.
        next(YouHuiMaActivity.class);
        scanned(activity, scan, "FBAD52DBD55671B53036B8D334492007");
        assertTrue(dialogText().contains("您已成功参与活动"));
        // A second scan of the activity code is answered as already joined, and the server marks
        // only the logged-in user as joined.
        scanned(activity, scan, "FBAD52DBD55671B53036B8D334492007");
        assertTrue(dialogText().contains("无需重复扫码"));
        synchronized (server.state()) {
            for (ShopState.User user : server.state().users) {
                assertEquals("alice".equals(user.username), user.activity_joined);
            }
        }
        scanned(activity, scan, "https://live.shop.example/xml/login.html?username=anchor");
        next(com.lanrerex.myshop.live.MiddleActivity.class);
        // A code that matches none of the known forms shows the error toast.
        scanned(activity, scan, "hello");
        assertEquals("二维码有误，请检查后再试", ShadowToast.getTextOfLatestToast());
    }

    private static void scanned(MainActivity activity, Intent scan, String code) throws Exception {
        // Clearing the started activities makes next() see only the intent started for this
        // result; the result is delivered as the scan's answer with its text in SCAN_RESULT.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        pump(800);
    }

    @Test
    public void registerSuccessShowsTheDialogWithAndWithoutAnInviteCode() throws Exception {
        launch();
        Context app = RuntimeEnvironment.getApplication();
        // With isSend 2 and an invite code, the dialog names the code and the new-user coupon;
        // without a code it asks for one, and its button opens YouHuiMaActivity with from set to
        // 1.
        app.sendBroadcast(new Intent("com.lanrerex.register.success").putExtra("isSend", 2).putExtra("invite_code", "AB12CD"));
        pump(300);
        assertTrue(dialogText().contains("AB12CD\n赠送100元新人优惠券已放入账户中"));

        app.sendBroadcast(new Intent("com.lanrerex.register.success").putExtra("isSend", 2));
        pump(300);
        assertTrue(dialogText().contains("您还未绑定优惠码"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.register_go));
        assertEquals(1, next(YouHuiMaActivity.class).getIntExtra("from", 0));
    }
}
