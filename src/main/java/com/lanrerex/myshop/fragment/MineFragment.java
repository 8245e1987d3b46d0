/*
 * Shows the signed-in user's account page. onResume requests the profile from the shop API when
 * nothing is loaded yet or the stored user_id has changed, and setData writes the reply both into
 * stored values and into the header, wallet tiles, order badges and service grid. Pull-to-refresh,
 * and a return from the sign-in or profile screen with result code 5, repeat the same request. A
 * scroll listener, attached only after the header has been measured, fades in a pinned top bar as
 * the header scrolls away. The one-tap call button and two broadcasts lead to a server check of
 * call binding and a pair of dialogs.
 */
package com.lanrerex.myshop.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jaeger.library.StatusBarUtil;
import com.lanrerex.myshop.ChangeMobileActivity;
import com.lanrerex.myshop.DiscountsActivity;
import com.lanrerex.myshop.GameCenterActivity;
import com.lanrerex.myshop.HeHuoRenOneActivity;
import com.lanrerex.myshop.HeHuoRenTwoActivity;
import com.lanrerex.myshop.JinDouJiLuActivity;
import com.lanrerex.myshop.LoginSelectActivity;
import com.lanrerex.myshop.MessageCenterActivity;
import com.lanrerex.myshop.MineCallActivity;
import com.lanrerex.myshop.MineHuoDongActivity;
import com.lanrerex.myshop.MineJiuJinTopActivity;
import com.lanrerex.myshop.MineMoneyActivity;
import com.lanrerex.myshop.MinePhoneActivity;
import com.lanrerex.myshop.MineTravelActivity;
import com.lanrerex.myshop.MineTravelNewActivity;
import com.lanrerex.myshop.MyVipActivity;
import com.lanrerex.myshop.OrderActivity;
import com.lanrerex.myshop.PingJiaCenterActivity;
import com.lanrerex.myshop.QianDaoActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.SettingActivity;
import com.lanrerex.myshop.ShouHouActivity;
import com.lanrerex.myshop.TiXianShiMingRenZhengActivity;
import com.lanrerex.myshop.UserInfoActivity;
import com.lanrerex.myshop.adapter.XAdapter;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.GameUrlBean;
import com.lanrerex.myshop.model.MineBean;
import com.lanrerex.myshop.model.MinePhoneInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;
import com.lanrerex.myshop.view.MyScrollView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MineFragment extends BaseFragment implements View.OnClickListener, MyScrollView.OnScrollListener {

    private FrameLayout daifukuan;
    private FrameLayout daifahuo;
    private FrameLayout yifahuo;
    private FrameLayout daipingjia;
    private FrameLayout tuihuanhuo;
    private RecyclerView mine_wallet;
    private RecyclerView mine_service;
    private LinearLayout all_dingdan;
    private TextView daifukuan_num;
    private TextView daifahuo_num;
    private TextView yifahuo_num;
    private TextView daipingjia_num;
    private ImageView message;
    private ImageView setting;
    private ImageView touxiang;
    private TextView name;
    private TextView mine_pv;
    private ImageView call_phone;
    private ImageView mine_game;
    private ImageView jj_top;
    private RefreshLayout refreshLayout;
    /**
     * Progress dialog shared by getGameUrl, getisBand and band; each call replaces it, so a
     * callback dismisses whichever dialog was created last.
     */
    private ProgressDialog dialog;
    /**
     * Last parsed profile response; it is null until the first code-200 reply, and onResume uses
     * that null to decide whether a first load is still needed.
     */
    private MineBean bean = null;
    private XAdapter walletAdapter;
    private XAdapter serviceAdapter;
    private LinearLayout mine_pv_lin;
    private ImageView qiandao;
    private LinearLayout wallet1;
    private LinearLayout wallet2;
    private LinearLayout wallet3;
    private LinearLayout wallet4;
    private TextView wallet1_text1;//优惠券
    private TextView wallet1_text2;
    private TextView wallet2_text1;//我的余额
    private TextView wallet2_text2;
    private TextView wallet3_text1;
    private TextView wallet3_text2;
    private TextView wallet4_text1;
    private TextView wallet4_text2;
    private ImageView hehuoren_img1;
    private ImageView hehuoren_img2;
    private ImageView mine_travel;
    private ImageView mine_travel1;
    /**
     * user_id held when the page last loaded; onResume compares it with the stored value so that a
     * switch of account triggers a reload.
     */
    private String now_id;
    private LinearLayout mine_head;
    /**
     * Pixel height of the header, measured once after first layout; onScroll divides by it to turn
     * scroll distance into top bar opacity.
     */
    private int headViewheight;
    private MyScrollView scrollView;
    private LinearLayout mine_top;
    private ImageView top_view_img;
    private TextView top_view_title;
    private ImageView top_touxiang;
    private View statusBar;
    private View statusBar1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for the two broadcast actions here, and onDestroy unregisters the same
        // receiver, so the pair must stay matched.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        mBroadcastReceiver = new OrderBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sampleshop.choujiang");
        intentFilter.addAction("com.sampleshop.smrz");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        statusBar = view.findViewById(R.id.top_view_bar);
        statusBar1 = view.findViewById(R.id.top_view_bar1);
        // Both status bar spacers take the base fragment's params; the solid one sits in the
        // scrolling header and the transparent one in the pinned top bar.
        statusBar.setLayoutParams(params);
        statusBar1.setLayoutParams(params);
        statusBar.setBackgroundResource(R.color.main_bg);
        statusBar1.setBackgroundResource(R.color.transparent);
        call_phone = view.findViewById(R.id.mine_call_phone);
        mine_game = view.findViewById(R.id.mine_game);
        jj_top = view.findViewById(R.id.mine_jj_top);
        mine_travel = view.findViewById(R.id.mine_travel);
        mine_travel1 = view.findViewById(R.id.mine_travel1);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        hehuoren_img1 = view.findViewById(R.id.hehuoren_img1);
        hehuoren_img2 = view.findViewById(R.id.hehuoren_img2);
        qiandao = view.findViewById(R.id.mine_qiandao);
        message = view.findViewById(R.id.mine_message);
        setting = view.findViewById(R.id.mine_setting);
        touxiang = view.findViewById(R.id.mine_touxiang);
        top_touxiang = view.findViewById(R.id.top_view_image);
        mine_wallet = view.findViewById(R.id.mine_wallet);
        mine_service = view.findViewById(R.id.mine_service);
        all_dingdan = view.findViewById(R.id.mine_all_dingdan);
        daifukuan = view.findViewById(R.id.mine_daifukuan);
        daifukuan_num = view.findViewById(R.id.mine_daifukuan_num);
        daifahuo = view.findViewById(R.id.mine_daifahuo);
        daifahuo_num = view.findViewById(R.id.mine_daifahuo_num);
        yifahuo = view.findViewById(R.id.mine_yifahuo);
        yifahuo_num = view.findViewById(R.id.mine_yifahuo_num);
        daipingjia = view.findViewById(R.id.mine_daipingjia);
        daipingjia_num = view.findViewById(R.id.mine_daipingjia_num);
        tuihuanhuo = view.findViewById(R.id.mine_tuihuanhuo);
        name = view.findViewById(R.id.mine_name);
        mine_pv = view.findViewById(R.id.mine_pv);
        mine_pv_lin = view.findViewById(R.id.mine_pv_lin);
        scrollView = view.findViewById(R.id.my_scrollview);
        mine_head = view.findViewById(R.id.mine_head_view);
        mine_top = view.findViewById(R.id.mine_top_view);
        top_view_img = view.findViewById(R.id.top_view_image);
        top_view_title = view.findViewById(R.id.top_view_title);
        wallet1 = view.findViewById(R.id.wallet_item_lin1);
        wallet1_text1 = view.findViewById(R.id.wallet_item_top1);
        wallet1_text2 = view.findViewById(R.id.wallet_item_bottom1);
        wallet2 = view.findViewById(R.id.wallet_item_lin2);
        wallet2_text1 = view.findViewById(R.id.wallet_item_top2);
        wallet2_text2 = view.findViewById(R.id.wallet_item_bottom2);
        wallet3 = view.findViewById(R.id.wallet_item_lin3);
        wallet3_text1 = view.findViewById(R.id.wallet_item_top3);
        wallet3_text2 = view.findViewById(R.id.wallet_item_bottom3);
        wallet4 = view.findViewById(R.id.wallet_item_lin4);
        wallet4_text1 = view.findViewById(R.id.wallet_item_top4);
        wallet4_text2 = view.findViewById(R.id.wallet_item_bottom4);
        // Runs before any scroll listener is set, because the listener is attached only once the
        // header height is known.
        initTopViewListener();
        all_dingdan.setOnClickListener(this);
        daifukuan.setOnClickListener(this);
        daifahuo.setOnClickListener(this);
        daipingjia.setOnClickListener(this);
        yifahuo.setOnClickListener(this);
        tuihuanhuo.setOnClickListener(this);
        message.setOnClickListener(this);
        setting.setOnClickListener(this);
        hehuoren_img1.setOnClickListener(this);
        hehuoren_img2.setOnClickListener(this);
        call_phone.setOnClickListener(this);
        mine_game.setOnClickListener(this);
        jj_top.setOnClickListener(this);
        mine_travel.setOnClickListener(this);
        mine_travel1.setOnClickListener(this);
        wallet1.setOnClickListener(this);
        wallet2.setOnClickListener(this);
        wallet3.setOnClickListener(this);
        wallet4.setOnClickListener(this);
        mine_pv_lin.setOnClickListener(this);
        qiandao.setOnClickListener(this);
        touxiang.setOnClickListener(this);
        initRefreshAndLoad();
        // Captures the current user so that onResume, which runs after this, has a non-null value
        // to compare against.
        now_id = shared.getString("user_id", "");
        return view;

    }

    /**
     * 初始化监听
     */
    private void initTopViewListener() {
        // Waits for the first layout pass, since getHeight returns 0 before the header is
        // measured.
        mine_head.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself makes the listener one-shot; without this, every relayout would
                // reattach the scroll listener and re-read the height.
                mine_head.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                headViewheight = mine_head.getHeight();
                // Attaching the scroll listener only now means onScroll never runs while
                // headViewheight is still 0.
                scrollView.setOnScrollListener(MineFragment.this);
            }
        });

    }

    /**
     * 根据滑动距离改变顶部view的透明度
     *
     * @param scrollY
     */
    @Override
    public void onScroll(int scrollY) {
        // Three bands: at the top the bar is hidden, within the header height the opacity follows
        // the ratio, and past the header the bar is fully opaque. If the header height is 0, any
        // positive scroll falls straight to the opaque branch, so no division by zero occurs.
        if (scrollY <= 0) {
            top_view_title.setVisibility(View.INVISIBLE);
            top_view_img.setVisibility(View.INVISIBLE);
            mine_top.setVisibility(View.GONE);
            mine_top.setBackgroundColor(Color.argb(0, 242, 244, 243));
        } else if (scrollY > 0 && scrollY <= headViewheight) {
            mine_top.setVisibility(View.VISIBLE);
            // Worked example: with a 300 px header and scrollY 150, scale is 0.5 and alpha 127.5,
            // which is above 100, so the title and avatar show and the background alpha becomes
            // 127. At scrollY 100, alpha is 85 and they stay hidden; the switch happens at about
            // 39 percent of the header height.
            float scale = (float) scrollY / headViewheight;
            float alpha = (255 * scale);
            if (alpha > 100) {
                top_view_title.setVisibility(View.VISIBLE);
                top_view_img.setVisibility(View.VISIBLE);
            } else {
                top_view_title.setVisibility(View.INVISIBLE);
                top_view_img.setVisibility(View.INVISIBLE);
            }
            mine_top.setBackgroundColor(Color.argb((int) alpha, 242, 244, 243));
        } else {
            mine_top.setVisibility(View.VISIBLE);
            mine_top.setBackgroundColor(Color.argb(255, 242, 244, 243));
        }
    }

    /**
     * 请求个人中心数据
     */
    private void getData() {
        // Every request in this class posts the same set of session fields read from stored
        // values, with syy_id defaulting to "0" and user_rank sent as text.
        OkHttpUtils.post()
                .url("https://shop-api.example/index.php")
                .addParams("s", "User.center.getInfoNew1")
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
                        // Ends the pull-to-refresh spinner as failed, so a network error never
                        // leaves it spinning.
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The spinner is marked successful for any reply that arrives, even one
                        // carrying an error code from the server.
                        refreshLayout.finishRefresh(true);
                        // The response is parsed twice: first as an EmptyBean to read the status
                        // code, then as the full model only when the code is 200.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            // The field is set before setData, and setData reads some values
                            // through this.bean, so both references point at the same object.
                            bean = GsonUtil.GsonToBean(response, MineBean.class);
                            setData(bean);
                        } else if (emptyBean.getCode() == 3003) {
                            showToast("登录过期，请重新登录");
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
                        }
                    }
                });


    }

    /**
     * 填充数据
     *
     * @param bean
     */
    private void setData(MineBean bean) {
        // Profile values are written to stored values before the view is touched, so other screens
        // and later requests read the fresh nickname, avatar and rank.
        editor.putString("user_face", bean.getData().getUserInfo().getUser_face());
        editor.putString("nickname", bean.getData().getUserInfo().getNickname());
        editor.putString("invite_code", bean.getData().getUserInfo().getUser_name());
        editor.putString("is_loginPwd", bean.getData().getUserInfo().getIs_loginPwd());
        editor.putString("is_payPwd", bean.getData().getUserInfo().getIs_payPwd());
        // The asset at index 3 is read here, outside the try block, so the reply must carry at
        // least four assets for setData to get past this line.
        editor.putString("bean", bean.getData().getAssets().get(3).getAssets_val());
        editor.putInt("user_rank", this.bean.getData().getUserInfo().getUser_rank());
        editor.putInt("is_invite", this.bean.getData().getUserInfo().getIs_invite());
        editor.putInt("is_smrz", this.bean.getData().getUserInfo().getIs_smrz());
        editor.putString("real_name", this.bean.getData().getUserInfo().getReal_name());//真实姓名
        editor.putString("card_id", this.bean.getData().getUserInfo().getCard_id());//身份证号
        editor.commit();
        // Wallet texts and avatars sit in a try block, so a failure there is only printed and the
        // badges and service grid below still get filled.
        try {
            wallet1_text1.setText(bean.getData().getAssets().get(0).getAssets_val());
            wallet1_text2.setText(bean.getData().getAssets().get(0).getAssets_name());
            wallet2_text1.setText(bean.getData().getAssets().get(1).getAssets_val());
            wallet2_text2.setText(bean.getData().getAssets().get(1).getAssets_name());
            wallet3_text1.setText(bean.getData().getAssets().get(2).getAssets_val());
            wallet3_text2.setText(bean.getData().getAssets().get(2).getAssets_name());
            wallet4_text1.setText(bean.getData().getAssets().get(3).getAssets_val());
            wallet4_text2.setText(bean.getData().getAssets().get(3).getAssets_name());
            // The same avatar URL is loaded twice, once for the header and once for the pinned top
            // bar, each cropped to a circle with a default placeholder.
            Glide.with(getActivity())
                    .load(bean.getData().getUserInfo().getUser_face())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.drawable.default_head_image)
                    .into(touxiang);
            Glide.with(getActivity())
                    .load(bean.getData().getUserInfo().getUser_face())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.drawable.default_head_image)
                    .into(top_touxiang);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Glide.with(getActivity()).load(bean.getData().getPlayGaming()).placeholder(R.drawable.jj_game).into(mine_game);
        Glide.with(getActivity()).load(bean.getData().getCallImg()).placeholder(R.drawable.jj_phone).into(call_phone);
        // The top, travel and San Ya travel banners are hidden with GONE when their image URL is
        // empty, so the layout closes the gap rather than leaving blank space.
        if (TextUtils.isEmpty(bean.getData().getTop_img())) {
            jj_top.setVisibility(View.GONE);
        } else {
            jj_top.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(bean.getData().getTop_img()).into(jj_top);
        }
        if (TextUtils.isEmpty(bean.getData().getTravelImg())) {
            mine_travel.setVisibility(View.GONE);
        } else {
            mine_travel.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(bean.getData().getTravelImg()).into(mine_travel);
        }
        if (TextUtils.isEmpty(bean.getData().getSanYaTravel())) {
            mine_travel1.setVisibility(View.GONE);
        } else {
            mine_travel1.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(bean.getData().getSanYaTravel()).into(mine_travel1);
        }
        // Falls back to user_name when no nickname is set.
        if (TextUtils.isEmpty(bean.getData().getUserInfo().getNickname())) {
            name.setText(bean.getData().getUserInfo().getUser_name());
        } else {
            name.setText(bean.getData().getUserInfo().getNickname());
        }
        mine_pv.setText("成长值 " + MyUtil.formatNumberStr(bean.getData().getUserInfo().getPv(), 0));

        // A count of "0" hides the badge with INVISIBLE, which keeps its space so the order icons
        // do not shift; any other string is shown as-is.
        if (this.bean.getData().getOrders().getNo_pay().equals("0")) {
            daifukuan_num.setVisibility(View.INVISIBLE);
        } else {
            daifukuan_num.setVisibility(View.VISIBLE);
            daifukuan_num.setText(bean.getData().getOrders().getNo_pay());
        }
        if (this.bean.getData().getOrders().getNo_deliver().equals("0")) {
            daifahuo_num.setVisibility(View.INVISIBLE);
        } else {
            daifahuo_num.setVisibility(View.VISIBLE);
            daifahuo_num.setText(bean.getData().getOrders().getNo_deliver());
        }
        if (this.bean.getData().getOrders().getDeliver().equals("0")) {
            yifahuo_num.setVisibility(View.INVISIBLE);
        } else {
            yifahuo_num.setVisibility(View.VISIBLE);
            yifahuo_num.setText(bean.getData().getOrders().getDeliver());
        }
        if (this.bean.getData().getOrders().getNo_comment().equals("0")) {
            daipingjia_num.setVisibility(View.INVISIBLE);
        } else {
            daipingjia_num.setVisibility(View.VISIBLE);
            daipingjia_num.setText(bean.getData().getOrders().getNo_comment());
        }
        // Layout managers and the service adapter are built anew on each setData, so every refresh
        // replaces the grid contents; the service grid uses four columns.
        LinearLayoutManager walletManager = new LinearLayoutManager(getActivity());
        walletManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        GridLayoutManager serviceManager = new GridLayoutManager(getActivity(), 4);
        mine_wallet.setLayoutManager(walletManager);
        mine_service.setLayoutManager(serviceManager);
        serviceAdapter = new XAdapter(getActivity(), bean.getData().getService(), 11);
        mine_service.setAdapter(serviceAdapter);
    }


    /**
     * 初始化下拉刷新
     */
    private void initRefreshAndLoad() {
        // Only pull-down refresh is used; load-more is switched off because the page is a single
        // fixed view.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        refreshLayout.setEnableLoadMore(false);

    }


    @Override
    public void onClick(View v) {
        // The order tiles pass flag 1 to 4 to OrderActivity to pick the starting tab, and the
        // review tile passes 5 to PingJiaCenterActivity.
        switch (v.getId()) {
            case R.id.mine_all_dingdan://全部订单
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.mine_daifukuan://待付款
                intent = new Intent(getActivity(), OrderActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;
            case R.id.mine_daifahuo://待发货
                intent = new Intent(getActivity(), OrderActivity.class);
                intent.putExtra("flag", 3);
                startActivity(intent);
                break;
            case R.id.mine_yifahuo://已发货
                intent = new Intent(getActivity(), OrderActivity.class);
                intent.putExtra("flag", 4);
                startActivity(intent);
                break;
            case R.id.mine_daipingjia://评价中心--待评价
                intent = new Intent(getActivity(), PingJiaCenterActivity.class);
                intent.putExtra("flag", 5);
                startActivity(intent);
                break;
            case R.id.mine_tuihuanhuo://退换货
                startActivity(new Intent(getActivity(), ShouHouActivity.class));
                break;
            case R.id.mine_message://消息
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                break;
            case R.id.mine_setting://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.hehuoren_img1:
                startActivity(new Intent(getActivity(), HeHuoRenOneActivity.class));
                break;
            case R.id.hehuoren_img2:
                startActivity(new Intent(getActivity(), HeHuoRenTwoActivity.class));
                break;
            case R.id.mine_call_phone://一键拨号
                // Without a stored mobile number, the dialog in mode 0 asks the user to bind one;
                // otherwise the server is asked whether the call service is bound, with flag 0
                // choosing MinePhoneActivity as the target.
                if (TextUtils.isEmpty(shared.getString("mobile", ""))) {
                    showMyDialog(0);
                } else {
                    getisBand(0);
                    // Disables the button for 1500 ms so repeated taps cannot start several
                    // binding requests and dialogs at once.
                    call_phone.setEnabled(false);
                    call_phone.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            call_phone.setEnabled(true);
                        }
                    }, 1500);
                }
                break;
            case R.id.mine_game://游戏
                getGameUrl();
                break;
            case R.id.mine_jj_top:
                startActivity(new Intent(getActivity(), MineJiuJinTopActivity.class));
                break;
            case R.id.wallet_item_lin1:
                startActivity(new Intent(getActivity(), DiscountsActivity.class));
                break;
            case R.id.wallet_item_lin2:
                startActivity(new Intent(getActivity(), MineMoneyActivity.class));
                break;
            case R.id.wallet_item_lin3:
                startActivity(new Intent(getActivity(), MineHuoDongActivity.class));
                break;
            case R.id.wallet_item_lin4:
                startActivity(new Intent(getActivity(), JinDouJiLuActivity.class));
                break;
            case R.id.mine_travel:
                startActivity(new Intent(getActivity(), MineTravelActivity.class));
                break;
            case R.id.mine_travel1://三亚旅游
                startActivity(new Intent(getActivity(), MineTravelNewActivity.class));
                break;
            case R.id.mine_pv_lin://会员等级
                startActivity(new Intent(getActivity(), MyVipActivity.class));
                break;
            case R.id.mine_qiandao://签到
                // Sign-in is opened with a fixed partition name and id, and with request code 5,
                // so a matching result code reloads the page in onActivityResult.
                intent = new Intent(getActivity(), QianDaoActivity.class);
                intent.putExtra("partition_name", "每日签到");
                intent.putExtra("partwo_id", "10");
                startActivityForResult(intent,5);
                break;
            case R.id.mine_touxiang:
                //个人资料
                startActivityForResult(new Intent(getActivity(), UserInfoActivity.class),5);
                break;
        }
    }

    /**
     * Receiver for the lottery and real-name broadcasts, created in onCreateView.
     */
    private OrderBroadcastReceiver mBroadcastReceiver;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered on the activity in onCreateView; the activity is still
        // attached at this point in the lifecycle.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when both the request and result codes are 5; any other result leaves the
        // shown data untouched.
        if(requestCode == 5 && resultCode == 5){
            getData();
        }
    }

    /**
     * 复制
     */
    public void copy(String text) {
        //获取剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("text", text);
        // 将ClipData内容放到系统剪贴板里。
        cmb.setPrimaryClip(mClipData);
        showToast("复制成功");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switches the host activity's status bar to light mode when the fragment is created.
        StatusBarUtil.setLightMode(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only when logged in (a non-empty user_id) and either nothing has loaded or the
        // account changed. For example, with bean already set and now_id "12", a stored user_id of
        // "15" triggers a reload and now_id becomes "15".
        if ((bean == null || !now_id.equals(shared.getString("user_id", ""))) && !shared.getString("user_id", "").equals("")) {
            getData();
            now_id = shared.getString("user_id", "");
        }
    }

    /**
     * 请求九金游戏
     */
    private void getGameUrl() {
        // The dialog cannot be dismissed by a tap outside it; it is closed only in the error and
        // response callbacks.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在打开九金游戏...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        OkHttpUtils.post()
                .url("https://shop-api.example/index.php")
                .addParams("s", "User.center.getGameUrl")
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
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            // On success the game URL from the reply is passed as the "url" extra
                            // to the game screen.
                            GameUrlBean urlBean = GsonUtil.GsonToBean(response, GameUrlBean.class);
                            Intent intent = new Intent(getActivity(), GameCenterActivity.class);
                            intent.putExtra("url", urlBean.getData());
                            startActivity(intent);
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    /**
     * 查询是否已绑定
     */
    private void getisBand(int flag) {
        // flag selects where a bound user goes: 0 from the call button opens MinePhoneActivity,
        // and 1 from the lottery broadcast opens MineCallActivity.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在启动九金电话...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        OkHttpUtils.post()
                .url("https://shop-api.example/index.php")
                .addParams("s", "User.center.getUserCallInfo")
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
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            // This local bean shadows the profile field, so the cached profile is
                            // unaffected.
                            MinePhoneInfoBean bean = GsonUtil.GsonToBean(response, MinePhoneInfoBean.class);
                            // is_bank 0 means the call service is not bound yet, so the dialog in
                            // mode 1 offers to bind the stored mobile number instead of
                            // navigating.
                            if (bean.getData().getIs_bank() == 0) {
                                showMyDialog(1);
                            } else {
                                if (flag == 0) {
                                    startActivity(new Intent(getActivity(), MinePhoneActivity.class));
                                } else {
                                    startActivity(new Intent(getActivity(), MineCallActivity.class));
                                }
                            }
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    /**
     * 一键拨号弹窗
     */
    private void showMyDialog(int is_bind) {
        // Mode 0 is used when no mobile number is stored, and mode 1 when one is stored but the
        // call service is not bound.
        final Dialog mDialog = new Dialog(getActivity(), R.style.DialogStyle_Dark_Background);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_call_phone_dialog, null);
        EditText phone = dialogView.findViewById(R.id.dialog_phone);
        dialogView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        switch (is_bind) {
            case 0:
                // In mode 0 the go-bind button is shown and the confirm button only repeats the
                // request to bind a phone first, since there is no number to register.
                dialogView.findViewById(R.id.dialog_qubangding).setVisibility(View.VISIBLE);
                phone.setText("");
                dialogView.findViewById(R.id.dialog_zhidaole).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showToast("请先绑定手机号码");
                    }
                });
                break;
            case 1:
                // In mode 1 the stored number is prefilled, and confirm calls band and then closes
                // the dialog.
                dialogView.findViewById(R.id.dialog_qubangding).setVisibility(View.GONE);
                phone.setText(shared.getString("mobile", ""));
                dialogView.findViewById(R.id.dialog_zhidaole).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        band();
                        mDialog.dismiss();
                    }
                });
                break;
        }
        // This listener is attached in both modes, but the button is visible only in mode 0.
        dialogView.findViewById(R.id.dialog_qubangding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ChangeMobileActivity.class));
            }
        });
        mDialog.setContentView(dialogView);
        Point out = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(out);
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Takes the display width from the window manager so the dialog is sized across the
            // screen and centred.
            lp.width = out.x; // 宽度充满屏幕
            dialogWindow.setGravity(Gravity.CENTER);
        }
        // Not cancellable by back or an outside tap; the close button is the only way out besides
        // the confirm action.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // Skips showing when the activity is finishing, since a dialog needs a live window.
        if (!getActivity().isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * 绑定账号
     */
    private void band() {
        // Sends the same session fields to register the call service for the stored account, then
        // opens the phone screen on code 200.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在绑定账号...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        OkHttpUtils.post()
                .url("https://shop-api.example/index.php")
                .addParams("s", "User.center.callUserReg")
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
                        showToast("绑定失败，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            showToast("绑定成功");
                            startActivity(new Intent(getActivity(), MinePhoneActivity.class));
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    /**
     * The smrz action opens the real-name dialog; any other action, which here can only be the
     * lottery one, runs the same mobile check as the call button, but with flag 1 so a bound user
     * lands on MineCallActivity.
     */
    public class OrderBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.sampleshop.smrz")) {
                showSMRZDialog();
            } else {
                if (TextUtils.isEmpty(shared.getString("mobile", ""))) {
                    showMyDialog(0);
                } else {
                    getisBand(1);
                }
            }
        }
    }

    /**
     * 实名认证弹窗
     */
    private void showSMRZDialog() {
        // Real-name prompt: the close and left buttons only dismiss, while the right button opens
        // the real-name verification screen and then dismisses.
        final Dialog mDialog = new Dialog(getActivity(), R.style.DialogStyle_Dark_Background);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine_shimingrenzheng_dialog, null);
        dialogView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.dialog_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.dialog_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TiXianShiMingRenZhengActivity.class);
                startActivity(intent);
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(dialogView);
        Point out = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(out);
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = out.x; // 宽度充满屏幕
            dialogWindow.setGravity(Gravity.CENTER);
        }
        // Unlike the call dialog, this one can be closed with back or an outside tap.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        if (!getActivity().isFinishing()) {
            mDialog.show();
        }
    }

}
