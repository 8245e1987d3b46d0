package com.lanrerex.myshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrerex.myshop.model.LoginBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: the stand-in server, a session, the main looper, the screen's text. */
public class ShopTestSupport {

    /** Starts a fresh stand-in server and points the app at it (the shop.api setting). */
    public static ShopServer startServer() {
        ShopServer server = ShopServer.start(0);
        System.setProperty("shop.api", server.base());
        return server;
    }

    /** Logs in with User.user.login and stores the answer under the keys LoginActivity stores. */
    public static void login(ShopServer server, String username, String password) throws Exception {
        Request request = new Request.Builder().url(server.base() + "/index.php")
                .post(new FormBody.Builder().add("s", "User.user.login")
                        .add("username", username).add("password", password).build())
                .build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        LoginBean.DataBean data = GsonUtil.GsonToBean(body, LoginBean.class).getData();
        if (data == null) {
            throw new IllegalStateException("login refused: " + body);
        }
        prefs().edit()
                .putString("username", data.getUsername())
                .putInt("is_invite", data.getIs_invite())
                .putString("mobile", data.getMobile())
                .putString("user_id", data.getUser_id())
                .putString("time", data.getTime() + "")
                .putString("key", data.getKey())
                .putString("nickname", data.getNickname())
                .putString("invite_code", data.getInvite_code())
                .putInt("user_rank", data.getUser_rank())
                .putString("syy_id", data.getSyy_id())
                .putString("user_face", data.getUser_face())
                .putString("reg_time", data.getReg_time())
                .commit();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** Runs the main looper, letting the server's replies come back, until done() or the time is up. */
    public static boolean pumpUntil(long millis, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done != null && done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return false;
    }

    public static void pump(long millis) throws Exception {
        pumpUntil(millis, null);
    }

    /** Runs the main looper until every request sent so far has had its reply handled. */
    public static boolean settle(long millis) throws Exception {
        Field field = OkHttpUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(OkHttpUtils.getInstance())).dispatcher();
        return pumpUntil(millis, () -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
    }

    /** The text of every shown TextView under root, a line each. */
    public static String visibleText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
