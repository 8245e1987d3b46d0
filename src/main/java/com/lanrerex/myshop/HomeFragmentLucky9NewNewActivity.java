/*
 * Shows one partition of goods as three stacked sections and lets a logged-in user claim a coupon
 * from it. onCreate wires a VirtualLayoutManager with a DelegateAdapter, sets up pull-to-refresh
 * and asks for page 1. getData posts the session fields from shared preferences, and on a page-1
 * reply with code 200 setData rebuilds every section from the parsed PartitionInfoBean. The top
 * section is handed the handler, whose messages 1 to 3 pass through checkLogin and then reach
 * getCou. After a successful claim, getCou calls getData(1), so the whole list is rebuilt.
 */
package com.lanrerex.myshop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.lanrerex.myshop.adapter.HomeFragmentLucky9NewNewListAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentLucky9NewNewTopAdapter;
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

public class HomeFragmentLucky9NewNewActivity extends BaseActivity {
    private ImageView back;
    private TextView title_name;
    private RecyclerView recyclerView;
    private DelegateAdapter adapters;
    private RefreshLayout refreshLayout;
    private LinearLayout linearLayout;
    /**
     * Page number kept by the refresh listeners. getData has a parameter of the same name, so its
     * callbacks read the value passed in, not this field.
     */
    private int currPage = 1;

    private HomeFragmentLucky9NewNewTopAdapter topAdapter;
    private HomeFragmentLucky9NewNewListAdapter recommendAdapter1;
    private HomeFragmentLucky9NewNewListAdapter recommendAdapter2;

    /**
     * Replaced on each getCou call. The callbacks dismiss whichever dialog this field holds when
     * the reply arrives.
     */
    private ProgressDialog dialog;

    /**
     * Handed to the top adapter in setData. A message with what 1, 2 or 3 becomes coupon type "1",
     * "2" or "3"; any other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);

            // A claim is attempted only with a full login. Otherwise checkLogin has already sent
            // the user to the login screen.
            if (!checkLogin()) return;

            switch (msg.what) {
                case 1:
                    getCou("1");
                    break;
                case 2:
                    getCou("2");
                    break;
                case 3:
                    getCou("3");
                    break;
            }
        }
    };

    /**
     * Returns true only when username, user_id, time and key are all non-empty in shared
     * preferences. If any one is missing or empty, it shows a toast, starts LoginSelectActivity
     * and returns false, without finishing this activity.
     */
    private boolean checkLogin() {
        if (TextUtils.isEmpty(shared.getString("username", "")) || TextUtils.isEmpty(shared.getString("user_id", ""))
                || TextUtils.isEmpty(shared.getString("time", "")) || TextUtils.isEmpty(shared.getString("key", ""))) {
            showToast("请先登录");
            startActivity(new Intent(HomeFragmentLucky9NewNewActivity.this, LoginSelectActivity.class));
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_lucky9);
        back = findViewById(R.id.btn_back);
        title_name = findViewById(R.id.title_name);
        // The title comes from the partition_name extra. The "id" extra is read again by getData
        // on every request as partition_id.
        title_name.setText(getIntent().getStringExtra("partition_name"));
        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);
        linearLayout = findViewById(R.id.linerlayout_parent);
        back.setOnClickListener(this);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Pool caps are per view type: type 0 keeps at most one spare view, while types 1 and 2
        // keep up to 15 each.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 15);
        viewPool.setMaxRecycledViews(2, 15);
        // The DelegateAdapter is attached to the RecyclerView only in setData, so nothing shows
        // until the first successful page-1 reply.
        adapters = new DelegateAdapter(layoutManager, false);
        initRefreshAndLoad();
        // The first load always asks for page 1, which builds the whole list through setData.
        getData(1);
    }

    /**
     * Posts the partition request with the stored session fields. Absent preferences go out as
     * empty strings, except syy_id and user_rank, which go out as "0". The parameter decides both
     * the page sent and which branch the callbacks take: 1 rebuilds the list, and any other value
     * only ends a load-more.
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
                .addParams("partition_type", "19")
                .addParams("partition_id", getIntent().getStringExtra("id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // A failure must end whichever indicator started the request; otherwise
                        // the refresh or load-more spinner keeps running.
                        if (currPage == 1) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is parsed twice: first as EmptyBean, only to read code and
                        // message, then, only when code is 200, as the full PartitionInfoBean.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            PartitionInfoBean bean = GsonUtil.GsonToBean(response, PartitionInfoBean.class);
                            if (currPage == 1) {
                                setData(bean);
                                refreshLayout.finishRefresh(true);
                            } else {
                                refreshLayout.finishLoadMore(true);
                                // Goods from later pages are not added to the list here. Their
                                // count is read only to tell the user that none remain.
                                if (bean.getData().getGoods().size() == 0) {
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
        linearLayout.setBackgroundColor(Color.parseColor("#fe460d"));
        // Clearing first makes a refresh replace the sections instead of adding a second copy of
        // each.
        adapters.clear();

        // Sections appear in the order of the addAdapter calls: this top block, which gets the
        // whole data object and the handler, then the zy_goods list, then the sf_goods list.
        topAdapter = new HomeFragmentLucky9NewNewTopAdapter(this, new ColumnLayoutHelper(), bean.getData(), handler);
        adapters.addAdapter(topAdapter);

        LinearLayoutHelper helper = new LinearLayoutHelper(0);
        // Both lists use a LinearLayoutHelper with zero spacing. The first list gets
        // MyApplication.dp_25 as its top margin, and the second gets it as both top and bottom
        // margin.
        helper.setMargin(0, MyApplication.dp_25, 0, 0);
        recommendAdapter1 = new HomeFragmentLucky9NewNewListAdapter(this, bean.getData().getZy_goods(), helper, 1);
        adapters.addAdapter(recommendAdapter1);

        LinearLayoutHelper helper1 = new LinearLayoutHelper(0);
        helper1.setMargin(0, MyApplication.dp_25, 0, MyApplication.dp_25);
        recommendAdapter2 = new HomeFragmentLucky9NewNewListAdapter(this, bean.getData().getSf_goods(), helper1, 2);
        adapters.addAdapter(recommendAdapter2);

        // Called on every rebuild, so the same DelegateAdapter instance is set on the RecyclerView
        // again.
        recyclerView.setAdapter(adapters);
    }

    /**
     * Claims the coupon of the given type with the stored session fields while a progress dialog
     * is shown. On code 200 it shows a centered success toast and reloads page 1, which rebuilds
     * every section; otherwise it shows the server message. The dialog is dismissed on both kinds
     * of reply and on a network error.
     */
    private void getCou(String couType) {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在领取...");
        // Only taps outside the dialog are blocked; the back key can still cancel it, because
        // cancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.center.userGetNineCoupon")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("type", couType)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            showToastCenter("领取成功");
                            getData(1);
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Enables pull-to-refresh and switches load-more off. Each listener updates the currPage field
     * before passing it on to getData; for example, a load-more from page 1 sends page 2.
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
        // Only the back button is handled; the activity registered itself as its listener in
        // onCreate. Clicks with any other id do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
