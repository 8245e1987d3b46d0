/*
 * Shows the user's group-buy orders in a paged list, filtered by the status chosen in a RadioGroup
 * and fetched from the shop API. The first load, a refresh and a filter change each request page
 * 1, whose reply replaces the adapter; load-more asks for the next page and appends it. The
 * listeners set currPage and status before each request, and the callbacks roll currPage back when
 * a later page fails. Every request shows a progress dialog that its callback dismisses.
 */
package com.lanrerex.myshop;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.lanrerex.myshop.adapter.XAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.MyPinTuanBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MyPinTuanActivity extends BaseActivity {

    private ImageView back;
    private RecyclerView recyclerView;
    private RadioGroup radioGroup;
    private int currPage = 1;
    /**
     * Filter sent with each request: 0 to 3 for the first to fourth radio button, and 0 at start.
     */
    private int status = 0;
    private RefreshLayout refreshLayout;
    /**
     * Null until the first page-1 reply arrives; load-more does nothing before then.
     */
    private XAdapter adapter;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_my_pintuan);
        back = findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refreshLayout);
        radioGroup = findViewById(R.id.order_radioGroup);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.initRefreshAndLoad();
        this.getData(1);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The id comes from the group rather than checkedId. An id outside the four leaves
                // status unchanged but still reloads page 1.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.order_radioButton1:
                        status = 0;
                        break;
                    case R.id.order_radioButton2:
                        status = 1;
                        break;
                    case R.id.order_radioButton3:
                        status = 2;
                        break;
                    case R.id.order_radioButton4:
                        status = 3;
                        break;
                    default:


                }
                // After a filter change, page 1 is loaded so the new status replaces the current
                // list, and load-more goes on from there.
                currPage = 1;
                getData(1);
            }
        });

    }

    /**
     * The parameter shadows the field, so the callbacks branch on the page this request asked for,
     * and MyPinTuanActivity.this.currPage is used to step the field back.
     */
    private void getData(final int currPage) {

        // A new dialog is made for each request, and touches outside it do not cancel it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在请求数据...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.center.getMyPt")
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
                .addParams("status", status + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        if (currPage == 1) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            // The failed page is asked for again by the next load-more.
                            MyPinTuanActivity.this.currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                        // The dialog is dismissed after either kind of failure.
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only the code and message are read first; the full MyPinTuanBean is
                        // parsed only on code 200.
                        EmptyBean bean = GsonUtil.GsonToEmptyBean(response);
                        if (bean.getCode() == 200) {
                            MyPinTuanBean pinTuanBean = GsonUtil.GsonToBean(response, MyPinTuanBean.class);
                            if (currPage == 1) {
                                setData(pinTuanBean);
                                refreshLayout.finishRefresh(true);
                            } else {
                                // An empty page is appended as nothing and still counts as
                                // success, and currPage stays on it.
                                adapter.addData(pinTuanBean.getData());
                                refreshLayout.finishLoadMore(true);
                                if (pinTuanBean.getData().size() == 0) {
                                    showToast("没有更多了");
                                }
                            }
                        } else {
                            showToast(bean.getMessage());
                            if (currPage == 1) {
                                refreshLayout.finishRefresh(false);
                            } else {
                                // Rollback for a server error: a failed page 2 sets currPage back
                                // to 1, so the next load-more asks for page 2 again.
                                MyPinTuanActivity.this.currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                        // Dismissed after success and after a server error alike.
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Each page-1 reply builds a new XAdapter over the returned list, so a status change drops the
     * rows of the previous filter.
     */
    private void setData(MyPinTuanBean bean) {
        adapter = new XAdapter(this, bean.getData(), 16);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Refresh restarts at page 1 under the current status.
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
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if (adapter == null) {
                    // Ends the load-more as failed without sending a request and without moving
                    // currPage.
                    refreshlayout.finishLoadMore(false);
                    return;
                }
                currPage = currPage + 1;
                getData(currPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
        }
    }
}
