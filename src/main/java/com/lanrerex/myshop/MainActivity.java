/*
 * Acts as the app's home screen: on creation it registers a receiver for registration-success
 * broadcasts, asks the server for base info, and caches that info in shared preferences for later
 * navigation. The base-info response drives a chain of dialogs: an update prompt when the server
 * version is newer, then either the first-run agreement dialog or the promotional dialog. The
 * promotional dialog and several other entry points call turnActivity or goToLive, which read the
 * cached preference keys to choose the next screen or to log in to a live room. Alongside this it
 * offers clipboard text as a search on resume, downloads and installs update APKs, and handles
 * QR-scan results routed through onActivityResult.
 */
package com.lanrerex.myshop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.roompaas.biz.RoomEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jaeger.library.StatusBarUtil;
import com.lanrerex.myshop.app.Config;
import com.lanrerex.myshop.live.BaseRoomActivity;
import com.lanrerex.myshop.live.BusinessActivity;
import com.lanrerex.myshop.live.MiddleActivity;
import com.lanrerex.myshop.model.BaseInfoBean;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.FileUtil;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

/**
 * Relies on the inherited shared and editor preference objects, showToast and application, all of
 * which every method here uses for state and feedback.
 */
public class MainActivity extends BaseActivity {
    /**
     * Holds the last successful base-info response; it stays null until checkAppVersion's callback
     * runs, so the update and agreement dialogs that read it are only opened from that callback.
     */
    private BaseInfoBean bean = null;
    /**
     * Obtained once in onCreate and passed to the clipboard helpers; those helpers tolerate null.
     */
    private ClipboardManager clipboard = null;
    /**
     * Built from the server's version name when an update is detected; both the in-app download
     * and the browser link read it, so it must be set before showUpdateDialog runs.
     */
    private String update_url = null;
    /**
     * Posts the delayed clipboard check on the main thread, so the check can touch views and show
     * dialogs directly.
     */
    Handler handler = new Handler();
    /**
     * Remembers the last clipboard text already offered, so the same text does not reopen the
     * search dialog on every resume; it lives only as long as this activity instance.
     */
    private String temp_str = "";
    /**
     * Created and registered in onCreate and unregistered in onDestroy; the two calls must stay
     * paired, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private RegisterBroadcastReceiver mBroadcastReceiver;

    /**
     * Set from RoomEngine.getInstance() each time goToLive runs.
     */
    private RoomEngine roomEngine;
    /**
     * Makes sure only the first of the auth callbacks acts: it is reset to false before each auth
     * request and set to true by whichever callback finishes first.
     */
    private final AtomicBoolean loginRequestFlowFinish = new AtomicBoolean(false);
    /**
     * Progress indicator shown while goToLive works out which live screen to open.
     */
    private ProgressDialog dialog;

