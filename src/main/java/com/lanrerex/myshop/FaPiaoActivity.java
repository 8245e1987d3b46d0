/*
 * Collects invoice details (title, company credit code, phone, email) for an order, and then
 * either hands them back to the caller or submits them itself. The extra "open_type" selects
 * personal mode (radioButton1, sent as "0") or company mode (radioButton2, sent as "1"). The radio
 * listener swaps the company-code row and the ID-card row, and in personal mode it locks the title
 * to the stored real_name. The extra "from" decides what confirming does: 1 posts the invoice
 * through getFP and finishes only after the server reports success, while any other value returns
 * the fields in an Intent. Both ways of leaving by confirmation use result code 1, and the back
 * paths set RESULT_CANCELED.
 */
package com.lanrerex.myshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.VerificationUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FaPiaoActivity extends BaseActivity {
    private ImageView back;
    private TextView fapiao_ok;
    private TextView price,card_id;
    private EditText taitou,qiye_code,shoujihao,youxiang;
    private LinearLayout lin_qiye,lin_card_id;
    private View line;
    /**
     * Read from the "from" extra. It defaults to 0 when the extra is absent, which means return
     * the data instead of submitting it.
     */
    private int from;
    private RadioButton radioButton1,radioButton2;
    private RadioGroup radioGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_fapiao);
        back = findViewById(R.id.btn_back);
        fapiao_ok = findViewById(R.id.btn_fapiao_ok);
        price = findViewById(R.id.tv_fapiao_jine);
        taitou = findViewById(R.id.edt_fapiao_taitou);
        shoujihao = findViewById(R.id.edt_fapiao_phone);
        youxiang = findViewById(R.id.edt_fapiao_email);
        lin_qiye = findViewById(R.id.lin_fapiao_qiye);
        lin_card_id = findViewById(R.id.lin_fapiao_card_id);
        card_id = findViewById(R.id.edt_fapiao_caid_id);
        qiye_code = findViewById(R.id.edt_fapiao_qiye_code);
        line = findViewById(R.id.fapiao_qiye_line);
        radioGroup = findViewById(R.id.fapiao_radioGroup);
        //两个radio按钮
        radioButton1 = findViewById(R.id.fapiao_radioButton1);
        radioButton2 = findViewById(R.id.fapiao_radioButton2);
        back.setOnClickListener(this);
        fapiao_ok.setOnClickListener(this);
        // Registered before the initial radio button is checked below, so the setChecked call in
        // onCreate also runs this listener and sets the rows for the starting mode.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()){
                    case R.id.fapiao_radioButton1:
                        lin_qiye.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                        lin_card_id.setVisibility(View.VISIBLE);
                        // In personal mode the title must be the stored real name. Manual edits
                        // are overwritten and the field is disabled.
                        taitou.setText(shared.getString("real_name",""));
                        taitou.setEnabled(false);
                        card_id.setText(shared.getString("card_id",""));
                        break;
                    case R.id.fapiao_radioButton2:
                        lin_qiye.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        lin_card_id.setVisibility(View.GONE);
                        // Switching to company mode makes the title editable again but keeps
                        // whatever text it had, including the real name filled in by personal
                        // mode.
                        taitou.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        });

        price.setText(getIntent().getStringExtra("price"));

        from = getIntent().getIntExtra("from",0);
        // When the data is going back to the caller, the fields are prefilled with the values the
        // caller passed in, usually ones returned earlier from this screen.
        if (from==0){
            shoujihao.setText(getIntent().getStringExtra("open_tel"));
            taitou.setText(getIntent().getStringExtra("open_name"));
            youxiang.setText(getIntent().getStringExtra("open_email"));
            qiye_code.setText(getIntent().getStringExtra("open_num"));
        }
        // Runs after the prefill. In personal mode the passed open_name is therefore replaced by
        // the stored real_name.
        if(getIntent().getStringExtra("open_type").equals("0")){
            radioButton1.setChecked(true);
            taitou.setText(shared.getString("real_name",""));
            taitou.setEnabled(false);
            card_id.setText(shared.getString("card_id",""));
        }else{
            radioButton2.setChecked(true);
            taitou.setEnabled(true);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_fapiao_ok:
                // Checks run in this order: title not empty, company code not empty (company mode
                // only), then email format. The first failure shows a toast and stops.
                String open_name = taitou.getText().toString();
                String open_num = qiye_code.getText().toString();
                String open_tel = shoujihao.getText().toString();
                String open_email = youxiang.getText().toString();
                if (TextUtils.isEmpty(open_name)) {
                    showToast("发票抬头不能为空");
                    return;
                }  if (radioButton2.isChecked()&&TextUtils.isEmpty(open_num)) {
                    showToast("企业信用代码不能为空");
                    return;
                } else if (!VerificationUtil.isEmail(open_email)) {
                    showToast("邮箱格式错误");
                    return;
                }
                // The Intent is built in both cases but only used when from is not 1.
                Intent intent = new Intent();
                intent.putExtra("open_name",open_name);
                intent.putExtra("open_tel",open_tel);
                intent.putExtra("open_email",open_email);
                intent.putExtra("open_num",open_num);
                if(radioButton1.isChecked()){
                    intent.putExtra("open_type","0");
                }else {
                    intent.putExtra("open_type","1");
                }
                // With from == 1 the screen stays open until getFP's reply. A server error leaves
                // the user here to correct the fields.
                if(from==1){
                    if(radioButton1.isChecked()){
                        getFP(open_name,open_num,open_tel,open_email,"0");
                    }else {
                        getFP(open_name,open_num,open_tel,open_email,"1");
                    }
                }else {
                    // Result code 1 is used instead of RESULT_OK (-1), so the caller has to
                    // compare against 1.
                    setResult(1, intent);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Posts the session fields plus order_id and the "price" extra as money_paid. On code 200 it
     * sets result 1 with no data and finishes. Otherwise it shows the server's message and stays
     * open, and a network error only shows a toast.
     */
    private void getFP(String open_name, String open_num, String open_tel, String open_email, String open_type){
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.center.userAddTranslate")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("order_id", getIntent().getStringExtra("order_id"))
                .addParams("open_type", open_type)
                .addParams("open_name", open_name)
                .addParams("open_tel", open_tel)
                .addParams("open_email", open_email)
                .addParams("open_num", open_num)
                .addParams("money_paid", getIntent().getStringExtra("price"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            showToast("申请成功");
                            setResult(1,null);
                            finish();
                        } else {
                            showToast(emptyBean.getMessage());
                        }


                    }
                });



    }
}
