/*
 * Runs once at process start to set up shared state. It records itself as a static instance, works
 * out dp sizes, builds one OkHttpClient with a host-rewriting interceptor for both OkHttpUtils and
 * Glide, and starts the live-room engine. It also tracks open activities so all of them can be
 * closed at once. Its startActivity override lets callers that hold no activity still launch
 * screens.
 */
package com.lanrerex.myshop.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.aliyun.roompaas.biz.RoomEngine;
import com.aliyun.roompaas.biz.exposable.RoomChannel;
import com.aliyun.roompaas.live.exposable.LivePlayerService;
import com.aliyun.roompaas.live.exposable.LiveService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null to anything that calls it earlier.
     */
    private static MyApplication instance;

    /**
     * Pixel sizes of 5 to 30 dp for this display, set in onCreate.
     */
    public static int dp_5, dp_10, dp_15, dp_20, dp_25, dp_30;

    /**
     * The live room and its services: the live screens set these once a room is entered.
     */
    public static RoomChannel roomChannel;
    public static LiveService liveService;
    public static LivePlayerService livePlayerService;

    /**
     * Open activities, kept by BaseActivity, so that finishActivity can close them all.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. At density 2.75, 5 dp is 13.75 + 0.5 = 14.25, truncated to
        // 14; 10 dp is 27.5 + 0.5 = 28.
        dp_5 = (int) (5 * density + 0.5f);
        dp_10 = (int) (10 * density + 0.5f);
        dp_15 = (int) (15 * density + 0.5f);
        dp_20 = (int) (20 * density + 0.5f);
        dp_25 = (int) (25 * density + 0.5f);
        dp_30 = (int) (30 * density + 0.5f);

        // The interceptor sits on this one client, so every request made through OkHttpUtils
        // passes through it.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ApiHostInterceptor())
                .build();
        OkHttpUtils.initClient(client);
        // Pictures go through the same client, so the shop.api setting carries them too.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));

        // Started once per process with the application context; the live screens rely on it
        // through the static room fields above.
        RoomEngine.getInstance().init(this);
    }

    public static Context getInstance() {
        return instance;
    }

    /**
     * Adapters built without a context fall back to this instance and start screens from it; a
     * screen started from outside an activity needs a task of its own.
     */
    @Override
    public void startActivity(Intent intent) {
        // addFlags changes and returns the same Intent, so the caller's Intent object also carries
        // the flag afterwards.
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static RoomChannel getRoomChannel() {
        return roomChannel;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Exits the app: finishes every open activity.
     */
    public void finishActivity() {
        // Loops over a copy, so the loop still works if removeActivity runs while an activity
        // finishes. Activities that are already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared afterwards, so the list holds no reference to the finished activities.
        activities.clear();
    }

    /**
     * When the system property shop.api is set (e.g. http://127.0.0.1:8089), sends requests for
     * the hosts the code names (all under .example) and WeChat's sign-in web API (api.weixin.qq.com,
     * answered by the stand-in server) to that base instead; path and query stay.
     */
    static class ApiHostInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The property is read on every request, so setting or clearing it takes effect
            // without building a new client. A value that HttpUrl.parse rejects gives null and
            // leaves requests unchanged.
            String api = System.getProperty("shop.api");
            HttpUrl base = api == null ? null : HttpUrl.parse(api);
            if (base != null && (request.url().host().endsWith(".example")
                    || "api.weixin.qq.com".equals(request.url().host()))) {
                HttpUrl url = request.url().newBuilder()
                        .scheme(base.scheme())
                        .host(base.host())
                        .port(base.port())
                        .build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
