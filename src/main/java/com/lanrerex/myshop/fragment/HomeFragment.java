/*
 * Builds and refreshes the shop's home screen: one scrolling list made of stacked sections, all
 * filled from one server reply. getData posts the user's stored account values to the info
 * endpoint. On success, setData clears the DelegateAdapter and adds a banner, one adapter per
 * partition from setPartitionData, a sticky category bar and a two-column goods grid.
 * Pull-to-refresh, onResume's need_refresh flag and handler message 0 all call getData for page 1,
 * while load-more and a category pick (message 1) go through getOnlyGoods, which touches only the
 * goods adapter. currPage, goods_type, goodsAdapter and scrollPosition are shared between these
 * paths, so the goods calls depend on setData having run first, and a failed request swaps the
 * whole list for an error section.
 */
package com.lanrerex.myshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.google.zxing.integration.android.IntentIntegrator;
import com.jaeger.library.StatusBarUtil;
import com.lanrerex.myshop.MessageCenterActivity;
import com.lanrerex.myshop.QrCodeActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.SearchActivity;
import com.lanrerex.myshop.ZhuanLianActivity;
import com.lanrerex.myshop.adapter.ActivityErrAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentBannerAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentChannelAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentImgNetAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentLucky9OutAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentRecommendAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentStickyAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentTTTMAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentThreeImgAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentVipZhuanShuOutAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentXSTHOutAdapter;
import com.lanrerex.myshop.app.Config;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.HomeBean;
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

public class HomeFragment extends BaseFragment {

    private RecyclerView rv_home;
    private RefreshLayout refreshLayout;
    private LinearLayout searchLayout;
    private ImageView saoma;
    private LinearLayout zhuanlian;
    private LinearLayout message_center;
    private TextView message_num;


    /**
     * Holds every section's sub-adapter in the order they appear on screen; setData and each
     * failure path clear it and fill it again before setting it on rv_home.
     */
    private DelegateAdapter adapters;
    /**
     * Adapter of the two-column goods grid; it stays null until a page-1 reply reaches setData,
     * after which getOnlyGoods only replaces or appends its data.
     */
    private HomeFragmentRecommendAdapter goodsAdapter;
    /**
     * Page of goods most recently asked for; load-more raises it before the request, and each full
     * or category reload puts it back to 1.
     */
    private int currPage = 1;
    /**
     * Goods category sent by getOnlyGoods; message 1 sets it from arg1 and getData puts it back to
     * 0.
     */
    private int goods_type = 0;

