/*
 * Shows a product partition screen with a header image section over a two-column goods grid, built
 * from vlayout sub-adapters inside a pull-to-refresh layout. onCreate wires the views and the
 * layout manager and asks getData for page 1; a successful page 1 goes through setData, which
 * rebuilds both sub-adapters, while later pages are appended to the grid adapter. The currPage
 * field is shared by the refresh and load-more listeners and by the error paths, which roll it
 * back when a later page fails, so a retry requests the same page again.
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
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.lanrerex.myshop.adapter.XianShiHuoDongMayDayTopAdapter;
import com.lanrerex.myshop.adapter.XianShiHuoDongMiddleYearListAdapter;
import com.lanrerex.myshop.app.MyApplication;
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
 * 限时活动   年中活动
 */
public class HomeFragmentXianShiHuoDongMiddleYearActivity extends BaseActivity {
    private ImageView back;
    private TextView title_name;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private LinearLayout linearLayout;
    private XianShiHuoDongMayDayTopAdapter topAdapter;
    private XianShiHuoDongMiddleYearListAdapter recommendAdapter;
    private DelegateAdapter adapters;

    /**
     * Next page for load-more: refresh resets it to 1, load-more raises it before the request, and
     * a failed later page lowers it again.
     */
    private int currPage = 1;

    /**
     * Last parsed response, replaced on each successful page.
     */
    private PartitionInfoBean bean;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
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
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // At most one recycled view of type 0 and ten of type 1 are kept for reuse.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);

        // Attached to the RecyclerView only in setData, so the screen lists nothing until page 1
        // succeeds.
        adapters = new DelegateAdapter(layoutManager, false);
        initRefreshAndLoad();
        getData(1);
    }

    /**
     * The parameter shadows the currPage field. The callbacks use this captured value to decide
     * between refresh and load-more handling; a failed later page takes the field back.
     */
    private void getData(final int currPage) {
       // Session values come from shared preferences with empty defaults, except syy_id, which
       // defaults to "0", and user_rank, which is sent as text with 0 as its default.
       OkHttpUtils.post().url("https://shop-api.example/index.php")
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
                .addParams("partition_type", "13")//活动类型typeId
                .addParams("partition_id", getIntent().getStringExtra("id"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("服务异常，请稍候再试");

                if (currPage == 1) {
                    refreshLayout.finishRefresh(false);
                } else {
                    // Example: the field was raised to 3 for this request; it drops back to 2, so
                    // the next load-more asks for page 3 again.
                    HomeFragmentXianShiHuoDongMiddleYearActivity.this.currPage--;
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Only the status code and message are read first; the full bean is parsed only
                // when the code is 200.
                EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                if (emptyBean.getCode() == 200) {
                    bean = GsonUtil.GsonToBean(response, PartitionInfoBean.class);
                    if (currPage == 1) {
                        setData(bean);
                        refreshLayout.finishRefresh(true);
                    } else {
                        // Appending relies on recommendAdapter from an earlier page-1 success; the
                        // load-more listener asks for a later page only once it exists.
                        recommendAdapter.addData(bean.getData().getGoods());

                        refreshLayout.finishLoadMore(true);
                        // An empty later page still ends load-more as a success and only tells the
                        // user that there are no more goods.
                        if (bean.getData().getGoods().size() == 0) {
                            showToast("没有更多了");
                        }
                    }

                } else {
                    // Any code other than 200 shows the server's message and closes the matching
                    // indicator as failed, rolling the page back the same way onError does.
                    showToast(emptyBean.getMessage());
                    if (currPage == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        HomeFragmentXianShiHuoDongMiddleYearActivity.this.currPage--;
                        refreshLayout.finishLoadMore(false);
                    }
                }
            }
        });
    }

    private void setData(PartitionInfoBean bean) {

        // Gives the root layout a fixed dark background before the grid is rebuilt.
        linearLayout.setBackgroundColor(Color.parseColor("#001b37"));

        // Clears the earlier sub-adapters so a refresh rebuilds the header and grid instead of
        // adding more below them.
        adapters.clear();
        if (bean.getData().getGoods().size() == 0) {
            showToast("没有商品哦");
            // finish() only requests closing, so the adapters below are still built for the empty
            // list.
            finish();
        }
        // The header sub-adapter is given the header image and this activity's handler.
        topAdapter = new XianShiHuoDongMayDayTopAdapter(this, new ColumnLayoutHelper(), bean.getData().getBasics().getHeader_img(), handler);
        adapters.addAdapter(topAdapter);


        // Two columns with a vertical gap of dp_15 and a horizontal gap of dp_10, inset by dp_10
        // margins on the sides and bottom and padded by dp_15 inside a red background area.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setVGap(MyApplication.dp_15);
        gridLayoutHelper.setHGap(MyApplication.dp_10);
        gridLayoutHelper.setMargin(MyApplication.dp_10, 0, MyApplication.dp_10, MyApplication.dp_10);
        gridLayoutHelper.setPadding(MyApplication.dp_15, MyApplication.dp_15, MyApplication.dp_15, MyApplication.dp_15);
        gridLayoutHelper.setBgColor(Color.parseColor("#ca0000"));
        // With auto-expand off, a lone item in the last row keeps its single-column width: five
        // goods give rows of 2, 2 and 1, with the last item taking half the grid.
        gridLayoutHelper.setAutoExpand(false);
        recommendAdapter = new XianShiHuoDongMiddleYearListAdapter(this,bean.getData().getGoods(), gridLayoutHelper);
        adapters.addAdapter(recommendAdapter);
        // Setting the parent adapter again after a rebuild makes the RecyclerView use the new
        // sub-adapters.
        recyclerView.setAdapter(adapters);
    }


    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Refresh restarts paging at page 1, and on success setData replaces the whole
                // grid.
                currPage = 1;
                getData(currPage);
            }
        });
        // Scrolling to the end of the goods loads the next page.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if (recommendAdapter == null) {
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // The field is raised before the request so that getData sends the new page; the
                // error paths undo this if that page fails.
                currPage++;
                getData(currPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the screen.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

}
