/*
 * Shows the signed-in user's shopping cart as a swipeable list where the user picks rows, changes
 * counts, deletes rows or clears the cart, and sends the picked cart ids to the order screen. Each
 * cart change goes to the server with the stored login fields, and its success reply calls
 * getData, which parses the cart again and, through setData, builds a new adapter and sets every
 * pick back to unchecked when the cart is not empty. listGoods and listChoose are index-parallel:
 * row i's goods are at listGoods[i] and its pick flag at listChoose[i], and getPriceAll reads both
 * to total the picked rows and choose a coupon tier. A server code of 3003 wipes the stored login
 * and opens the login screen, and setData and the delete paths send a broadcast with a fixed
 * action.
 */
package com.lanrerex.myshop.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaeger.library.StatusBarUtil;
import com.lanrerex.myshop.DetailsActivity;
import com.lanrerex.myshop.LoginSelectActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.XiaDanActivity;
import com.lanrerex.myshop.model.BaseInfoBean;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.ShopCartBean;
import com.lanrerex.myshop.utils.DividerGridItemDecoration;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;
import com.rey.material.app.BottomSheetDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Login fields are read from shared and written through editor; both come from the base fragment,
 * as do showToast and params. Each network callback first checks getActivity(), so a reply that
 * arrives after the fragment has left its activity touches no view.
 */
public class ShoppingCartFragment extends BaseFragment {

    /**
     * setEmpty shows shop_car_null alone for an empty cart, and shows shop_car_isnot and
     * shop_car_jiesuan_lin for any other cart.
     */
    private LinearLayout shop_car_null, shop_car_isnot, shop_car_jiesuan_lin;
    private SwipeRecyclerView recyclerView;
    private ImageView top_img;
    private CheckBox checkBox_yixuan;
    private TextView bottom_zongjia, qingkong;
    private Button okButton;
    private RefreshLayout refreshLayout;


