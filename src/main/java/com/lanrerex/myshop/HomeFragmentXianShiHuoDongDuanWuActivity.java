/*
 * Shows one partition of goods under a header from the top adapter, on a fixed background colour.
 * onCreate builds the views and an empty DelegateAdapter and requests page 1; a successful page 1
 * goes to setData, which rebuilds the list in one of two layouts chosen by show_type.
 * Pull-to-refresh sets currPage to 1 and reloads. Pull-up loading is disabled in
 * initRefreshAndLoad, so after the first load only refresh calls getData. The latest parsed
 * response is kept in the bean field.
 */
package com.lanrerex.myshop;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.lanrerex.myshop.adapter.XianShiHuoDongMayDayListAdapter;
import com.lanrerex.myshop.adapter.XianShiHuoDongDuanWuTopAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.PartitionInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 限时活动端午活动
 */
public class HomeFragmentXianShiHuoDongDuanWuActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private DelegateAdapter adapters;
    private ImageView back;
    private TextView title_name;
    private RefreshLayout refreshLayout;
    private LinearLayout linearLayout;
    /**
     * Page counter shared by the refresh and load-more listeners; refresh sets it back to 1.
     */
    private int currPage = 1;
    private XianShiHuoDongMayDayListAdapter recommendAdapter;
    private XianShiHuoDongDuanWuTopAdapter topAdapter;
    /**
     * Holds the most recent successful response, from page 1 or later; setData reads its own
     * parameter, which shadows this field.
     */
    private PartitionInfoBean bean;
    /**
     * Handed to the top adapter in setData along with the show mode.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    break;
                case 2:

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_zhekouzhuanqu);
        back = findViewById(R.id.btn_back);
        title_name = findViewById(R.id.title_name);
        title_name.setText(getIntent().getStringExtra("partition_name"));
        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);
        linearLayout = findViewById(R.id.linerlayout_parent);
        back.setOnClickListener(this);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(HomeFragmentXianShiHuoDongDuanWuActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Type 0 keeps one spare view and type 1 up to ten.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);
        adapters = new DelegateAdapter(layoutManager, false);
        initRefreshAndLoad();
        // First load. The adapter is attached only in setData, after a successful page-1 response.
        getData(1);
    }

    //获取数据
    private void getData(int page) {
        // Same request shape as the grid screen, but with partition_type "14"; partition_id comes
        // from the "id" extra and page from the caller.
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
                .addParams("page", page + "")
                .addParams("partition_type", "14")
                .addParams("partition_id", getIntent().getStringExtra("id"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("服务异常，请稍候再试");
                // Ends whichever indicator is running with false; currPage is left as it was.
                if (page == 1) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                if (emptyBean.getCode() == 200) {
                    // Stored in the field before use, so bean holds the last successful response
                    // whether it was page 1 or a later page.
                    bean = GsonUtil.GsonToBean(response, PartitionInfoBean.class);
                    if (page == 1) {
                        setData(bean);
                        refreshLayout.finishRefresh(true);
                    } else {
                        // Reached only for pages above 1, which only the load-more listener
                        // requests.
                        recommendAdapter.addData(bean.getData().getGoods());
                        refreshLayout.finishLoadMore(true);
                        if (bean.getData().getGoods().size() == 0)
                            showToast("没有更多了");
                    }
                } else {
                    showToast(emptyBean.getMessage());
                    if (page == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                }
            }
        });
    }

    //设置数据
    private void setData(PartitionInfoBean bean) {
        // The parent colour is set before the adapters are cleared and rebuilt, and it does not
        // depend on the response.
        linearLayout.setBackgroundColor(Color.parseColor("#148660"));
        adapters.clear();
        // show_type 2 shows only the poster through the top adapter in mode 2, with no goods list;
        // any other value shows the header image in mode 1 above a single-column goods list.
        if (bean.getData().getShow_type() == 2) {
            topAdapter = new XianShiHuoDongDuanWuTopAdapter(this, new ColumnLayoutHelper(), bean.getData().getShow_poster(), handler, 2);
            adapters.addAdapter(topAdapter);
        } else {
            topAdapter = new XianShiHuoDongDuanWuTopAdapter(this, new ColumnLayoutHelper(), bean.getData().getBasics().getHeader_img(), handler, 1);
            adapters.addAdapter(topAdapter);
            // LinearLayoutHelper(0) puts one goods item per row with no gap between rows, and
            // setMargin leaves 40 px below the list.
            LinearLayoutHelper layoutHelper = new LinearLayoutHelper(0);
            layoutHelper.setMargin(0, 0, 0, 40);
            recommendAdapter = new XianShiHuoDongMayDayListAdapter(this, bean.getData().getGoods(), layoutHelper);
            adapters.addAdapter(recommendAdapter);
        }
        // Reattached on each page-1 load, after the chosen sub-adapters have been added.
        recyclerView.setAdapter(adapters);
    }

    //刷新和加载更多
    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currPage = 1;
                getData(currPage);
            }
        });
        // With load-more off, a pull-up does not reach onLoadMore while this stays false.
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Raises currPage first, then requests that page, whose goods getData appends to
                // the list adapter.
                currPage += 1;
                getData(currPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the activity.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
