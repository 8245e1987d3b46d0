/*
 * Shows one partition as a top section above a paged goods list, with both built for the current
 * type. onCreate wires a VirtualLayoutManager with a DelegateAdapter, registers refresh and
 * load-more, then asks for page 1. Each request carries the saved user fields, the intent's id and
 * type as sixType. A successful page 1 goes to setData, which rebuilds both adapters; later pages
 * are appended to recommendAdapter. type and currPage are shared state: the handler, fed by the
 * top adapter, changes type and reloads page 1; refresh resets currPage; load-more raises it; and
 * a failed later page lowers it again.
 */
package com.lanrerex.myshop;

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
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.lanrerex.myshop.adapter.HomeFragmentTTTMListAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentTTTMTopAdapter;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.PartitionInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HomeFragmentTTTMActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private DelegateAdapter adapters;
    /*控制加载的页数*/
    private int currPage = 1;
    private ImageView back;
    private TextView title_name;
    /**
     * Null until the first page-1 success. Each page-1 success replaces it with one built for the
     * type current at that moment.
     */
    private HomeFragmentTTTMListAdapter recommendAdapter;
    /**
     * Rebuilt in setData for the current type. It is given handler, which is how a newly chosen
     * type comes back to this activity.
     */
    private HomeFragmentTTTMTopAdapter topAdapter;
    /**
     * Starts at 1 and is sent as sixType on every request. Only the handler changes it, so refresh
     * and load-more keep the current type.
     */
    private int type=1;
    /**
     * Created without a Looper on the thread building the activity, so messages are handled on the
     * main thread. The top adapter receives this handler in setData. msg.what becomes the new
     * type, and page 1 reloads to rebuild both sections for it; paging starts over from there.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: a message with what 2 sets type to 2. The reply to getData(1) then goes
            // through setData, and both adapters are built with type 2.
            type=msg.what;
            currPage=1;
            getData(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_tttm);
        back=findViewById(R.id.btn_back);
        title_name=findViewById(R.id.title_name);
        title_name.setText(getIntent().getStringExtra("partition_name"));
        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);
        back.setOnClickListener(this);
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Spare views are capped per view type: one for type 0 and ten for type 1. Other types
        // keep the pool's default cap.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);
        // With hasConsistItemType false, DelegateAdapter keeps each sub-adapter's view types apart
        // instead of sharing them.
        adapters = new DelegateAdapter(layoutManager, false);
        initRefreshAndLoad();
        getData(1);
    }

    /**
     * Requests one page for the current type. Page 1 rebuilds through setData, and later pages
     * append to recommendAdapter. recommendAdapter exists only after a page-1 reply has succeeded,
     * and load-more waits for it.
     */
    private void getData(int page) {
        // sixType is read from the type field when the request is built, so a request made after a
        // handler message already asks for the new type.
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
                .addParams("partition_type", "6")
                .addParams("partition_id", getIntent().getStringExtra("id"))
                .addParams("sixType",String.valueOf(type))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // Closes whichever indicator this request opened, chosen by the captured
                        // page argument, so the header or footer stops spinning on failure. A
                        // failed later page takes the counter back, so it is asked for again.
                        if(page==1) {
                            refreshLayout.finishRefresh(false);
                        }else{
                            currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is read first as EmptyBean for code and message; only code 200
                        // is parsed again as PartitionInfoBean.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            PartitionInfoBean partitionInfoBean = GsonUtil.GsonToBean(response, PartitionInfoBean.class);
                            if (page == 1) {
                                // setData rebuilds both sections from this reply before the header
                                // closes.
                                setData(partitionInfoBean);
                                refreshLayout.finishRefresh(true);
                            } else {
                                // The footer closes before the goods are appended; both steps
                                // happen in this one callback.
                                refreshLayout.finishLoadMore(true);
                                recommendAdapter.addData(partitionInfoBean.getData().getGoods());
                                // An empty page still counts as loaded, so currPage stays raised.
                                // For example, after an empty page 3 the next load-more asks for
                                // page 4.
                                if (partitionInfoBean.getData().getGoods().size() == 0) {
                                    showToast("没有更多了");
                                }
                            }
                        } else {
                            // A non-200 code shows the server's message and then follows the same
                            // recovery as onError.
                            showToast(emptyBean.getMessage());
                            if(page==1) {
                                refreshLayout.finishRefresh(false);
                            }else{
                                currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }

    private void setData(PartitionInfoBean partitionInfoBean) {
        // Clearing drops both old sections. The top adapter is added first, so it sits above the
        // goods list.
        adapters.clear();
        // ColumnLayoutHelper lays the top adapter's items side by side in one row. The handler
        // lets that adapter send a chosen type back.
        topAdapter=new HomeFragmentTTTMTopAdapter(this,new ColumnLayoutHelper(),handler,partitionInfoBean.getData(),type);
        adapters.addAdapter(topAdapter);
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper(0);
        // Left and right margins are dp_15 and top is dp_10, while the bottom is a raw 30 pixels.
        linearLayoutHelper.setMargin(MyApplication.dp_15, MyApplication.dp_10, MyApplication.dp_15, 30);
        // The list adapter is built with the same type as the top adapter, and later pages for
        // that type are appended to it.
        recommendAdapter = new HomeFragmentTTTMListAdapter(this, partitionInfoBean.getData(), linearLayoutHelper,type);
        adapters.addAdapter(recommendAdapter);
        recyclerView.setAdapter(adapters);
    }

    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets paging but keeps the type that was last chosen.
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
                // currPage moves before the request, for example from 2 to 3. onError or a non-200
                // reply takes it back to 2.
                currPage++;
                getData(currPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v.getId()==R.id.btn_back){
            finish();
        }
    }
}
