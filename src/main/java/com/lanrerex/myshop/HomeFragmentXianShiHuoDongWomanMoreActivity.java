/*
 * Shows a paged, single-column goods list for one partition under a header image, with the title
 * taken from the response. onCreate sets up a VirtualLayoutManager and a DelegateAdapter, installs
 * the refresh and load-more listeners, then asks for page 1. getData routes each response by the
 * page it requested. Page 1 goes to setData, which rebuilds the header and list sub-adapters, and
 * later pages are appended to the inner MyAdapter. MyAdapter binds each goods entry to a card, and
 * a tap opens DetailsPinTuanActivity or DetailsActivity depending on is_pt.
 */
package com.lanrerex.myshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrerex.myshop.adapter.HomeFragmentImgNetAdapter;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.HomeBean;
import com.lanrerex.myshop.model.XianShiHuoDongWomanMoreBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class HomeFragmentXianShiHuoDongWomanMoreActivity extends BaseActivity {

    private ImageView back;
    private TextView title_name;

    private RecyclerView recyclerView;
    private DelegateAdapter adapters;
    private RefreshLayout refreshLayout;

    /**
     * Created only by setData; while it is null, load-more requests are refused.
     */
    private MyAdapter recommendAdapter;

    /**
     * Page most recently asked for, shared by the listeners and the response callbacks.
     */
    private int currPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_xianshihuodong_woman_more);
        back = findViewById(R.id.btn_back);
        // The title view is left empty here and filled from the response in setData.
        title_name = findViewById(R.id.channel_title);
        recyclerView = findViewById(R.id.rv_channel);
        refreshLayout = findViewById(R.id.refreshLayout);
        back.setOnClickListener(this);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // The shared pool keeps at most 1 recycled view of item type 0 and 10 of type 1.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);
        // The DelegateAdapter reaches the RecyclerView only in setData, so nothing is listed until
        // page 1 succeeds.
        adapters = new DelegateAdapter(layoutManager,false);

        initRefreshAndLoad();
        getData(1);
    }

    /**
     * The parameter shadows the field, so each callback acts on the page its own request carried.
     * The request sends partition_type "11", partition_id from the intent's "partition_id" extra,
     * the page as a string, and a fixed type "1".
     */
    private void getData(final int currPage) {
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "App.leader.getPartitionInfo")
                .addParams("username",shared.getString("username",""))
                .addParams("mobile",shared.getString("mobile",""))
                .addParams("user_id",shared.getString("user_id",""))
                .addParams("time", shared.getString("time",""))
                .addParams("key",shared.getString("key",""))
                .addParams("user_face",shared.getString("user_face",""))
                .addParams("nickname",shared.getString("nickname",""))
                .addParams("syy_id",shared.getString("syy_id","0"))
                .addParams("user_rank",String.valueOf(shared.getInt("user_rank",0)))
                .addParams("partition_type","11")
                .addParams("partition_id",getIntent().getStringExtra("partition_id"))
                .addParams("page",currPage + "")
                .addParams("type","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // The captured page decides which indicator stops. A failed refresh and a
                        // failed load-more are each finished with false; a failed later page takes
                        // the field back, so the next pull-up asks for it again.
                        if(currPage == 1) {
                            refreshLayout.finishRefresh(false);
                        }else {
                            HomeFragmentXianShiHuoDongWomanMoreActivity.this.currPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // The body is read first as EmptyBean for the code and message; only code
                        // 200 is parsed again as XianShiHuoDongWomanMoreBean.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if(emptyBean.getCode() == 200){
                            XianShiHuoDongWomanMoreBean dataBean = GsonUtil.GsonToBean(response,XianShiHuoDongWomanMoreBean.class);
                            if(currPage == 1){
                                // A page-1 success, whether from onCreate or a refresh, rebuilds
                                // the list instead of appending to it.
                                setData(dataBean);
                                refreshLayout.finishRefresh(true);
                            }else{
                                // recommendAdapter is created only in setData; the load-more
                                // listener asks for a later page only once it exists. An empty
                                // page still ends the load-more as a success.
                                recommendAdapter.addData(dataBean.getData().getGoods());
                                refreshLayout.finishLoadMore(true);
                                if(dataBean.getData().getGoods().size() == 0)
                                    showToast("没有更多了");
                            }
                        }else {
                            // A non-200 answer shows the server's message and unwinds like a
                            // network failure. For example, a failed page 4 drops the field to 3,
                            // so the next pull-up asks for page 4 again.
                            showToast(emptyBean.getMessage());
                            if(currPage == 1) {
                                refreshLayout.finishRefresh(false);
                            }else {
                                HomeFragmentXianShiHuoDongWomanMoreActivity.this.currPage--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }

    private void setData(XianShiHuoDongWomanMoreBean dataBean) {
        // An empty first page still builds the header and an empty list, after this toast.
        if(dataBean.getData().getGoods().size() == 0){
            showToast("没有商品哦");
        }
        // Clearing first keeps a refresh from stacking a second header and list under the old
        // ones.
        adapters.clear();

        title_name.setText(dataBean.getData().getPartition_name());
        // The header is a single item showing header_img from the response.
        HomeFragmentImgNetAdapter topAdapter = new HomeFragmentImgNetAdapter(this, dataBean.getData().getHeader_img(), new SingleLayoutHelper(), 0, null);
        adapters.addAdapter(topAdapter);

        // LinearLayoutHelper(0) puts no gap between cards, and the list gets a dp_10 margin above
        // and a dp_20 margin below.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper(0);
        linearLayoutHelper.setMargin(0, MyApplication.dp_10, 0, MyApplication.dp_20);
        // The adapter keeps the goods list it is given, so later addData calls grow that same
        // list.
        recommendAdapter = new MyAdapter(this,dataBean.getData().getGoods(), linearLayoutHelper);
        adapters.addAdapter(recommendAdapter);

        // Setting the adapter again after clear makes the rebuilt sub-adapters the ones shown.
        recyclerView.setAdapter(adapters);
    }

    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 and drops any load-more progress.
                currPage = 1;
                getData(currPage);
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if(recommendAdapter == null) {
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // The field moves forward before the request is sent, and the callbacks move it
                // back if that page fails.
                currPage++;
                getData(currPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the page.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Binds goods entries to cards placed by the LayoutHelper passed in. It holds and changes the
     * caller's list in place, not a copy of it.
     */
    public class MyAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        private List<HomeBean.DataBean.GoodsBean> datas;
        private LayoutHelper mHelper;
        private RequestOptions options;

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mHelper;
        }

        public MyAdapter(Context context, List<HomeBean.DataBean.GoodsBean> datas, LayoutHelper helper) {
            this.context = context;
            this.datas = datas;
            this.mHelper = helper;
            // One set of Glide options, built with the transform from MyUtil, is shared by every
            // goods image this adapter loads.
            options = new RequestOptions().transform(MyUtil.getTransFormFour(this.context));
        }

        /**
         * Appends in place and redraws the whole list; an empty page only triggers the redraw. The
         * list given to the constructor must accept additions.
         */
        public void addData(List<HomeBean.DataBean.GoodsBean> datas){
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Replaces the contents of the same list object in place, then redraws.
         */
        public void setData(List<HomeBean.DataBean.GoodsBean> datas){
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Every item uses the same card layout; the view type argument is not consulted.
            return new MyHolder(LayoutInflater.from(context).inflate(R.layout.activity_xianshihuodong_woman_top_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            MyHolder holder = (MyHolder) viewHolder;
            Glide.with(context).load(datas.get(position).getGoods_img())
                    .apply(options)
                    .into(holder.iv_recommend);
            holder.tv_name.setText(datas.get(position).getGoods_name());
            holder.tv_price.setText(datas.get(position).getReal_price());
            // The old price gets a "¥" prefix, while the current price is shown as the bean gives
            // it.
            holder.tv_price_old.setText("¥" + datas.get(position).getLine_price());
            // setFlags replaces all paint flags with strike-through alone, which clears
            // anti-aliasing, so it must run before the setAntiAlias call that turns it back on.
            holder.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            holder.tv_price_old.getPaint().setAntiAlias(true);//抗锯齿
            holder.tv_desc.setText(datas.get(position).getGoods_desc());
            // The listener is set again on each bind and reads the entry at click time, using the
            // position captured in this bind.
            holder.lin_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An is_pt of exactly 1 opens DetailsPinTuanActivity, and any other value
                    // opens DetailsActivity; both pass only "goods_id".
                    if (datas.get(position).getIs_pt() == 1) {
                        Intent intent = new Intent(context, DetailsPinTuanActivity.class);
                        intent.putExtra("goods_id", datas.get(position).getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, DetailsActivity.class);
                        intent.putExtra("goods_id", datas.get(position).getId());
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the live list, so appended pages are counted as soon as addData
            // runs.
            return datas.size();
        }

        /**
         * Looks up the card's views once per created holder, so each bind reuses them.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            ImageView iv_recommend;
            TextView tv_name;
            TextView tv_desc;
            LinearLayout lin_recommend;
            TextView tv_price;
            TextView tv_price_old;
            public MyHolder(View itemView) {
                super(itemView);
                iv_recommend = itemView.findViewById(R.id.iv_recommend);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_price = itemView.findViewById(R.id.tv_price);
                lin_recommend = itemView.findViewById(R.id.lin_recommend);
                tv_price_old = itemView.findViewById(R.id.tv_price_old);
                tv_desc = itemView.findViewById(R.id.tv_desc);
            }
        }
    }
}