    /**
     * Shows the welcome dialog after a new registration; the layout and the button's action depend
     * on whether the broadcast carried an invite code.
     */
    private void showRegisterSuccessDialog(String invite_code) {
        final Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_register_success_dialog, null);
        ImageView register_go = view.findViewById(R.id.register_go);
        TextView register_bottom_text = view.findViewById(R.id.register_bottom_text);
        TextView register_top_text1 = view.findViewById(R.id.register_top_text1);
        TextView register_top_text2 = view.findViewById(R.id.register_top_text2);
        TextView register_top_text3 = view.findViewById(R.id.register_top_text3);
        // With no invite code, the dialog hides the two code lines and its button leads to the
        // invite-code screen with from=1; a null code counts as empty, because TextUtils.isEmpty
        // accepts null.
        if (TextUtils.isEmpty(invite_code)) {
            register_bottom_text.setText("绑定优惠码后可获得100元新人优惠券");
            register_top_text1.setText("您还未绑定优惠码");
            register_top_text1.setVisibility(View.VISIBLE);
            register_top_text2.setVisibility(View.GONE);
            register_top_text3.setVisibility(View.GONE);
            register_go.setImageResource(R.drawable.register_success3);
            register_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    Intent intent = new Intent(MainActivity.this, YouHuiMaActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            });
        } else {
            // With a code, all three top lines are shown, the code fills the middle one, and the
            // button only closes the dialog.
            register_top_text2.setText(invite_code);
            register_top_text1.setVisibility(View.VISIBLE);
            register_top_text2.setVisibility(View.VISIBLE);
            register_top_text3.setVisibility(View.VISIBLE);
            register_bottom_text.setText("赠送100元新人优惠券已放入账户中");
            register_go.setImageResource(R.drawable.register_success4);
            register_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }

        // Every dialog in this class uses the same layout steps: match the window width to the
        // display width and center the dialog; the window can be null, so it is checked first.
        mDialog.setContentView(view);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.getAttributes().width = point.x;
            window.setGravity(Gravity.CENTER);
        }

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        // Showing a dialog after the activity has started finishing can throw
        // WindowManager.BadTokenException, so every dialog here is shown only while the activity
        // is alive.
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * 注册成功广播
     **/
    public class RegisterBroadcastReceiver extends BroadcastReceiver {
        /**
         * Receives the app's registration-success action; the isSend extra picks the behaviour and
         * defaults to 0, so a broadcast without that extra does nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The value 1 opens the live room, but only after the login check passes; the value 2
            // shows the welcome dialog with the optional invite_code extra; any other value is
            // ignored.
            int isSend = intent.getIntExtra("isSend", 0);
            if (isSend == 1) {
                // 去直播间
                if (!checkLogin()) { return; }
                goToLive();
            } else if (isSend == 2) {
                // 新人注册成功
                showRegisterSuccessDialog(intent.getStringExtra("invite_code"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown so the receiver cannot fire into an activity
        // that is being destroyed.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Makes the status bar translucent over this screen's content instead of applying the base
     * class styling.
     */
    @Override
    protected void setStatusBar() { StatusBarUtil.setTranslucentForImageViewInFragment(this, null); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 注册广播
        mBroadcastReceiver = new RegisterBroadcastReceiver();
        // Only the registration-success action is matched, and RegisterBroadcastReceiver.onReceive
        // handles it.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.lanrerex.register.success");
        // From API 33 a receiver registered at runtime must declare whether other apps may reach
        // it; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, while older releases
        // take the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 仅接收本应用发出的广播
            registerReceiver(mBroadcastReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, mFilter);
        }
        // Must be read before onResume posts the clipboard check, because getCopyText uses this
        // field.
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Runs on every creation, even when the activity is launched with extras, so the cached
        // base info and the update check are always refreshed.
        checkAppVersion();

        // A launch with no extras ends here, so only the turnLive extra can trigger a direct jump
        // to the live room at startup.
        if (getIntent().getExtras() == null) {
            return;
        }
        // Calls checkLogin before goToLive; when the user is not logged in, checkLogin opens the
        // login screen and records turnLive in preferences instead.
        if (getIntent().getBooleanExtra("turnLive",false)) {
            // 去直播间
            if (!checkLogin()) {return;}
            goToLive();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() == null) { return; }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clipboard prompt is offered only to logged-in users, meaning all four stored
        // credential fields are non-empty; checkLogin applies the same four-field test.
        if (TextUtils.isEmpty(shared.getString("username", ""))
                || TextUtils.isEmpty(shared.getString("user_id", ""))
                || TextUtils.isEmpty(shared.getString("time", ""))
                || TextUtils.isEmpty(shared.getString("key", ""))) {
            return;
        }
        // The read is delayed by one second so the window has time to gain focus; from Android 10
        // the platform gives no clipboard content to apps without focus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCopyText();
            }
        }, 1000);
    }

    /**
     * 获取粘贴板内容
     **/
    private void getCopyText() {
        // Returns null when there is no clipboard, no clip, or no text, and the empty check below
        // treats null as empty.
        String copyStr = getClipboardContent(clipboard);
        if (TextUtils.isEmpty(copyStr)) { return; }
        // Identical text is ignored, so the dialog appears once per distinct clipboard value, for
        // example copying "shoes" twice gives one prompt.
        if (copyStr.equals(temp_str)) { return; }
        temp_str = copyStr;
        showSearchDialog(copyStr);
    }

    /**
     * Offers the clipboard text as a product search; copyStr is effectively final, so the click
     * listener can capture it.
     */
    private void showSearchDialog(String copyStr) {
        final Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_main_search_dialog, null);
        TextView text = view.findViewById(R.id.dialog_text);
        text.setText(copyStr);
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the clipboard before starting the search, so the same text is not offered
                // again the next time the app resumes.
                clearClipboard(clipboard);
                Intent intent = new Intent(MainActivity.this, GoodsActivity.class);
                intent.putExtra("name", "搜索结果");
                intent.putExtra("keywords", copyStr);
                intent.putExtra("from", 0);
                // Opens GoodsActivity with the copied text as keywords, from=0 and isJD=true; the
                // title extra is the fixed results label.
                intent.putExtra("isJD", true);
                startActivity(intent);
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.getAttributes().width = point.x;
            window.setGravity(Gravity.CENTER);
        }
        // Touching outside does not close this dialog, but the back key still does because it
        // stays cancelable.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * 显示活动广告弹窗
     ***/
    private void showActivityDialog(String imgUrl) {
        // Shows the promotional image from the base-info response; tapping it navigates only when
        // the server allowed it.
        final Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_activity_dialog, null);
        ImageView activity_dialog_go = view.findViewById(R.id.activity_dialog_go);
        // Target.SIZE_ORIGINAL makes Glide load the image at its own pixel size instead of scaling
        // it to the ImageView.
        Glide.with(this).load(imgUrl).override(Target.SIZE_ORIGINAL).into(activity_dialog_go);
        activity_dialog_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_turn was stored by checkAppVersion, so turnActivity reads the destination the
                // same response wrote; tapping always closes the dialog, whether or not it
                // navigates.
                if (shared.getBoolean("is_turn", false)) { turnActivity(); }
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.activity_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(view);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.getAttributes().width = point.x;
            window.setGravity(Gravity.CENTER);
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * 检查app是否需要更新
     **/
    private void checkAppVersion() {
        // Posts the stored user_id, or an empty string when logged out, to fetch base info; both
        // the stored navigation keys and the update and agreement dialogs come from this one
        // response.
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.user.getBaseInfo")
                .addParams("type", "1")
                .addParams("user_id", shared.getString("user_id", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response is first read as a generic envelope to check the code; only
                        // code 200 is parsed again into BaseInfoBean.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            // Saves the promotion and navigation values under the baseInfo_ keys
                            // that turnActivity and the dialogs read later, so those readers
                            // always see the values from the latest successful response.
                            bean = GsonUtil.GsonToBean(response, BaseInfoBean.class);
                            editor.putBoolean("is_turn", bean.getData().isIs_turn());
                            editor.putBoolean("is_upd", bean.getData().isIs_upd());
                            editor.putBoolean("is_all", bean.getData().isIs_all());
                            editor.putInt("baseInfo_type", bean.getData().getType());
                            editor.putInt("baseInfo_part_type", bean.getData().getPart_type());
                            editor.putInt("baseInfo_part_id", bean.getData().getPart_id());
                            editor.putInt("baseInfo_is_pt", bean.getData().getIs_pt());
                            editor.putInt("baseInfo_part_two_id", bean.getData().getPart_two_id());
                            editor.putString("baseInfo_part_name", bean.getData().getPart_name());
                            editor.putString("baseInfo_goods_id", bean.getData().getGoods_id());
                            // commit writes synchronously, so the values are stored before any
                            // dialog shown below can lead to turnActivity.
                            editor.commit();

                            // 检测app是否更新
                            if (MyUtil.getAppVersionCode(MainActivity.this) < Long.valueOf(bean.getData().getVersionCode()) && (!bean.getData().getVersionName().equals(MyUtil.getAppVersionName(MainActivity.this)))) {
                                // 有更新
                                update_url = "https://files.shop.example/uploads/app/jiujin" + bean.getData().getVersionName() + ".apk";
                                // An update is offered only when the installed version code is
                                // lower than the server's code, which Long.valueOf parses and so
                                // must be a decimal string, and the version names also differ; for
                                // example, local 12 against "13" with names "1.2" and "1.3" opens
                                // the dialog, and update_url is built from the server version
                                // name.
                                showUpdateDialog();
                            }
                            // agree stays 0 until the user accepts the agreement; before that, the
                            // agreement dialog replaces the promotional one, and its OK button
                            // later shows the promotion under the same is_ok test.
                            if (shared.getInt("agree", 0) == 0) {
                                showZhengCeDialog();
                            } else {
                                // Only the exact string "1" enables the promotional dialog; any
                                // other value, including an empty one, skips it.
                                if (bean.getData().getIs_ok().equals("1")) {
                                    MainActivity.this.showActivityDialog(bean.getData().getTimgs());
                                }
                            }
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    /**
     * SpannableString
     **/
    private SpannableString getClickableSpan() {
        // The span offsets index this exact sentence: characters 14 up to 20 cover the first
        // bracketed title, including both brackets, and 21 up to 27 cover the second, so editing
        // the text means recalculating all four ranges.
        SpannableString spanStr = new SpannableString("为保障您的权益，请阅读并理解《服务协议》和《隐私政策》的条款内容，以了解您的义务和权利。");
        // 单击事件
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(MainActivity.this, AgreeWebViewActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("agree", 1);
                startActivity(intent);
            }
        }, 14, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置前景色
        spanStr.setSpan(new ForegroundColorSpan(Color.RED), 14, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 单击事件
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(MainActivity.this, AgreeWebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("agree", 2);
                startActivity(intent);
            }
        }, 21, 27, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Each title gets a red color span over the same range as its clickable span, so link and
        // color line up; the agree extra 1 or 2 picks which document AgreeWebViewActivity shows.
        spanStr.setSpan(new ForegroundColorSpan(Color.RED), 21, 27, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * 显示协议弹窗
     ***/
    private void showZhengCeDialog() {
        final Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_login_zhengce_dialog, null);
        TextView zhengce_dialog = view.findViewById(R.id.zhengce_dialog);
        TextView dialog_ok = view.findViewById(R.id.dialog_ok);

        // Clickable spans only receive taps when the TextView has a LinkMovementMethod, which the
        // next line sets.
        zhengce_dialog.setText(getClickableSpan());
        zhengce_dialog.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Declining leaves agree at 0 and hands off to application.finishActivity(), so
                // the dialog comes back on the next launch.
                application.finishActivity();
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting stores agree=1 synchronously, so later base-info responses go straight
                // to the promotional dialog.
                editor.putInt("agree", 1);
                editor.commit();
                mDialog.dismiss();
                // Repeats the is_ok test from checkAppVersion, so accepting leads on to the
                // promotion just as a returning user would see it.
                if (bean.getData().getIs_ok().equals("1")) {
                    MainActivity.this.showActivityDialog(bean.getData().getTimgs());
                }
            }
        });

        mDialog.setContentView(view);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.getAttributes().width = point.x;
            window.setGravity(Gravity.CENTER);
        }
        mDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch can close the agreement dialog; only its two
        // buttons can.
        mDialog.setCancelable(false);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * 活动跳转
     **/
    private void turnActivity() {
        // Chooses the promotion target from cached preferences: type 1 is a product, 2 is a
        // channel, 3 is the live room; any other value, including the default 0, does nothing.
        if (shared.getInt("baseInfo_type", 0) == 1) {
            //  商品
            if (shared.getInt("baseInfo_is_pt", 0) == 1) {
                // 拼团
                Intent intent = new Intent(MainActivity.this, DetailsPinTuanActivity.class);
                // A product with is_pt equal to 1 opens the group-buy details screen; every other
                // product opens DetailsActivity with type 0, and both get the cached goods_id,
                // which is an empty string when none was stored.
                intent.putExtra("goods_id", shared.getString("baseInfo_goods_id", ""));
                startActivity(intent);
            } else {
                Intent intent = new Intent(MainActivity.this, DetailsActivity.class);
                intent.putExtra("goods_id", shared.getString("baseInfo_goods_id", ""));
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        } else if (shared.getInt("baseInfo_type", 0) == 3) {
            // 直播
            if (!checkLogin()) { return; }
            goToLive();
        } else if (shared.getInt("baseInfo_type", 0) == 2) {
            // 频道
            switch (shared.getInt("baseInfo_part_type", 0)) {
                // Channels are picked by part_type first and then, for part_type 1 and 7, by
                // part_two_id; combinations with no matching case fall through silently.
                case 1:
                    // Within part_type 1, most screens receive partition_name and partwo_id, and
                    // partwo_id is the same number as the switch value sent as a string, for
                    // example case 2 sends "2"; cases 1 and 9 send no extras.
                    switch (shared.getInt("baseInfo_part_two_id", 0)) {
                        case 1:
                            Intent intent = new Intent(this, JDTuiJianActivity.class);
                            startActivity(intent);
                            break;
                        case 2:
                            // 眼镜中心
                            Intent glassesCenterIntent = new Intent(this, GlassesCenterActivity.class);
                            glassesCenterIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                            glassesCenterIntent.putExtra("partwo_id", String.valueOf(shared.getInt("baseInfo_part_two_id", 0)));
                            startActivity(glassesCenterIntent);
                            break;
                        case 3:
                            Intent xiuXiaLingShiIntent = new Intent(this, HomeFragmentXiuXianLingShiActivity.class);
                            xiuXiaLingShiIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                            xiuXiaLingShiIntent.putExtra("partwo_id", String.valueOf(shared.getInt("baseInfo_part_two_id", 0)));
                            startActivity(xiuXiaLingShiIntent);
                            break;
                        case 4:
                            Intent jdHealthyIntent = new Intent(this, HomeChannelJDHealthyActivity.class);
                            jdHealthyIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                            jdHealthyIntent.putExtra("partwo_id", String.valueOf(shared.getInt("baseInfo_part_two_id", 0)));
                            startActivity(jdHealthyIntent);
                            break;
                        case 5:
                            Intent vipIntent = new Intent(this, HomeVipActivity.class);
                            vipIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                            vipIntent.putExtra("partwo_id", String.valueOf(shared.getInt("baseInfo_part_two_id", 0)));
                            startActivity(vipIntent);
                            break;
                        case 6:
                            Intent jiuJinZiYingIntent = new Intent(this, HomeChannelJiuJinZiYingActivity.class);
                            jiuJinZiYingIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                            jiuJinZiYingIntent.putExtra("partwo_id", String.valueOf(shared.getInt("baseInfo_part_two_id", 0)));
                            startActivity(jiuJinZiYingIntent);
                            break;
                        case 7:
                            Intent yuanTouZhiGongIntent = new Intent(this, HomeFragmentYuanTouZhiGongActivity.class);
                            yuanTouZhiGongIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                            yuanTouZhiGongIntent.putExtra("partwo_id", String.valueOf(shared.getInt("baseInfo_part_two_id", 0)));
                            startActivity(yuanTouZhiGongIntent);
                            break;
                        case 8:
                            Intent jjbdIntent = new Intent(this, HomeFragmentJJBDActivity.class);
                            jjbdIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                            jjbdIntent.putExtra("partwo_id", String.valueOf(shared.getInt("baseInfo_part_two_id", 0)));
                            startActivity(jjbdIntent);
                            break;
                        case 9:
                            Intent webIntent = new Intent(this, JDWebViewActivity.class);
                            startActivity(webIntent);
                            break;
                        case 10:
                            // 签到
                            Intent qianDaoIntent = new Intent(this, QianDaoActivity.class);
                            qianDaoIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                            qianDaoIntent.putExtra("partwo_id", String.valueOf(shared.getInt("baseInfo_part_two_id", 0)));
                            startActivity(qianDaoIntent);
                            break;
                        case 11:
                            // 折扣专区
                            Intent zhekouIntent = new Intent(this, HomeFragmentZheKouZhuanQuActivity.class);
                            zhekouIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                            zhekouIntent.putExtra("partwo_id", String.valueOf(shared.getInt("baseInfo_part_two_id", 0)));
                            startActivity(zhekouIntent);
                            break;
                    }
                    break;
                case 2:
                    // 幸运9
                    Intent lucky9Intent = new Intent(this, HomeFragmentLucky9Activity.class);
                    lucky9Intent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    // Most other part_type cases send partition_name and the part_id as the "id"
                    // extra, converted to a string, for example a stored part_id of 15 is sent as
                    // "15".
                    lucky9Intent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(lucky9Intent);
                    break;
                case 3:
                    // 会员专属
                    Intent vipZhuanShuIntent = new Intent(this, HomeChannelHuiYuanZhuanShuActivity.class);
                    vipZhuanShuIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    vipZhuanShuIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(vipZhuanShuIntent);
                    break;
                case 4:
                    Intent newUserIntent = new Intent(this, HomeFragmentNewUserActivity.class);
                    newUserIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    newUserIntent.putExtra("partwo_id", String.valueOf(shared.getInt("baseInfo_part_two_id", 0)));
                    newUserIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(newUserIntent);
                    break;
                case 5:
                    Intent yxjpIntent = new Intent(this, HomeYXJPActivity.class);
                    yxjpIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    yxjpIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(yxjpIntent);
                    break;
                case 6:
                    Intent tttmIntent = new Intent(this, HomeFragmentTTTMActivity.class);
                    tttmIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    tttmIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(tttmIntent);
                    break;
                case 7:
                    // 拼团
                    if (shared.getInt("baseInfo_part_two_id", 0) == 1) {
                        // Within part_type 7, part_two_id values 1, 2 and 3 open different
                        // screens, each with name, partwo_id and id extras; any other value opens
                        // nothing.
                        Intent pinTuanIntent = new Intent(this, PinTuanActivity.class);
                        pinTuanIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                        pinTuanIntent.putExtra("partwo_id", String.valueOf(shared.getInt("baseInfo_part_two_id", 0)));
                        pinTuanIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                        startActivity(pinTuanIntent);
                    } else if (shared.getInt("baseInfo_part_two_id", 0) == 2) {
                        Intent kxpsIntent = new Intent(this, HomeFragmentKXPSHActivity.class);
                        kxpsIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                        kxpsIntent.putExtra("partwo_id", String.valueOf(shared.getInt("baseInfo_part_two_id", 0)));
                        kxpsIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                        startActivity(kxpsIntent);
                    } else if (shared.getInt("baseInfo_part_two_id", 0) == 3) {
                        // part_two_id 3 reuses HomeFragmentNewUserActivity, the same screen as
                        // part_type 4, with the same three extras.
                        Intent newUserPinTuanIntent = new Intent(this, HomeFragmentNewUserActivity.class);
                        newUserPinTuanIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                        newUserPinTuanIntent.putExtra("partwo_id", String.valueOf(shared.getInt("baseInfo_part_two_id", 0)));
                        newUserPinTuanIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                        startActivity(newUserPinTuanIntent);
                    }
                    break;
                case 8:
                    Intent xianshiIntent = new Intent(this, HomeFragmentXianShiHuoDongActivity.class);
                    xianshiIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    xianshiIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(xianshiIntent);
                    break;
                case 9:
                    Intent changShengBuLaoIntent = new Intent(this, HomeFragmentXianShiHuoDongNewActivity.class);
                    changShengBuLaoIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    changShengBuLaoIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(changShengBuLaoIntent);
                    break;
                case 11:
                    Intent woManIntent = new Intent(this, HomeFragmentXianShiHuoDongWomanActivity.class);
                    woManIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    woManIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(woManIntent);
                    break;
                case 12:
                    // 劳动节
                    Intent mayDayIntent = new Intent(this, HomeFragmentXianShiHuoDongMayDayActivity.class);
                    mayDayIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    mayDayIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(mayDayIntent);
                    break;
                case 13:
                    Intent middleYearIntent = new Intent(this, HomeFragmentXianShiHuoDongMiddleYearActivity.class);
                    middleYearIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    middleYearIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(middleYearIntent);
                    break;
                case 14:
                    // 端午
                    Intent duanwuIntent = new Intent(this, HomeFragmentXianShiHuoDongDuanWuActivity.class);
                    duanwuIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    duanwuIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(duanwuIntent);
                    break;
                case 15:
                    Intent xsthIntent = new Intent(this, HomeFragmentXSTHActivity.class);
                    xsthIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    xsthIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(xsthIntent);
                    break;
                case 17:
                    Intent lucky9NewIntent = new Intent(this, HomeFragmentLucky9NewActivity.class);
                    lucky9NewIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    lucky9NewIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(lucky9NewIntent);
                    break;
                case 18:
                    // 中秋
                    Intent zhongQiuIntent = new Intent(this, HomeFragmentXianShiHuoDongZhongQiuActivity.class);
                    zhongQiuIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    zhongQiuIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(zhongQiuIntent);
                    break;
                case 19:
                    Intent lucky9NewNewIntent = new Intent(this, HomeFragmentLucky9NewNewActivity.class);
                    lucky9NewNewIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    lucky9NewNewIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(lucky9NewNewIntent);
                    break;
                case 21:
                    Intent lucky9NewNewNewIntent = new Intent(this, HomeFragmentLucky9NewNewNewActivity.class);
                    lucky9NewNewNewIntent.putExtra("partition_name", shared.getString("baseInfo_part_name", ""));
                    lucky9NewNewNewIntent.putExtra("id", String.valueOf(shared.getInt("baseInfo_part_id", 0)));
                    startActivity(lucky9NewNewNewIntent);
                    break;
            }
        }
    }

    /**
     * 显示升级弹窗
     **/
    private void showUpdateDialog() {
        // Builds the update prompt; setUpdateDialogView needs the dialog so the download can later
        // make it non-cancelable and dismiss it.
        Dialog dialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_layout, null);
        setUpdateDialogView(view, dialog);
        dialog.setContentView(view);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().width = point.x;
            window.setGravity(Gravity.CENTER);
        }
        // When the server marks the update as forced (is_upd), the dialog cannot be closed by the
        // back key or an outside touch, so the user must use one of its actions.
        if (shared.getBoolean("is_upd", false)) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 设置升级弹窗内容
     **/
    private void setUpdateDialogView(View contentView, final Dialog mDialog) {
        TextView des_tv = contentView.findViewById(R.id.des_tv);
        des_tv.setText("九金，全球品质生活服务平台\n携手打造星禾自然精致生活\n关注九金\n体验九金\n爱上九金");
        final TextView title_tv = contentView.findViewById(R.id.title_tv);
        // bean is set before this runs, because showUpdateDialog is only called from the base-info
        // callback.
        title_tv.setText("发现新版本V" + bean.getData().getVersionName());
        final TextView update_tv = contentView.findViewById(R.id.update_tv);
        // 立即更新
        update_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download writes to external storage, so it starts only when every permission
                // in Config.permission_storage is granted; otherwise they are requested under code
                // 999 and the user has to tap again.
                if (MyUtil.permissionAllGranted(MainActivity.this, Config.permission_storage)) {
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setCancelable(false);
                    update_tv.setEnabled(false);
                    // The dialog is locked and the button disabled before downloading, so a second
                    // tap cannot start a second download; the download callbacks enable it again
                    // after a failure.
                    downloadApkFile(mDialog, update_tv);
                } else {
                    // 开启权限
                    ActivityCompat.requestPermissions(MainActivity.this, Config.permission_storage,
                            999);
                }
            }
        });

        // 去应用商店更新
        TextView shop_update_tv = contentView.findViewById(R.id.shop_update_tv);
        shop_update_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { MyUtil.launchAppDetail(MainActivity.this, "com.lanrerex.myshop", ""); }
        });
        // is_all defaults to true, so the store option stays visible unless the server explicitly
        // turned it off.
        if (shared.getBoolean("is_all", true)) {
            shop_update_tv.setVisibility(View.VISIBLE);
        } else {
            shop_update_tv.setVisibility(View.GONE);
        }
        TextView click_tv = contentView.findViewById(R.id.click_tv);
        click_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Opens the same APK URL in an external viewer as an alternative to the in-app
                // download.
                intent.setData(Uri.parse(update_url));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 999 matches the storage request from the update button; even after
        // permission is granted the download does not start automatically.
        if (requestCode == 999 && MyUtil.permissionAllGranted(grantResults)) {
            showToast("权限申请通过，请重新点击下载更新");
        } else {
            showToast("权限被禁止，请到设置-应用管理中开启手机存储访问权限");
        }
    }

    /**
     * 下载安装文件
     **/
    private void downloadApkFile(final Dialog updateDialog, final TextView update_tv) {
        // When the directory cannot be created the button is enabled again and no download starts.
        File apkDir = new File(Config.UPDATE_APK_PATH);
        if (!apkDir.exists() && !apkDir.mkdir()) {
            update_tv.setEnabled(true);
            return;
        }
        // Whatever is already in the update directory is deleted first, so the fixed file name
        // below always holds the newest download.
        File file = new File(Config.UPDATE_APK_PATH);
        if (!file.exists()) {
            //建立写入文件目录
            if (!file.mkdir()) {
                update_tv.setEnabled(true);
                return;
            }
        } else {
            //清空写入文件目录
            FileUtil.deleteFiles(file.getPath());
        }

        // FileCallBack saves the body under Config.UPDATE_APK_PATH with the fixed name "九金.apk";
        // onActivityResult rebuilds the same path, so the two names must stay identical.
        OkHttpUtils
                .get()
                .url(update_url)
                .build()
                .execute(new FileCallBack(Config.UPDATE_APK_PATH, "九金.apk") {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("更新地址URL有误，请选择应用商店更新");
                        update_tv.setEnabled(true);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // progress is a fraction from 0 to 1, so 0.375 becomes 37 after
                        // multiplying by 100 and truncating to int, and the button shows "37%".
                        update_tv.setText(((int) (progress * 100)) + "%");
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        try {
                            // The dialog is closed before the install step, even when the file
                            // turns out to be missing.
                            updateDialog.dismiss();
                            // Installs only a regular file that actually exists; a null or missing
                            // file produces the download-failed message.
                            if (file != null && file.exists() && file.isFile()) {
                                checkIsAndroidO(file);
                            } else {
                                showToast("安装包下载失败");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            updateDialog.dismiss();
                            showToast("更新版本失败");
                        }
                    }
                });
    }

    /**
     * 判断是否是android O
     **/
    private void checkIsAndroidO(File file) {
        // From Android 8.0 installing an APK needs the install-unknown-apps permission for this
        // app; without it the user is sent to settings, and onActivityResult picks the install up
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                installApk(file);
            } else {
                // 请求安装未知应用来源的权限
                showUnkownPermissionDialog();
            }
        } else {
            installApk(file);
        }
    }

    /**
     * Hands the APK to the system installer with the package-archive MIME type.
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android 7.0, file URIs cannot be shared with other apps, so a content URI from
            // FileProvider is used; the authority is the package name plus ".fileprovider" and has
            // to match the provider declared for the app.
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // Before Android 7.0 a plain file URI is accepted, so no read grant is needed.
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /** 弹出请求安装未知源权限弹框*/
    private void showUnkownPermissionDialog() {
        // Explains that the install permission is missing; cancelling just closes it, and the
        // downloaded file remains for a later attempt.
        final Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_unkown_permission_layout, null);
        TextView cancel_tv = view.findViewById(R.id.cancel_tv);
        TextView set_tv = view.findViewById(R.id.set_tv);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        set_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Opens the settings page for this package; request code 10086 sends the
                    // return to onActivityResult, which retries the install.
                    Uri packageUri = Uri.parse("package:com.lanrerex.myshop");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startActivityForResult(intent, 10086);
                }
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.getAttributes().width = point.x;
            window.setGravity(Gravity.CENTER);
        }

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from the unknown-sources settings page, installs the saved APK only if
        // the permission is now granted and the file is still present.
        if (requestCode == 10086 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //请求安装未知应用来源的权限
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            // Rebuilds the file path from the directory and name used by downloadApkFile.
            File file = new File(Config.UPDATE_APK_PATH, "九金.apk");
            if (file.exists() && canInstall) {
                installApk(file);
            } else {
                showToast("安装权限被禁止，请打开后再试");
            }
        }

        // Every result also goes to the ZXing parser, which returns null for request codes that
        // are not its own, so the install result above does not reach the scan handling below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String content = result.getContents();
            // A null content means the scan was cancelled, and in that case nothing happens.
            if (content != null) {
                // 优惠码
                if (content.startsWith("https://invite.shop.example/wximg/?code=")) {
                    // The invite code is the second piece after splitting on "=", for example a
                    // link ending "?code=AB12" gives "AB12".
                    String[] split = content.split("=");
                    if (TextUtils.isEmpty(shared.getString("username", ""))) {
                        Intent loginIntent = new Intent(MainActivity.this, LoginSelectActivity.class);
                        loginIntent.putExtra("invite_code", split[1]);
                        startActivity(loginIntent);
                    } else {
                        // is_invite defaults to 2, and both 1 and 2 allow binding a code; any
                        // other stored value means the user has already registered.
                        if (shared.getInt("is_invite", 2) == 1 || shared.getInt("is_invite", 2) == 2) {
                            Intent intent = new Intent(this, YouHuiMaActivity.class);
                            intent.putExtra("invite_code", split[1]);
                            intent.putExtra("from", 1);
                            startActivity(intent);
                        } else {
                            showToast("您已注册");
                        }
                    }
                } else if (content.equals("FBAD52DBD55671B53036B8D334492007")) {
                    // A scan matching this fixed code joins the activity through getCoup; users
                    // without a stored user_id get the login dialog instead.
                    if (TextUtils.isEmpty(shared.getString("user_id", ""))) { showLoginDialog(); }
                    else {
                        // 领券,增加用户参与活动流程
                        getCoup();
                    }
                } else if (content.startsWith("https://live.shop.example/xml/login.html?username=")) {
                    // 跳转主播直播间
                    if (!checkLogin()) { return; }
                    // A scan with the live-login prefix opens the live room, but only after the
                    // login check passes.
                    goToLive();
                } else {
                    // Any other scanned content is rejected with a message.
                    showToast("二维码有误，请检查后再试");
                }
            }
        }
    }

    /**
     * 阿里云直播登录
     * **/
    public void goToLive() {
        // The progress dialog is dismissed on every exit path, including right after auth has been
        // issued; the auth callbacks themselves do not touch it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在打开直播...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // 初始化 RoomEngine 单例
        roomEngine = RoomEngine.getInstance();
        // If the RoomEngine singleton has not been initialised, nothing is attempted and the user
        // is asked to retry.
        if (!roomEngine.isInit()) {
            showToast("直播未初始化成功, 请重试");
            dialog.dismiss();
            return;
        }

        // An engine that is already logged in skips auth and goes straight to the destination
        // screen.
        if (roomEngine.isLogin()) {
            // One specific user_id is sent to BusinessActivity through BaseRoomActivity.open with
            // the fixed room argument; every other user goes to MiddleActivity, and the auth
            // success callback makes the same choice.
            if (shared.getString("user_id", "").equals("477677")) {
                Intent intent = new Intent(MainActivity.this, BusinessActivity.class);
                BaseRoomActivity.open(MainActivity.this, intent, "666666", shared.getString("user_id", ""));
            } else {
                startActivity(new Intent(this, MiddleActivity.class));
            }
            dialog.dismiss();
            return;
        }

        // Resets the guard before each auth, so a flag left from an earlier attempt cannot
        // suppress this attempt's callbacks.
        loginRequestFlowFinish.set(false);
        roomEngine.auth(
                shared.getString("user_id", ""),
                new com.aliyun.roompaas.base.exposable.Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        // Returns early if a callback from this attempt has already handled it, so
                        // the live screen cannot open twice.
                        if (loginRequestFlowFinish.get()) {return;}
                        if (shared.getString("user_id", "").equals("477677")) {
                            Intent intent = new Intent(MainActivity.this, BusinessActivity.class);
                            BaseRoomActivity.open(MainActivity.this, intent, "666666", shared.getString("user_id", ""));
                        } else {
                            startActivity(new Intent(MainActivity.this, MiddleActivity.class));
                        }
                        loginRequestFlowFinish.set(true);
                    }

                    @Override
                    public void onError(String message) {
                        // The error path uses the same guard, so an error that arrives after a
                        // success shows no message.
                        if (loginRequestFlowFinish.get()) { return; }
                        showToast("进入直播失败: " + message);
                        loginRequestFlowFinish.set(true);
                    }
                });
        dialog.dismiss();
    }

    /**
     * 登录判断
     **/
    private boolean checkLogin() {
        // Counts the user as logged in only when username, user_id, time and key are all stored
        // and non-empty.
        if (TextUtils.isEmpty(shared.getString("username", ""))
                || TextUtils.isEmpty(shared.getString("user_id", ""))
                || TextUtils.isEmpty(shared.getString("time", ""))
                || TextUtils.isEmpty(shared.getString("key", ""))) {
            showToast("请先登录");
            startActivity(new Intent(this, LoginSelectActivity.class));
            // Records turnLive=true before returning false, marking that a live-room visit was
            // requested while the user was logged out.
            editor.putBoolean("turnLive", true);
            editor.commit();
            return false;
        }
        return true;
    }

    /** 弹出登录弹窗*/
    private void showLoginDialog() {
        // Asks a logged-out user to log in before joining the scanned activity; its button opens
        // LoginSelectActivity.
        final Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_main_login_dialog, null);
        view.findViewById(R.id.activity_dialog_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LoginSelectActivity.class));
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.activity_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(view);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.getAttributes().width = point.x;
            window.setGravity(Gravity.CENTER);
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Registers the user for the activity; the server answers 200 for a new entry and 201 when the
     * user had already joined.
     */
    private void getCoup() {
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.user.addActivityUser")
                .addParams("user_id", shared.getString("user_id", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only 200 and 201 open the dialog; any other code shows the server's
                        // message instead.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            // 200成功
                            showSuccessDialog(200);
                        } else if (emptyBean.getCode() == 201) {
                            // 201已参加
                            showSuccessDialog(201);
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    /** 扫码成功弹窗*/
    private void showSuccessDialog(int code) {
        // Confirms the activity scan; both buttons only close it.
        final Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_main_success_dialog, null);
        view.findViewById(R.id.activity_dialog_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.activity_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        TextView success_user = view.findViewById(R.id.success_user);
        TextView success_desc1 = view.findViewById(R.id.success_desc1);
        TextView success_desc2 = view.findViewById(R.id.success_desc2);
        // Codes 200 and 201 both greet the stored username and differ only in the two description
        // lines; other codes keep the layout's default text.
        if (code == 200) {
            // 200成功
            success_user.setText("尊敬的" + shared.getString("username", ""));
            success_desc1.setText("您已成功参与活动");
            success_desc2.setText("在“我的”内查看活动流程");
        } else if (code == 201) {
            // 201已参加
            success_user.setText("尊敬的" + shared.getString("username", ""));
            success_desc1.setText("您已成功参加活动");
            success_desc2.setText("无需重复扫码");
        }
        mDialog.setContentView(view);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.getAttributes().width = point.x;
            window.setGravity(Gravity.CENTER);
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    // 获取剪切板内容
    public String getClipboardContent(ClipboardManager clipboard) {
        // Reads only the first clip item, converted to text with coerceToText, and returns null
        // when any step is missing.
        String content = null;
        if (clipboard != null) {
            ClipData clip = clipboard.getPrimaryClip();
            // A clip can hold zero items, so the count is checked before getItemAt(0).
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                if (item != null) {
                    // coerceToText also turns URI or intent items into text, so non-text clips can
                    // still produce a search string.
                    CharSequence sequence = item.coerceToText(this);
                    if (sequence != null) { content = sequence.toString(); }
                }
            }
        }
        return content;
    }

    // 清空剪切板内容
    public void clearClipboard(ClipboardManager clipboard) {
        // Any exception from the clipboard service is swallowed, so clearing never interrupts the
        // search navigation that follows it.
        if (clipboard != null) {
            try {
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                clipboard.setText(null);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press is always
     * more than 2000 ms later.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second press within 2000 ms exits; for example, presses at t=5000 and t=6500 exit,
            // while a press at t=7500 only shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // The back key is consumed in both branches, so the activity is never closed by
                // the default back handling.
                application.finishActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
