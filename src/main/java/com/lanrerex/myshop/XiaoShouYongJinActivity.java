/*
 * Shows a paged list from one server method, with pull-to-refresh and load-more. getData posts the
 * page number with the stored login fields. Page 1 builds a new adapter and any later page appends
 * to the existing one. A reply with fewer than 15 items marks the end so load-more stops, and a
 * failure on a later page steps the page counter back so the next load-more asks for that page
 * again.
 */
package com.lanrerex.myshop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jaeger.library.StatusBarUtil;
import com.lanrerex.myshop.adapter.XAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.XiaoShouYongJinBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

//销售佣金
public class XiaoShouYongJinActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Pages are 1-based. Refresh resets this to 1 and load-more increments it before requesting;
     * a failed load-more takes it back.
     */
    private int currPage = 1;

    private ImageView back;

    /**
     * Null until page 1 first succeeds; load-more checks this before asking for page 2 or later.
     */
    private XAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_xiaoshouyongjin);

        back = findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);

        initRefreshAndLoad();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The field already starts at 1, so the first load needs no reset.
        getData(1);
    }

    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currPage = 1;
                getData(currPage);
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if (adapter == null) {
                    refreshlayout.finishLoadMore(false);
                    return;
                }
                currPage++;
                getData(currPage);
            }
        });
    }

    /**
     * The parameter shadows the field, so the callbacks compare against the page this request was
     * made for, and the rollback must name XiaoShouYongJinActivity.this.currPage to change the
     * field.
     */
    private void getData(final int currPage) {

        OkHttpUtils.post().url("https://api.shop.example/index.php").addParams("s", "App.work.allGoodsPrice")
                .addParams("page", "" + currPage)
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("服务异常，请稍候再试");
                // Page 1 covers both the first load and a refresh, so it closes the refresh
                // header; any later page closes the load-more footer.
                if (currPage == 1) {
                    refreshLayout.finishRefresh(false);
                } else {
                    // The failed page is asked for again by the next load-more.
                    XiaoShouYongJinActivity.this.currPage--;
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                if (emptyBean.getCode() == 200) {
                    XiaoShouYongJinBean bean = GsonUtil.GsonToBean(response, XiaoShouYongJinBean.class);
                    // Page 1 replaces the whole list, which is how a refresh drops pages that were
                    // appended earlier.
                    if (currPage == 1) {
                        setData(bean);
                        refreshLayout.finishRefresh(true);
                    } else {
                        adapter.addData(bean.getData());
                        refreshLayout.finishLoadMore(true);
                    }
                    // 15 is treated as a full page: page 3 returning 9 items sets no-more-data so
                    // load-more stops, while a refresh returning 15 items turns load-more back on.
                    if (bean.getData().size() < 15) {
                        refreshLayout.setNoMoreData(true);
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }
                } else {
                    showToast(emptyBean.getMessage());
                    // A non-200 code is handled like a network error, including the page rollback.
                    if (currPage == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        XiaoShouYongJinActivity.this.currPage--;
                        refreshLayout.finishLoadMore(false);
                    }
                }
            }
        });
    }

    /**
     * Creates a fresh adapter around the page-1 list each time, discarding the previous one and
     * everything appended to it.
     */
    private void setData(XiaoShouYongJinBean bean) {

        adapter = new XAdapter(this, bean.getData(), 23);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setStatusBar() {
        // Overrides the base status-bar styling with the header colour, passing an alpha of 0.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.middle_head_bg), 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
