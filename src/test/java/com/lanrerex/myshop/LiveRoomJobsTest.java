package com.lanrerex.myshop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.iwgang.countdownview.CountdownView;

import com.aliyun.roompaas.biz.RoomEngine;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.fragment.MiddleFragment;
import com.lanrerex.myshop.live.BaseRoomActivity;
import com.lanrerex.myshop.live.BusinessActivity;
import com.lanrerex.myshop.live.MiddleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import shopserver.ShopServer;

import static com.lanrerex.myshop.ShopTestSupport.login;
import static com.lanrerex.myshop.ShopTestSupport.prefs;
import static com.lanrerex.myshop.ShopTestSupport.pumpUntil;
import static com.lanrerex.myshop.ShopTestSupport.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: going live, the live screens, the live goods list and the scanned live links. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {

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

    private static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(pumpUntil(5000, () -> prefs().contains("live_img")));
        return main;
    }

    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void middleTabAuthorisesAndOpensTheViewerOrAnchorRoom() throws Exception {
        MainActivity main = main();
        View tab = main.findViewById(R.id.frame_tab_middle);
        assertEquals(View.VISIBLE, tab.getVisibility());
        tab.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginSelectActivity.class.getName(), started(main));

        login(server, "alice", "alice123");
        RoomEngine.getInstance().refuseAuth("token expired");
        tab.performClick();
        assertEquals("进入直播失败: token expired", ShadowToast.getTextOfLatestToast());
        assertNull(started(main));

        RoomEngine.getInstance().refuseAuth(null);
        tab.performClick();
        assertEquals(MiddleActivity.class.getName(), started(main));
        assertTrue(RoomEngine.getInstance().isLogin());

        login(server, "anchor", "anchor123");
        tab.performClick();
        Intent anchor = shadowOf(main).getNextStartedActivity();
        assertEquals(BusinessActivity.class.getName(), anchor.getComponent().getClassName());
        assertEquals("666666", anchor.getStringExtra(BaseRoomActivity.PARAM_ROOM_ID));
        assertEquals("477677", anchor.getStringExtra(BaseRoomActivity.PARAM_USER_ID));

        // Each tab click also asked for the badge; those replies still show the tab.
        assertTrue(ShopTestSupport.settle(5000));
        synchronized (server.state()) {
            server.state().base.live_status = 0;
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.lanrerex.home.select").putExtra("tab", 999));
        assertTrue(pumpUntil(5000, () -> tab.getVisibility() == View.GONE));
    }

    @Test
    public void liveScreensShowTheRoomAndLeaveItCleanly() throws Exception {
        login(server, "anchor", "anchor123");
        MainActivity main = main();
        main.goToLive();
        ActivityController<BusinessActivity> anchor = Robolectric.buildActivity(BusinessActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        assertTrue(visibleText(anchor.get().getWindow().getDecorView())
                .contains("房间：666666\n用户：477677\n直播：666666"));

        login(server, "alice", "alice123");
        ActivityController<MiddleActivity> viewer = Robolectric.buildActivity(MiddleActivity.class).setup();
        assertTrue(visibleText(viewer.get().getWindow().getDecorView())
                .contains("房间：666666\n用户：10001\n直播：666666"));
        ViewGroup render = viewer.get().findViewById(R.id.room_render_container);
        assertEquals(1, render.getChildCount());
        View player = render.getChildAt(0);
        assertTrue(MyApplication.liveService.hasLive());
        assertEquals("666666", MyApplication.getRoomChannel().getRoomId());

        viewer.pause().stop().destroy();
        assertNull(player.getParent());
        anchor.pause().stop().destroy();
        assertFalse(MyApplication.liveService.hasLive());
        MiddleActivity late = Robolectric.buildActivity(MiddleActivity.class).setup().get();
        assertTrue(visibleText(late.getWindow().getDecorView()).contains("暂无直播"));
    }

    /** Shows a MiddleFragment in MainActivity's content in place of the home tab (no tab shows it now). */
    private static MiddleFragment middle(MainActivity main) {
        MiddleFragment middle = new MiddleFragment();
        main.getSupportFragmentManager().beginTransaction()
                .hide(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .add(R.id.fragment_container, middle).commitNow();
        return middle;
    }

    /** The text of every row: lays the list out tall enough for all, then back at its size. */
    private static String listText(RecyclerView list) {
        int width = list.getWidth();
        int height = list.getHeight();
        layout(list, width, 20000);
        String text = visibleText(list);
        layout(list, width, height);
        return text;
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void middleFragmentPagesTheLiveGoodsAndOpensTheRoomAfterTheCountdown() throws Exception {
        synchronized (server.state()) {
            server.state().live.goods = Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1);
            server.state().live.countdown = 60;
        }
        login(server, "alice", "alice123");
        MainActivity main = main();
        MiddleFragment middle = middle(main);
        RecyclerView list = middle.getView().findViewById(R.id.rv_channel);
        assertTrue(pumpUntil(5000, () -> list.findViewById(R.id.middle_top_time) != null));
        assertEquals(11, list.getAdapter().getItemCount());
        CountdownView countdown = list.findViewById(R.id.middle_top_time);
        assertTrue(countdown.getRemainTime() > 0 && countdown.getRemainTime() <= 60 * 1000L);
        // Shown again before the countdown ends: no room.
        main.getSupportFragmentManager().beginTransaction().hide(middle).commitNow();
        main.getSupportFragmentManager().beginTransaction().show(middle).commitNow();
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        String text = listText(list);
        assertTrue(text, text.startsWith("1\n和田大枣 1kg\n"));
        assertTrue(text, text.contains("10\n手工牛肉干 200g\n"));

        list.scrollBy(0, 100000);
        assertTrue(pumpUntil(5000, () -> list.getAdapter().getItemCount() == 13));
        assertTrue(listText(list).contains("12\n每日坚果礼盒 750g\n"));
        list.scrollBy(0, 100000);
        assertTrue(pumpUntil(5000, () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));

        main.getSupportFragmentManager().beginTransaction().hide(middle).commitNow();
        main.getSupportFragmentManager().beginTransaction().show(middle).commitNow();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(BusinessActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("10001", live.getStringExtra(BaseRoomActivity.PARAM_USER_ID));
    }

    @Test
    public void middleFragmentSendsAnExpiredSessionToLogin() throws Exception {
        login(server, "alice", "alice123");
        MainActivity main = main();
        prefs().edit().putString("key", "stale").commit();
        middle(main);
        assertTrue(pumpUntil(5000, () -> "登录过期，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", prefs().getString("user_id", "x"));
        assertEquals(LoginSelectActivity.class.getName(), started(main));
    }

    /** A PNG file holding a QR code of text. */
    private static File qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        ImageIO.write(image, "png", png);
        return png;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedLiveLinksGoLive() throws Exception {
        login(server, "anchor", "anchor123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = main();
        main.findViewById(R.id.saoma_button).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());

        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://live.shop.example/xml/"));
        assertEquals("二维码有误，请检查后再试", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://live.shop.example/xml/login.html?username=anchor"));
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(BusinessActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("666666", live.getStringExtra(BaseRoomActivity.PARAM_ROOM_ID));

        // The gallery path of the capture screen: its login QR reaches MainActivity by broadcast.
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, scan).setup().get();
        qr.findViewById(R.id.btn_bendi).performClick();
        Intent pick = shadowOf(qr).getNextStartedActivity();
        File png = qrPng("https://login.shop.example/xml/login.html?username=anchor");
        shadowOf(qr).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(pumpUntil(5000, () -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(BusinessActivity.class.getName(), started(main));

        // Logged out, the link asks for login and marks turnLive (LoginJobsTest follows it back to live).
        prefs().edit().putString("key", "").commit();
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://live.shop.example/xml/login.html?username=anchor"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginSelectActivity.class.getName(), started(main));
        assertTrue(prefs().getBoolean("turnLive", false));
    }
}
