/*
 * Supplies a single fixed header image inside a vlayout DelegateAdapter, and leaves its placement
 * to the caller's LayoutHelper. The type string given at construction picks which bundled drawable
 * is drawn on every bind. default_land_image shows until that drawable loads. The image has no
 * click handling.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;

public class HomeFragmentImgNativeAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutHelper mHelper;
    private String type;

    /**
     * A null context falls back to MyApplication.getInstance(), and Glide then uses that context
     * for loading.
     */
    public HomeFragmentImgNativeAdapter(Context mContext, LayoutHelper mHelper, String type) {
        if(mContext == null){
            this.mContext = MyApplication.getInstance();
        }else {
            this.mContext = mContext;
        }
        this.mHelper = mHelper;
        this.type = type;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_img, parent, false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder itemHolder = (RecyclerViewItemHolder)holder;
        // type is matched with equals against "5" to "8", and each value maps to one drawable. Any
        // other value loads nothing into the image.
        if (type.equals("5")){
            Glide.with(mContext)
                    .load(R.drawable.pingjia_center_top)
                    .placeholder(R.drawable.default_land_image)
                    .into(itemHolder.imageView);

        }else if(type.equals("6")){

            Glide.with(mContext)
                    .load(R.drawable.jd_baokuan_bg)
                    .placeholder(R.drawable.default_land_image)
                    .into(itemHolder.imageView);
        }else if(type.equals("7")){

            Glide.with(mContext)
                    .load(R.drawable.jd_lingquan_top_bg1)
                    .placeholder(R.drawable.default_land_image)
                    .into(itemHolder.imageView);
        }else if(type.equals("8")){

            // Only type "8" asks Glide for the drawable's original size instead of scaling it to
            // the view's measured size.
            Glide.with(mContext)
                    .load(R.drawable.hehuoren_top)
                    .override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
                    .placeholder(R.drawable.default_land_image)
                    .into(itemHolder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // There is always exactly one cell, because this adapter shows a single header image.
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.fragment_home_img);
        }
    }
}
