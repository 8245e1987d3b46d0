/*
 * Drives the app's Me tab and the screens it leads to under Robolectric, against the test server
 * reached through server, whose ShopState each test edits under its lock to set up data. Every
 * test starts logged in, opens activities, taps views, and then waits with pump, pumpUntil or
 * settle for server answers to reach the main looper before it checks views, toasts, started
 * intents, preferences or server state. Lost network and refused sessions are made with offline,
 * online and a stale "key" preference. Paged lists are driven with pull: the tests pair a negative
 * distance with a pull-up for the next page and a positive one with a pull-down refresh.
 */
package com.lanrerex.myshop;

import android.app.Activity;
import android.app.Dialog;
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
import com.lanrerex.myshop.fragment.HomeFragment;
import com.lanrerex.myshop.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and its screens: coupons, activities, top list, messages, membership, gold beans, bank cards, lists. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobsTest extends ShopTestSupport {

    /**
     * Runs before every test, so each one starts with a valid key for the seeded first account.
     * The coupon paging test also calls it directly to replace a stale key with a good one.
     */
    @Before
    public void logIn() throws Exception {
        login("alice", "alice123");
    }

    @Test
    public void meTabShowsTheAccountStoresItAndOpensEachEntry() throws Exception {
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.frame_tab_four);
        // The stored "bean" preference is the sign that the account load has finished and been
        // written, so the name, bean and preference checks after it see loaded data.
        assertTrue(pumpUntil(5000, () -> prefs().contains("bean")));

        assertEquals("Alice", text(main, R.id.mine_name));
        assertEquals("120", text(main, R.id.wallet_item_top4));
        assertEquals("alice", prefs().getString("invite_code", "")); // MineFragment stores the user name here
        assertEquals("张爱丽", prefs().getString("real_name", ""));

        tap(main, R.id.mine_daifahuo);
        // The entry passes flag 3 as an int extra. Started screens are checked in the order they
        // happen, so each tap here is followed by one next for the screen it opens.
        assertEquals(3, next(OrderActivity.class).getIntExtra("flag", 0));
        tap(main, R.id.mine_qiandao);
        Intent sign = next(QianDaoActivity.class);
        assertEquals("10", sign.getStringExtra("partwo_id"));
        // taps and screens are paired by index: tapping entry i must start screens[i], so both
        // arrays must keep the same length and order.
        int[] taps = {R.id.wallet_item_lin1, R.id.wallet_item_lin2, R.id.wallet_item_lin3, R.id.wallet_item_lin4,
                R.id.mine_message, R.id.mine_setting, R.id.mine_pv_lin, R.id.mine_jj_top, R.id.mine_travel1,
                R.id.mine_travel, R.id.mine_all_dingdan, R.id.mine_daipingjia, R.id.mine_tuihuanhuo,
                R.id.hehuoren_img1, R.id.hehuoren_img2};
        Class<?>[] screens = {DiscountsActivity.class, MineMoneyActivity.class, MineHuoDongActivity.class,
                JinDouJiLuActivity.class, MessageCenterActivity.class, SettingActivity.class, MyVipActivity.class,
                MineJiuJinTopActivity.class, MineTravelNewActivity.class, MineTravelActivity.class, OrderActivity.class,
                PingJiaCenterActivity.class, ShouHouActivity.class, HeHuoRenOneActivity.class, HeHuoRenTwoActivity.class};
        for (int i = 0; i < taps.length; i++) {
            tap(main.findViewById(taps[i]));
            next(screens[i]);
        }

        // The game entry starts its screen only after an asynchronous step, so the test waits for
        // a started activity before it reads the URL, which carries the logged-in user id 10001.
        tap(main, R.id.mine_game);
        assertTrue(pumpUntil(3000, () -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals("https://game.shop.example/play?user_id=10001",
                next(GameCenterActivity.class).getStringExtra("url"));

        // Not bound yet: the dialog offers the stored number, and binding opens the phone screen.
        tap(main, R.id.mine_call_phone);
        // The dialog is shown after a server answer, so the wait polls the latest dialog until it
        // has the phone field.
        assertTrue(pumpUntil(3000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_phone) != null));
        Dialog bind = ShadowDialog.getLatestDialog();
        assertEquals("13800000001", ((TextView) bind.findViewById(R.id.dialog_phone)).getText().toString());
        tap(bind.findViewById(R.id.dialog_zhidaole));
        assertTrue(pumpUntil(3000, () -> shadowOf(main).peekNextStartedActivity() != null));
        next(MinePhoneActivity.class);
        // Confirming also binds on the server: afterwards the account's is_bank flag reads 1.
        assertEquals(1, user("alice").is_bank);
    }

    @Test
    public void staleKeyGoesBackToTheHomeTabAndAsksToLogIn() throws Exception {
        // The stale key is written before MainActivity opens, so the Me tab's first load is
        // refused.
        prefs().edit().putString("key", "stale").commit();
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.frame_tab_four);
        // The app reacts to the refused key by writing an empty key, and that write is what the
        // wait watches for.
        assertTrue(pumpUntil(5000, () -> "".equals(prefs().getString("key", null))));

        assertEquals("登录过期，请重新登录", ShadowToast.getTextOfLatestToast());
        next(LoginSelectActivity.class);
        // Only the home and mine fragments are checked. The mine one must be hidden and the home
        // one shown, meaning the app switched back to the home tab.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment || f instanceof MineFragment) {
                assertEquals(f instanceof MineFragment, f.isHidden()); // back on the home tab
            }
        }
    }

    @Test
    public void couponTabsOpenTheGoodsOfACouponAndTheHistory() throws Exception {
        // One extra type-6 coupon is added for user 10001, so the member tab count rises to 2 (one
        // seeded coupon plus this one), while the newcomer tab stays at 1.
        ShopState.Coupon c = new ShopState.Coupon();
        c.id = 90;
        c.user_id = 10001;
        c.type = 6;
        c.name = "会员满300减120";
        c.price = "120";
        c.min_price = "300";
        c.time2 = "2099-06-30";
        synchronized (server.state()) {
            server.state().coupons.add(c);
        }
        DiscountsActivity coupons = open(DiscountsActivity.class);
        assertEquals("新人券(1)", text(coupons, R.id.id_tab_two_text));
        assertEquals("会员券(2)", text(coupons, R.id.id_tab_six_text));

        // Page 4 of the pager belongs to the sixth tab frame, and the new coupon shows as its
        // second row.
        tap(coupons.findViewById(R.id.id_tab_six_frame));
        pump(1000);
        RecyclerView list = page(coupons, 4).findViewById(R.id.rv_discounts);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = item(list, 1);
        assertEquals("会员满300减120", text(second, R.id.coupon_item_desc));
        tap(second.findViewById(R.id.coupon_item_lin));
        Intent use = next(DiscountsUseActivity.class);
        // The coupon's type travels to the goods screen as a string extra, "6" here.
        assertEquals("6", use.getStringExtra("type"));

        // Goods dearer than the coupon's 120 yuan; a coupon nothing costs more than closes the page.
        DiscountsUseActivity goods = open(use);
        assertEquals("会员满300减120", text(goods, R.id.title_name));
        assertTrue(visibleText(goods.getWindow().getDecorView()).contains("无线蓝牙耳机"));
        // Copying the intent with price 99999 leaves no goods dearer than that, so the screen
        // shows its empty toast and finishes itself.
        DiscountsUseActivity none = open(new Intent(use).putExtra("price", "99999"));
        assertEquals("没有商品哦", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        // All twelve goods, in two pages: a pull-up before page 1 has come back adds to no list,
        // and a page 2 that failed is asked for again.
        offline();
        // The network is off only while the activity opens, so its first page fails. The pull-up
        // that follows has no page to add to, and the pull-down then loads page 1 with 10 of the
        // 12 goods.
        DiscountsUseActivity all = open(new Intent(use).putExtra("price", "0"));
        online();
        View refresh = all.findViewById(R.id.refreshLayout);
        RecyclerView allGoods = all.findViewById(R.id.rv_goods);
        pull(refresh, -600);
        assertTrue(settle(3000));
        pull(refresh, 600);
        assertTrue(settle(3000));
        assertEquals(10, allGoods.getAdapter().getItemCount());
        offline();
        // Bringing row 9, the last of page 1, into view lets the pull-up ask for page 2. That
        // request fails offline, and the pull-up after going back online gets the last 2 goods,
        // giving 10 + 2 = 12.
        item(allGoods, 9);
        pull(refresh, -600);
        assertTrue(settle(3000));
        online();
        pull(refresh, -600);
        assertTrue(settle(3000));
        assertEquals(12, allGoods.getAdapter().getItemCount());

        tap(coupons.findViewById(R.id.discount_history));
        DiscountsHistoryActivity history = open(next(DiscountsHistoryActivity.class));
        // visibleText puts each shown text on its own line, so a row's name, validity and status
        // show as consecutive lines.
        assertTrue(visibleText(history.getWindow().getDecorView()).contains("满99减50\n有效期至 2025-01-31\n已使用"));
        // The second history tab holds the expired coupons.
        tap(history.findViewById(R.id.id_tab_two_frame));
        pump(1000);
        assertTrue(visibleText(history.getWindow().getDecorView()).contains("聚划算5元券\n有效期至 2024-01-08\n已过期"));
    }

    /**
     * A coupon tab: with page 1 missing a pull-up adds nothing; a failed pull (network, expired
     * session) ends and its page is asked for again; a page the pager dropped comes back at page 1.
     */
    @Test
    public void couponTabPagesOnAfterFailedLoadsAndWhenItComesBack() throws Exception {
        synchronized (server.state()) {
            // Twelve type-1 coupons fill the first tab: a page of 10, then 2 more on the next
            // page.
            for (int i = 0; i < 12; i++) {
                ShopState.Coupon c = new ShopState.Coupon();
                c.id = 100 + i;
                c.user_id = 10001;
                c.type = 1;
                c.name = "满99减50";
                c.price = "50";
                c.min_price = "99";
                c.time2 = "2099-06-30";
                server.state().coupons.add(c);
            }
        }
        // As in the goods screen, opening offline makes page 1 fail, so the first pull-up must add
        // nothing and the pull-down must bring 10 rows.
        offline();
        DiscountsActivity coupons = open(DiscountsActivity.class);
        online();
        View layout = page(coupons, 0).findViewById(R.id.refreshLayout);
        RecyclerView list = page(coupons, 0).findViewById(R.id.rv_discounts);
        pull(layout, -600);
        assertTrue(settle(5000));
        pull(layout, 600);
        assertTrue(settle(5000));
        assertEquals(10, list.getAdapter().getItemCount());

        // Page 2 fails (network, then an expired session) and comes with the next pull-up.
        item(list, 9);
        offline();
        pull(layout, -600);
        assertTrue(pumpUntil(5000, () -> toastIs("服务异常，请稍候再试")));
        online();
        prefs().edit().putString("key", "stale").commit();
        pull(layout, -600);
        assertTrue(pumpUntil(5000, () -> toastIs("登录已过期，请重新登录")));
        logIn();
        pull(layout, -600);
        assertTrue(settle(5000));
        assertEquals(12, list.getAdapter().getItemCount());

        // Two tabs on, the pager drops this page; back on it, page 1 shows, and a failed pull-down ends.
        for (int tab : new int[]{R.id.id_tab_two_frame, R.id.id_tab_three_frame, R.id.id_tab_two_frame, R.id.id_tab_one_frame}) {
            tap(coupons, tab);
            assertTrue(settle(5000));
        }
        // The rebuilt page has new views, so the layout and list are looked up again. The list
        // starts over at page 1 with 10 rows.
        layout = page(coupons, 0).findViewById(R.id.refreshLayout);
        list = layout.findViewById(R.id.rv_discounts);
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling fully to the top lets the positive pull act as a pull-down refresh.
        list.scrollBy(0, -100000);
        offline();
        // The helper is given the service-error toast that the offline refreshes must show.
        refreshFailsTwice(layout, "服务异常，请稍候再试");

        // The screen is left before the answer comes: the answer is dropped.
        online();
        // The stale key means any answer that did get through would be a session refusal.
        prefs().edit().putString("key", "stale").commit();
        // The server state's lock is held from setup to destroy, so the request this second screen
        // makes on setup is answered only after it is gone. settle then checks that the late
        // answer causes no trouble.
        synchronized (server.state()) {
            Robolectric.buildActivity(DiscountsActivity.class).setup().pause().stop().destroy();
        }
        assertTrue(settle(5000));
    }

    @Test
    public void activitiesArePagedByStatus() throws Exception {
        // The added activity has status 0, so it joins the first page after the seeded one.
        ShopState.Activity a = new ShopState.Activity();
        a.user_id = 10001;
        a.title = "春季焕新";
        a.status = "0";
        synchronized (server.state()) {
            server.state().activities.add(a);
        }
        MineHuoDongActivity acts = open(MineHuoDongActivity.class);
        // Tapping the third tab makes the pager build its pages before they are read.
        tap(acts.findViewById(R.id.huodong_tab_three));
        pump(1000);

        // Row i lists page i's expected titles in display order.
        String[][] titles = {{"新春抽奖季", "春季焕新"}, {"双十二狂欢"}, {"会员日"}};
        for (int i = 0; i < titles.length; i++) {
            RecyclerView list = page(acts, i).findViewById(R.id.rv_discounts);
            assertEquals(titles[i].length, list.getAdapter().getItemCount());
            for (int j = 0; j < titles[i].length; j++) {
                assertEquals(titles[i][j], text(item(list, j), R.id.huodong_item_title));
            }
        }
    }

    @Test
    public void topListSwitchesTypeAndShowsWinnersAndRules() throws Exception {
        MineJiuJinTopActivity top = open(MineJiuJinTopActivity.class);
        // The default month's range, first prize and winner show as consecutive lines.
        assertTrue(visibleText(top.getWindow().getDecorView()).contains("06.01~06.30\n一等奖\n九金主播"));

        tap(top.findViewById(R.id.jj_top_time_select));
        // The month picker is a popup whose content view is a ListView. Item 1 is the earlier
        // month: after it loads, the range changes to May's, the first prize goes to another name,
        // and one row of the June list is no longer there.
        ListView months = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapItem(months, 1);
        pump(1500);
        String may = visibleText(top.getWindow().getDecorView());
        assertTrue(may.contains("05.01~05.31\n一等奖\nAlice"));
        assertFalse(may.contains("Carol"));

        tap(top.findViewById(R.id.jj_top_huojiangmingdan));
        // The winners button opens the month choices, and siyue picks April, whose list arrives in
        // a dialog after a server answer.
        tap(top.findViewById(R.id.siyue));
        assertTrue(pumpUntil(3000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.jj_top_list1) != null));
        String winners = visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(winners.contains("九金TOP榜4月获奖名单\n一等奖\n九金主播"));
        assertTrue(winners.contains("二等奖\nCarol"));

        tap(top.findViewById(R.id.jj_top_huodongguize));
        // The rules dialog is identified by its register_go view.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.register_go) != null);
    }

    @Test
    public void messageCentreListsOffersAndNoticesAndRoutesATap() throws Exception {
        MessageCenterActivity centre = open(MessageCenterActivity.class);
        tap(centre.findViewById(R.id.message_center_offers));
        MessageCenterDetailsActivity offers = open(next(MessageCenterDetailsActivity.class));
        assertEquals("优惠活动", text(offers, R.id.title_name));
        RecyclerView list = offers.findViewById(R.id.recyclerView22);
        // The offers list holds 4 seeded notices. Each tapped row routes by its own data: row 0 to
        // goods 2, row 1 to flash sale 8, and row 3 only toasts that it has not started.
        assertEquals(4, list.getAdapter().getItemCount());
        tap(item(list, 0).findViewById(R.id.message_center_details_item_lin));
        assertEquals("2", next(DetailsActivity.class).getStringExtra("goods_id"));
        tap(item(list, 1).findViewById(R.id.message_center_details_item_lin));
        assertEquals("8", next(HomeFragmentXianShiHuoDongActivity.class).getStringExtra("id"));
        tap(item(list, 3).findViewById(R.id.message_center_details_item_lin));
        assertEquals("活动尚未开始", ShadowToast.getTextOfLatestToast());

        tap(centre.findViewById(R.id.message_center_notices));
        MessageCenterDetailsActivity notices = open(next(MessageCenterDetailsActivity.class));
        assertEquals("通知消息", text(notices, R.id.title_name));
        list = notices.findViewById(R.id.recyclerView22);
        // The notices list holds 2 entries, and row 1 routes to channel 6.
        assertEquals(2, list.getAdapter().getItemCount());
        tap(item(list, 1).findViewById(R.id.message_center_details_item_lin));
        assertEquals("6", next(HomeChannelJiuJinZiYingActivity.class).getStringExtra("partwo_id"));
    }

    @Test
    public void offersShowRunningEndedAndComingActivitiesAlikeOnReusedRows() throws Exception {
        ShopState.ActNotice ended = new ShopState.ActNotice();
        ended.type = 2;
        ended.main_title = "车厘子活动已结束";
        ended.goods_id = "2";
        ended.goods_name = "智利车厘子 2斤装";
        ended.intime = 1736000000;
        ended.is_end = 1;
        // The list is read outside the lock but filled under it. acts.get(0) is the first seeded
        // notice, treated as running. The same two objects are added eight times each, so after
        // the seeded notices the list alternates ended and running entries.
        List<ShopState.ActNotice> acts = server.state().actNotices;
        synchronized (server.state()) {
            for (int i = 0; i < 8; i++) {
                acts.add(ended);
                acts.add(acts.get(0)); // running
            }
        }
        MessageCenterDetailsActivity offers = open(MessageCenterDetailsActivity.class, "type", 1);
        RecyclerView list = offers.findViewById(R.id.recyclerView22);
        int grey = offers.getResources().getColor(R.color.grey_888);
        // Walking from the last row up to the first makes the RecyclerView rebind rows that last
        // showed the other state. A row keeps the right look only if its binding sets both the
        // text color and the button background for every state.
        for (int i = acts.size() - 1; i >= 0; i--) { // scrolled up from the end: rows are reused
            View row = item(list, i);
            // A row counts as running when neither is_end nor is_start is set. Only then must the
            // name be other than grey and the button have no background.
            boolean running = acts.get(i).is_end == 0 && acts.get(i).is_start == 0;
            TextView name = row.findViewById(R.id.message_center_details_item_goods_name);
            assertEquals("row " + i, running, name.getCurrentTextColor() != grey);
            assertEquals("row " + i, running, row.findViewById(R.id.message_center_details_item_goods_btn).getBackground() == null);
        }
    }

    @Test
    public void membershipShowsTheHeaderAndOpensABenefit() throws Exception {
        MyVipActivity vip = open(MyVipActivity.class);
        // The header is adapter row 0 of the membership list.
        View header = item((RecyclerView) vip.findViewById(R.id.rv_my_vip), 0);
        assertEquals("Alice", text(header, R.id.vip_top_name));
        assertEquals("1500", text(header, R.id.vip_top_pv));
        assertEquals("生日礼包", text(header, R.id.vip_top_quanyi_lin2_text));

        // Tapping the second benefit passes curr 2 and the list of benefit pictures, whose index 1
        // is that benefit's picture.
        tap(header.findViewById(R.id.vip_top_quanyi_lin2));
        Intent benefit = next(MyVipQuanYiActivity.class);
        assertEquals(2, benefit.getIntExtra("curr", 0));
        assertEquals("https://img.shop.example/vip/q2-explain.jpg", benefit.getStringArrayListExtra("img").get(1));
    }

    @Test
    public void signInAddsBeansOnceADayListsGoodsByCategoryAndOpensTheBeanScreens() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QianDaoActivity.class)
                .putExtra("partition_name", "每日签到").putExtra("partwo_id", "10");
        QianDaoActivity hub = open(start);
        // A second screen opened from the same intent keeps the state from before the sign-in. Its
        // sign button can still be tapped, which checks the server's once-a-day refusal.
        QianDaoActivity stale = open(start); // opened before the sign-in
        RecyclerView list = hub.findViewById(R.id.rv_goods);
        assertEquals("我的金豆：120", text(item(list, 0), R.id.qiandao_bean));

        tap(item(list, 0).findViewById(R.id.qiandao_sign));
        assertTrue(pumpUntil(3000, () -> ShadowToast.getTextOfLatestToast() != null));
        // 120 beans plus 10 for the first day gives 130: at once on the server, and after the
        // screen's refresh also in the button text and the stored bean preference.
        assertEquals("您已连续签到1天，金豆+10", ShadowToast.getTextOfLatestToast());
        assertEquals(130, user("alice").bean);
        pump(1000);
        assertEquals("今日已签到", text(item(list, 0), R.id.qiandao_sign));
        assertEquals("130", prefs().getString("bean", ""));

        tap(item((RecyclerView) stale.findViewById(R.id.rv_goods), 0).findViewById(R.id.qiandao_sign));
        assertTrue(pumpUntil(3000, () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast())));
        // The refused second sign-in leaves the server count at 130.
        assertEquals(130, user("alice").bean);

        assertEquals(2 + 6, list.getAdapter().getItemCount()); // head, category bar, six goods
        // The category bar's second child filters the list to a single good, after the head and
        // the bar.
        tap(((ViewGroup) item(list, 1).findViewById(R.id.sticky_lin)).getChildAt(1)); // 个护美妆
        pump(1000);
        assertEquals(2 + 1, list.getAdapter().getItemCount());
        assertEquals("玻尿酸补水面膜 10片", text(item(list, 2), R.id.tv_name));

        // taps and screens are paired by index, as in the Me tab test.
        int[] taps = {R.id.qiandao_choujiang, R.id.qiandao_duihuan, R.id.qiandao_jilu};
        Class<?>[] screens = {ChouJiangActivity.class, QianDaoDuiHuanActivity.class, JinDouJiLuActivity.class};
        for (int i = 0; i < taps.length; i++) {
            tap(item(list, 0).findViewById(taps[i]));
            pump(100);
            next(screens[i]);
        }
    }

    @Test
    public void signInGoodsPageOnInTheShownCategoryAlsoAfterAFailedPage() throws Exception {
        synchronized (server.state()) {
            for (ShopState.Channel c : server.state().channels) {
                if (c.partwo_id == 10) {
                    // Giving channel 10 twelve goods makes the all-goods list two pages: 10, then
                    // 2.
                    c.goods = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12); // two pages
                }
            }
        }
        offline();
        QianDaoActivity hub = open(QianDaoActivity.class, "partition_name", "每日签到", "partwo_id", "10");
        online();
        View pull = hub.findViewById(R.id.refreshLayout);
        RecyclerView list = hub.findViewById(R.id.rv_goods);
        pull(pull, -600); // the first page failed: nothing to add a page to
        assertTrue(settle(3000));
        pull(pull, 600);
        assertTrue(settle(3000));
        assertEquals(2 + 10, list.getAdapter().getItemCount()); // head, category bar, a page of all goods

        offline();
        item(list, 11);
        pull(pull, -600); // page 2 fails
        assertTrue(settle(3000));
        online();
        pull(pull, -600);
        assertTrue(settle(3000));
        assertEquals(2 + 12, list.getAdapter().getItemCount()); // page 2 of all goods

        // The first category is chosen and the list is taken back to the top, so the positive pull
        // refreshes within that category.
        tap(((ViewGroup) item(list, 1).findViewById(R.id.sticky_lin)).getChildAt(0)); // 食品生鲜
        pump(1000);
        item(list, 0);
        pull(pull, 600);
        assertTrue(settle(3000));
        // Its 5 goods fit on one page, so the next pull-up only toasts that there is no more, and
        // the count stays at 2 + 5.
        assertEquals(2 + 5, list.getAdapter().getItemCount()); // the refresh keeps 食品生鲜
        item(list, 6);
        pull(pull, -600);
        assertTrue(pumpUntil(3000, () -> toastIs("没有更多了")));
        assertEquals(2 + 5, list.getAdapter().getItemCount());
    }

    @Test
    public void drawSpendsBeansOnceOrTenTimesAndIsRefusedWithoutEnough() throws Exception {
        synchronized (server.state()) {
            for (ShopState.Prize p : server.state().draw.prizes) {
                p.weight = p.num == 7 ? 1 : 0; // every draw wins 2 beans
            }
        }
        ChouJiangActivity draw = open(ChouJiangActivity.class);
        assertEquals("第28期", text(draw, R.id.choujiang_qishu));
        assertTrue(visibleText(draw.getWindow().getDecorView()).contains("Alice抽中了抽奖10元券"));
        // The prize pictures come from the server; the check that they are in ticks each second.
        for (int i = 0; i < 15 && user("alice").bean == 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tap(draw.findViewById(R.id.choujiang_one)); // refused until the prizes are shown
            pump(300);
        }
        assertTrue(settle(3000));
        // The ten-draw is tapped while the first spin runs and is ignored. Otherwise the count
        // would end below 112.
        tap(draw.findViewById(R.id.choujiang_ten)); // while the wheel turns: no second draw
        assertTrue(settle(3000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the wheel turns
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.activity_dialog_go) != null);
        // One draw costs 10 beans and wins 2: 120 - 10 + 2 = 112.
        assertEquals(112, user("alice").bean);

        tap(draw.findViewById(R.id.choujiang_ten));
        assertTrue(settle(3000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        RecyclerView ten = ShadowDialog.getLatestDialog().findViewById(R.id.activity_dialog_recycle);
        assertEquals(10, ten.getAdapter().getItemCount());
        // Ten draws cost 100 and win 10 × 2 = 20: 112 - 100 + 20 = 32.
        assertEquals(32, user("alice").bean);

        tap(draw.findViewById(R.id.choujiang_ten));
        // 32 beans are less than the 100 a ten-draw needs, so it is refused and the count stays at
        // 32.
        assertTrue(pumpUntil(3000, () -> "金豆不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(32, user("alice").bean);

        tap(draw, R.id.choujiang_jilu);
        next(ChouJiangJiLuActivity.class);
        tap(draw, R.id.xiangxiguize);
        Dialog rules = ShadowDialog.getLatestDialog();
        tap(rules.findViewById(R.id.activity_dialog_close));
        assertFalse(rules.isShowing());
        // The fourth bottom entry leaves the draw and starts the sign-in hub for channel 10.
        tap(draw.findViewById(R.id.choujiang_bottom4)); // closes the draw
        assertEquals("10", next(QianDaoActivity.class).getStringExtra("partwo_id"));
    }

    @Test
    public void signInShareMakesTheInvitePosterAndClosesItsDialog() throws Exception {
        // The share path needs the permission in Config.permission_storage, so it is granted
        // before the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.permission_storage);
        // FileProvider keeps its path roots in a static cache that outlives one test's
        // application. Emptying it makes the share build roots for this run.
        Field roots = FileProvider.class.getDeclaredField("sCache"); // set by the test that came first
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        QianDaoActivity hub = open(QianDaoActivity.class, "partition_name", "每日签到", "partwo_id", "10");
        tap(item(hub.findViewById(R.id.rv_goods), 0).findViewById(R.id.qiandao_share));
        Dialog making = ShadowDialog.getLatestDialog();
        // The progress dialog closes once the poster is made. The next started intent is then a
        // chooser wrapping an ACTION_SEND.
        assertTrue(pumpUntil(3000, () -> !making.isShowing()));
        Intent chooser = next();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void bankCardsNeedTheRealNameFirstThenAreAddedPickedAndEdited() throws Exception {
        // The second account has no verified real name, so the card screen refuses it, finishes,
        // and opens the verification screen.
        login("bob", "bob123");
        TiXianBankActivity unverified = open(TiXianBankActivity.class, "from", 1, "type", "1");
        assertEquals("实名认证后才可以使用该功能", ShadowToast.getTextOfLatestToast());
        assertTrue(unverified.isFinishing());
        TiXianShiMingRenZhengActivity verify = open(next(TiXianShiMingRenZhengActivity.class));
        type(verify, R.id.userinfo_realname, "鲍勃");
        type(verify, R.id.userinfo_shenfen_code, "11010119900101123X");
        // tapFor taps and waits for the given toast, which here confirms the verification was
        // accepted.
        tapFor(verify, R.id.userinfo_ok, "提交成功");

        TiXianAddBankActivity add = open(TiXianAddBankActivity.class);
        // The add screen checks the bank before the card number. Each missing field gets its own
        // toast.
        tap(add, R.id.btn_tixian);
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());
        tap(add, R.id.tixian_choose_bank_lin);
        TiXianChooseBankActivity choose = open(next(TiXianChooseBankActivity.class));
        tap(choose, R.id.choose_bank_lin9);
        // The chooser's result is handed back to the add screen by hand, with no data intent. The
        // picked bank (9 here, shown as its name) reaches the add screen only through the result
        // code.
        shadowOf(add).receiveResult(new Intent(add, TiXianChooseBankActivity.class), shadowOf(choose).getResultCode(), null);
        assertEquals("招商银行", text(add, R.id.tixian_tv_bank_name));
        tap(add, R.id.btn_tixian);
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.tixian_edt_kahao, "6225880000009876");
        type(add, R.id.kaihuyinhang, "招商银行上海分行");
        tapFor(add, R.id.btn_tixian, "添加成功");
        assertTrue(add.isFinishing());

        TiXianBankActivity cards = open(TiXianBankActivity.class, "from", 1, "type", "1");
        RecyclerView list = cards.findViewById(R.id.recyclerView_bank);
        assertEquals("招商银行", text(item(list, 0), R.id.bank_item_name));
        assertEquals("尾号9876", text(item(list, 0), R.id.bank_item_weihao));
        tap(item(list, 0).findViewById(R.id.bank_item_lin));
        // Picking a card in the list returns result code 9 with the card id in the result intent.
        // That id is reused for the edit.
        assertEquals(9, shadowOf(cards).getResultCode());
        String id = shadowOf(cards).getResultIntent().getStringExtra("id");

        // The edit reuses the add screen's intent with type 2 and the card's bank, number and id,
        // and it changes only the branch.
        TiXianAddBankActivity change = open(new Intent(add.getIntent()).putExtra("type", 2)
                .putExtra("bank_type", 9).putExtra("bank_cards", "6225880000009876").putExtra("bank_id", id));
        type(change, R.id.kaihuyinhang, "招商银行浦东支行");
        tap(change, R.id.btn_tixian);
        assertTrue(pumpUntil(3000, change::isFinishing));
        // The added card is second in the server's card list, after the seeded one, and the edit
        // updated it in place.
        assertEquals("9", server.state().bankCards.get(1).bank_type);
        assertEquals("招商银行浦东支行", server.state().bankCards.get(1).bank_address);
    }

    @Test
    public void commissionHistoryAndGroupBuysList() throws Exception {
        XiaoShouYongJinActivity commission = open(XiaoShouYongJinActivity.class);
        RecyclerView sales = commission.findViewById(R.id.recyclerview);
        assertEquals(3, sales.getAdapter().getItemCount());
        // Commission prices show with a yuan sign and two decimals.
        assertEquals("¥159.00", text(item(sales, 1), R.id.tv_price));

        MyPinTuanActivity groups = open(MyPinTuanActivity.class);
        RecyclerView buys = groups.findViewById(R.id.recyclerview);
        assertEquals(3, buys.getAdapter().getItemCount());
        // The failed filter keeps 1 of the 3 seeded group buys.
        tap(groups.findViewById(R.id.order_radioButton4)); // failed ones
        pump(1000);
        assertEquals(1, buys.getAdapter().getItemCount());
        assertEquals("每日坚果礼盒 750g", text(item(buys, 0), R.id.tv_name));

        MyHistoryActivity history = open(MyHistoryActivity.class);
        RecyclerView seen = history.findViewById(R.id.rv_my_history);
        assertEquals(4, seen.getAdapter().getItemCount());
        assertEquals("智利车厘子 2斤装", text(item(seen, 0), R.id.tv_name));
        tap(history.findViewById(R.id.btn_history_qingkong));
        // confirm answers the clear-history dialog. Clearing empties the list and removes the
        // user's browse entries on the server, as the loop below checks.
        confirm();
        assertTrue(pumpUntil(3000, () -> "这里没有内容哦".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, seen.getAdapter().getItemCount());
        for (ShopState.Browse b : server.state().browse) {
            assertTrue(b.user_id != 10001);
        }
    }

    @Test
    public void pagedListsEndAFailedPullAndAskForTheFailedPageAgain() throws Exception {
        synchronized (server.state()) {
            ShopState s = server.state();
            // Fifteen copies go into each list: group buys 3 + 15 = 18, used coupons 1 + 15 = 16,
            // browse 4 + 15 = 19, commissions 3 + 15 = 18. These match rows.
            for (int i = 0; i < 15; i++) { // a second page for each list
                s.pintuan.add(s.pintuan.get(0));
                s.coupons.add(s.coupons.get(2)); // used
                s.browse.add(s.browse.get(0));
                s.commissions.add(s.commissions.get(0));
            }
        }
        List<Class<? extends Activity>> screens = Arrays.asList(MyPinTuanActivity.class, DiscountsHistoryActivity.class,
                MyHistoryActivity.class, XiaoShouYongJinActivity.class, MineJiuJinTopActivity.class);
        int[] lists = {R.id.recyclerview, R.id.rv_discounts, R.id.rv_my_history, R.id.recyclerview, R.id.rv_goods};
        int[] rows = {18, 16, 19, 18, 0}; // both pages; the top list has no pages
        // The valid key is kept so it can be put back after the stale-key pulls.
        String key = prefs().getString("key", "");
        for (int i = 0; i < screens.size(); i++) {
            String name = screens.get(i).getSimpleName();
            offline();
            Activity a = open(screens.get(i)); // the first page fails
            online();
            View pull = a.findViewById(R.id.refreshLayout);
            RecyclerView list = a.findViewById(lists[i]);
            pull(pull, -600); // nothing to add a page to
            assertTrue(settle(3000));

            for (int n = 0; n < 4; n++) { // a network error twice, then a refused session twice
                if (n < 2) {
                    offline();
                } else {
                    online();
                    prefs().edit().putString("key", "stale").commit();
                }
                // The toast is cleared first, so each wait sees this pull's own toast. A toast for
                // each of the four pulls shows that every failed refresh ended and let the next
                // one start.
                ShadowToast.reset();
                pull(pull, 600);
                assertTrue(name + " refresh " + n, pumpUntil(3000, () -> ShadowToast.getTextOfLatestToast() != null));
            }
            online();
            // The good key and the network are restored, so this pull-down must fill the list.
            prefs().edit().putString("key", key).commit();
            pull(pull, 600);
            assertTrue(settle(3000));
            assertTrue(name, list.getAdapter().getItemCount() > 0);
            // The top list has no paging, so a rows value of 0 skips the page-2 check.
            if (rows[i] > 0) {
                offline();
                // Bringing the last row into view makes the pull-up ask for page 2.
                item(list, list.getAdapter().getItemCount() - 1);
                pull(pull, -600); // page 2 fails
                assertTrue(settle(3000));
                online();
                pull(pull, -600);
                assertTrue(settle(3000));
                assertEquals(name, rows[i], list.getAdapter().getItemCount());
            }
        }
    }

    @Test
    public void groupBuysOfAnotherStatusStartAgainFromTheirFirstPage() throws Exception {
        synchronized (server.state()) {
            for (int i = 0; i < 15; i++) {
                server.state().pintuan.add(server.state().pintuan.get(0)); // in progress
            }
        }
        MyPinTuanActivity groups = open(MyPinTuanActivity.class);
        View pull = groups.findViewById(R.id.refreshLayout);
        RecyclerView buys = groups.findViewById(R.id.recyclerview);
        item(buys, 9);
        pull(pull, -600);
        assertTrue(settle(3000));
        // 3 seeded plus 15 in-progress copies gives 18 rows over two pages.
        assertEquals(18, buys.getAdapter().getItemCount()); // all, two pages

        // The in-progress tab starts again from its own first page with 10 rows. A pull-up then
        // adds the other 6 of its 1 + 15 = 16.
        tap(groups.findViewById(R.id.order_radioButton2)); // in progress
        assertTrue(settle(3000));
        assertEquals(10, buys.getAdapter().getItemCount());
        item(buys, 9);
        pull(pull, -600);
        assertTrue(settle(3000));
        assertEquals(16, buys.getAdapter().getItemCount());
    }

    // ---- helpers ----

    /** The root view of the pager's page i. */
    private static View page(android.support.v4.app.FragmentActivity host, int i) {
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form, so
        // only pages the pager currently holds are found. That is why callers look a page up again
        // after the pager rebuilds it.
        return host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + i).getView();
    }
}
