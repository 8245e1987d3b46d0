/*
 * Shows one tappable image as a single-row block inside a vlayout DelegateAdapter, and opens the
 * partition details screen when it is tapped. The constructor stores the layout helper, partition
 * name and partition id. onCreateLayoutHelper gives vlayout that helper to place the block.
 * onCreateViewHolder inflates the row, and onBindViewHolder attaches a listener that copies the
 * stored values into the Intent extras. getItemCount fixes the block at one row.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongNewYearDetailsActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;

public class HomeFragmentNewYearBaiHuoJieTextAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private String partition_id;
    private String partition_name;

    /**
     * A null Context falls back to the application instance, so the click handler always has a
     * non-null context to build and start the Intent with.
     */
    public HomeFragmentNewYearBaiHuoJieTextAdapter(Context mContext, LayoutHelper helper,String partition_name,String partition_id) {
        if (mContext == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = mContext;
        }
        this.mHelper = helper;
        this.partition_name = partition_name;
        this.partition_id = partition_id;

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // vlayout positions this block with the helper passed to the constructor.
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_new_year_baihuojie_text, parent,false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        // The listener reads the fields when the tap happens, so the extras carry the
        // constructor's name and id, while "goods_sort" and "type" are the fixed strings "999" and
        // "2" on every tap.
        holder1.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, HomeFragmentXianShiHuoDongNewYearDetailsActivity.class);
                intent.putExtra("partition_name", partition_name);
                intent.putExtra("partition_id", partition_id);
                intent.putExtra("goods_sort", "999");
                intent.putExtra("type","2");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at one: the block shows exactly one row whatever the partition values are.
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            // The image is the only view looked up; the listener in onBindViewHolder is attached
            // to it.
            imageView = itemView.findViewById(R.id.jindouhuan_more);
        }
    }
}
