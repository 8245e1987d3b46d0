/*
 * Lists the user's saved withdrawal cards in a RecyclerView and reports the chosen card to the
 * host through its Handler. Each bind reads one BankListBean, maps its bank_type to a fixed name
 * and icon, shows the last digits of the card number and the branch, and attaches a tap listener
 * that packs the card's details into a Message. The adapter keeps the given list as it is and
 * never changes it.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.TiXianInfoBean;

import java.util.List;

/**
 * Withdrawal bank cards: bank icon and name, last four digits and branch. A tap sends the host's
 * handler a message whose what is the card's bank_type (1 to 12, the codes of
 * TiXianChooseBankActivity, so always a positive result code) and whose data holds "weihao" (last
 * four digits), "id" (card id) and "ids" (bank_type as text).
 */
public class TiXianBankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private Handler handler;
    private List<TiXianInfoBean.DataBean.BankListBean> datas;

    /**
     * A null context falls back to the application object. The handler must be non-null, or taps
     * throw.
     */
    public TiXianBankAdapter(Context context, Handler handler, List<TiXianInfoBean.DataBean.BankListBean> list) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
        this.handler = handler;
        datas = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_tixian_bank_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewItemHolder holder1 = (RecyclerViewItemHolder) holder;
        // Declared final so the tap listener below reads this row's card, not whatever a recycled
        // view shows later.
        final TiXianInfoBean.DataBean.BankListBean bean = datas.get(position);
        String cards = bean.getBank_cards();
        // Keeps at most the last four characters. A 16-character "6222021234567890" gives
        // substring(12), which is "7890". A three-character "123" gives max(0, -1) = 0, so the
        // whole "123" is kept.
        final String weihao = cards.substring(Math.max(0, cards.length() - 4));
        // Same codes, names and icons as TiXianAddBankActivity.setBank.
        switch (bean.getBank_type()) {
            case 1:
                holder1.tv_name.setText("中国银行");
                holder1.iv_bank.setImageResource(R.drawable.yh_zgyh_icon);
                break;
            case 2:
                holder1.tv_name.setText("中国工商银行");
                holder1.iv_bank.setImageResource(R.drawable.yh_gsyh_icon);
                break;
            case 3:
                holder1.tv_name.setText("中国建设银行");
                holder1.iv_bank.setImageResource(R.drawable.yh_jsyh_icon);
                break;
            case 4:
                holder1.tv_name.setText("中国农业银行");
                holder1.iv_bank.setImageResource(R.drawable.yh_nyyh_icon);
                break;
            case 5:
                holder1.tv_name.setText("中国民生银行");
                holder1.iv_bank.setImageResource(R.drawable.yh_msyh_icon);
                break;
            case 6:
                holder1.tv_name.setText("中国邮政储蓄银行");
                holder1.iv_bank.setImageResource(R.drawable.yh_yzyh_icon);
                break;
            case 7:
                holder1.tv_name.setText("中信银行");
                holder1.iv_bank.setImageResource(R.drawable.yh_zxyh_icon);
                break;
            case 8:
                holder1.tv_name.setText("交通银行");
                holder1.iv_bank.setImageResource(R.drawable.yh_jtyh_icon);
                break;
            case 9:
                holder1.tv_name.setText("招商银行");
                holder1.iv_bank.setImageResource(R.drawable.yh_zsyh_icon);
                break;
            case 10:
                holder1.tv_name.setText("广发银行");
                holder1.iv_bank.setImageResource(R.drawable.yh_gfyh_icon);
                break;
            case 11:
                holder1.tv_name.setText("兴业银行");
                holder1.iv_bank.setImageResource(R.drawable.yh_xyyh_icon);
                break;
            case 12:
                holder1.tv_name.setText("平安银行");
                holder1.iv_bank.setImageResource(R.drawable.yh_payh_icon);
                break;
        }
        holder1.tv_weihao.setText("尾号" + weihao);
        holder1.tv_address.setText(bean.getBank_address());
        holder1.lin_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage takes a pooled Message with what set to bank_type. The host can
                // switch on the bank and read the rest from the Bundle.
                Message msg = handler.obtainMessage(bean.getBank_type());
                Bundle b = new Bundle();
                b.putString("weihao", weihao);
                b.putString("id", bean.getId());
                // The same code again, as text, so a host reading only the Bundle still has it.
                b.putString("ids", String.valueOf(bean.getBank_type()));
                msg.setData(b);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        if (datas == null) return 0;
        return datas.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_bank;
        ImageView iv_bank;
        TextView tv_name;
        TextView tv_weihao;
        TextView tv_address;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            lin_bank = itemView.findViewById(R.id.bank_item_lin);
            iv_bank = itemView.findViewById(R.id.bank_item_img);
            tv_name = itemView.findViewById(R.id.bank_item_name);
            tv_weihao = itemView.findViewById(R.id.bank_item_weihao);
            tv_address = itemView.findViewById(R.id.bank_item_address);
        }
    }
}
