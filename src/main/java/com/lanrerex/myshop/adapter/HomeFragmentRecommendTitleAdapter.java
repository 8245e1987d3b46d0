/*
 * Supplies a one-row section header for a vlayout RecyclerView, placed by the LayoutHelper passed
 * in, inflating a two-line title layout. The type fixed at construction decides binding: type 1
 * sets a fixed heading, hides the bottom line and sets text size 16.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;

public class HomeFragmentRecommendTitleAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>
{
    private Context mContext;
    private LayoutHelper mHelper;
    private int type;

    public HomeFragmentRecommendTitleAdapter(Context context, LayoutHelper helper, int type)
    {
        // A null context falls back to the application instance, so mContext is never null after
        // construction.
        if (context == null)
        {
            this.mContext = MyApplication.getInstance();
        } else
        {
            this.mContext = context;
        }
        this.mHelper = helper;
        this.type = type;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper()
    {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //实例化展示的view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_recommend_title, parent, false);
        //实例化viewholder
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        RecyclerViewItemHolder h = (RecyclerViewItemHolder) holder;

        // Any other type binds nothing, so the header keeps the layout's default text.
        if (type == 1)
        {
            h.title_top.setText("你可能还喜欢");
            h.title_bottom.setVisibility(View.GONE);
            h.title_top.setTextSize(16);
        }
    }

    @Override
    public int getItemCount()
    {
        // Each adapter instance shows exactly one header row, so position is always 0.
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder
    {
        public TextView title_top, title_bottom;


        public RecyclerViewItemHolder(View itemView)
        {
            super(itemView);
            // Both lines are looked up once here so binding needs no repeated findViewById calls.
            title_top = itemView.findViewById(R.id.title_top);
            title_bottom = itemView.findViewById(R.id.title_bottom);
        }
    }
}
