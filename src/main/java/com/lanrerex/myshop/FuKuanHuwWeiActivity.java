/*
 * Lets the user pick one payment method for an existing order and carries that payment through to
 * a result screen. onCreate reads the pay_num and order_id extras, shows the allowed method rows
 * through setPayType, and keeps the four checkboxes mutually exclusive. Confirming turns the
 * checked box into a pay_id code and then asks for a password, asks for a daifu account, or calls
 * pay directly. pay posts the order to the server and, depending on pay_id, passes the reply to
 * the Alipay SDK on a worker thread or to the WeChat SDK, or it finishes at once. Alipay results
 * come back through mHandler and WeChat results through PayWXBroadcastReceiver; both read the
 * shared pt_id that pay sets to choose the next screen.
 */
package com.lanrerex.myshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanrerex.myshop.alipay.PayResult;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.FuKuanALBean;
import com.lanrerex.myshop.model.FuKuanWXBean;
import com.lanrerex.myshop.model.FuKuanYEBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;
import com.lanrerex.myshop.view.PwdEditText;
import com.rey.material.app.BottomSheetDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class FuKuanHuwWeiActivity extends BaseActivity {

    private ImageView back;
    private LinearLayout lin_yue;
    private LinearLayout lin_ali;
    private LinearLayout lin_wx;
    private LinearLayout lin_daifu;

    private CheckBox checkBox_yue;
    private CheckBox checkBox_ali;
    private CheckBox checkBox_wx;
    private CheckBox checkBox_daifu;
    private Button ok;

    /**
     * Code of the method chosen at confirm time: "7" Alipay, "8" yue, "9" WeChat, "6" daifu.
     * onClick sets it, and the dialogs read it back when they call pay.
     */
    private String pay_id = "";
    private String order_id = "";
    /**
     * Stays empty except on the yue path, where showPayPWDDialog fills it with the
     * MyUtil.md5Decode output of the typed digits.
     */
    private String pay_pwd = "";
    /**
     * Sent to the server as friend_name. Only the daifu dialog sets it, so every other method
     * sends an empty string.
     */
    private String pay_daifu = "";

    /**
     * 拼团相关
     */

    private int pt_id = 0;


    /**
     * Created and registered in onCreate; payByWX needs that done before it calls sendReq.
     */
    private IWXAPI api;
    /**
     * Unregisters the receiver registered in onCreate so it does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewForStatusBar(R.layout.activity_fukuan);


        // Registration has to happen before any PayReq is sent through api.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WX_APP_ID");

        // WeChat outcomes reach this screen as a "com.lanrerex.pay.wx" broadcast, which onReceive
        // reads through its boolean "success" extra.
        mBroadcastReceiver = new PayWXBroadcastReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.lanrerex.pay.wx");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);


        back = findViewById(R.id.btn_back);
        lin_yue = findViewById(R.id.lin_fukuan_yue);
        lin_ali = findViewById(R.id.lin_fukuan_ali);
        lin_wx = findViewById(R.id.lin_fukuan_wx);
        lin_daifu = findViewById(R.id.lin_fukuan_daifu);


        checkBox_yue = findViewById(R.id.checkbox_yue);
        checkBox_ali = findViewById(R.id.checkbox_ali);
        checkBox_wx = findViewById(R.id.checkbox_wx);
        checkBox_daifu = findViewById(R.id.checkbox_daifu);

        ok = findViewById(R.id.fukuan_ok);


        // The activity is the click listener for every row and button, and onClick dispatches on
        // the view id.
        back.setOnClickListener(this);
        lin_yue.setOnClickListener(this);
        lin_ali.setOnClickListener(this);
        lin_wx.setOnClickListener(this);
        lin_daifu.setOnClickListener(this);
        ok.setOnClickListener(this);


        // A missing pay_num defaults to 0, which makes setPayType call finish. finish does not
        // return from onCreate, so the remaining setup still runs.
        setPayType(getIntent().getIntExtra("pay_num", 0));
        order_id = getIntent().getStringExtra("order_id");


        // When a box becomes checked, its listener unchecks the other three. Those
        // setChecked(false) calls fire the other listeners with isChecked false, which do nothing,
        // so the calls cannot loop. setChecked(true) on the same box causes no change event.
        checkBox_yue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    checkBox_yue.setChecked(true);
                    checkBox_ali.setChecked(false);
                    checkBox_wx.setChecked(false);
                    checkBox_daifu.setChecked(false);
                }
            }
        });
        checkBox_ali.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    checkBox_ali.setChecked(true);
                    checkBox_wx.setChecked(false);
                    checkBox_yue.setChecked(false);
                    checkBox_daifu.setChecked(false);
                }
            }
        });
        checkBox_wx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    checkBox_wx.setChecked(true);
                    checkBox_yue.setChecked(false);
                    checkBox_ali.setChecked(false);
                    checkBox_daifu.setChecked(false);
                }
            }
        });
        checkBox_daifu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    checkBox_daifu.setChecked(true);
                    checkBox_wx.setChecked(false);
                    checkBox_yue.setChecked(false);
                    checkBox_ali.setChecked(false);
                }
            }
        });
    }


    /**
     * Built on the main thread during construction, so the Alipay result posted from payByAL's
     * worker thread is handled where toasts and startActivity are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 666 is the tag payByAL puts on its result message; any other message is ignored.
            if (msg.what == 666) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();

                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    showToast("支付成功");

                    // A pt_id of 0 opens PaySuccessActivity with the order id. Any other value,
                    // for example 12, opens MyPinTuanDetailsActivity with pt_id "12".
                    if (pt_id == 0) {
                        Intent intent = new Intent(FuKuanHuwWeiActivity.this, PaySuccessActivity.class);
                        intent.putExtra("order_id", order_id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(FuKuanHuwWeiActivity.this, MyPinTuanDetailsActivity.class);
                        intent.putExtra("pt_id", String.valueOf(pt_id));
                        startActivity(intent);
                    }
                } else {
                    showToast("支付失败");
                }

                // The activity closes whether the payment succeeded or failed.
                finish();
            }
        }
    };

    /**
     * Posts the stored user fields from shared together with the method code, order id, password
     * and daifu account. The result depends on pay_id: Alipay and WeChat only start an SDK flow
     * here, while yue and daifu finish within this callback.
     */
    private void pay(final String pay_id) {

        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.center.userGoPay")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("pay_id", pay_id)
                .addParams("order_id", order_id)
                .addParams("pay_pwd", pay_pwd)
                .addParams("friend_name", pay_daifu)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is parsed first only for code and message. It is parsed again
                        // into the bean that matches the method once the code is 200.
                        EmptyBean bean = GsonUtil.GsonToEmptyBean(response);
                        if (bean.getCode() == 200) {

                            // Uses the final parameter, not the field, although every caller
                            // passes the field's current value.
                            if (pay_id.equals("7")) {

                                FuKuanALBean bean1 = GsonUtil.GsonToBean(response, FuKuanALBean.class);
                                // pt_id is stored before the SDK starts because mHandler reads it
                                // when the Alipay result arrives.
                                pt_id = bean1.getData().getPt_id();
                                payByAL(bean1.getData().getCon());


                            } else if (pay_id.equals("8")) {

                                FuKuanYEBean bean1 = GsonUtil.GsonToBean(response, FuKuanYEBean.class);
                                pt_id = bean1.getData().getPt_id();

                                showToast("支付成功");

                                if (pt_id == 0) {
                                    Intent intent = new Intent(FuKuanHuwWeiActivity.this, PaySuccessActivity.class);
                                    intent.putExtra("order_id", order_id);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(FuKuanHuwWeiActivity.this, MyPinTuanDetailsActivity.class);
                                    intent.putExtra("pt_id", String.valueOf(pt_id));
                                    startActivity(intent);
                                }

                                // Only the yue path sends the "com.lanrerex.order" broadcast with
                                // flag 0 before closing.
                                Intent intent = new Intent();
                                intent.setAction("com.lanrerex.order");
                                intent.putExtra("flag", 0);
                                sendBroadcast(intent);
                                finish();

                            } else if (pay_id.equals("9")) {

                                FuKuanWXBean bean1 = GsonUtil.GsonToBean(response, FuKuanWXBean.class);
                                // Stored before sendReq, because PayWXBroadcastReceiver routes on
                                // pt_id when the WeChat result comes back.
                                pt_id = bean1.getData().getPt_id();
                                payByWX(bean1.getData());

                            } else if (pay_id.equals("6")) {

                                // For daifu, a 200 reply means the request message was sent; no
                                // SDK is involved.
                                showToast("代付消息发送成功");
                                finish();

                            } else {
                                // A 200 reply for a code outside 6 to 9 only shows an error toast
                                // and leaves the screen open.
                                showToast("参数错误，支付失败");
                            }

                        } else {
                            // Any code other than 200 shows the server's message and keeps the
                            // activity open, so the user can retry.
                            showToast(bean.getMessage());
                        }

                    }
                });
    }


    /**
     * Asks for the account of the person who will pay, shows the order total, and calls pay only
     * once that account is filled in.
     */
    private void showDaiFuDialog() {
        final Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_daifu_layout, null);

        mView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        TextView daifu_price = mView.findViewById(R.id.daifu_price);
        // The total comes from the "price" extra and is shown as sent, with no formatting.
        daifu_price.setText("合计：¥" + getIntent().getStringExtra("price"));


        final EditText edt_username = mView.findViewById(R.id.daifu_username);
        Button ok = mView.findViewById(R.id.daifu_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty account keeps the dialog open. Otherwise the request is sent and the
                // dialog closes before the response arrives.
                pay_daifu = edt_username.getText().toString();

                if (TextUtils.isEmpty(pay_daifu)) {
                    showToast("代付款账号不能为空");
                } else {
                    pay(pay_id);
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setContentView(mView);
        // The dialog width is taken from the display size in pixels, so it spans the screen width.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = point.x;
            window.setGravity(Gravity.CENTER);
        }
        // Touching outside the dialog does not close it, but the back key does.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        // Skips showing the dialog when the activity is already finishing, since its window would
        // be going away.
        if (!isFinishing())
            mDialog.show();
    }


    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map goes
     * back to the main thread as a message tagged 666.
     */
    private void payByAL(final String con) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(FuKuanHuwWeiActivity.this);
                Map<String, String> result = alipay.payV2(con, true);

                Message msg = new Message();
                msg.what = 666;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        final Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void payByWX(FuKuanWXBean.DataBean wxBean) {
        // Every field except packageValue comes from the signed server reply. packageValue is the
        // fixed "Sign=WXPay" string.
        PayReq request = new PayReq();
        request.appId = wxBean.getAppid();
        request.partnerId = wxBean.getMch_id();
        request.prepayId = wxBean.getPrepay_id();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxBean.getNonce_str();
        request.timeStamp = wxBean.getTime();
        request.sign = wxBean.getSign();
        // A true return only means the request was handed to WeChat. The payment result arrives
        // later through the broadcast.
        if (!api.sendReq(request)) {//发起请求到微信
            showToast("打开微信失败");
        }
    }


    /**
     * Back does not leave straight away: it shows a warning dialog. Only the negative button
     * finishes the activity, and the positive button just closes the dialog.
     */
    @Override
    public void onBackPressed() {


        MyUtil.setDialogStyle(new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您的订单在30分钟内内未支付将被取消，\n请尽快完成支付")
                .setPositiveButton("继续支付", null)
                .setNegativeButton("确认离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same confirmation as onBackPressed, so both exits behave alike.
            case R.id.btn_back:
                MyUtil.setDialogStyle(new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("您的订单在30分钟内内未支付将被取消，\n请尽快完成支付")
                        .setPositiveButton("继续支付", null)
                        .setNegativeButton("确认离开", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show());

                break;

            // Tapping a whole row checks its box and clears the rest, matching what the checkbox
            // listeners do.
            case R.id.lin_fukuan_yue:
                checkBox_yue.setChecked(true);
                checkBox_ali.setChecked(false);
                checkBox_wx.setChecked(false);
                checkBox_daifu.setChecked(false);
                break;

            case R.id.lin_fukuan_ali:
                checkBox_ali.setChecked(true);
                checkBox_wx.setChecked(false);
                checkBox_yue.setChecked(false);
                checkBox_daifu.setChecked(false);
                break;

            case R.id.lin_fukuan_wx:
                checkBox_wx.setChecked(true);
                checkBox_yue.setChecked(false);
                checkBox_ali.setChecked(false);
                checkBox_daifu.setChecked(false);
                break;

            case R.id.lin_fukuan_daifu:
                checkBox_daifu.setChecked(true);
                checkBox_wx.setChecked(false);
                checkBox_yue.setChecked(false);
                checkBox_ali.setChecked(false);
                break;

            case R.id.fukuan_ok:

                // The boxes are tested in the order yue, Alipay, WeChat, daifu. If none is
                // checked, confirm does nothing.
                if (checkBox_yue.isChecked()) {

                    pay_id = "8";
                    // A missing or "0" is_payPwd opens PayWordActivity instead of paying. pay_id
                    // stays "8", and the user has to press confirm again after returning.
                    if (shared.getString("is_payPwd", "0").equals("0")) {
                        startActivity(new Intent(this, PayWordActivity.class));
                    } else {
                        showPayPWDDialog();
                    }

                } else if (checkBox_ali.isChecked()) {

                    pay_id = "7";
                    pay(pay_id);

                } else if (checkBox_wx.isChecked()) {

                    pay_id = "9";
                    pay(pay_id);

                } else if (checkBox_daifu.isChecked()) {

                    // daifu does not call pay here; the dialog calls it once an account is
                    // entered.
                    pay_id = "6";
                    showDaiFuDialog();
                }
                break;
        }
    }


    /**
     * num is how many methods the order allows. pay1 and pay2 use the same codes as pay_id: for
     * num 2 with pay1 "9" and pay2 "8", the WeChat and yue rows become visible.
     */
    private void setPayType(int num) {

        if (getIntent().getBooleanExtra("daifu", false)) {

            lin_daifu.setVisibility(View.GONE);

        } else {

            lin_daifu.setVisibility(View.GONE);
        }


        // A value of 3 shows all three rows without reading pay1 or pay2.
        if (num == 3) {

            lin_yue.setVisibility(View.VISIBLE);
            lin_ali.setVisibility(View.VISIBLE);
            lin_wx.setVisibility(View.VISIBLE);


        } else if (num == 2) {

            // Both extras are read for num 2. A code other than 7, 8 or 9 makes no row visible.
            String pay1 = getIntent().getStringExtra("pay1");
            String pay2 = getIntent().getStringExtra("pay2");

            if (pay1.equals("7")) {

                lin_ali.setVisibility(View.VISIBLE);

            } else if (pay1.equals("8")) {

                lin_yue.setVisibility(View.VISIBLE);

            } else if (pay1.equals("9")) {

                lin_wx.setVisibility(View.VISIBLE);
            }


            if (pay2.equals("7")) {

                lin_ali.setVisibility(View.VISIBLE);

            } else if (pay2.equals("8")) {

                lin_yue.setVisibility(View.VISIBLE);

            } else if (pay2.equals("9")) {

                lin_wx.setVisibility(View.VISIBLE);
            }

        } else if (num == 1) {

            String pay1 = getIntent().getStringExtra("pay1");

            if (pay1.equals("7")) {

                lin_ali.setVisibility(View.VISIBLE);

            } else if (pay1.equals("8")) {

                lin_yue.setVisibility(View.VISIBLE);

            } else if (pay1.equals("9")) {

                lin_wx.setVisibility(View.VISIBLE);
            }

        } else if (num == 0) {

            // A num of 0 closes the screen with a busy message. A value above 3 changes no row.
            showToast("系统繁忙，请稍候再试");
            finish();
        }

    }

    /**
     * Kept in a field so the close button and the password listener can dismiss the same dialog.
     */
    private BottomSheetDialog payPwdDialog;

    private void showPayPWDDialog() {

        payPwdDialog = new BottomSheetDialog(this);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_fukuan_paypwd, null);
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPwdDialog.dismiss();
            }
        });

        final PwdEditText pwdEdit = view.findViewById(R.id.pay_pwd);
        pwdEdit.setOnTextChangeListener(new PwdEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {

                // Fires once the typed length equals PwdEditText's configured length. It stores
                // the md5Decode result of the digits and sends the request before closing the
                // sheet.
                if (text.length() == pwdEdit.getTextLength()) {
                    pay_pwd = MyUtil.md5Decode(text);
                    pay(pay_id);
                    payPwdDialog.dismiss();
                }
            }
        });

        // The sheet can be cancelled with back and slides in and out over 500 ms each way.
        payPwdDialog.contentView(view)
                .cancelable(true)
                .inDuration(500)
                .outDuration(500)
                .show();
    }


    /**
     * Assigned in onCreate before registration and released in onDestroy.
     */
    private PayWXBroadcastReceiver mBroadcastReceiver;

    /**
     * Routes a successful WeChat payment the same way mHandler routes an Alipay one, using the
     * pt_id stored by pay.
     */
    public class PayWXBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "success" extra counts as failure: no next screen opens, but the activity
            // still closes.
            if (intent.getBooleanExtra("success", false)) {

                if (pt_id == 0) {
                    Intent nextIntent = new Intent(FuKuanHuwWeiActivity.this, PaySuccessActivity.class);
                    nextIntent.putExtra("order_id", order_id);
                    startActivity(nextIntent);
                } else {
                    Intent nextIntent = new Intent(FuKuanHuwWeiActivity.this, MyPinTuanDetailsActivity.class);
                    nextIntent.putExtra("pt_id", String.valueOf(pt_id));
                    startActivity(nextIntent);
                }
            }
            finish();
        }
    }

}
