/*
 * Lists one partition's goods with pull-to-refresh and paged load-more, titled from the intent and
 * drawn over a background picture taken from the reply. onCreate sets up the views, a
 * VirtualLayoutManager and the listeners, then requests page 1. getData posts the session fields
 * with partition_type 2 and the partition id. On a page-1 reply, setData clears adapters and
 * builds one goods adapter from the whole data section, while later pages hand only their goods
 * list to that adapter's addData. currPage and recommendAdapter are the state the listeners and
 * the callback share.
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
import com.lanrerex.myshop.adapter.HomeFragmentVipZhuanShuAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.PartitionInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HomeFragmentLucky9Activity extends BaseActivity {

    /**
     * The only sub-adapter it holds is recommendAdapter, which setData rebuilds on every page-1
     * success.
     */
    private DelegateAdapter adapters;
    private RecyclerView recyclerView;
    /**
     * Stays null until a page-1 reply succeeds, which is what the load-more listener tests for.
     */
    private HomeFragmentVipZhuanShuAdapter recommendAdapter;

    private TextView title_name;
    private ImageView back;
    private RefreshLayout refreshLayout;
    private LinearLayout linearLayout;


    /**
     * Refresh sets this to 1, and each load-more raises it before fetching, so the first load-more
     * asks for page 2. A failed load-more takes it back, so the next one asks for that page again.
     */
    private int currPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_lucky9);
        back=findViewById(R.id.btn_back);
        title_name=findViewById(R.id.title_name);
        // The title text is the "partition_name" extra.
        title_name.setText(getIntent().getStringExtra("partition_name"));
        recyclerView=findViewById(R.id.rv_goods);
        refreshLayout=findViewById(R.id.refreshLayout);
        linearLayout=findViewById(R.id.linerlayout_parent);

        back.setOnClickListener(this);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Keeps up to ten spare holders of view type 0.
        viewPool.setMaxRecycledViews(0, 10);

        // The list gets this adapter only in setData, after page 1 arrives.
        adapters = new DelegateAdapter(layoutManager, false);
        initRefreshAndLoad();
        // Passing 1 sends the opening load down the same branch as a refresh.
        getData(1);
    }



    /**
     * The parameter shadows the field, so each callback compares against the page this request
     * asked for, even if the field has moved on since. Missing session values are sent as "", with
     * syy_id defaulting to "0" and user_rank to 0.
     */
    private void getData(int currPage) {
        OkHttpUtils.post().url("https://api.shop.example/index.php")
                .addParams("s", "App.leader.getPartitionInfo")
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
                .addParams("partition_type","2")
                .addParams("partition_id",getIntent().getStringExtra("id"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("服务异常，请稍候再试");
                // This checks the page this request was made for, not the field, so each reply
                // stops the indicator of the gesture that sent it and takes back its own page.
                if (currPage==1){
                    refreshLayout.finishRefresh(false);
                }else {
                    // The class-qualified name is needed to reach the field past the parameter.
                    // For example, a failed page 2 sets the field back to 1.
                    HomeFragmentLucky9Activity.this.currPage--;
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The status code is parsed first, and the full bean only on code 200. Any other
                // code shows the server's message.
                EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                if (emptyBean.getCode() == 200) {
                    PartitionInfoBean partitionInfoBean = GsonUtil.GsonToBean(response, PartitionInfoBean.class);
                    // Later pages append to the adapter that setData builds, so they rely on page
                    // 1 having succeeded earlier; load-more waits for it.
                    if (currPage==1){
                        setData(partitionInfoBean);
                        refreshLayout.finishRefresh(true);
                    }else {
                        // The goods grow by each successful page. An empty page still counts as a
                        // success and leaves currPage raised, so after an empty page 4 the next
                        // load-more asks for page 5.
                        recommendAdapter.addData(partitionInfoBean.getData().getGoods());
                        refreshLayout.finishLoadMore(true);
                        if (partitionInfoBean.getData().getGoods().size()==0){
                            showToast("没有更多了");
                        }
                    }
                } else {
                    showToast(emptyBean.getMessage());
                    if (currPage==1){
                        refreshLayout.finishRefresh(false);
                    }else {
                        HomeFragmentLucky9Activity.this.currPage--;
                        refreshLayout.finishLoadMore(false);
                    }
                }
            }
        });
    }

    /**
     * Replaces the list with a fresh page 1, so a refresh discards appended pages.
     */
    private void setData(PartitionInfoBean partitionInfoBean) {
        // The background picture is fetched separately and set on the parent layout when it
        // arrives. The list does not wait for it.
        Glide.with(this).asBitmap().load(partitionInfoBean.getData().getBasics().getBottom_img()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                BitmapDrawable background = new BitmapDrawable(resource);
                linearLayout.setBackground(background);
            }
        });
        // Removes the old goods adapter before a new one is added, so refreshes do not duplicate
        // the list.
        adapters.clear();
        // With no goods at all, a toast is shown and the screen is closed.
        if (partitionInfoBean.getData().getGoods().size()==0){
            showToast("没有商品哦");
            finish();
        }
        LinearLayoutHelper linearLayoutHelper=new LinearLayoutHelper(0);
        // The 0 is the spacing between rows. The margin leaves 30 pixels below the last row.
        linearLayoutHelper.setMargin(0, 0, 0, 30);
        // The adapter receives the whole data section, while addData later receives just each
        // page's goods list.
        recommendAdapter = new HomeFragmentVipZhuanShuAdapter(this, partitionInfoBean.getData(), linearLayoutHelper);
        adapters.addAdapter(recommendAdapter);
        // Attaches the DelegateAdapter the first time; later refreshes set the same instance
        // again.
        recyclerView.setAdapter(adapters);
    }



    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, whatever page load-more had reached.
                currPage=1;
                getData(currPage);
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if (recommendAdapter == null) {
                    // Fails the gesture at once so the footer stops, and does not advance
                    // currPage.
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                currPage++;
                getData(currPage);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back button has an action; other clicks are ignored.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
