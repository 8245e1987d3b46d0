/*
 * Shows a product partition screen: a header image section followed by a single-column goods list,
 * built from vlayout sub-adapters inside a pull-to-refresh layout. onCreate wires the views and
 * the layout manager, then getData requests page 1 from the shop API using session values kept in
 * shared preferences. A successful first page goes through setData, which rebuilds the adapters
 * and the background, while later pages are appended to the list adapter. Each successful response
 * is stored in bean, and the rule dialog reads its image from there, so the dialog depends on an
 * earlier successful load.
 */
package com.lanrerex.myshop;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrerex.myshop.adapter.XianShiHuoDongMayDayListAdapter;
import com.lanrerex.myshop.adapter.XianShiHuoDongMayDayTopAdapter;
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

/**
 * 限时活动   五月狂欢
 */
public class HomeFragmentXianShiHuoDongMayDayActivity extends BaseActivity {
    private ImageView back;
    private TextView title_name;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private LinearLayout linearLayout;
    private XianShiHuoDongMayDayTopAdapter topAdapter;
    private XianShiHuoDongMayDayListAdapter recommendAdapter;
    /**
     * Parent adapter that holds the header and list sub-adapters in order; setData clears and
     * refills it on each page-1 load.
     */
    private DelegateAdapter adapters;

    /**
     * Page counter used by the refresh and load-more listeners; refresh resets it to 1 and
     * load-more raises it by one before requesting.
     */
    private int currPage = 1;

    /**
     * Last parsed response, replaced on every successful page, including appended ones.
     */
    private PartitionInfoBean bean;

    /**
     * Passed to the header adapter in setData; a message whose what is 1 opens the rule dialog,
     * which reads bean, so such a message must only arrive after a successful load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showRuleDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_zhekouzhuanqu);
        back = findViewById(R.id.btn_back);
        title_name = findViewById(R.id.title_name);
        title_name.setText(getIntent().getStringExtra("partition_name"));
        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);
        linearLayout = findViewById(R.id.linerlayout_parent);

        back.setOnClickListener(this);
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Caps the pool per view type: at most one recycled view of type 0 and ten of type 1 are
        // kept for reuse.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);

        // Created here but attached to the RecyclerView only in setData, so the list stays empty
        // until page 1 succeeds.
        adapters = new DelegateAdapter(layoutManager, false);
        initRefreshAndLoad();
        getData(1);
    }

    /**
     * The parameter shadows the currPage field; the callbacks test this captured value, so a
     * response for page 1 is handled as a refresh and any other page as load-more, whatever the
     * field holds by then. Session fields come from shared preferences with empty defaults, except
     * syy_id, which defaults to "0", and user_rank, which is sent as text with 0 as its default.
     */
    private void getData(final int currPage) {
       OkHttpUtils.post().url("https://shop-api.example/index.php")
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
                .addParams("page", currPage + "")
                .addParams("partition_type", "12")//活动类型typeId
                .addParams("partition_id", getIntent().getStringExtra("id"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network or server failure closes the matching indicator as failed, so the
                // spinner stops.
                showToast("服务异常，请稍候再试");

                if (currPage == 1) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Only the status code and message are read first; the full PartitionInfoBean is
                // parsed only when the code is 200.
                EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                if (emptyBean.getCode() == 200) {
                    bean = GsonUtil.GsonToBean(response, PartitionInfoBean.class);
                    if (currPage == 1) {
                        setData(bean);
                        refreshLayout.finishRefresh(true);
                    } else {
                        // Appends to the adapter built by an earlier page-1 setData; an empty page
                        // still ends load-more as a success and then tells the user there is
                        // nothing more.
                        recommendAdapter.addData(bean.getData().getGoods());

                        refreshLayout.finishLoadMore(true);
                        if (bean.getData().getGoods().size() == 0) {
                            showToast("没有更多了");
                        }
                    }

                } else {
                    // Any code other than 200 shows the server's message and closes the matching
                    // indicator as failed.
                    showToast(emptyBean.getMessage());
                    if (currPage == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                }
            }
        });
    }

