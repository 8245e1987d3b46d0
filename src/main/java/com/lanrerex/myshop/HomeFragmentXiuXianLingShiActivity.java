/*
 * Shows a channel as a top block of channel data above a goods list, loaded page by page from a
 * POST request keyed by the partwo_id extra. onCreate finds the views, sets up the recycle pool
 * and DelegateAdapter, installs the refresh and load-more listeners and asks for page 1. getData
 * sends one page; on a code 200 reply, page 1 goes to setData, which loads the background image
 * and rebuilds both adapters, while a later page is appended to goodsAdapter. The listeners and
 * the callbacks share the currPage field: refresh sets it to 1, load-more raises it, and a failed
 * later page lowers it.
 */
package com.lanrerex.myshop;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrerex.myshop.adapter.XianShiHuoDongMayDayListAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentXiuXianLingShiTopAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.OneListInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HomeFragmentXiuXianLingShiActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Holds the top adapter and then the goods adapter, in that order; setData clears and refills
     * it.
     */
    private DelegateAdapter adapters;
    private RefreshLayout refreshLayout;
    /**
     * Page of the most recent request, taken back when a later page fails. Page 1 rebuilds the
     * list; any higher page appends to it.
     */
    private int currPage = 1;
    private ImageView back;
    private TextView title_name;
    /**
     * Top block built from the same data object as the goods list, and rebuilt on every page 1
     * reply.
     */
    private HomeFragmentXiuXianLingShiTopAdapter topAdapter;
    /**
     * Null until the first page 1 reply; later pages are appended to it.
     */
    private XianShiHuoDongMayDayListAdapter goodsAdapter;
    /**
     * Container whose background becomes the bottom image from the reply.
     */
    private LinearLayout linearLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 内容区域逃出状态栏显示
        setViewForStatusBar(R.layout.activity_home_channel_xiuxianlingshi);

        // 初始化
        back = findViewById(R.id.btn_back);
        // In this layout the title sits in the view with id channel_title.
        title_name = findViewById(R.id.channel_title);
        linearLayout = findViewById(R.id.linerlayout_parent);
        title_name.setText(getIntent().getStringExtra("partition_name"));
        recyclerView = findViewById(R.id.rv_channel);
        refreshLayout = findViewById(R.id.refreshLayout);
        back.setOnClickListener(this);

        VirtualLayoutManager manager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        //设置组件复用回收
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // At most one spare view of type 0 and up to ten of type 1 are kept for reuse.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);

        adapters = new DelegateAdapter(manager, false);

        initRefreshAndLoad();
        // The first load asks for page 1, matching the field's start value, so setData builds the
        // list.
        getData(1);
    }


    /**
     * The parameter shadows the field: the callbacks test the page they were sent for and change
     * the field through the outer this.
     */
    private void getData(final int currPage) {
        // Sends the session values read from shared, with an empty string for a missing one, or
        // "0" for syy_id and user_rank, plus the page and the partwo_id extra.
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "App.leader.getOneListInfo")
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
                .addParams("partwo_id", getIntent().getStringExtra("partwo_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // Page 1 came from a refresh and later pages from load-more, so only the
                        // matching indicator is finished; a failed later page is taken back.
                        if (currPage == 1) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            HomeFragmentXiuXianLingShiActivity.this.currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is parsed once as an envelope for its code and message, and
                        // again as the full bean only on code 200.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            OneListInfoBean oneListInfoBean = GsonUtil.GsonToBean(response, OneListInfoBean.class);
                            if (currPage == 1) {
                                setData(oneListInfoBean);
                                refreshLayout.finishRefresh(true);
                            } else {
                                refreshLayout.finishLoadMore(true);
                                // Appends to the adapter created in setData, so a page 1 response
                                // must have arrived before this runs; load-more waits for it.
                                goodsAdapter.addData(oneListInfoBean.getData().getGoods());

                                // An empty later page still counts as a success and keeps the
                                // raised page, e.g. an empty page 3 leaves currPage at 3, so the
                                // next pull-up asks for page 4.
                                if (oneListInfoBean.getData().getGoods().size() == 0) {
                                    showToast("没有更多了");
                                }
                            }
                        } else {
                            // Any code other than 200 counts as a failure, and the server's own
                            // message is shown.
                            showToast(emptyBean.getMessage());
                            if (currPage == 1) {
                                refreshLayout.finishRefresh(false);
                            } else {
                                HomeFragmentXiuXianLingShiActivity.this.currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }

    private void setData(OneListInfoBean oneListInfoBean) {
        // The image loads asynchronously, so the background can change after the list is already
        // showing.
        Glide.with(this)
                .asBitmap()
                .load(oneListInfoBean.getData().getBasics().getBottom_img())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable bd = new BitmapDrawable(resource);
                        linearLayout.setBackground(bd);
                    }
                });

        // Removing the old sub-adapters first keeps a refresh from stacking a second top block and
        // list.
        adapters.clear();
        // ColumnLayoutHelper lays the top adapter's items out side by side in one row.
        topAdapter = new HomeFragmentXiuXianLingShiTopAdapter(this, new ColumnLayoutHelper(), oneListInfoBean.getData());
        adapters.addAdapter(topAdapter);

        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper(0);
        // Only a bottom margin of 30 is set, and layout helper margins are in raw pixels.
        linearLayoutHelper.setMargin(0, 0, 0, 30);
        // The goods list from the reply goes straight to the adapter; later pages reach it only
        // through addData.
        goodsAdapter = new XianShiHuoDongMayDayListAdapter(this, oneListInfoBean.getData().getGoods(), linearLayoutHelper);
        adapters.addAdapter(goodsAdapter);

        // Setting the refilled DelegateAdapter again makes the RecyclerView bind it from scratch.
        recyclerView.setAdapter(adapters);
    }


    //初始化刷新
    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 before the request routes the reply through setData, which
                // replaces the list.
                currPage = 1;
                getData(currPage);
            }
        });
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if (goodsAdapter == null) {
                    refreshlayout.finishLoadMore(false);
                    return;
                }
                // With pages 1 and 2 shown this asks for page 3; a failed reply lowers the field
                // back to 2.
                currPage++;
                getData(currPage);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; clicks from any other view fall through the switch.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
