/*
 * Handles username/password login guarded by an image captcha from CodeUtils. login() validates
 * the inputs, then posts the credentials. On a 200 reply it saves the returned user fields to
 * shared preferences, sets the JPush alias and returns result 1. Users with a positive syy_id and
 * no mobile are first shown a phone-binding dialog. Both a switch and a checkbox toggle password
 * visibility. Registration is started for result with request code 1, and a result of 1 from it
 * closes this screen with result 1 as well.
 */
package com.lanrerex.myshop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.LoginBean;
import com.lanrerex.myshop.utils.CodeUtils;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LoginActivity extends BaseActivity {
    private EditText loginName, loginPassWord,code_edt;
    private TextView loginButton;
    private TextView register;
    private TextView forget;
    private TextView login_code;
    private TextView help;
    private ProgressDialog dialog;
    private Switch mSwitch;
    private CheckBox checkBox,checkBox_psw;
    private ImageView loginBack,code;
    private CodeUtils codeUtils;
    private TextView agreement1,agreement2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_login);

        code=findViewById(R.id.img_code_img);
        code_edt=findViewById(R.id.img_code_edt);
        help=findViewById(R.id.btn_help);

        // The shown bitmap and the code login() later compares against both come from this one
        // CodeUtils instance.
        codeUtils=CodeUtils.getInstance();
        code.setImageBitmap(codeUtils.createBitmap());
        code.setOnClickListener(this);

        loginButton = findViewById(R.id.login_login);
        loginName = findViewById(R.id.login_name);
        loginPassWord = findViewById(R.id.login_password);
        login_code=findViewById(R.id.login_code);
        forget = findViewById(R.id.login_forget);
        register = findViewById(R.id.login_register);
        mSwitch = findViewById(R.id.login_switch);
        checkBox_psw=findViewById(R.id.password_ck);
        loginBack = findViewById(R.id.login_back);
        agreement1=findViewById(R.id.tv_agreement1);
        agreement2=findViewById(R.id.tv_agreement2);
        checkBox = findViewById(R.id.cb_xieyi);

        agreement1.setOnClickListener(this);
        agreement2.setOnClickListener(this);

        // Swapping the transformation method toggles plain or masked text. setSelection puts the
        // cursor back at the end of the password afterwards.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loginPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    loginPassWord.setSelection(loginPassWord.getText().length());
                } else {
                    loginPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    loginPassWord.setSelection(loginPassWord.getText().length());
                }
            }
        });
        // Same behaviour as the switch. The two controls act on the field independently and do not
        // update each other's checked state.
        checkBox_psw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loginPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    loginPassWord.setSelection(loginPassWord.getText().length());
                } else {
                    loginPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    loginPassWord.setSelection(loginPassWord.getText().length());
                }
            }
        });
        loginButton.setOnClickListener(this);
        forget.setOnClickListener(this);
        register.setOnClickListener(this);
        loginBack.setOnClickListener(this);
        login_code.setOnClickListener(this);
        help.setOnClickListener(this);
    }

    /**
     * Checks run in order and the first failure shows a toast and returns before any network call.
     * The order is: name non-empty, password at least 6 characters after trim, captcha entered,
     * captcha matches, agreement ticked. Example: " 12345 " trims to "12345", length 5, so it is
     * rejected.
     */
    private void login() {
        String name = loginName.getText().toString().trim();
        String password = loginPassWord.getText().toString().trim();
        String code=code_edt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请填写账号!");
            return;
        }
        if (password.length() < 6) {
            showToast("密码长度至少六位");
            return;
        }

        if (TextUtils.isEmpty(code)){
            showToast("请输入验证码!");
            return;
        }

        // The comparison ignores case, so input "ab3d" matches a captcha of "AB3D".
        if (!codeUtils.getCode().equalsIgnoreCase(code)){
            showToast("验证码错误!");
            return;
        }

        if (!checkBox.isChecked()){
            showToast("请同意服务协议!");
            return;
        }

        dialog = new ProgressDialog(LoginActivity.this);
        dialog.setMessage("正在登录...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.user.login")
                .addParams("username", name)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // First parsed only for its code and message. The full LoginBean is parsed
                        // only when code is 200.
                        EmptyBean bean = GsonUtil.GsonToEmptyBean(response);

                        if (bean.getCode() == 200) {
                            LoginBean bean1 = GsonUtil.GsonToBean(response, LoginBean.class);
                            editor.putString("username", bean1.getData().getUsername());
                            editor.putInt("is_invite",bean1.getData().getIs_invite());
                            editor.putString("mobile", bean1.getData().getMobile());
                            editor.putString("user_id", bean1.getData().getUser_id());
                            // time is turned into a string by concatenation. is_invite and
                            // user_rank are stored as ints, and LogOutTwoActivity reads user_rank
                            // back with getInt.
                            editor.putString("time", bean1.getData().getTime()+"");
                            editor.putString("key", bean1.getData().getKey());
                            editor.putString("nickname",bean1.getData().getNickname());
                            editor.putString("invite_code",bean1.getData().getInvite_code());
                            editor.putInt("user_rank",bean1.getData().getUser_rank());
                            editor.putString("syy_id",bean1.getData().getSyy_id());
                            editor.putString("user_face",bean1.getData().getUser_face());
                            editor.putString("reg_time",bean1.getData().getReg_time());
                            editor.putBoolean("need_refresh",true);

                            // commit() writes synchronously, so the stored session is in place
                            // before the alias call and any broadcast below.
                            editor.commit();
                            // Registers the username as this device's JPush alias, with sequence
                            // number 0.
                            JPushInterface.setAlias(LoginActivity.this,0,bean1.getData().getUsername());


                            showToast("登录成功");
                            // If turnLive was set, a register-success broadcast with isSend 1 goes
                            // out. The flag is then cleared so later logins do not repeat it.
                            if (shared.getBoolean("turnLive",false)){
                                Intent intent=new Intent("com.lanrerex.register.success");
                                intent.putExtra("isSend",1);
                                sendBroadcast(intent);

                                editor.putBoolean("turnLive",false);
                                editor.commit();
                            }

                            //syy用户未绑定手机号时提示绑定
                            if (Integer.valueOf(bean1.getData().getSyy_id())>0&&TextUtils.isEmpty(bean1.getData().getMobile())){
                                // The dialog's buttons both set result 1 and finish, so this
                                // branch also ends on result 1.
                                showActivityDialog();
                            }else {
                                setResult(1);
                                finish();
                            }

                        } else {
                            showToast(bean.getMessage());
                        }
                        // Runs after both the success and the error branches, so the progress
                        // dialog always closes once a reply arrives.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Prompts a syy user with no mobile number to bind one. The dialog cannot be cancelled by back
     * or an outside touch, so one of its two buttons must be used. Both set result 1 and finish
     * this activity; the go button first opens ChangeMobileActivity.
     */
    private void showActivityDialog(){
        Dialog mDialog=new Dialog(this, R.style.DialogStyle_Dark_Background);
        View view= LayoutInflater.from(LoginActivity.this).inflate(R.layout.activity_syy_band_dialog,null);
        ImageView go=  view.findViewById(R.id.activity_dialog_go);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this,ChangeMobileActivity.class);
                startActivity(intent);
                mDialog.dismiss();
                setResult(1);
                finish();
            }
        });

        view.findViewById(R.id.activity_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                setResult(1);
                finish();
            }
        });

        mDialog.setContentView(view);


        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        Window window = mDialog.getWindow();
        if(window != null){
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is set to the display's width in pixels, read just above.
            params.width = point.x;
            window.setGravity(Gravity.CENTER);
        }

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // Skips show() when the activity is already finishing, since the login callback can arrive
        // after the user has left the screen.
        if(!isFinishing()){
            mDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the registration screen. Its result 1 is passed straight on to this
        // screen's caller.
        if (requestCode==1&&resultCode==1){
            setResult(1);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login:
                // Hides the soft keyboard before validation runs. peekDecorView returns null if
                // the window has no decor view yet, hence the check.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getWindow().peekDecorView();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                login();
                break;
            // login_code has no handler of its own and falls through, so it closes the screen
            // exactly like the back button.
            case R.id.login_code:
            case R.id.login_back:
                finish();
                break;
            case R.id.login_forget:
                startActivity(new Intent(this, ForgetPassWordActivity.class));
                break;
            case R.id.login_register:
                startActivityForResult(new Intent(this, LoginRegisterActivity.class),1);
                break;
            case R.id.img_code_img:
                //重新生成一次
                code.setImageBitmap(codeUtils.createBitmap());
                break;
            case R.id.btn_help:
                startActivity(new Intent(LoginActivity.this,LoginHelpActivity.class));
                break;
            case R.id.tv_agreement1:
                // The agree extra picks the document: 1 for the service agreement here, 2 for the
                // privacy policy below.
                Intent intent=new Intent(this,AgreeWebViewActivity.class);
                intent.putExtra("title","服务协议");
                intent.putExtra("agree",1);
                startActivity(intent);
                break;
            case R.id.tv_agreement2:
                Intent intent1=new Intent(this,AgreeWebViewActivity.class);
                intent1.putExtra("title","隐私政策");
                intent1.putExtra("agree",2);
                startActivity(intent1);
                break;
        }
    }
}
