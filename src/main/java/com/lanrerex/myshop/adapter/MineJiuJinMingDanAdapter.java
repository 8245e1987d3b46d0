/*
 * Binds a prize tier's ranking entries as rows of a nested list. Each row shows the tier label
 * that type picks, a round avatar, the nickname and the amount. type is fixed for the adapter, so
 * every row of one list carries the same label, or none.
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.JiuJinTopBean;

import java.util.List;

/**
 * Ranking entries of one prize tier: avatar, nickname and amount. type 1 to 3 is the tier
 * (first, second, third prize) and labels each row; any other type (the rest of the ranking)
 * shows no label.
 */
public class MineJiuJinMingDanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Set once by the caller; MineJiuJinTopAdapter, for example, passes its own type here.
     */
    private int type;
    private List<JiuJinTopBean.DataBean.ListBean> datas;

    public MineJiuJinMingDanAdapter(Context context, int type, List<JiuJinTopBean.DataBean.ListBean> list) {
        // A null context falls back to the application instance for image loading.
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
        this.type = type;
        datas = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_mine_jiujin_top_mingdan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        // Every case sets the visibility as well as the text, because a recycled row keeps the
        // visibility of its previous bind. For example, type 2 gives each row 二等奖 and VISIBLE,
        // while type 4 hides the label.
        switch (type) {
            case 1:
                holder1.tv_num.setText("一等奖");
                holder1.tv_num.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder1.tv_num.setText("二等奖");
                holder1.tv_num.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder1.tv_num.setText("三等奖");
                holder1.tv_num.setVisibility(View.VISIBLE);
                break;
            default:
                holder1.tv_num.setVisibility(View.GONE);
                break;
        }
        // CircleCrop cuts the avatar to a circle; the default head image shows until it loads.
        Glide.with(mContext)
                .load(datas.get(position).getUser_face())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.default_head_image)
                .into(holder1.iv_face);
        holder1.tv_name.setText(datas.get(position).getNickname());
        // The amount is shown as received, with the currency sign in front.
        holder1.tv_money.setText("¥" + datas.get(position).getMoney());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (datas == null) return 0;
        return datas.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        TextView tv_num;
        ImageView iv_face;
        TextView tv_name;
        TextView tv_money;

        /**
         * Finds the label, avatar, nickname and amount views once per created row.
         */
        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            tv_num = itemView.findViewById(R.id.tv_num);
            iv_face = itemView.findViewById(R.id.mingdan_item_face);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_money = itemView.findViewById(R.id.mingdan_item_money);
        }
    }
}
