/*
 * Shows one goods partition as a single vertical list with pull-to-refresh and load-more paging.
 * onCreate binds the views, wires the refresh gestures, sets up a vlayout manager and asks for
 * page 1. getData posts the saved login values, the partition id from the intent and the page
 * number. A page-1 reply goes to setData, which rebuilds the DelegateAdapter around a fresh
 * JiuJinZiYingAdapter, and later pages are appended to that adapter. The currPage field is shared
 * by the gesture listeners and the reply callbacks, which step it back when a later page fails.
 */
package com.lanrerex.myshop;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutViewFactory;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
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

public class HomeChannelJiuJinZiYingActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private RecyclerView rv_channel;
    private DelegateAdapter adapters;
    private RefreshLayout refreshLayout;
    /**
     * Page last asked for: 1 after a refresh, raised by load-more and lowered again when that page
     * fails.
     */
    private int currPage = 1;
    private LinearLayout linearLayout;
    /**
     * Null until the first successful page-1 reply; load-more checks it before asking for more.
     */
    private JiuJinZiYingAdapter recommendAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_channel_jiujinziying);

        back = findViewById(R.id.btn_back);
        title =  findViewById(R.id.channel_title);
        rv_channel = findViewById(R.id.rv_channel);
        refreshLayout = findViewById(R.id.refreshLayout);
        linearLayout =findViewById(R.id.linerlayout_parent) ;
        // The header text comes from the intent's partition_name extra.
        title.setText(getIntent().getStringExtra("partition_name"));
        back.setOnClickListener(this);
        //刷新加载
        initRefreshAndLoad();

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        // vlayout calls this factory for the view it puts behind a layout helper's area; here that
        // view is a plain ImageView.
        layoutManager.setLayoutViewFactory(new LayoutViewFactory() {
            @Override
            public View generateLayoutView(Context context) {
                return new ImageView(context);
            }
        });

        rv_channel.setLayoutManager(layoutManager);
        //设置回收复用池大小，（如一个屏幕内相同类型的 View 个数比较多，需要增加 Cache 个数）
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_channel.setRecycledViewPool(viewPool);
        // Each view type keeps at most this many scrapped views: types 0 and 1 hold one, type 2
        // holds ten.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 1);
        viewPool.setMaxRecycledViews(2, 10);
        // The DelegateAdapter is attached to the RecyclerView only in setData, so the list stays
        // empty until page 1 arrives.
        adapters = new DelegateAdapter(layoutManager,false);

        getData(currPage);
    }


    /**
     * The page is captured per request. The callbacks test this copy, while
     * HomeChannelJiuJinZiYingActivity.this.currPage names the shared field they step back. For
     * example, the copy stays 3 for a page-3 request even if the field has moved on.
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
                .addParams("user_face",shared.getString("user_face",""))
                .addParams("nickname",shared.getString("nickname",""))
                .addParams("syy_id",shared.getString("syy_id","0"))
                .addParams("user_rank",String.valueOf(shared.getInt("user_rank",0)))
                .addParams("partwo_id",getIntent().getStringExtra("partwo_id"))
                .addParams("page",""+currPage)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToast("服务异常，请稍候再试");
                        // Every path ends the matching gesture, page 1 with a refresh and later
                        // pages with a load-more. Otherwise the header or footer keeps spinning.
                        // A failed later page takes the counter back, so the next load-more asks
                        // for it again.
                        if(currPage==1){
                            refreshLayout.finishRefresh(false);
                        }else{
                            HomeChannelJiuJinZiYingActivity.this.currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // The reply is first read only for its code and message; the full bean is
                        // parsed only when the code is 200.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if(emptyBean.getCode()==200){
                            OneListInfoBean bean = GsonUtil.GsonToBean(response,OneListInfoBean.class);
                            if(currPage==1){
                                // Page 1, from onCreate or a refresh, replaces the whole list and
                                // drops the pages appended before it.
                                setData(bean);
                                refreshLayout.finishRefresh(true);
                            }else{
                                // Appending needs recommendAdapter, which only a successful page-1
                                // reply creates in setData; load-more waits for it.
                                refreshLayout.finishLoadMore(true);
                                recommendAdapter.addData(bean.getData().getGoods());
                                // An empty later page still ends the load as a success; only the
                                // notice tells the user the list is done.
                                if(bean.getData().getGoods().size()==0){
                                    showToast("没有更多了");
                                }
                            }
                        }else{
                            showToast(emptyBean.getMessage());
                            if(currPage==1){
                                refreshLayout.finishRefresh(false);
                            }else{
                                HomeChannelJiuJinZiYingActivity.this.currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }

    private void setData(OneListInfoBean bean){
        // An empty first page shows a notice and closes the screen.
        if(bean.getData().getGoods().size()==0){
            showToast("没有商品哦");
            finish();
        }
        // Clears the sub-adapter left from an earlier page 1 before the new one is added.
        adapters.clear();

        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        // Margins are left, top, right, bottom: 30 below the list block.
        layoutHelper.setMargin(0,0,0,30);
        // Gets page 1's goods and the header image from the basics part of the reply.
        recommendAdapter = new JiuJinZiYingAdapter(this,bean.getData().getGoods(),layoutHelper,bean.getData().getBasics().getHeader_img());
        adapters.addAdapter(recommendAdapter);
        // Attaches the DelegateAdapter; on the first page 1 this is when the list first appears.
        rv_channel.setAdapter(adapters);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }


    /**
     * Refresh resets to page 1 and rebuilds. Load-more increments currPage before requesting, so
     * pages go 2, 3, and so on; before page 1 is listed it ends at once.
     */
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
                if(recommendAdapter==null){
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                //执行加载更多操作
                currPage++;
                getData(currPage);
            }
        });

    }

}
