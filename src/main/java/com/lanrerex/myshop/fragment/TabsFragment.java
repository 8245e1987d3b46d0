/*
 * Hosts the app's bottom tab bar. Four tab buttons swap content fragments in one container, and
 * the middle button opens a live room instead. Each switch highlights the chosen icon and label
 * and refreshes a cart-count badge from a server call. OnTabSelected is the single entry point,
 * reached from the tab clicks, from onCreateView (which always starts on tab_one) and from a
 * broadcast receiver that other screens use to jump to a tab or refresh the badge. The cart,
 * profile and middle tabs first require stored login values, and the middle tab authenticates with
 * RoomEngine when it is not yet logged in.
 */
package com.lanrerex.myshop.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.biz.RoomEngine;
import com.jaeger.library.StatusBarUtil;
import com.lanrerex.myshop.LoginSelectActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.live.BaseRoomActivity;
import com.lanrerex.myshop.live.BusinessActivity;
import com.lanrerex.myshop.live.MiddleActivity;
import com.lanrerex.myshop.model.BaseInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

/**
 * Tab fragments are created on first selection and then only shown or hidden, so each tab keeps
 * its state while another tab is in front.
 */
public class TabsFragment extends BaseFragment {
    private ProgressDialog dialog;

    // fragment
    HomeFragment homeFragment;
    CategoryFragment categoryFragment;
    CategoryNewFragment categoryNewFragment;
    MineFragment mineFragment;
    ShoppingCartFragment shoppingCartFragment;
    MiddleFragment middleFragment;

    // 按钮  点击效果
    private TextView tab_one_text;
    private TextView tab_two_text;
    private TextView tab_three_text;
    private TextView tab_four_text;
    private TextView tab_middle_text;

    private LinearLayout frame_tab_one;
    private LinearLayout frame_tab_two;
    private LinearLayout frame_tab_three;
    private LinearLayout frame_tab_four;
    private LinearLayout frame_tab_middle;

    private LinearLayout shopping_cart_num_bg;
    private TextView shopping_cart_num;

    ImageView tab_one;
    ImageView tab_two;
    ImageView tab_three;
    ImageView tab_four;
    ImageView tab_middle;

