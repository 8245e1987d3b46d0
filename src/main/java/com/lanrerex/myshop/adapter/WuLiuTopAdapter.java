/*
 * Binds the one header row of the tracking page from what the constructor receives: the goods
 * picture URL and the ExpressInfoBean. Nothing is fetched here. The row's two actions go back to
 * the host as Handler messages, and the host deals with the clipboard and the support chat. The
 * data is never replaced after construction, so new tracking info needs a new adapter.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.OrderDetailBean;
import com.lanrerex.myshop.utils.MyUtil;

/**
 * Header of the tracking page (getItemCount 1): the goods image, the carrier and the tracking
 * number. "复制" sends the host's handler what 1 with the tracking number as obj (copied to the
 * clipboard), "联系客服" sends what 0 (opens the support chat).
 */
public class WuLiuTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private Handler handler;
    private OrderDetailBean.DataBean.ExpressInfoBean expressInfo;
    private String img;
    private RequestOptions options;

    /**
     * expressInfo and handler must be non-null by the time the row is bound. img is any string
     * Glide accepts; the placeholder shows while it loads.
     */
    public WuLiuTopAdapter(Context context, LayoutHelper helper, Handler handler, OrderDetailBean.DataBean.ExpressInfoBean expressInfo, String img) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
        mHelper = helper;
        this.handler = handler;
        this.expressInfo = expressInfo;
        this.img = img;
        // Built once, with whichever context was chosen above.
        options = new RequestOptions().transform(MyUtil.getTransFormFour(mContext));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_wuliu_top, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        Glide.with(mContext).load(img).placeholder(R.drawable.default_image).apply(options).into(holder1.iv_img);
        // Carrier and number appear as returned. A null would show as the text "null" after the
        // label, because string concatenation turns it into that.
        holder1.tv_com.setText("承运公司：" + expressInfo.getCom());
        holder1.tv_nu.setText("运单编号：" + expressInfo.getNu());
        holder1.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage(what, obj) fills both fields of a pooled Message. The number is
                // read from expressInfo at tap time.
                Message msg = handler.obtainMessage(1, expressInfo.getNu());
                handler.sendMessage(msg);
            }
        });
        holder1.tv_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty message: what 0 with no obj or data.
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always one row, even when the tracking list below it is empty.
        return 1;
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_com;
        TextView tv_nu;
        TextView tv_copy;
        TextView tv_kefu;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.wuliu_top_img);
            tv_com = itemView.findViewById(R.id.wuliu_top_com);
            tv_nu = itemView.findViewById(R.id.wuliu_top_nu);
            tv_copy = itemView.findViewById(R.id.wuliu_top_copy);
            tv_kefu = itemView.findViewById(R.id.wuliu_top_kefu);
        }
    }
}
