/*
 * Binds the partition's header image and countdown into one row and turns the tab taps into
 * handler messages. The end moment is fixed once, in the constructor, from the partition's
 * countTime. Every bind restarts the CountdownView from what remains, so scrolling the header out
 * and back does not reset the clock. The tab underlines are set both by taps, at once, and by type
 * on each bind, so a rebind shows the tab the adapter was built for.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.PartitionInfoBean;

import cn.iwgang.countdownview.CountdownView;

/**
 * Single-row head of the limited-time-offer partition: header image, a countdown to the end of the
 * offer and today/tomorrow tabs. Tab taps go to the handler as message 1 (today) and 2
 * (tomorrow); the host reloads the goods for that tab.
 */
public class HomeFragmentXSTHTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutHelper mHelper;
    private Handler handler;
    private PartitionInfoBean.DataBean bean;
    /**
     * The tab selected when the adapter was built: 1 underlines today, any other value tomorrow.
     */
    private int type;
    /** The moment (elapsedRealtime) the countdown ends. */
    private long end;

    public HomeFragmentXSTHTopAdapter(Context mContext, LayoutHelper mHelper, Handler handler, PartitionInfoBean.DataBean bean, int type) {
        // A null context falls back to the application instance, which Glide then uses for the
        // header image.
        if (mContext == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = mContext;
        }
        this.mHelper = mHelper;
        this.handler = handler;
        this.bean = bean;
        this.type = type;
        // elapsedRealtime counts milliseconds since boot, deep sleep included, and ignores changes
        // to the wall clock, so changing the device time cannot move the end. For example,
        // countTime 3600 puts end 3,600,000 ms ahead, and a bind 60 s later starts the view at
        // 3,540,000.
        end = SystemClock.elapsedRealtime() + bean.getCountTime() * 1000L;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_xsth_top, parent, false);
        return new RecyclerViewItemHolder(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecyclerViewItemHolder recyclerViewHolder = (RecyclerViewItemHolder) holder;
        Glide.with(mContext).load(bean.getBasics().getHeader_img()).placeholder(R.drawable.default_image).into(recyclerViewHolder.bg);
        // countTime is the seconds left; the view counts in milliseconds. A rebind goes on with
        // what is left until end.
        recyclerViewHolder.countdownView.start(end - SystemClock.elapsedRealtime());
        recyclerViewHolder.today_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The underline flips at once, before the host reacts to the message.
                recyclerViewHolder.today_line.setVisibility(View.VISIBLE);
                recyclerViewHolder.tomorrow_line.setVisibility(View.INVISIBLE);
                handler.sendEmptyMessage(1);
            }
        });
        recyclerViewHolder.tomorrow_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewHolder.today_line.setVisibility(View.INVISIBLE);
                recyclerViewHolder.tomorrow_line.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(2);
            }
        });
        // This runs on every bind, so whenever the row is rebound, the underline follows type
        // rather than the last tap.
        if (type == 1) {
            recyclerViewHolder.today_line.setVisibility(View.VISIBLE);
            recyclerViewHolder.tomorrow_line.setVisibility(View.INVISIBLE);
        } else {
            recyclerViewHolder.today_line.setVisibility(View.INVISIBLE);
            recyclerViewHolder.tomorrow_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The header, countdown and tabs together are one row.
        return 1;
    }

    /**
     * Holds the header image, the countdown, the two tab areas that take taps and the two
     * underline views.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView bg;
        CountdownView countdownView;
        TextView today_line, tomorrow_line;
        LinearLayout today_lin, tomorrow_lin;

        public RecyclerViewItemHolder(View holder) {
            super(holder);
            bg = holder.findViewById(R.id.xsth_top_bg);
            countdownView = holder.findViewById(R.id.xsth_top_time);
            today_line = holder.findViewById(R.id.xsth_top_today_line);
            today_lin = holder.findViewById(R.id.xsth_top_today_lin);
            tomorrow_line = holder.findViewById(R.id.xsth_top_tomorrow_line);
            tomorrow_lin = holder.findViewById(R.id.xsth_top_tomorrow_lin);
        }
    }
}
