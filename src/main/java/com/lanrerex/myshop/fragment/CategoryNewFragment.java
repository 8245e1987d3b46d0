/*
 * Shows one paged goods list in a RecyclerView driven by a vlayout VirtualLayoutManager and
 * DelegateAdapter, with pull-to-refresh and load-more from a RefreshLayout. getData posts the
 * stored login fields plus a page number. A page-1 response rebuilds the list through setData; a
 * later page is appended to recommendAdapter. currPage, bean and recommendAdapter are shared by
 * the refresh listeners and the network callbacks. The first load is started from onResume while
 * no response has been stored.
 */
package com.lanrerex.myshop.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.jaeger.library.StatusBarUtil;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.adapter.HomeFragmentRecommendTitleAdapter;
import com.lanrerex.myshop.adapter.JiuJinZiYingAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.OneListInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CategoryNewFragment extends BaseFragment {

    private RecyclerView rv_channel;
    private RefreshLayout refreshLayout;
    private LinearLayout linearLayout;

    private DelegateAdapter adapters;
    //商品分类
    private HomeFragmentRecommendTitleAdapter recommendTitleAdapter;
    //商品列表
    private JiuJinZiYingAdapter recommendAdapter;
    /**
     * Page of the most recent request. Refresh resets it to 1, load-more increments it before
     * requesting, and a failed load-more takes it back.
     */
    private int currPage = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_category_new,null);
        rv_channel = view.findViewById(R.id.rv_channel);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        linearLayout = view.findViewById(R.id.linerlayout_parent);

        // The listeners are attached before any data exists; load-more guards itself with its
        // recommendAdapter null check.
        initRefreshAndLoad();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        rv_channel.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_channel.setRecycledViewPool(viewPool);
        // Caps the shared view pool for each item view type: one held view each for types 0 and 1,
        // and ten for type 2.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 1);
        viewPool.setMaxRecycledViews(2, 10);

        // The DelegateAdapter is built here but is attached to rv_channel only by setData, after
        // page 1 arrives.
        adapters = new DelegateAdapter(layoutManager, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // bean stays null until the first successful response, so only resumes before that point
        // start a load. After that, the list changes only through refresh or load-more.
        if (bean == null){
            getData(1);
        }
    }

    /**
     * Holds the last successfully parsed response of any page. onResume only checks it for null.
     */
    OneListInfoBean bean = null;
    /**
     * Inside the callbacks, currPage is this parameter, the page that was asked for.
     * CategoryNewFragment.this.currPage is the counter the listeners change.
     */
    private void getData(int currPage) {
        OkHttpUtils.post().url("https://api.example/index.php")
                .addParams("s","App.leader.getOneListInfo")
                .addParams("username",shared.getString("username",""))
                .addParams("mobile",shared.getString("mobile",""))
                .addParams("user_id",shared.getString("user_id",""))
                .addParams("time",shared.getString("time",""))
                .addParams("key",shared.getString("key",""))
                .addParams("user_face",shared.getString("user_face",""))
                .addParams("nickname",shared.getString("nickname",""))
                .addParams("syy_id",shared.getString("syy_id","0"))
                .addParams("user_rank",String.valueOf(shared.getInt("user_rank",0)))
                .addParams("partwo_id","6")
                .addParams("page",currPage+"")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The screen was left while the request was out: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                showToast("服务异常，请稍候再试");
                // Page 1 ends the refresh indicator and any other page ends load-more, so the
                // indicator that started is the one that stops. A failed later page takes the
                // counter back, so the next load-more asks for that page again.
                if (currPage==1){
                    refreshLayout.finishRefresh(false);
                }else{
                    CategoryNewFragment.this.currPage--;
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                EmptyBean data= GsonUtil.GsonToEmptyBean(response);
                if (data.getCode()==200){
                    bean = GsonUtil.GsonToBean(response, OneListInfoBean.class);
                    if (currPage==1){
                        setData(bean);
                        refreshLayout.finishRefresh(true);
                    }else{
                        // recommendAdapter is created by setData on a page-1 response; load-more
                        // asks for a later page only once it exists.
                        refreshLayout.finishLoadMore(true);
                        recommendAdapter.addData(bean.getData().getGoods());
                        // An empty later page still ends load-more as a success. The toast tells
                        // the user nothing more is coming.
                        if (bean.getData().getGoods().size()==0){
                            showToast("没有更多了");
                        }
                    }
                }else{
                    showToast(data.getMessage());
                    // A non-200 code is handled like a network error: the matching indicator stops
                    // as failed and a later page's counter steps back.
                    if (currPage==1){
                        refreshLayout.finishRefresh(false);
                    }else{
                        CategoryNewFragment.this.currPage--;
                        refreshLayout.finishLoadMore(false);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the list from scratch on each page-1 response. It clears the DelegateAdapter's
     * sub-adapters, wraps the goods in a new JiuJinZiYingAdapter with the header image, and sets
     * the DelegateAdapter on rv_channel again, so a refresh replaces the list instead of appending
     * to it. An empty goods list shows a toast and still gets an adapter.
     */
    private void setData(OneListInfoBean bean) {
        if (bean.getData().getGoods().size()==0){
            showToast("没有商品哦");
        }
        //设置子类商品列表
        adapters.clear();
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper(0);
        // setMargin takes left, top, right, bottom, so only the bottom edge gets 30.
        linearLayoutHelper.setMargin(0, 0, 0, 30);
        recommendAdapter =new JiuJinZiYingAdapter(getActivity(),bean.getData().getGoods(),linearLayoutHelper,bean.getData().getBasics().getHeader_img());
        adapters.addAdapter(recommendAdapter); //为单元设置适配器
        rv_channel.setAdapter(adapters);//为列表设置组合之后的适配器
    }

    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);//启用刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts from page 1, whatever page load-more has reached.
                currPage = 1;
                getData(currPage);
            }
        });

        refreshLayout.setEnableLoadMore(true);//启用加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if (recommendAdapter == null) {
                    refreshlayout.finishLoadMore(false);
                    return;
                }
                currPage++;
                getData(currPage);
            }
        });
    }
}
