/*
 * Resets the login password for the mobile number saved in shared preferences, using an SMS
 * verification code. getCode asks the server to text a code and, on a 200 reply, starts a
 * 60-second TimeCount that locks the code button and shows the seconds left. setPassWord checks
 * the inputs locally, then posts the code and new password; on a 200 reply it stores is_loginPwd
 * as 1 and closes. Both requests share one progress dialog field, and onDestroy cancels any
 * running timer.
 */
package com.lanrerex.myshop;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SetPassWordActivity extends BaseActivity {

    private ImageView back;
    private EditText phone;
    private EditText code;
    private EditText password1;
    private EditText password2;
    private TextView getCode;
    private Button ok;
    private CountDownTimer mTimer;
    private ProgressDialog dialog;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_set_password);
        back = findViewById(R.id.btn_back);
        phone = findViewById(R.id.forget_name);
        code = findViewById(R.id.forget_phone_code);
        password1 = findViewById(R.id.forget_password1);
        password2 = findViewById(R.id.forget_password2);
        getCode = findViewById(R.id.forget_getcode);
        ok = findViewById(R.id.forget_ok);
        // The phone box only shows a label with the stored number; requests read the mobile value
        // from preferences, not from this field.
        phone.setText("当前绑定手机号："+shared.getString("mobile",""));
        back.setOnClickListener(this);
        getCode.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    private void getCode(){

        // Without a stored number, no request is sent and no dialog is shown.
        if (shared.getString("mobile","").equals("")){
            showToast("获取绑定手机号失败，请稍候再试");
            return;
        }
        dialog=new ProgressDialog(this);
        dialog.setMessage("正在发送...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s","User.common.sendSms")
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("sms_desc", "找回密码")
                .addParams("sms_type", "2")
                .addParams("sms_sign", "YOUR_SMS_TEMPLATE_ID")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError (Call call, Exception e, int id) {
                        // A network failure closes the dialog without starting the countdown, so
                        // the button stays clickable.
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse (String response, int id) {
                        // Only code 200 counts as success; any other code shows the server's
                        // message and leaves the button usable so the user can retry.
                        EmptyBean bean = GsonUtil.GsonToEmptyBean(response);
                        if (bean.getCode()==200){
                            // Each successful send creates a new timer held in mTimer so that
                            // onDestroy can cancel it.
                            mTimer = new TimeCount(60000, 1000);
                            mTimer.start();
                            showToast("发送成功");
                        }else {
                            showToast(bean.getMessage());
                        }
                        dialog.dismiss();
                    }
                });
    }


    private void setPassWord () {
        final String newPassword1=password1.getText().toString();
        String newPassword2=password2.getText().toString();
        String vcode=code.getText().toString();
        // Checks run in this order and stop at the first failure: at least 6 characters, both
        // entries equal, code present, code exactly 4 characters. For example, abc123 entered
        // twice with code 12345 passes the first three checks and fails on the code length.
        if (newPassword1.length() < 6) {
            showToast("密码长度至少六位");
            return;
        }
        if (!newPassword1.equals(newPassword2)){
            showToast("两次密码不一致!");
            return;
        }
        if (TextUtils.isEmpty(vcode)){
            showToast("请输入验证码!");
            return;
        }
        if (vcode.length()!=4){
            showToast("验证码有误!");
            return;
        }

        dialog=new ProgressDialog(this);
        dialog.setMessage("正在设置...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s","User.user.forgetPwd")
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("mobile_code", vcode)
                .addParams("password", newPassword1)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError (Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse (String response, int id) {
                        EmptyBean bean = GsonUtil.GsonToEmptyBean(response);
                        if (bean.getCode()== 200){
                            showToast("设置成功");
                            // commit writes the flag synchronously, so it is stored before the
                            // activity closes.
                            editor.putString("is_loginPwd", "1");
                            editor.commit();
                            finish();
                        }else {
                            showToast(bean.getMessage());
                        }
                        // The dialog is dismissed after every server reply, including after
                        // finish() on success.
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.forget_getcode:
                getCode();
                break;
            case R.id.forget_ok:
                setPassWord();
                break;
        }
    }

    /**
     * Disables the get-code button while the countdown runs, and restores its text, colour and
     * clickability when it ends.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick (long millisUntilFinished) {
            getCode.setClickable(false);
            getCode.setTextColor(getResources().getColor(R.color.grey_line));
            // Integer division drops the remainder, so 59500 ms left shows as 59s.
            getCode.setText(millisUntilFinished / 1000 + "s后重新获取");

        }

        @Override
        public void onFinish () {
            getCode.setClickable(true);
            getCode.setTextColor(getResources().getColor(R.color.grey_text));
            getCode.setText("获取验证码");
        }
    }


    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Cancelling stops further ticks from updating views of a destroyed activity.
        if (mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
    }
}
