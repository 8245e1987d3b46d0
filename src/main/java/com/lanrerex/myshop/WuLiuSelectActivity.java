/*
 * Lists the parcels an order was split into and opens the tracking screen for the one the user
 * taps. A single POST, keyed by the goods_id and order_id intent extras plus the stored login
 * fields, returns the parcels as express-info objects. On code 200 they fill a summary line and a
 * plain RecyclerView; on any other code, or on a failed request, the screen closes. Each row
 * passes its own express-info object to WuLiuActivity as a serializable extra.
 */
package com.lanrerex.myshop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.OrderDetailBean;
import com.lanrerex.myshop.model.WuLiuSelectBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class WuLiuSelectActivity extends BaseActivity {

    private ImageView back;
    private TextView desc;
    /**
     * Shown while the single request runs; there is no refresh on this screen, so getData runs
     * only once, from onCreate.
     */
    private ProgressDialog dialog;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_wuliu_select);
        back = findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        desc = findViewById(R.id.wuliu_desc);
        recyclerView = findViewById(R.id.wuliu_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getData();
    }

    private void getData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在请求数据...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Sends the same login fields as the other screens' requests, plus goods_id and order_id
        // read as strings from the launching intent.
        OkHttpUtils.post().url("https://api.shop.example/index.php").addParams("s", "User.center.getOrderPackage")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("goods_id", getIntent().getStringExtra("goods_id"))
                .addParams("order_id", getIntent().getStringExtra("order_id"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("服务异常，请稍候再试");
                dialog.dismiss();
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                if (emptyBean.getCode() == 200) {
                    WuLiuSelectBean bean = GsonUtil.GsonToBean(response, WuLiuSelectBean.class);
                    // Both numbers in the summary are the size of the returned list, so three
                    // parcels show 3 in each place.
                    desc.setText("当前订单已被拆分成" + bean.getData().size() + "个包裹，" +
                            bean.getData().size() + "个已发出");
                    // A new adapter is built for each response and holds the returned list itself.
                    MyAdapter adapter = new MyAdapter(bean.getData());
                    recyclerView.setAdapter(adapter);
                } else {
                    showToast(emptyBean.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Looks up a row's views once per inflated item: linearLayout is the tap target, and no,
     * gongsi and jindu are the row's three text fields.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;
        TextView no;
        TextView gongsi;
        TextView jindu;

        public MyHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.wuliu_select_item_lin);
            gongsi = itemView.findViewById(R.id.wuliu_select_item_gongsi);
            jindu = itemView.findViewById(R.id.wuliu_select_item_jindu);
            no = itemView.findViewById(R.id.wuliu_select_item_no);
        }
    }

    /**
     * Binds one row per parcel, reading straight from the list it was given; a tap on a row opens
     * the tracking screen for that parcel.
     */
    class MyAdapter extends RecyclerView.Adapter<MyHolder> {

        private List<OrderDetailBean.DataBean.ExpressInfoBean> list;
        private LayoutInflater mLayoutInflater;

        public MyAdapter(List<OrderDetailBean.DataBean.ExpressInfoBean> list) {
            this.list = list;
            mLayoutInflater = LayoutInflater.from(WuLiuSelectActivity.this);
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(mLayoutInflater.inflate(R.layout.activity_wuliu_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // Rows are numbered from one, so position 0 shows as parcel 1.
            holder.no.setText("包裹" + (position + 1));
            holder.gongsi.setText(list.get(position).getCom());
            // Shows the desc of the first step in the parcel's context list, or a fixed waiting
            // message when the entry is null or has no steps.
            if (list.get(position) != null && list.get(position).getContext() != null && list.get(position).getContext().size() != 0) {
                holder.jindu.setText(list.get(position).getContext().get(0).getDesc());
            } else {
                holder.jindu.setText("包裹正在等待揽收");
            }
            // A new listener is set on each bind and captures this row's position, so a tap opens
            // the parcel currently bound to the row.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WuLiuSelectActivity.this, WuLiuActivity.class);
                    // WuLiuActivity reads this back with
                    // getSerializableExtra("expressInfo"), so both the key and the type must
                    // match.
                    intent.putExtra("expressInfo", list.get(position));
                    intent.putExtra("img", "XXXXXXXXXXXX");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counted straight from the list passed in, so that list must not be null.
            return list.size();
        }
    }
}
