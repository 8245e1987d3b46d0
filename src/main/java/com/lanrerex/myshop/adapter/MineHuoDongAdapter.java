/*
 * Lists the user's activities in a plain RecyclerView: each row loads the entry's image, with a
 * transform built once from MyUtil, and sets its title. The adapter keeps the list as given and
 * has no method to change it, so showing a different list takes a new adapter.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.MineHuoDongBean;
import com.lanrerex.myshop.utils.MyUtil;

import java.util.List;

/**
 * The user's activities: image and title per row. The bean carries nothing to open, so rows are
 * not tappable.
 */
public class MineHuoDongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MineHuoDongBean.DataBean> datas;
    private RequestOptions options;

    /**
     * The int the host passes (21) does not change the rows.
     */
    public MineHuoDongAdapter(Context context, List<MineHuoDongBean.DataBean> list, int type) {
        // The list is kept, not copied, so changes the caller makes to it show after the next
        // refresh.
        datas = list;
        // A null context falls back to the application instance for image loading.
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
        // The transform is created once here and shared by every row's image load.
        options = new RequestOptions().transform(MyUtil.getTransFormFour(mContext));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_huodong_simple_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        // The placeholder shows until the image loads.
        Glide.with(mContext).load(datas.get(position).getImg()).placeholder(R.drawable.default_image).apply(options).into(holder1.iv_img);
        holder1.tv_title.setText(datas.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        if (datas == null) return 0;
        return datas.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_title;

        /**
         * Looks up both views once per created row.
         */
        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.huodong_item_img);
            tv_title = itemView.findViewById(R.id.huodong_item_title);
        }
    }
}
