/*
 * Runs the first step of account cancellation. It shows the stored mobile number, a field for a
 * typed confirmation sentence and a field for an SMS code. The get-code button posts a send-SMS
 * request. On a 200 reply it starts a 60-second TimeCount that locks the button and shows the
 * seconds left. The next button checks the sentence and a 4-character code, then passes the code
 * to LogOutTwoActivity with request code 2. When that screen returns result 2, this one returns
 * result 1 to its own caller and closes.
 */
package com.lanrerex.myshop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LogOutOneActivity extends BaseActivity{


    private ImageView back;
    private EditText code;
    private TextView mobile;
    private TextView next;
    private TextView getCode;
    private ProgressDialog dialog;
    private EditText edt_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_logout_one);
        back=findViewById(R.id.btn_back);
        code=findViewById(R.id.logout_phone_code);
        edt_text=findViewById(R.id.login_one_edt);
        next=findViewById(R.id.logout_next);
        mobile=findViewById(R.id.logout_mobile);
        getCode=findViewById(R.id.logout_getcode);

        String phone=shared.getString("mobile","");

        // Only 11-character numbers are masked: "13812345678" keeps "138", adds "****", then the
        // last four "5678", giving "138****5678". Any other length, including the empty default,
        // is shown as stored.
        if (phone.length()==11){
            mobile.setText("手机号码："+phone.substring(0,3)+"****"+phone.substring(phone.length()-4,phone.length()));
        }else {
            mobile.setText("手机号码："+shared.getString("mobile",""));
        }

        back.setOnClickListener(this);
        getCode.setOnClickListener(this);
        next.setOnClickListener(this);


        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field's whole text instead of s. The red style appears only at exactly
                // 4 characters. This is visual only: the next button runs its own length check
                // regardless of the colour.
                if (code.getText().toString().length()==4){
                    next.setBackgroundResource(R.drawable.logout_btn_bg_red);
                    next.setTextColor(Color.parseColor("#ffffff"));
                }else {
                    next.setBackgroundResource(R.drawable.logout_grey_bg_btn);
                    next.setTextColor(Color.parseColor("#555555"));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.logout_getcode:
                getCode();
                break;
            case R.id.logout_next:
                if (TextUtils.isEmpty(edt_text.getText().toString())){
                    showToast("请输入确认文字");
                }else if (!edt_text.getText().toString().trim().replace(",","，").equals("我自愿注销我的账户，注销后账户将被删除，不能再次登录")){
                    showToast("确认文字输入有误");
                }else if (TextUtils.isEmpty(code.getText().toString())){
                    showToast("请输入验证码");
                }else if (code.getText().toString().length()!=4){
                    showToast("验证码长度有误");
                }else {
                    Intent intent=new Intent(this,LogOutTwoActivity.class);
                    intent.putExtra("code",code.getText().toString());
                    // Request code 2 is what onActivityResult below matches on.
                    startActivityForResult(intent,2);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LogOutTwoActivity sets result 2 from its logout_no button. This screen then reports 1 to
        // its caller and closes too. Its plain back button sets no result, so this screen stays
        // open.
        if (requestCode==2&&resultCode==2){
            setResult(1);
            finish();
        }
    }

    /**
     * Shows a modal progress dialog until one of the callbacks dismisses it. The number sent is
     * the one stored under "mobile", not anything typed on this screen.
     */
    private void getCode(){
        dialog=new ProgressDialog(this);
        dialog.setMessage("正在发送...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s","User.common.sendSms")
                .addParams("mobile",shared.getString("mobile",""))
                .addParams("sms_desc","注销账户")
                .addParams("sms_type","13")
                .addParams("sms_sign","SMS_168095612")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean bean=GsonUtil.GsonToEmptyBean(response);
                        // Only code 200 starts the countdown. Any other reply shows the server's
                        // message and leaves the button clickable for another try.
                        if (bean.getCode()==200){
                            // 60*1000 ms total with 1000 ms ticks, so onTick fires about once a
                            // second for a minute.
                            mTimer=new TimeCount(60*1000, 1000);// 构造CountDownTimer对象
                            mTimer.start();

                            showToast("发送成功");
                        }else {
                            showToast(bean.getMessage());
                        }
                        dialog.dismiss();
                    }
                });
    }


    /**
     * 自定义类继承CountDownTimer类实现验证码计时器
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is reset on every tick and restored only in onFinish. Integer division
            // floors the seconds: 59500 ms left shows as "59s后重新获取".
            getCode.setClickable(false);
            getCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getCode.setClickable(true);
            getCode.setText("获取验证码");
        }
    }

    /**
     * Replaced on each successful send and kept so onDestroy can cancel the countdown.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to getCode after the activity is gone.
        // Clearing the field lets the null check hold on a second call.
        if (mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
    }
}
