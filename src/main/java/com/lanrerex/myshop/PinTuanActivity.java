/*
 * Lists the group-buy goods of one partition, chosen by the partwo_id and id intent extras and
 * titled with partition_name. getData posts one page at a time. Page 1 rebuilds a top section plus
 * a linear goods list, and later pages are appended to that list. The currPage field is shared by
 * the refresh listener, which resets it to 1, the load-more listener, which advances it, and the
 * failure paths, which step it back. The top section gets the handler, and message 666 opens a
 * bottom sheet showing the pintuanguize drawable.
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
import com.lanrerex.myshop.adapter.PinTuanListAdapter;
import com.lanrerex.myshop.adapter.PinTuanTopAdapter;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.PartitionInfoBean;
import com.lanrerex.myshop.model.PinTuanBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.rey.material.app.BottomSheetDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PinTuanActivity extends BaseActivity {

    private ImageView back;
    private RecyclerView recyclerView;
    private TextView title_name;

    private DelegateAdapter adapters;
    private PinTuanTopAdapter topAdapter;
    private PinTuanListAdapter recommendAdapter;

    private RefreshLayout refreshLayout;

    /**
     * Number of the last page requested; it is 1 before any load-more.
     */
    private int currPage=1;

    private PinTuanBean bean=null;

    /**
     * Holds the latest bottom sheet so the image's click listener can dismiss it.
     */
    private BottomSheetDialog dialog;


    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Only what 666 does anything here; other codes fall through.
                case 666:
                    showDialog();
                    break;
            }
        }
    };

    private void showDialog() {

        // A new sheet is built for every 666 message. It is cancelable, tapping the image
        // dismisses it, and it animates in and out over 500 ms.
        dialog=new BottomSheetDialog(PinTuanActivity.this);
        ImageView imageView = new ImageView(PinTuanActivity.this);
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(R.drawable.pintuanguize);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.contentView(imageView).cancelable(true).inDuration(500).outDuration(500).show();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewForStatusBar(R.layout.activity_pintuan);

        back = findViewById(R.id.btn_back);
        recyclerView = findViewById(R.id.rv_pintuan);
        title_name=findViewById(R.id.title_name);
        // A missing extra gives a null title, which shows as empty text.
        title_name.setText(getIntent().getStringExtra("partition_name"));
        back.setOnClickListener(this);
        refreshLayout=findViewById(R.id.refreshLayout);

        // The listeners exist before any list adapter does; load-more handles that with its null
        // check.
        initRefreshAndLoad();

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // The pool keeps at most one recycled view of type 0 and ten of type 1; other types use
        // the default limit.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);
        recyclerView.setRecycledViewPool(viewPool);


        adapters = new DelegateAdapter(layoutManager, false);

        // The first load goes through the page-1 path, which is what builds the adapters.
        getData(1);
    }

    /**
     * The parameter shadows the currPage field and fixes which page this call is for. The
     * callbacks therefore reach the field through PinTuanActivity.this.currPage.
     */
    private void getData( final int currPage) {

        // partition_type is always "7"; the page number comes from the argument and both partition
        // ids come from the intent.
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
                .addParams("page",""+currPage)
                .addParams("partition_type","7")
                .addParams("partwo_id",getIntent().getStringExtra("partwo_id"))
                .addParams("partition_id",getIntent().getStringExtra("id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // Page 1 ends the refresh indicator and other pages end load-more. Ending
                        // the wrong one would leave the active indicator spinning. A failed later
                        // page takes the field back, so the next load-more asks for it again.
                        if (currPage==1){
                            refreshLayout.finishRefresh(false);
                        }else {
                            PinTuanActivity.this.currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean= GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode()==200){
                            PartitionInfoBean bean= GsonUtil.GsonToBean(response,PartitionInfoBean.class);
                            // A page-1 reply replaces everything through setData; a later page is
                            // appended to the existing list adapter.
                            if (currPage==1){
                                setData(bean);
                                refreshLayout.finishRefresh(true);
                            }else {
                                recommendAdapter.addData(bean.getData().getGoods());
                                refreshLayout.finishLoadMore(true);
                                // An empty later page is reported with a toast after its indicator
                                // has been ended as successful.
                                if (bean.getData().getGoods().size() == 0) {
                                    showToast("没有更多了");
                                }
                            }
                        }else {
                            showToast(emptyBean.getMessage());
                            // A non-200 reply is handled the same way as a network error in
                            // onError.
                            if (currPage==1){
                                refreshLayout.finishRefresh(false);
                            }else {
                                PinTuanActivity.this.currPage--;
                                refreshLayout.finishLoadMore(false);
                            }

                        }
                    }
                });
    }

    private void setData(PartitionInfoBean bean) {
        // Clearing first lets a refresh replace the top section and the list instead of adding a
        // second pair below the old ones.
        adapters.clear();
        topAdapter = new PinTuanTopAdapter(this, new ColumnLayoutHelper(),handler);
        adapters.addAdapter(topAdapter);

        LinearLayoutHelper linearLayoutHelper=new LinearLayoutHelper();
        // dp_10 from MyApplication sets all four margins and the gap between rows.
        linearLayoutHelper.setMargin(MyApplication.dp_10,MyApplication.dp_10,MyApplication.dp_10,MyApplication.dp_10);
        linearLayoutHelper.setDividerHeight(MyApplication.dp_10);
        recommendAdapter = new PinTuanListAdapter(this, linearLayoutHelper, bean.getData().getGoods());
        adapters.addAdapter(recommendAdapter);



        // The list adapter is attached even when empty, so later pages can still be appended to
        // it.
        if (bean.getData().getGoods().size()==0){
            showToast("没有可拼团商品哦");
        }

        // Runs on every page-1 reply, attaching the same DelegateAdapter again after it has been
        // rebuilt.
        recyclerView.setAdapter(adapters);
    }


    private void initRefreshAndLoad() {

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always starts over from page 1, discarding however far load-more had
                // advanced.
                currPage=1;
                getData(currPage);
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if (recommendAdapter==null){
                    refreshlayout.finishLoadMore(false);
                    return;
                }
                // Advanced before the request so the callbacks know which page it was; a failure
                // steps it back.
                currPage=currPage+1;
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
