/*
 * Shows the tracking history of one parcel above a grid of recommended goods, all in one
 * RecyclerView split into stacked sections by a vlayout DelegateAdapter. The parcel comes in as a
 * serialized intent extra, while the network call fetches only the recommended goods. Each
 * successful response rebuilds every section from scratch in setData. Pull-to-refresh repeats the
 * request and load-more is switched off. A request failure, a non-200 code or missing tracking
 * data closes the screen, and a Handler given to the header section serves what codes 0 and 1.
 */
package com.lanrerex.myshop;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.lanrerex.myshop.adapter.HomeFragmentRecommendAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentRecommendTitleAdapter;
import com.lanrerex.myshop.adapter.WuLiuAdapter;
import com.lanrerex.myshop.adapter.WuLiuTopAdapter;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.OrderDetailBean;
import com.lanrerex.myshop.model.WuLiuBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class WuLiuActivity extends BaseActivity {

    private ImageView back;

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    /**
     * Holds the sub-adapters in the order they are added; setData clears and refills it on every
     * successful load, so a refresh does not stack a second copy of each section.
     */
    private DelegateAdapter adapters;
    /**
     * Replaced by a new dialog on every getData call; both callbacks dismiss the one made for that
     * call.
     */
    private ProgressDialog dialog;

    /**
     * Read from the launching intent in setData, not from the server response; its context list
     * feeds the tracking section.
     */
    private OrderDetailBean.DataBean.ExpressInfoBean expressInfo;

    private HomeFragmentRecommendAdapter listAdapter;
    private HomeFragmentRecommendTitleAdapter recommendTitleAdapter;
    private WuLiuTopAdapter topAdapter;
    private WuLiuAdapter wuLiuAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_wuliu);
        back = findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        recyclerView = findViewById(R.id.wuliu_list);
        refreshLayout = findViewById(R.id.refreshLayout);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Caps how many scrapped views of each view type the pool keeps: one for types 0 and 2,
        // ten for types 1 and 3; any other type keeps the pool's default limit.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);
        viewPool.setMaxRecycledViews(2, 1);
        viewPool.setMaxRecycledViews(3, 10);
        // Passing false lets DelegateAdapter give each sub-adapter's rows their own view types, so
        // rows from different sections are not recycled into one another.
        adapters = new DelegateAdapter(layoutManager, false);
        // Listeners are set before the first request, but the adapter is attached only later, in
        // setData, once data has arrived.
        initRefreshAndLoad();
        getData();
    }

    /**
     * Fetches the recommended goods for both the first load and every refresh; the dialog ignores
     * touches outside it until one of the callbacks dismisses it.
     */
    private void getData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在请求数据...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Each login field comes from the shared preferences with an empty-string default, except
        // syy_id, which defaults to "0", and user_rank, which is stored as an int and sent as its
        // decimal string.
        OkHttpUtils.post().url("https://api.shop.example/index.php").addParams("s", "User.center.getGuessGoods")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("服务异常，请稍候再试");
                dialog.dismiss();
                // A failed first load or refresh closes the screen instead of leaving an empty or
                // stale list.
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                // The body is parsed twice: first for the code and message alone, then, on 200
                // only, into the full WuLiuBean.
                EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                if (emptyBean.getCode() == 200) {
                    WuLiuBean bean = GsonUtil.GsonToBean(response, WuLiuBean.class);
                    setData(bean);
                    refreshLayout.finishRefresh(true);
                } else {
                    showToast(emptyBean.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Rebuilds the page from four sub-adapters stacked top to bottom: header, tracking steps,
     * recommendation title and a goods grid. The intent check runs only after the request has
     * succeeded, so missing tracking data is reported once the goods have arrived.
     */
    private void setData(WuLiuBean bean) {

        // Clearing first is what lets a refresh replace the sections; on the early return below,
        // the list is left empty just before the activity finishes.
        adapters.clear();

        //①头部
        expressInfo = (OrderDetailBean.DataBean.ExpressInfoBean) getIntent().getSerializableExtra("expressInfo");
        // A null extra, a null context list and an empty one all count as no tracking data.
        if (expressInfo == null || expressInfo.getContext() == null || expressInfo.getContext().size() == 0) {
            showToast("未获取到物流信息");
            finish();
            return;
        }
        // The handler passed here is the one defined below, which serves what codes 0 and 1; the
        // img extra is passed as a string and is null if the caller did not set it.
        topAdapter = new WuLiuTopAdapter(this, new ColumnLayoutHelper(), handler, expressInfo, getIntent().getStringExtra("img"));
        adapters.addAdapter(topAdapter);

        //②物流
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(MyApplication.dp_15, MyApplication.dp_10, MyApplication.dp_15, MyApplication.dp_10);
        linearLayoutHelper.setPadding(MyApplication.dp_10, MyApplication.dp_10, MyApplication.dp_10, MyApplication.dp_10);
        // Bind and unbind apply the same rounded background, so the card behind the tracking rows
        // keeps it whichever listener ran last.
        linearLayoutHelper.setLayoutViewBindListener(new BindListener(R.drawable.home_bg_corners10));
        linearLayoutHelper.setLayoutViewUnBindListener(new UnbindListener(R.drawable.home_bg_corners10));
        wuLiuAdapter = new WuLiuAdapter(this, linearLayoutHelper, expressInfo.getContext());
        adapters.addAdapter(wuLiuAdapter);

        //③推荐标题
        recommendTitleAdapter = new HomeFragmentRecommendTitleAdapter(this, new ColumnLayoutHelper(), 2);
        adapters.addAdapter(recommendTitleAdapter);

        //④推荐商品
        GridLayoutHelper layoutHelper = new GridLayoutHelper(2);
        layoutHelper.setVGap(MyApplication.dp_10);
        layoutHelper.setHGap(MyApplication.dp_10);
        layoutHelper.setMargin(MyApplication.dp_15, MyApplication.dp_10, MyApplication.dp_15, MyApplication.dp_10);
        layoutHelper.setAutoExpand(false);
        listAdapter = new HomeFragmentRecommendAdapter(this, bean.getData(), layoutHelper);
        adapters.addAdapter(listAdapter);

        // On a refresh this hands the RecyclerView the same DelegateAdapter instance again, now
        // holding the newly added sections.
        recyclerView.setAdapter(adapters);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Sets the layout view's background to the drawable resId when it is unbound.
     */
    private class UnbindListener implements BaseLayoutHelper.LayoutViewUnBindListener {

        private int resId;

        public UnbindListener(int resId) {
            this.resId = resId;
        }

        @Override
        public void onUnbind(View view, BaseLayoutHelper layoutHelper) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * Sets the layout view's background to the drawable resId when it is bound; it is paired with
     * UnbindListener using the same drawable.
     */
    private class BindListener implements BaseLayoutHelper.LayoutViewBindListener {

        private int resId;

        public BindListener(int resId) {
            this.resId = resId;
        }

        @Override
        public void onBind(View view, BaseLayoutHelper layoutHelper) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * Pull-to-refresh reloads everything through getData; load-more is disabled and its listener
     * cleared, since getData takes no page parameter.
     */
    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(null);
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread creating it, here the
     * UI thread during field initialization, so messages are handled on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        // For what 0: if no installed app handles this URI scheme, startActivity
                        // throws, and the catch shows a toast instead of crashing.
                        startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10001")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("请检查是否安装QQ");
                    }
                    break;
                case 1:
                    // For what 1: msg.obj must be a String, otherwise the cast throws
                    // ClassCastException.
                    copy((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Puts s on the primary clipboard as plain text labelled "text", replacing whatever was there,
     * then confirms with a toast.
     */
    public void copy(String s) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", s));
        showToast("复制成功");
    }

}
