/*
 * Lists the user's browsing history as a two-column product grid, fetched page by page from the
 * shop API, and lets the user clear it. onCreate wires the views and a vlayout DelegateAdapter,
 * and initRefreshAndLoad connects pull-to-refresh and load-more to getData. getData posts the
 * stored user fields plus a page number. A page-1 reply goes through setData, which rebuilds the
 * grid, and later pages are appended to recommendAdapter. The listeners move the currPage field
 * forward or reset it before each request, and the callbacks step it back when a later page fails.
 * Clearing asks for confirmation, posts a clear request and then reloads page 1.
 */
package com.lanrerex.myshop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.lanrerex.myshop.adapter.HomeFragmentRecommendAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.PaySuccessBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MyHistoryActivity extends BaseActivity {

    private ImageView back;
    private RecyclerView recyclerView;
    /**
     * Holds the grid's sub-adapter; it is created once in onCreate and then cleared and refilled
     * by setData on each first-page reply.
     */
    private DelegateAdapter adapters;
    private TextView qingkong;
    /**
     * Last page asked for: refresh sets it to 1, load-more raises it before asking, and a failed
     * later page lowers it again.
     */
    private int currPage = 1;
    private RefreshLayout refreshLayout;
    /**
     * Null until a first page containing goods has been shown; later pages are appended to it.
     */
    private HomeFragmentRecommendAdapter recommendAdapter;
    /**
     * Shown only while a clear request is in flight.
     */
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_my_history);
        back = findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_my_history);
        refreshLayout = findViewById(R.id.refreshLayout);
        qingkong = findViewById(R.id.btn_history_qingkong);
        qingkong.setOnClickListener(this);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // A pool of its own lets view type 0 keep up to 10 recycled holders, more than the
        // RecyclerView default of five.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        adapters = new DelegateAdapter(layoutManager, false);
        this.initRefreshAndLoad();
        // Initial load of page 1; its reply is handled exactly like a pull-to-refresh.
        this.getData(1);

    }

    /**
     * The parameter shadows the field, so the callbacks branch on the page this request asked for:
     * page 1 rebuilds the list and any other page appends. MyHistoryActivity.this.currPage is used
     * where the field itself must move back. Every path ends the matching refresh or load-more
     * state as success or failure.
     */
    private void getData(final int currPage) {

        // Each request carries the user fields saved in shared; absent entries fall back to the
        // defaults given here.
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.center.userBrowser")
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
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // A failed first page only ends the refresh; the cursor is already 1.
                        if (currPage == 1) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            // The failed page is asked for again by the next load-more.
                            MyHistoryActivity.this.currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is first read for its code and message only; it is parsed as
                        // the full PaySuccessBean only on code 200.
                        EmptyBean bean = GsonUtil.GsonToEmptyBean(response);
                        if (bean.getCode() == 200) {
                            PaySuccessBean paySuccessBean = GsonUtil.GsonToBean(response, PaySuccessBean.class);
                            if (currPage == 1) {
                                // Page 1 replaces whatever was shown, as after a refresh or after
                                // clearing.
                                setData(paySuccessBean);
                                refreshLayout.finishRefresh(true);
                            } else {
                                // the adapter only exists once a first page with goods was shown
                                if (recommendAdapter != null) {
                                    recommendAdapter.addData(paySuccessBean.getData().getGoods());
                                }
                                refreshLayout.finishLoadMore(true);
                                // An empty later page still counts as success and currPage stays
                                // on it, so the next load-more asks for the page after it: page 3
                                // empty leaves currPage 3, and the next request is page 4.
                                if (paySuccessBean.getData().getGoods().size() == 0) {
                                    showToast("没有更多了");
                                }
                            }
                        } else {
                            showToast(bean.getMessage());
                            if (currPage == 1) {
                                refreshLayout.finishRefresh(false);
                            } else {
                                // Same rollback as onError, applied to a non-200 reply: a failed
                                // page 3 sets currPage back to 2, so the next load-more asks for
                                // page 3 again.
                                MyHistoryActivity.this.currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });

    }

    /**
     * Clearing the delegate adapter first means an empty or missing result leaves the grid blank
     * and shows a toast instead of rows.
     */
    private void setData(PaySuccessBean bean) {
        adapters.clear();
        if (bean.getData() == null || bean.getData().getGoods().size() == 0) {
            showToast("这里没有内容哦");
            return;
        }

        // Two columns with 15-unit gaps and margins on every side and no padding; auto-expand off
        // so a short last row is not stretched across the width.
        GridLayoutHelper gridHelper = new GridLayoutHelper(2);
        gridHelper.setVGap(15);
        gridHelper.setHGap(15);
        gridHelper.setMargin(15, 15, 15, 15);
        gridHelper.setPadding(0, 0, 0, 0);
        gridHelper.setAutoExpand(false);

        recommendAdapter = new HomeFragmentRecommendAdapter(MyHistoryActivity.this, bean.getData().getGoods(), gridHelper);
        adapters.addAdapter(recommendAdapter);

        // Setting the delegate adapter again makes the RecyclerView bind to the freshly added
        // sub-adapter.
        recyclerView.setAdapter(adapters);
    }


    /**
     * Refresh always restarts at page 1. Load-more raises the cursor before asking, which is why
     * getData's callbacks must lower it on failure.
     */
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
                currPage = currPage + 1;
                getData(currPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the clear button clears only after confirmation.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_history_qingkong:
                // MyUtil.setDialogStyle receives the dialog already shown by show(). The negative
                // button has no listener, so cancelling only closes the dialog.
                MyUtil.setDialogStyle(new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("您确认要清空我的足迹吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                qingkong();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show());
                break;
            default:
        }
    }

    /**
     * Clears all browsing history on the server behind a progress dialog and reloads page 1 on
     * success. The dialog is dismissed whichever way the request ends.
     */
    private void qingkong() {
        // A new dialog is made for each call, and touches outside it do not cancel it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在清空...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.center.clearAllBrowser")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean bean = GsonUtil.GsonToEmptyBean(response);
                        if (bean.getCode() == 200) {
                            showToast("清空成功");
                            // Reloading page 1 runs setData, which empties the grid and shows the
                            // no-content toast if no goods come back.
                            getData(1);
                            dialog.dismiss();
                        } else {
                            showToast(bean.getMessage());
                            dialog.dismiss();
                        }
                    }
                });
    }

}
