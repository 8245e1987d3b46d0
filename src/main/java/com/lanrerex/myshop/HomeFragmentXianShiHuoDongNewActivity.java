/*
 * Shows a promotion page for one partition, built from a single request. onCreate binds the views,
 * sets the title and asks for page 1. getData posts the user fields and partition ids, checks the
 * response code, and hands a successful parse to setData. setData loads four images with Glide,
 * one of them as the background of the parent layout. It also wires the second and third image
 * views to open DetailsActivity for goods entries 0 and 1. The views must be bound before getData
 * runs, since setData writes to them when the response arrives.
 */
package com.lanrerex.myshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.HomeBean;
import com.lanrerex.myshop.model.PartitionInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HomeFragmentXianShiHuoDongNewActivity extends BaseActivity{

    private ImageView back;
    private TextView title_name;
    private LinearLayout linearLayout;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_home_xianshihuodong_new);

        back = findViewById(R.id.btn_back);
        title_name = findViewById(R.id.title_name);
        // The title comes from the "partition_name" extra of the launching intent, not from the
        // response.
        title_name.setText(getIntent().getStringExtra("partition_name"));
        linearLayout = findViewById(R.id.linerlayout_parent);
        back.setOnClickListener(this);
        imageView1 = findViewById(R.id.xianshihuodong_img1);
        imageView2 = findViewById(R.id.xianshihuodong_img2);
        imageView3 = findViewById(R.id.xianshihuodong_img3);
        // Only page 1 is requested here; this page has no refresh or load-more.
        getData(1);
    }

    /**
     * Sends the stored user fields with a fixed partition_type "9" and the partition_id from the
     * intent's "id" extra; stored strings default to empty, syy_id to "0" and user_rank to 0.
     */
    private void getData(int page){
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
                .addParams("page",page + "")
                .addParams("partition_type","9")
                .addParams("partition_id",getIntent().getStringExtra("id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or transport failure only shows a fixed toast, and the views
                        // keep their layout defaults.
                        showToast("服务异常，请稍候再试");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // The body is parsed twice: first as EmptyBean to read the code and
                        // message, then, only on code 200, as the full PartitionInfoBean.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if(emptyBean.getCode() == 200){
                            final PartitionInfoBean dataBean = GsonUtil.GsonToBean(response,PartitionInfoBean.class);
                            setData(dataBean);
                        }else {
                            // Any other code shows the server's own message and leaves the page
                            // unfilled.
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    private void setData(final PartitionInfoBean dataBean) {
        // The bottom image is loaded as a Bitmap into a custom target so it can be wrapped in a
        // BitmapDrawable and set as the parent layout's background.
        Glide.with(this)
                .asBitmap()
                .load(dataBean.getData().getBasics().getBottom_img())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                        linearLayout.setBackground(bitmapDrawable);
                    }
                });
        // header_img, goods1_img and goods2_img go into the first, second and third image views,
        // in that order.
        Glide.with(this).load(dataBean.getData().getBasics().getHeader_img()).into(imageView1);
        Glide.with(this).load(dataBean.getData().getBasics().getGoods1_img()).into(imageView2);
        Glide.with(this).load(dataBean.getData().getBasics().getGoods2_img()).into(imageView3);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception here, such as the goods list being null or having no entry at
                // index 0, becomes a fixed toast instead of a crash.
                try {
                    Intent intent = new Intent(HomeFragmentXianShiHuoDongNewActivity.this, DetailsActivity.class);
                    intent.putExtra("goods_id",dataBean.getData().getGoods().get(0).getId());
                    intent.putExtra("type",dataBean.getData().getGoods().get(0).getType());
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("商品参数有误");
                }
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(HomeFragmentXianShiHuoDongNewActivity.this, DetailsActivity.class);
                    // The third image maps to entry 1, so a goods list with a single entry ends in
                    // the catch below.
                    intent.putExtra("goods_id",dataBean.getData().getGoods().get(1).getId());
                    intent.putExtra("type",dataBean.getData().getGoods().get(1).getType());
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("商品参数有误");
                }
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
}