    /**
     * Holds the last cart reply that parsed with code 200. It is null until the first load, and
     * onResume uses that to decide whether to fetch. After each load, listGoods is the same list
     * object as bean.getData().getGoods(), so the row callbacks that read is_show and rank_minbuy
     * from bean by position see the same entries as the adapter.
     */
    private ShopCartBean bean = null;
    private ShoppingCartAdapter adapter;
    /**
     * Holds one Integer per row of listGoods, 1 for picked and 0 for not. It must stay the same
     * length as listGoods, because getPriceAll and the checkout button index both lists with the
     * same i.
     */
    private List<Integer> listChoose = new ArrayList<>();
    //list中checkbox的状态 0：false，1true；
    private List<ShopCartBean.DataBean.GoodsBean> listGoods = new ArrayList<>();
    //购物车商品集合
    private String now_id;
    /**
     * reduction_type is the coupon tier 0, 1 or 2 that getPriceAll last chose, and the checkout
     * button sends it to the order screen as coupon_type.
     */
    private int currPage = 1, reduction_type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shoppingcart, null);
        view.findViewById(R.id.top_view_bar).setLayoutParams(params);
        view.findViewById(R.id.top_view_bar).setBackgroundResource(R.color.white);
        top_img = view.findViewById(R.id.shop_cart_top_img);
        top_img.setOnClickListener(this);

        shop_car_null = view.findViewById(R.id.shop_car_null);
        shop_car_isnot = view.findViewById(R.id.shop_car_isnot);
        shop_car_jiesuan_lin = view.findViewById(R.id.shop_car_jiesuan_lin);
        recyclerView = view.findViewById(R.id.shop_car_list);
        checkBox_yixuan = view.findViewById(R.id.shop_car_checkbox);
        bottom_zongjia = view.findViewById(R.id.shop_car_heji);
        qingkong = view.findViewById(R.id.shop_cart_qingkong);
        okButton = view.findViewById(R.id.ok_button);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        okButton.setOnClickListener(this);
        qingkong.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        // Pull-to-refresh calls getData. This setup runs after refreshLayout has been found above,
        // because it configures that view.
        initRefreshAndLoad();

        // Only records the id here. The first fetch happens in onResume, where bean is still null.
        now_id = shared.getString("user_id", "");//取上次登录ID
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches when nothing has loaded yet or when the stored user id differs from now_id, for
        // example after signing in as another user. When the stored id is empty (signed out),
        // nothing is requested and the previous cart stays on screen.
        if (bean == null || !(now_id.equals(shared.getString("user_id", "")))) {
            if (!(shared.getString("user_id", "")).equals("")) {//登录过才请求
                getData();
                // now_id is updated when the request is sent, not when it succeeds. After a failed
                // reload for a new account, the next onResume sees matching ids and fetches again
                // only if bean is still null.
                now_id = shared.getString("user_id", "");//取上次登录ID
            }
        }
    }

    /**
     * Gives every row one right-side delete item, width 150, that fills the row's height. No left
     * menu item is added.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackground(R.color.main_color)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(150)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, final int position) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            menuBridge.getPosition();
            // Only the right menu has an item, so a right-side click is the delete item. The
            // confirm handler reads listGoods at the clicked position only when pressed, so it
            // uses whichever list is current at that moment.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("您确认要删除该商品吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteOne(listGoods.get(position).getCard_id());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                MyUtil.setDialogStyle(dialog);
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Collects the card ids of picked rows in list order, each followed by a comma. For
            // example, picks on rows 0 and 2 with card ids 7 and 9 give "7,9,". An empty builder
            // means nothing was picked, so only a toast appears and no order screen opens.
            case R.id.ok_button:
                StringBuilder builder = new StringBuilder("");
                for (int i = 0; i < listChoose.size(); i++) {
                    if (listChoose.get(i) == 1) {
                        builder.append(listGoods.get(i).getCard_id() + ",");
                    }
                }
                if (builder.length() > 0) {
                    Intent intent = new Intent(getActivity(), XiaDanActivity.class);
                    intent.putExtra("from", 2);//2代表是从购物车来
                    // reduction_type is whatever the last getPriceAll chose, which reflects the
                    // current picks.
                    intent.putExtra("coupon_type", reduction_type);//抵用券的值
                    intent.putExtra("cards", builder.toString());//card_id集合，用逗号拼接
                    startActivity(intent);
                } else {
                    showToast("未选择商品");
                }
                break;
            // Clearing the cart asks for confirmation first, and deleteAll runs only from the
            // positive button.
            case R.id.shop_cart_qingkong:
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("您确认要清空购物车吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAll();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                MyUtil.setDialogStyle(dialog);
                break;
            case R.id.shop_cart_top_img:
                // The top image shows the reduction image loaded in getData, and tapping it opens
                // the coupon sheet.
                showLingQuanDialog();
                break;
        }
    }

    /**
     * Binds one row per entry of datas, which is the listGoods list that setData passes in. Pick
     * state is read from and written to the fragment's listChoose at the same position.
     */
    private class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartHolder> {
        private LayoutInflater mLayoutInflater;
        private Context mContext;
        private List<ShopCartBean.DataBean.GoodsBean> datas;
        RequestOptions options;

        public ShoppingCartAdapter(Context mContext, List<ShopCartBean.DataBean.GoodsBean> datas) {
            this.mContext = mContext;
            this.datas = datas;
            mLayoutInflater = LayoutInflater.from(mContext);
            // Builds one RequestOptions with MyUtil's transform per adapter and reuses it for
            // every row image.
            options = new RequestOptions().transform(MyUtil.getTransFormFour(mContext));
        }

        @Override
        public ShoppingCartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShoppingCartHolder(mLayoutInflater.inflate(R.layout.fragment_shoppingcart_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ShoppingCartHolder holder, final int position) {
            Glide.with(mContext).load(datas.get(position).getGoods_img()).apply(options).placeholder(R.drawable.default_image).into(holder.imageView);
            holder.title.setText(datas.get(position).getGoods_name());
            holder.price.setText("¥" + datas.get(position).getReal_price());
            holder.price_old.setText("¥" + datas.get(position).getGoods_price());
            // setFlags replaces all of the paint's flags with strike-through alone, which is why
            // anti-aliasing is switched back on in the next line.
            holder.price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price_old.getPaint().setAntiAlias(true);  //去除锯齿
            holder.color.setText(datas.get(position).getGoods_attr());

            // is_vip takes priority over is_six, so a row with both set to "1" shows only the vip
            // badge. With neither set, the badge is hidden, so a recycled row does not keep an old
            // badge.
            if (datas.get(position).getIs_vip().equals("1")) {
                holder.vip.setVisibility(View.VISIBLE);
                holder.vip.setImageResource(R.drawable.icon_is_vip);
            } else if (datas.get(position).getIs_six().equals("1")) {
                holder.vip.setVisibility(View.VISIBLE);
                holder.vip.setImageResource(R.drawable.icon_is_six);
            } else {
                holder.vip.setVisibility(View.GONE);
            }
            // The editable count field is reset from the server's buy_number on every bind, so a
            // reload overwrites anything typed.
            holder.number.setText(datas.get(position).getBuy_number());

            // 复用的holder仍带着上一个位置的监听，先移除再设置选中状态
            holder.checkBox.setOnCheckedChangeListener(null);
            if (listChoose.get(position) == 0 || listChoose.get(position) == null) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }
            // A pick is refused for a row whose is_show is "0": the flag stays 0, a toast appears,
            // and setChecked(false) re-enters this listener with isChecked false, which stores 0
            // and totals again. Every change ends in getPriceAll, so the footer follows the picks.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (bean.getData().getGoods().get(position).getIs_show().equals("0")) {
                            listChoose.set(position, 0);
                            showToast("活动商品时间未到不可购买");
                            holder.checkBox.setChecked(false);
                        } else {
                            listChoose.set(position, 1);
                        }
                    } else {
                        listChoose.set(position, 0);
                    }
                    getPriceAll();
                }
            });
            // Shows the new count at once, then asks the server to add one (is_reduce 0). On
            // success the reply reloads the whole cart, which rebuilds the list and clears every
            // pick.
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击加号
                    int number = number(holder, position) + 1;
                    holder.number.setText(number + "");
                    upDateNumber(datas.get(position).getCard_id(), 0);
                }
            });
            holder.sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users with user_rank 101 or more cannot go below a rank_minbuy above 1. For
                    // example, with rank_minbuy 3, a count of 3 or less is refused with a toast,
                    // while 4 drops to 3. When no rank is stored, the default of 1 skips this
                    // check.
                    if (shared.getInt("user_rank", 1) >= 101) {
                        if (bean.getData().getGoods().get(position).getRank_minbuy() > 1) {
                            if (number(holder, position) <= bean.getData().getGoods().get(position).getRank_minbuy()){
                                showToast("该商品最低购买数量为" + bean.getData().getGoods().get(position).getRank_minbuy());
                                return;
                            }
                        }
                    }
                    // 点击减号
                    int number = number(holder, position);
                    // A count above 1 drops by one and is sent with is_reduce 1. A count of
                    // exactly 1 removes the row through deleteOne instead. A count below 1, which
                    // can only come from typed text, does nothing.
                    if (number > 1) {
                        number--;
                        holder.number.setText(number + "");
                        upDateNumber(datas.get(position).getCard_id(), 1);
                    } else if (number == 1) {
                        // 删除这一条
                        deleteOne(datas.get(position).getCard_id());
                    }
                }

            });

            // Tapping the row opens the details screen with the row's goods_id. mContext is the
            // activity passed in by setData.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DetailsActivity.class);
                    intent.putExtra("goods_id", datas.get(position).getGoods_id());
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /** The count in the row's editable field; what is no whole number there counts as the row's quantity. */
        private int number(ShoppingCartHolder holder, int position) {
            try {
                return Integer.valueOf(holder.number.getText().toString());
            } catch (NumberFormatException e) {
                return Integer.valueOf(datas.get(position).getBuy_number());
            }
        }
    }

    /**
     * number is an EditText, so its text can be anything the user typed. The adapter's number()
     * falls back to buy_number when that text does not parse.
     */
    class ShoppingCartHolder extends RecyclerView.ViewHolder {
        ImageView imageView, add, sub, vip;
        TextView title, color, price, price_old;
        CheckBox checkBox;
        EditText number;
        LinearLayout linearLayout;

        public ShoppingCartHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.shop_car_item_image);
            add = itemView.findViewById(R.id.shop_car_item_sum);
            sub = itemView.findViewById(R.id.shop_car_item_min);
            title = itemView.findViewById(R.id.shop_car_item_title);
            color = itemView.findViewById(R.id.shop_car_item_color);
            checkBox = itemView.findViewById(R.id.shop_car_item_checkbox);
            price = itemView.findViewById(R.id.shop_car_item_real);
            number = itemView.findViewById(R.id.shop_car_item_editNum);
            price_old = itemView.findViewById(R.id.shop_car_item_goods);
            vip = itemView.findViewById(R.id.shop_car_item_vip);
            linearLayout = itemView.findViewById(R.id.shop_cart_lin);
        }
    }

    //发送广播
    private void sendBorad() {
        // Receivers get action com.lanrerex.home.select with tab 999. The session-expired path in
        // getData sends the same action without a tab extra.
        Intent intent = new Intent();
        intent.setAction("com.lanrerex.home.select");
        intent.putExtra("tab", 999);
        getActivity().sendBroadcast(intent);
    }

    //判断购物车是不是有发生改变
    public void setShoppingcartNum() {
        // Asks the server for the user's base info and parses its count as the cart size with
        // Integer.valueOf. Only when that count differs from the shopCartCount stored in shared
        // does it reload the cart and broadcast. Network errors are ignored, and a code other than
        // 200 changes nothing.
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.user.getBaseInfo")
                .addParams("user_id", shared.getString("user_id", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (GsonUtil.GsonToEmptyBean(response).getCode() == 200) {
                            BaseInfoBean baseInfoBean = GsonUtil.GsonToBean(response, BaseInfoBean.class);
                            int cartNum = Integer.valueOf(baseInfoBean.getData().getCount());
                            if (cartNum != shared.getInt("shopCartCount", 0)) {
                                //购物车与保存的不一样
                                getData();
                                sendBorad();
                            }
                        }
                    }
                });
    }

    //获取数据
    private void getData() {
        // Sends the stored login fields with cart.index; syy_id defaults to "0" and user_rank to 0
        // when they are unset. The reply is first read as an EmptyBean for its code and message,
        // and it is parsed fully as ShopCartBean only on code 200.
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
                        // The screen was left while the request was out: there is nothing to show it on.
                        if (getActivity() == null) {
                            return;
                        }
                        showToast("服务异常，请稍候再试");
                        // Every path in both callbacks ends the pull with finishRefresh, passing
                        // true only on code 200, so a pull started by the user does not keep
                        // spinning.
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            bean = GsonUtil.GsonToBean(response, ShopCartBean.class);
                            // listGoods becomes the reply's own goods list, so from here on it is
                            // the same object as bean.getData().getGoods().
                            listGoods = bean.getData().getGoods();
                            Glide.with(getActivity()).load(bean.getData().getReductionImg()).into(top_img);
                            setData();
                            refreshLayout.finishRefresh(true);
                        } else if (emptyBean.getCode() == 3003) {
                            showToast("登录过期，请重新登录");
                            refreshLayout.finishRefresh(false);
                            editor.putString("username", "");
                            editor.putString("mobile", "");
                            editor.putString("user_id", "");
                            editor.putString("time", "");
                            editor.putString("key", "");
                            editor.commit();
                            getActivity().sendBroadcast(new Intent().setAction("com.lanrerex.home.select"));
                            startActivity(new Intent(getActivity(), LoginSelectActivity.class));
                        } else {
                            showToast(emptyBean.getMessage());
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });
    }

    /**
     * Totals the picked rows as real_price times buy_number, using each row's count from the
     * server rather than the text field. Rows with is_reduction 1 are also summed into dayonghjia,
     * and that sum alone picks the coupon tier. Each product is computed in BigDecimal, then
     * turned into a double and added.
     */
    private void getPriceAll() {
        double zongjia = 0;
        double dayonghjia = 0;
        for (int i = 0; i < listChoose.size(); i++) {
            if (listChoose.get(i) == 1) {
                zongjia += new BigDecimal(listGoods.get(i).getReal_price()).multiply(new BigDecimal(listGoods.get(i).getBuy_number())).doubleValue();
                if (listGoods.get(i).getIs_reduction() == 1) {
                    dayonghjia += new BigDecimal(listGoods.get(i).getReal_price()).multiply(new BigDecimal(listGoods.get(i).getBuy_number())).doubleValue();
                }
            }
        }
        // Below 99 the tier is 0 and the full total shows. From 99 up to just under 199 the tier
        // is 1 and 50 comes off. From 199 up the tier is 2 and 100 comes off. Example: picked rows
        // 60×2 with is_reduction 1 and 30×1 without give zongjia 150 and dayonghjia 120, so tier 1
        // applies and the footer shows 100.00. With nothing picked, the footer shows 0.00 under
        // tier 0.
        if (dayonghjia < 99) {
            reduction_type = 0;
            // The footer rounds the double total half-up to two decimal places.
            bottom_zongjia.setText(new BigDecimal(zongjia).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            okButton.setText("立即结算");
        } else if (dayonghjia >= 99 && dayonghjia < 199) {
            reduction_type = 1;
            bottom_zongjia.setText(new BigDecimal(zongjia - 50d).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            okButton.setText("领券并结算");
        } else {
            reduction_type = 2;
            bottom_zongjia.setText(new BigDecimal(zongjia - 100d).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            okButton.setText("领券并结算");
        }
    }

    /**
     * Broadcasts first, even when the cart turns out to be empty. An empty cart shows the empty
     * view and returns before listChoose is rebuilt or a new adapter is set.
     */
    private void setData() {
        sendBorad();
        checkBox_yixuan.setChecked(false);
        if (listGoods.size() == 0 || bean == null) {
            setEmpty(true);
            return;
        }
        setEmpty(false);
        // Every row starts unpicked after each load, so picks made before a reload never carry
        // over to the new list.
        listChoose.clear();
        for (int i = 0; i < listGoods.size(); i++) {
            listChoose.add(0);
        }
        // The old adapter held the previous list object, so it is detached and a new adapter is
        // built over the new listGoods.
        recyclerView.setAdapter(null);
        adapter = new ShoppingCartAdapter(getActivity(), listGoods);
        recyclerView.setAdapter(adapter);
        // With every flag 0, this sets the footer to the tier 0 total of 0.00 and resets the
        // button text.
        getPriceAll();
        //checkbox的监听
        checkBox_yixuan.setOnCheckedChangeListener(null);//把监听置空防止后面的赋值。
        // Checking the box picks every row except those whose is_show is "0"; unchecking clears
        // every pick. listChoose is rebuilt to the length of listGoods either way, and
        // notifyDataSetChanged redraws the rows so their boxes match the flags.
        checkBox_yixuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listChoose.clear();
                if (isChecked) {
                    for (int i = 0; i < listGoods.size(); i++) {
                        //判断活动时间是否已到
                        if (bean.getData().getGoods().get(i).getIs_show().equals("0")) {
                            listChoose.add(0);
                        } else {
                            listChoose.add(1);
                        }
                    }
                } else {
                    for (int i = 0; i < listGoods.size(); i++) {
                        listChoose.add(0);
                    }
                }
                adapter.notifyDataSetChanged();
                getPriceAll();
            }
        });
    }

    //刷新和加载初始化
    private void initRefreshAndLoad() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        // Only pull-to-refresh is enabled. Load-more is switched off and has no listener.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(null);
    }

    private void setEmpty(boolean isEmpty) {
        if (isEmpty) {
            shop_car_null.setVisibility(View.VISIBLE);
            shop_car_jiesuan_lin.setVisibility(View.GONE);
            shop_car_isnot.setVisibility(View.GONE);
        } else {
            shop_car_jiesuan_lin.setVisibility(View.VISIBLE);
            shop_car_null.setVisibility(View.GONE);
            shop_car_isnot.setVisibility(View.VISIBLE);
        }
    }

    //修改数量
	private void upDateNumber(String card_id, int is_reduce) {
		// Changes one cart row's count on the server by card_id, sending is_reduce as text: 1 for
		// minus, 0 for plus. On success getData fetches the whole cart again, which replaces the
		// shown counts and clears all picks. On failure only a toast appears, and the field keeps
		// the count it was set to before the request.
		OkHttpUtils.post()
				.url("https://api.shop.example/index.php")
				.addParams("s", "App.cart.reduce")
				.addParams("username", shared.getString("username", ""))
				.addParams("mobile", shared.getString("mobile", ""))
				.addParams("user_id", shared.getString("user_id", ""))
				.addParams("time", shared.getString("time", ""))
				.addParams("key", shared.getString("key", ""))
				.addParams("user_face", shared.getString("user_face", ""))
				.addParams("nickname", shared.getString("nickname", ""))
				.addParams("syy_id", shared.getString("syy_id", "0"))
				.addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
				.addParams("card_id", card_id)
				.addParams("is_reduce", is_reduce+"")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (getActivity() == null) {
							return;
						}
						showToast("服务异常，请稍候再试");
					}

					@Override
					public void onResponse(String response, int id) {
						if (getActivity() == null) {
							return;
						}
						EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
						if (emptyBean.getCode() == 200) {
							showToast("更新成功");
							getData();
						} else {
							showToast(emptyBean.getMessage());
						}
					}
				});

	}

    //清空购物车
    private void deleteAll() {
        // Empties the cart on the server. On success, getData starts a reload and sendBorad runs
        // at once without waiting for it, and setData broadcasts again when the reload arrives.
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "App.cart.clearAll")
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
                        if (getActivity() == null) {
                            return;
                        }
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            showToast("清空成功");
                            getData();
                            sendBorad();
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    //删除一条
    private void deleteOne(String card_id) {
        // Removes one row by card_id. It is called from the swipe menu's confirm button and from
        // the minus button when the count is 1.
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "App.cart.delete")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("card_id", card_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            showToast("删除成功");
                            // Emptying listChoose and listGoods before the reload leaves the
                            // selection list and the goods list the same length, both zero, until
                            // the new data arrives; the list is told, so no row of them stays.
                            listChoose.clear();
                            listGoods.clear();//清空
                            adapter.notifyDataSetChanged();
                            getData();
                            sendBorad();
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }


    //领券弹窗
    private BottomSheetDialog lingquanDialog;


    /**
     * Builds a new bottom sheet on each call and stores it in lingquanDialog so the click handlers
     * can dismiss it. The first coupon image requests type "1" and the second type "2"; each
     * dismisses the sheet right after starting the request, without waiting for the reply. The
     * sheet can be cancelled and animates in and out over 500 ms.
     */
    private void showLingQuanDialog() {
        lingquanDialog = new BottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_details_lingquan, null);
        ImageView quan1, quan2, close;
        quan1 = view.findViewById(R.id.lingquan_quan1);
        quan2 = view.findViewById(R.id.lingquan_quan2);
        close = view.findViewById(R.id.lingquan_close);
        quan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCou("1");
                lingquanDialog.dismiss();
            }
        });
        quan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCou("2");
                lingquanDialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lingquanDialog.dismiss();
            }
        });
        lingquanDialog.contentView(view)
                .cancelable(true)
                .inDuration(500)
                .outDuration(500)
                .show();
    }

    //领取优惠券
    private void getCou(String type) {
        // Claims coupon type "1" or "2" with the stored login fields. A 3003 reply wipes the same
        // five login fields as getData and opens the login screen, but it sends no broadcast and
        // does not touch the refresh layout.
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "App.goods.getCoupon")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("type", type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            showToast("领取成功");
                        } else if (emptyBean.getCode() == 3003) {
                            showToast("登录过期，请重新登录");
                            editor.putString("username", "");
                            editor.putString("mobile", "");
                            editor.putString("user_id", "");
                            editor.putString("time", "");
                            editor.putString("key", "");
                            editor.commit();
                            startActivity(new Intent(getActivity(), LoginSelectActivity.class));
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }
}
