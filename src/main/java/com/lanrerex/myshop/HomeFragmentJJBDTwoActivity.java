/*
 * Shows the goods under one entry of a partition as a single vertical list with pull-to-refresh
 * and load-more. It reads partition_name, partwo_id and top_id from its intent, such as the one
 * HomeFragmentJJBDActivity builds. It then sends both ids with the saved login values and the page
 * number. A page-1 reply goes to setData, which rebuilds the DelegateAdapter around a new
 * HomeFragmentJJBDTwoAdapter, and later pages are appended to that adapter. currPage is shared
 * between the gesture listeners and the reply callbacks, which step it back when a later page
 * fails.
 */
package com.lanrerex.myshop;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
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

public class HomeFragmentJJBDTwoActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private RecyclerView rv_channel;
    private DelegateAdapter adapters;
    private RefreshLayout refreshLayout;
    /**
     * Page last asked for: 1 after a refresh, raised by load-more and lowered when that page
     * fails.
     */
    private int currPage = 1;
    //分类列表
    private HomeFragmentJJBDTwoAdapter recommendAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_channel_huiyuanzhuanshu);

        back = findViewById(R.id.btn_back);
        title =  findViewById(R.id.channel_title);
        rv_channel = findViewById(R.id.rv_channel);
        refreshLayout = findViewById(R.id.refreshLayout);
        // The title is the partition_name extra, the tapped entry's name when opened from
        // HomeFragmentJJBDActivity.
        title.setText(getIntent().getStringExtra("partition_name"));
        back.setOnClickListener(this);
        //刷新加载
        initRefreshAndLoad();



        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rv_channel.setLayoutManager(layoutManager);
        //设置回收复用池大小，（如一个屏幕内相同类型的 View 个数比较多，需要增加 Cache 个数）
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_channel.setRecycledViewPool(viewPool);
        // Only view type 0 is capped, at ten scrapped views; other types keep the pool's default.
        viewPool.setMaxRecycledViews(0, 10);
        // Attached to the RecyclerView only in setData, so the list is empty until page 1 arrives.
        adapters = new DelegateAdapter(layoutManager,false);

        getData(currPage);
    }


    /**
     * The page is captured per request. The callbacks test this copy and step back the field
     * through HomeFragmentJJBDTwoActivity.this.currPage. For example, a failed page 4 moves the
     * field from 4 to 3, so the next load-more asks for 4 again.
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
                .addParams("page",""+currPage)
                .addParams("partwo_id",getIntent().getStringExtra("partwo_id"))
                .addParams("top_id",getIntent().getStringExtra("top_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToast("服务异常，请稍候再试");
                        if(currPage==1){
                            refreshLayout.finishRefresh(false);
                        }else{
                            HomeFragmentJJBDTwoActivity.this.currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        // Any code other than 200 shows the server message and ends the gesture as
                        // failed; a failed later page is taken back, as on a network error.
                        if(emptyBean.getCode()==200){
                            // Parsed in full only once the code check has passed.
                            OneListInfoBean bean = GsonUtil.GsonToBean(response,OneListInfoBean.class);
                            if(currPage==1){
                                // Page 1 replaces the whole list and drops the pages appended
                                // before it.
                                setData(bean);
                                refreshLayout.finishRefresh(true);
                            }else{
                                refreshLayout.finishLoadMore(true);
                                // Needs recommendAdapter, which only a successful page-1 reply
                                // creates; load-more waits for it.
                                recommendAdapter.addData(bean.getData().getGoods());
                                // An empty later page still ends as a success; only the notice
                                // marks the end.
                                if(bean.getData().getGoods().size()==0){
                                    showToast("没有更多了");
                                }
                            }
                        }else{
                            showToast(emptyBean.getMessage());
                            if(currPage==1){
                                refreshLayout.finishRefresh(false);
                            }else{
                                HomeFragmentJJBDTwoActivity.this.currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }

    private void setData(OneListInfoBean bean){
        // Clears the sub-adapter from an earlier page 1 before the new one is added.
        adapters.clear();
        // An empty first page shows a notice and closes the screen.
        if(bean.getData().getGoods().size()==0){
            showToast("没有商品哦");
            finish();
        }
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        // Margins are left, top, right, bottom: 30 below the list block.
        layoutHelper.setMargin(0,0,0,30);
        // The adapter gets the whole data object, not only the goods list.
        recommendAdapter = new HomeFragmentJJBDTwoAdapter(this,bean.getData(),layoutHelper);
        adapters.addAdapter(recommendAdapter);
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
