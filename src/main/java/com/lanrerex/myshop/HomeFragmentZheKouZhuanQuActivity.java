/*
 * Shows one goods column as a paged list with pull-to-refresh and load-more. onCreate wires the
 * views and the refresh listeners, then requests page 1 through getData. A successful page-1 reply
 * goes to setData, which loads the background image and rebuilds the list around a fresh adapter,
 * while a later page is appended to that same recommendAdapter. currPage is shared by the
 * listeners and the request callbacks, which take it back by one when a later page fails, and each
 * callback branch ends the refresh or load-more gesture it belongs to.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrerex.myshop.adapter.HomeFragmentJJBDTwoAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.OneListInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HomeFragmentZheKouZhuanQuActivity extends BaseActivity {

    private ImageView back;
    private TextView title_name;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * 1-based page of the most recent request. Refresh resets it to 1, and load-more increments it
     * before requesting and takes it back when that page fails.
     */
    private int currPage = 1;
    private DelegateAdapter adapters;
    /**
     * Receives the column's bottom image as its background once Glide hands the bitmap to the
     * target in setData.
     */
    private LinearLayout linearLayout;// 背景
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_zhekouzhuanqu);
        back = findViewById(R.id.btn_back);
        title_name = findViewById(R.id.title_name);
        // The title comes only from the partition_name extra; no reply changes it.
        title_name.setText(getIntent().getStringExtra("partition_name"));
        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);
        linearLayout = findViewById(R.id.linerlayout_parent);
        back.setOnClickListener(this);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Lets the pool keep up to ten spare views of view type 0 rather than the default five, so
        // scrolling a long goods list has to create fewer rows.
        viewPool.setMaxRecycledViews(0, 10);
        // This is only attached to the RecyclerView in setData, so the list stays empty until the
        // first successful page-1 response.
        adapters = new DelegateAdapter(layoutManager, false);
        initRefreshAndLoad();
        // The first load asks for page 1, matching currPage's starting value, so the reply takes
        // the replace path in onResponse.
        getData(1);
    }

    /**
     * 请求数据
     */
    private void getData(final int page) {
        // Posts the session values read from shared, the page number and the partwo_id extra. The
        // page argument, not currPage, picks the branch in both callbacks: 1 means refresh and
        // replace, anything higher means load-more and append. user_rank is sent as decimal text,
        // so a missing value sends "0".
        OkHttpUtils.post().url("https://api.shop.example/index.php")
                .addParams("s", "App.leader.getOneListInfo")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", shared.getInt("user_rank", 0) + "")
                .addParams("page", page + "")// 请求第几页
                .addParams("partwo_id", getIntent().getStringExtra("partwo_id"))// 具体栏目哪个id
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // Ends the gesture this request belongs to; a failed later page takes
                        // the counter back, so the next load-more asks for it again.
                        if (page == 1) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // Only the status code is parsed first. A non-200 reply shows the server
                        // message, leaves the list as it is and ends the gesture as failed.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        // Only code 200 counts as success; the same response string is then parsed
                        // a second time into the full bean.
                        if (emptyBean.getCode() == 200) {
                            OneListInfoBean oneListInfoBean = GsonUtil.GsonToBean(response, OneListInfoBean.class);
                            if (page == 1){
                                // 首页
                                setData(oneListInfoBean);
                                refreshLayout.finishRefresh(true);//传入false表示刷新失败
                            }else {
                                // 加载更多
                                recommendAdapter.addData(oneListInfoBean.getData().getGoods());
                                refreshLayout.finishLoadMore(true);//传入false表示加载失败
                                // An empty later page still ends load-more as successful and keeps
                                // currPage advanced: if page 3 comes back empty, the next pull
                                // asks for page 4.
                                if (oneListInfoBean.getData().getGoods().size() == 0)
                                    showToast("没有更多了");
                            }
                        } else {
                            showToast(emptyBean.getMessage());// 服务器返回错误消息
                            if (page == 1) {
                                refreshLayout.finishRefresh(false);
                            } else {
                                // Same roll-back as in onError: if page 3 is refused, currPage
                                // goes from 3 back to 2 and the next load-more asks for page 3
                                // again.
                                currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }

    /**
     * Created in setData on every page-1 response. Load-more pages append to this instance.
     */
    private HomeFragmentJJBDTwoAdapter recommendAdapter;

    /**
     * 设置数据
     *
     * @param zheKouZhuanQuBean
     */
    private void setData(OneListInfoBean zheKouZhuanQuBean) {
        // 加载专区背景
        Glide.with(this).asBitmap().load(zheKouZhuanQuBean.getData().getBasics().getBottom_img())
                .into(new SimpleTarget<Bitmap>() {
                    // Runs when the bitmap arrives, which can be after the list below is already
                    // shown, so the background may appear after the goods.
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                        linearLayout.setBackground(bitmapDrawable);
                    }
                });
        // Drops the sub-adapter added by the previous page-1 reply, so a refresh shows one list
        // instead of stacking a second copy.
        adapters.clear();
        // 产品列表
        if (zheKouZhuanQuBean.getData().getGoods().size() == 0) {
            // An empty first page shows a toast and closes the screen.
            showToast("没有商品哦");
            finish();
        }
        // Zero spacing between items and a 30 px bottom margin under the whole list section.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper(0);
        linearLayoutHelper.setMargin(0,0,0,30);
        // The adapter gets the whole data object; later load-more replies pass only their goods to
        // addData.
        recommendAdapter = new HomeFragmentJJBDTwoAdapter(this, zheKouZhuanQuBean.getData(),linearLayoutHelper);
        adapters.addAdapter(recommendAdapter);
        // Attaching here is what makes the list visible; each page-1 reply sets the same
        // DelegateAdapter again.
        recyclerView.setAdapter(adapters);
    }


    /**
     * 初始化刷新与加载
     */
    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);//启用下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1, and setData replaces the list.
                currPage = 1;
                getData(currPage);
            }
        });
        refreshLayout.setEnableLoadMore(true);//启用加载刷新
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if (recommendAdapter == null) {
                    // Ends the load-more spinner as failed without touching currPage, so the
                    // counter stays at 1.
                    refreshlayout.finishLoadMore(false);
                    return;
                }
                // Incrementing before the request makes getData see a page above 1, which selects
                // the append branch; for example, after page 1 this asks for page 2.
                currPage++;// 页数加1
                getData(currPage);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
