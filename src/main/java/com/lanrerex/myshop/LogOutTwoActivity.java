/*
 * Confirms the account cancellation begun in LogOutOneActivity. The ok button posts a cancellation
 * request with the session fields read from shared preferences, plus the SMS code passed in the
 * "code" extra. On a 200 reply it wipes the preferences, broadcasts a tab selection, opens
 * MainActivity and closes. Any other reply shows the server message and stays. The no button
 * returns result 2 so the previous screen closes as well.
 */
package com.lanrerex.myshop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LogOutTwoActivity extends BaseActivity{

    private ImageView back;
    private TextView logout_no,logout_ok;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_logout_two);
        back=findViewById(R.id.btn_back);
        logout_no=findViewById(R.id.logout_no);
        logout_ok=findViewById(R.id.logout_ok);
        back.setOnClickListener(this);
        logout_no.setOnClickListener(this);
        logout_ok.setOnClickListener(this);
    }


    /**
     * Every value except mobile_code comes from shared preferences written at login. mobile_code
     * is the 4-character code LogOutOneActivity put in the launching intent.
     */
    private void cancelAccount(){
        dialog=new ProgressDialog(this);
        dialog.setMessage("正在注销...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s","User.center.userCancellation")
                .addParams("username",shared.getString("username",""))
                .addParams("mobile",shared.getString("mobile",""))
                .addParams("user_id",shared.getString("user_id",""))
                .addParams("time",shared.getString("time",""))
                .addParams("key",shared.getString("key",""))
                .addParams("user_face",shared.getString("user_face",""))
                .addParams("nickname",shared.getString("nickname",""))
                .addParams("syy_id",shared.getString("syy_id","0"))
                .addParams("user_rank",String.valueOf(shared.getInt("user_rank",0)))
                .addParams("mobile_code",getIntent().getStringExtra("code"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Dismissed before parsing, so the dialog closes on both the success and
                        // the error-message paths.
                        dialog.dismiss();
                        EmptyBean bean= GsonUtil.GsonToEmptyBean(response);
                        if (bean.getCode()==200){

                            // clear() drops every key in this preferences file, which ends the
                            // local session. commit() writes synchronously, so MainActivity
                            // started below reads the emptied state.
                            editor.clear();
                            editor.commit();

                            showToast("注销成功");
                            Intent intent=new Intent();
                            // Sent to any receiver registered for this action, with tab set to 1.
                            intent.setAction("com.lanrerex.home.select");
                            intent.putExtra("tab", 1);
                            sendBroadcast(intent);
                            startActivity(new Intent(LogOutTwoActivity.this,MainActivity.class));
                            LogOutTwoActivity.this.finish();

                        }else {
                            showToast(bean.getMessage());
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                // No setResult call, so the caller receives RESULT_CANCELED and LogOutOneActivity
                // stays open.
                finish();
                break;
            case R.id.logout_no:
                // Result 2 is the value LogOutOneActivity waits for before closing itself with
                // result 1.
                setResult(2);
                finish();
                break;
            case R.id.logout_ok:
                cancelAccount();
                break;
        }
    }
}
