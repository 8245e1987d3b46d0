/*
 * Loads the user's withdrawal bank cards from the server and shows them in a pull-to-refresh list.
 * When the "from" extra is nonzero, it acts as a picker and returns the tapped card. getData runs
 * on every onResume and on each pull; it redirects to real-name verification when the server
 * reports status 0. The list adapter receives `handler`, and in picker mode a message to it
 * becomes this activity's result.
 */
package com.lanrerex.myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerex.myshop.adapter.TiXianBankAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.TiXianInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class TiXianBankActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private ImageView back;
    private TextView title;
    /**
     * 0 means manage mode; any other value means select mode. It is read once in onCreate, before
     * the list can post messages.
     */
    private int from;
    /**
     * In select mode, the "weihao", "id" and "ids" strings from the message bundle are copied into
     * the result intent, `msg.what` becomes the result code, and the screen closes.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (from == 0){//编辑银行卡信息

            }else{//选择银行卡
                Bundle b = msg.getData();
                Intent intent = new Intent();
                intent.putExtra("weihao",b.getString("weihao"));
                intent.putExtra("id",b.getString("id"));
                intent.putExtra("ids",b.getString("ids"));
                setResult(msg.what,intent);
                finish();
            }

        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewForStatusBar(R.layout.activity_tixian_bank);
        title = findViewById(R.id.title_name);
        from = getIntent().getIntExtra("from",0);
        if (from==0){
            title.setText("银行卡管理");
        }else{
            title.setText("选择银行卡");
        }
        back = findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView_bank);
        // Load-more is turned off because one getData response holds the whole list.
        initRefreshAndLoad();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
    }

    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        refreshLayout.setEnableLoadMore(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means a card added or edited on another screen shows up when
        // the user returns.
        getData();
    }

    /**
     * Posts "App.work.getTxInfo" with the session fields, a fixed "type" of "1", and "txType"
     * taken from this activity's own "type" string extra.
     */
    private void getData() {
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s","App.work.getTxInfo")
                .addParams("username",shared.getString("username",""))
                .addParams("mobile",shared.getString("mobile",""))
                .addParams("user_id",shared.getString("user_id",""))
                .addParams("time",shared.getString("time",""))
                .addParams("key",shared.getString("key",""))
                .addParams("user_face",shared.getString("user_face",""))
                .addParams("nickname",shared.getString("nickname",""))
                .addParams("syy_id",shared.getString("syy_id","0"))
                .addParams("user_rank",String.valueOf(shared.getInt("user_rank",0)))
                .addParams("type","1")
                .addParams("txType",getIntent().getStringExtra("type"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error closes the screen instead of showing an empty list.
                        showToast("服务异常，请稍候再试");
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Called on every response, so the refresh spinner stops whether or not a
                        // pull started the load.
                        refreshLayout.finishRefresh(true);
                        EmptyBean eb = GsonUtil.GsonToEmptyBean(response);
                        if (eb.getCode()==200){
                            TiXianInfoBean bean = GsonUtil.GsonToBean(response, TiXianInfoBean.class);
                            // Status 0 in the payload means the user is not verified: the list is
                            // skipped, the verification screen opens, and this one closes.
                            if (bean.getData().getStatus()==0){
                                //未认证，跳转到认证页面
                                showToast("实名认证后才可以使用该功能");
                                Intent intent = new Intent(TiXianBankActivity.this,TiXianShiMingRenZhengActivity.class);
                                startActivity(intent);
                                finish();
                            }else{
                                // A new adapter is built on each load, replacing the previous list
                                // as a whole.
                                recyclerView.setAdapter(new TiXianBankAdapter(TiXianBankActivity.this,handler,(bean.getData().getBankList())));
                            }
                        }else{
                            showToast(eb.getMessage());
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
        }
    }
}
