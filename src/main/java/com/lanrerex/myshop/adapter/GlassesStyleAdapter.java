/*
 * Reuses the channel goods list and only replaces header_img, which the parent shows above row 0,
 * with the image of the style whose id equals type.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.lanrerex.myshop.model.OneListInfoBean;

/**
 * Goods of one glasses style. The first row also shows the style's image. A tap opens the goods
 * details (the group-buy details when is_pt is 1).
 */
public class GlassesStyleAdapter extends HomeFragmentJJBDTwoAdapter {

    public GlassesStyleAdapter(Context mContext, OneListInfoBean.DataBean bean, LayoutHelper helper, int type) {
        super(mContext, bean, helper);
        // type is the id of the chosen style (see GlassesCenterTopAdapter); its own image replaces
        // the channel header when the reply lists it.
        for (OneListInfoBean.DataBean.TopInfoBean topInfo : bean.getTopInfo()) {
            // If no entry matches, the channel header set by the parent stays. If several match,
            // the last one wins. getTopInfo must not be null here.
            if (topInfo.getId() == type) {
                this.header_img = topInfo.getHead_img();
            }
        }
    }
}
