/*
 * Shows the user's activity list, filtered by the "status" argument, in a RecyclerView that is
 * filled by one request for each created view. getData posts the stored login fields with status.
 * A 200 response is parsed as MineHuoDongBean and handed to setData; any other code shows the
 * server's message. No paging or refresh is set up.
 */
package com.lanrerex.myshop.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrerex.myshop.R;
import com.lanrerex.myshop.adapter.MineHuoDongAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.MineHuoDongBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HuoDongSimpleFragment extends BaseFragment {


    private RecyclerView recyclerView;
    /**
     * Stays "0" only when the fragment has no arguments. Otherwise it is taken from "status", and
     * a missing key gives null.
     */
    private String status = "0";

    private MineHuoDongAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the coupon screen's layout and its rv_discounts list.
        View view = inflater.inflate(R.layout.fragment_discounts_simple, null);
        recyclerView = view.findViewById(R.id.rv_discounts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getString("status");
        } else {
            showToast("出错了，请重新进入");
            getActivity().finish();
        }

        // Each newly built view fetches again, so a view that is rebuilt reloads the list.
        getData();

        return view;
    }

    private void getData() {
        OkHttpUtils.post().url("https://api.example/index.php")
                .addParams("s", "User.center.userActList")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("status", status)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("服务异常，请稍候再试");
            }

            @Override
            public void onResponse(String response, int id) {
                EmptyBean data = GsonUtil.GsonToEmptyBean(response);
                // Only code 200 is parsed a second time into MineHuoDongBean. The first parse
                // reads just the code and message.
                if (data.getCode() == 200) {
                    MineHuoDongBean bean = GsonUtil.GsonToBean(response, MineHuoDongBean.class);
                    setData(bean);
                } else {
                    showToast(data.getMessage());
                }
            }
        });
    }

    private void setData(MineHuoDongBean bean) {
        // Builds a new adapter for each response from bean.getData() and the fixed value 21,
        // replacing whatever list was shown.
        adapter = new MineHuoDongAdapter(getActivity(), bean.getData(), 21);
        recyclerView.setAdapter(adapter);
    }
}
