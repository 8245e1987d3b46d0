/*
 * Shows one coupon's details and a paged list of the goods it can be used on. onCreate fills the
 * coupon header from the Intent extras "name", "price", "min_price" and "time2", wires the
 * SmartRefresh layout and asks for page 1. getData posts the stored session fields plus page,
 * price and type to the server. A page-1 response builds a fresh adapter through setData, and
 * later pages are appended with addData. The field currPage is shared by the refresh and load-more
 * listeners, and it is rolled back when a later page fails so that the next load-more asks for the
 * same page again.
 */
package com.lanrerex.myshop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.lanrerex.myshop.adapter.DiscountsUseAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.HomeChannelListBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DiscountsUseActivity extends BaseActivity {
    private ImageView back;
    TextView price,min_price,title_name,time,desc;

    private RecyclerView recyclerView;
    private DiscountsUseAdapter recommendAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Starts at 1 because onCreate requests page 1 first. onLoadMore raises it before each
     * request, and a failed later page lowers it again. For example, if page 2 fails, it drops
     * back to 1, and the next load-more asks for page 2 again.
     */
    private int currPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_discounts_use);
        back = findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        desc = findViewById(R.id.coupon_item_desc);
        price = findViewById(R.id.coupon_item_price);
        min_price = findViewById(R.id.coupon_item_min);
        title_name = findViewById(R.id.title_name);
        time = findViewById(R.id.coupon_item_time);
        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initRefreshAndLoad();
        title_name.setText(getIntent().getStringExtra("name"));
        desc.setText(getIntent().getStringExtra("name") + "|指定专区使用");
        price.setText(getIntent().getStringExtra("price"));
        min_price.setText("满"+getIntent().getStringExtra("min_price")+"可用");
        time.setText("有效期至 "+getIntent().getStringExtra("time2"));
        getData(1);
    }


    /**
     * The parameter hides the field of the same name. The callbacks read the parameter to tell a
     * first page from a later one, and they change the field through DiscountsUseActivity.this.
     */
    private void getData(final int currPage) {

        // Session values come from the shared preferences. Missing strings are sent as empty,
        // syy_id falls back to "0", and user_rank is stored as an int (default 0) and sent as
        // text.
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.center.getNewCouponGoods")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("page", "" + currPage)
                .addParams("price", getIntent().getStringExtra("price"))
                .addParams("type", getIntent().getStringExtra("type"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // A first-page failure only ends the refresh animation with failure. A
                        // later-page failure also has to undo the page increment.
                        if (currPage == 1) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            // Undoes the currPage++ from onLoadMore, so the failed page is
                            // requested again on the next load-more.
                            DiscountsUseActivity.this.currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response is parsed twice. It is read first as an EmptyBean for code
                        // and message, and the full list bean is parsed only when the code is 200.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            HomeChannelListBean homeChannel = GsonUtil.GsonToBean(response, HomeChannelListBean.class);
                            // Both the first load and every pull-to-refresh arrive here with page
                            // 1, and setData replaces the whole list.
                            if (currPage == 1) {
                                setData(homeChannel);
                                refreshLayout.finishRefresh(true);
                            } else {
                                // Adds to the adapter that page 1 created. An empty page still
                                // ends load-more as a success; it only tells the user there is
                                // nothing more.
                                recommendAdapter.addData(homeChannel.getData());
                                refreshLayout.finishLoadMore(true);
                                if (homeChannel.getData().size() == 0) {
                                    showToast("没有更多了");
                                }

                            }
                        } else {
                            showToast(emptyBean.getMessage());
                            if (currPage == 1) {
                                refreshLayout.finishRefresh(false);
                            } else {
                                // Same rollback as in onError, for a reply whose code is not 200.
                                DiscountsUseActivity.this.currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }

    /**
     * Called only for page 1. An empty first page shows a "no goods" toast and closes the screen.
     */
    private void setData(HomeChannelListBean homeChannel) {
        if(homeChannel.getData().size() == 0){
            showToast("没有商品哦");
            finish();
        }
        // This is a vlayout helper with zero divider height and a 30-pixel bottom margin, handed
        // to the adapter for its item layout.
        LinearLayoutHelper mLinHelper = new LinearLayoutHelper(0);
        mLinHelper.setMargin(0, 0, 0, 30);
        // A new adapter is made on each page-1 response, so pages appended earlier are dropped on
        // refresh.
        recommendAdapter = new DiscountsUseAdapter(
                this,
                homeChannel.getData()
                , mLinHelper);
        recyclerView.setAdapter(recommendAdapter);
    }

    /**
     * 初始化刷新和加载更多
     */
    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets the shared field so that the load-more after a refresh continues from
                // page 2.
                currPage = 1;
                getData(currPage);
            }
        });

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if (recommendAdapter == null) {
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // Raised before the request. getData's failure branches lower it again.
                currPage++;
                getData(currPage);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only the back button is wired to this activity's click handling.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
