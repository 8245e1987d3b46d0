/*
 * Shows one activity block of a partition page: a banner image plus up to six goods slots, each
 * with an image, a name, a current price and a struck-through old price. The constructor copies
 * the banner URL, goods list, sort key and part name out of the act-goods bean. onBindViewHolder
 * fills the slots in list order and stops at the first index past the list end. Tapping the banner
 * opens the partition details screen with the stored values; tapping a goods slot opens one of two
 * details screens, chosen by that item's is_pt flag. vlayout places the block through the helper
 * supplied by the caller.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanrerex.myshop.DetailsActivity;
import com.lanrerex.myshop.DetailsPinTuanActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongNewYearDetailsActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.HomeBean;
import com.lanrerex.myshop.model.PartitionInfoBean;
import com.lanrerex.myshop.utils.MyUtil;

import java.util.List;

public class HomeFragmentNewYearBaiHuoJieItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private LayoutHelper mHelper;
    private Context mContext;

    /**
     * Goods for slots 1 to 6, by list index; only the first six entries are ever read.
     */
    private List<HomeBean.DataBean.GoodsBean> datas;
    /**
     * Banner image URL, loaded into the bg view at its original size with a default placeholder.
     */
    private String header_img;
    /**
     * goods_sort and partition_name are used only as extras when the banner is tapped.
     */
    private String goods_sort;
    private String partition_id;
    private String partition_name;
    private RequestOptions options;

    /**
     * partition_id comes from the caller and is not read from the bean. Every other field is read
     * from actGoodsBean right away, so that bean must be non-null.
     */
    public HomeFragmentNewYearBaiHuoJieItemAdapter(Context context, String partition_id, LayoutHelper helper, PartitionInfoBean.DataBean.ActGoodsBean actGoodsBean) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        mHelper = helper;
        this.datas = actGoodsBean.getGoods();
        this.header_img = actGoodsBean.getBackground();
        this.goods_sort = actGoodsBean.getGoods_sort();
        this.partition_name = actGoodsBean.getPart_name();
        this.partition_id = partition_id;
        // Built once here and applied to every goods thumbnail, so each bind reuses the same
        // transform from MyUtil.getTransFormTop5 instead of building a new one.
        options = new RequestOptions();
        options = options.transform(MyUtil.getTransFormTop5(mContext));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches holder views itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_new_year_baihuojie_item, parent, false);
        return new RecyclerViewItemHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds: the only view type is the one onCreateViewHolder creates.
        RecyclerViewItemHolder recyclerViewItemHolder = (RecyclerViewItemHolder) holder;
        //整张大图
        Glide.with(mContext).load(header_img).placeholder(R.drawable.default_image).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(recyclerViewItemHolder.bg);
        // The banner listener is set before the empty-list check, so the banner is bound and stays
        // tappable even when there are no goods.
        recyclerViewItemHolder.bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, HomeFragmentXianShiHuoDongNewYearDetailsActivity.class);
                intent.putExtra("partition_name", partition_name);
                intent.putExtra("partition_id", partition_id);
                intent.putExtra("goods_sort", goods_sort);
                // The type extra is always the fixed string "3" for this block, sent together with
                // the partition id, name and sort key.
                intent.putExtra("type", "3");
                mContext.startActivity(intent);
            }
        });
        // The early returns cut binding off at the list length. With three goods, slots 1 to 3 are
        // filled and the size <= 3 check returns, so slots 4 to 6 keep the layout's own content
        // and get no click listener.
        if (datas.size() == 0) {
            return;
        }
        // The default_image placeholder shows until the thumbnail loads; the shared options add
        // the transform.
        Glide.with(mContext).load(datas.get(0).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(recyclerViewItemHolder.img1);
        recyclerViewItemHolder.name1.setText(datas.get(0).getGoods_name());
        // Prices are shown as "¥" followed by the getter's value, with no rounding or formatting
        // here.
        recyclerViewItemHolder.price1.setText("¥" + datas.get(0).getReal_price());
        recyclerViewItemHolder.price_old1.setText("¥" + datas.get(0).getLine_price());
        //设置中划线并加清晰
        recyclerViewItemHolder.price_old1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The setFlags call just before this replaces every paint flag with the strike-through
        // flag, which also clears anti-aliasing, so anti-aliasing is switched back on afterward.
        // Swapping the two calls would lose it again.
        recyclerViewItemHolder.price_old1.getPaint().setAntiAlias(true);//抗锯齿
        recyclerViewItemHolder.linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An is_pt of 1 routes to DetailsPinTuanActivity and any other value routes to
                // DetailsActivity; both receive the item id under "goods_id". The item is read
                // from datas when the click happens, not when the slot is bound.
                if (datas.get(0).getIs_pt() == 1) {
                    Intent intent = new Intent(mContext, DetailsPinTuanActivity.class);
                    intent.putExtra("goods_id", datas.get(0).getId());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DetailsActivity.class);
                    intent.putExtra("goods_id", datas.get(0).getId());
                    mContext.startActivity(intent);
                }
            }
        });
        // Each later slot repeats slot 1's steps with the next index, only after confirming the
        // list reaches that index.
        if (datas.size() <= 1) {
            return;
        }
        Glide.with(mContext).load(datas.get(1).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(recyclerViewItemHolder.img2);
        recyclerViewItemHolder.name2.setText(datas.get(1).getGoods_name());
        recyclerViewItemHolder.price2.setText("¥" + datas.get(1).getReal_price());
        recyclerViewItemHolder.price_old2.setText("¥" + datas.get(1).getLine_price());
        //设置中划线并加清晰
        recyclerViewItemHolder.price_old2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        recyclerViewItemHolder.price_old2.getPaint().setAntiAlias(true);//抗锯齿
        recyclerViewItemHolder.linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as slot 1, using the item at index 1.
                if (datas.get(1).getIs_pt() == 1) {
                    Intent intent = new Intent(mContext, DetailsPinTuanActivity.class);
                    intent.putExtra("goods_id", datas.get(1).getId());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DetailsActivity.class);
                    intent.putExtra("goods_id", datas.get(1).getId());
                    mContext.startActivity(intent);
                }
            }
        });
        // Slot 3 is bound only when at least three goods exist.
        if (datas.size() <= 2) {
            return;
        }
        Glide.with(mContext).load(datas.get(2).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(recyclerViewItemHolder.img3);
        recyclerViewItemHolder.name3.setText(datas.get(2).getGoods_name());
        recyclerViewItemHolder.price3.setText("¥" + datas.get(2).getReal_price());
        recyclerViewItemHolder.price_old3.setText("¥" + datas.get(2).getLine_price());
        //设置中划线并加清晰
        recyclerViewItemHolder.price_old3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        recyclerViewItemHolder.price_old3.getPaint().setAntiAlias(true);//抗锯齿
        recyclerViewItemHolder.linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as slot 1, using the item at index 2.
                if (datas.get(2).getIs_pt() == 1) {
                    Intent intent = new Intent(mContext, DetailsPinTuanActivity.class);
                    intent.putExtra("goods_id", datas.get(2).getId());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DetailsActivity.class);
                    intent.putExtra("goods_id", datas.get(2).getId());
                    mContext.startActivity(intent);
                }
            }
        });
        // Slot 4 is bound only when at least four goods exist.
        if (datas.size() <= 3) {
            return;
        }
        Glide.with(mContext).load(datas.get(3).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(recyclerViewItemHolder.img4);
        recyclerViewItemHolder.name4.setText(datas.get(3).getGoods_name());
        recyclerViewItemHolder.price4.setText("¥" + datas.get(3).getReal_price());
        recyclerViewItemHolder.price_old4.setText("¥" + datas.get(3).getLine_price());
        //设置中划线并加清晰
        recyclerViewItemHolder.price_old4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        recyclerViewItemHolder.price_old4.getPaint().setAntiAlias(true);//抗锯齿
        recyclerViewItemHolder.linearLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as slot 1, using the item at index 3.
                if (datas.get(3).getIs_pt() == 1) {
                    Intent intent = new Intent(mContext, DetailsPinTuanActivity.class);
                    intent.putExtra("goods_id", datas.get(3).getId());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DetailsActivity.class);
                    intent.putExtra("goods_id", datas.get(3).getId());
                    mContext.startActivity(intent);
                }
            }
        });
        // Slot 5 is bound only when at least five goods exist.
        if (datas.size() <= 4) {
            return;
        }
        Glide.with(mContext).load(datas.get(4).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(recyclerViewItemHolder.img5);
        recyclerViewItemHolder.name5.setText(datas.get(4).getGoods_name());
        recyclerViewItemHolder.price5.setText("¥" + datas.get(4).getReal_price());
        recyclerViewItemHolder.price_old5.setText("¥" + datas.get(4).getLine_price());
        //设置中划线并加清晰
        recyclerViewItemHolder.price_old5.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        recyclerViewItemHolder.price_old5.getPaint().setAntiAlias(true);//抗锯齿
        recyclerViewItemHolder.linearLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as slot 1, using the item at index 4.
                if (datas.get(4).getIs_pt() == 1) {
                    Intent intent = new Intent(mContext, DetailsPinTuanActivity.class);
                    intent.putExtra("goods_id", datas.get(4).getId());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DetailsActivity.class);
                    intent.putExtra("goods_id", datas.get(4).getId());
                    mContext.startActivity(intent);
                }
            }
        });
        // Slot 6 is the last one. Goods from index 6 onward are never displayed, however long the
        // list is.
        if (datas.size() <= 5) {
            return;
        }
        Glide.with(mContext).load(datas.get(5).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(recyclerViewItemHolder.img6);
        recyclerViewItemHolder.name6.setText(datas.get(5).getGoods_name());
        recyclerViewItemHolder.price6.setText("¥" + datas.get(5).getReal_price());
        recyclerViewItemHolder.price_old6.setText("¥" + datas.get(5).getLine_price());
        //设置中划线并加清晰
        recyclerViewItemHolder.price_old6.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        recyclerViewItemHolder.price_old6.getPaint().setAntiAlias(true);//抗锯齿
        recyclerViewItemHolder.linearLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as slot 1, using the item at index 5.
                if (datas.get(5).getIs_pt() == 1) {
                    Intent intent = new Intent(mContext, DetailsPinTuanActivity.class);
                    intent.putExtra("goods_id", datas.get(5).getId());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DetailsActivity.class);
                    intent.putExtra("goods_id", datas.get(5).getId());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A single item: the banner and all six slots live in one inflated layout, so the count
        // never depends on the size of the goods list.
        return 1;
    }

    /**
     * Holds the banner view and five views per slot (container, image, name, price, old price),
     * all looked up by id once when the layout is inflated. Slot N uses the ids ending in N, and
     * clicks are attached to each slot's container, not to its image.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView bg;
        LinearLayout linearLayout1;
        ImageView img1;
        TextView name1;
        TextView price1;
        TextView price_old1;
        LinearLayout linearLayout2;
        ImageView img2;
        TextView name2;
        TextView price2;
        TextView price_old2;
        LinearLayout linearLayout3;
        ImageView img3;
        TextView name3;
        TextView price3;
        TextView price_old3;
        LinearLayout linearLayout4;
        ImageView img4;
        TextView name4;
        TextView price4;
        TextView price_old4;
        LinearLayout linearLayout5;
        ImageView img5;
        TextView name5;
        TextView price5;
        TextView price_old5;
        LinearLayout linearLayout6;
        ImageView img6;
        TextView name6;
        TextView price6;
        TextView price_old6;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            // The banner is looked up separately from the slots because its click opens the
            // partition screen, not a goods screen.
            bg = itemView.findViewById(R.id.baihuojie_item_bg);

            linearLayout1 = itemView.findViewById(R.id.lin_recommend1);
            img1 = itemView.findViewById(R.id.iv_recommend1);
            name1 = itemView.findViewById(R.id.tv_name1);
            price1 = itemView.findViewById(R.id.tv_price1);
            price_old1 = itemView.findViewById(R.id.tv_price_old1);

            linearLayout2 = itemView.findViewById(R.id.lin_recommend2);
            img2 = itemView.findViewById(R.id.iv_recommend2);
            name2 = itemView.findViewById(R.id.tv_name2);
            price2 = itemView.findViewById(R.id.tv_price2);
            price_old2 = itemView.findViewById(R.id.tv_price_old2);

            linearLayout3 = itemView.findViewById(R.id.lin_recommend3);
            img3 = itemView.findViewById(R.id.iv_recommend3);
            name3 = itemView.findViewById(R.id.tv_name3);
            price3 = itemView.findViewById(R.id.tv_price3);
            price_old3 = itemView.findViewById(R.id.tv_price_old3);

            linearLayout4 = itemView.findViewById(R.id.lin_recommend4);
            img4 = itemView.findViewById(R.id.iv_recommend4);
            name4 = itemView.findViewById(R.id.tv_name4);
            price4 = itemView.findViewById(R.id.tv_price4);
            price_old4 = itemView.findViewById(R.id.tv_price_old4);

            linearLayout5 = itemView.findViewById(R.id.lin_recommend5);
            img5 = itemView.findViewById(R.id.iv_recommend5);
            name5 = itemView.findViewById(R.id.tv_name5);
            price5 = itemView.findViewById(R.id.tv_price5);
            price_old5 = itemView.findViewById(R.id.tv_price_old5);

            linearLayout6 = itemView.findViewById(R.id.lin_recommend6);
            img6 = itemView.findViewById(R.id.iv_recommend6);
            name6 = itemView.findViewById(R.id.tv_name6);
            price6 = itemView.findViewById(R.id.tv_price6);
            price_old6 = itemView.findViewById(R.id.tv_price_old6);
        }
    }


}
