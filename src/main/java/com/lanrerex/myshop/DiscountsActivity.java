/*
 * Shows the user's coupons in five swipeable pages, one DiscountsSimpleFragment per coupon
 * category, under a row of tab labels. onCreate wires the tab frames, back and history views to
 * onClick. It then builds the fragments with fixed category ids and a status of "0", attaches them
 * to a ViewPager and asks the server for per-category counts. When the counts arrive, getData
 * writes them into the tab labels and selects the first tab. Tab clicks and page swipes both go
 * through selectTab, which takes a one-based tab number, restyles the labels and moves the pager,
 * so the highlighted label and the visible page stay in step.
 */
package com.lanrerex.myshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerex.myshop.fragment.DiscountsSimpleFragment;
import com.lanrerex.myshop.model.DiscountsBean;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The activity itself is passed as the click listener for every tappable view, and onClick tells
 * them apart by view id.
 */
public class DiscountsActivity extends BaseActivity {
    /**
     * Tapping it closes this screen.
     */
    private ImageView back;
    /**
     * Tapping it opens DiscountsHistoryActivity.
     */
    private TextView history;

    /**
     * Tab labels in left-to-right order. Their layout text is replaced by "name(count)" once
     * counts load, and selectTab highlights one at a time. button6 is the fifth label and goes
     * with tab number 5.
     */
    private TextView button1,
            button2,
            button3,
            button4,
            button6;
    /**
     * Clickable containers around the labels; onClick maps each one to a tab number, with
     * frameLayout6 mapping to 5.
     */
    private FrameLayout frameLayout1,
            frameLayout2,
            frameLayout3,
            frameLayout4,
            frameLayout6;

    /**
     * mFragments holds the pages in pager order, so index equals tab number minus one; the adapter
     * reads straight from this list.
     */
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;

    /**
     * Each fragment receives an "id" argument ("1", "2", "3", "4" or "6") and "status" "0";
     * fragment6 sits at index 4 of mFragments.
     */
    private DiscountsSimpleFragment fragment1,
            fragment2,
            fragment3,
            fragment4,
            fragment6;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The findViewById lookups below come after this call, which receives the screen's layout.
        setViewForStatusBar(R.layout.activity_discounts);
        back = findViewById(R.id.btn_back);
        history = findViewById(R.id.discount_history);
        button1 = findViewById(R.id.id_tab_one_text);
        button2 = findViewById(R.id.id_tab_two_text);
        button3 = findViewById(R.id.id_tab_three_text);
        button4 = findViewById(R.id.id_tab_four_text);
        button6 = findViewById(R.id.id_tab_six_text);

        frameLayout1 = findViewById(R.id.id_tab_one_frame);
        frameLayout2 = findViewById(R.id.id_tab_two_frame);
        frameLayout3 = findViewById(R.id.id_tab_three_frame);
        frameLayout4 = findViewById(R.id.id_tab_four_frame);
        frameLayout6 = findViewById(R.id.id_tab_six_frame);
        mViewPager = findViewById(R.id.id_viewpager);
        back.setOnClickListener(this);
        history.setOnClickListener(this);

        frameLayout1.setOnClickListener(this);
        frameLayout2.setOnClickListener(this);
        frameLayout3.setOnClickListener(this);
        frameLayout4.setOnClickListener(this);
        frameLayout6.setOnClickListener(this);

        // Fragments are added in the same order as the tab labels so that pager positions 0 to 4
        // match tabs 1 to 5. The five bundles differ only in their "id" value.
        mFragments = new ArrayList<>();
        fragment1 = new DiscountsSimpleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", "1");
        bundle.putString("status", "0");
        fragment1.setArguments(bundle);
        mFragments.add(fragment1);
        fragment2 = new DiscountsSimpleFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("id", "2");
        bundle2.putString("status", "0");
        fragment2.setArguments(bundle2);
        mFragments.add(fragment2);
        fragment3 = new DiscountsSimpleFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("id", "3");
        bundle3.putString("status", "0");
        fragment3.setArguments(bundle3);
        mFragments.add(fragment3);
        fragment4 = new DiscountsSimpleFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString("id", "4");
        bundle4.putString("status", "0");
        fragment4.setArguments(bundle4);
        mFragments.add(fragment4);
        fragment6 = new DiscountsSimpleFragment();
        Bundle bundle6 = new Bundle();
        bundle6.putString("id", "6");
        bundle6.putString("status", "0");
        fragment6.setArguments(bundle6);
        mFragments.add(fragment6);

        // Serves the prebuilt fragments by position rather than creating new ones; getCount is 5,
        // so positions run from 0 to 4.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe to position p highlights tab p + 1. selectTab then sets the current item
                // to p again, which is the page already shown.
                mViewPager.setCurrentItem(position);
                selectTab(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Counts are requested only after the pager and its adapter exist, because onResponse
        // calls selectTab, which moves the pager.
        getData();
    }