    /**
     * List index of the sticky category bar, filled in by setData from getScrollPosition and used
     * to jump back when a category is picked.
     */
    private int scrollPosition = 0;
    /**
     * Built with no Looper argument, so messages run on the looper of the thread that creates the
     * fragment; the section adapters post to it from their own views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Rebuilds the whole home page from page 1, so paging starts again from there. The
                // handler is given to the error, sticky and TTTM adapters.
                case 0:
                    currPage = 1;
                    getData(1);
                    break;
                // A goods type was picked. arg1 carries the new type. Only the goods section
                // reloads, starting again at page 1, and the list jumps back to the sticky bar,
                // whose position was stored by setData.
                case 1:
                    currPage = 1;
                    goods_type = msg.arg1;
                    getOnlyGoods(currPage);
                    rv_home.scrollToPosition(scrollPosition);
                    break;
                // This message only shows a toast; no request is made.
                case 999:
                    //预告商品
                    showToast("预告商品，敬请期待");
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Another screen can set need_refresh so that coming back here reloads the home page once;
        // the flag is cleared right after the reload starts, and commit writes that change at
        // once.
        boolean need_refresh = shared.getBoolean("need_refresh", false);
        if (need_refresh) {
            currPage = 1;
            getData(1);
            editor.putBoolean("need_refresh", false);
            editor.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts the host activity's status bar into light mode as soon as the fragment is created.
        StatusBarUtil.setLightMode(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        // The top bar takes the shared params object kept by the base fragment.
        view.findViewById(R.id.top_view_bar).setLayoutParams(params);
        rv_home = view.findViewById(R.id.rv_home);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        searchLayout = view.findViewById(R.id.frame_search);
        saoma = view.findViewById(R.id.saoma_button);
        zhuanlian = view.findViewById(R.id.zhuanlian_button);
        message_center = view.findViewById(R.id.zhengzhao_button);
        message_num = view.findViewById(R.id.message_num);
        // The scan starts only when all camera permissions are already granted; otherwise they are
        // requested with code 999, and onRequestPermissionsResult starts the same scan after a
        // grant.
        saoma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyUtil.permissionAllGranted(getActivity(), Config.permission_camera)) {
                    // The integrator is built on the host activity, so the scan is launched from
                    // it and its result goes back to the activity, not to this fragment.
                    new IntentIntegrator(getActivity())
                            .setCaptureActivity(QrCodeActivity.class)//添加自定义类
                            .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                            .setPrompt("请对准二维码")
                            .setCameraId(0)
                            .setBeepEnabled(true)
                            .initiateScan();//开始扫描条形码或二维码
                }else {
                    requestPermissions(Config.permission_camera, 999);//申请相机权限
                }
            }
        });
        message_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                getActivity().startActivity(intent);
                // The badge is hidden as soon as the message center opens; setData shows it again
                // if a later load reports notices.
                message_num.setVisibility(View.GONE);
            }
        });
        zhuanlian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZhuanLianActivity.class);
                getActivity().startActivity(intent);
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("from", "jj");//jj---首页进去的
                getActivity().startActivity(intent);
            }
        });
        initRefreshAndLoad();
        // One layout manager and one DelegateAdapter are made per view; every later load only
        // clears and refills the same DelegateAdapter.
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        rv_home.setLayoutManager(layoutManager);
        // The list gets a pool of its own with a cap per view type: types 0, 1, 8 and 9 keep up to
        // 10 cached views, types 2 to 7 keep one each, and any other type keeps the pool's default
        // cap.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_home.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        viewPool.setMaxRecycledViews(1, 10);
        viewPool.setMaxRecycledViews(2, 1);
        viewPool.setMaxRecycledViews(3, 1);
        viewPool.setMaxRecycledViews(4, 1);
        viewPool.setMaxRecycledViews(5, 1);
        viewPool.setMaxRecycledViews(6, 1);
        viewPool.setMaxRecycledViews(7, 1);
        viewPool.setMaxRecycledViews(8, 10);
        viewPool.setMaxRecycledViews(9, 10);
        // Created before getData(1) so the response callbacks always have a DelegateAdapter to
        // clear and fill.
        adapters = new DelegateAdapter(layoutManager, false);
        // The first load is page 1, so its reply goes through setData and builds every section.
        getData(1);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a full grant for request 999 starts the scan; a denial, or any other request code
        // reaching this method, shows the hint about enabling permissions in settings.
        if (requestCode == 999 && MyUtil.permissionAllGranted(grantResults)) {
            new IntentIntegrator(getActivity())
                    .setCaptureActivity(QrCodeActivity.class)//添加自定义类
                    .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                    .setPrompt("请对准二维码")
                    .setCameraId(0)
                    .setBeepEnabled(true)
                    .initiateScan();
        } else {
            showToast("权限被禁止，请到设置-应用管理中开启相机和手机存储访问权限");
        }
    }

    private void initRefreshAndLoad() {
        // Pull-to-refresh reloads every section from page 1, which also drops a picked category,
        // since getData sets goods_type back to 0.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currPage=1;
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
                // The counter goes up before the request is sent; getOnlyGoods takes it back down
                // if that page fails or the server answers with an error code.
                currPage++;
                getOnlyGoods(currPage);
            }
        });
    }

    /**
     * Requests the full home data for one page. The page argument is final and hides the field of
     * the same name, so the callbacks branch on the page that was asked for, whatever currPage
     * holds when the reply arrives.
     */
    private void getData(final int currPage) {
        // Request time in whole seconds: 12345 ms becomes "12".
        String intime = String.valueOf(new Date().getTime()/1000L);
        List<String> param = new ArrayList<>();
        param.add("s=App.leader.getInfo");
        param.add("page=" + currPage);
        param.add("username=" + shared.getString("username", ""));
        param.add("mobile=" + shared.getString("mobile", ""));
        param.add("user_id=" + shared.getString("user_id", ""));
        param.add("time=" + shared.getString("time", ""));
        param.add("key=" + shared.getString("key", ""));
        param.add("user_face=" + shared.getString("user_face", ""));
        param.add("nickname=" + shared.getString("nickname", ""));
        param.add("syy_id=" + shared.getString("syy_id", "0"));
        param.add("user_rank=" + shared.getInt("user_rank", 0));
        // A full reload always requests goods type 0 and builds a bar with no type marked, so
        // the pages that load-more adds after it are of type 0 too.
        goods_type = 0;
        param.add("goods_type=" + "0");
        param.add("intime=" + intime);
        // Each value is sent as a form field read from the stored account data; missing strings go
        // as empty, syy_id falls back to "0" and user_rank to 0.
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "App.leader.getInfo")
                .addParams("page", currPage + "")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", shared.getInt("user_rank", 0) + "")
                .addParams("goods_type",  "0")
                .addParams("intime", intime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The screen was left while the request was out: there is nothing to show it on.
                        if (getActivity() == null) {
                            return;
                        }
                        // A failed full load leaves no partial page: the list becomes a single
                        // error section that can post message 0 to retry, and the matching refresh
                        // or load-more indicator is closed as failed.
                        showToast("服务异常，请稍候再试");
                        adapters.clear();
                        adapters.addAdapter(new ActivityErrAdapter(getActivity(), new ColumnLayoutHelper(), handler));
                        rv_home.setAdapter(adapters);
                        if (currPage==1) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                    @Override
                    public void onResponse(String s, int i) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The reply is parsed twice: first only for its code and message, then, on
                        // code 200, as a full HomeBean.
                        EmptyBean bean = GsonUtil.GsonToEmptyBean(s);
                        if (bean.getCode() == 200) {
                            // Page 1 closes the refresh spinner and rebuilds every section; any
                            // later page only appends goods to the existing grid and toasts when
                            // that page comes back empty.
                            if (currPage==1) {
                                refreshLayout.finishRefresh(true);
                                HomeBean homeBean = GsonUtil.GsonToBean(s, HomeBean.class);
                                setData(homeBean.getData());
                            } else {
                                refreshLayout.finishLoadMore(true);
                                HomeBean homeBean = GsonUtil.GsonToBean(s, HomeBean.class);
                                goodsAdapter.addData(homeBean.getData().getTypeGoods());
                                if (homeBean.getData().getTypeGoods().size()==0) {
                                    showToast("没有更多了");
                                }
                            }
                        } else {
                            // Any code other than 200 shows the server's message and swaps in the
                            // error section, the same as a network failure.
                            showToast(bean.getMessage());
                            adapters.clear();
                            adapters.addAdapter(new ActivityErrAdapter(getActivity(), new ColumnLayoutHelper(), handler));
                            rv_home.setAdapter(adapters);
                            refreshLayout.finishRefresh(true);
                        }
                    }
                });
    }

    /**
     * Rebuilds the list from one page-1 reply. Sections go in screen order (banner, partitions,
     * sticky category bar, goods grid), and scrollPosition depends on exactly that order.
     */
    private void setData(HomeBean.DataBean data) {
        // Clearing first drops the sections of any earlier load, including an error section.
        adapters.clear();
        //消息小红点
        if (data.getNotice_num()==0){
            message_num.setVisibility(View.GONE);
        }else {
            message_num.setVisibility(View.VISIBLE);
            message_num.setText(String.valueOf(data.getNotice_num()));
        }
        //1轮播
        adapters.addAdapter(new HomeFragmentBannerAdapter(getActivity(), new SingleLayoutHelper(), data.getRotation()));
        //运营渠道区
        setPartitionData(data.getPartition());
        //分割线下面
        //2分类区
        adapters.addAdapter(new HomeFragmentStickyAdapter(getActivity(), new StickyLayoutHelper(), data.getCategory(), handler, 1));
        //3推荐区
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        // Two columns with 10dp gaps both ways; with autoExpand off, an odd last item keeps one
        // column's width instead of stretching across the row.
        gridLayoutHelper.setVGap(MyApplication.dp_10);//竖直
        gridLayoutHelper.setHGap(MyApplication.dp_10);//水平
        gridLayoutHelper.setMargin(MyApplication.dp_15, MyApplication.dp_5, MyApplication.dp_15, MyApplication.dp_5);
        gridLayoutHelper.setAutoExpand(false);
        // Kept in a field so getOnlyGoods can replace or append goods later without rebuilding the
        // other sections.
        goodsAdapter = new HomeFragmentRecommendAdapter(getActivity(), data.getTypeGoods(), gridLayoutHelper);
        adapters.addAdapter(goodsAdapter);
        // The DelegateAdapter is set again after each rebuild so the list binds the new set of
        // sections.
        rv_home.setAdapter(adapters);
        // Taken from the same partition list that setPartitionData just used, so the index matches
        // the sections added.
        scrollPosition = getScrollPosition(data.getPartition());//分割线的位置
    }

    /**
     * 分类栏在列表中的位置
     * */
    private int getScrollPosition(List<HomeBean.DataBean.PartitionBean> list) {
        // Counts the items ahead of the category bar: a type-1 partition adds one per entry in its
        // substance list, and any other partition adds one. Partitions of type 1 with 10 icons,
        // type 4 and type 6 give 10 + 1 + 1 = 12, plus 1 for the banner, so the bar sits at index
        // 13.
        int count=0;
        for (int i=0;i<list.size();i++){
            if (list.get(i).getPartition_type()==1) {
                count += list.get(i).getSubstance().size();
            }else {
                count++;
            }
        }
        return count+1;//+1是顶部轮播
    }

    //运营渠道区
    private void setPartitionData(List<HomeBean.DataBean.PartitionBean> list) {
        // Adds one sub-adapter per partition, in list order, chosen by partition_type; a type with
        // no case adds nothing. Types 2, 17, 19 and 21 share one adapter, and ten types use
        // HomeFragmentImgNetAdapter, each with its own margins and style number from 1 to 10.
        for (int i = 0; i < list.size(); i++) {
            switch (list.get(i).getPartition_type()) {
                case 1:
                    //图标区
                    GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(5);
                    gridLayoutHelper.setVGap(MyApplication.dp_5);//竖直
                    gridLayoutHelper.setHGap(0);//水平
                    gridLayoutHelper.setMargin(MyApplication.dp_15, 0, MyApplication.dp_15, MyApplication.dp_5);
                    gridLayoutHelper.setAutoExpand(false);
                    adapters.addAdapter(new HomeFragmentChannelAdapter(getActivity(), list.get(i).getSubstance(), gridLayoutHelper));
                    break;
                // Case 2 has no body, so it runs the shared code below, as do 17 and 19.
                case 2:
                case 17:
                    //-View-外-幸运九
                case 19:
                    //-View-外-聚划算
                case 21:
                    //-View-外-淘金币
                    ColumnLayoutHelper luckyLayout = new ColumnLayoutHelper();
                    luckyLayout.setMargin(MyApplication.dp_10, MyApplication.dp_5, MyApplication.dp_10, 0);
                    adapters.addAdapter(new HomeFragmentLucky9OutAdapter(getActivity(), luckyLayout, list.get(i)));
                    break;
                case 3:
                    //-View-外-vip转赚活动
                    ColumnLayoutHelper vipzhuanshuLayout = new ColumnLayoutHelper();
                    vipzhuanshuLayout.setMargin(MyApplication.dp_10, MyApplication.dp_5, MyApplication.dp_10, 0);
                    adapters.addAdapter(new HomeFragmentVipZhuanShuOutAdapter(getActivity(), vipzhuanshuLayout, list.get(i)));
                    break;
                case 4:
                    //-Img-支持轮播-1排1个
                    ColumnLayoutHelper layoutHelper4 = new ColumnLayoutHelper();
                    layoutHelper4.setMargin(MyApplication.dp_10, MyApplication.dp_5, MyApplication.dp_10, MyApplication.dp_5);
                    // The number after the layout helper selects how HomeFragmentImgNetAdapter
                    // lays out the images; each image type passes its own value.
                    adapters.addAdapter(new HomeFragmentImgNetAdapter(getActivity(), list.get(i).getInfo_img(), layoutHelper4, 1, list.get(i)));
                    break;
                case 5:
                    //图片-多点
                    ColumnLayoutHelper layoutHelper5 = new ColumnLayoutHelper();
                    layoutHelper5.setMargin(MyApplication.dp_15, 0, MyApplication.dp_15, 0);
                    adapters.addAdapter(new HomeFragmentImgNetAdapter(getActivity(), list.get(i).getInfo_img(), layoutHelper5, 2, list.get(i)));
                    break;
                case 6:
                    //-View-外-天天疯抢
                    ColumnLayoutHelper TTFQlayout = new ColumnLayoutHelper();
                    TTFQlayout.setMargin(MyApplication.dp_15, MyApplication.dp_10, MyApplication.dp_15, MyApplication.dp_5);
                    // This section also receives the handler, so it can post messages back to the
                    // fragment.
                    adapters.addAdapter(new HomeFragmentTTTMAdapter(getActivity(), TTFQlayout, list.get(i), handler));
                    break;
                case 7:
                    //-View-内-静默-单图
                    ColumnLayoutHelper threelayout = new ColumnLayoutHelper();
                    threelayout.setMargin(MyApplication.dp_10, MyApplication.dp_5, MyApplication.dp_10, 0);
                    adapters.addAdapter(new HomeFragmentThreeImgAdapter(getActivity(), threelayout, list.get(i)));
                    break;
                case 8:
                    //8-图片-轮播自动-8:3
                    ColumnLayoutHelper layoutHelper8 = new ColumnLayoutHelper();
                    layoutHelper8.setMargin(MyApplication.dp_15, MyApplication.dp_5, MyApplication.dp_15, 0);
                    adapters.addAdapter(new HomeFragmentImgNetAdapter(getActivity(), list.get(i).getInfo_img(), layoutHelper8, 3, list.get(i)));
                    break;
                case 9:
                    //-Img-支持轮播-1排2个
                    ColumnLayoutHelper layoutHelper9 = new ColumnLayoutHelper();
                    layoutHelper9.setMargin(MyApplication.dp_10, 0, MyApplication.dp_10, 0);
                    adapters.addAdapter(new HomeFragmentImgNetAdapter(getActivity(), list.get(i).getInfo_img(), layoutHelper9, 4, list.get(i)));
                    break;
                case 11:
                    //-View-内-动态-2个
                    ColumnLayoutHelper layoutHelper11 = new ColumnLayoutHelper();
                    layoutHelper11.setMargin(MyApplication.dp_15, MyApplication.dp_10, MyApplication.dp_15, MyApplication.dp_5);
                    adapters.addAdapter(new HomeFragmentImgNetAdapter(getActivity(), list.get(i).getInfo_img(), layoutHelper11, 5, list.get(i)));
                    break;
                case 12:
                    //男装
                    ColumnLayoutHelper ListtwinsLayout = new ColumnLayoutHelper();
                    ListtwinsLayout.setMargin(MyApplication.dp_15, MyApplication.dp_10, MyApplication.dp_15, MyApplication.dp_5);
                    adapters.addAdapter(new HomeFragmentImgNetAdapter(getActivity(), list.get(i).getInfo_img(), ListtwinsLayout, 6, list.get(i)));
                    break;
                case 13:
                    //女装
                    ColumnLayoutHelper ListtwinsLayout13 = new ColumnLayoutHelper();
                    ListtwinsLayout13.setMargin(MyApplication.dp_15, MyApplication.dp_10, MyApplication.dp_15, MyApplication.dp_5);
                    adapters.addAdapter(new HomeFragmentImgNetAdapter(getActivity(), list.get(i).getInfo_img(), ListtwinsLayout13, 7, list.get(i)));
                    break;
                case 14:
                    //美食
                    ColumnLayoutHelper ListtwinsLayout14 = new ColumnLayoutHelper();
                    ListtwinsLayout14.setMargin(MyApplication.dp_15, MyApplication.dp_10, MyApplication.dp_15, MyApplication.dp_5);
                    adapters.addAdapter(new HomeFragmentImgNetAdapter(getActivity(), list.get(i).getInfo_img(), ListtwinsLayout14, 8, list.get(i)));
                    break;
                case 15:
                    //-View-外-限时特惠
                    ColumnLayoutHelper XSTHlayout = new ColumnLayoutHelper();
                    XSTHlayout.setMargin(MyApplication.dp_10, MyApplication.dp_5, MyApplication.dp_10, 0);
                    adapters.addAdapter(new HomeFragmentXSTHOutAdapter(getActivity(), XSTHlayout, list.get(i)));
                    break;
                case 18:
                    //图片-多点
                    ColumnLayoutHelper layoutHelper18 = new ColumnLayoutHelper();
                    layoutHelper18.setMargin(MyApplication.dp_15, MyApplication.dp_10, MyApplication.dp_15, MyApplication.dp_5);
                    adapters.addAdapter(new HomeFragmentImgNetAdapter(getActivity(), list.get(i).getInfo_img(), layoutHelper18, 9, list.get(i)));
                    break;
                case 22:
                    //超值返现图
                    ColumnLayoutHelper chaozhilayout = new ColumnLayoutHelper();
                    chaozhilayout.setMargin(MyApplication.dp_10, MyApplication.dp_5, MyApplication.dp_10, 0);
                    adapters.addAdapter(new HomeFragmentImgNetAdapter(getActivity(), list.get(i).getInfo_img(), chaozhilayout, 10, list.get(i)));
                    break;
            }
        }
    }

    /**
     * Reloads or extends only the goods grid for the current goods_type. It relies on goodsAdapter
     * from an earlier setData and, like getData, branches on its final page argument rather than
     * on the field.
     */
    private void getOnlyGoods(final int currPage) {
        String intime = String.valueOf(new Date().getTime()/1000L);
        List<String> param = new ArrayList<>();
        param.add("s=App.leader.getInfo");
        param.add("page=" + currPage);
        param.add("username=" + shared.getString("username", ""));
        param.add("mobile=" + shared.getString("mobile", ""));
        param.add("user_id=" + shared.getString("user_id", ""));
        param.add("time=" + shared.getString("time", ""));
        param.add("key=" + shared.getString("key", ""));
        param.add("user_face=" + shared.getString("user_face", ""));
        param.add("nickname=" + shared.getString("nickname", ""));
        param.add("syy_id=" + shared.getString("syy_id", "0"));
        param.add("user_rank=" + shared.getInt("user_rank", 0));
        param.add("goods_type=" + goods_type);
        param.add("intime=" + intime);
        // Unlike getData, goods_type is sent as the field's current value, so a picked category
        // carries into every later page.
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "App.leader.getInfo")
                .addParams("page", currPage + "")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", shared.getInt("user_rank", 0) + "")
                .addParams("goods_type", goods_type + "")
                .addParams("intime", intime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Even a goods-only failure clears every section, leaving just the error
                        // section with its retry.
                        showToast("服务异常，请稍候再试");
                        adapters.clear();
                        adapters.addAdapter(new ActivityErrAdapter(getActivity(), new ColumnLayoutHelper(), handler));
                        rv_home.setAdapter(adapters);
                        // A failed later page takes the counter back, so the next load-more asks
                        // for that page again.
                        if (currPage==1) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            HomeFragment.this.currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                    @Override
                    public void onResponse(String s, int i) {
                        if (getActivity() == null) {
                            return;
                        }
                        EmptyBean bean = GsonUtil.GsonToEmptyBean(s);
                        if (bean.getCode() == 200) {
                            HomeBean homeBean = GsonUtil.GsonToBean(s, HomeBean.class);
                            // Page 1 replaces the goods in the existing adapter and leaves the
                            // banner and partitions in place. goodsAdapter exists: a type is picked
                            // from the bar of a successful setData, and load-more waits for one.
                            if (currPage==1) {
                                refreshLayout.finishRefresh(true);
                                goodsAdapter.setData(homeBean.getData().getTypeGoods());
                            } else {
                                refreshLayout.finishLoadMore(true);
                                // Later pages append to what is shown; an empty page changes
                                // nothing on screen and only shows the no-more toast.
                                goodsAdapter.addData(homeBean.getData().getTypeGoods());
                                if (homeBean.getData().getTypeGoods().size()==0) {
                                    showToast("没有更多了");
                                }
                            }
                        } else {
                            // A non-200 reply is handled like a network error, including taking a
                            // later page's counter back so the same page is asked for again.
                            showToast(bean.getMessage());
                            adapters.clear();
                            adapters.addAdapter(new ActivityErrAdapter(getActivity(), new ColumnLayoutHelper(), handler));
                            rv_home.setAdapter(adapters);
                            if (currPage==1) {
                                refreshLayout.finishRefresh(false);
                            } else {
                                HomeFragment.this.currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }

}
