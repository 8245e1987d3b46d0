/*
 * Drives the search screen and the QR screen as a user would, against the server ShopTestSupport
 * starts for each test. Typed searches must reach GoodsActivity and the stored history. Images
 * handed back as a gallery pick must be decoded and sent on according to their text. The tests
 * check started screens through next(), which takes each intent off the queue, so every check sees
 * the start that follows the one before.
 */
package com.lanrerex.myshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SearchActivity's history and hand-off to GoodsActivity; QrCodeActivity's gallery pick. */
@RunWith(RobolectricTestRunner.class)
public class SearchScanJobsTest extends ShopTestSupport {

    /**
     * Sets the text directly, with no key events, and then taps the search button through tap(),
     * which fails unless the button shows with a size.
     */
    private static void search(SearchActivity activity, String words) {
        ((EditText) activity.findViewById(R.id.edt_search_input)).setText(words);
        tap(activity, R.id.btn_search);
    }

    @Test
    public void searchKeepsItsHistoryAndOpensGoodsWithTheKeywords() throws Exception {
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.frame_search);
        // The search screen is started from MainActivity. Opening this same intent again later
        // stands for a new visit.
        Intent start = next(SearchActivity.class);
        SearchActivity activity = open(start);

        // An empty query must give a toast and start nothing, so next() stays null.
        search(activity, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());
        search(activity, "牙刷");
        assertEquals("牙刷", next(GoodsActivity.class).getStringExtra("keywords"));
        search(activity, "茶叶");
        // This repeat of 牙刷 adds no second entry. As item 0 below shows, it also does not move 牙刷
        // ahead of 茶叶, which was searched after its first search.
        search(activity, "牙刷");

        // A new visit reads the history back from the database, newest first, without repeats.
        SearchActivity again = open(start);
        GridView history = again.findViewById(R.id.gridView_history);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("茶叶", history.getAdapter().getItem(0));
        // A history row hands its word on as the name extra, while the search button and the hot
        // words hand theirs on as keywords.
        tapItem(history, 1);
        assertEquals("牙刷", next().getStringExtra("name"));
        tapItem((GridView) again.findViewById(R.id.gridView_hot), 2);
        assertEquals("香水", next().getStringExtra("keywords"));

        // Clearing asks for confirmation first. pump lets the deletion and its toast finish before
        // the delete button is checked as hidden.
        tap(again, R.id.btn_delete);
        confirm();
        pump(100);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(again.findViewById(R.id.btn_delete).isShown());
        // A further visit shows that the clear reached the stored history, not only the grid on
        // screen.
        assertEquals(0, ((GridView) open(start)
                .findViewById(R.id.gridView_history)).getAdapter().getCount());
    }

    /** A PNG file holding text as a QR code, as a gallery pick hands it back. */
    private static Uri qrImage(String text) throws Exception {
        // ZXing gives a BitMatrix rather than a bitmap, so each of the 240 by 240 modules is
        // copied to a black or a white pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // The file goes in the app's cache dir, and the screen reads it back through its file Uri.
        File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Native graphics mode makes Bitmap pixels and PNG encoding real, and decoding the picked
     * image depends on them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPickDecodesAQrImageAndActsOnIt() throws Exception {
        MainActivity main = open(MainActivity.class);
        QrCodeActivity scan = open(QrCodeActivity.class);
        tap(scan, R.id.btn_bendi);
        // The tap must start a pick for a result. Its intent is reused below for every answer the
        // test feeds back.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrImage("hello")));
        // The reply is handled asynchronously, so the looper is pumped until a toast appears.
        // Plain text such as hello gets the error toast.
        assertTrue(pumpUntil(5000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("二维码有误，请检查后再试", ShadowToast.getTextOfLatestToast());

        // A live login link goes to MainActivity as register.success isSend 1, which opens the live screen.
        login("alice", "alice123");
        // The login link's start is expected from main, so main's queue is emptied first and then
        // watched.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(qrImage("https://login.shop.example/xml/login.html?username=anchor")));
        assertTrue(pumpUntil(5000, () -> shadowOf(main).peekNextStartedActivity() != null));
        next(com.lanrerex.myshop.live.MiddleActivity.class);

        // The scan screen's earlier starts are cleared, so only the start caused by the invite
        // link remains.
        shadowOf(scan).clearNextStartedActivities();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(qrImage("https://invite.shop.example/wximg/?code=QX77")));
        // The invite link must finish the scan screen and hand the code value QX77 on as
        // invite_code.
        assertTrue(pumpUntil(5000, scan::isFinishing));
        assertEquals("QX77", next(YouHuiMaActivity.class).getStringExtra("invite_code"));
    }
}
