/*
 * Lists the goods of one partition page by page, filtered by the type and goods_sort extras from
 * the launching intent. onCreate sets up the RecyclerView with a VirtualLayoutManager and a
 * DelegateAdapter and requests page 1. getData(page) posts the saved user fields with the page
 * number. A page-1 reply rebuilds the header and goods sections in setData, while a reply for a
 * later page is appended to goodsAdapter. The currPage field records the page last asked for:
 * pull-down resets it to 1, pull-up raises it, and a failed later page lowers it again.
 */
package com.lanrerex.myshop;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.lanrerex.myshop.adapter.HomeFragmentNewYearDetailsAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentNewYearDetailsTopAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.NewYearDetailsBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HomeFragmentXianShiHuoDongNewYearDetailsActivity extends BaseActivity {
    private String partition_name;
    /**
     * Taken from the "partition_id" extra and sent with every page request.
     */
    private String partition_id;
    private String goods_sort;
    private String type;
    private TextView title_name;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private LinearLayout linearLayout;
    private DelegateAdapter adapters;
    private ImageView back;
    private HomeFragmentNewYearDetailsTopAdapter topAdapter;
    private HomeFragmentNewYearDetailsAdapter goodsAdapter;
    /**
     * Starts at 1, the page that onCreate requests first.
     */
    private int currPage=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_channel_jiujinziying);
        partition_name=getIntent().getStringExtra("partition_name");
        partition_id=getIntent().getStringExtra("partition_id");
        type=getIntent().getStringExtra("type");
        goods_sort=getIntent().getStringExtra("goods_sort");
        back=findViewById(R.id.btn_back);
        title_name=findViewById(R.id.channel_title);
        title_name.setText(partition_name);
        recyclerView=findViewById(R.id.rv_channel);
        refreshLayout=findViewById(R.id.refreshLayout);
        linearLayout=findViewById(R.id.linerlayout_parent);
        back.setOnClickListener(this);
        VirtualLayoutManager layoutManager=new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Up to ten spare views of type 1 and one of type 0 are kept; other types keep the default
        // of five.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);
        adapters = new DelegateAdapter(layoutManager, false);
        initRefreshAndLoad();
        getData(1);
    }

    /**
     * The parameter shadows the field. The callbacks read the parameter, so each reply is handled
     * as the page it asked for even if the field has changed since; the field itself is reached
     * through the outer-class qualifier.
     */
    private void getData(int currPage) {
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s","App.leader.getPartitionInfo")
                .addParams("username",shared.getString("username",""))
                .addParams("mobile",shared.getString("mobile",""))
                .addParams("user_id",shared.getString("user_id",""))
                .addParams("time",shared.getString("time",""))
                .addParams("key",shared.getString("key",""))
                .addParams("user_face",shared.getString("user_face",""))
                .addParams("nickname",shared.getString("nickname",""))
                .addParams("syy_id",shared.getString("syy_id","0"))
                .addParams("user_rank",String.valueOf(shared.getInt("user_rank",0)))
                .addParams("partition_type","10")
                .addParams("partition_id",partition_id)
                .addParams("page",currPage+"")
                .addParams("type",type)
                .addParams("goods_sort",goods_sort)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // Page 1 ends the refresh state and later pages end the load-more state.
                        // Both are reported as failed; a failed later page takes the field back,
                        // so the next pull-up asks for it again.
                        if (currPage==1){
                            refreshLayout.finishRefresh(false);
                        }else{
                            HomeFragmentXianShiHuoDongNewYearDetailsActivity.this.currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean=GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode()==200){
                            NewYearDetailsBean newYearDetailsBean=GsonUtil.GsonToBean(response,NewYearDetailsBean.class);
                            // Page 1 rebuilds all sections. Later pages append to goodsAdapter,
                            // which exists only after a successful page-1 response; the load-more
                            // listener asks for a later page only once it exists.
                            if (currPage==1){
                                setData(newYearDetailsBean);
                                refreshLayout.finishRefresh(true);
                            }else{
                                refreshLayout.finishLoadMore(true);
                                // New goods go after those already shown. An empty later page adds
                                // nothing and shows a toast while currPage stays raised: if page 3
                                // comes back empty, currPage stays at 3 and the next pull-up asks
                                // for 4.
                                goodsAdapter.addData(newYearDetailsBean.getData().getGoods());
                                if (newYearDetailsBean.getData().getGoods().size()==0){
                                    showToast("没有更多了");
                                }
                            }
                        }else{
                            showToast(emptyBean.getMessage());
                            // A code other than 200 is handled like a network error: page 1 ends
                            // the refresh as failed, and a later page is given back.
                            if (currPage==1){
                                refreshLayout.finishRefresh(false);
                            }else{
                                HomeFragmentXianShiHuoDongNewYearDetailsActivity.this.currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }

    /**
     * An empty page 1 shows a toast but still builds the header and an empty goods section, so
     * goodsAdapter exists and pull-up is allowed.
     */
    private void setData(NewYearDetailsBean bean) {
        if (bean.getData().getGoods().size()==0){
            showToast("没有商品哦");
        }
        // Clearing first keeps a refresh from stacking a second header and list under the old
        // ones.
        adapters.clear();
        linearLayout.setBackgroundColor(Color.parseColor("#d5220f"));
        topAdapter=new HomeFragmentNewYearDetailsTopAdapter(HomeFragmentXianShiHuoDongNewYearDetailsActivity.this,
                new ColumnLayoutHelper(),bean.getData().getBackground(),partition_name);
        adapters.addAdapter(topAdapter);
        LinearLayoutHelper helper=new LinearLayoutHelper(0);
        // The bottom margin of 30 is in raw pixels, not a dp-scaled value.
        helper.setMargin(0,0,0,30);
        // goodsAdapter is replaced on each page-1 reply, so pages appended earlier go away with
        // the old adapter.
        goodsAdapter=new HomeFragmentNewYearDetailsAdapter(HomeFragmentXianShiHuoDongNewYearDetailsActivity.this,
                bean.getData().getGoods(),helper,type);
        adapters.addAdapter(goodsAdapter);
        recyclerView.setAdapter(adapters);
    }
    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting the field before the call makes later pull-ups count on from page 1.
                currPage=1;
                getData(currPage);
            }
        });

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if (goodsAdapter==null){
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // The field is raised before the request is sent; if the request fails, the
                // callback lowers it back.
                currPage++;
                getData(currPage);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
