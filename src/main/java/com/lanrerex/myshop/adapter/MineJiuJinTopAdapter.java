/*
 * Binds one ranking section as a single row. Its title shows only for the non-tier section, and
 * its body is a nested, non-scrolling RecyclerView. Each bind hands the same entry list, together
 * with type, to a new MineJiuJinMingDanAdapter, where type picks the rows' labels. setData refills
 * that list in place, so the rebind it triggers shows the new entries.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.JiuJinTopBean;

import java.util.List;

/**
 * One section of the ranking (getItemCount 1): its entries, listed by a MineJiuJinMingDanAdapter.
 * type 1 to 3 are the first, second and third prize lists, 4 the rest of the ranking, which has
 * a title row.
 */
public class MineJiuJinTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private int type;
    /**
     * The caller's list, kept without copying; setData and every inner adapter work on this same
     * object.
     */
    private List<JiuJinTopBean.DataBean.ListBean> datas;

    public MineJiuJinTopAdapter(Context context, LayoutHelper helper, int type, List<JiuJinTopBean.DataBean.ListBean> list) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
        mHelper = helper;
        this.type = type;
        datas = list;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_mine_jiujin_top_item, parent, false));
    }

    /**
     * Replaces the entries with another period's list. The caller's first list is cleared, so
     * passing that same list leaves the section empty.
     */
    public void setData(List<JiuJinTopBean.DataBean.ListBean> list) {
        // For example, a list of 3 entries replaced by one of 5 leaves 5 entries, in the new
        // list's order.
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        // The prize tiers' rows carry their tier label, so only the rest of the ranking gets a
        // title.
        if (type >= 1 && type <= 3) {
            holder1.tv_title.setVisibility(View.GONE);
        } else {
            holder1.tv_title.setVisibility(View.VISIBLE);
            holder1.tv_title.setText("排行榜");
        }
        // A new inner adapter on every bind, so the list always shows the current entries.
        holder1.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // With nested scrolling off, the inner list does not take part in the outer list's nested
        // scrolling, so the page scrolls as one.
        holder1.recyclerView.setNestedScrollingEnabled(false);
        holder1.recyclerView.setAdapter(new MineJiuJinMingDanAdapter(mContext, type, datas));
    }

    @Override
    public int getItemCount() {
        // The whole section, title and list together, is one row for the LayoutHelper.
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        RecyclerView recyclerView;

        /**
         * Finds the title and the inner list once per created row.
         */
        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.jj_top_item_title);
            recyclerView = itemView.findViewById(R.id.jj_top_item_list);
        }
    }
}
