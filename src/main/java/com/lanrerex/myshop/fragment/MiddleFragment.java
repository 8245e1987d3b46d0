/*
 * Shows a top section and a paged goods list, both loaded by a form POST that carries the user's
 * stored login fields. onResume loads page 1 while no response has been parsed. Pull-to-refresh
 * resets to page 1, and load-more advances currPage and asks for the next page. A page-1 success
 * rebuilds the DelegateAdapter in setData, and later pages append goods to the list adapter. The
 * top adapter gets a Handler whose messages set turnLive, after which showing the fragment again
 * opens a business live room.
 */
package com.lanrerex.myshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.jaeger.library.StatusBarUtil;
import com.lanrerex.myshop.LoginSelectActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.adapter.MiddleFragmentListAdapter;
import com.lanrerex.myshop.adapter.MiddleFragmentTopAdapter;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.live.BaseRoomActivity;
import com.lanrerex.myshop.live.BusinessActivity;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.MiddleNewBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Holds the paging counter, the last parsed response and the turnLive flag, all changed from
 * callbacks; only setData builds the two section adapters.
 */
public class MiddleFragment extends BaseFragment {
    private RefreshLayout refreshLayout;
    private RecyclerView rv_channel;
    private MiddleFragmentTopAdapter topAdapter;
    private MiddleFragmentListAdapter recommendAdapter;
    /**
     * Page last requested: it goes up on load-more, back to 1 on refresh and down by one when a
     * later page fails, so after pages 2 and 3 load and page 4 fails it reads 3 again.
     */
    private int currPage = 1;
    private DelegateAdapter adapters;
    /**
     * Last response parsed from any page with code 200; any such reply, whatever its page, keeps
     * onResume from reloading.
     */
    MiddleNewBean bean = null;
    /**
     * Set by any message to handler and cleared only by a pull-to-refresh.
     */
    private boolean turnLive = false;

    @Override
    public void onResume() {
        super.onResume();
        // bean stays null until a code-200 reply arrives, so returning to the fragment retries
        // page 1 after a failed first load.
        if (bean == null) {
            getData(1);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (turnLive) {
                // The flag is not cleared here, so each later showing opens the room again until a
                // refresh clears it.
                BaseRoomActivity.open(getActivity(), new Intent(getActivity(), BusinessActivity.class), "666666", shared.getString("user_id", ""));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_middle, null);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rv_channel = view.findViewById(R.id.rv_channel);
        initRefreshAndLoad();
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        rv_channel.setLayoutManager(layoutManager);
        // A dedicated pool keeps at most one recycled view of type 0 and ten of type 1.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_channel.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);
        // The DelegateAdapter stays empty and is attached to rv_channel only in setData, so the
        // list shows nothing until page 1 succeeds.
        adapters = new DelegateAdapter(layoutManager, false);
        return view;
    }

    private void getData(final int page) {
        // Each request sends the stored login fields, with missing ones sent as empty text, syy_id
        // and user_rank as 0, and the page number as text.
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.aliLive.aliLiveCard")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The screen was left while the request was out: there is nothing to show it on.
                        if (getActivity() == null) {
                            return;
                        }
                        showToast("服务异常，请稍候再试");
                        // A failed later page takes the counter back, so the next load-more asks
                        // for that page again.
                        if (page == 1) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        refreshLayout.finishRefresh(true);
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        // Only code 200 counts as data; 3003 means the login expired, and any
                        // other code shows the server's message. Both of those leave the list as
                        // it was.
                        if (emptyBean.getCode() == 200) {
                            bean = GsonUtil.GsonToBean(response, MiddleNewBean.class);
                            // Page 1 rebuilds both sections. Later pages append to
                            // recommendAdapter; load-more asks for them only once it exists.
                            if (page == 1) {
                                setData(bean);
                                refreshLayout.finishRefresh(true);
                            } else {
                                refreshLayout.finishLoadMore(true);
                                recommendAdapter.addData(bean.getData().getGoods());
                                // An empty page still counts as success, so currPage keeps its
                                // value and the next load-more asks for the page after it.
                                if (bean.getData().getGoods().size() == 0) {
                                    showToast("没有更多了");
                                }
                            }

                        } else if (emptyBean.getCode() == 3003) {
                            showToast("登录过期，请重新登录");
                            // Only these five login fields are blanked; user_face, nickname,
                            // syy_id and user_rank stay stored.
                            editor.putString("username", "");
                            editor.putString("mobile", "");
                            editor.putString("user_id", "");
                            editor.putString("time", "");
                            editor.putString("key", "");
                            editor.commit();
                            if (page == 1) {
                                refreshLayout.finishRefresh(false);
                            } else {
                                currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                            // The select action is broadcast before the login-selection screen
                            // opens.
                            getActivity().sendBroadcast(new Intent().setAction("com.lanrerex.home.select"));
                            startActivity(new Intent(getActivity(), LoginSelectActivity.class));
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

    private MyHandler handler = new MyHandler();

    /**
     * The message content is ignored: any message only sets turnLive.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            turnLive = true;
        }
    }

    private void setData(MiddleNewBean bean) {
        // Clearing first keeps a refresh from stacking a second pair of sections under the old
        // ones.
        adapters.clear();
        // The top section gets the Handler so its views can set turnLive, together with the image
        // list and time from the response.
        topAdapter = new MiddleFragmentTopAdapter(getActivity(), new ColumnLayoutHelper(), handler, bean.getData().getYg_img(), bean.getData().getIntime());
        adapters.addAdapter(topAdapter);
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper(0);
        // The left, top and right margins use the app's dp sizes; the bottom margin is a raw 30.
        linearLayoutHelper.setMargin(MyApplication.dp_15, MyApplication.dp_10, MyApplication.dp_15, 30);
        recommendAdapter = new MiddleFragmentListAdapter(getActivity(), bean.getData().getGoods(), linearLayoutHelper);
        adapters.addAdapter(recommendAdapter);
        rv_channel.setAdapter(adapters);
    }

    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh resets paging before asking for page 1 and drops any pending live-room
                // jump.
                currPage = 1;
                getData(currPage);
                turnLive = false;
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
                // The counter moves forward before the request; getData's failure paths step it
                // back.
                currPage++;
                getData(currPage);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
