/*
 * Shows one partition of goods as a header block from the top adapter above a two-column goods
 * grid, with pull-to-refresh and pull-up paging. onCreate sets up the views and an empty
 * DelegateAdapter, then getData(1) posts the stored session values with a page number. A
 * successful page 1 goes to setData, which clears and rebuilds both sub-adapters, while later
 * pages are appended to the grid adapter. currPage is the shared page counter: refresh sets it to
 * 1, load-more raises it, and a failed later page lowers it again. Coupon claims go through
 * getCou.
 */
package com.lanrerex.myshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrerex.myshop.adapter.XianShiHuoDongListAdapter;
import com.lanrerex.myshop.adapter.XianShiHuoDongTopAdapter;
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
 * 限时活动类表
 */
public class HomeFragmentXianShiHuoDongActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Created once in onCreate and reused: setData clears it, then adds the top adapter and the
     * grid adapter, in that order, so the header always sits above the goods.
     */
    private DelegateAdapter adapters;
    private ImageView back;
    private TextView title_name;
    private RefreshLayout refreshLayout;
    private LinearLayout linearLayout;
    /**
     * Last page requested: 1 after onCreate or a refresh, and each pull-up adds one before its
     * request is sent.
     */
    private int currPage = 1;
    /**
     * Null until the first successful page-1 response; the load-more listener tests it before
     * paging.
     */
    private XianShiHuoDongListAdapter recommendAdapter;
    private XianShiHuoDongTopAdapter topAdapter;
    /**
     * Messages come from the top adapter, which gets this handler in setData. A what of 1 or 2
     * claims coupon type "1" or "2"; other values are ignored. It is built without a Looper, so it
     * runs on the main thread that creates the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getCou("1");
                    break;
                case 2:
                    getCou("2");
                    break;
            }
        }
    };

    /**
     * Posts a claim for the given coupon type along with the stored session values; syy_id falls
     * back to "0" and user_rank to 0 when absent, and user_rank is sent as its decimal string. The
     * reply is read only for its code and message.
     */
    private void getCou(String type) {
        OkHttpUtils.post().url("https://api.shop.example/index.php")
                .addParams("s", "App.goods.getCoupon")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", shared.getInt("user_rank", 0) + "")
                .addParams("type", type)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("服务异常，请稍候再试");
            }

            @Override
            public void onResponse(String response, int id) {
                EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                // Code 200 is a successful claim, 3003 is handled as an expired login, and any
                // other code shows the server's own message.
                if (emptyBean.getCode() == 200) {
                    showToast("领取成功");
                } else if (emptyBean.getCode() == 3003) {
                    showToast("登录过期，请重新登录");
                    // Clears the five login fields and commits them synchronously before the login
                    // screen opens; user_face, nickname, syy_id and user_rank stay as stored, and
                    // this activity is not finished, so it stays on the back stack.
                    editor.putString("username", "");
                    editor.putString("mobile", "");
                    editor.putString("user_id", "");
                    editor.putString("time", "");
                    editor.putString("key", "");
                    editor.commit();
                    startActivity(new Intent(HomeFragmentXianShiHuoDongActivity.this, LoginSelectActivity.class));
                } else {
                    showToast(emptyBean.getMessage());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_xianshihuodong);
        back = findViewById(R.id.btn_back);
        title_name = findViewById(R.id.title_name);
        title_name.setText(getIntent().getStringExtra("partition_name"));
        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);
        linearLayout = findViewById(R.id.linerlayout_parent);
        back.setOnClickListener(this);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(HomeFragmentXianShiHuoDongActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Caps cached views per view type: one spare for type 0 and up to ten for type 1.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);
        // With false, DelegateAdapter keeps each sub-adapter's view types apart even when two
        // adapters use the same number.
        adapters = new DelegateAdapter(layoutManager, false);
        initRefreshAndLoad();
        // First load. The adapter is attached only in setData, so the list stays empty until this
        // response arrives.
        getData(1);
    }

    //获取数据
    private void getData(int page) {
        // Page 1 rebuilds the whole list through setData. Later pages append goods to the existing
        // list adapter, so a page-1 load must come first (the load-more listener waits for it). A
        // failed later page takes the counter back, so the next pull-up asks for it again.
        // partition_id comes from the "id" extra.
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
                .addParams("partition_type", "8")
                .addParams("partition_id", getIntent().getStringExtra("id"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("服务异常，请稍候再试");
                // Every failure must end the matching indicator with false, or the refresh or
                // load-more spinner keeps running.
                if (page == 1) {
                    refreshLayout.finishRefresh(false);
                } else {
                    currPage--;
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The body is parsed twice: first as EmptyBean just for code and message, then,
                // only on 200, as the full PartitionInfoBean.
                EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                if (emptyBean.getCode() == 200) {
                    PartitionInfoBean partitionInfoBean = GsonUtil.GsonToBean(response, PartitionInfoBean.class);
                    if (page == 1) {
                        setData(partitionInfoBean);
                        refreshLayout.finishRefresh(true);
                    } else {
                        // Appends to the grid only; recommendAdapter is set here because load-more
                        // returns early until page 1 has built it.
                        recommendAdapter.addData(partitionInfoBean.getData().getGoods());
                        refreshLayout.finishLoadMore(true);
                        // An empty page still counts as success, so currPage stays raised: with
                        // three pages of goods, a pull-up at currPage 3 asks for page 4, gets none
                        // and leaves currPage at 4, and the next pull-up asks for page 5.
                        if (partitionInfoBean.getData().getGoods().size() == 0)
                            showToast("没有更多了");
                    }
                } else {
                    showToast(emptyBean.getMessage());
                    if (page == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        currPage--;
                        refreshLayout.finishLoadMore(false);
                    }
                }
            }
        });
    }

    //设置数据
    private void setData(PartitionInfoBean bean) {
        // Drops the previous top and grid adapters so a refresh replaces the list instead of
        // stacking a second copy under it.
        adapters.clear();

        // With no goods on page 1 the activity is closed; the steps below still run before it goes
        // away.
        if (bean.getData().getGoods().size() == 0) {
            showToast("没有商品哦");
            finish();
        }

        // The bottom image arrives asynchronously as a Bitmap and becomes the background of the
        // whole parent layout; until then the layout keeps its existing background.
        Glide.with(this).asBitmap().load(bean.getData().getBasics().getBottom_img()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                BitmapDrawable drawable = new BitmapDrawable(resource);
                linearLayout.setBackground(drawable);
            }
        });

        // The top adapter gets the whole data object, not just the header fields, along with the
        // handler.
        topAdapter = new XianShiHuoDongTopAdapter(this, new ColumnLayoutHelper(), bean.getData(), handler);
        adapters.addAdapter(topAdapter);

        // Two columns; with auto-expand off, a lone item in the last row keeps one column's width
        // instead of stretching across the row.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setVGap(MyApplication.dp_10);
        gridLayoutHelper.setHGap(MyApplication.dp_10);
        gridLayoutHelper.setMargin(MyApplication.dp_15, 0, MyApplication.dp_15, MyApplication.dp_25);
        gridLayoutHelper.setAutoExpand(false);
        recommendAdapter = new XianShiHuoDongListAdapter(this, bean.getData().getGoods(), gridLayoutHelper);
        adapters.addAdapter(recommendAdapter);

        // Reattached on every page-1 load, after both sub-adapters are in place.
        recyclerView.setAdapter(adapters);
    }

    //刷新和加载更多
    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting the counter means the first pull-up after a refresh asks for page 2.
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
                // For example, at currPage 2 a pull-up sends page 3; if that fails, getData puts
                // currPage back to 2 and the next pull-up retries page 3.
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
