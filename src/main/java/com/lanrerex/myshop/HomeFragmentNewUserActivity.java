/*
 * Shows one partition's goods as a single pull-to-refresh list that pages from the server.
 * onCreate wires the views and a VirtualLayoutManager with a DelegateAdapter, registers the
 * refresh and load-more listeners, then asks for page 1. Each request posts the saved user fields
 * from shared along with the intent's partwo_id and id. A successful page 1 goes to setData, which
 * clears the DelegateAdapter, sets the page background from the reply and builds recommendAdapter;
 * later pages are appended to it. currPage is shared by both listeners and both reply paths:
 * refresh sets it to 1, load-more raises it first, and a failed later page lowers it again.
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

public class HomeFragmentNewUserActivity extends BaseActivity {

    /**
     * Null until a page-1 reply with code 200 reaches setData. Every later page-1 success replaces
     * it, so pages appended before a refresh are dropped.
     */
    private HomeFragmentVipZhuanShuAdapter recommendAdapter;

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Holds the sections shown by recyclerView. setData clears it before adding a fresh
     * recommendAdapter, so a refresh does not stack a second list.
     */
    private DelegateAdapter adapters;
    /*控制加载的页数*/
    private int currPage = 1;
    private ImageView back;
    private TextView title_name;
    /**
     * Its background is replaced by the bottom image of each successful page-1 reply.
     */
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_new_user);
        back=findViewById(R.id.btn_back);
        title_name=findViewById(R.id.title_name);
        title_name.setText(getIntent().getStringExtra("partition_name"));
        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);
        linearLayout=findViewById(R.id.linerlayout_parent);
        back.setOnClickListener(this);
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // One pool is set on the RecyclerView and capped at 10 spare views for view type 0; other
        // view types keep the pool's default cap.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);

        // The second argument is hasConsistItemType; with false, DelegateAdapter keeps each
        // sub-adapter's view types apart instead of sharing them across adapters.
        adapters = new DelegateAdapter(layoutManager, false);
        initRefreshAndLoad();
        // The first load is sent directly as page 1 with currPage already at 1, without the
        // refresh header being pulled.
        getData(1);
    }

    /**
     * Requests one page. Page 1 rebuilds the list through setData, and later pages append to
     * recommendAdapter. recommendAdapter exists only after a page-1 reply has succeeded, and
     * load-more waits for it.
     */
    private void getData(int page) {
        // User fields come from shared with empty defaults. The exceptions are syy_id, which
        // defaults to "0", and user_rank, which is stored as an int and sent as its decimal text.
        OkHttpUtils.post()
                .url("https://shop-api.example/index.php")
                .addParams("s", "App.leader.getPartitionInfo")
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
                .addParams("partition_type", "7")
                .addParams("partwo_id", getIntent().getStringExtra("partwo_id"))
                .addParams("partition_id", getIntent().getStringExtra("id"))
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
                        // The reply is parsed twice: first as EmptyBean to read code and message,
                        // and only on code 200 as the full PartitionInfoBean, so an error reply
                        // never has to fit the goods model.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            PartitionInfoBean partitionInfoBean = GsonUtil.GsonToBean(response, PartitionInfoBean.class);
                            if (page == 1) {
                                // setData runs before finishRefresh, so the rebuilt list is
                                // already in place when the header closes.
                                setData(partitionInfoBean);
                                refreshLayout.finishRefresh(true);
                            } else {
                                // New goods go after the ones already listed, in the order the
                                // server sent them.
                                recommendAdapter.addData(partitionInfoBean.getData().getGoods());
                                refreshLayout.finishLoadMore(true);
                                // An empty page still counts as loaded and currPage keeps its
                                // raised value. For example, after an empty page 3 the next
                                // load-more asks for page 4.
                                if (partitionInfoBean.getData().getGoods().size() == 0) {
                                    showToast("没有更多了");
                                }
                            }
                        } else {
                            // A non-200 code shows the server's message and is then handled like a
                            // transport failure. Page 1 closes the header; a later page restores
                            // currPage, for example from 3 back to 2, so the next load-more asks
                            // for 3 again.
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

    private void setData(PartitionInfoBean partitionInfoBean) {
        // The background image loads asynchronously. The list below is built without waiting for
        // it, and the background changes only when onResourceReady runs.
        Glide.with(this)  //this表示上下文环境，这里就指在这个类中
                .asBitmap() // 转换为bitmap格式
                .load(partitionInfoBean.getData().getBasics().getBottom_img() )
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                        linearLayout.setBackground(bitmapDrawable);
                    }
                });
        // Clearing first removes the previous recommendAdapter from the DelegateAdapter, so a
        // refresh replaces the list instead of appending another one.
        adapters.clear();
        // An empty first page shows a toast and asks the activity to finish.
        if(partitionInfoBean.getData().getGoods().size()==0){
            showToast("没有商品哦");
            finish();
        }
        // The constructor argument is the divider height between items, here 0. The margins are
        // left, top, right, bottom in pixels, so only a 30-pixel gap is left below the list.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper(0);
        linearLayoutHelper.setMargin(0, 0, 0, 30);
        // The adapter is built from the whole reply data, not only its goods; later pages reach it
        // only through addData.
        recommendAdapter = new HomeFragmentVipZhuanShuAdapter(this, partitionInfoBean.getData(), linearLayoutHelper);
        adapters.addAdapter(recommendAdapter);
        // The same DelegateAdapter is set again on every page-1 success.
        recyclerView.setAdapter(adapters);
    }

    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, which rebuilds the list through setData no
                // matter how many pages were listed.
                currPage = 1;
                getData(currPage);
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
                // The counter moves before the request, so each load-more asks for the page after
                // the last one listed.
                currPage++;
                getData(currPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener in onCreate.
        if (v.getId()==R.id.btn_back){
            finish();
        }
    }
}
