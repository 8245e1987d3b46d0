/*
 * Shows the result screen after an order is paid. onCreate sets up a vlayout RecyclerView and
 * requests the order's after-payment data using the order_id intent extra. A successful reply
 * fills a top section and a two-column goods grid, and may also open an image popup. The top
 * section is handed the handler field, and the handler turns its message codes into navigation:
 * back to the home screen, on to the order detail, or just closing. Pull-to-refresh and load-more
 * stay switched off, so the data is fetched once per creation.
 */
package com.lanrerex.myshop;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jaeger.library.StatusBarUtil;
import com.lanrerex.myshop.adapter.HomeFragmentRecommendAdapter;
import com.lanrerex.myshop.adapter.PaySuccessTopAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.PaySuccessBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PaySuccessActivity extends BaseActivity {

    private ImageView back;

    private RecyclerView recyclerView;
    private DelegateAdapter adapters;
    private HomeFragmentRecommendAdapter listAdapter;
    private PaySuccessTopAdapter topAdapter;


    private RefreshLayout refreshLayout;

    @Override
    protected void setStatusBar() {
        // Paints the status bar with the transparent colour resource at alpha 0, then switches it
        // to the library's dark mode.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
        StatusBarUtil.setDarkMode(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        back = findViewById(R.id.btn_back);
        // The activity itself is the listener, so the click reaches onClick below, which finishes
        // on btn_back.
        back.setOnClickListener(this);

        recyclerView = findViewById(R.id.rv_pay_success);
        refreshLayout=findViewById(R.id.refreshLayout);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Caps recycled views of view type 0 at ten; other view types keep the pool's default
        // limit.
        viewPool.setMaxRecycledViews(0, 10);


        // The RecyclerView only receives this adapter in setData, so the list stays empty until a
        // successful reply arrives.
        adapters = new DelegateAdapter(layoutManager, false);

        initRefreshAndLoad();

        getData();
    }

    private void getData() {
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "App.order.getAfterGoods")
                .addParams("order_id", getIntent().getStringExtra("order_id"))
                .addParams("type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is parsed twice: first as the generic envelope to read the
                        // code and message, then, only on 200, into the full PaySuccessBean.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            PaySuccessBean bean=GsonUtil.GsonToBean(response,PaySuccessBean.class);
                            setData(bean);
                            // The popup appears only when the reply carries a non-empty imgs
                            // value, which is used as the image URL; null or an empty string skips
                            // it.
                            if (!TextUtils.isEmpty(bean.getData().getImgs())){
                                showActivityDialog(bean.getData().getImgs());
                            }
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    private  void showActivityDialog(String url) {
        final Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_activity_dialog, null);

        final ImageView dialog_go = inflate.findViewById(R.id.activity_dialog_go);
        // SIZE_ORIGINAL loads the image at its own pixel size instead of sizing it to the
        // ImageView.
        Glide.with(this).load(url).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(dialog_go);
        // Tapping the image and tapping the close view both do nothing more than dismiss the
        // dialog.
        dialog_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.activity_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(inflate);

        final Point point = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(point);
        Window window = mDialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The width is set to the full display width in pixels, read from the default display
            // just above.
            attributes.width = point.x;
            window.setGravity(Gravity.CENTER);
        }
        //点击外部或返回键可关闭弹窗
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        // The network reply can arrive after the user has already left. Showing a dialog on a
        // finishing activity can fail with a bad window token, so the dialog is skipped then.
        if (!this.isFinishing()) {
            mDialog.show();
        }
    }


    private void setData(PaySuccessBean bean) {
        // The top adapter receives the handler, so its actions drive the navigation in
        // handleMessage below. It also gets the random coupon price and the amount paid from the
        // reply.
        topAdapter = new PaySuccessTopAdapter(this, new ColumnLayoutHelper(),handler,bean.getData().getRand_coupon_price(),bean.getData().getMoney_paid());
        adapters.addAdapter(topAdapter);

        // Two columns with 15 px gaps and 15 px side margins; autoExpand false keeps a lone item
        // in the last row at one column's width instead of stretching it.
        GridLayoutHelper gridLayoutHelper=new GridLayoutHelper(2);
        gridLayoutHelper.setVGap(15);
        gridLayoutHelper.setHGap(15);
        gridLayoutHelper.setMargin(15,5,15,5);
        gridLayoutHelper.setPadding(0, 0, 0, 0);
        gridLayoutHelper.setAutoExpand(false);
        listAdapter = new HomeFragmentRecommendAdapter(this, bean.getData().getGoods(),gridLayoutHelper);
        // Sections render in the order they are added, so the top section comes before the goods
        // grid.
        adapters.addAdapter(listAdapter);

        // Attached only now, after both sections exist.
        recyclerView.setAdapter(adapters);
    }



    private void initRefreshAndLoad() {

        // Refresh and load-more are both disabled and their listeners are empty, so this screen
        // makes a single fetch.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

            }
        });
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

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


    /**
     * Created as a field while the activity is constructed on the main thread, so the no-argument
     * Handler is bound to the main looper and handleMessage runs there.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Broadcasts the home-selection action, then starts MainActivity and finishes.
                // Codes other than 1, 2 and 3 are ignored.
                case 1://继续购物
                    Intent intent1=new Intent();
                    intent1.setAction("com.lanrerex.home.select");
                    sendBroadcast(intent1);
                    startActivity(new Intent(PaySuccessActivity.this, MainActivity.class));
                    finish();
                    break;
                case 2://查看订单
                    // Passes on the same order_id this screen was opened with; goods_id "0" and
                    // type "1" are fixed values.
                    Intent intent=new Intent(PaySuccessActivity.this,OrderDetailActivity.class);
                    intent.putExtra("order_id",getIntent().getStringExtra("order_id"));
                    intent.putExtra("goods_id","0");
                    intent.putExtra("type","1");
                    startActivity(intent);
                    finish();
                    break;
                case 3://关闭返回

                    finish();

                    break;
            }
        }
    };

}
