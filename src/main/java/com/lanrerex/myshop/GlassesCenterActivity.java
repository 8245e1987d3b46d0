/*
 * Lists the goods of one partition, given by the "partwo_id" extra, as a header block followed by
 * a two-column grid, paged in from the server with pull-to-refresh and load-more. getData posts
 * the saved user fields together with the page number and partition id. Its callback rebuilds the
 * whole list through setData for page 1 and appends the returned goods to the grid adapter for
 * later pages. currPage is the shared page cursor: the load-more listener raises it before
 * requesting, and a failed later page lowers it again so the next pull asks for the same page.
 */
package com.lanrerex.myshop;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.lanrerex.myshop.adapter.GlassesCenterTopAdapter;
import com.lanrerex.myshop.adapter.HomeFragmentRecommendAdapter;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.OneListInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class GlassesCenterActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private DelegateAdapter adapters;
    private GlassesCenterTopAdapter topAdapter;
    private HomeFragmentRecommendAdapter goodsAdapter;//商品

    private ImageView back;
    private TextView title_name;
    private RefreshLayout refreshLayout;
    private String partwo_id;
    /**
     * Page last requested; 1 means the list is being, or was, rebuilt from scratch.
     */
    private int currPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_glasses_center);

        partwo_id = getIntent().getStringExtra("partwo_id");
        back = findViewById(R.id.btn_back);
        title_name = findViewById(R.id.title_name);
        title_name.setText(getIntent().getStringExtra("partition_name"));
        back.setOnClickListener(this);

        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //复用
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);

        // The pool keeps at most one recycled view of type 0 and ten of type 1, sized for one
        // header view and many goods cells.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 10);

        adapters = new DelegateAdapter(layoutManager, false);

        initRefreshAndLoad();
        getData(1);
    }

    /**
     * The parameter shadows the field: the callbacks compare the parameter to know which page a
     * response belongs to, and use GlassesCenterActivity.this.currPage when they must undo the
     * field's increment.
     */
    private void getData(final int currPage) {
        // Every request resends the login fields saved in shared preferences, with empty strings,
        // or 0 for syy_id and user_rank, when a field was never saved.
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
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("page", currPage + "")
                .addParams("partwo_id", partwo_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("服务异常，请稍候再试");
                // Page 1 came from onCreate or a refresh, so only the refresh indicator is closed.
                // For a later page the cursor steps back one: a failed page 3 leaves currPage at
                // 2, and the next load-more asks for 3 again.
                if (currPage == 1) {
                    refreshLayout.finishRefresh(false);
                } else {
                    GlassesCenterActivity.this.currPage--;
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                // The body is parsed as OneListInfoBean only after the envelope reports code 200.
                // Any other code shows the server's message and takes the same rollback as a
                // network error.
                if (emptyBean.getCode() == 200) {
                    OneListInfoBean bean = GsonUtil.GsonToBean(response, OneListInfoBean.class);
                    if (currPage == 1) {
                        // Page 1 replaces everything, so a refresh discards every page loaded
                        // before it.
                        setData(bean);
                        refreshLayout.finishRefresh(true);
                    } else {
                        refreshLayout.finishLoadMore(true);
                        goodsAdapter.addData(bean.getData().getTopGoods());
                        // An empty page still counts as loaded, so currPage stays raised and the
                        // next pull asks for the page after it.
                        if (bean.getData().getTopGoods().size() == 0) {
                            showToast("没有更多了");
                        }
                    }

                } else {

                    showToast(emptyBean.getMessage());
                    if (currPage == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        GlassesCenterActivity.this.currPage--;
                        refreshLayout.finishLoadMore(false);
                    }
                }
            }
        });
    }

    private void setData(OneListInfoBean bean) {
        // Both old sub-adapters are removed before new ones are added, so a refresh never stacks a
        // second header and grid.
        adapters.clear();
        topAdapter = new GlassesCenterTopAdapter(this, new ColumnLayoutHelper(), bean.getData(), partwo_id);
        adapters.addAdapter(topAdapter);

        // Two columns with 10dp gaps and 15dp side margins; auto-expand is off, so cells in a
        // short last row are not widened to fill it.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setVGap(MyApplication.dp_10);
        gridLayoutHelper.setHGap(MyApplication.dp_10);
        gridLayoutHelper.setMargin(MyApplication.dp_15, MyApplication.dp_5, MyApplication.dp_15, MyApplication.dp_10);
        gridLayoutHelper.setAutoExpand(false);
        goodsAdapter = new HomeFragmentRecommendAdapter(this, bean.getData().getTopGoods(), gridLayoutHelper);
        adapters.addAdapter(goodsAdapter);

        // The adapter is set again on every page-1 load, which makes the RecyclerView bind from
        // the freshly filled DelegateAdapter.
        recyclerView.setAdapter(adapters);
    }


    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The cursor is reset before asking, so a refresh after several pages starts again
                // at page 1.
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
                // The cursor is raised before the request; the callbacks lower it again if this
                // page fails.
                currPage++;
                getData(currPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
