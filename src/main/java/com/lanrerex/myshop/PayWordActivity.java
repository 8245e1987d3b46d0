/*
 * Lets the user set a payment password after verifying an SMS code sent to the mobile number
 * stored in shared preferences. getCode asks the server to send the code and, on success, starts a
 * 60-second TimeCount that locks the resend button. setPassWord checks the two password fields and
 * the code locally, then posts them together with the stored session fields. A 200 reply records
 * is_payPwd as "1" and closes the screen. Both requests show a ProgressDialog held in the same
 * field, and onDestroy cancels any countdown that is still running.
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

/*
**
**设置支付密码
**
*/

public class PayWordActivity extends BaseActivity {

    private ImageView back;
    private TextView mobile,getCode;
    private EditText code,pay1,pay2;
    private Button okButton;

    /**
     * Reassigned at the start of each request and dismissed from that request's callbacks.
     */
    private ProgressDialog dialog;
    /**
     * Stays null until an SMS send succeeds; onDestroy cancels it.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_pay_word);

        back = findViewById(R.id.btn_back);
        mobile=findViewById(R.id.pay_word_mobile);
        getCode=findViewById(R.id.pay_word_getcode);
        code=findViewById(R.id.pay_word_phone_code);
        pay1=findViewById(R.id.pay_word_one);
        pay2=findViewById(R.id.pay_word_two);
        okButton=findViewById(R.id.pay_word_ok);

        back.setOnClickListener(this);
        getCode.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // If no mobile is stored, the label is shown with nothing after it.
        mobile.setText("当前绑定手机号："+shared.getString("mobile",""));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.pay_word_getcode://获取验证码
                getCode();
                break;
            case R.id.pay_word_ok:
                setPassWord();
                break;
        }
    }

    private void setPassWord() {
        String one=pay1.getText().toString();
        String two=pay2.getText().toString();
        String code1=code.getText().toString();
        // The checks run in order and stop at the first failure. "12345" fails the length test,
        // and "123456" against "123457" fails the match. After that, an empty code is rejected,
        // and then a code that is not four characters long.
        if (one.length()!=6){
            showToast("支付密码必须为六位数字");
            return;
        }
        if (!one.equals(two)){
            showToast("两次密码不一致!");
            return;
        }
        if (TextUtils.isEmpty(code1)){
            showToast("请输入验证码!");
            return;
        }
        if (code1.length()!=4){
            showToast("验证码有误!");
            return;
        }
        // Not cancelled by touching outside, so it stays until a callback dismisses it.
        dialog=new ProgressDialog(PayWordActivity.this);
        dialog.setMessage("正在设置...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Sends the stored session fields along with the new password and the code. Missing values
        // go as empty strings, except syy_id, which goes as "0", and user_rank, which is stored as
        // an int and sent as its decimal text.
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s","User.user.setPayPwd")
                .addParams("username",shared.getString("username",""))
                .addParams("mobile",shared.getString("mobile",""))
                .addParams("user_id",shared.getString("user_id",""))
                .addParams("time",shared.getString("time",""))
                .addParams("key",shared.getString("key",""))
                .addParams("user_face",shared.getString("user_face",""))
                .addParams("nickname",shared.getString("nickname",""))
                .addParams("syy_id",shared.getString("syy_id","0"))
                .addParams("user_rank",String.valueOf(shared.getInt("user_rank",0)))
                .addParams("payPassword",one)
                .addParams("mobile_code",code1)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean=GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode()==200){
                            showToast("设置成功");
                            editor.putString("is_payPwd", "1");
                            // commit writes synchronously, so the flag is stored before the screen
                            // finishes.
                            editor.commit();
                            finish();
                        }else {
                            showToast(emptyBean.getMessage());
                        }
                        // Dismissed after either outcome; on success, finish has already been
                        // requested, which does not stop this line from running.
                        dialog.dismiss();
                    }
                });
    }

    private void getCode() {
        dialog=new ProgressDialog(PayWordActivity.this);
        dialog.setMessage("正在发送...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // sms_desc, sms_type and sms_sign are fixed here; only the mobile number comes from
        // preferences.
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.common.sendSms")
                .addParams("mobile", shared.getString("mobile",""))
                .addParams("sms_desc", "设置支付密码")
                .addParams("sms_type", "5")
                .addParams("sms_sign", "SMS_168095612")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            // 60000 ms in total with a 1000 ms tick. The countdown starts only
                            // after the server accepts the request, so a failed send leaves the
                            // button usable.
                            mTimer = new TimeCount(60000, 1000);
                            mTimer.start();
                            showToast("发送成功");
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * An inner class, so it can reach the getCode text view and the activity's resources.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setClickable(false);
            getCode.setTextColor(getResources().getColor(R.color.grey_line));
            // Integer division: with 59400 ms left it shows 59, so the label counts down in whole
            // seconds.
            getCode.setText(millisUntilFinished / 1000+"s后重新获取");
        }

        @Override
        public void onFinish() {
            // Restores the clickable state, the colour and the original text once the 60 seconds
            // are over.
            getCode.setClickable(true);
            getCode.setTextColor(getResources().getColor(R.color.grey_text));
            getCode.setText("获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating views of a destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
