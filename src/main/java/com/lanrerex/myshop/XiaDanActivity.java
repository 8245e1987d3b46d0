/*
 * Checkout runs in two requests. getData fetches the whole cart, and setData keeps only the lines
 * whose card_id is in the comma-separated cards extra, then lists them with a total after the
 * coupon. Confirm calls addOrder, which sends the same ids and coupon type so the server builds
 * the order; it then opens the payment screen with the order's id, number and price and closes
 * this screen. Both requests treat code 3003 through loginAgain, and the total shown here is
 * computed only locally and never sent.
 */
package com.lanrerex.myshop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.ShopCartBean;
import com.lanrerex.myshop.model.XiaDanBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * Checkout from the cart (ShoppingCartFragment: from 2, coupon_type, cards = the chosen card_ids
 * joined as "12,15,"). Shows the chosen cart lines and their total, creates the order and opens
 * FuKuanActivity to pay it. The order goes to the default address; the address row adds one.
 */
public class XiaDanActivity extends BaseActivity {

    /**
     * cards and coupon_type are read once in onCreate and used by both requests, so the lines
     * shown and the order always cover the same cart ids.
     */
    private TextView goods, total;
    private ProgressDialog dialog;
    private String cards;
    private int coupon_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_xiadan);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.xiadan_address).setOnClickListener(this);
        findViewById(R.id.xiadan_ok).setOnClickListener(this);
        goods = findViewById(R.id.xiadan_goods);
        total = findViewById(R.id.xiadan_total);

        cards = getIntent().getStringExtra("cards");
        // A missing coupon_type reads as 0, which matches neither coupon branch, so no reduction
        // applies.
        coupon_type = getIntent().getIntExtra("coupon_type", 0);
        // Runs after cards is read, since setData filters by it.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.xiadan_address:
                Intent intent = new Intent(this, AddressAddActivity.class);
                intent.putExtra("from", 0);//0代表新增地址
                startActivity(intent);
                break;
            case R.id.xiadan_ok:
                addOrder();
                break;
        }
    }

    //获取购物车，只显示所选的商品
    private void getData() {
        // Sends only the login fields, so the reply is the entire cart; the filtering happens in
        // setData.
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "cart.index")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            ShopCartBean bean = GsonUtil.GsonToBean(response, ShopCartBean.class);
                            setData(bean.getData().getGoods());
                        } else if (emptyBean.getCode() == 3003) {
                            loginAgain();
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Lists the lines whose card_id is in cards as "name ¥price x number", and the total less
     * the cart's coupon (type 1: 50 off from 99, type 2: 100 off from 199 of the is_reduction
     * lines, as the cart computes it), the sum the cart showed.
     */
    private void setData(List<ShopCartBean.DataBean.GoodsBean> list) {
        // split drops the trailing empty item, so "12,15," gives [12, 15]; contains compares
        // strings, so card_id must match exactly, e.g. "12" but not "012".
        List<String> ids = Arrays.asList(cards.split(","));
        StringBuilder builder = new StringBuilder();
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal reducible = BigDecimal.ZERO;
        for (ShopCartBean.DataBean.GoodsBean item : list) {
            if (ids.contains(item.getCard_id())) {
                builder.append(item.getGoods_name()).append("  ¥").append(item.getReal_price())
                        .append(" x ").append(item.getBuy_number()).append("\n");
                // The line amount is price times quantity, e.g. 19.9 x 3 = 59.7; it is added to
                // sum and, when is_reduction is 1, also to reducible.
                BigDecimal amount = new BigDecimal(item.getReal_price()).multiply(new BigDecimal(item.getBuy_number()));
                sum = sum.add(amount);
                reducible = item.getIs_reduction() == 1 ? reducible.add(amount) : reducible;
            }
        }
        // The threshold counts only reducible lines, but the reduction comes off the whole sum.
        // With coupon 1, reducible 120 and sum 150, the total shown is 100.00; with reducible 90,
        // nothing is taken off.
        if (coupon_type == 1 && reducible.compareTo(new BigDecimal(99)) >= 0) {
            sum = sum.subtract(new BigDecimal(50));
        } else if (coupon_type == 2 && reducible.compareTo(new BigDecimal(199)) >= 0) {
            sum = sum.subtract(new BigDecimal(100));
        }
        goods.setText(builder.toString().trim());
        // Half-up rounding to two decimals, so 59.7 shows as 59.70.
        total.setText("合计：¥" + sum.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
    }

    //提交订单，成功后去付款
    private void addOrder() {
        // An outside tap cannot close the dialog, and both callbacks dismiss it, so it stays until
        // the request ends.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在提交订单...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // cart_ids is the raw cards string with its trailing comma, and coupon_type is sent as
        // text, so the server applies the coupon itself.
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "App.order.addOrder")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("cart_ids", cards)
                .addParams("coupon_type", String.valueOf(coupon_type))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            XiaDanBean bean = GsonUtil.GsonToBean(response, XiaDanBean.class);
                            Intent intent = new Intent(XiaDanActivity.this, FuKuanActivity.class);
                            intent.putExtra("order_id", bean.getData().getOrder_id());
                            intent.putExtra("order_sn", bean.getData().getOrder_sn());
                            intent.putExtra("price", bean.getData().getPrice());
                            intent.putExtra("zfb_user_id", "");
                            intent.putExtra("openid", "");
                            startActivity(intent);
                            // Finishing takes checkout off the back stack, so leaving the payment
                            // screen does not return to an order already submitted.
                            finish();
                        } else if (emptyBean.getCode() == 3003) {
                            loginAgain();
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    //登录过期：清空登录信息，去登录
    private void loginAgain() {
        showToast("登录过期，请重新登录");
        // Only these five session fields are blanked; user_face, nickname, syy_id and user_rank
        // keep their old values. commit writes synchronously before the login screen starts.
        editor.putString("username", "");
        editor.putString("mobile", "");
        editor.putString("user_id", "");
        editor.putString("time", "");
        editor.putString("key", "");
        editor.commit();
        startActivity(new Intent(this, LoginSelectActivity.class));
    }
}
