/*
 * Shows one partition of goods, requested with partition_type 21, in three sections over a fixed
 * background color, with pull-to-refresh. onCreate sets up a VirtualLayoutManager and a
 * DelegateAdapter, then requests page 1. getData posts the stored session fields, and on a page-1
 * reply with code 200 setData clears and rebuilds the sections from the parsed PartitionInfoBean.
 * The refresh listener resets the currPage field to 1 before calling getData, and load-more is
 * switched off.
 */
package com.lanrerex.myshop;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.lanrerex.myshop.adapter.HomeFragmentLucky9NewNewNewAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.PartitionInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HomeFragmentLucky9NewNewNewActivity extends BaseActivity {
    private ImageView back;
    private TextView title_name;
    private RecyclerView recyclerView;
    private DelegateAdapter adapters;
    private RefreshLayout refreshLayout;
    private LinearLayout linearLayout;
    /**
     * Changed only by the refresh and load-more listeners. getData's callbacks read their own
     * parameter of the same name, not this field.
     */
    private int currPage = 1;

    private HomeFragmentLucky9NewNewNewAdapter recommendAdapter1;
    private HomeFragmentLucky9NewNewNewAdapter recommendAdapter2;
    private HomeFragmentLucky9NewNewNewAdapter recommendAdapter3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_lucky9);
        back = findViewById(R.id.btn_back);
        title_name = findViewById(R.id.title_name);
        title_name.setText(getIntent().getStringExtra("partition_name"));
        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);
        linearLayout = findViewById(R.id.linerlayout_parent);
        back.setOnClickListener(this);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // View types 0, 1 and 2 each keep at most one spare view in the pool.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 1);
        viewPool.setMaxRecycledViews(2, 1);
        // Attached to the RecyclerView only in setData, so the list stays empty until a page-1
        // reply succeeds.
        adapters = new DelegateAdapter(layoutManager, false);
        initRefreshAndLoad();
        getData(1);
    }

    /**
     * Sends the same session fields as HomeFragmentLucky9NewNewActivity.getData, but with
     * partition_type 21. Missing preferences go out as empty strings, except syy_id and user_rank,
     * which go out as "0".
     */
    private void getData(int currPage) {
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "App.leader.getPartitionInfo")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("page", currPage + "")
                .addParams("partition_type", "21")
                .addParams("partition_id", getIntent().getStringExtra("id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // A failure must end whichever indicator started the request; otherwise
                        // its spinner keeps running.
                        if (currPage == 1) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // EmptyBean is parsed only to read code and message. The full
                        // PartitionInfoBean is parsed only when code is 200.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            PartitionInfoBean bean = GsonUtil.GsonToBean(response, PartitionInfoBean.class);
                            if (currPage == 1) {
                                setData(bean);
                                refreshLayout.finishRefresh(true);
                            } else {
                                refreshLayout.finishLoadMore(true);
                                // Later pages only end the load-more and, when pp_goods is empty,
                                // tell the user nothing remains; their goods are not shown.
                                if (bean.getData().getPp_goods().size() == 0) {
                                    showToast("没有更多了");
                                }
                            }
                        } else {
                            showToast(emptyBean.getMessage());
                            if (currPage == 1) {
                                refreshLayout.finishRefresh(false);
                            } else {
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }

    private void setData(PartitionInfoBean bean) {
        linearLayout.setBackgroundColor(Color.parseColor("#8122ee"));
        // Clearing first makes a refresh replace the three sections instead of appending copies.
        adapters.clear();

        // All three sections get the whole data object and their own ColumnLayoutHelper. Only the
        // trailing 1, 2 or 3 differs between them, and the order of the addAdapter calls sets
        // their order on screen.
        recommendAdapter1 = new HomeFragmentLucky9NewNewNewAdapter(this, new ColumnLayoutHelper(), bean.getData(), 1);
        adapters.addAdapter(recommendAdapter1);

        recommendAdapter2 = new HomeFragmentLucky9NewNewNewAdapter(this, new ColumnLayoutHelper(), bean.getData(), 2);
        adapters.addAdapter(recommendAdapter2);

        recommendAdapter3 = new HomeFragmentLucky9NewNewNewAdapter(this, new ColumnLayoutHelper(), bean.getData(), 3);
        adapters.addAdapter(recommendAdapter3);

        recyclerView.setAdapter(adapters);
    }

    /**
     * Pull-to-refresh is enabled and load-more disabled. Each listener updates the currPage field
     * first, so getData receives 1 on refresh and the next page number on load-more.
     */
    private void initRefreshAndLoad() {
        //开启刷新功能
        refreshLayout.setEnableRefresh(true);
        //初始化刷新监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //下拉刷新，重新加载第一页
                currPage = 1;
                getData(currPage);
            }
        });
        //是否开启加载功能
        refreshLayout.setEnableLoadMore(false);
        //初始化加载监听器
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //上拉加载更多，请求下一页
                currPage++;
                getData(currPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button, registered with this activity as its listener in onCreate, is
        // handled; clicks with any other id do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
