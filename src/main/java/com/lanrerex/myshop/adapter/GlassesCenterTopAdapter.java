/*
 * Reuses the JJBD channel header and changes only what a style tap does. Instead of posting to a
 * handler, open starts GlassesStyleActivity directly with the style's name and id and the
 * channel's partwo_id. A null handler is passed up, which is harmless because open, the only
 * parent code that reads it, is overridden here.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.vlayout.LayoutHelper;
import com.lanrerex.myshop.GlassesStyleActivity;
import com.lanrerex.myshop.model.OneListInfoBean;

/**
 * Single-row header of the glasses centre: the channel's header image above a grid of styles
 * (topInfo). A style tap opens GlassesStyleActivity for that style.
 */
public class GlassesCenterTopAdapter extends HomeFragmentJJBDTopAdapter {
    /**
     * The channel id, passed unchanged to every style screen opened from this header.
     */
    private String partwo_id;

    public GlassesCenterTopAdapter(Context mContext, LayoutHelper mHelper, OneListInfoBean.DataBean bean, String partwo_id) {
        super(mContext, mHelper, null, bean);
        this.partwo_id = partwo_id;
    }

    @Override
    protected void open(OneListInfoBean.DataBean.TopInfoBean top) {
        // GlassesStyleActivity closes on a type of 0, so the style id (never 0) goes in as type;
        // GlassesStyleAdapter uses it to find this style's image.
        Intent intent = new Intent(mContext, GlassesStyleActivity.class);
        intent.putExtra("partition_name", top.getImg_name());
        intent.putExtra("partwo_id", partwo_id);
        intent.putExtra("top_id", String.valueOf(top.getId()));
        intent.putExtra("type", top.getId());
        mContext.startActivity(intent);
    }
}
