/*
 * Shows the goods-type list as one bar item, and every bind rebuilds its children with one
 * inflated child per type. A tap on a child records its index in selectItem, rebinds the bar so
 * the colors follow the new mark, and posts the type id to the host's handler. selectItem is the
 * only state that the binds and the taps share.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.HomeBean;

import java.util.List;

/**
 * The sticky goods-type bar: one row of type names. A tap marks the type and sends the host's
 * handler message 1 with the type id in arg1; the host then reloads its goods for that type.
 */
public class HomeFragmentStickyAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutHelper mHelper;
    private List<HomeBean.DataBean.CategoryBean> datas;
    private Handler handler;
    /**
     * Position of the marked type. None is marked at first: a new bar comes with a full load,
     * which asks for goods type 0 (all goods).
     */
    private int selectItem = -1;

    /**
     * Falls back to the application instance when no context is given; that context inflates the
     * type children.
     */
    public HomeFragmentStickyAdapter(Context context, LayoutHelper helper, List<HomeBean.DataBean.CategoryBean> datas, Handler handler, int type) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        this.mHelper = helper;
        this.datas = datas;
        this.handler = handler;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_sticky, parent, false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder itemHolder = (RecyclerViewItemHolder) holder;
        // Binds rebuild the children from scratch; without this clear, each rebind would add a
        // second set of types to the bar.
        itemHolder.sticky_lin.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            // Copied into a final local so the listener reads this child's index, not the loop
            // variable.
            final int index = i;
            View item = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_sticky_item, itemHolder.sticky_lin, false);
            TextView tv_name = item.findViewById(R.id.tv_name);
            tv_name.setText(datas.get(i).getType_name());
            // Only the child at selectItem gets the highlight color; with -1 every child gets the
            // normal color.
            if (i == selectItem) {
                tv_name.setTextColor(Color.parseColor("#E93B3D"));
            } else {
                tv_name.setTextColor(Color.parseColor("#333333"));
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mark is set before the rebind so the bind colors the tapped type. For
                    // example, tapping the third type sets 2, and only that child is highlighted.
                    selectItem = index;
                    notifyDataSetChanged();
                    // arg1 carries the type's id from the bean, not its position in the list.
                    Message msg = handler.obtainMessage(1);
                    msg.arg1 = datas.get(index).getId();
                    handler.sendMessage(msg);
                }
            });
            itemHolder.sticky_lin.addView(item);
        }
    }

    @Override
    public int getItemCount() {
        // The whole bar is one item, so the sticky helper keeps all of it in view.
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        LinearLayout sticky_lin;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            sticky_lin = itemView.findViewById(R.id.sticky_lin);
        }
    }
}
