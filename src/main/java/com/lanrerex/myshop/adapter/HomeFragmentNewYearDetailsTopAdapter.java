/*
 * Shows a one-row header block: a background image and a caption, both fixed at construction.
 * onCreateViewHolder inflates the header layout, and onBindViewHolder loads the image and sets the
 * text each time the row is bound.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;

public class HomeFragmentNewYearDetailsTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private String text;
    private String header_img;

    public HomeFragmentNewYearDetailsTopAdapter(Context mContext, LayoutHelper helper,String header_img,String text) {
        // Falls back to the application instance, so Glide.with always gets a non-null context.
        if (mContext == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = mContext;
        }
        this.mHelper = helper;
        this.text = text;
        this.header_img = header_img;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_new_year_details_top, parent,false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        // SIZE_ORIGINAL makes Glide decode the image at its source pixel size instead of the size
        // measured for the ImageView.
        Glide.with(mContext).load(header_img).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(holder1.bg);
        // The caption is the constructor's text argument, unchanged.
        holder1.name.setText(text);
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever the image and text are.
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView bg;
        TextView name;
        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            bg = itemView.findViewById(R.id.details_top_bg);
            name = itemView.findViewById(R.id.details_top_text);
        }
    }
}
