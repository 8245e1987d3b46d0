package com.lanrerex.myshop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

import static com.lanrerex.myshop.ShopTestSupport.login;
import static com.lanrerex.myshop.ShopTestSupport.prefs;
import static com.lanrerex.myshop.ShopTestSupport.pump;
import static com.lanrerex.myshop.ShopTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: SearchActivity's history and hand-off to GoodsActivity; QrCodeActivity's gallery pick. */
@RunWith(RobolectricTestRunner.class)
public class SearchScanJobsTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void search(SearchActivity activity, String words) {
        ((EditText) activity.findViewById(R.id.edt_search_input)).setText(words);
        activity.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void searchKeepsItsHistoryAndOpensGoodsWithTheKeywords() throws Exception {
        prefs().edit().putInt("agree", 1).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pump(1500);
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView()
                .findViewById(R.id.frame_search).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, start).setup().get();

        search(activity, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        search(activity, "牙刷");
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("牙刷", goods.getStringExtra("keywords"));
        search(activity, "茶叶");
        search(activity, "牙刷");

        // A new visit reads the history back from the database, newest first, without repeats.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, start).setup().get();
        GridView history = again.findViewById(R.id.gridView_history);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("茶叶", history.getAdapter().getItem(0));
        history.performItemClick(null, 1, 1);
        assertEquals("牙刷", shadowOf(again).getNextStartedActivity().getStringExtra("name"));
        ((GridView) again.findViewById(R.id.gridView_hot)).performItemClick(null, 2, 2);
        assertEquals("香水", shadowOf(again).getNextStartedActivity().getStringExtra("keywords"));

        again.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(100);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.btn_delete).performClick();
        assertEquals("没有历史记录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((GridView) Robolectric.buildActivity(SearchActivity.class, start).setup().get()
                .findViewById(R.id.gridView_history)).getAdapter().getCount());
    }

    /** A PNG file holding text as a QR code, as a gallery pick hands it back. */
    private static Uri qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPickDecodesAQrImageAndActsOnIt() throws Exception {
        prefs().edit().putInt("agree", 1).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pump(1500);
        QrCodeActivity scan = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        scan.findViewById(R.id.btn_bendi).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrImage("hello")));
        assertTrue(pumpUntil(5000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("二维码有误，请检查后再试", ShadowToast.getTextOfLatestToast());

        // A live login link goes to MainActivity as register.success isSend 1, which opens the live screen.
        login(server, "alice", "alice123");
        shadowOf(main).clearNextStartedActivities();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(qrImage("https://login.shop.example/xml/login.html?username=anchor")));
        assertTrue(pumpUntil(5000, () -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals("com.lanrerex.myshop.live.MiddleActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(scan).clearNextStartedActivities();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(qrImage("https://invite.shop.example/wximg/?code=QX77")));
        assertTrue(pumpUntil(5000, scan::isFinishing));
        Intent bind = shadowOf(scan).getNextStartedActivity();
        assertEquals(YouHuiMaActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("QX77", bind.getStringExtra("invite_code"));
    }
}
