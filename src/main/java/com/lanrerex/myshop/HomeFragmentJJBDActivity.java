/*
 * Shows a partition page built from three stacked sections: a top block, a sticky category bar and
 * a two-column goods grid. getData asks for page 1 with goods_type "0", and setData rebuilds all
 * three sections from the reply. The sections report taps through the handler. A category tap sets
 * goods_type and reloads only the grid through getOnlyGoods, and another tap opens
 * HomeFragmentJJBDTwoActivity. Load-more also goes through getOnlyGoods, so later pages follow the
 * chosen category. currPage and goods_type are the state shared by the gestures, the handler and
 * the reply callbacks.
 */
package com.lanrerex.myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.lanrerex.myshop.adapter.HomeFragmentJJBDTopAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentRecommendAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentStickyAdapter;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.OneListInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HomeFragmentJJBDActivity extends BaseActivity{
    private ImageView back;
    private RecyclerView recyclerView;
    private DelegateAdapter adapters;
    /**
     * Page last asked for: reset to 1 by a refresh or a category tap, raised by load-more.
     */
    private int currPage = 1;
    private RefreshLayout refreshLayout;
    private TextView title_name;
    private HomeFragmentJJBDTopAdapter topAdapter;
    /**
     * Null until setData runs; getOnlyGoods and load-more both depend on it.
     */
    private HomeFragmentRecommendAdapter goodsAdapter;
    /**
     * Category sent with load-more and category requests. The full-page request in getData always
     * sends "0" (all goods), and setData, which lists its reply, sets this back to 0, so a load-more
     * goes on with the goods shown.
     */
    private int goods_type = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_tttm);
        back = findViewById(R.id.btn_back);
        title_name = findViewById(R.id.title_name);
        // The title comes from the intent's partition_name extra. The partwo_id from the same
        // intent is sent with every request and passed on to the next screen.
        title_name.setText(getIntent().getStringExtra("partition_name"));
        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);
        back.setOnClickListener(this);


        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        //设置回收复用池大小，（如一个屏幕内相同类型的 View 个数比较多，需要增加 Cache 个数）
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Each view type keeps at most this many scrapped views: types 0 and 1 hold one, type 2
        // holds ten.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 1);
        viewPool.setMaxRecycledViews(2, 10);
        // Attached to the RecyclerView only in setData, so nothing shows before page 1 arrives.
        adapters = new DelegateAdapter(layoutManager,false);

        initRefreshAndLoad();
        // The full-page request is made only for page 1, here and from a refresh, so its replies
        // go through setData.
        getData(1);
    }

    /**
     * Full-page request. Its reply carries the top data, the category list and the goods that
     * setData spreads over the three sections.
     */
    private void getData(final int currPage){
        OkHttpUtils.post()
                .url("https://api.myshop.example/index.php")
                .addParams("s","App.leader.getOneListInfo")
                .addParams("username",shared.getString("username",""))
                .addParams("mobile",shared.getString("mobile",""))
                .addParams("user_id",shared.getString("user_id",""))
                .addParams("time",shared.getString("time",""))
                .addParams("key",shared.getString("key",""))
                .addParams("page",""+currPage)
                .addParams("partwo_id",getIntent().getStringExtra("partwo_id"))
                .addParams("goods_type","0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToast("服务异常，请稍候再试");
                        if(currPage==1){
                            refreshLayout.finishRefresh(false);
                        }else{
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {

                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if(emptyBean.getCode()==200){
                            OneListInfoBean bean = GsonUtil.GsonToBean(response,OneListInfoBean.class);
                            // Page 1 rebuilds every section, so a refresh also drops any category
                            // chosen before.
                            if(currPage==1){
                                setData(bean);
                                refreshLayout.finishRefresh(true);
                            }else{
                                refreshLayout.finishLoadMore(true);
                                goodsAdapter.addData(bean.getData().getGoods());
                                if(bean.getData().getGoods().size()==0){
                                    showToast("没有更多了");
                                }
                            }
                        }else{
                            showToast(emptyBean.getMessage());
                            if(currPage==1){
                                refreshLayout.finishRefresh(false);
                            }else{
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }

    private void setData(OneListInfoBean bean){
        goods_type=0;
        // Drops the sections from an earlier page 1 so they are not stacked twice.
        adapters.clear();
        ColumnLayoutHelper topLayoutHelper = new ColumnLayoutHelper();
        // The top section gets the whole data object and the handler through which it reports
        // taps.
        topAdapter = new HomeFragmentJJBDTopAdapter(this,topLayoutHelper,handler,bean.getData());
        adapters.addAdapter(topAdapter);

        StickyLayoutHelper stickyLayoutHelper = new StickyLayoutHelper();
        // The category bar stays pinned at the top of the screen once it is scrolled past, and
        // reports taps through the same handler.
        HomeFragmentStickyAdapter stickyAdapter = new HomeFragmentStickyAdapter(this,stickyLayoutHelper,bean.getData().getCategory(),handler,2);
        adapters.addAdapter(stickyAdapter);

        // Two columns, with 10dp gaps each way and 15dp side margins.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setVGap(MyApplication.dp_10);
        gridLayoutHelper.setHGap(MyApplication.dp_10);
        gridLayoutHelper.setMargin(MyApplication.dp_15, MyApplication.dp_5, MyApplication.dp_15, MyApplication.dp_10);
        // With auto-expand off, a lone item in the last row keeps single-column width instead of
        // stretching.
        gridLayoutHelper.setAutoExpand(false);
        goodsAdapter = new HomeFragmentRecommendAdapter(this,bean.getData().getGoods(),gridLayoutHelper);
        adapters.addAdapter(goodsAdapter);
        recyclerView.setAdapter(adapters);
    }

    private void initRefreshAndLoad(){

        refreshLayout.setEnableRefresh(true);//设置是否百开启下拉刷新功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //执行刷新操作
                currPage = 1;
                getData(currPage);
            }
        });

        refreshLayout.setEnableLoadMore(true);//设置是否启用上拉加载功能
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if(goodsAdapter==null){
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                //执行加载更多操作
                currPage++;
                // Load-more asks only for goods in the current goods_type, not for the whole page.
                getOnlyGoods(currPage);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                this.finish();
                break;
        }
    }

    //接收适配器传来的点击事件
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    //分类,执行的操作是刷新物品
                    currPage=1;
                    goods_type=msg.arg1;
                    getOnlyGoods(currPage);
                    // Jumps to adapter position 1 right away, without waiting for the reply.
                    recyclerView.scrollToPosition(1);
                    break;

                case 2:
                    //顶部中间一级title
                    String channel_name =msg.getData().getString("img_name");
                    String channel_img = msg.getData().getString("head_img");
                    int topId = msg.getData().getInt("top_id");
                    Intent intent = new Intent(HomeFragmentJJBDActivity.this,HomeFragmentJJBDTwoActivity.class);
                    intent.putExtra("partition_name",channel_name);
                    intent.putExtra("head_img",channel_img);
                    intent.putExtra("top_id",""+topId);
                    // The partition id is passed on unchanged, so the next screen queries the same
                    // partition.
                    intent.putExtra("partwo_id",getIntent().getStringExtra("partwo_id"));
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Goods-only request for the current goods_type. Page 1 swaps the grid's items and later pages
     * append. Both need goodsAdapter, which setData creates. A failed later page takes the counter
     * back, so the next load-more asks for it again.
     */
    private void getOnlyGoods(final int currPage){
        OkHttpUtils.post()
                .url("https://api.myshop.example/index.php")
                .addParams("s","App.leader.getOneListInfo")
                .addParams("username",shared.getString("username",""))
                .addParams("mobile",shared.getString("mobile",""))
                .addParams("user_id",shared.getString("user_id",""))
                .addParams("time",shared.getString("time",""))
                .addParams("key",shared.getString("key",""))
                .addParams("page",""+currPage)
                .addParams("partwo_id",getIntent().getStringExtra("partwo_id"))
                .addParams("goods_type",String.valueOf(goods_type))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToast("服务异常，请稍候再试");
                        if(currPage==1){
                            refreshLayout.finishRefresh(false);
                        }else{
                            HomeFragmentJJBDActivity.this.currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if(emptyBean.getCode()==200){
                            OneListInfoBean bean = GsonUtil.GsonToBean(response,OneListInfoBean.class);
                            // Page 1 here comes from a category tap. It ends any refresh spinner
                            // and swaps the grid's items, leaving the top and category sections as
                            // they are.
                            if(currPage==1){
                                refreshLayout.finishRefresh(true);
                                goodsAdapter.setData(bean.getData().getGoods());
                            }else{
                                refreshLayout.finishLoadMore(true);
                                // An empty later page still ends as a success, with only a notice.
                                goodsAdapter.addData(bean.getData().getGoods());
                                if(bean.getData().getGoods().size()==0){
                                    showToast("没有更多了");
                                }
                            }
                        }else{
                            showToast(emptyBean.getMessage());
                            if(currPage==1){
                                refreshLayout.finishRefresh(false);
                            }else{
                                HomeFragmentJJBDActivity.this.currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }
}
