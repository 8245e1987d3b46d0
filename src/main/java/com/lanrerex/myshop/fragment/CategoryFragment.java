/*
 * Shows a two-pane category screen: a left ListView of category names and a right ListView with
 * one row per category, both filled from a single POST in getData. menuList, homeList and
 * showTitle are shared by the two adapters and the listeners, and each successful response refills
 * them together. Tapping a left name highlights it, sets the title and jumps the right list to
 * that category's row. Dragging the right list does the reverse and highlights the category whose
 * row is first visible. Tapping the search bar opens SearchActivity.
 */
package com.lanrerex.myshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.SearchActivity;
import com.lanrerex.myshop.adapter.CategoryFragmentLeftAdapter;
import com.lanrerex.myshop.adapter.CategoryFragmentRightAdapter;
import com.lanrerex.myshop.model.CategoryBean;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CategoryFragment extends BaseFragment {


    private ListView lv_menu;
    private ListView lv_home;

    private List<String> menuList=new ArrayList<>();
    private List<CategoryBean.DataBean> homeList=new ArrayList<>();

    private TextView tv_title;

    private CategoryFragmentLeftAdapter categoryFragmentLeftAdapter;
    private CategoryFragmentRightAdapter categoryFragmentRightAdapter;

    /**
     * Left position last highlighted by scrolling. It starts at 0 and lets onScroll skip redraws
     * while the same category stays first visible.
     */
    private int currentItem;//当前item
    /**
     * Maps each left position to the right-list row where its section starts. getData fills it
     * with showTitle.get(i) == i because each category is one row on the right. It stays null
     * until the first successful response.
     */
    private List<Integer> showTitle;
    private FrameLayout searchLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts the status bar in light mode. The top bar below is given a white background.
        StatusBarUtil.setLightMode(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_category,null);
        // params is not declared in this class; it sizes the top placeholder bar before the bar is
        // painted white.
        view.findViewById(R.id.top_view_bar).setLayoutParams(params);
        view.findViewById(R.id.top_view_bar).setBackgroundResource(R.color.white);
        lv_menu = view.findViewById(R.id.lv_menu);
        tv_title = view.findViewById(R.id.tv_titile);
        lv_home = view.findViewById(R.id.lv_home);
        searchLayout= view.findViewById(R.id.frame_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new SearchActivity and passes the "from" extra with the value
                // it has here.
                Intent intent=new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("from","jj");
                getActivity().startActivity(intent);
            }
        });

        // The adapters get the fragment's own list objects. getData refills these same objects
        // with clear and add, then notifies the adapters.
        categoryFragmentLeftAdapter = new CategoryFragmentLeftAdapter(getActivity(), menuList);
        lv_menu.setAdapter(categoryFragmentLeftAdapter);
        categoryFragmentRightAdapter = new CategoryFragmentRightAdapter(getActivity(), homeList);
        lv_home.setAdapter(categoryFragmentRightAdapter);
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                categoryFragmentLeftAdapter.setSelectItem(i);
                // notifyDataSetInvalidated makes the left list redraw its rows, so the old
                // highlight is cleared and the new one is drawn.
                categoryFragmentLeftAdapter.notifyDataSetInvalidated();
                tv_title.setText(menuList.get(i));//设置标题

                // showTitle.get(i) is i. For example, tapping the fourth name (i = 3) calls
                // setSelection(3), which brings right-hand row 3 into view at the top.
                lv_home.setSelection(showTitle.get(i));
            }
        });

        //滑动时，找到当前位置标题，进行对比，然后赋值
        lv_home.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last state reported by onScrollStateChanged. It starts at 0, which is
            // SCROLL_STATE_IDLE, so onScroll does nothing until the list first reports a drag or
            // fling.
            private int scrollState;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                scrollState = i;
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                // Only a drag or fling moves the highlight. Calls that arrive while the list is
                // idle are ignored.
                if(scrollState==SCROLL_STATE_IDLE){
                    return;
                }
                // i is the first visible row. Because showTitle holds k at position k, indexOf
                // returns i itself, or -1 when i is not in the list. For example, with six
                // categories and row 2 first visible, index is 2, so the title and the left
                // highlight move to menuList.get(2).
                int index = showTitle.indexOf(i);
                if (currentItem!=index&&index>=0){
                    currentItem=index;

                    tv_title.setText(menuList.get(currentItem));
                    categoryFragmentLeftAdapter.setSelectItem(currentItem);
                    categoryFragmentLeftAdapter.notifyDataSetInvalidated();

                }
            }
        });

        getData();

        return view;
    }

    /**
     * Loads every category in one request. Each success refills menuList, showTitle and homeList
     * together (a rebuilt view asks again), which keeps the three lists index-aligned.
     */
    private void getData() {
        OkHttpUtils.post().url("https://api.example/index.php")
                .addParams("s","App.category.allTypeShow")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The screen was left while the request was out: there is nothing to show it on.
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
                EmptyBean data= GsonUtil.GsonToEmptyBean(response);
                // The response is first read as EmptyBean for its code and message. Only a 200 is
                // parsed a second time as CategoryBean.
                if (data.getCode()==200){
                    CategoryBean categoryBean = GsonUtil.GsonToBean(response, CategoryBean.class);
                    // showTitle gets a fresh list, but menuList and homeList are cleared in place
                    // because the adapters were built on those objects.
                    showTitle=new ArrayList<>();
                    menuList.clear();
                    homeList.clear();
                    for (int i=0;i<categoryBean.getData().size();i++){
                        CategoryBean.DataBean category = categoryBean.getData().get(i);
                        menuList.add(category.getType_name());
                        showTitle.add(i);
                        homeList.add(category);
                    }
                    // The title starts at the first category, which matches currentItem's starting
                    // value of 0.
                    tv_title.setText(categoryBean.getData().get(0).getType_name());
                    categoryFragmentLeftAdapter.notifyDataSetChanged();
                    categoryFragmentRightAdapter.notifyDataSetChanged();
                }else{
                    // Any other code shows the server's message and leaves the lists and title as
                    // they were.
                    showToast(data.getMessage());
                }
            }
        });
    }
}
