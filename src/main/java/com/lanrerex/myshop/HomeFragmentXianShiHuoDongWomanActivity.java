/*
 * Shows a paged goods list for one partition, with a header block above a two-column grid.
 * onCreate sets up a VirtualLayoutManager and a DelegateAdapter, installs the refresh and
 * load-more listeners, then asks for page 1. getData routes each response by the page it asked
 * for. Page 1 goes to setData, which rebuilds both sub-adapters, and later pages are appended to
 * the grid adapter. The field currPage is shared by the listeners and the callbacks, which move it
 * forward on load-more and back on a failed later page.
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
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.lanrerex.myshop.adapter.XianShiHuoDongWomanListAdapter;
import com.lanrerex.myshop.adapter.XianShiHuoDongWomanTopAdapter;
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

public class HomeFragmentXianShiHuoDongWomanActivity extends BaseActivity{

    private ImageView back;
    private TextView title_name;
    private RecyclerView recyclerView;
    private DelegateAdapter adapters;
    private RefreshLayout refreshLayout;

    private XianShiHuoDongWomanTopAdapter topAdapter;
    private XianShiHuoDongWomanListAdapter recommendAdapter;

    /**
     * Last page asked for; it starts at 1 to match the first request made in onCreate.
     */
    private int currPage = 1;
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_xianshihuodong_woman);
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
        // The shared pool keeps at most 1 recycled view of item type 0 and 10 of type 1.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);
        // The DelegateAdapter is attached to the RecyclerView only in setData, so the list shows
        // nothing until page 1 succeeds.
        adapters = new DelegateAdapter(layoutManager,false);

        initRefreshAndLoad();
        getData(1);
    }

    /**
     * The parameter shadows the field. The callback tests the page this request was sent with, so
     * each response is routed by its own page even if the field has moved on since. Page 1
     * rebuilds everything and later pages append; a failed later page takes the field back, so
     * the next pull-up asks for it again.
     */
    private void getData(final int currPage) {
        // Same request as the other partition pages, with partition_type "11", the page number as
        // a string, and partition_id from the intent's "id" extra.
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "App.leader.getPartitionInfo")
                .addParams("username",shared.getString("username",""))
                .addParams("mobile",shared.getString("mobile",""))
                .addParams("user_id",shared.getString("user_id",""))
                .addParams("time", shared.getString("time",""))
                .addParams("key",shared.getString("key",""))
                .addParams("user_face",shared.getString("user_face",""))
                .addParams("nickname",shared.getString("nickname",""))
                .addParams("syy_id",shared.getString("syy_id","0"))
                .addParams("user_rank",String.valueOf(shared.getInt("user_rank",0)))
                .addParams("page",currPage + "")
                .addParams("partition_type","11")
                .addParams("partition_id",getIntent().getStringExtra("id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        if(currPage == 1) {
                            refreshLayout.finishRefresh(false);
                        }else {
                            // Example: after two pull-ups the field is 3. If page 3 fails it drops
                            // to 2, and the next pull-up raises it to 3 and asks for page 3 again.
                            HomeFragmentXianShiHuoDongWomanActivity.this.currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // The body is read first as EmptyBean for the code and message; only code
                        // 200 is parsed again as PartitionInfoBean.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if(emptyBean.getCode() == 200){
                            PartitionInfoBean dataBean = GsonUtil.GsonToBean(response,PartitionInfoBean.class);
                            if(currPage == 1){
                                // A page-1 success, whether from onCreate or a pull-to-refresh,
                                // replaces the whole list rather than appending to it.
                                setData(dataBean);
                                refreshLayout.finishRefresh(true);
                            }else{
                                // recommendAdapter is created only in setData; the load-more
                                // listener asks for a later page only once it exists. An empty
                                // page still ends the load-more as a success.
                                recommendAdapter.addData(dataBean.getData().getGoods());
                                refreshLayout.finishLoadMore(true);
                                if(dataBean.getData().getGoods().size() == 0)
                                    showToast("没有更多了");
                            }
                        }else {
                            // A non-200 answer shows the server's message, then unwinds the page
                            // exactly as a network failure does.
                            showToast(emptyBean.getMessage());
                            if(currPage == 1) {
                                refreshLayout.finishRefresh(false);
                            }else {
                                HomeFragmentXianShiHuoDongWomanActivity.this.currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }

    private void setData(PartitionInfoBean dataBean) {
        // Removing the old sub-adapters first keeps a refresh from stacking a second header and
        // grid under the first.
        adapters.clear();

        // The header adapter gets the whole data object and a column layout; it is rebuilt on each
        // page-1 response.
        topAdapter = new XianShiHuoDongWomanTopAdapter(this,new ColumnLayoutHelper(),dataBean.getData());
        adapters.addAdapter(topAdapter);

        // Two columns with dp_10 gaps between items, dp_25 padding on the left, right and bottom,
        // dp_10 on top, and a fixed background color behind the grid region.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setVGap(MyApplication.dp_10);
        gridLayoutHelper.setHGap(MyApplication.dp_10);
        gridLayoutHelper.setPadding(MyApplication.dp_25, MyApplication.dp_10, MyApplication.dp_25, MyApplication.dp_25);
        gridLayoutHelper.setBgColor(Color.parseColor("#fcb3c3"));
        // With auto-expand off, a lone item in the last row keeps single-column width instead of
        // stretching across the row.
        gridLayoutHelper.setAutoExpand(false);
        // This adapter holds the goods list that later pages are appended to through addData, and
        // its existence is what lets load-more proceed.
        recommendAdapter = new XianShiHuoDongWomanListAdapter(this,dataBean.getData().getGoods(), gridLayoutHelper);
        adapters.addAdapter(recommendAdapter);

        recyclerView.setAdapter(adapters);
    }

    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, dropping whatever load-more progress the
                // field held.
                currPage = 1;
                getData(currPage);
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if(recommendAdapter == null) {
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // The field moves forward before the request is sent, and the callbacks move it
                // back if that page fails.
                currPage++;
                getData(currPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the page.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