    /**
     * Posts one request for coupon counts with the stored user fields, status "0", type "1" and
     * page "1". The reply changes only the tab labels and the selected tab; the fragments get
     * nothing here beyond the arguments set in onCreate.
     */
    private void getData() {
        //获取优惠券数量
        OkHttpUtils.post().url("https://api.shop.example/index.php")
                .addParams("s", "User.center.getUserAllCoupon")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("status", "0")
                .addParams("type", "1")
                .addParams("page", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the labels keep their layout text and no tab is selected by
                // code, so the pager stays on its first page.
                showToast("服务异常，请稍候再试");
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply is parsed first as EmptyBean just to read code and message; the full
                // DiscountsBean is built only when code is 200.
                EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                if (emptyBean.getCode() == 200) {
                    DiscountsBean discountsBean = GsonUtil.GsonToBean(response, DiscountsBean.class);
                    // Relies on info holding at least five entries in tab order: entry k labels
                    // tab k + 1. An entry with name "A" and number 3 gives the label "A(3)".
                    button1.setText(discountsBean.getData().getInfo().get(0).getName() + "(" + discountsBean.getData().getInfo().get(0).getNumber() + ")");
                    button2.setText(discountsBean.getData().getInfo().get(1).getName() + "(" + discountsBean.getData().getInfo().get(1).getNumber() + ")");
                    button3.setText(discountsBean.getData().getInfo().get(2).getName() + "(" + discountsBean.getData().getInfo().get(2).getNumber() + ")");
                    button4.setText(discountsBean.getData().getInfo().get(3).getName() + "(" + discountsBean.getData().getInfo().get(3).getNumber() + ")");
                    button6.setText(discountsBean.getData().getInfo().get(4).getName() + "(" + discountsBean.getData().getInfo().get(4).getNumber() + ")");
                    // Highlights the first label and moves the pager to position 0 once all five
                    // labels are filled.
                    selectTab(1);
                } else {
                    // Any code other than 200 shows the server's message and leaves the labels
                    // unchanged.
                    showToast(emptyBean.getMessage());
                }
            }
        });
    }


    /**
     * Takes a one-based tab number from 1 to 5. The matching label gets the jd_sticky_bg_pre
     * background and jd_text_red text, and the other four get jd_sticky_bg_nor and black_text. Any
     * other number matches no case, so the labels stay as they are, but the pager is still set to
     * i - 1.
     */
    private void selectTab(int i) {
        switch (i) {
            case 1:
                button1.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_pre));
                button1.setTextColor(getResources().getColor(R.color.jd_text_red));
                button2.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button2.setTextColor(getResources().getColor(R.color.black_text));
                button3.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button3.setTextColor(getResources().getColor(R.color.black_text));
                button4.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button4.setTextColor(getResources().getColor(R.color.black_text));
                button6.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button6.setTextColor(getResources().getColor(R.color.black_text));
                break;

            case 2:
                button1.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button1.setTextColor(getResources().getColor(R.color.black_text));
                button2.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_pre));
                button2.setTextColor(getResources().getColor(R.color.jd_text_red));
                button3.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button3.setTextColor(getResources().getColor(R.color.black_text));
                button4.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button4.setTextColor(getResources().getColor(R.color.black_text));
                button6.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button6.setTextColor(getResources().getColor(R.color.black_text));
                break;

            case 3:
                button1.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button1.setTextColor(getResources().getColor(R.color.black_text));
                button2.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button2.setTextColor(getResources().getColor(R.color.black_text));
                button3.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_pre));
                button3.setTextColor(getResources().getColor(R.color.jd_text_red));
                button4.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button4.setTextColor(getResources().getColor(R.color.black_text));
                button6.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button6.setTextColor(getResources().getColor(R.color.black_text));
                break;

            case 4:
                button1.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button1.setTextColor(getResources().getColor(R.color.black_text));
                button2.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button2.setTextColor(getResources().getColor(R.color.black_text));
                button3.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button3.setTextColor(getResources().getColor(R.color.black_text));
                button4.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_pre));
                button4.setTextColor(getResources().getColor(R.color.jd_text_red));
                button6.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button6.setTextColor(getResources().getColor(R.color.black_text));
                break;

            case 5:
                button1.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button1.setTextColor(getResources().getColor(R.color.black_text));
                button2.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button2.setTextColor(getResources().getColor(R.color.black_text));
                button3.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button3.setTextColor(getResources().getColor(R.color.black_text));
                button4.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_nor));
                button4.setTextColor(getResources().getColor(R.color.black_text));
                button6.setBackground(getResources().getDrawable(R.drawable.jd_sticky_bg_pre));
                button6.setTextColor(getResources().getColor(R.color.jd_text_red));
                break;
        }
        // Converts the tab number to a pager position: tab 5 becomes position 4, which holds the
        // fragment whose id is "6".
        mViewPager.setCurrentItem(i - 1);
    }

    @Override
    public void onClick(View v) {
        // Each tab frame maps to a tab number from 1 to 5; id_tab_six_frame maps to 5, the fifth
        // page.
        switch (v.getId()) {
            case R.id.id_tab_one_frame:
                selectTab(1);
                break;

            case R.id.id_tab_two_frame:
                selectTab(2);
                break;

            case R.id.id_tab_three_frame:
                selectTab(3);
                break;

            case R.id.id_tab_four_frame:
                selectTab(4);
                break;

            case R.id.id_tab_six_frame:
                selectTab(5);
                break;

            case R.id.discount_history:
                startActivity(new Intent(DiscountsActivity.this, DiscountsHistoryActivity.class));
                break;

            case R.id.btn_back:
                finish();
                break;
        }
    }
}
