/*
 * Lets the user add a withdrawal bank card or edit one, and sends the form to the server. The
 * real-name and ID-number fields are read-only and filled from `shared`. The bank is picked in
 * TiXianChooseBankActivity, which returns a bank code as its result code; onActivityResult stores
 * it in `bank_type`, and setBank shows the matching name and icon. When the intent extra "type" is
 * 2 the screen is in edit mode: it prefills the form from extras, locks the bank choice, and
 * submits through upDateBank instead of addBank. Both requests send the same session fields from
 * `shared` plus the form values, with the shown bank name sent as "bank".
 */
package com.lanrerex.myshop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class TiXianAddBankActivity extends BaseActivity {

    private ImageView back,bank_img,bank_clear;
    private TextView title,bank_name;
    private Button button;
    private EditText kahao,name,shenfenCode,kaihuhang,yuliuhaoma;
    private LinearLayout choose_bank_lin;
    /**
     * Rebuilt on every submit by addBank or upDateBank, and dismissed in both callbacks of that
     * request.
     */
    private ProgressDialog dialog;
    /**
     * Sent as "bank_type": the "bank_type" extra in edit mode, else 0 until a bank is chosen in
     * the picker.
     */
    private int bank_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_tixian_add_bank);
        back = findViewById(R.id.btn_back);
        title = findViewById(R.id.title_add_bank);
        back.setOnClickListener(this);
        bank_img = findViewById(R.id.tixian_img_bank_img);
        bank_name = findViewById(R.id.tixian_tv_bank_name);
        button = findViewById(R.id.btn_tixian);
        kahao = findViewById(R.id.tixian_edt_kahao);
        name = findViewById(R.id.zhenshixingming);
        bank_clear = findViewById(R.id.tixian_img_bank_clear);
        kaihuhang = findViewById(R.id.kaihuyinhang);
        yuliuhaoma = findViewById(R.id.yuliuhaoma);
        shenfenCode = findViewById(R.id.shenfenzhenghao);
        // The name and ID number come from `shared` under "real_name" and "card_id" (empty if
        // absent), and the user cannot edit them on this screen.
        name.setEnabled(false);
        shenfenCode.setEnabled(false);

        name.setText(shared.getString("real_name",""));
        shenfenCode.setText(shared.getString("card_id",""));

        choose_bank_lin = findViewById(R.id.tixian_choose_bank_lin);
        button.setOnClickListener(this);
        choose_bank_lin.setOnClickListener(this);
        bank_clear.setOnClickListener(this);
        // Shows the clear icon only while the card-number field has text, reading the field rather
        // than `s`.
        kahao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing the first digit makes the icon visible; tapping the icon sets the text to
                // "", which runs this watcher again and hides it.
                if (kahao.getText().toString().length() == 0){
                    bank_clear.setVisibility(View.INVISIBLE);
                }else{
                    bank_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Edit mode is "type" == 2; any other value, including a missing extra (0), opens the
        // screen in add mode.
        if (getIntent().getIntExtra("type",0)==2){
            bank_type = getIntent().getIntExtra("bank_type",0);
            // Filling `bank_name` from the passed code lets the "choose a bank" check in onClick
            // pass without opening the picker.
            setBank(bank_type);
            kahao.setText(getIntent().getStringExtra("bank_cards"));
            kaihuhang.setText(getIntent().getStringExtra("bank_address"));
            // The bank row now only shows a toast, so in edit mode `bank_type` keeps the value
            // from the extra.
            choose_bank_lin.setOnClickListener(null);
            choose_bank_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("不支持修改银行");
                }
            });
            title.setText("修改银行卡");
        }
    }

    /**
     * Posts "App.work.updBankInfo" with the session fields, the form values and the record id from
     * the "bank_id" extra. On code 200 it shows a toast and closes; otherwise it shows the server
     * message and stays open so the user can correct the form.
     */
    private void upDateBank() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在修改...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Session fields are read from `shared` with "" as the default, except "syy_id", which
        // defaults to "0", and "user_rank", an int (default 0) sent as a string.
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s","App.work.updBankInfo")
                .addParams("username",shared.getString("username",""))
                .addParams("mobile",shared.getString("mobile",""))
                .addParams("user_id",shared.getString("user_id",""))
                .addParams("time",shared.getString("time",""))
                .addParams("key",shared.getString("key",""))
                .addParams("user_face",shared.getString("user_face",""))
                .addParams("nickname",shared.getString("nickname",""))
                .addParams("syy_id",shared.getString("syy_id","0"))
                .addParams("user_rank",String.valueOf(shared.getInt("user_rank",0)))
                .addParams("bank",bank_name.getText().toString())
                .addParams("bank_type",""+bank_type)
                .addParams("bank_cards",kahao.getText().toString())
                .addParams("bank_address",kaihuhang.getText().toString())
                .addParams("id",getIntent().getStringExtra("bank_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only hides the dialog, so the user's input stays on
                        // screen for another try.
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        // Only the generic envelope is parsed, because only its code and message
                        // are used.
                        EmptyBean bean = GsonUtil.GsonToEmptyBean(response);
                        if (bean.getCode()==200){
                            showToast("修改成功");
                            finish();
                        }else{
                            showToast(bean.getMessage());
                        }
                    }
                });
    }

    /**
     * Same request as upDateBank without "id", calling "App.work.addBankInfo"; code 200 means the
     * card was stored.
     */
    private void addBank() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在添加...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s","App.work.addBankInfo")
                .addParams("username",shared.getString("username",""))
                .addParams("mobile",shared.getString("mobile",""))
                .addParams("user_id",shared.getString("user_id",""))
                .addParams("time",shared.getString("time",""))
                .addParams("key",shared.getString("key",""))
                .addParams("user_face",shared.getString("user_face",""))
                .addParams("nickname",shared.getString("nickname",""))
                .addParams("syy_id",shared.getString("syy_id","0"))
                .addParams("user_rank",String.valueOf(shared.getInt("user_rank",0)))
                .addParams("bank",bank_name.getText().toString())
                .addParams("bank_type",""+bank_type)
                .addParams("bank_cards",kahao.getText().toString())
                .addParams("bank_address",kaihuhang.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error leaves the activity open with the entered data.
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        EmptyBean bean = GsonUtil.GsonToEmptyBean(response);
                        if (bean.getCode()==200){
                            showToast("添加成功");
                            finish();
                        }else{
                            showToast(bean.getMessage());
                            finish();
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
            case R.id.btn_tixian:
                // Checks run in a fixed order: bank, card number, then branch address. The first
                // empty field gets a toast and stops the submit, so at most one message appears
                // per tap.
                if (TextUtils.isEmpty(bank_name.getText().toString())){
                    showToast("请选择银行");
                    return;
                }
                if (TextUtils.isEmpty(kahao.getText().toString())){
                    showToast("请输入银行卡号");
                    return;
                }
                if (TextUtils.isEmpty(kaihuhang.getText().toString())){
                    showToast("请填写开户行地址");
                    return;
                }

                // The mode is read again from the intent, the same test onCreate uses, so edit
                // mode always updates and add mode always creates.
                if (getIntent().getIntExtra("type",0) == 2){
                    upDateBank();
                }else{
                    addBank();
                }

                break;
            case R.id.tixian_choose_bank_lin:
                // Request code 1 must match the check in onActivityResult, or the chosen bank is
                // ignored.
                startActivityForResult(new Intent(this, TiXianChooseBankActivity.class),1);
                break;
            case R.id.tixian_img_bank_clear:
                // Setting "" fires the card-number watcher, which hides this clear icon again.
                kahao.setText("");
                break;
        }
    }

    /**
     * Maps bank codes 1 to 12 to a display name and icon. This numbering must stay in step with
     * the result codes that TiXianChooseBankActivity returns. Any other code hides the icon and
     * leaves `bank_name` unchanged. For example, code 4 sets the fourth name and its icon.
     */
    private void setBank(int bankType) {
        bank_img.setVisibility(View.VISIBLE);
        switch (bankType){
            case 1:
                bank_name.setText("中国银行");
                bank_img.setImageResource(R.drawable.yh_zgyh_icon);
                break;
            case 2:
                bank_name.setText("中国工商银行");
                bank_img.setImageResource(R.drawable.yh_gsyh_icon);
                break;
            case 3:
                bank_name.setText("中国建设银行");
                bank_img.setImageResource(R.drawable.yh_jsyh_icon);
                break;
            case 4:
                bank_name.setText("中国农业银行");
                bank_img.setImageResource(R.drawable.yh_nyyh_icon);
                break;
            case 5:
                bank_name.setText("中国民生银行");
                bank_img.setImageResource(R.drawable.yh_msyh_icon);
                break;
            case 6:
                bank_name.setText("中国邮政储蓄银行");
                bank_img.setImageResource(R.drawable.yh_yzyh_icon);
                break;
            case 7:
                bank_name.setText("中信银行");
                bank_img.setImageResource(R.drawable.yh_zxyh_icon);
                break;
            case 8:
                bank_name.setText("交通银行");
                bank_img.setImageResource(R.drawable.yh_jtyh_icon);
                break;
            case 9:
                bank_name.setText("招商银行");
                bank_img.setImageResource(R.drawable.yh_zsyh_icon);
                break;
            case 10:
                bank_name.setText("广发银行");
                bank_img.setImageResource(R.drawable.yh_gfyh_icon);
                break;
            case 11:
                bank_name.setText("兴业银行");
                bank_img.setImageResource(R.drawable.yh_xyyh_icon);
                break;
            case 12:
                bank_name.setText("平安银行");
                bank_img.setImageResource(R.drawable.yh_payh_icon);
                break;
            default:
                bank_img.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports the bank as its result code. Requiring a value above 0 drops
        // RESULT_CANCELED (0) from a back press and RESULT_OK (-1). For example, tapping the third
        // row gives resultCode 3, so `bank_type` becomes 3.
        if (requestCode==1 && resultCode>0){
            bank_type = resultCode;
            setBank(resultCode);
        }
    }
}
