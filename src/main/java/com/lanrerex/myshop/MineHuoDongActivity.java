/*
 * Builds one list page per status value and keeps the tab row and the ViewPager in step both ways.
 * Tapping a tab calls selectTab, which colours the tabs and moves the pager; swiping fires
 * onPageSelected, which calls selectTab too. The tabs array, STATUS and the fragment list share
 * one index, so tab i always shows the page whose argument is STATUS[i].
 */
package com.lanrerex.myshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanrerex.myshop.fragment.HuoDongSimpleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * My activities: one HuoDongSimpleFragment page per activity status, under a tab row, as
 * DiscountsActivity pages its coupons; opened by MineFragment's wallet.
 */
public class MineHuoDongActivity extends PlainActivity {

    /**
     * The "status" argument of each page, in tab order (the values User.center.userActList
     * takes; the fragment's own default is "0").
     */
    private static final String[] STATUS = {"0", "1", "2"};

    private TextView[] tabs;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabs = new TextView[]{
                (TextView) findViewById(R.id.huodong_tab_one),
                (TextView) findViewById(R.id.huodong_tab_two),
                (TextView) findViewById(R.id.huodong_tab_three)};
        mViewPager = findViewById(R.id.id_viewpager);

        mFragments = new ArrayList<>();
        // STATUS sets the count, so tabs must hold at least STATUS.length views; with a fourth
        // status and only three tab views, the tabs[i] lookup would throw.
        for (int i = 0; i < STATUS.length; i++) {
            HuoDongSimpleFragment fragment = new HuoDongSimpleFragment();
            Bundle bundle = new Bundle();
            bundle.putString("status", STATUS[i]);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
            tabs[i].setOnClickListener(this);
        }

        // getItem hands back the fragments built above, so a page's position equals its STATUS
        // index.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Runs after the adapter is set, so the first tab starts highlighted on page 0.
        selectTab(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_huodong;
    }

    /**
     * Highlights tab i (0-based) and shows its page.
     */
    private void selectTab(int i) {
        for (int j = 0; j < tabs.length; j++) {
            tabs[j].setTextColor(getResources().getColor(j == i ? R.color.jd_text_red : R.color.black_text));
        }
        // When the pager already shows page i, as when this is called from onPageSelected,
        // setCurrentItem changes nothing and fires no new selection, so the two callers do not
        // loop.
        mViewPager.setCurrentItem(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huodong_tab_one:
                selectTab(0);
                break;
            case R.id.huodong_tab_two:
                selectTab(1);
                break;
            case R.id.huodong_tab_three:
                selectTab(2);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