    private RoomEngine roomEngine;
    /**
     * Set to false when an auth request starts and to true once its success or error has been
     * handled, so a callback arriving after that returns early.
     */
    private AtomicBoolean loginRequestFlowFinish = new AtomicBoolean(false);
    private SelectBroadcastReceiver mBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBroadcastReceiver = new SelectBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Other screens switch tabs by sending this action with an int "tab" extra;
        // SelectBroadcastReceiver maps the values.
        intentFilter.addAction("com.lanrerex.home.select");
        // Registered here and unregistered in onDestroy, both with the application: this fragment is
        // retained, so it outlives the activity it was created with (onDestroy runs on a later one).
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, intentFilter);

        // RoomEngine is a shared singleton; goToLive reads its init and login state on every call.
        roomEngine = RoomEngine.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.toolbar, container, false);

        tab_one_text = view.findViewById(R.id.toolbar_tabone_text);
        tab_two_text = view.findViewById(R.id.toolbar_tabtwo_text);
        tab_three_text = view.findViewById(R.id.toolbar_tabthree_text);
        tab_four_text = view.findViewById(R.id.toolbar_tabfour_text);
        tab_middle_text = view.findViewById(R.id.toolbar_tabmiddle_text);

        frame_tab_one = view.findViewById(R.id.frame_tab_one);
        frame_tab_two = view.findViewById(R.id.frame_tab_two);
        frame_tab_three = view.findViewById(R.id.frame_tab_three);
        frame_tab_four = view.findViewById(R.id.frame_tab_four);
        frame_tab_middle = view.findViewById(R.id.frame_tab_middle);

        // setShoppingcartNum sets the text here but only ever changes the visibility of the
        // background view, which is what hides or shows the badge.
        shopping_cart_num =view.findViewById(R.id.shopping_cart_num);
        shopping_cart_num_bg =view.findViewById(R.id.shopping_cart_num_bg);

        tab_one = view.findViewById(R.id.toolbar_tabone);
        // Clicks are taken on each tab's whole frame, not just its icon, and pass the same strings
        // used as fragment tags below.
        frame_tab_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTabSelected("tab_one");
            }
        });
        tab_two = view.findViewById(R.id.toolbar_tabtwo);
        frame_tab_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTabSelected("tab_two");
            }
        });
        tab_three = view.findViewById(R.id.toolbar_tabthree);
        frame_tab_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTabSelected("tab_three");
            }
        });
        tab_four = view.findViewById(R.id.toolbar_tabfour);
        frame_tab_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTabSelected("tab_four");
            }
        });
        tab_middle = view.findViewById(R.id.toolbar_tabmiddle);
        frame_tab_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTabSelected("tab_middle");
            }
        });


        // A view built again after a rotation finds the tabs' fragments that the activity has
        // restored, in place of the instances of the activity before.
        homeFragment = (HomeFragment) getFragmentManager().findFragmentByTag("tab_one");
        categoryNewFragment = (CategoryNewFragment) getFragmentManager().findFragmentByTag("tab_two");
        shoppingCartFragment = (ShoppingCartFragment) getFragmentManager().findFragmentByTag("tab_three");
        mineFragment = (MineFragment) getFragmentManager().findFragmentByTag("tab_four");
        // Every time the view is built it lands on tab_one; this must run after all the
        // findViewById calls above, because OnTabSelected writes to those views.
        OnTabSelected("tab_one");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance across configuration changes, so the receiver set up in onCreate
        // persists; the tabs' fragments are restored by the activity and found again by tag.
        setRetainInstance(true);
    }

    /**
     * Adds a hide for every tab fragment that exists, so only the one shown after it stays
     * visible; fragments not yet created are null and skipped. Nothing is committed here: the
     * caller commits, or drops the transaction when login fails.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (categoryNewFragment != null) {
            fragmentTransaction.hide(categoryNewFragment);
        }
        if (middleFragment != null) {
            fragmentTransaction.hide(middleFragment);
        }
        if (shoppingCartFragment != null) {
            fragmentTransaction.hide(shoppingCartFragment);
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }
    }

    //验证登录状态
    private boolean checkLogin() {
        // Login counts as present only when all four stored strings username, user_id, time and
        // key are non-empty; if any one is missing it shows a toast, opens LoginSelectActivity and
        // returns false so the caller aborts.
        if (TextUtils.isEmpty(shared.getString("username", ""))||TextUtils.isEmpty(shared.getString("user_id", ""))||TextUtils.isEmpty(shared.getString("time", ""))||TextUtils.isEmpty(shared.getString("key", ""))) {
            showToast("请先登录");
            startActivity(new Intent(getActivity(), LoginSelectActivity.class));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each call first starts an asynchronous badge refresh, then builds one transaction that hides
     * every tab and shows or adds the chosen one. For a protected tab with no login the method
     * returns before commit, so the hides are discarded and the current tab stays on screen.
     * Example: tapping tab_three while logged out keeps tab_one visible and opens the login
     * screen. The tab_middle case never commits either, since it opens an activity rather than a
     * fragment.
     */
    public void OnTabSelected(String id) {
        //获取购物车数量
        setShoppingcartNum();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        hideFragments(fragmentTransaction);

        if (id == "tab_one") {
            StatusBarUtil.setLightMode(getActivity());
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
                // The tag given here is the one onCreateView looks up with findFragmentByTag, so
                // the two must stay equal.
                fragmentTransaction.add(R.id.fragment_container, homeFragment, "tab_one");
            } else {
                fragmentTransaction.show(homeFragment);
            }
            // commitAllowingStateLoss lets a switch run even after the activity has saved its
            // state, as when the broadcast arrives while it is in the background, instead of
            // throwing; such a change may be lost if the activity is then recreated.
            fragmentTransaction.commitAllowingStateLoss();
            // Each branch sets all five icons and labels, so the highlight is right whatever tab
            // was active before.
            tab_one.setImageResource(R.drawable.footer_tab1_icon_pre);
            tab_two.setImageResource(R.drawable.footer_tab2_icon);
            tab_middle.setImageResource(R.drawable.footer_tab3_icon);
            tab_three.setImageResource(R.drawable.footer_tab4_icon);
            tab_four.setImageResource(R.drawable.footer_tab5_icon);
            tab_one_text.setTextColor(getActivity().getResources().getColor(R.color.tab_color));
            tab_two_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
            tab_three_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
            tab_four_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
            tab_middle_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
        } else if (id == "tab_two") {
            // Only this tab uses a dark status bar; the other fragment tabs set light mode.
            StatusBarUtil.setDarkMode(getActivity());
            if (categoryNewFragment == null) {
                categoryNewFragment = new CategoryNewFragment();
                fragmentTransaction.add(R.id.fragment_container, categoryNewFragment, "tab_two");
            } else {
                fragmentTransaction.show(categoryNewFragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
            tab_one.setImageResource(R.drawable.footer_tab1_icon);
            tab_two.setImageResource(R.drawable.footer_tab2_icon_pre);
            tab_middle.setImageResource(R.drawable.footer_tab3_icon);
            tab_three.setImageResource(R.drawable.footer_tab4_icon);
            tab_four.setImageResource(R.drawable.footer_tab5_icon);
            tab_one_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
            tab_two_text.setTextColor(getActivity().getResources().getColor(R.color.tab_color));
            tab_three_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
            tab_four_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
            tab_middle_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
        } else if (id == "tab_three") {
            // Cart, profile and live tabs are gated by checkLogin; the home and category tabs are
            // not.
            if (!checkLogin()) {
                return;
            }
            StatusBarUtil.setLightMode(getActivity());
            if (shoppingCartFragment == null) {
                shoppingCartFragment = new ShoppingCartFragment();
                fragmentTransaction.add(R.id.fragment_container, shoppingCartFragment, "tab_three");
            } else {
                fragmentTransaction.show(shoppingCartFragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
            tab_one.setImageResource(R.drawable.footer_tab1_icon);
            tab_two.setImageResource(R.drawable.footer_tab2_icon);
            tab_middle.setImageResource(R.drawable.footer_tab3_icon);
            tab_three.setImageResource(R.drawable.footer_tab4_icon_pre);
            tab_four.setImageResource(R.drawable.footer_tab5_icon);
            tab_one_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
            tab_two_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
            tab_three_text.setTextColor(getActivity().getResources().getColor(R.color.tab_color));
            tab_four_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
            tab_middle_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
        } else if (id == "tab_four") {
            if (!checkLogin()) {
                return;
            }
            StatusBarUtil.setLightMode(getActivity());
            if (mineFragment == null) {
                mineFragment = new MineFragment();
                fragmentTransaction.add(R.id.fragment_container, mineFragment, "tab_four");
            } else {
                fragmentTransaction.show(mineFragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
            tab_one.setImageResource(R.drawable.footer_tab1_icon);
            tab_two.setImageResource(R.drawable.footer_tab2_icon);
            tab_middle.setImageResource(R.drawable.footer_tab3_icon);
            tab_three.setImageResource(R.drawable.footer_tab4_icon);
            tab_four.setImageResource(R.drawable.footer_tab5_icon_pre);
            tab_one_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
            tab_two_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
            tab_three_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
            tab_four_text.setTextColor(getActivity().getResources().getColor(R.color.tab_color));
            tab_middle_text.setTextColor(getActivity().getResources().getColor(R.color.black_text555));
        } else if (id == "tab_middle") {
            if (!checkLogin()) {
                return;
            }
            // No fragment is shown for this tab, and the icons and labels keep the highlight of
            // the tab that was current.
            goToLive();
        }
    }

    //进入直播
    public void goToLive(){
        // Opens a live room in one of three ways: it stops with a toast if RoomEngine is not
        // initialized, goes straight in if the engine is already logged in, and otherwise calls
        // auth with the stored user_id and enters from the success callback. A new progress dialog
        // is made on each call, replacing the one in the field.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在打开直播...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // 直播SDK未初始化成功时提示并返回
        if (!roomEngine.isInit()) {
            showToast("直播未初始化成功, 请重试");
            dialog.dismiss();
            return;
        }

        // 如果已经登录成功, 则直接进入页面
        if (roomEngine.isLogin()) {
            // A user_id equal to this one fixed value opens BusinessActivity through
            // BaseRoomActivity.open with a fixed second argument; any other user, including one
            // with no stored id, goes to MiddleActivity.
            if(shared.getString("user_id", "").equals("477677")){
                BaseRoomActivity.open(getActivity(), new Intent(getActivity(), BusinessActivity.class), "666666", shared.getString("user_id", ""));
            }else{
                startActivity(new Intent(getActivity(), MiddleActivity.class));
            }
            dialog.dismiss();
            return;
        }

        // 发起登陆请求
        loginRequestFlowFinish.set(false);
        // auth answers later through the callback; both handlers check the flag first, and
        // onSuccess repeats the routing of the logged-in branch above.
        roomEngine.auth(shared.getString("user_id", ""), new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // 登录流程已结束时不再处理结果
                if (loginRequestFlowFinish.get()) {
                    return;
                }
                if(shared.getString("user_id", "").equals("477677")){
                    BaseRoomActivity.open(getActivity(),new Intent(getActivity(), BusinessActivity.class),"666666",shared. getString("user_id", ""));
                }else{
                    startActivity(new Intent(getActivity(), MiddleActivity.class));
                }
                loginRequestFlowFinish.set(true);
            }

            @Override
            public void onError(String msg) {
                if (loginRequestFlowFinish.get()) {
                    return;
                }
                showToast("进入直播失败: " + msg);
                loginRequestFlowFinish.set(true);
            }
        });
        // Runs right after auth is issued, so the dialog closes without waiting for either
        // callback.
        dialog.dismiss();
    }

    //设置购物车数量
    public void setShoppingcartNum(){
        // Posts the stored user_id to the shop API's base-info method and updates the badge, the
        // middle tab and two stored values from the reply. Example: code 200 with count "3" and
        // live_status 1 shows the badge reading 3, saves shopCartCount 3 and shows the middle tab;
        // a request error or any other code only hides the badge.
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s","User.user.getBaseInfo")
                .addParams("user_id", shared.getString("user_id", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // INVISIBLE hides the badge but keeps its space in the layout, unlike the
                        // GONE used for the middle tab.
                        shopping_cart_num_bg.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is parsed twice: first as a bare bean to read the code, then
                        // into BaseInfoBean only when the code is 200.
                        if (GsonUtil.GsonToEmptyBean(response).getCode() == 200) {
                            BaseInfoBean infoBean = GsonUtil.GsonToBean(response, BaseInfoBean.class);
                            shopping_cart_num.setText(infoBean.getData().getCount());
                            // Integer.valueOf throws on a count that is not an integer string, in
                            // which case neither value is saved; commit writes synchronously.
                            editor.putInt("shopCartCount",Integer.valueOf(infoBean.getData().getCount()));
                            editor.putString("live_img",infoBean.getData().getLive_img());
                            editor.commit();
                            // The middle tab is visible only while live_status is exactly 1; any
                            // other value removes it from the layout.
                            if(infoBean.getData().getLive_status()==1){
                                frame_tab_middle.setVisibility(View.VISIBLE);
                            }else{
                                frame_tab_middle.setVisibility(View.GONE);
                            }
                            // Only the exact string "0" hides the badge; any other count text,
                            // even an empty one, shows it.
                            if (infoBean.getData().getCount().equals("0")) {
                                shopping_cart_num_bg.setVisibility(View.INVISIBLE);
                            } else {
                                shopping_cart_num_bg.setVisibility(View.VISIBLE);
                            }
                        } else {
                            shopping_cart_num_bg.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    //监听广播
    public class SelectBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The int extra "tab" picks the action: 3 opens the cart, 4 the profile, 999 only
            // refreshes the badge, and any other value, or a missing extra read as 0, returns to
            // tab_one. Tabs three and four still pass through checkLogin.
            if(intent.getIntExtra("tab",0)==3){
                OnTabSelected("tab_three");
            }else if(intent.getIntExtra("tab",0)==4){
                OnTabSelected("tab_four");
            }else if(intent.getIntExtra("tab",0)==999){
                setShoppingcartNum();
            }else{
                OnTabSelected("tab_one");
            }
        }
    }
}
