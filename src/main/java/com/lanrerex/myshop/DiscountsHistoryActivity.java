/*
 * Lists the user's coupon history in a RecyclerView with two status tabs, pull-to-refresh and
 * load-more. onCreate wires the views and listeners and requests page 1 with status 1. Refresh,
 * tab clicks and load-more all end in getData, which posts the page and the status to the server.
 * The response handler reads currPage to decide whether to rebuild the list through setData or
 * append to the existing adapter, and it steps currPage back when a later page fails. Each adapter
 * built by setData also receives the status that was current at the time.
 */
package com.lanrerex.myshop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerex.myshop.adapter.DiscountsHistoryAdapter;
import com.lanrerex.myshop.model.DiscountsHistoryBean;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DiscountsHistoryActivity extends BaseActivity {
    private ImageView back;
    private TextView button1, button2;
    private FrameLayout frameLayout1, frameLayout2;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Created only by setData after a successful page-1 reply; it stays null until then, which the
     * load-more handler checks.
     */
    private DiscountsHistoryAdapter adapter;

    /**
     * currPage is the page last requested (taken back when a later page fails) and decides whether
     * a response replaces or appends.
     * status is 1 or 2 depending on the selected tab.
     */
    private int currPage = 1;
    private int status = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_discount_history);
        back = findViewById(R.id.btn_back);
        button1 = findViewById(R.id.id_tab_one_text);
        button2 = findViewById(R.id.id_tab_two_text);
        frameLayout1 = findViewById(R.id.id_tab_one_frame);
        frameLayout2 = findViewById(R.id.id_tab_two_frame);
        frameLayout1.setOnClickListener(this);
        frameLayout2.setOnClickListener(this);
        back.setOnClickListener(this);

        recyclerView = findViewById(R.id.rv_discounts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.refreshLayout);
        initRefreshAndLoad();

        // The first load uses the default status 1 and page 1; no tab styling is applied here.
        getData(1);
    }

    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1, so the reply replaces the list instead of
                // appending to it.
                currPage = 1;
                getData(currPage);
            }
        });

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if (adapter == null) {
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // Pages are numbered from 1; with pages 1 and 2 shown, this asks for page 3.
                currPage++;
                getData(currPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();

                break;

            case R.id.id_tab_one_frame:
                // Switching tab resets to page 1 so that the reply rebuilds the adapter with the
                // new status. The old rows stay on screen until that reply arrives, and they
                // remain if it fails.
                status = 1;
                currPage = 1;
                getData(currPage);
                button1.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_pre));
                button1.setTextColor(getResources().getColor(R.color.jd_text_red));
                button2.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button2.setTextColor(getResources().getColor(R.color.black_text));
                break;

            case R.id.id_tab_two_frame:
                status = 2;
                currPage = 1;
                getData(currPage);

                button1.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button1.setTextColor(getResources().getColor(R.color.black_text));
                button2.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_pre));
                button2.setTextColor(getResources().getColor(R.color.jd_text_red));
                break;
        }
    }

    /**
     * Posts the stored user fields plus the current status and the given page. The callbacks
     * branch on currPage as it is when the reply arrives, not on the page argument.
     */
    private void getData(int page) {
        //获取优惠券记录
        OkHttpUtils.post().url("https://api.shop.example/index.php")
                .addParams("s", "User.center.userCouponLog")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("status", status + "")
                .addParams("page", page + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("服务异常，请稍候再试");
                // A page-1 failure only ends the refresh; the list shown before is kept.
                if (currPage == 1) {
                    refreshLayout.finishRefresh(false);
                } else {
                    // The failed page is asked for again by the next load-more.
                    currPage--;
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                if (emptyBean.getCode() == 200) {
                    DiscountsHistoryBean bean = GsonUtil.GsonToBean(response, DiscountsHistoryBean.class);
                    // Page 1 replaces the whole list, while later pages are appended to the
                    // existing adapter.
                    if (currPage == 1) {
                        setData(bean);
                        refreshLayout.finishRefresh(true);
                    } else {
                        adapter.addData(bean.getData());
                        refreshLayout.finishLoadMore(true);
                        // An empty later page still counts as loaded, so currPage is kept. If page
                        // 3 comes back empty, the next load-more asks for page 4.
                        if (bean.getData().size() == 0) {
                            showToast("没有更多了");
                        }
                    }
                } else {
                    showToast(emptyBean.getMessage());
                    if (currPage == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        // Same step back as in onError: a rejected page 3 sets currPage back to 2.
                        currPage--;
                        refreshLayout.finishLoadMore(false);
                    }
                }
            }
        });
    }

    private void setData(DiscountsHistoryBean bean) {
        // The old adapter is detached and dropped before a new one is built from the page-1 data
        // and the current status.
        recyclerView.setAdapter(null);
        adapter = null;
        adapter = new DiscountsHistoryAdapter(this, bean.getData(), status);
        recyclerView.setAdapter(adapter);
    }
}
