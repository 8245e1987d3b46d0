package com.lanrerex.myshop;

import android.app.Dialog;
import android.widget.TextView;

import com.lanrerex.myshop.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

import static com.lanrerex.myshop.ShopTestSupport.prefs;
import static com.lanrerex.myshop.ShopTestSupport.pumpUntil;
import static com.lanrerex.myshop.ShopTestSupport.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Launch, base info and the version check of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchShowsHomeTabStoresBaseInfoAndAsksForAgreement() throws Exception {
        synchronized (server.state()) {
            server.state().base.type = 2;
            server.state().base.part_type = 3;
            server.state().base.part_name = "会员专区";
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(pumpUntil(5000, () -> prefs().contains("baseInfo_type")));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        assertEquals(2, prefs().getInt("baseInfo_type", 0));
        assertEquals(3, prefs().getInt("baseInfo_part_type", 0));
        assertEquals("会员专区", prefs().getString("baseInfo_part_name", ""));

        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(visibleText(agreement.getWindow().getDecorView()).contains("《隐私政策》"));
        agreement.findViewById(R.id.dialog_ok).performClick();
        assertEquals(1, prefs().getInt("agree", 0));
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() throws Exception {
        prefs().edit().putInt("agree", 1).commit();
        synchronized (server.state()) {
            server.state().base.versionCode = "9";
            server.state().base.versionName = "1.9";
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(pumpUntil(5000, () -> ShadowDialog.getLatestDialog() != null));

        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title_tv);
        assertEquals("发现新版本V1.9", title.getText().toString());
    }
}
