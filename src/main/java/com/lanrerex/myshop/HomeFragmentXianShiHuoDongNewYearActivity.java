/*
 * Shows one promotional partition screen built from a single partition-info request. onCreate
 * reads the title and partition id from the launching intent, attaches a VirtualLayoutManager and
 * a private view pool, creates one DelegateAdapter and calls getData. A reply with code 200 is
 * passed to setData, which empties the DelegateAdapter and stacks every section from top to
 * bottom. Pull-to-refresh runs getData again, so each refresh rebuilds all section adapters from
 * the new response; load-more is switched off.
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
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.lanrerex.myshop.adapter.HomeFragmentNewYearBaiHuoJieItemAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentNewYearBaiHuoJieTextAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentNewYearDaMaiChangAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentNewYearJinDouHuanAdapter;
import com.lanrerex.myshop.adapter.NewYearTopAdapter;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.PartitionInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HomeFragmentXianShiHuoDongNewYearActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private LinearLayout linearLayout;
    /**
     * Holds the section adapters in the order they were added, which is also their order on
     * screen; setData clears and refills it.
     */
    private DelegateAdapter adapters;
    private ImageView back;
    private TextView title_name;
    private NewYearTopAdapter topAdapter;
    /**
     * Read from the intent extra "id" and sent as partition_id with the request; the header, text
     * and item section adapters also receive it.
     */
    private String partition_id;
    private HomeFragmentNewYearDaMaiChangAdapter damaichangAdapter;
    private HomeFragmentNewYearJinDouHuanAdapter jinDouHuanAdapter;
    private HomeFragmentNewYearBaiHuoJieTextAdapter textAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setViewForStatusBar comes from BaseActivity; the findViewById calls below need the
        // layout it sets, so they must come after it.
        setViewForStatusBar(R.layout.activity_home_xianshihuodong);
        back=findViewById(R.id.btn_back);
        title_name=findViewById(R.id.title_name);
        title_name.setText(getIntent().getStringExtra("partition_name"));
        partition_id = getIntent().getStringExtra("id");
        recyclerView=findViewById(R.id.rv_goods);
        refreshLayout=findViewById(R.id.refreshLayout);
        linearLayout=findViewById(R.id.linerlayout_parent);
        back.setOnClickListener(this);
        VirtualLayoutManager layoutManager=new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The pool belongs to this RecyclerView alone. Each cap limits how many detached views of
        // that view type are kept for reuse, and types not listed keep the pool default of five.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 4);
        viewPool.setMaxRecycledViews(2, 4);
        viewPool.setMaxRecycledViews(3, 1);
        viewPool.setMaxRecycledViews(4, 1);
        viewPool.setMaxRecycledViews(5, 1);
        viewPool.setMaxRecycledViews(6, 1);
        viewPool.setMaxRecycledViews(7, 1);
        viewPool.setMaxRecycledViews(8, 1);
        viewPool.setMaxRecycledViews(9, 1);
        // The false flag tells DelegateAdapter that the sub-adapters do not share one consistent
        // set of view type ids, so it derives the types itself.
        adapters = new DelegateAdapter(layoutManager, false);
        initRefreshAndLoad();
        getData();
    }

    /**
     * Each request sends the account fields saved in shared, with empty-string defaults except
     * syy_id "0" and user_rank 0, plus a fixed partition_type and this screen's partition_id.
     */
    private void getData() {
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
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // The indicator is closed here as well, so a failed load does not leave it
                        // spinning and the user can pull again.
                        refreshLayout.finishRefresh(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Closed before parsing, so the indicator stops whatever the response
                        // holds.
                        refreshLayout.finishRefresh(true);
                        // The reply is first read as an EmptyBean for code and message; the full
                        // PartitionInfoBean is parsed only when the code is 200.
                        EmptyBean emptyBean=GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode()==200){
                            PartitionInfoBean bean= GsonUtil.GsonToBean(response,PartitionInfoBean.class);
                            setData(bean);
                        }else{
                            // On any other code the sections already shown stay as they were and
                            // the server's message is shown.
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Section order: header, a two-column grid from getBigGoods, a linear list from getBeanGoods,
     * a text block, then six item blocks for getActGoods entries 0 to 5. Each index is read
     * directly, so the list must hold at least six entries.
     */
    private void setData(PartitionInfoBean bean) {
        // Clearing first stops a refresh from adding a second copy of every section below the old
        // ones.
        adapters.clear();
        linearLayout.setBackgroundColor(Color.parseColor("#d6220f"));
        topAdapter=new NewYearTopAdapter(HomeFragmentXianShiHuoDongNewYearActivity.this,
                new ColumnLayoutHelper(),bean.getData(),bean.getData().getBigPartName(),partition_id);
        adapters.addAdapter(topAdapter);

        // With a 15dp side margin plus 15dp padding on each side, the cells sit 30dp in from the
        // screen edges, and there are 10dp gaps between them.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setVGap(MyApplication.dp_10);
        gridLayoutHelper.setHGap(MyApplication.dp_10);
        gridLayoutHelper.setMargin(MyApplication.dp_15, 0, MyApplication.dp_15, 0);
        gridLayoutHelper.setPadding(MyApplication.dp_15, MyApplication.dp_15, MyApplication.dp_15, MyApplication.dp_15);
        // With auto-expand off, a lone item in the last row keeps the width of one column: five
        // goods give three rows, and the fifth cell does not stretch across both.
        gridLayoutHelper.setAutoExpand(false);
        // Setting a bind listener gives the grid a background view behind the whole section, and
        // this drawable is applied to that view on bind.
        gridLayoutHelper.setLayoutViewBindListener(new BindListener(R.drawable.new_year_damaichang_bg2));
        gridLayoutHelper.setLayoutViewUnBindListener(new UnbindListener(R.drawable.new_year_damaichang_bg2));
        damaichangAdapter=new HomeFragmentNewYearDaMaiChangAdapter(HomeFragmentXianShiHuoDongNewYearActivity.this,bean.getData().getBigGoods(),
                gridLayoutHelper);
        adapters.addAdapter(damaichangAdapter);

        // Zero divider height between rows.
        LinearLayoutHelper helper=new LinearLayoutHelper(0);
        jinDouHuanAdapter=new HomeFragmentNewYearJinDouHuanAdapter(HomeFragmentXianShiHuoDongNewYearActivity.this,bean.getData().getBeanGoods(),
                helper,bean.getData().getBasics().getOraments_img());
        adapters.addAdapter(jinDouHuanAdapter);

        textAdapter=new HomeFragmentNewYearBaiHuoJieTextAdapter(HomeFragmentXianShiHuoDongNewYearActivity.this,
                new ColumnLayoutHelper(),bean.getData().getBeanPartName(),partition_id);
        adapters.addAdapter(textAdapter);

        // Each action block gets its own helper because a helper holds the item range of a single
        // section. Each block has a 20dp bottom margin, except the last, which has 30dp.
        ColumnLayoutHelper columnLayoutHelper=new ColumnLayoutHelper();
        columnLayoutHelper.setMargin(MyApplication.dp_15,0,MyApplication.dp_15,MyApplication.dp_20);
        adapters.addAdapter(new HomeFragmentNewYearBaiHuoJieItemAdapter(HomeFragmentXianShiHuoDongNewYearActivity.this,
                partition_id,columnLayoutHelper,bean.getData().getActGoods().get(0)));

        ColumnLayoutHelper columnLayoutHelper1=new ColumnLayoutHelper();
        columnLayoutHelper1.setMargin(MyApplication.dp_15,0,MyApplication.dp_15,MyApplication.dp_20);
        adapters.addAdapter(new HomeFragmentNewYearBaiHuoJieItemAdapter(HomeFragmentXianShiHuoDongNewYearActivity.this,
                partition_id,columnLayoutHelper1,bean.getData().getActGoods().get(1)));

        ColumnLayoutHelper columnLayoutHelper2=new ColumnLayoutHelper();
        columnLayoutHelper2.setMargin(MyApplication.dp_15,0,MyApplication.dp_15,MyApplication.dp_20);
        adapters.addAdapter(new HomeFragmentNewYearBaiHuoJieItemAdapter(HomeFragmentXianShiHuoDongNewYearActivity.this,
                partition_id,columnLayoutHelper2,bean.getData().getActGoods().get(2)));

        ColumnLayoutHelper columnLayoutHelper3=new ColumnLayoutHelper();
        columnLayoutHelper3.setMargin(MyApplication.dp_15,0,MyApplication.dp_15,MyApplication.dp_20);
        adapters.addAdapter(new HomeFragmentNewYearBaiHuoJieItemAdapter(HomeFragmentXianShiHuoDongNewYearActivity.this,
                partition_id,columnLayoutHelper3,bean.getData().getActGoods().get(3)));

        ColumnLayoutHelper columnLayoutHelper4=new ColumnLayoutHelper();
        columnLayoutHelper4.setMargin(MyApplication.dp_15,0,MyApplication.dp_15,MyApplication.dp_20);
        adapters.addAdapter(new HomeFragmentNewYearBaiHuoJieItemAdapter(HomeFragmentXianShiHuoDongNewYearActivity.this,
                partition_id,columnLayoutHelper4,bean.getData().getActGoods().get(4)));

        ColumnLayoutHelper columnLayoutHelper5=new ColumnLayoutHelper();
        columnLayoutHelper5.setMargin(MyApplication.dp_15,0,MyApplication.dp_15,MyApplication.dp_30);
        adapters.addAdapter(new HomeFragmentNewYearBaiHuoJieItemAdapter(HomeFragmentXianShiHuoDongNewYearActivity.this,
                partition_id,columnLayoutHelper5,bean.getData().getActGoods().get(5)));
        // The adapter is attached only here, so the list has no adapter until the first successful
        // response.
        recyclerView.setAdapter(adapters);
    }

    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        // Pull-down reloads the same partition; there is no paging on this screen.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(null);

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
     * resId holds a drawable resource id, which is applied as the view background.
     */
    private class BindListener implements BaseLayoutHelper.LayoutViewBindListener {

        private int resId;

        public BindListener(int resId) {
            this.resId = resId;
        }

        @Override
        public void onBind(View view, BaseLayoutHelper helper) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * Counterpart of BindListener for unbinding: it puts the same drawable resource on the view
     * when vlayout unbinds it.
     */
    private class UnbindListener implements BaseLayoutHelper.LayoutViewUnBindListener{

        private int resId;

        public UnbindListener(int resId) {
            this.resId = resId;
        }

        @Override
        public void onUnbind(View view, BaseLayoutHelper helper) {
            view.setBackgroundResource(resId);
        }
    }
}
