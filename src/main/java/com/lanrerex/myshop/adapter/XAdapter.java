/*
 * Drives three different RecyclerView lists with one adapter by checking the runtime class of each
 * element. getItemViewType maps the class to a type, onCreateViewHolder picks the layout and
 * holder from that type, and onBindViewHolder checks the class again to fill the holder. The two
 * checks must stay in step, or a holder cast fails. An element of any other class is treated as a
 * service entry and then fails on the cast to ServiceBean, so a list may hold only the three bean
 * types.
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
import com.lanrerex.myshop.model.MineBean;
import com.lanrerex.myshop.model.MyPinTuanBean;
import com.lanrerex.myshop.model.XiaoShouYongJinBean;
import com.lanrerex.myshop.utils.MyUtil;

import java.util.List;

/**
 * Shared by three lists, each binding its rows by the element's class: MineFragment's service
 * grid (MineBean.DataBean.ServiceBean: icon and name; the entry names no screen, so no tap),
 * MyPinTuanActivity (MyPinTuanBean.DataBean: a group buy; no tap) and XiaoShouYongJinActivity
 * (XiaoShouYongJinBean.DataBean: goods and their commission; no tap).
 */
public class XAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The group-buy and commission types share GoodsHolder but need separate numbers, so rows of
     * their different layouts are never recycled into each other.
     */
    private static final int TYPE_SERVICE = 0;
    private static final int TYPE_PINTUAN = 1;
    private static final int TYPE_YONGJIN = 2;

    private Context mContext;
    private List<Object> datas;
    private RequestOptions options;

    /**
     * The int the hosts pass (11, 16, 23) does not change the rows. The list is kept, not copied,
     * so addData appends to the caller's list.
     */
    @SuppressWarnings("unchecked")
    public XAdapter(Context context, List<?> list, int type) {
        // The unchecked cast treats the caller's list as List<Object>. Later addData calls append
        // to that same list, so the caller must keep to one element class per list.
        datas = (List<Object>) list;
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
        options = new RequestOptions().transform(MyUtil.getTransFormFour(mContext));
    }

    /**
     * Appends after the current rows and rebinds all of them. The constructor's list must be
     * non-null and mutable.
     */
    public void addData(List<?> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = datas.get(position);
        // Classes are checked in a fixed order; anything unmatched falls through to TYPE_SERVICE.
        if (item instanceof MyPinTuanBean.DataBean) {
            return TYPE_PINTUAN;
        } else if (item instanceof XiaoShouYongJinBean.DataBean) {
            return TYPE_YONGJIN;
        }
        return TYPE_SERVICE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_PINTUAN) {
            // Both goods layouts use the iv_recommend, tv_name and tv_price ids, so one holder
            // class serves both.
            return new GoodsHolder(inflater.inflate(R.layout.activity_my_pintuan_item, parent, false));
        } else if (viewType == TYPE_YONGJIN) {
            return new GoodsHolder(inflater.inflate(R.layout.activity_xiaoshouyongjin_item, parent, false));
        }
        return new ServiceHolder(inflater.inflate(R.layout.fragment_mine_service_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = datas.get(position);
        if (item instanceof MyPinTuanBean.DataBean) {
            MyPinTuanBean.DataBean bean = (MyPinTuanBean.DataBean) item;
            GoodsHolder holder1 = (GoodsHolder) holder;
            Glide.with(mContext).load(bean.getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(holder1.iv_recommend);
            holder1.tv_name.setText(bean.getGoods_name());
            // Group-buy rows show getReal_price with a yuan sign and no commission line.
            holder1.tv_price.setText("¥" + bean.getReal_price());
        } else if (item instanceof XiaoShouYongJinBean.DataBean) {
            XiaoShouYongJinBean.DataBean bean = (XiaoShouYongJinBean.DataBean) item;
            GoodsHolder holder1 = (GoodsHolder) holder;
            Glide.with(mContext).load(bean.getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(holder1.iv_recommend);
            holder1.tv_name.setText(bean.getGoods_name());
            // Commission rows use getPrice, not getReal_price, and add the commission line below
            // it.
            holder1.tv_price.setText("¥" + bean.getPrice());
            holder1.tv_commission.setText("佣金：¥" + bean.getCommission());
        } else {
            MineBean.DataBean.ServiceBean bean = (MineBean.DataBean.ServiceBean) item;
            ServiceHolder holder1 = (ServiceHolder) holder;
            // Service icons are loaded without the transform options used for goods pictures.
            Glide.with(mContext).load(bean.getImg()).placeholder(R.drawable.default_image).into(holder1.iv_service);
            holder1.tv_service.setText(bean.getName());
        }
    }

    @Override
    public int getItemCount() {
        if (datas == null) return 0;
        return datas.size();
    }

    private class ServiceHolder extends RecyclerView.ViewHolder {
        ImageView iv_service;
        TextView tv_service;

        public ServiceHolder(View itemView) {
            super(itemView);
            iv_service = itemView.findViewById(R.id.service_item_img);
            tv_service = itemView.findViewById(R.id.service_item_name);
        }
    }

    private class GoodsHolder extends RecyclerView.ViewHolder {
        ImageView iv_recommend;
        TextView tv_name;
        TextView tv_price;
        /** Only in the commission rows. */
        TextView tv_commission;

        public GoodsHolder(View itemView) {
            super(itemView);
            iv_recommend = itemView.findViewById(R.id.iv_recommend);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            // findViewById returns null when the inflated layout lacks this id. The bind touches
            // tv_commission only for commission rows, so the group-buy rows never use it.
            tv_commission = itemView.findViewById(R.id.tv_commission);
        }
    }
}
