/*
 * Shows a partition's header image and goods list from one getPartitionInfo request. onCreate sets
 * up the views, pull-to-refresh and the VirtualLayoutManager with its view pool, then calls
 * getData. A 200 reply goes to setData, which clears the DelegateAdapter and adds two sections:
 * the header image and the goods list. Pull-to-refresh repeats the same request and rebuilds both
 * sections; load-more is disabled. Unlike HomeVipActivity, no background image is loaded and the
 * title stays the one from the intent.
 */
package com.lanrerex.myshop;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.lanrerex.myshop.adapter.HomeFragmentImgNetAdapter;
import com.lanrerex.myshop.adapter.XianShiHuoDongMayDayListAdapter;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.PartitionInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HomeYXJPActivity extends BaseActivity {
    private ImageView back;
    private TextView title_name;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private DelegateAdapter adapters;
    private XianShiHuoDongMayDayListAdapter yxjpAdapter;
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_yxjp);
        back = findViewById(R.id.btn_back);
        linearLayout = findViewById(R.id.linerlayout_parent);
        title_name = findViewById(R.id.title_name);
        // The title comes only from the partition_name extra; setData does not change it.
        title_name.setText(getIntent().getStringExtra("partition_name"));
        back.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);
        initRefreshAndLoad();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Type 0 keeps one spare view and type 1 up to ten, instead of the default five each.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);
        adapters = new DelegateAdapter(layoutManager, false);
        getData();
    }

    /**
     * 初始化刷新与加载
     */
    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);//启用下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        // The request always sends page 1 and each reply replaces the list, so load-more is
        // switched off and its listener removed.
        refreshLayout.setEnableLoadMore(false);//取消加载刷新
        refreshLayout.setOnLoadMoreListener(null);
    }

    /**
     * 请求数据
     */
    private void getData() {
        // Posts the session values with a fixed page 1, partition type 5 and the id extra as
        // partition_id; refresh repeats exactly this request.
        OkHttpUtils.post().url("https://api.shop.example/index.php")
                .addParams("s", "App.leader.getPartitionInfo")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", shared.getInt("user_rank", 0) + "")
                .addParams("page", 1 + "")// 首次请求第一页
                .addParams("partition_type", 5 +"")// 板块类型id
                .addParams("partition_id", getIntent().getStringExtra("id"))// 板块类型下的id
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // A failed request keeps whatever list is showing and only ends the
                        // refresh.
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        // Only code 200 counts as success; the same string is then parsed again
                        // into PartitionInfoBean.
                        if (emptyBean.getCode() == 200) {
                            PartitionInfoBean partitionInfoBean = GsonUtil.GsonToBean(response, PartitionInfoBean.class);
                            setData(partitionInfoBean);
                            refreshLayout.finishRefresh(true);//传入false表示刷新失败
                        } else {
                            showToast(emptyBean.getMessage());// 服务器返回错误消息
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });
    }

    /**
     * set 数据
     *
     * @param partitionInfoBean
     */
    private void setData(PartitionInfoBean partitionInfoBean) {
        // Clears the header and goods sections from the previous reply so a refresh does not stack
        // copies.
        adapters.clear();
        // 首图
        adapters.addAdapter(new HomeFragmentImgNetAdapter(this, partitionInfoBean.getData().getBasics().getHeader_img(), new ColumnLayoutHelper(), 0, null));
        // 商品列表
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // MyApplication.dp_10 is used both for the outer margin on every side of the goods section
        // and for the gap between goods.
        linearLayoutHelper.setMargin(MyApplication.dp_10, MyApplication.dp_10, MyApplication.dp_10, MyApplication.dp_10);
        linearLayoutHelper.setDividerHeight(MyApplication.dp_10);
        // A new goods adapter is made on each successful reply and added after the header section.
        yxjpAdapter = new XianShiHuoDongMayDayListAdapter(this,  partitionInfoBean.getData().getGoods(), linearLayoutHelper);
        adapters.addAdapter(yxjpAdapter);
        // Attaching the DelegateAdapter here makes the sections visible; before the first
        // successful reply the list is empty.
        recyclerView.setAdapter(adapters);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
