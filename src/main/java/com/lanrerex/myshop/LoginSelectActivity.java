/*
 * Drives a sign-in screen with three routes: phone number plus SMS code, QQ authorization, or
 * WeChat authorization. Every route ends in a POST to the shop API, and a successful response is
 * copied field by field into the shared preferences editor before the screen finishes. getCode
 * requests the SMS and starts a 60-second TimeCount that locks the resend button, while login
 * validates the inputs and posts them together with invite_code and open_id. QQ runs through
 * listener, getQQInfo and sendThirdInfo with type "0", and WeChat runs from api.sendReq through
 * LoginBroadcastReceiver, getWeiXinAccessToken and getUserInfo to sendThirdInfo with type "1".
 * When a third-party account has no bound user, its openid is kept in open_id so that a later
 * login call sends it with the phone number.
 */
package com.lanrerex.myshop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.aliyun.roompaas.biz.RoomEngine;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.LoginBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;
import com.lanrerex.myshop.utils.VerificationUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSelectActivity extends BaseActivity{
    private TextView login_code,login_mima;
    private ImageView loginBack,qqLogin,wxLogin;
    private TextView phone_register,help,agreement1,agreement2;
    private CheckBox checkBox;
    /**
     * Shared by getCode and login; each call replaces it with a new progress dialog, and each
     * request callback dismisses whichever dialog the field holds when the response arrives.
     */
    private ProgressDialog dialog;
    private EditText loginName,LoginCode;
    private TextView getCode;
    /**
     * Holds the SMS resend countdown once a code has been sent; it stays null until then, which is
     * why onDestroy checks it before cancelling.
     */
    private CountDownTimer mTimer;
    private Tencent mTencent;

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so its lifetime matches
     * this activity.
     */
    private LoginBroadcastReceiver mBroadcastReceiver;
    private IWXAPI api;
    /**
     * Taken from the launching intent's "invite_code" extra, so it is null when the extra is
     * absent; login turns null or empty into "" before posting it as invite_name.
     */
    private String invite_code="";
    private RoomEngine roomEngine;

    /**
     * Any existing room-engine login is logged out before the user signs in here. The QQ and
     * WeChat SDK handles are then created, and the WeChat receiver is registered before the views
     * are wired. Every clickable view routes to this activity's onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_login_select);
        roomEngine = RoomEngine.getInstance();
        if(roomEngine.isLogin()){
            RoomEngine.getInstance().logout(null);
        }
        mTencent =Tencent.createInstance("YOUR_QQ_APP_ID",this);
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WX_APP_ID");
        //初始化
        mBroadcastReceiver = new LoginBroadcastReceiver();
        //动态注册
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanrerex.login.wx");
        // From Android 13 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED. Older
        // releases take a permission string built from the package name instead, so a broadcast is
        // delivered only from a sender that holds that permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        login_code=findViewById(R.id.login_code);
        login_mima=findViewById(R.id.login_mima);
        loginBack=findViewById(R.id.login_back);
        phone_register=findViewById(R.id.phone_register);
        qqLogin=findViewById(R.id.qq_login);
        wxLogin=findViewById(R.id.wx_login);
        help=findViewById(R.id.btn_help);
        agreement1=findViewById(R.id.tv_agreement1);
        agreement2=findViewById(R.id.tv_agreement2);
        checkBox=findViewById(R.id.cb_xieyi);

        loginName=findViewById(R.id.login_name);
        LoginCode=findViewById(R.id.login_phone_code);
        getCode=findViewById(R.id.login_getcode);

        getCode.setOnClickListener(this);
        login_code.setOnClickListener(this);
        login_mima.setOnClickListener(this);
        loginBack.setOnClickListener(this);
        phone_register.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        help.setOnClickListener(this);

        agreement1.setOnClickListener(this);
        agreement2.setOnClickListener(this);

        shared.getInt("agree",0);

        // getStringExtra returns null when the extra is missing; that case is handled in login,
        // not here.
        invite_code=getIntent().getStringExtra("invite_code");

    }

    /**
     * Builds the first agreement notice and makes the two bracketed titles clickable and red.
     * Counting characters from zero, 《 is at 14 and 》 at 19, so the span [14, 20) covers 《服务协议》.
     * The range [21, 27) covers 《隐私政策》, skipping the 和 at 20. If the text changes, these offsets
     * must be recounted or the links will land on the wrong characters.
     */
    private SpannableString getClickableSpan(){
        SpannableString spanStr =new SpannableString("为保障您的权益，请阅读并理解《服务协议》和《隐私政策》的条款内容，以了解您的义务和权利。");
        // Opens the service agreement page, telling AgreeWebViewActivity which document to show
        // with agree = 1; the onClick handler does the same for tv_agreement1.
        spanStr.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                Intent intent =new Intent(LoginSelectActivity.this,AgreeWebViewActivity.class);
                intent.putExtra("title","服务协议");
                intent.putExtra("agree",1);
                startActivity(intent);
            }
        }, 14, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        spanStr.setSpan(foregroundColorSpan, 14, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        // 设置部分文字点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            // Opens the privacy policy page with agree = 2, matching the tv_agreement2 branch in
            // onClick.
            @Override
            public void onClick(View widget) {
                Intent intent =new Intent(LoginSelectActivity.this,AgreeWebViewActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("agree",2);
                startActivity(intent);
            }

        };
        spanStr.setSpan(clickableSpan2, 21, 27, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.RED);
        spanStr.setSpan(foregroundColorSpan2, 21, 27, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        return spanStr;
    }

    /**
     * Same construction as getClickableSpan for the shorter refusal notice. Here 《 is at 5 and 》
     * at 10, giving [5, 11) for the service agreement. After the 和 at 11, the range [12, 18)
     * covers the privacy policy title.
     */
    private SpannableString getClickableSpan1(){
        SpannableString spanStr =new SpannableString("若您不同意《服务协议》和《隐私政策》，我们将无法为您提供服务。");
        spanStr.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                Intent intent =new Intent(LoginSelectActivity.this,AgreeWebViewActivity.class);
                intent.putExtra("title","服务协议");
                intent.putExtra("agree",1);
                startActivity(intent);
            }
        }, 5, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        spanStr.setSpan(foregroundColorSpan, 5, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        // 设置部分文字点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent =new Intent(LoginSelectActivity.this,AgreeWebViewActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("agree",2);
                startActivity(intent);
            }

        };
        spanStr.setSpan(clickableSpan2, 12, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.RED);
        spanStr.setSpan(foregroundColorSpan2, 12, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        return spanStr;
    }

    /**
     * Shows the first consent dialog, which the user cannot dismiss by touching outside or
     * pressing back. Pressing close leads to the second, stricter dialog. Pressing agree ticks the
     * consent checkbox and commits "agree" = 1 to the preferences.
     */
    private void showZhengCeDialog(){
        Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_login_zhengce_dialog, null);
        TextView t=view.findViewById(R.id.zhengce_dialog);
        TextView ok=view.findViewById(R.id.dialog_ok);
        t.setText(getClickableSpan());
        // LinkMovementMethod is required for the ClickableSpans in the text to receive taps;
        // without it the titles are only coloured.
        t.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                showZhengCeDialog2();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(true);
                editor.putInt("agree",1);
                editor.commit();
                mDialog.dismiss();
            }
        });

        // Keeps the agree button disabled for the first six seconds and shows the remaining
        // seconds in its label. The integer division means, for example, that 4,800 ms left shows
        // "同意(4)". onFinish re-enables the button and restores its red label.
        new CountDownTimer(6000,1000){

            @Override
            public void onTick(long millisUntilFinished) {
                ok.setEnabled(false);
                ok.setTextColor(getResources().getColor(R.color.grey_line));
                ok.setText("同意("+millisUntilFinished/1000+")");
            }

            @Override
            public void onFinish() {
                ok.setEnabled(true);
                ok.setTextColor(getResources().getColor(R.color.jd_text_red));
                ok.setText("同意");
            }
        }.start();

        // The content view is set before the window is sized, and the dialog window is stretched
        // to the full display width returned by getSize.
        mDialog.setContentView(view);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = point.x;
            window.setGravity(Gravity.CENTER);
        }
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // show() is skipped while the activity is finishing, because showing a dialog on a
        // finishing activity's window can fail.
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Second consent dialog, reached only by closing the first one. Agreeing records consent
     * exactly as the first dialog does. Closing it calls application.finishActivity() instead of
     * offering another chance.
     */
    private void showZhengCeDialog2(){
        Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_login_zhengce_dialog2, null);
        TextView t=view.findViewById(R.id.zhengce_dialog);
        TextView ok=view.findViewById(R.id.dialog_ok);
        t.setText(getClickableSpan1());
        t.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                application.finishActivity();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(true);
                editor.putInt("agree",1);
                editor.commit();
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = point.x;
            window.setGravity(Gravity.CENTER);
        }
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Phone-code login. It checks three things in order, and the first failure shows a toast and
     * returns before any request is made: the number must pass VerificationUtil.isMobile, the code
     * must be exactly four characters (so "12345" or "" is rejected), and the consent checkbox
     * must be ticked.
     */
    private void login(){
        String name=loginName.getText().toString();
        String code=LoginCode.getText().toString();
        if(!VerificationUtil.isMobile(name)){
            showToast("手机号码有误!");
            return;
        }
        if (code.length()!=4){
            showToast("验证码错误");
            return;
        }
        if (!checkBox.isChecked()){
            showToast("请同意服务协议!");
            return;
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在登录...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (TextUtils.isEmpty(invite_code)){
            invite_code="";
        }
        // open_id is "" for a plain phone login and holds a QQ or WeChat openid after
        // sendThirdInfo found no bound account, so the same request both logs in and binds that
        // third-party id.
        OkHttpUtils.post()
                .url("https://shop-api.example/index.php")
                .addParams("s","User.user.mobileLoginnew")
                .addParams("mobile",name)
                .addParams("mobile_code",code)
                .addParams("openid",open_id)
                .addParams("invite_name",invite_code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response is first read as EmptyBean only to check code and message;
                        // the full LoginBean is parsed only when code is 200.
                        EmptyBean bean= GsonUtil.GsonToEmptyBean(response);
                        if (bean.getCode() ==200){
                            LoginBean loginBean=GsonUtil.GsonToBean(response,LoginBean.class);
                            // These preference keys are the same ones sendThirdInfo writes, so
                            // code reading the session sees the same fields whichever route was
                            // used; need_refresh is set to true on every success.
                            editor.putString("username",loginBean.getData().getUsername());
                            editor.putString("mobile",loginBean.getData().getMobile());
                            editor.putString("user_id",loginBean.getData().getUser_id());
                            editor.putString("time",loginBean.getData().getTime()+"");
                            editor.putString("key",loginBean.getData().getKey());
                            editor.putString("nickname",loginBean.getData().getNickname());
                            editor.putString("invite_code",loginBean.getData().getInvite_code());
                            editor.putInt("user_rank",loginBean.getData().getUser_rank());
                            editor.putString("syy_id",loginBean.getData().getSyy_id());
                            editor.putString("user_face",loginBean.getData().getUser_face());
                            editor.putString("reg_time",loginBean.getData().getReg_time());
                            editor.putBoolean("need_refresh",true);
                            editor.putInt("is_invite",loginBean.getData().getIs_invite());
                            editor.commit();
                            // Registers the username as the push alias with sequence 0, so pushes
                            // addressed to this user reach this device.
                            JPushInterface.setAlias(LoginSelectActivity.this,0, loginBean.getData().getUsername());
                            showToast("登录成功");
                            // When the server reports a new registration (is_reg == 1), a
                            // "com.lanrerex.register.success" broadcast carries isSend = 2 and the
                            // invite code used.
                            if (loginBean.getData().getIs_reg()==1) {
                                Intent intent = new Intent("com.lanrerex.register.success");
                                intent.putExtra("isSend", 2);
                                intent.putExtra("invite_code",invite_code);
                                sendBroadcast(intent);
                            }
                            // A pending "turnLive" flag produces a second broadcast with isSend =
                            // 1, then is cleared and committed so it fires only once.
                            if (shared.getBoolean("turnLive",false)){
                                Intent intent = new Intent("com.lanrerex.register.success");
                                intent.putExtra("isSend", 1);
                                sendBroadcast(intent);
                                editor.putBoolean("turnLive",false);
                                editor.commit();
                            }
                            finish();
                        }else {
                            showToast(bean.getMessage());
                        }
                        // Reached after both success and failure, so the progress dialog is always
                        // closed, even though finish() has already been called on success.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Dispatches all clicks registered in onCreate by view id. Both third-party buttons stop first
     * if consent is missing, then if the matching app is not installed.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.login_code:
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when the window already has a decor view, then login
                // runs.
                if (getWindow().peekDecorView() != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
                login();
                break;
            case R.id.login_mima:
                intent=new Intent(this,LoginActivity.class);
                // Request code 1 lets onActivityResult recognise a return from the password or
                // registration screen.
                startActivityForResult(intent,1);
                break;
            case R.id.login_back:
                finish();
                break;
            case R.id.login_getcode:
                getCode();
                break;
            case R.id.phone_register:
                intent=new Intent(this,LoginRegisterActivity.class);
                intent.putExtra("openid","");
                startActivityForResult(intent,1);
                break;
            case R.id.qq_login:
                if (!checkBox.isChecked()){
                    showToast("请同意服务协议!");
                    return;
                }
                if(!MyUtil.hasApp(this,"com.tencent.mobileqq")){
                    showToast("未安装QQ");
                    return;
                }
                // A QQ login is started only when the SDK holds no valid session; with a valid
                // session this branch does nothing.
                if(!mTencent.isSessionValid()){
                    mTencent.login(this,"all",listener);
                }
                break;
            case R.id.wx_login:
                if (!checkBox.isChecked()){
                    showToast("请同意服务协议!");
                    return;
                }
                if(!MyUtil.hasApp(this,"com.tencent.mm")){
                    showToast("未安装微信");
                    return;
                }

                //发起登录请求
                SendAuth.Req req = new SendAuth.Req();
                // 注意scope的包名是 com.tencent.mm.opensdk.modelmsg.SendAuth
                req.scope = "snsapi_userinfo";
                // state用于标识回调对应的请求
                req.state = "diandi_wx_login";
                api.sendReq(req);
                break;
            case R.id.btn_help:
                startActivity(new Intent(this,LoginHelpActivity.class));
                break;
            case R.id.tv_agreement1:
                intent =new Intent(this,AgreeWebViewActivity.class);
                intent.putExtra("title","服务协议");
                intent.putExtra("agree",1);
                startActivity(intent);
                break;
            case R.id.tv_agreement2:
                intent =new Intent(this,AgreeWebViewActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("agree",2);
                startActivity(intent);
                break;
        }
    }

    /**
     * A child started with request code 1 that returns result code 1 also closes this screen.
     * Every other result is passed to the QQ SDK so that it can call listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1&&resultCode==1){
            finish();
        }else{
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);

            // handleResultData is additionally called only for the exact pair of request code
            // 10100 and result code 11101.
            if (requestCode == 10100) {
                if (resultCode == 11101) {
                    Tencent.handleResultData(data, listener);
                }
            }
        }

    }

    /**
     * The SMS countdown is cancelled so its onTick cannot touch views after destruction, the QQ
     * SDK resources are released, and the receiver registered in onCreate is unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTencent.releaseResource();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Receives the QQ authorization result. It copies the access token, expiry and openid into
     * mTencent before calling getQQInfo, because getQQInfo builds its request from
     * mTencent.getQQToken(). A missing key in the JSON shows an authorization-failed toast, and
     * cancelling does nothing.
     */
    private IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            JSONObject jsonObject= (JSONObject) o;
            try {
                final String access_token = jsonObject.getString("access_token");
                final String expires_in = jsonObject.getString("expires_in");
                String openid = jsonObject.getString("openid");
                mTencent.setAccessToken(access_token,expires_in);
                mTencent.setOpenId(openid);
                getQQInfo(openid);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("获取QQ授权失败");
            }
        }

        @Override
        public void onError(UiError uiError) {
            showToast( uiError.errorMessage);

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Empty for ordinary phone login; set by sendThirdInfo only when the server reports no user
     * bound to a QQ or WeChat openid, and then sent by login.
     */
    private String open_id="";

    /**
     * Fetches the QQ profile with the token stored by listener. The small avatar URL and the
     * nickname are passed on to sendThirdInfo with type "0".
     */
    private void getQQInfo(final String openid){
        QQToken qqToken = mTencent.getQQToken();
        UserInfo userInfo = new UserInfo(this, qqToken);
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    String iconurl = ((JSONObject)response).getString("figureurl_qq_1");
                    String nickname = ((JSONObject)response).getString("nickname");
                    String gender = ((JSONObject)response).getString("gender");
                    sendThirdInfo(iconurl,nickname,"0",openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("获取QQ个人信息失败！请重试");
                }
            }

            @Override
            public void onError(UiError uiError) {
                showToast(uiError.errorMessage);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Reacts to any intent matching the filter registered in onCreate by exchanging its "code"
     * extra for a WeChat access token.
     */
    public class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){
            getWeiXinAccessToken(intent.getStringExtra("code"));
        }
    }

    /**
     * Exchanges the authorization code for an access token and openid, then chains to getUserInfo.
     * A network error is ignored silently, and a response missing either field shows an
     * authorization-failed toast.
     */
    private void getWeiXinAccessToken(String code){
        String url ="https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code&connect_redirect=1";
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String access_token = jsonObject.getString("access_token");
                            String openid = jsonObject.getString("openid");
                            getUserInfo(access_token,openid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("获取微信授权失败");
                        }
                    }
                });
    }

    /**
     * Reads the WeChat nickname and avatar URL and forwards them to sendThirdInfo with type "1",
     * which marks the WeChat route in the request.
     */
    private void getUserInfo(String access_token,String openid){
        String url ="https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openid;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String nickname = jsonObject.getString("nickname");
                            String headimgurl = jsonObject.getString("headimgurl");
                            int sex = jsonObject.getInt("sex");
                            sendThirdInfo(headimgurl,nickname,"1",openid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("获取微信个人信息失败！请重试");
                        }
                    }
                });

    }

    /**
     * Asks the shop API for the account bound to a third-party openid. An empty user_id in a 200
     * response means no account is bound yet. In that case the openid is kept in open_id, and
     * login runs at once if the phone and code fields are both filled; otherwise a toast asks for
     * them. Any other 200 response is stored exactly like a phone login.
     */
    private void sendThirdInfo(String head_img, final String nickName, final String type, final String openid){
        OkHttpUtils.post()
                .url("https://shop-api.example/index.php")
                .addParams("s","User.user.userThirdLogin")
                .addParams("openid",openid)
                .addParams("type",type)
                .addParams("nickname",nickName)
                .addParams("head_img",head_img)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean=GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode()==200){
                            LoginBean loginBean=GsonUtil.GsonToBean(response,LoginBean.class);
                            if (TextUtils.isEmpty(loginBean.getData().getUser_id())){
                                // Must be set before login() runs, because login reads open_id
                                // when it builds its request.
                                open_id=openid;
                                String name=loginName.getText().toString();
                                String code=LoginCode.getText().toString();
                                // This only checks that the fields are not empty; login itself
                                // still validates the number format, the four-character code and
                                // the consent checkbox.
                                if (TextUtils.isEmpty(name)||TextUtils.isEmpty(code)){
                                    showToast("您未绑定过九金账号，请输入手机号码和验证码进行绑定");
                                }else{
                                    login();
                                }

                            }else{
                                editor.putString("username",loginBean.getData().getUsername());
                                editor.putString("mobile",loginBean.getData().getMobile());
                                editor.putString("user_id",loginBean.getData().getUser_id());
                                editor.putString("time",loginBean.getData().getTime()+"");
                                editor.putString("key",loginBean.getData().getKey());
                                editor.putString("nickname",loginBean.getData().getNickname());
                                editor.putString("invite_code",loginBean.getData().getInvite_code());
                                editor.putInt("user_rank",loginBean.getData().getUser_rank());
                                editor.putString("syy_id",loginBean.getData().getSyy_id());
                                editor.putString("user_face",loginBean.getData().getUser_face());
                                editor.putString("reg_time",loginBean.getData().getReg_time());
                                editor.putInt("is_invite",loginBean.getData().getIs_invite());
                                editor.putBoolean("need_refresh",true);
                                editor.commit();
                                JPushInterface.setAlias(LoginSelectActivity.this,0, loginBean.getData().getUsername());
                                showToast("登录成功");

                                // Unlike login, this route sends no is_reg broadcast; only the
                                // pending turnLive flag is handled, then cleared.
                                if (shared.getBoolean("turnLive",false)){
                                    Intent intent = new Intent("com.lanrerex.register.success");
                                    intent.putExtra("isSend", 1);
                                    sendBroadcast(intent);
                                    editor.putBoolean("turnLive",false);
                                    editor.commit();
                                }
                                finish();
                            }
                        }else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getCode(){
        // Requests a login SMS for the entered number after the same mobile-format check used by
        // login. Only a 200 response starts the 60-second countdown; an error message from the
        // server is shown as a toast.
        String name=loginName.getText().toString();
        if(!VerificationUtil.isMobile(name)){
            showToast("手机号码有误!");
            return;
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在发送...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        OkHttpUtils.post()
                .url("https://shop-api.example/index.php")
                .addParams("s","User.common.sendSms")
                .addParams("mobile",name)
                .addParams("sms_desc","登录")
                .addParams("sms_type","4")
                .addParams("sms_sign","SMS_168095616")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean= GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() ==200){
                            // The countdown runs 60,000 ms, ticking every 1,000 ms, and is kept in
                            // mTimer so onDestroy can cancel it.
                            mTimer = new TimeCount(1000*60, 1000);//构造CountDownTimer对象
                            mTimer.start();
                            showToast("发送成功");
                        }else {
                            showToast(emptyBean.getMessage());
                        }
                        dialog.dismiss();
                    }
                });
    }
    /**
     * Locks the get-code button while the countdown runs and unlocks it at the end. For example,
     * 42,300 ms left shows "42s后重新获取", because of integer division.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the button's clickability, grey colour and original label, so a new code
            // can be requested.
            getCode.setClickable(true);
            getCode.setTextColor(getResources().getColor(R.color.grey_text));
            getCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is set to false on every tick, so the button stays locked for the whole
            // countdown.
            getCode.setClickable(false);
            getCode.setTextColor(getResources().getColor(R.color.grey_line));
            getCode.setText(millisUntilFinished /1000+"s后重新获取");
        }
    }


}
