/*
 * Shows a screen built from one App.leader.getOneListInfo response, with a top section, a sticky
 * category bar and a two-column goods grid. It opens only when the stored login fields are
 * present; otherwise it sends the user to LoginSelectActivity and closes. Page 1 from onCreate, a
 * pull-to-refresh or a sign-in goes through getData and setData, which rebuild every section.
 * Load-more and category changes go through getOnlyGoods, which only replaces or extends the goods
 * list; the two share the currPage and goods_type fields. The top and sticky sections report taps
 * to the handler by message code, which opens other screens, signs in, changes category or shares
 * a code image once storage permission is granted.
 */
package com.lanrerex.myshop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrerex.myshop.adapter.HomeFragmentQianDaoTopAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentRecommendAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentStickyAdapter;
import com.lanrerex.myshop.app.Config;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.CallOkBean;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.OneListInfoBean;
import com.lanrerex.myshop.model.SignBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * Relies on BaseActivity for shared and editor (the stored user fields and their editor),
 * showToast and setViewForStatusBar; the back button passes this activity as its click listener.
 */
public class QianDaoActivity extends BaseActivity{

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    private ImageView back;
    private TextView title_name;

    /**
     * Holds the three sections in order: top, sticky category bar, goods grid. setData clears it
     * and refills it on every page-1 load.
     */
    private DelegateAdapter adapters;
    private HomeFragmentQianDaoTopAdapter topAdapter;