    /**
     * Builds a new one-image dialog on each call; tapping the image dismisses it, and tapping
     * outside or pressing back cancels it.
     */
    private void showRuleDialog() {
        final Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.activity_one_img_dialog, null);
        ImageView img = dialogView.findViewById(R.id.activity_dialog_go);
        // Loads the rule image URL from the last response, showing the default image until it
        // arrives.
        Glide.with(this).load(bean.getData().getBasics().getRule_img()).placeholder(R.drawable.default_image).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(dialogView);
        Point outSize = new Point();
        // 将可用区域的大小设置给outSize
        getWindowManager().getDefaultDisplay().getSize(outSize);
        Window window = mDialog.getWindow();
        if (window != null) {
            // Copies the display width from outSize onto the window's layout attributes and
            // centres the window.
            WindowManager.LayoutParams attr = window.getAttributes();

            // 设置Dialog的宽度为屏幕宽度
            attr.width = outSize.x;
            // 设置window的Gravity
            window.setGravity(Gravity.CENTER);
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        // Showing a dialog while the activity is finishing can fail because its window is going
        // away, so the dialog is shown only while the activity is still alive.
        if (!HomeFragmentXianShiHuoDongMayDayActivity.this.isFinishing()) {
            mDialog.show();
        }
    }

    private void setData(PartitionInfoBean bean) {
        // Loads the decoration image as a bitmap asynchronously and sets it as the root layout's
        // background once it is ready, so the background can appear after the list.
        Glide.with(this).asBitmap().load(bean.getData().getBasics().getOraments_img()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Drawable drawable = new BitmapDrawable(resource);
                linearLayout.setBackground(drawable);
            }
        });

        // Removing the earlier sub-adapters lets a refresh rebuild the header and list instead of
        // stacking new ones below the old ones.
        adapters.clear();
        if (bean.getData().getGoods().size() == 0) {
            showToast("没有商品哦");
            // finish() only asks for the activity to close, so the adapters below are still built
            // for the empty list.
            finish();
        }
        // The header sub-adapter gets the header image and the handler, which is the route by
        // which the rule dialog is opened.
        topAdapter = new XianShiHuoDongMayDayTopAdapter(this, new ColumnLayoutHelper(), bean.getData().getBasics().getHeader_img(), handler);
        adapters.addAdapter(topAdapter);

        // A divider height of zero puts the items directly against each other; dp_15 margins on
        // the sides and bottom inset the list, and dp_15 top padding separates the first item from
        // the header.
        LinearLayoutHelper listHelper = new LinearLayoutHelper(0);

        listHelper.setMargin(MyApplication.dp_15, 0, MyApplication.dp_15, MyApplication.dp_15);
        listHelper.setPadding(0, MyApplication.dp_15,  0, 0);
        // Both listeners set the same drawable on the helper's background view, so that view keeps
        // this background whether it is being bound or unbound.
        listHelper.setLayoutViewBindListener(new BindListener(R.drawable.xianshihuodong_may_day_item_end_bg));
        listHelper.setLayoutViewUnBindListener(new UnbindListener(R.drawable.xianshihuodong_may_day_item_end_bg));
        recommendAdapter = new XianShiHuoDongMayDayListAdapter(this, bean.getData().getGoods(), listHelper);
        adapters.addAdapter(recommendAdapter);
        // Setting the parent adapter again after each rebuild makes the RecyclerView use the new
        // sub-adapters.
        recyclerView.setAdapter(adapters);
    }


    /**
     * Pull-to-refresh always reloads page 1; load-more is switched off here, so its listener runs
     * only if load-more is enabled somewhere else.
     */
    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                currPage = 1;
                getData(currPage);
            }
        });
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                currPage++;
                getData(currPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener in onCreate, and it closes the
        // screen.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * vlayout hook that applies a fixed drawable resource as the background of the list section's
     * layout view when that view is bound.
     */
    private class BindListener implements BaseLayoutHelper.LayoutViewBindListener {
        /**
         * Holds a drawable resource id.
         */
        private int resId;

        public BindListener(int resId) {
            this.resId = resId;
        }

        @Override
        public void onBind(@NonNull View view, @NonNull BaseLayoutHelper helper) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * Counterpart hook that runs when the list section's layout view is unbound and applies its
     * fixed drawable as the background.
     */
    private class UnbindListener implements BaseLayoutHelper.LayoutViewUnBindListener {
        private int resId;

        public UnbindListener(int resId) {
            this.resId = resId;
        }

        @Override
        public void onUnbind(@NonNull View view, @NonNull BaseLayoutHelper helper) {
            view.setBackgroundResource(resId);
        }
    }
}
