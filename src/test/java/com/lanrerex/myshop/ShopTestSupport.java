/*
 * Lets the Robolectric job tests run the app against a local ShopServer. Each test starts one with
 * 0 as its port, writes its base address into the shop.api system property, and stops it
 * afterwards. Screens are opened through Robolectric, and then the main looper runs until the
 * Dispatcher of OkHttpUtils has no calls left, so replies are handled before any assertion. Taps
 * go through showing(), which lays the window out and fails on views a user could not reach. The
 * text helpers walk only the shown part of the view tree. The session lives in the userInfo
 * SharedPreferences, which login fills and startShop marks as agreed.
 */
package com.lanrerex.myshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanrerex.myshop.model.LoginBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import shopserver.ShopServer;
import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests and the start share: the stand-in server, a session, the main looper, screens
 * opened and tapped as a user does, and the screen's text. The job tests extend it: each test gets
 * a fresh server, with the privacy terms already agreed to.
 */
public class ShopTestSupport {

    /**
     * Set for each test by startShop. The static helpers take a server as an argument instead.
     */
    protected ShopServer server;

    @Before
    public void startShop() {
        server = startServer();
        // commit writes synchronously, so the agree flag is in place before the first screen
        // opens.
        prefs().edit().putInt("agree", 1).commit();
    }

    @After
    public void stopShop() {
        // After this the shop.api property still names the stopped server until the next
        // startServer or online call.
        server.stop();
    }

    /** Starts a fresh stand-in server and points the app at it (the shop.api setting). */
    public static ShopServer startServer() {
        ShopServer server = ShopServer.start(0);
        // A JVM-wide system property. offline() and online() rewrite this same property.
        System.setProperty("shop.api", server.base());
        return server;
    }