    /**
     * Created anew for each share request and dismissed by that request's callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Goods page last requested, starting at 1. Refresh and a category change reset it, load-more
     * increments it, and a failed load-more in getOnlyGoods steps it back.
     */
    private int currPage = 1;
    /**
     * Category sent as goods_type with every list request. It is 0 until a what-1 message sets it
     * from msg.arg1, and a refresh keeps it.
     */
    private int goods_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_qiandao);
        back = findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        title_name = findViewById(R.id.title_name);
        // The title comes from the launching intent; its partwo_id extra is read again for each
        // list request.
        title_name.setText(getIntent().getStringExtra("partition_name"));

        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // One recycled-view pool serves all sections. It keeps at most one detached holder each
        // for view types 0 and 1 and up to ten for type 2.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 1);
        viewPool.setMaxRecycledViews(2, 10);
        // With false, view types of different sub-adapters are not treated as shared. The delegate
        // is attached to the RecyclerView only in setData.
        adapters = new DelegateAdapter(layoutManager, false);


        initRefreshAndLoad();
        // When checkLogin fails it has already opened the login chooser, so this screen closes
        // without loading. Otherwise page 1 builds all sections.
        if(checkLogin())
            getData(1);
        else finish();
    }

    /**
     * Returns true only when username, user_id, time and key are all non-empty in the stored
     * fields; the requests below send these same fields. Before returning false it shows a toast
     * and starts LoginSelectActivity, so the caller only needs to finish.
     */
    private boolean checkLogin(){
        if(TextUtils.isEmpty(shared.getString("username", ""))
        || TextUtils.isEmpty(shared.getString("user_id", ""))
        || TextUtils.isEmpty(shared.getString("time", ""))
        || TextUtils.isEmpty(shared.getString("key", ""))){
            showToast("请先登录");
            startActivity(new Intent(this, LoginSelectActivity.class));
            return false;
        }
        return true;
    }

    //设置刷新和加载
    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always goes back to page 1 and rebuilds every section, including the
                // top data and categories, with the current goods_type.
                currPage = 1;
                getData(currPage);
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if (goodsAdapter == null) {
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // Incremented before the request. If page 3 fails, getOnlyGoods puts currPage back
                // to 2, so the next pull asks for 3 again.
                currPage++;
                getOnlyGoods(currPage);
            }

        });
    }

    private HomeFragmentRecommendAdapter goodsAdapter;

    /**
     * Loads the whole page. Page 1 rebuilds every section through setData; later pages only append
     * to goodsAdapter, which must already exist from an earlier page-1 response. It asks for the
     * goods_type field, as load-more does, so a refresh keeps the chosen category.
     */
    private void getData(final int currPage){
        // The currPage parameter shadows the field, so the callbacks see the page this call asked
        // for. Identity fields come from the stored values; syy_id and reg_time default to "0" and
        // user_rank to 0.
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "App.leader.getOneListInfo")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("reg_time", shared.getString("reg_time", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("page", currPage+"")
                .addParams("partwo_id", getIntent().getStringExtra("partwo_id"))
                .addParams("goods_type", goods_type+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // Page 1 ends the refresh animation and any other page ends load-more,
                        // each marked as failed.
                        if(currPage==1){
                            refreshLayout.finishRefresh(false);
                        }else{
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response is first read only for its code and message; the full bean
                        // is parsed only when the code is 200.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if(emptyBean.getCode() == 200){
                            OneListInfoBean goodsInfo = GsonUtil.GsonToBean(response, OneListInfoBean.class);
                            if(currPage==1){
                                // setData rebuilds every section from this response before the
                                // refresh animation is ended.
                                setData(goodsInfo);
                                refreshLayout.finishRefresh(true);
                            }else{
                                refreshLayout.finishLoadMore(true);
                                goodsAdapter.addData(goodsInfo.getData().getGoods());
                                if(goodsInfo.getData().getGoods().size()==0){
                                    showToast("没有更多了");
                                }
                            }
                        }else{
                            // A non-200 code shows the server's message and ends, as failed,
                            // whichever animation this page started.
                            showToast(emptyBean.getMessage());
                            if(currPage==1){
                                refreshLayout.finishRefresh(false);
                            }else{
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }

    private void setData(OneListInfoBean goodsInfo) {
        // Removes the previous top, sticky and goods adapters so repeated page-1 loads do not
        // stack duplicate sections.
        adapters.clear();
        // Stores the bean count from this response under "bean" as a string, committed right away.
        editor.putString("bean", goodsInfo.getData().getUserInfo().getBean() + "");
        editor.commit();
        // The top section gets the handler, so its taps arrive in handleMessage below.
        topAdapter = new HomeFragmentQianDaoTopAdapter(this, new ColumnLayoutHelper(), handler, goodsInfo.getData());
        adapters.addAdapter(topAdapter);

        // 带状态粘性的
        HomeFragmentStickyAdapter stickyAdapter = new HomeFragmentStickyAdapter(this, new StickyLayoutHelper(), goodsInfo.getData().getCategory(), handler, 3);
        adapters.addAdapter(stickyAdapter);

        // Two columns with 10dp gaps, margins of 15dp left and right, 5dp top and 10dp bottom.
        // Auto-expand is off so a last row holding one item is not stretched across both columns.
        GridLayoutHelper glh = new GridLayoutHelper(2);
        glh.setVGap(MyApplication.dp_10);
        glh.setHGap(MyApplication.dp_10);
        glh.setMargin(MyApplication.dp_15,MyApplication.dp_5,MyApplication.dp_15,MyApplication.dp_10); //设置GridLayout外边距
        glh.setAutoExpand(false);
        // A fresh goods adapter is made on each page-1 load; getOnlyGoods later replaces or
        // extends its list.
        goodsAdapter = new HomeFragmentRecommendAdapter(QianDaoActivity.this, goodsInfo.getData().getGoods(), glh);
        adapters.addAdapter(goodsAdapter);

        // Because the delegate is attached here, the list stays empty until the first page-1
        // response arrives.
        recyclerView.setAdapter(adapters);
    }

    /**
     * Asks User.common.getWxTCode for an image for the stored invite code, loads it with Glide as
     * a 500 by 500 bitmap and passes it to MyUtil.shareImg. It is reached only from the handler or
     * the permission result once storage permission is held.
     */
    private void shareImg() {
        String invite_code = shared.getString("invite_code", "");
        if(TextUtils.isEmpty(invite_code)){
            showToast("获取优惠码失败，请检查是否登录");
        }
        // The dialog ignores outside touches until a callback dismisses it: on error, on a non-200
        // code, or when the bitmap is ready.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在生成...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.common.getWxTCode")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("params", "code=" + invite_code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if(emptyBean.getCode() == 200){
                            CallOkBean callOkBean = GsonUtil.GsonToBean(response, CallOkBean.class);
                            //异步加载
                            Glide.with(QianDaoActivity.this)
                                    .asBitmap()
                                    .load(callOkBean.getData())
                                    .into(new SimpleTarget<Bitmap>(500, 500) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            progressDialog.dismiss();
                                            MyUtil.shareImg(resource, QianDaoActivity.this);
                                        }
                                    });
                        }else{
                            showToast(emptyBean.getMessage());
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Created as a field initializer, so it is bound to the thread that builds the activity and
     * handleMessage runs there, free to touch views. The top and sticky adapters send it message
     * codes; a code with no case here is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 11: //金豆抽奖
                    startActivity(new Intent(QianDaoActivity.this, ChouJiangActivity.class));
                    break;
                case 12: //积分兑换
                    startActivity(new Intent(QianDaoActivity.this, QianDaoDuiHuanActivity.class));
                    break;
                case 13: //评价中心
                    // The review center is opened with flag 5.
                    startActivity(new Intent(QianDaoActivity.this, PingJiaCenterActivity.class).putExtra("flag", 5));
                    break;
                case 10: //金豆记录
                    startActivity(new Intent(QianDaoActivity.this, JinDouJiLuActivity.class));
                    break;
                case 14: //返回首页
                    // Sends the "com.lanrerex.home.select" broadcast, then closes this screen.
                    Intent intent = new Intent();
                    intent.setAction("com.lanrerex.home.select");
                    sendBroadcast(intent);
                    finish();
                    break;
                case 1: //goods_type 变化
                    // A category change restarts at page 1 with goods_type taken from arg1.
                    // getOnlyGoods then replaces only the goods list and leaves the top and sticky
                    // sections alone, and the list jumps to position 1 so the new goods start near
                    // the top.
                    currPage = 1;
                    goods_type = msg.arg1;
                    getOnlyGoods(currPage);
                    recyclerView.scrollToPosition(1);
                    break;
                case 2://点击签到
                    goToSignIn();
                    break;
                case 15: //分享二维码的点击事件
                    // Request code 999 ties this to onRequestPermissionsResult, which calls
                    // shareImg once every permission in Config.permission_storage is granted.
                    if(MyUtil.permissionAllGranted(QianDaoActivity.this, Config.permission_storage))
                        shareImg();
                    else {
                        ActivityCompat.requestPermissions(QianDaoActivity.this, Config.permission_storage, 999);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_back){
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Shares only for request 999 with every permission granted; a denial, or any other
        // request code, ends in the toast.
        if(requestCode==999 && MyUtil.permissionAllGranted(grantResults))//存储授权
            shareImg();
        else showToast("权限被禁止，请到设置-应用管理中开启手机存储访问权限");
    }

    private void goToSignIn(){
        // Current time in whole seconds, so 12,345,678 ms becomes "12345". The same string goes
        // into the signed list and the posted intime field.
        String intime = String.valueOf(new Date().getTime()/1000);//毫秒要处理
        // Repeats every posted field except sign, as name=value strings in the same order and with
        // the same values. Its only use is to compute sign through MyUtil.getSignString.
        List<String> list = new ArrayList<>();
        list.add("s=" + "User.center.signIn");
        list.add("username=" + shared.getString("username", ""));
        list.add("mobile=" + shared.getString("mobile", ""));
        list.add("user_id=" + shared.getString("user_id", ""));
        list.add("time=" + shared.getString("time", ""));
        list.add("key=" + shared.getString("key", ""));
        list.add("user_face=" + shared.getString("user_face", ""));
        list.add("nickname=" + shared.getString("nickname", ""));
        list.add("syy_id=" + shared.getString("syy_id", "0"));
        list.add("user_rank=" + shared.getInt("user_rank", 0));
        list.add("intime=" + intime);
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.center.signIn")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("intime", intime)
                .addParams("sign", MyUtil.getSignString(list))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if(emptyBean.getCode() == 200){
                            SignBean signBean = GsonUtil.GsonToBean(response, SignBean.class);
                            // Result code 5 is set on success, so it is already in place when this
                            // screen finishes.
                            setResult(5);
                            showToast("您已连续签到"+signBean.getData().getDays()+"天，金豆+"+signBean.getData().getNumber());
                            // Reloading page 1 rebuilds all sections, so the top section and the
                            // stored "bean" value come from a fresh response.
                            getData(1);
                        }else{
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(5);
    }

    /**
     * Sends the same request as getData, goods_type included, but touches only goodsAdapter, so
     * that adapter must already exist. Load-more checks for it, and category messages come from
     * the sticky section that setData creates alongside it.
     */
    private void getOnlyGoods(final int currPage){
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "App.leader.getOneListInfo")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("page", currPage+"")
                .addParams("partwo_id", getIntent().getStringExtra("partwo_id"))
                .addParams("goods_type", goods_type+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        if(currPage==1){
                            refreshLayout.finishRefresh(false);
                        }else{
                            // The failed page is asked for again by the next load-more.
                            QianDaoActivity.this.currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if(emptyBean.getCode() == 200){
                            OneListInfoBean goodsInfo = GsonUtil.GsonToBean(response, OneListInfoBean.class);
                            // Page 1 here comes from a category change: it replaces the goods and
                            // ends the refresh state, leaving the other sections as they are.
                            if(currPage==1){
                                refreshLayout.finishRefresh(true);
                                goodsAdapter.setData(goodsInfo.getData().getGoods());
                            }else{
                                refreshLayout.finishLoadMore(true);
                                goodsAdapter.addData(goodsInfo.getData().getGoods());
                                // An empty page still ends load-more as successful and keeps the
                                // incremented currPage; only this toast tells the user the list
                                // has ended.
                                if(goodsInfo.getData().getGoods().size()==0){
                                    showToast("没有更多了");
                                }
                            }
                        }else{
                            showToast(emptyBean.getMessage());
                            if(currPage==1){
                                refreshLayout.finishRefresh(false);
                            }else{
                                // The same step back as in onError, so a page that returned a
                                // non-200 code is requested again on the next load-more.
                                QianDaoActivity.this.currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }
}
