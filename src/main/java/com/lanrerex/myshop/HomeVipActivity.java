/*
 * onCreate finds the views, sets up pull-to-refresh and a VirtualLayoutManager whose layout
 * background views are ImageViews, then calls getData. A 200 reply goes to setData, which loads
 * the bottom image into the page background, retitles the screen from the response and rebuilds
 * the DelegateAdapter's sections. The goods section's background view receives its drawable from
 * BindListener and UnbindListener. Pull-to-refresh repeats the same request and replaces
 * everything; load-more is switched off.
 */
package com.lanrerex.myshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutViewFactory;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrerex.myshop.adapter.HomeFragmentImgNetAdapter;
import com.lanrerex.myshop.adapter.XianShiHuoDongMayDayListAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.OneListInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * des：VIP主页
 * VIP page built from one unpaged request: a header image followed by goods on a drawable
 * background.
 */
public class HomeVipActivity extends BaseActivity {

    private ImageView back;
    private TextView title;
    private LinearLayout linearLayout;
    private RecyclerView recyclerView;
    private DelegateAdapter adapters;
    /**
     * Replaced with a new adapter on every successful reply.
     */
    private XianShiHuoDongMayDayListAdapter vipAdapter;
    private RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_vip);
        back = findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        title = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recyclerView);
        linearLayout = findViewById(R.id.linerlayout_parent);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Title shown until a reply arrives; setData overwrites it with the type name from the
        // response.
        title.setText(getIntent().getStringExtra("partition_name"));
        initRefreshAndLoad();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        // Layout helpers that need a background view get a plain ImageView from this factory; the
        // goods section's bind and unbind listeners set its drawable.
        layoutManager.setLayoutViewFactory(new LayoutViewFactory() {
            @Override
            public View generateLayoutView(Context context) {
                return new ImageView(context);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Type 0 keeps one spare view and type 1 up to ten, instead of the default five each.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);
        adapters = new DelegateAdapter(layoutManager, false);
        getData();
    }

    /**
     * 初始化刷新与加载
     */
    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);//启用下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        // getData sends no page parameter and every reply replaces the whole list, so load-more is
        // switched off and its listener removed.
        refreshLayout.setEnableLoadMore(false);//去掉加载刷新
        refreshLayout.setOnLoadMoreListener(null);
    }
    /**
     * 请求数据
     */
    private void getData() {
        // Same endpoint, method and session fields as HomeFragmentZheKouZhuanQuActivity.getData,
        // but without a page parameter, so each reply is taken as the complete list.
        OkHttpUtils.post().url("https://api.shop.example/index.php")
                .addParams("s", "App.leader.getOneListInfo")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", shared.getInt("user_rank", 0) + "")
                .addParams("partwo_id", getIntent().getStringExtra("partwo_id"))// 具体栏目哪个id
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // A failed request leaves the current list and title as they are and only
                        // ends the refresh.
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        // A non-200 reply shows the server message and leaves the current list
                        // unchanged; the refresh ends as failed.
                        if (emptyBean.getCode() == 200) {
                            OneListInfoBean oneListInfoBean = GsonUtil.GsonToBean(response, OneListInfoBean.class);
                            setData(oneListInfoBean);
                            refreshLayout.finishRefresh(true);
                        } else {
                            showToast(emptyBean.getMessage());// 服务器返回错误消息
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });
    }

    /**
     * set 数据
     *
     * @param oneListInfoBean
     */
    private void setData(OneListInfoBean oneListInfoBean) {
        // 背景图片
        Glide.with(this).asBitmap().load(oneListInfoBean.getData().getBasics().getBottom_img())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                        linearLayout.setBackground(bitmapDrawable);
                    }
                });
        // 标题
        title.setText(oneListInfoBean.getData().getBasics().getType_name());
        // Removes the header and goods sections from the previous reply so a refresh shows them
        // once.
        adapters.clear();
        // 顶部图片
        adapters.addAdapter(new HomeFragmentImgNetAdapter(this, oneListInfoBean.getData().getBasics().getHeader_img(), new ColumnLayoutHelper(), 0, null));
        // 商品列表
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper(0);
        // Margins are left, top, right, bottom in pixels: 28 at the sides, 20 above and below the
        // goods section.
        linearLayoutHelper.setMargin(28, 20, 28, 20);
        // Top and bottom padding come from MyUtil.dip2px for 60 and 30, spacing the first and last
        // goods away from the edges of the section's background.
        linearLayoutHelper.setPadding(0, MyUtil.dip2px(this, 60), 0, MyUtil.dip2px(this, 30));
        // The bind and unbind listeners set the same drawable, so a reused ImageView from the
        // factory shows the goods background in either state.
        linearLayoutHelper.setLayoutViewBindListener(new BindListener(R.drawable.home_vip_good_bg));//实现LayoutView的回收管理
        linearLayoutHelper.setLayoutViewUnBindListener(new UnbindListener(R.drawable.home_vip_good_bg));//实现LayoutView的回收管理
        // Only the goods list goes to this adapter; the header image is its own section added
        // above it.
        vipAdapter = new XianShiHuoDongMayDayListAdapter(this, oneListInfoBean.getData().getGoods(), linearLayoutHelper);
        adapters.addAdapter(vipAdapter);
        recyclerView.setAdapter(adapters);
    }

    /**
     * 回收
     */
    private class UnbindListener implements BaseLayoutHelper.LayoutViewUnBindListener {
        /**
         * Holds a drawable resource id passed to setBackgroundResource.
         */
        private int resId;

        public UnbindListener(int resId) {
            this.resId = resId;
        }

        @Override
        public void onUnbind(View holderView, BaseLayoutHelper helper) {
            // Puts the stored drawable back when the layout view is released, matching what onBind
            // set.
            holderView.setBackgroundResource(resId);
        }
    }

    /**
     * 绑定
     */
    private class BindListener implements BaseLayoutHelper.LayoutViewBindListener {
        /**
         * Drawable resource id applied in onBind.
         */
        private int resId;

        public BindListener(int resId) {
            this.resId = resId;
        }

        @Override
        public void onBind(View holderView, BaseLayoutHelper helper) {
            // Sets the stored drawable as the background of the goods section's layout view each
            // time it is bound.
            holderView.setBackgroundResource(resId);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
