/*
 * Loads the member header in one request. getData posts the stored login fields; on a 200 code,
 * setData builds a VirtualLayoutManager with a DelegateAdapter that holds the single
 * MyVipTopAdapter. The reply is parsed twice: first as EmptyBean for the code and message, then as
 * MyVipBean for the data. Nothing is bound until a reply arrives, so on an error or a non-200 code
 * the list stays empty and only a toast shows.
 */
package com.lanrerex.myshop;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.lanrerex.myshop.adapter.MyVipTopAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.MyVipBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Membership: the MyVipTopAdapter header (growth value, tier, benefits opening MyVipQuanYiActivity);
 * opened by MineFragment's growth-value row.
 */
public class MyVipActivity extends PlainActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which sets the layout that holds rv_my_vip.
        recyclerView = findViewById(R.id.rv_my_vip);
        getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_vip;
    }

    /**
     * No service of the app answers with the member page, so its data is read from the reply
     * of User.center.getInfoNew1 (MineFragment's), whose userInfo has the fields the header reads.
     */
    private void getData() {
        // Every field comes from the "userInfo" preferences with an empty default. syy_id defaults
        // to "0", and user_rank is stored as an int and sent as text, so 0 becomes "0".
        OkHttpUtils.post()
                .url("https://shop-api.example/index.php")
                .addParams("s", "User.center.getInfoNew1")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        // Only code 200 carries data; any other code just shows the server's
                        // message.
                        if (emptyBean.getCode() == 200) {
                            setData(GsonUtil.GsonToBean(response, MyVipBean.class).getData());
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    private void setData(MyVipBean.DataBean data) {
        // The manager and adapter are built for each reply, so a second call would replace the
        // list rather than add to it.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter adapters = new DelegateAdapter(layoutManager, false);
        adapters.addAdapter(new MyVipTopAdapter(this, new SingleLayoutHelper(), data));
        recyclerView.setAdapter(adapters);
    }
}
