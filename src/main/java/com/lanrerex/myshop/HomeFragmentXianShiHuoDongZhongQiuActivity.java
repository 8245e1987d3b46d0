/*
 * Shows one partition of goods as a header image above a goods list, and grows the list page by
 * page from a POST request. onCreate finds the views, sets up the VirtualLayoutManager and
 * DelegateAdapter, installs the refresh and load-more listeners, then asks for page 1. getData
 * sends one page; on a code 200 reply, page 1 goes to setData, which rebuilds both adapters, and a
 * later page is appended to recommendAdapter. The listeners and the callbacks share the currPage
 * field: refresh sets it to 1, load-more raises it, and a failed later page lowers it again. The
 * partition id and title come from the extras of the launching Intent.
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
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrerex.myshop.adapter.HomeFragmentImgNetAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentVipZhuanShuAdapter;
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

public class HomeFragmentXianShiHuoDongZhongQiuActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Holds the header adapter and then the goods adapter; setData clears and refills it on every
     * page 1 reply.
     */
    private DelegateAdapter adapters;
    /**
     * Carries both the pull-down and the pull-up indicator; every reply or error ends by finishing
     * one of them.
     */
    private RefreshLayout refreshLayout;
    /**
     * Page of the latest request; a failed later page is taken back. Page 1 rebuilds the list; any
     * higher page appends to it.
     */
    private int currPage = 1;
    private ImageView back;
    private TextView title_name;
    /**
     * Root container whose background is replaced by the decorative image from the reply.
     */
    private LinearLayout linearLayout;
    /**
     * Goods adapter from the latest page 1 reply; null until then, and later pages are appended to
     * it.
     */
    private HomeFragmentVipZhuanShuAdapter recommendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 内容区域逃出状态栏显示
        setViewForStatusBar(R.layout.activity_home_lucky9);

        // 初始化
        back = findViewById(R.id.btn_back);
        title_name = findViewById(R.id.title_name);
        // The title is the partition_name extra of the launching Intent.
        title_name.setText(getIntent().getStringExtra("partition_name"));
        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);
        linearLayout = findViewById(R.id.linerlayout_parent);
        back.setOnClickListener(this);

        VirtualLayoutManager manager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        //设置组件复用回收
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 10 spare views of view type 0 for reuse; other types keep the pool's default
        // limit.
        viewPool.setMaxRecycledViews(0, 10);

        adapters = new DelegateAdapter(manager, false);

        initRefreshAndLoad();
        // The first load asks for page 1, matching the field's start value, so its reply goes
        // through setData and builds the list.
        getData(1);
    }


    /**
     * The parameter shadows the field, so the callbacks test the page they were sent for and reach
     * the field through the outer this.
     */
    private void getData(final int currPage) {
        // Sends the session values read from shared, with an empty string for a missing one, or
        // "0" for syy_id and user_rank, plus the page, a fixed partition_type and the id extra.
        OkHttpUtils.post()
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
                .addParams("partition_type", "18")
                .addParams("partition_id", getIntent().getStringExtra("id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // Page 1 came from a refresh and later pages from load-more, so only the
                        // matching indicator is finished. A failed later page takes the field back,
                        // so the next pull-up asks for it again.
                        if (currPage == 1) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            HomeFragmentXianShiHuoDongZhongQiuActivity.this.currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is parsed twice: first as an envelope for its code and
                        // message, then as the full bean only when the code is 200.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            PartitionInfoBean partitionInfoBean = GsonUtil.GsonToBean(response, PartitionInfoBean.class);
                            if (currPage == 1) {
                                setData(partitionInfoBean);
                                refreshLayout.finishRefresh(true);
                            } else {
                                // Appends to the goods adapter built by setData; the load-more
                                // listener asks for a later page only once it exists.
                                recommendAdapter.addData(partitionInfoBean.getData().getGoods());
                                refreshLayout.finishLoadMore(true);
                                // An empty later page still counts as a success and keeps the
                                // raised page, e.g. an empty page 3 leaves currPage at 3, so the
                                // next pull-up asks for page 4.
                                if (partitionInfoBean.getData().getGoods().size() == 0) {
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
                                HomeFragmentXianShiHuoDongZhongQiuActivity.this.currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }


    private void setData(PartitionInfoBean partitionInfoBean) {


        // The image loads asynchronously, so the background can change after the list is already
        // on screen.
        Glide.with(this)
                .asBitmap()
                .load(partitionInfoBean.getData().getBasics().getOraments_img())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable bd = new BitmapDrawable(resource);
                        linearLayout.setBackground(bd);
                    }
                });



        // Removing the old sub-adapters first keeps a refresh from stacking a second header and
        // list under the first.
        adapters.clear();
        if (partitionInfoBean.getData().getGoods().size() == 0) {
           showToast("没有商品哦");
           finish();
        }
        //顶部头图
        HomeFragmentImgNetAdapter topAdapter = new HomeFragmentImgNetAdapter(this, partitionInfoBean.getData().getBasics().getHeader_img(), new SingleLayoutHelper(), 0, null);
        adapters.addAdapter(topAdapter);

        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper(0);
        // Margins go left, top, right, bottom, so MyApplication.dp_10 goes above the goods list
        // and MyApplication.dp_20 below it.
        linearLayoutHelper.setMargin(0,MyApplication.dp_10,0,MyApplication.dp_20);
        // The goods adapter gets the whole data object; later pages reach it only through addData.
        recommendAdapter = new HomeFragmentVipZhuanShuAdapter(this, partitionInfoBean.getData(),linearLayoutHelper);
        adapters.addAdapter(recommendAdapter);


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
                // replaces the list instead of appending.
                currPage = 1;
                getData(currPage);
            }
        });
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if (recommendAdapter == null) {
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
