/*
 * Shows one paged list of the user's coupons, chosen by the "id" and "status" arguments, in a
 * RecyclerView with pull-to-refresh and load-more. getData posts the stored login fields with
 * status, type and page. A page-1 response replaces the adapter through setData; later pages are
 * appended to it. currPage is shared by the refresh listeners and the callbacks, which branch on
 * it and step it back when a later page fails.
 */
package com.lanrerex.myshop.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrerex.myshop.R;
import com.lanrerex.myshop.adapter.DiscountsAdapter;
import com.lanrerex.myshop.model.DiscountsBean;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DiscountsSimpleFragment extends BaseFragment {


    private RecyclerView recyclerView;
    /**
     * Coupon type taken from the "id" argument. setData parses it with Integer.valueOf, so it must
     * be a decimal integer string or setData throws NumberFormatException.
     */
    private String type="";
    /**
     * Sent as the status parameter. It stays "0" only when the fragment has no arguments.
     */
    private String status="0";

    DiscountsAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Page of the latest request. It is set to 1 on view creation and on refresh, incremented by
     * load-more, and taken back by a failed later page.
     */
    private int currPage=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_discounts_simple,null);
        recyclerView = view.findViewById(R.id.rv_discounts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout= view.findViewById(R.id.refreshLayout);
        // The "id" and "status" arguments are read each time the view is built; a missing key
        // gives null.
        Bundle bundle = getArguments();
        if (bundle != null){
            type = bundle.getString("id");
            status = bundle.getString("status");
        }else{
            showToast("出错了，请重新进入");
            getActivity().finish();
        }

        initRefreshAndLoad();
        // A rebuilt view (its pager page was dropped and comes back) starts again at page 1.
        currPage = 1;
        getData(1);

        return view;
    }

    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);//启用刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currPage = 1;
                getData(currPage);
            }
        });

        refreshLayout.setEnableLoadMore(true);//启用加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Nothing is listed until page 1 has come back: there is nothing to add a page to.
                if (adapter == null) {
                    refreshlayout.finishLoadMore(false);
                    return;
                }
                currPage++;
                getData(currPage);
            }
        });
    }

    /**
     * The parameter only sets the page that is sent. The callbacks read the field
     * DiscountsSimpleFragment.this.currPage, so they follow the page the listeners set most
     * recently.
     */
    private void getData(int currPage) {
        OkHttpUtils.post().url("https://api.example/index.php")
                .addParams("s","User.center.getUserAllCoupon")
                .addParams("username",shared.getString("username",""))
                .addParams("mobile",shared.getString("mobile",""))
                .addParams("user_id",shared.getString("user_id",""))
                .addParams("time",shared.getString("time",""))
                .addParams("key",shared.getString("key",""))
                .addParams("user_face",shared.getString("user_face",""))
                .addParams("nickname",shared.getString("nickname",""))
                .addParams("syy_id",shared.getString("syy_id","0"))
                .addParams("user_rank",String.valueOf(shared.getInt("user_rank",0)))
                .addParams("status",status)
                .addParams("type",type)
                .addParams("page",currPage+"")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The screen was left while the request was out: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                showToast("服务异常，请稍候再试");
                // A failed later page takes the counter back, so the next load-more asks for that
                // page again.
                if (DiscountsSimpleFragment.this.currPage==1){
                    refreshLayout.finishRefresh(false);
                }else{
                    DiscountsSimpleFragment.this.currPage--;
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                EmptyBean data= GsonUtil.GsonToEmptyBean(response);
                if (data.getCode()==200){
                    DiscountsBean bean = GsonUtil.GsonToBean(response, DiscountsBean.class);
                    // A page-1 response goes through setData, which replaces the adapter, so a
                    // refresh shows only the fresh first page.
                    if (DiscountsSimpleFragment.this.currPage==1){
                        setData(bean);
                        refreshLayout.finishRefresh(true);
                    }else{
                        // adapter exists: load-more asks for a later page only after a page-1
                        // response. An empty page means no more coupons.
                        adapter.addData(bean.getData().getCoupon());
                        refreshLayout.finishLoadMore(true);
                        if (bean.getData().getCoupon().size()==0){
                            showToast("没有更多了");
                        }
                    }

                }else{
                    showToast(data.getMessage());
                    // For example, after two load-mores the field is 3. An error code drops it to
                    // 2, so the next load-more asks for page 3 again.
                    if (DiscountsSimpleFragment.this.currPage==1){
                        refreshLayout.finishRefresh(false);
                    }else{
                        DiscountsSimpleFragment.this.currPage--;
                        refreshLayout.finishLoadMore(false);
                    }
                }
            }
        });
    }

    /**
     * Builds a new adapter from this response's coupons and the parsed type, and replaces whatever
     * adapter the list had.
     */
    private void setData(DiscountsBean bean) {
        adapter = new DiscountsAdapter(getActivity(),bean.getData().getCoupon(),Integer.valueOf(type));
        recyclerView.setAdapter(adapter);
    }
}
