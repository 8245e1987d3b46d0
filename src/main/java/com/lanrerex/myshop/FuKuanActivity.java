/*
 * Shows a payment-method picker for one order and carries the chosen method through the shop
 * server and an outside payer: account balance with a password, Alipay, a WeChat mini program, or
 * a friend paying for the user. The server request is built in pay(), which posts the order, the
 * stored user credentials, a signature, and whichever of password hash, friend account, Alipay
 * auth code, zfb_user_id and openid has been collected, then branches on pay_id. Results arrive by
 * three routes: onActivityResult with request 999, the broadcast receiver, and mHandler messages
 * 666 and 888 posted from Alipay SDK worker threads. These asynchronous steps share mutable fields
 * such as pay_id, pt_id and order_sn, so pay_id must be set before any step that later calls
 * pay(pay_id). After a payment succeeds the user goes to PaySuccessActivity when pt_id is 0, and
 * to MyPinTuanDetailsActivity otherwise.
 */
package com.lanrerex.myshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.lanrerex.myshop.alipay.PayResult;
import com.lanrerex.myshop.model.ALiAuthResultBean;
import com.lanrerex.myshop.model.AuthResult;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.FuKuanALBean;
import com.lanrerex.myshop.model.FuKuanWXBean;
import com.lanrerex.myshop.model.FuKuanWXBeanNew;
import com.lanrerex.myshop.model.FuKuanYEBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;
import com.lanrerex.myshop.view.PwdEditText;
import com.rey.material.app.BottomSheetDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FuKuanActivity extends BaseActivity{

    private ImageView back;
    /**
     * Each row has a matching checkbox. Row clicks and checkbox listeners keep at most one method
     * selected.
     */
    private LinearLayout lin_yue,lin_ali,lin_wx,lin_daifu;
    private CheckBox checkBox_yue,checkBox_ali,checkBox_wx,checkBox_daifu;
    private Button ok;
    /**
     * pay_id is set in onClick: "8" balance, "7" Alipay, "9" WeChat, "6" friend pay. The other
     * fields start empty and are filled only by the flow that needs them, so pay() posts whatever
     * has been gathered so far.
     */
    private String pay_id="",order_id="",pay_pwd="",pay_daifu="",ali_auth_code="",open_id="";
    /**
     * Filled from the pay response. 0 routes a successful payment to PaySuccessActivity, and any
     * other value opens the group-buy details screen with that id.
     */
    private int pt_id=0;
    /**
     * Saved from the Alipay or WeChat response and sent to checkPayResult when control comes back
     * from Alipay.
     */
    private String order_sn="";
    /**
     * Read from the launch intent. An empty value makes the Alipay choice run the authorization
     * flow before paying.
     */
    private String zfb_user_id="";
    /**
     * Created in onCreate and used both to launch the mini program and to send PayReq.
     */
    private IWXAPI api;
    private PayWXBroadcastReceiver mBroadcastReceiver;
    /**
     * Shared by onClick and checkPayResult. Each creates a fresh instance and overwrites this
     * field.
     */
    private ProgressDialog dialog;
    private BottomSheetDialog payPwdDialog;
    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. The receiver is an inner-class instance that
        // holds this activity, so it has to be unregistered here.
        super.onDestroy();
        //取消注册广播
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the request code used when pay() opens Alipay. resultCode is never examined, so a
        // cancelled Alipay session also triggers a server-side status query.
        if (requestCode==999)
        {
            checkPayResult(order_sn);
        }
    }

    /**
     * Asks the server whether the order with this serial number is paid and treats code 200 as
     * success. A network error closes the screen. A non-200 answer keeps the screen open so
     * another method can be tried. The parameter shadows the field of the same name.
     */
    private void checkPayResult(String order_sn)
    {
        dialog = new ProgressDialog(FuKuanActivity.this);
        dialog.setMessage("查询支付结果...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        OkHttpUtils.post().url("https://api.shop.example/index.php")
                .addParams("s","App.xhInterface.getZfbOrderFind")
                .addParams("order_sn",order_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The spinner is dismissed before the code is checked, so it closes on
                        // both the success and the failure paths.
                        dialog.dismiss();
                        //查询支付成功
                        if (GsonUtil.GsonToEmptyBean(response).getCode()==200)
                        {
                            showToast("支付成功");
                            // Same routing rule as the balance path and the 666 handler: pt_id 0
                            // means an ordinary order, and any other value is a group-buy id.
                            if (pt_id==0)
                            {
                                Intent intent=new Intent(FuKuanActivity.this,PaySuccessActivity.class);
                                intent.putExtra("order_id",order_id);
                                startActivity(intent);
                            }else
                            {
                                Intent intent1=new Intent(FuKuanActivity.this,MyPinTuanDetailsActivity.class);
                                intent1.putExtra("pt_id",String.valueOf(pt_id));
                                startActivity(intent1);
                            }
                            finish();
                        }else {
                            showToast("支付失败");
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout through the base class helper. The findViewById calls below depend on it
        // running first.
        setViewForStatusBar(R.layout.activity_fukuan);
        //获取微信API，用于调取小程序
        api= WXAPIFactory.createWXAPI(this,null);
        api.registerApp("YOUR_WX_APP_ID");
        //初始化微信返回广播，用于微信授权及支付后回调
        mBroadcastReceiver = new PayWXBroadcastReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.lanrerex.pay.wx");
        mFilter.addAction("com.lanrerex.login.wx");
        // From Android 13 a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // On older versions the receiver accepts only senders that hold this package-scoped
            // permission, which gives similar isolation.
            registerReceiver(mBroadcastReceiver, mFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        back=findViewById(R.id.btn_back);
        lin_yue=findViewById(R.id.lin_fukuan_yue);
        lin_ali=findViewById(R.id.lin_fukuan_ali);
        lin_wx=findViewById(R.id.lin_fukuan_wx);
        lin_daifu=findViewById(R.id.lin_fukuan_daifu);
        checkBox_yue=findViewById(R.id.checkbox_yue);
        checkBox_ali=findViewById(R.id.checkbox_ali);
        checkBox_wx=findViewById(R.id.checkbox_wx);
        checkBox_daifu=findViewById(R.id.checkbox_daifu);
        ok=findViewById(R.id.fukuan_ok);
        back.setOnClickListener(this);
        lin_yue.setOnClickListener(this);
        lin_ali.setOnClickListener(this);
        lin_wx.setOnClickListener(this);
        lin_daifu.setOnClickListener(this);
        ok.setOnClickListener(this);
        // order_id is used as received. zfb_user_id and open_id are turned into "" when missing,
        // so the isEmpty check in onClick and the posted parameters always see a string.
        order_id=getIntent().getStringExtra("order_id");
        zfb_user_id=getIntent().getStringExtra("zfb_user_id");
        if (TextUtils.isEmpty(zfb_user_id))
            zfb_user_id="";
        open_id=getIntent().getStringExtra("openid");
        if (TextUtils.isEmpty(open_id))
            open_id="";
        // Checking one box unchecks the others. Their listeners then fire with isChecked false and
        // do nothing, so there is no recursion, and setChecked(true) on the box already checked
        // changes nothing. Tapping a checked box unchecks it and leaves no method selected.
        checkBox_yue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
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
                if (isChecked)
                {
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
                if (isChecked)
                {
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
                if (isChecked)
                {
                    checkBox_daifu.setChecked(true);
                    checkBox_wx.setChecked(false);
                    checkBox_yue.setChecked(false);
                    checkBox_ali.setChecked(false);
                }
            }
        });

    }


    /**
     * Posts the payment request for the given method. The response decides the next step: open
     * Alipay, finish a balance payment, launch the mini program, or confirm that a friend-pay
     * request was sent.
     */
    private void pay(String pay_id)
    {
        // Seconds since the epoch: a clock of 1700000000123 ms gives "1700000000".
        String time=String.valueOf(new Date().getTime()/1000);
        // The "name=value" strings mirror the posted parameters in the same order and are used
        // only to compute sign. A parameter added to the request but not to this list is left out
        // of the signature.
        List<String> params=new ArrayList<>();
        params.add("s=User.center.userGoPay2");
        params.add("username="+shared.getString("username",""));
        params.add("mobile="+shared.getString("mobile",""));
        params.add("user_id="+shared.getString("user_id",""));
        params.add("time="+shared.getString("time",""));
        params.add("key="+shared.getString("key",""));
        params.add("user_face="+shared.getString("user_face",""));
        params.add("nickname="+shared.getString("nickname",""));
        params.add("syy_id="+shared.getString("syy_id","0"));
        // The int is turned into text by concatenation here and by String.valueOf below, so both
        // give the same string, for example "3".
        params.add("user_rank="+shared.getInt("user_rank",0));
        params.add("pay_id="+pay_id);
        params.add("order_id="+order_id);
        params.add("pay_pwd="+pay_pwd);
        params.add("friend_name="+pay_daifu);
        params.add("zfbcode="+ali_auth_code);
        params.add("zfb_user_id="+zfb_user_id);
        params.add("openid="+open_id);
        params.add("intime="+time);
        OkHttpUtils.post().url("https://api.shop.example/index.php")
                .addParams("s","User.center.userGoPay2")
                .addParams("username",shared.getString("username",""))
                .addParams("mobile",shared.getString("mobile",""))
                .addParams("user_id",shared.getString("user_id",""))
                .addParams("time",shared.getString("time",""))
                .addParams("key",shared.getString("key",""))
                .addParams("user_face",shared.getString("user_face",""))
                .addParams("nickname",shared.getString("nickname",""))
                .addParams("syy_id",shared.getString("syy_id","0"))
                .addParams("user_rank",String.valueOf(shared.getInt("user_rank",0)))
                .addParams("pay_id",pay_id)
                .addParams("order_id",order_id)
                .addParams("pay_pwd",pay_pwd)
                .addParams("friend_name",pay_daifu)
                .addParams("zfbcode",ali_auth_code)
                .addParams("zfb_user_id",zfb_user_id)
                .addParams("openid",open_id)
                .addParams("intime",time)
                .addParams("sign", MyUtil.getSignString(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("666666",response);
                        EmptyBean bean=GsonUtil.GsonToEmptyBean(response);
                        // Only a 200 envelope is parsed into the method-specific bean for the
                        // pay_id that was sent.
                        if (bean.getCode()==200)
                        {
                            // Alipay: stores pt_id and order_sn, then opens Alipay on a web pay
                            // page with the server's out_trade_no appended. The outcome comes back
                            // through onActivityResult with request code 999.
                            if (pay_id.equals("7"))
                            {
                                FuKuanALBean fuKuanALBean=GsonUtil.GsonToBean(response,FuKuanALBean.class);
                                pt_id=fuKuanALBean.getData().getPt_id();
                                order_sn=fuKuanALBean.getData().getOrder_sn();
                                try {
                                    Intent intent_package=Intent.parseUri("alipays://platformapi/startapp?appId=20000067&url=https://pay.shop.example/xml/pay/pay.html?id="+fuKuanALBean.getData().getOut_trade_no(),Intent.URI_INTENT_SCHEME);
                                    // Requiring BROWSABLE means the parsed intent can only start
                                    // activities that accept links, as a browser would.
                                    intent_package.addCategory(Intent.CATEGORY_BROWSABLE);
                                    startActivityForResult(intent_package,999);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("打开支付宝失败，请重试或选择其他支付方式");
                                }
                            }else if (pay_id.equals("8"))
                            {
                                FuKuanYEBean fuKuanYEBean=GsonUtil.GsonToBean(response,FuKuanYEBean.class);
                                pt_id=fuKuanYEBean.getData().getPt_id();
                                showToast("支付成功");
                                if (pt_id==0)
                                {
                                    Intent intent=new Intent(FuKuanActivity.this,PaySuccessActivity.class);
                                    intent.putExtra("order_id",order_id);
                                    startActivity(intent);
                                }else
                                {
                                    Intent intent1=new Intent(FuKuanActivity.this,MyPinTuanDetailsActivity.class);
                                    intent1.putExtra("pt_id",String.valueOf(pt_id));
                                    startActivity(intent1);
                                }
                                Intent intent_fresh=new Intent();
                                intent_fresh.setAction("com.lanrerex.order");
                                intent_fresh.putExtra("flag",0);
                                sendBroadcast(intent_fresh);
                                finish();
                            }else if (pay_id.equals("9"))
                            {
                                FuKuanWXBeanNew bean1=GsonUtil.GsonToBean(response,FuKuanWXBeanNew.class);
                                pt_id=bean1.getData().getPt_id();
                                order_sn=bean1.getData().getOrder_sn();
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                                req.path = "pages/apppay/apppay?username="+shared.getString("username","")+"&user_id="+shared.getString("user_id","")+"&time="+shared.getString("time","")+"&key="+shared.getString("key","")+"&pay_id="+pay_id+"&order_id="+order_id;                  // 拉起小程序页面的带参路径
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                api.sendReq(req);
                            }else if (pay_id.equals("6"))
                            {
                                showToast("代付消息发送成功");
                                finish();
                            }else {
                                showToast("参数错误，支付失败");
                            }

                        }else
                        {
                            // Any non-200 envelope shows the server's own message, whatever the
                            // method.
                            showToast(bean.getMessage());
                        }
                    }
                });
    }

    /**
     * Asks for the friend's account and shows the total from the "price" intent extra. pay_id is
     * already "6" from onClick.
     */
    private void showDaiFuDialog()
    {
        Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_daifu_layout, null);

        // 设置关闭触发事件
        view.findViewById(R.id.dialog_close).setOnClickListener(v -> {
            // 关闭弹框
            mDialog.dismiss();
        });
        TextView price=view.findViewById(R.id.daifu_price);
        price.setText("合计：\u00a5"+getIntent().getStringExtra("price"));
        EditText edt_username=view.findViewById(R.id.daifu_username);
        Button ok_btn=view.findViewById(R.id.daifu_ok);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_daifu=edt_username.getText().toString();
                // An empty account keeps the dialog open. Otherwise pay() is started before the
                // dialog is dismissed.
                if (TextUtils.isEmpty(pay_daifu))
                {
                    showToast("代付款账号不能为空");
                }else
                {
                    pay(pay_id);
                    mDialog.dismiss();
                }
            }
        });

        mDialog.setContentView(view);
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);

        // 设置宽度
        Window mWindow = mDialog.getWindow();
        if (mWindow != null) {
            // Width is set to the full display width in pixels, so the dialog spans the screen
            // horizontally.
            mWindow.getAttributes().width = outSize.x;
            mWindow.setGravity(Gravity.CENTER);
        }

        // 设置其他属性
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        // Skips showing a window for an activity that is already finishing.
        if (!isFinishing()){
            mDialog.show();
        }
    }

    /**
     * Runs Alipay's payV2 on a new thread because the call blocks until the user leaves Alipay.
     * The result map is handed to mHandler as message 666 so the UI work happens on the main
     * thread.
     */
    private void payByAL(String payInfo)
    {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(FuKuanActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = 666;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds a WeChat app-pay request from server-signed order data. The package value is the
     * fixed "Sign=WXPay". sendReq returns false when the request could not be handed to WeChat.
     */
    private void payByWX(FuKuanWXBean.DataBean data)
    {

        PayReq payReq=new PayReq();
        payReq.appId=data.getAppid();
        payReq.partnerId=data.getMch_id();
        payReq.prepayId=data.getPrepay_id();
        payReq.packageValue="Sign=WXPay";
        payReq.nonceStr=data.getNonce_str();
        payReq.timeStamp=data.getTime();
        payReq.sign=data.getSign();
        if (!api.sendReq(payReq))
        {
            showToast("打开微信失败");
        }

    }
    /**
     * Created during activity construction on the main thread, so its messages run there. 666
     * carries a payment result and 888 carries an authorization result.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Alipay pay result. The screen finishes on both success and failure, and only
                // success opens a result page.
                case 666: {
                    @SuppressWarnings("unchecked")
                    Map<String,String> result= (Map<String, String>) msg.obj;
                    PayResult payResult=new PayResult(result);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        if (pt_id==0)
                        {
                            Intent intent=new Intent(FuKuanActivity.this,PaySuccessActivity.class);
                            intent.putExtra("order_id",order_id);
                            startActivity(intent);
                        }else
                        {
                            Intent intent1=new Intent(FuKuanActivity.this,MyPinTuanDetailsActivity.class);
                            intent1.putExtra("pt_id",String.valueOf(pt_id));
                            startActivity(intent1);
                        }
                    } else
                    {
                        showToast("支付失败");
                    }
                    finish();
                    break;
                }
                // Alipay auth result. On success the auth code is stored and pay(pay_id) is called
                // with the "7" set in onClick, so zfbcode goes along with the payment.
                case 888:
                {
                    @SuppressWarnings("unchecked")
                    Map<String,String> authResult= (Map<String, String>) msg.obj;
                    AuthResult result=new AuthResult(authResult,true);
                    String resultStatus = result.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(result.getResultCode(), "200")) {
                        // 获取授权码，随支付请求一起提交
                        ali_auth_code=result.getAuthCode();
                        pay(pay_id);
                    } else {
                        // 其他状态值则为授权失败
                        showToast("授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Asks before leaving. "继续支付" has no listener and only closes the prompt, and "确认离开" finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您的订单在30分钟内内未支付将被取消，\n请尽快完成支付")
                .setPositiveButton("继续支付", null)
                .setNegativeButton("确认离开", (dialog1, which) -> finish()).show();
        MyUtil.setDialogStyle(dialog);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // Same leave prompt as onBackPressed, so the toolbar back button and the system back
            // button behave alike.
            case R.id.btn_back:
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("您的订单在30分钟内内未支付将被取消，\n请尽快完成支付")
                        .setPositiveButton("继续支付", null)
                        .setNegativeButton("确认离开", (dialog1, which) -> finish()).show();
                MyUtil.setDialogStyle(dialog);
                break;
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
            // Each branch only starts asynchronous work or opens another dialog, so the progress
            // dialog is dismissed at the end of this same click. The WeChat-missing branch
            // dismisses it early and returns. If no box is checked, nothing else happens.
            case R.id.fukuan_ok:
                dialog=new ProgressDialog(FuKuanActivity.this);
                dialog.setMessage("正在支付...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                if (checkBox_yue.isChecked())
                {
                    pay_id="8";
                    //支付验证
                    if (shared.getString("is_payPwd","0").equals("0"))
                    {
                            startActivity(new Intent(FuKuanActivity.this,PayWordActivity.class));
                    }else
                    {
                        //保密输入框
                            showPayPWDDialog();
                    }
                }else if (checkBox_ali.isChecked())
                {
                  pay_id="7";
                  // Without a stored Alipay user id, getAuth runs first and leads to pay() through
                  // handler message 888. Otherwise pay() is called directly.
                  if (TextUtils.isEmpty(zfb_user_id)){
                        getAuth();
                  }else {
                      pay(pay_id);
                  }

                }else if (checkBox_wx.isChecked())
                {

                        // Looks for the WeChat package. In this branch the mini program is
                        // launched directly without calling pay(), and the outcome arrives later
                        // as a broadcast.
                        if (MyUtil.hasApp(FuKuanActivity.this,"com.tencent.mm"))
                        {
                            pay_id="9";
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                            req.path = "pages/apppay/apppay?username="+shared.getString("username","")+"&user_id="+shared.getString("user_id","")+"&time="+shared.getString("time","")+"&key="+shared.getString("key","")+"&pay_id="+pay_id+"&order_id="+order_id;                  // 拉起小程序页面的带参路径
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                        }else {
                            dialog.dismiss();
                            showToast("未安装微信,请选择其他支付方式");
                            return;
                        }
                }else if (checkBox_daifu.isChecked())
                {
                    // The friend's account is collected in the dialog, which then calls pay().
                    pay_id="6";
                    showDaiFuDialog();
                }
                dialog.dismiss();
                break;
        }
    }

    /*获取支付宝授权编码*/
    private void getAuth()
    {
        // Gets the Alipay authorization info string from the server and passes it to authAL. A
        // non-200 answer is dropped with no message.
        OkHttpUtils.post().url("https://api.shop.example/index.php")
            .addParams("s","App.xhInterface.getZfbRequestUrl")
                .addParams("user_id",shared.getString("user_id",""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (GsonUtil.GsonToEmptyBean(response).getCode()==200)
                        {
                            ALiAuthResultBean aLiAuthResultBean=GsonUtil.GsonToBean(response, ALiAuthResultBean.class);
                            Log.e("888888",response);
                            authAL(aLiAuthResultBean.getData());
                        }
                    }
                });
    }

    /**
     * authV2 blocks while Alipay shows its authorization page, so it runs on a worker thread. The
     * result map is posted to mHandler as message 888.
     */
    private void authAL(String authInfo) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(FuKuanActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = 888;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /*
     * 微信授权及支付结果回调
     * */
    public class PayWXBroadcastReceiver extends BroadcastReceiver {

        /**
         * Type 1 carries a WeChat login code to exchange for an openid before paying. Type 2
         * reports that the mini program payment finished. Any other type is ignored.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {

            int type=intent.getIntExtra("type",0);
            if (type==1)
            {
                // WeChat's OAuth token endpoint swaps the one-time code for an access token and
                // openid. The openid is stored in open_id and sent with pay(pay_id).
                String wxUrl="https://api.weixin.qq.com/sns/oauth2/access_token?appid="+"YOUR_WX_APP_ID"+"&secret="+"YOUR_WX_APP_SECRET"+"&code="+intent.getStringExtra("code")+"&grant_type=authorization_code";
                OkHttpUtils.get().url(wxUrl)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            final String access_token=jsonObject.getString("access_token");
                            open_id=jsonObject.getString("openid");
                            pay(pay_id);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("获取微信授权失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
            }else if (type==2)
            {
                //执行查询订单操作
                checkPayResult(getIntent().getStringExtra("order_sn"));
            }

        }
    }


    /**
     * 支付密码
     *
     * */
    private void showPayPWDDialog() {
        // A new bottom sheet is built on every call and replaces the previous one in payPwdDialog,
        // which the close button and the completion handler both dismiss.
        payPwdDialog = new BottomSheetDialog(FuKuanActivity.this);
        View view = LayoutInflater.from(FuKuanActivity.this).inflate(R.layout.activity_fukuan_paypwd, null);
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payPwdDialog.dismiss();
            }
        });
        PwdEditText pwdEdit=view.findViewById(R.id.pay_pwd);
        pwdEdit.setOnTextChangeListener(new PwdEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String s) {
                // Fires only when the input reaches the field's configured length, for example on
                // the sixth digit of a six-digit field. The hash from MyUtil.md5Decode, not the
                // raw digits, goes into pay_pwd before pay() runs.
                if (s.length()==pwdEdit.getTextLength())
                {
                    pay_pwd=MyUtil.md5Decode(s);
                    pay(pay_id);
                    payPwdDialog.dismiss();
                }
            }
        });
        // The sheet slides in and out over 500 ms and can be dismissed with back.
        payPwdDialog.contentView(view)
                .cancelable(true)
                .inDuration(500)
                .outDuration(500)
                .show();
    }

}
