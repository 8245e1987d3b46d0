/*
 * Tests the channel and partition screens against a shop server whose state the tests edit, always
 * while holding the state object's lock, before they open a screen. Every test first logs in, then
 * opens screens with intent extras, taps what they show and checks both the intents they start and
 * the goods they list. The route tables feed checkAdRoutes, which points the server's base info at
 * one route at a time, taps the activity ad in MainActivity and follows the intent it starts.
 * PAGED_SCREENS lists each paged screen with its list id and extras, so the paging tests can run
 * one check over all of them through openRow and toEnd.
 */
package com.lanrerex.myshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.iwgang.countdownview.CountdownView;
import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the channel and partition screens, from their routes to their lists, bars, countdowns and coupons. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPartitionJobsTest extends ShopTestSupport {

    /** part_type, part_two_id, part_id, part_name, the screen, a goods name it shows ("" for a plain screen). */
    private static final Object[][] CHANNEL_ROUTES = {
            {1, 2, 0, "眼镜中心", GlassesCenterActivity.class, "防蓝光眼镜"},
            {1, 1, 0, "京东推荐", JDTuiJianActivity.class, ""},
            {1, 3, 0, "休闲零食", HomeFragmentXiuXianLingShiActivity.class, "手工牛肉干 200g"},
            {1, 4, 0, "京东健康", HomeChannelJDHealthyActivity.class, "智能运动手环"},
            {1, 5, 0, "会员专区", HomeVipActivity.class, "纯棉四件套 1.8m"},
            {1, 6, 0, "九金自营", HomeChannelJiuJinZiYingActivity.class, "每日坚果礼盒 750g"},
            {1, 7, 0, "源头直供", HomeFragmentYuanTouZhiGongActivity.class, "五常大米 5kg"},
            {1, 8, 0, "九金榜单", HomeFragmentJJBDActivity.class, "手工牛肉干 200g"},
            {1, 9, 0, "京东好物", JDWebViewActivity.class, ""},
            {1, 11, 0, "折扣专区", HomeFragmentZheKouZhuanQuActivity.class, "智利车厘子 2斤装"},
    };

    /**
     * Same columns as CHANNEL_ROUTES. For these rows the intent must carry part_id as "id", and a
     * partwo_id only for part_type 4 or 7: {7, 2, 72, ...} expects id "72" and partwo_id "2",
     * while {2, 0, 2, ...} expects id "2" and no partwo_id.
     */
    private static final Object[][] PARTITION_ROUTES = {
            {4, 3, 73, "新人专享", HomeFragmentNewUserActivity.class, "手工牛肉干 200g"},
            {2, 0, 2, "幸运9", HomeFragmentLucky9Activity.class, "每日坚果礼盒 750g"},
            {3, 0, 3, "会员专属", HomeChannelHuiYuanZhuanShuActivity.class, "纯棉四件套 1.8m"},
            {5, 0, 5, "优选精品", HomeYXJPActivity.class, "智利车厘子 2斤装"},
            {6, 0, 6, "天天疯抢", HomeFragmentTTTMActivity.class, "智利车厘子 2斤装"},
            {7, 1, 71, "拼团", PinTuanActivity.class, "不锈钢保温杯 500ml"},
            {7, 2, 72, "开心拼生活", HomeFragmentKXPSHActivity.class, "纯棉四件套 1.8m"},
            {7, 3, 73, "新人拼团", HomeFragmentNewUserActivity.class, "玻尿酸补水面膜 10片"},
            {8, 0, 8, "限时活动", HomeFragmentXianShiHuoDongActivity.class, "每日坚果礼盒 750g"},
            {9, 0, 9, "爆款直降", HomeFragmentXianShiHuoDongNewActivity.class, ""},
            {11, 0, 11, "女神节", HomeFragmentXianShiHuoDongWomanActivity.class, "氨基酸洁面乳 120g"},
            {12, 0, 12, "五月狂欢", HomeFragmentXianShiHuoDongMayDayActivity.class, "每日坚果礼盒 750g"},
            {13, 0, 13, "年中大促", HomeFragmentXianShiHuoDongMiddleYearActivity.class, "纯棉四件套 1.8m"},
            {14, 0, 14, "端午安康", HomeFragmentXianShiHuoDongDuanWuActivity.class, "手工牛肉干 200g"},
            {15, 0, 15, "限时特惠", HomeFragmentXSTHActivity.class, "氨基酸洁面乳 120g"},
            {17, 0, 17, "幸运9加倍", HomeFragmentLucky9NewActivity.class, "每日坚果礼盒 750g"},
            {18, 0, 18, "中秋团圆", HomeFragmentXianShiHuoDongZhongQiuActivity.class, "和田大枣 1kg"},
            {19, 0, 19, "聚划算", HomeFragmentLucky9NewNewActivity.class, "纯棉四件套 1.8m"},
            {21, 0, 21, "淘金币", HomeFragmentLucky9NewNewNewActivity.class, "智利车厘子 2斤装"},
    };

    /** The paged lists of the channel job: the screen, its list and its extras. */
    private static final Object[][] PAGED_SCREENS = {
            {HomeChannelJiuJinZiYingActivity.class, R.id.rv_channel, "partition_name", "九金自营", "partwo_id", "6"},
            {HomeFragmentJJBDActivity.class, R.id.rv_goods, "partition_name", "九金榜单", "partwo_id", "8"},
            {HomeFragmentJJBDTwoActivity.class, R.id.rv_channel, "partition_name", "美妆榜", "partwo_id", "8", "top_id", "2"},
            {HomeFragmentKXPSHActivity.class, R.id.rv_goods, "partition_name", "开心拼生活", "id", "72", "partwo_id", "2"},
            {HomeFragmentNewUserActivity.class, R.id.rv_goods, "partition_name", "新人专享", "id", "73", "partwo_id", "3"},
            {HomeFragmentLucky9Activity.class, R.id.rv_goods, "partition_name", "幸运9", "id", "2"},
            {HomeFragmentLucky9NewActivity.class, R.id.rv_goods, "partition_name", "幸运9加倍", "id", "17"},
            {HomeFragmentXiuXianLingShiActivity.class, R.id.rv_channel, "partition_name", "休闲零食", "partwo_id", "3"},
            {HomeFragmentYuanTouZhiGongActivity.class, R.id.rv_goods, "partition_name", "源头直供", "partwo_id", "7"},
            {HomeFragmentZheKouZhuanQuActivity.class, R.id.rv_goods, "partition_name", "折扣专区", "partwo_id", "11"},
            {HomeFragmentTTTMActivity.class, R.id.rv_goods, "partition_name", "天天疯抢", "id", "6"},
            {HomeFragmentXSTHActivity.class, R.id.rv_goods, "partition_name", "限时特惠", "id", "15"},
            {HomeFragmentXianShiHuoDongActivity.class, R.id.rv_goods, "partition_name", "限时活动", "id", "8"},
            {HomeFragmentXianShiHuoDongWomanActivity.class, R.id.rv_goods, "partition_name", "女神节", "id", "8"},
            {HomeFragmentXianShiHuoDongWomanMoreActivity.class, R.id.rv_channel, "partition_id", "8"},
            {HomeFragmentXianShiHuoDongNewYearDetailsActivity.class, R.id.rv_channel, "partition_name", "年货节", "partition_id", "8", "type", "1", "goods_sort", ""},
            {HomeFragmentXianShiHuoDongMiddleYearActivity.class, R.id.rv_goods, "partition_name", "年中大促", "id", "8"},
            {HomeFragmentXianShiHuoDongZhongQiuActivity.class, R.id.rv_goods, "partition_name", "中秋团圆", "id", "8"},
            {PinTuanActivity.class, R.id.rv_pintuan, "partition_name", "拼团", "id", "8", "partwo_id", ""},
            {GlassesStyleActivity.class, R.id.rv_goods, "partition_name", "时尚镜框", "type", 2, "partwo_id", "6", "top_id", ""},
            {GlassesCenterActivity.class, R.id.rv_goods, "partition_name", "眼镜中心", "partwo_id", "2"},
    };

    /**
     * Runs before every test, so each test starts with a session; the coupon test later blanks or
     * corrupts the stored key to check the logged-out paths.
     */
    @Before
    public void logIn() throws Exception {
        login("alice", "alice123");
    }

    @Test
    public void activityAdRoutesEveryChannelToItsScreen() throws Exception {
        // Channel rows are part_type 1: the started intent must carry part_two_id as its
        // partwo_id, except for 1 and 9, whose screens get none.
        checkAdRoutes(CHANNEL_ROUTES);
    }

    /** Part_type 4 now gets its partwo_id. */
    @Test
    public void activityAdRoutesEveryPartitionToItsScreen() throws Exception {
        checkAdRoutes(PARTITION_ROUTES);
    }

    @Test
    public void homeBannerAndChannelIconsOpenTheirScreens() throws Exception {
        // The second rotation entry becomes a part_type 4 banner for partition 73 with vice id 3.
        // retainAll then drops every other entry, so this banner is the only page the home banner
        // holds.
        synchronized (server.state()) {
            ShopState.Rotation banner = server.state().home.rotation.get(1);
            banner.part_type = 4;
            banner.part_name = "新人专享";
            banner.relation_main_id = "73";
            banner.relation_vice_id = 3;
            server.state().home.rotation.retainAll(Collections.singletonList(banner));
        }
        // setup() takes MainActivity through create, start and resume; shows then waits for the
        // home channel icons to load.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shows(main, "京东健康"));

        tap(main, "京东健康");
        // The channel icon passes its channel number as a string partwo_id, "4" for this channel.
        Intent channel = next(HomeChannelJDHealthyActivity.class);
        assertEquals("4", channel.getStringExtra("partwo_id"));
        Activity health = open(channel);
        assertTrue(shows(health, "智能运动手环"));
        tap(health, "无线蓝牙耳机");
        assertEquals("8", next(DetailsActivity.class).getStringExtra("goods_id"));

        // Banner view, then its first child (the pager), then that pager's first page: the single
        // banner left by retainAll.
        tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0));
        Intent newUser = next();
        // A part_type 4 banner carries both its vice id as partwo_id and its main id as id, the
        // same extras the ad route checks for partition 73.
        assertEquals("3", newUser.getStringExtra("partwo_id"));
        assertEquals("73", newUser.getStringExtra("id"));
        assertTrue(shows(open(newUser), "手工牛肉干 200g"));
    }

    @Test
    public void loadMoreAppendsPagesAndRefreshStartsOver() throws Exception {
        Activity channel = open(HomeChannelJiuJinZiYingActivity.class, "partition_name", "九金自营", "partwo_id", "6");
        assertTrue(shows(channel, "每日坚果礼盒 750g"));
        RecyclerView list = channel.findViewById(R.id.rv_channel);
        SmartRefreshLayout refresh = channel.findViewById(R.id.refreshLayout);
        // The size of page 1, whatever it is; page 2 must add exactly two rows to it.
        int firstPage = list.getAdapter().getItemCount();

        // A scroll far larger than the list reaches its end, which triggers the next page.
        list.scrollBy(0, 100000);
        assertTrue(pumpUntil(5000, () -> list.getAdapter().getItemCount() == firstPage + 2));
        list.scrollBy(0, 100000);
        // A further load at the end finds no page and only shows the no-more toast; the next
        // assertion proves nothing was appended.
        assertTrue(pumpUntil(5000, () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(firstPage + 2, list.getAdapter().getItemCount());

        // Returns to the top and lets layout settle before the pull-down, so the refresh starts
        // from page 1 and shrinks the list back to its first size.
        list.scrollToPosition(0);
        pump(200);
        pull(refresh, 600);
        assertTrue(pumpUntil(5000, () -> list.getAdapter().getItemCount() == firstPage));

        // A grid that ends in a margin still loads its next page once its last goods show.
        Activity event = open(HomeFragmentXianShiHuoDongActivity.class, "partition_name", "限时活动", "id", "8");
        RecyclerView goodsList = event.findViewById(R.id.rv_goods);
        int eventPage = goodsList.getAdapter().getItemCount();
        goodsList.scrollBy(0, 100000);
        assertTrue(pumpUntil(5000, () -> goodsList.getAdapter().getItemCount() == eventPage + 2));

        // The glasses centre pages its top goods: a second page brings none, not the first again.
        Activity glasses = open(GlassesCenterActivity.class, "partition_name", "眼镜中心", "partwo_id", "2");
        assertTrue(shows(glasses, "防蓝光眼镜"));
        RecyclerView grid = glasses.findViewById(R.id.rv_goods);
        int goods = grid.getAdapter().getItemCount();
        // Cleared so the wait below can only match a toast raised by this pull-up, not the no-more
        // toast left by the first screen.
        ShadowToast.reset();
        pull(glasses.findViewById(R.id.refreshLayout), -600);
        assertTrue(pumpUntil(5000, () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(goods, grid.getAdapter().getItemCount());
    }

    @Test
    public void categoryAndDayBarsReloadTheList() throws Exception {
        Activity jjbd = open(HomeFragmentJJBDActivity.class, "partition_name", "九金榜单", "partwo_id", "8");
        assertTrue(shows(jjbd, "手工牛肉干 200g"));
        tap(jjbd, "个护美妆");
        // Waiting for the new goods and for the old ones to be gone proves the list was replaced,
        // not appended to.
        assertTrue(pumpUntil(5000, () -> shown(jjbd).contains("玻尿酸补水面膜 10片") && !shown(jjbd).contains("手工牛肉干")));

        Activity xsth = open(HomeFragmentXSTHActivity.class, "partition_name", "限时特惠", "id", "15");
        assertTrue(shows(xsth, "氨基酸洁面乳 120g"));
        tap(xsth, "明日预告");
        assertTrue(pumpUntil(5000, () -> shown(xsth).contains("无线蓝牙耳机") && !shown(xsth).contains("氨基酸洁面乳")));

        Activity tttm = open(HomeFragmentTTTMActivity.class, "partition_name", "天天疯抢", "id", "6");
        assertTrue(shows(tttm, "智利车厘子 2斤装"));
        tap(tttm, "明日预告");
        // The tomorrow tab replaces today's goods with the announced ones.
        assertTrue(pumpUntil(5000, () -> shown(tttm).contains("防蓝光眼镜") && !shown(tttm).contains("智利车厘子")));
        tap(tttm, "防蓝光眼镜");
        // Tapping an announced goods only shows a toast; next() returning null shows that no
        // details screen was started.
        assertEquals("预告商品，敬请期待", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());
    }

    @Test
    public void headerEntriesOpenTheirSubLists() throws Exception {
        Activity jjbd = open(HomeFragmentJJBDActivity.class, "partition_name", "九金榜单", "partwo_id", "8");
        assertTrue(shows(jjbd, "美妆榜"));
        tap(jjbd, "美妆榜");
        Intent ranking = next();
        // The ranking header passes its own top_id together with the channel's partwo_id.
        assertEquals("2", ranking.getStringExtra("top_id"));
        assertEquals("8", ranking.getStringExtra("partwo_id"));
        assertTrue(shows(open(ranking), "氨基酸洁面乳 120g"));

        Activity glasses = open(GlassesCenterActivity.class, "partition_name", "眼镜中心", "partwo_id", "2");
        assertTrue(shows(glasses, "时尚镜框"));
        tap(glasses, "时尚镜框");
        Intent style = next();
        assertEquals(GlassesStyleActivity.class.getName(), style.getComponent().getClassName());
        // The glasses style screen takes its type as an int extra, unlike the string extras of the
        // other screens; PAGED_SCREENS passes 2 as an int for the same reason.
        assertEquals(2, style.getIntExtra("type", 0));
        assertTrue(shows(open(style), "不锈钢保温杯 500ml"));

        Activity woman = open(HomeFragmentXianShiHuoDongWomanActivity.class, "partition_name", "女神节", "id", "11");
        assertTrue(shows(woman, "氨基酸洁面乳 120g"));
        tap(woman.findViewById(R.id.xianshihuodong_woman_more));
        Intent more = next();
        // The more link hands the partition's id on as partition_id.
        assertEquals("11", more.getStringExtra("partition_id"));
        assertTrue(shows(open(more), "纯棉四件套 1.8m"));

        // The New-Year fair has no route: it is started as the start command does.
        Activity newYear = open(HomeFragmentXianShiHuoDongNewYearActivity.class, "partition_name", "年货节", "id", "10");
        assertTrue(shows(newYear, "五常大米 5kg"));
        tap(newYear.findViewById(R.id.new_year_top_damaichang));
        Intent fair = next();
        // The fair header passes goods_sort "999"; the list it opens holds the nuts but not the
        // dates.
        assertEquals("999", fair.getStringExtra("goods_sort"));
        Activity big = open(fair);
        assertTrue(shows(big, "每日坚果礼盒 750g") && !shown(big).contains("和田大枣"));
        // Copying the fair intent and changing only type to "2" opens the second fair list, which
        // holds the dates but not the rice.
        Activity beans = open(new Intent(fair).putExtra("type", "2"));
        assertTrue(shows(beans, "和田大枣 1kg") && !shown(beans).contains("五常大米"));

        // Id 99 names no partition, so the screen only shows the server's refusal.
        open(HomeFragmentXianShiHuoDongActivity.class, "partition_name", "限时活动", "id", "99");
        assertEquals("专区不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownsRunDown() throws Exception {
        Activity xsth = open(HomeFragmentXSTHActivity.class, "partition_name", "限时特惠", "id", "15");
        Activity gold = open(HomeFragmentLucky9NewNewNewActivity.class, "partition_name", "淘金币", "id", "21");
        // Both headers are bound only after their data arrive, so the test waits until both
        // countdown views exist.
        assertTrue(pumpUntil(5000, () -> xsth.findViewById(R.id.xsth_top_time) != null
                && gold.findViewById(R.id.tttm_time) != null));
        CountdownView[] clocks = {xsth.findViewById(R.id.xsth_top_time), gold.findViewById(R.id.tttm_time)};
        long[] before = {clocks[0].getRemainTime(), clocks[1].getRemainTime()};
        // Three seconds on the main looper. Each clock started above an hour and must have lost at
        // least two seconds, which leaves room for the tick granularity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < clocks.length; i++) {
            assertTrue(before[i] > 3600 * 1000L);
            assertTrue(clocks[i].getRemainTime() <= before[i] - 2000);
        }
        // Bound again (as when scrolled back into view), a header goes on from what is left.
        int[] ids = {R.id.xsth_top_time, R.id.tttm_time};
        Activity[] screens = {xsth, gold};
        for (int i = 0; i < screens.length; i++) {
            RecyclerView list = screens[i].findViewById(R.id.rv_goods);
            // Rebinding the list's rows (item brings row 0 back) must keep each countdown going
            // from what is left rather than restarting it from the full time.
            list.getAdapter().notifyDataSetChanged();
            item(list, 0);
            assertTrue(((CountdownView) screens[i].findViewById(ids[i])).getRemainTime() <= before[i] - 2000);
        }
    }

    @Test
    public void aLongPressOnAPosterNotYetShownSharesNothing() throws Exception {
        synchronized (server.state()) {
            // Only partition 14 is switched to poster mode (show_type 2) with a poster address.
            for (ShopState.Partition p : server.state().partitions) {
                if (p.id == 14) {
                    p.show_type = 2;
                    p.show_poster = "https://img.shop.example/partition/14-poster";
                }
            }
        }
        Activity duanWu = open(HomeFragmentXianShiHuoDongDuanWuActivity.class, "partition_name", "端午安康", "id", "14");
        RecyclerView list = duanWu.findViewById(R.id.rv_goods);
        // performLongClick returns false because no listener handled the press, and no share
        // screen is started.
        assertFalse(item(list, 0).findViewById(R.id.xianshihuodong_woman_top_img).performLongClick());
        assertEquals(null, next());
    }

    @Test
    public void goodsTapsOpenDetailsWithTheGoodsId() throws Exception {
        Activity kxpsh = open(HomeFragmentKXPSHActivity.class, "partition_name", "开心拼生活", "id", "72", "partwo_id", "2");
        assertTrue(shows(kxpsh, "不锈钢保温杯 500ml"));
        // A plain goods opens DetailsActivity; the group-buy goods on the next tap opens
        // DetailsPinTuanActivity instead. Both pass the goods id.
        tap(kxpsh, "纯棉四件套 1.8m");
        Intent details = next();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("6", details.getStringExtra("goods_id"));
        tap(kxpsh, "不锈钢保温杯 500ml");
        Intent groupBuy = next();
        assertEquals(DetailsPinTuanActivity.class.getName(), groupBuy.getComponent().getClassName());
        assertEquals("7", groupBuy.getStringExtra("goods_id"));

        Activity featured = open(HomeFragmentXianShiHuoDongNewActivity.class, "partition_name", "爆款直降", "id", "9");
        // The featured image gets its click listener only once the data have bound, so the tap
        // waits for it.
        assertTrue(pumpUntil(5000, () -> featured.findViewById(R.id.xianshihuodong_img3).hasOnClickListeners()));
        tap(featured.findViewById(R.id.xianshihuodong_img3));
        assertEquals("6", next().getStringExtra("goods_id"));
    }

    @Test
    public void rulesOpenOverTheList() throws Exception {
        Activity pinTuan = open(PinTuanActivity.class, "partition_name", "拼团", "id", "71", "partwo_id", "1");
        assertTrue(shows(pinTuan, "拼团规则 >"));
        tap(pinTuan, "拼团规则 >");
        // The group-buy rules open as a material bottom sheet over the list.
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.rey.material.app.BottomSheetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Activity mayDay = open(HomeFragmentXianShiHuoDongMayDayActivity.class, "partition_name", "五月狂欢", "id", "12");
        assertTrue(shows(mayDay, "每日坚果礼盒 750g"));
        tap(mayDay.findViewById(R.id.xianshihuodong_woman_top_img));
        pump(200);
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        // The rules dialog closes through its go button.
        tap(rules.findViewById(R.id.activity_dialog_go));
        assertFalse(rules.isShowing());
    }

    @Test
    public void couponClaimsAreKeptOnceAndNeedASession() throws Exception {
        Activity nine = open(HomeFragmentLucky9NewNewActivity.class, "partition_name", "聚划算", "id", "19");
        assertTrue(shows(nine, "立即领取"));
        // A coupon already claimed answers with a toast and stores nothing new.
        tap(nine, "已领取");
        assertTrue(pumpUntil(5000, () -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast())));
        tap(nine, "立即领取");
        // After the claim the label turns to claimed. Splitting on it with limit -1 keeps empty
        // ends, so 3 parts means exactly two claimed labels: "a已领取b已领取c" gives three.
        assertTrue(pumpUntil(5000, () -> shown(nine).split("已领取", -1).length == 3));
        // Exactly one coupon of template 4 is stored, so repeated taps do not claim twice.
        assertEquals(1, couponsOfAlice(4));

        // A blank key counts as logged out: the tap shows the login toast and opens the login
        // choice without asking the server.
        prefs().edit().putString("key", "").commit();
        tap(nine, "立即领取");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginSelectActivity.class.getName(), next().getComponent().getClassName());

        // A key the server no longer accepts: the claim is refused, the session is dropped
        // (user_id becomes ""), and the login choice opens.
        prefs().edit().putString("key", "stale").commit();
        Activity event = open(HomeFragmentXianShiHuoDongActivity.class, "partition_name", "限时活动", "id", "8");
        assertTrue(shows(event, "立即领取"));
        tap(event, "立即领取");
        assertTrue(pumpUntil(5000, () -> "登录过期，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(LoginSelectActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("", prefs().getString("user_id", null));
    }

    /** A pull-up before page 1 has come back (it failed) adds to no list; a pull-down then lists page 1. */
    @Test
    public void loadMoreBeforeTheFirstPageEndsWithoutACrash() throws Exception {
        // The first page fails because the screen opens offline; the network comes back before the
        // pull-up, which must add nothing, and the pull-down must then list page 1. s[0] + ""
        // names the failing screen in the assertion message.
        for (Object[] s : PAGED_SCREENS) {
            offline();
            Activity screen = openRow(s[0], s);
            online();
            RecyclerView list = screen.findViewById((int) s[1]);
            View refresh = screen.findViewById(R.id.refreshLayout);
            pull(refresh, -600);
            settle(5000);
            pull(refresh, 600);
            assertTrue(s[0] + "", pumpUntil(5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
            screen.finish();
        }
    }

    /** A refresh that fails (no network, or the server refuses) ends, so the next pull-down refreshes again. */
    @Test
    public void failedRefreshEndsAndCanBePulledAgain() throws Exception {
        // Column 0 is the toast that is expected; the rest is laid out like PAGED_SCREENS, so
        // openRow takes the extras from the third cell. Offline rows load fine and lose the
        // network only afterwards; the other rows use id 99, which the server refuses.
        String offline = "服务异常，请稍候再试";
        Object[][] cases = {
                {offline, HomeFragmentNewUserActivity.class, "id", "73", "partwo_id", "3"},
                {"专区不存在", HomeFragmentNewUserActivity.class, "id", "99", "partwo_id", "99"},
                {offline, HomeFragmentZheKouZhuanQuActivity.class, "partwo_id", "11"},
                {"频道不存在", HomeFragmentZheKouZhuanQuActivity.class, "partwo_id", "99"},
                {offline, HomeFragmentXianShiHuoDongActivity.class, "id", "8"},
                {"专区不存在", HomeFragmentXianShiHuoDongActivity.class, "id", "99"},
                {offline, HomeFragmentXianShiHuoDongWomanActivity.class, "id", "11"},
                {"专区不存在", HomeFragmentXianShiHuoDongWomanActivity.class, "id", "99"},
                {offline, HomeFragmentXianShiHuoDongWomanMoreActivity.class, "partition_id", "11"},
                {"专区不存在", HomeFragmentXianShiHuoDongWomanMoreActivity.class, "partition_id", "99"},
                {offline, HomeYXJPActivity.class, "id", "5"},
                {"专区不存在", HomeYXJPActivity.class, "id", "99"},
                {offline, HomeVipActivity.class, "partwo_id", "5"},
                {"频道不存在", HomeVipActivity.class, "partwo_id", "99"},
        };
        for (Object[] c : cases) {
            Activity screen = openRow(c[1], c);
            if (c[0].equals(offline)) {
                offline();
            }
            // Gets the refresh layout and the expected toast; the network is restored before the
            // next row.
            refreshFailsTwice(screen.findViewById(R.id.refreshLayout), (String) c[0]);
            online();
            screen.finish();
        }
    }

    /** A load-more that fails ends, and the next pull-up asks for the same page again. */
    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        // Makes every page 2 exactly two goods, so firstPage + 2 after the retry shows that page 2
        // was asked for again, not page 1 or page 3.
        everyListHasTwoPages();
        for (Object[] s : PAGED_SCREENS) {
            Activity screen = openRow(s[0], s);
            RecyclerView list = screen.findViewById((int) s[1]);
            View refresh = screen.findViewById(R.id.refreshLayout);
            int firstPage = list.getAdapter().getItemCount();
            offline();
            ShadowToast.reset();
            // Goes offline before the end is reached, so the load-more fails with the service
            // error toast.
            toEnd(list, refresh);
            assertTrue(s[0] + "", pumpUntil(5000, () -> toastIs("服务异常，请稍候再试")));
            online();
            pull(refresh, -600);
            assertTrue(s[0] + "", pumpUntil(5000, () -> list.getAdapter().getItemCount() == firstPage + 2));
            screen.finish();
        }
    }

    /** A load-more goes on with the list that shows: all goods, also after a refresh, and a tab's goods after the tab. */
    @Test
    public void loadMoreGoesOnWithTheListShown() throws Exception {
        // With every list given all goods, any list's page 2 adds exactly two rows after its page
        // 1.
        everyListHasTwoPages();
        Activity jjbd = open(HomeFragmentJJBDActivity.class, "partition_name", "九金榜单", "partwo_id", "8");
        RecyclerView grid = jjbd.findViewById(R.id.rv_goods);
        View jjbdRefresh = jjbd.findViewById(R.id.refreshLayout);
        int all = grid.getAdapter().getItemCount();
        toEnd(grid, jjbdRefresh);
        assertTrue(pumpUntil(5000, () -> grid.getAdapter().getItemCount() == all + 2));
        grid.scrollToPosition(0);
        pump(200);
        tap(jjbd, "食品生鲜");
        // The food tab lists fewer goods; all - 5 is what this tab leaves out of all goods.
        assertTrue(pumpUntil(5000, () -> grid.getAdapter().getItemCount() == all - 5));
        grid.scrollToPosition(0);
        pump(200);
        pull(jjbdRefresh, 600);
        // The refresh drops the tab, so the list returns to all goods and the next load-more adds
        // all goods' page 2 rather than the tab's.
        assertTrue(pumpUntil(5000, () -> grid.getAdapter().getItemCount() == all));
        toEnd(grid, jjbdRefresh);
        assertTrue(pumpUntil(5000, () -> grid.getAdapter().getItemCount() == all + 2));

        Object[][] tabs = {
                {HomeFragmentTTTMActivity.class, R.id.rv_goods, "partition_name", "天天疯抢", "id", "6"},
                {HomeFragmentXSTHActivity.class, R.id.rv_goods, "partition_name", "限时特惠", "id", "15"},
        };
        for (Object[] s : tabs) {
            Activity screen = openRow(s[0], s);
            RecyclerView list = screen.findViewById((int) s[1]);
            View refresh = screen.findViewById(R.id.refreshLayout);
            int today = list.getAdapter().getItemCount();
            toEnd(list, refresh);
            assertTrue(s[0] + "", pumpUntil(5000, () -> list.getAdapter().getItemCount() == today + 2));
            list.scrollToPosition(0);
            pump(200);
            tap(screen, "明日预告");
            // After everyListHasTwoPages the tomorrow tab holds the same goods, so its page 1
            // equals today's count, and its page 2 must add two more.
            assertTrue(s[0] + "", pumpUntil(5000, () -> list.getAdapter().getItemCount() == today));
            toEnd(list, refresh);
            assertTrue(s[0] + "", pumpUntil(5000, () -> list.getAdapter().getItemCount() == today + 2));
        }
    }

    // ---- helpers ----

    /** Opens the screen of this type with the row's extras, which start at its third cell. */
    @SuppressWarnings("unchecked")
    private static Activity openRow(Object type, Object[] row) throws Exception {
        // Cells 0 and 1 hold the screen type and the list id (or the expected toast and the type),
        // so extras start at index 2; for {X.class, R.id.rv_goods, "id", "8"} open gets {"id",
        // "8"}.
        return open((Class<Activity>) type, Arrays.copyOfRange(row, 2, row.length));
    }

    /** Scrolls the list to its end, which loads more, and pulls up there, as a short list needs. */
    private static void toEnd(RecyclerView list, View refresh) throws Exception {
        // The large scroll reaches the end of a long list; the pull-up covers a list too short to
        // scroll, where scrolling alone loads nothing.
        list.scrollBy(0, 100000);
        pull(refresh, -600);
    }

    /** Every channel (and its top goods), ranking and partition list holds all twelve goods: ten on page 1, two on page 2. */
    private void everyListHasTwoPages() {
        // Every list gets the same id list object, so all of them page alike. A channel with no
        // top_info is skipped through the empty list in the loop header.
        synchronized (server.state()) {
            List<Integer> all = new ArrayList<>();
            for (ShopState.Goods g : server.state().goods) {
                all.add(g.id);
            }
            for (ShopState.Channel c : server.state().channels) {
                c.goods = all;
                c.top_goods = all;
                for (ShopState.TopInfo t : c.top_info == null ? new ArrayList<ShopState.TopInfo>() : c.top_info) {
                    t.goods = all;
                }
            }
            for (ShopState.Partition p : server.state().partitions) {
                p.goods = all;
                p.next_goods = all;
            }
        }
    }

    /** For each route, launches MainActivity with the server's base info naming it and taps the activity ad. */
    private void checkAdRoutes(Object[][] routes) throws Exception {
        // Each row sets the base info to an approved ad (is_ok "1", is_turn true, type 2) naming
        // the row's route, so launching MainActivity shows the ad dialog.
        for (Object[] r : routes) {
            int type = (int) r[0];
            String two = String.valueOf(r[1]);
            synchronized (server.state()) {
                ShopState.Base base = server.state().base;
                base.is_ok = "1";
                base.is_turn = true;
                base.type = 2;
                base.part_type = type;
                base.part_two_id = (int) r[1];
                base.part_id = (int) r[2];
                base.part_name = (String) r[3];
            }
            // Cleared so the wait below sees this row's ad dialog, not one left from the previous
            // row.
            ShadowDialog.reset();
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(pumpUntil(5000, () -> ShadowDialog.getLatestDialog() != null));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.activity_dialog_go));
            Intent intent = next();
            // The assertion message names the expected screen and the extras actually sent, so a
            // failing row is identified.
            String what = r[4] + " " + intent.getExtras();
            assertEquals(what, ((Class<?>) r[4]).getName(), intent.getComponent().getClassName());
            if (type == 1) {
                // Channel rows: partwo_id is the channel number except for channels 1 and 9, which
                // get none.
                assertEquals(what, "1".equals(two) || "9".equals(two) ? null : two, intent.getStringExtra("partwo_id"));
            } else {
                assertEquals(what, String.valueOf(r[2]), intent.getStringExtra("id"));
                assertEquals(what, type == 4 || type == 7 ? two : null, intent.getStringExtra("partwo_id"));
            }
            Activity screen = open(intent);
            String shown = (String) r[5];
            // An empty goods cell marks a screen with no goods to check; otherwise the screen must
            // show both that goods and the row's part_name.
            if (!shown.isEmpty()) {
                assertTrue(what, shows(screen, shown) && shown(screen).contains((String) r[3]));
            }
            // Both screens are finished so the next row starts from a fresh MainActivity.
            screen.finish();
            main.finish();
        }
    }

    /**
     * Waits up to five seconds for the activity's visible text to contain the given text.
     */
    private static boolean shows(Activity activity, String shown) throws Exception {
        return pumpUntil(5000, () -> shown(activity).contains(shown));
    }

    /**
     * Counts the server's stored coupons of the given template held by user 10001, read under the
     * state lock.
     */
    private int couponsOfAlice(int template) {
        int n = 0;
        synchronized (server.state()) {
            for (ShopState.Coupon c : server.state().coupons) {
                if (c.user_id == 10001 && c.tpl == template) {
                    n++;
                }
            }
        }
        return n;
    }
}
