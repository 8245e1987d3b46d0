/*
 * Robolectric tests that drive the app's live side against the server state shared through
 * ShopTestSupport. They cover the middle tab's login and authorisation path into the viewer or
 * anchor room, an anchor's stream reaching a viewer, the live goods list with its countdown and
 * paging, and scanned live links. Each test sets server.state() under its lock, logs in an
 * account, then starts screens and checks the started intents, toasts and views. main() is the
 * common start: it waits for MainActivity's first reply to store live_img, so later taps do not
 * race that reply.
 */
package com.lanrerex.myshop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.iwgang.countdownview.CountdownView;

import com.aliyun.roompaas.biz.RoomEngine;
import com.lanrerex.myshop.fragment.MiddleFragment;
import com.lanrerex.myshop.live.BaseRoomActivity;
import com.lanrerex.myshop.live.BusinessActivity;
import com.lanrerex.myshop.live.MiddleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Going live, the live screens, the live goods list and the scanned live links. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest extends ShopTestSupport {

    /**
     * Builds and fully sets up MainActivity, then requires live_img to be stored within 5000 ms
     * before handing it back.
     */
    private static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(pumpUntil(5000, () -> prefs().contains("live_img")));
        return main;
    }

    @Test
    public void middleTabAuthorisesAndOpensTheViewerOrAnchorRoom() throws Exception {
        MainActivity main = main();
        View tab = main.findViewById(R.id.frame_tab_middle);
        assertEquals(View.VISIBLE, tab.getVisibility());
        // Logged out, the tap must toast the login prompt and start LoginSelectActivity rather
        // than any room.
        tap(tab);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(LoginSelectActivity.class);

        login("alice", "alice123");
        // refuseAuth makes the room engine refuse authorisation with this reason; the toast must
        // carry the reason after its prefix, and no screen may start.
        RoomEngine.getInstance().refuseAuth("token expired");
        tap(tab);
        assertEquals("进入直播失败: token expired", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // Null lifts the refusal, so the same ordinary account now reaches the viewer room
        // MiddleActivity.
        RoomEngine.getInstance().refuseAuth(null);
        tap(tab);
        next(MiddleActivity.class);

        // The anchor account gets BusinessActivity instead, with room id 666666 and user id 477677
        // in its extras.
        login("anchor", "anchor123");
        tap(tab);
        Intent anchor = next(BusinessActivity.class);
        assertEquals("666666", anchor.getStringExtra(BaseRoomActivity.PARAM_ROOM_ID));
        assertEquals("477677", anchor.getStringExtra(BaseRoomActivity.PARAM_USER_ID));

        // Each tab click also asked for the badge; those replies still show the tab.
        assertTrue(settle(5000));
        // The status is written under the state lock so the server never reads it half-changed; 0
        // is the value that must end with the tab hidden.
        synchronized (server.state()) {
            server.state().base.live_status = 0;
        }
        // The broadcast, with a tab index that matches no tab, must lead MainActivity to the reply
        // that hides the tab within 5000 ms.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.lanrerex.home.select").putExtra("tab", 999));
        assertTrue(pumpUntil(5000, () -> tab.getVisibility() == View.GONE));
    }

    @Test
    public void theAnchorsLiveIsPlayedToViewersUntilTheAnchorLeaves() throws Exception {
        login("anchor", "anchor123");
        MainActivity main = main();
        // The intent goToLive starts is fed back into a controller, so the anchor room is really
        // created before a viewer joins.
        main.goToLive();
        ActivityController<BusinessActivity> anchor = Robolectric.buildActivity(BusinessActivity.class,
                next(BusinessActivity.class)).setup();

        login("alice", "alice123");
        // While the anchor room is alive, a viewer room must hold exactly one child in its render
        // container.
        ActivityController<MiddleActivity> viewer = Robolectric.buildActivity(MiddleActivity.class).setup();
        ViewGroup render = viewer.get().findViewById(R.id.room_render_container);
        assertEquals(1, render.getChildCount());
        // Once both rooms are destroyed, a viewer opened afterwards must render nothing.
        viewer.pause().stop().destroy();
        anchor.pause().stop().destroy();
        MiddleActivity late = Robolectric.buildActivity(MiddleActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) late.findViewById(R.id.room_render_container)).getChildCount());
    }

    /** Shows a MiddleFragment in MainActivity's content in place of the home tab (no tab shows it now). */
    private static MiddleFragment middle(MainActivity main) {
        // commitNow runs the transaction at once, so the fragment's view exists when this returns
        // and callers can look up rv_channel straight away.
        MiddleFragment middle = new MiddleFragment();
        main.getSupportFragmentManager().beginTransaction()
                .hide(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .add(R.id.fragment_container, middle).commitNow();
        return middle;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void middleFragmentPagesTheLiveGoodsAndOpensTheRoomAfterTheCountdown() throws Exception {
        // Twelve goods stored from 12 down to 1 and a 60-second countdown; the rows still start at
        // 1, as checked below.
        synchronized (server.state()) {
            server.state().live.goods = Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1);
            server.state().live.countdown = 60;
        }
        login("alice", "alice123");
        MainActivity main = main();
        MiddleFragment middle = middle(main);
        RecyclerView list = middle.getView().findViewById(R.id.rv_channel);
        // The countdown sits in the list's first row, so the 11 items are that row plus the first
        // ten goods, and 13 later is that row plus all twelve.
        assertTrue(pumpUntil(5000, () -> list.findViewById(R.id.middle_top_time) != null));
        assertEquals(11, list.getAdapter().getItemCount());
        CountdownView countdown = list.findViewById(R.id.middle_top_time);
        // No main-looper time has passed yet, so the remaining time is above zero and at most the
        // server's 60 seconds.
        assertTrue(countdown.getRemainTime() > 0 && countdown.getRemainTime() <= 60 * 1000L);
        // Shown again before the countdown ends: no room.
        main.getSupportFragmentManager().beginTransaction().hide(middle).commitNow();
        main.getSupportFragmentManager().beginTransaction().show(middle).commitNow();
        assertNull(next());
        // Bound again halfway (as when scrolled back into view), the countdown goes on from what is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 idle seconds the first row is bound again; its remaining time must be at most
        // 30 seconds, not a fresh 60.
        list.getAdapter().notifyItemChanged(0);
        item(list, 0);
        assertTrue(((CountdownView) list.findViewById(R.id.middle_top_time)).getRemainTime() <= 30 * 1000L);
        // Another 31 seconds takes the total past the 60-second countdown, which the later show
        // relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        String text = rowsText(list);
        assertTrue(text, text.startsWith("1\n和田大枣 1kg\n"));
        assertTrue(text, text.contains("10\n手工牛肉干 200g\n"));

        // Scrolling far past the end is the pull-up that asks for page 2; its two goods bring the
        // count to 13.
        list.scrollBy(0, 100000);
        assertTrue(pumpUntil(5000, () -> list.getAdapter().getItemCount() == 13));
        assertTrue(rowsText(list).contains("12\n每日坚果礼盒 750g\n"));
        // With all twelve goods loaded, a further pull-up must only toast that there is nothing
        // more.
        list.scrollBy(0, 100000);
        assertTrue(pumpUntil(5000, () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));

        // With the countdown over, showing the fragment again must open BusinessActivity for user
        // 10001.
        main.getSupportFragmentManager().beginTransaction().hide(middle).commitNow();
        main.getSupportFragmentManager().beginTransaction().show(middle).commitNow();
        assertEquals("10001", next(BusinessActivity.class).getStringExtra(BaseRoomActivity.PARAM_USER_ID));
    }

    /**
     * With page 1 missing a pull-up adds nothing; a failed pull (network, expired session) ends, and
     * the page it asked for is asked for again by the next pull-up.
     */
    @Test
    public void middleFragmentPagesOnAfterFailedLoads() throws Exception {
        synchronized (server.state()) {
            // 24 goods, the first twelve repeated, make pages of ten, ten and four; with the
            // countdown row that gives the counts 11, 21 and 25 below.
            server.state().live.goods = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        }
        login("alice", "alice123");
        MainActivity main = main();
        // Offline while the fragment is added, so page 1 fails and the list starts without goods.
        offline();
        MiddleFragment middle = middle(main);
        assertTrue(settle(5000));
        online();
        View layout = middle.getView().findViewById(R.id.refreshLayout);
        RecyclerView list = middle.getView().findViewById(R.id.rv_channel);
        // Negative distance is a pull-up, which adds nothing while page 1 is missing; the
        // pull-down after it loads page 1.
        pull(layout, -600);
        assertTrue(settle(5000));
        pull(layout, 600);
        assertTrue(settle(5000));
        assertEquals(11, list.getAdapter().getItemCount());

        // Page 2 meets an expired session, then a lost network; each time the next pull-up asks again.
        prefs().edit().putString("key", "stale").commit();
        list.scrollBy(0, 100000);
        assertTrue(pumpUntil(5000, () -> "登录过期，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        // After logging in again, one more pull-up fetches page 2, reaching 21 items.
        login("alice", "alice123");
        pull(layout, -600);
        assertTrue(settle(5000));
        assertEquals(21, list.getAdapter().getItemCount());
        // The page-3 pull-up fails offline; back online, the next pull-up still asks for page 3
        // and its four goods give 25.
        offline();
        pull(layout, -600);
        assertTrue(settle(5000));
        online();
        pull(layout, -600);
        assertTrue(settle(5000));
        assertEquals(25, list.getAdapter().getItemCount());

        // Back at the top and offline, refreshing must fail with the service-error toast.
        list.scrollBy(0, -100000);
        offline();
        refreshFailsTwice(layout, "服务异常，请稍候再试");
    }

    @Test
    public void middleFragmentSendsAnExpiredSessionToLogin() throws Exception {
        login("alice", "alice123");
        MainActivity main = main();
        // A stale key makes the fragment's first request meet an expired session: it toasts,
        // clears the stored user_id and opens LoginSelectActivity.
        prefs().edit().putString("key", "stale").commit();
        middle(main);
        assertTrue(pumpUntil(5000, () -> "登录过期，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", prefs().getString("user_id", "x"));
        next(LoginSelectActivity.class);

        // The screen is left before the answer comes: the answer is dropped.
        login("alice", "alice123");
        // A second MainActivity is set up and its startup requests settled before the session is
        // made stale again.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(settle(5000));
        prefs().edit().putString("key", "stale").commit();
        // The fragment is added and its activity destroyed while the state lock is held, so the
        // request is answered only after the screen is gone; the final settle must then still
        // reach quiet.
        synchronized (server.state()) {
            middle(left.get());
            left.pause().stop().destroy();
        }
        assertTrue(settle(5000));
    }

    @Test
    public void scannedLiveLinksGoLive() throws Exception {
        login("anchor", "anchor123");
        // With CAMERA already granted, the scan button goes straight to QrCodeActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = main();
        tap(main, R.id.saoma_button);
        Intent scan = next(QrCodeActivity.class);

        // A link to the site without the login page and username is rejected with the bad-code
        // toast.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://live.shop.example/xml/"));
        assertEquals("二维码有误，请检查后再试", ShadowToast.getTextOfLatestToast());
        // Logged in, a login-page link naming the anchor opens room 666666.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://live.shop.example/xml/login.html?username=anchor"));
        assertEquals("666666", next(BusinessActivity.class).getStringExtra(BaseRoomActivity.PARAM_ROOM_ID));

        // Logged out, the link asks for login and marks turnLive (LoginJobsTest follows it back to live).
        prefs().edit().putString("key", "").commit();
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://live.shop.example/xml/login.html?username=anchor"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(LoginSelectActivity.class);
        assertTrue(prefs().getBoolean("turnLive", false));
    }
}