    /** Logs in with User.user.login and stores the answer under the keys LoginActivity stores. */
    public static void login(ShopServer server, String username, String password) throws Exception {
        // Posts straight to the server with its own OkHttpClient, so no screen and no looper
        // pumping are needed, and execute blocks until the reply arrives.
        Request request = new Request.Builder().url(server.base() + "/index.php")
                .post(new FormBody.Builder().add("s", "User.user.login")
                        .add("username", username).add("password", password).build())
                .build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        LoginBean.DataBean data = GsonUtil.GsonToBean(body, LoginBean.class).getData();
        // A refused login comes back with null data, which becomes an exception carrying the whole
        // reply body.
        if (data == null) {
            throw new IllegalStateException("login refused: " + body);
        }
        // time goes in as text whatever type getTime returns. commit makes every value readable by
        // screens opened next.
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

    protected void login(String username, String password) throws Exception {
        login(server, username, password);
    }

    /** The server's user with this user name or mobile. */
    protected ShopState.User user(String name) {
        // Holds the state's lock while scanning. The first user whose username or mobile matches
        // wins, and null means no user matched.
        synchronized (server.state()) {
            for (ShopState.User u : server.state().users) {
                if (u.username.equals(name) || u.mobile.equals(name)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** Sends an SMS code to the mobile through the screen's button and returns it from the server. */
    protected String smsCode(Activity a, int button, String mobile) throws Exception {
        // Waits for the send-success toast before reading, so the code is already stored. Null
        // comes back if the server keyed it under another mobile.
        tapFor(a, button, "发送成功");
        synchronized (server.state()) {
            return server.state().smsCodes.get(mobile);
        }
    }

    /** A code other than this SMS code. */
    public static String wrong(String code) {
        // Any code but 0000 gets 0000, and 0000 gets 1111, so the result never equals code.
        return "0000".equals(code) ? "1111" : "0000";
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** Runs the main looper, letting the server's replies come back, until done() or the time is up. */
    public static boolean pumpUntil(long millis, Callable<Boolean> done) throws Exception {
        // Uses a wall-clock deadline. Each round runs every due main-looper task, checks done, and
        // sleeps 20 ms so that replies arriving on other threads can post back.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // With a null done the loop never ends early, which is how pump waits the full time.
            if (done != null && done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        // One last idle, so that work posted during the final sleep still runs even on a timeout.
        shadowOf(Looper.getMainLooper()).idle();
        return false;
    }

    public static void pump(long millis) throws Exception {
        pumpUntil(millis, null);
    }

    /** Runs the main looper until every request sent so far has had its reply handled. */
    public static boolean settle(long millis) throws Exception {
        // OkHttpUtils keeps its OkHttpClient in a private field named client. Reflection reaches
        // it to count the calls in flight.
        Field field = OkHttpUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(OkHttpUtils.getInstance())).dispatcher();
        // Done once running plus queued calls reach 0. For example, 1 running and 0 queued keeps
        // the loop waiting.
        return pumpUntil(millis, () -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
    }

    /** Starts the screen with these extras (key, value, ...; Integer and Boolean values go in as such) and lets its replies come back. */
    public static <T extends Activity> T open(Class<T> type, Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras alternate key and value. For example, ("id", 5, "name", "a") puts an int 5 and a
        // String "a". An odd count makes extras[i + 1] throw, and any value that is not an Integer
        // or a Boolean must be a String, or the cast fails.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return open(intent);
    }

    /** Starts the screen the intent names, as the system does, and lets its replies come back. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The type is read from the intent's component, so the intent must be explicit, as those
        // from open(Class) and from app starts seen through next() are.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible. settle then waits up to 5 s
        // for requests sent during those steps.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(5000);
        return activity;
    }

    /** The screen started last (by any screen), or null. */
    public static Intent next() {
        // Each call takes the intent off the queue, so a second call with no new start in between
        // gives null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen started last, which must be of this type. */
    public static Intent next(Class<?> type) {
        Intent intent = next();
        // Comparing class names gives a readable failure when nothing was started (the expected
        // name against null) instead of a NullPointerException.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Drags the refresh layout by dy pixels: down refreshes, up loads more. */
    public static void pull(View layout, int dy) throws Exception {
        // All four events share the down time t, with event times 10 ms apart, so they form one
        // gesture.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The first move goes only 40 px in dy's direction before the full jump. For dy = 600, the
        // finger goes to y + 40 and then to y + 600.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + Integer.signum(dy) * 40, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        pump(100);
    }

    /** Pulls the layout down twice, and each pull must end with this toast: a refresh left unfinished blocks the second. */
    public static void refreshFailsTwice(View layout, String toast) throws Exception {
        for (int pulls = 0; pulls < 2; pulls++) {
            // Resetting first means the toast from the first pull cannot satisfy the check on the
            // second.
            ShadowToast.reset();
            pull(layout, 600);
            assertTrue(layout.getContext() + " " + toast, pumpUntil(5000, () -> toastIs(toast)));
        }
    }

    /** Cuts the app off from the server: its requests now meet a closed port on this machine. */
    protected void offline() {
        System.setProperty("shop.api", "http://127.0.0.1:1");
    }

    /** Points the app at the server again. */
    protected void online() {
        System.setProperty("shop.api", server.base());
    }

    /**
     * Taps the view as a user does: lays its window out, and fails when the view does not show or
     * has no size, since nobody could tap it then.
     */
    public static void tap(View view) {
        // performClick calls the listener directly rather than through touch events. The idle then
        // runs whatever that listener posts.
        showing(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row position of a list or grid as a user does; the row must show with a size. */
    public static void tapItem(AdapterView<?> list, int position) {
        showing(list);
        // getChildAt counts from the first visible row, so position 5 with 3 rows scrolled off is
        // child 2. A row that is off screen gives null, and showing then fails.
        View row = showing(list.getChildAt(position - list.getFirstVisiblePosition()));
        // The item click listener receives the row, its position and the adapter's id for that
        // position.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view's window out and fails unless the view shows with a size. */
    private static View showing(View view) {
        // The layout request plus an idle lets views made or changed since the last pass get
        // measured, so the size check sees real sizes.
        view.getRootView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.toString();
        // Only ids with a non-zero top byte are resource ids with names. A generated id such as
        // one from View.generateViewId has a zero top byte, and getResourceName would throw on it.
        if (view.getId() != View.NO_ID && view.getId() >>> 24 != 0) {
            name = view.getResources().getResourceName(view.getId());
        }
        assertTrue(name + " does not show", view.isShown());
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the view and waits for the toast. */
    public static void tapFor(Activity a, int id, String toast) throws Exception {
        ShadowToast.reset();
        tap(a, id);
        assertTrue("toast " + toast + ", had " + ShadowToast.getTextOfLatestToast(),
                pumpUntil(5000, () -> toastIs(toast)));
    }

    /** Taps the nearest clickable view around the first shown TextView reading label. */
    public static void tap(Activity activity, String label) throws Exception {
        View view = findText(activity.getWindow().getDecorView(), label);
        assertTrue(label + " does not show", view != null);
        // Climbs through the parents until one has a click listener, so a label inside a clickable
        // row taps the row. If no ancestor has a listener, the walk fails at the top of the tree.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
        pump(100);
    }

    private static View findText(View view, String label) {
        // Hidden views are skipped along with everything under them. The search is depth-first in
        // child order, and the first match wins.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares the characters of any CharSequence, so styled text matches by its
        // characters.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the positive button of the AlertDialog (the platform's or the support library's) shown last. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog, or a dialog of neither AlertDialog kind, this fails on the cast or on
        // null.
        tap(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    public static boolean toastIs(String text) {
        // text goes first, so a missing latest toast gives false instead of throwing.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The view of a list's item, scrolled to as a user does. */
    public static View item(RecyclerView list, int position) {
        // Scrolling and then laying out binds the row's holder. If the row is still not laid out,
        // findViewHolderForAdapterPosition gives null and this line throws.
        list.scrollToPosition(position);
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of every row: lays the list out tall enough for all, then back at its size. */
    public static String rowsText(RecyclerView list) {
        // An exact height of 20000 px lays out and binds rows that would normally be off screen,
        // though rows beyond 20000 px are still left out. requestLayout and an idle then return
        // the list to its own height.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 20000);
        String text = visibleText(list);
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // Throws if the id is missing or names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text the screen shows, a line each. */
    public static String shown(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    /** The text of every shown TextView under root, a line each. */
    public static String visibleText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown checks the view and all its ancestors, so hidden subtrees add nothing.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are left out, so they add no blank lines. Texts come out depth-first, a
        // parent's own text before its children's.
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
