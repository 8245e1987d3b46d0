/*
 * Renders one header block for a vlayout page with the user's avatar, name, pv value, membership
 * badge, a five-segment progress track and six interest tiles. The constructor reads pv once from
 * the bean's user info and collects each interest's explain_img URL. onBindViewHolder first fills
 * the parts that do not depend on pv. It then picks one of five pv tiers, [0, 399), [399, 1999),
 * [1999, 3999), [3999, 9999) and 9999 or more, which sets the visible arrow, the white segments
 * and dots, the visible quanyi markers and whether each tile image comes from show_img or
 * unlocked_img. Within a tier, pv also sets the weights of that tier's two line views, so the
 * filled share of the current segment grows with pv. Each tile click opens MyVipQuanYiActivity
 * with the collected image list and a 1-based "curr" index for that tile.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.lanrerex.myshop.MyVipQuanYiActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.MyVipBean;
import com.lanrerex.myshop.utils.MyUtil;

import java.util.ArrayList;

/**
 * Adapter for a vlayout DelegateAdapter that always supplies exactly one item. All of its state
 * comes from the bean passed to the constructor, and nothing here replaces that bean, so showing
 * different data means building a new adapter.
 */
public class MyVipTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * Context used for Glide loads, resource colors and starting the activity. It is never null
     * after construction, because a null argument falls back to the application instance.
     */
    private Context mContext;
    /**
     * Bean read on every bind. Its interests list must hold at least six entries, because
     * onBindViewHolder indexes 0 through 5 directly and fewer entries throw
     * IndexOutOfBoundsException.
     */
    private MyVipBean.DataBean datas;
    /**
     * Explain image URLs in the same order as the interests. The list is built once in the
     * constructor and passed unchanged to every click intent under the "img" key.
     */
    private ArrayList<String> img = new ArrayList<>();
    /**
     * Layout helper supplied by the caller and returned unchanged from onCreateLayoutHelper.
     */
    private LayoutHelper mHelper;
    /**
     * pv as a double, converted once at construction. Every tier and weight comparison in
     * onBindViewHolder reads this field rather than the bean.
     */
    private double pv;

    /**
     * datas, its user info and its interests list must all be non-null, since each is dereferenced
     * here before any view exists.
     */
    public MyVipTopAdapter(Context context, LayoutHelper helper, MyVipBean.DataBean datas) {
        // A null context is replaced with MyApplication.getInstance(), so Glide, getResources and
        // startActivity always have a context to work with.
        if (context == null) {
            this.mContext = MyApplication.getInstance();
        } else {
            this.mContext = context;
        }
        this.mHelper = helper;
        this.datas = datas;
        // Converted once here, so the same pv drives the text, badge, tier and weights on every
        // bind. A later change to the bean's pv is not seen by this adapter.
        pv = Double.valueOf(datas.getUserInfo().getPv());
        // Copies explain_img for every interest, not only the first six, so img can be longer than
        // the six tiles. The tiles send curr values 1 through 6 alongside this full list.
        for (int i = 0; i < datas.getInterests().size(); i++) {
            img.add(datas.getInterests().get(i).getExplain_img());
        }
    }

    /**
     * vlayout calls this to get the helper that positions this adapter's block; the same instance
     * is returned on every call.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that the RecyclerView, not the inflater, adds the view to the
        // parent. The layout must contain every id looked up in RecyclerViewItemHolder.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_vip_top, parent, false);
        return new MyVipTopAdapter.RecyclerViewItemHolder(layout);
    }

    /**
     * Fills the single header item in three stages: shared parts first (pv text, badge, avatar,
     * name, tile texts), then one pv tier branch for arrows, track colors, marker visibility,
     * images and weights, then the click listeners. Each tier branch sets only the views it names,
     * so any view it skips keeps whatever state the layout or an earlier bind gave it.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates RecyclerViewItemHolder, so every holder this
        // adapter receives has that type.
        RecyclerViewItemHolder recyclerViewHolder = (RecyclerViewItemHolder) holder;
        // The displayed text comes from MyUtil.formatNumberDouble, while the raw double stays in
        // the field for comparisons.
        recyclerViewHolder.pv.setText(MyUtil.formatNumberDouble(pv));

        // The badge follows its own rule: pv of 399 or more, or a user_rank of 101 or more,
        // selects vip_huiyuan_icon. For example, pv 150 with rank 101 still gets vip_huiyuan_icon,
        // even though the tier branch below treats pv 150 as the first tier.
        if (pv >= 399 || datas.getUserInfo().getUser_rank() >= 101) {
            recyclerViewHolder.vip_img.setImageResource(R.drawable.vip_huiyuan_icon);
        } else {
            recyclerViewHolder.vip_img.setImageResource(R.drawable.zhucehuiyuan_icon);
        }

        // Avatar load; default_head_image is shown while the request runs.
        Glide.with(mContext)
                .load(datas.getUserInfo().getUser_face())
                .placeholder(R.drawable.default_head_image)
                .into(recyclerViewHolder.touxiang);

        // TextUtils.isEmpty treats null and "" alike, so in either case the name falls back to
        // user_name.
        if (TextUtils.isEmpty(datas.getUserInfo().getNickname())) {
            recyclerViewHolder.name.setText(datas.getUserInfo().getUser_name());
        } else {
            recyclerViewHolder.name.setText(datas.getUserInfo().getNickname());
        }

        // Names and briefs are written for all six tiles in every tier; only their text color and
        // image source change with the tier.
        recyclerViewHolder.quanyi1_text.setText(datas.getInterests().get(0).getName());
        recyclerViewHolder.quanyi1_desc.setText(datas.getInterests().get(0).getBrief());
        recyclerViewHolder.quanyi2_text.setText(datas.getInterests().get(1).getName());
        recyclerViewHolder.quanyi2_desc.setText(datas.getInterests().get(1).getBrief());
        recyclerViewHolder.quanyi3_text.setText(datas.getInterests().get(2).getName());
        recyclerViewHolder.quanyi3_desc.setText(datas.getInterests().get(2).getBrief());
        recyclerViewHolder.quanyi4_text.setText(datas.getInterests().get(3).getName());
        recyclerViewHolder.quanyi4_desc.setText(datas.getInterests().get(3).getBrief());
        recyclerViewHolder.quanyi5_text.setText(datas.getInterests().get(4).getName());
        recyclerViewHolder.quanyi5_desc.setText(datas.getInterests().get(4).getBrief());
        recyclerViewHolder.quanyi6_text.setText(datas.getInterests().get(5).getName());
        recyclerViewHolder.quanyi6_desc.setText(datas.getInterests().get(5).getBrief());

        // The casts require each line view to sit directly inside a LinearLayout. The branches
        // below change only the weight on these params, then hand them back through
        // setLayoutParams, which makes the view request a new layout pass so the new weight takes
        // effect.
        LinearLayout.LayoutParams params11 = (LinearLayout.LayoutParams) recyclerViewHolder.line11.getLayoutParams();
        LinearLayout.LayoutParams params12 = (LinearLayout.LayoutParams) recyclerViewHolder.line12.getLayoutParams();
        LinearLayout.LayoutParams params21 = (LinearLayout.LayoutParams) recyclerViewHolder.line21.getLayoutParams();
        LinearLayout.LayoutParams params22 = (LinearLayout.LayoutParams) recyclerViewHolder.line22.getLayoutParams();
        LinearLayout.LayoutParams params31 = (LinearLayout.LayoutParams) recyclerViewHolder.line31.getLayoutParams();
        LinearLayout.LayoutParams params32 = (LinearLayout.LayoutParams) recyclerViewHolder.line32.getLayoutParams();
        LinearLayout.LayoutParams params41 = (LinearLayout.LayoutParams) recyclerViewHolder.line41.getLayoutParams();
        LinearLayout.LayoutParams params42 = (LinearLayout.LayoutParams) recyclerViewHolder.line42.getLayoutParams();
        LinearLayout.LayoutParams params51 = (LinearLayout.LayoutParams) recyclerViewHolder.line51.getLayoutParams();
        LinearLayout.LayoutParams params52 = (LinearLayout.LayoutParams) recyclerViewHolder.line52.getLayoutParams();


        // First tier, pv below 399. Zero and negative values also land here, because only an upper
        // bound is checked. If pv is NaN, every comparison in this chain is false and no tier
        // branch runs.
        if (pv < 399) {
            // In the first four tiers exactly one of jiantou1 to jiantou4 is visible, matching the
            // tier number. jiantou5 is hidden in every tier branch.
            recyclerViewHolder.jiantou1.setVisibility(View.VISIBLE);
            recyclerViewHolder.jiantou2.setVisibility(View.GONE);
            recyclerViewHolder.jiantou3.setVisibility(View.GONE);
            recyclerViewHolder.jiantou4.setVisibility(View.GONE);
            recyclerViewHolder.jiantou5.setVisibility(View.GONE);

            // In the first tier all six quanyi marker images are hidden.
            recyclerViewHolder.quanyi1.setVisibility(View.GONE);
            recyclerViewHolder.quanyi2.setVisibility(View.GONE);
            recyclerViewHolder.quanyi3.setVisibility(View.GONE);
            recyclerViewHolder.quanyi4.setVisibility(View.GONE);
            recyclerViewHolder.quanyi5.setVisibility(View.GONE);
            recyclerViewHolder.quanyi6.setVisibility(View.GONE);

            // Every tile uses unlocked_img in this tier. Higher tiers switch tiles to show_img
            // step by step: tiles 1–3 in tier two, 1–4 in tier three, 1–5 in tier four, and all
            // six at 9999 or more.
            Glide.with(mContext)
                    .load(datas.getInterests().get(0).getUnlocked_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi1_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(1).getUnlocked_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi2_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(2).getUnlocked_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi3_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(3).getUnlocked_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi4_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(4).getUnlocked_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi5_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(5).getUnlocked_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi6_img);

            // All twelve tile texts are set to grey_888 here. Higher tiers grey only the tiles
            // still on unlocked_img and leave the others untouched.
            recyclerViewHolder.quanyi1_text.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi1_desc.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi2_text.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi2_desc.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi3_text.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi3_desc.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi4_text.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi4_desc.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi5_text.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi5_desc.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi6_text.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi6_desc.setTextColor(mContext.getResources().getColor(R.color.grey_888));

            // Maps pv in [0, 399) to a weight pair for line11 and line12. From 40 upward, each
            // bucket is 40 wide and moves one unit of a total of 10 from line12 to line11. For
            // example, pv 150 falls in [120, 160) and gives 4 and 6, so line11 takes 40% of the
            // weighted space. Below 40 the buckets are narrower: under 20 gives 1 and 19 (5%), and
            // [20, 40) gives 1 and 9 (10%).
            if (pv < 20) {
                params11.weight = 1;
                params12.weight = 19;
            } else if (pv >= 20 && pv < 40) {
                params11.weight = 1;
                params12.weight = 9;
            } else if (pv >= 40 && pv < 80) {
                params11.weight = 2;
                params12.weight = 8;
            } else if (pv >= 80 && pv < 120) {
                params11.weight = 3;
                params12.weight = 7;
            } else if (pv >= 120 && pv < 160) {
                params11.weight = 4;
                params12.weight = 6;
            } else if (pv >= 160 && pv < 200) {
                params11.weight = 5;
                params12.weight = 5;
            } else if (pv >= 200 && pv < 240) {
                params11.weight = 6;
                params12.weight = 4;
            } else if (pv >= 240 && pv < 280) {
                params11.weight = 7;
                params12.weight = 3;
            } else if (pv >= 280 && pv < 320) {
                params11.weight = 8;
                params12.weight = 2;
            } else if (pv >= 320 && pv < 360) {
                params11.weight = 9;
                params12.weight = 1;
            } else if (pv >= 360 && pv < 399) {
                params11.weight = 10;
                params12.weight = 0;
            }
            recyclerViewHolder.line11.setLayoutParams(params11);
            recyclerViewHolder.line12.setLayoutParams(params12);
        } else if (pv >= 399 && pv < 1999) {
            recyclerViewHolder.jiantou1.setVisibility(View.GONE);
            recyclerViewHolder.jiantou2.setVisibility(View.VISIBLE);
            recyclerViewHolder.jiantou3.setVisibility(View.GONE);
            recyclerViewHolder.jiantou4.setVisibility(View.GONE);
            recyclerViewHolder.jiantou5.setVisibility(View.GONE);

            // The completed first segment is painted white on both halves, yuandian1 becomes the
            // big white dot and pv_text1 turns white.
            recyclerViewHolder.line11.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line12.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            recyclerViewHolder.yuandian1.setImageResource(R.drawable.yuandian_white_big);

            recyclerViewHolder.pv_text1.setTextColor(mContext.getResources().getColor(R.color.white));

            // Markers for tiles 1 to 3 are shown; those for tiles 4 to 6 are hidden.
            recyclerViewHolder.quanyi1.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi2.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi3.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi4.setVisibility(View.GONE);
            recyclerViewHolder.quanyi5.setVisibility(View.GONE);
            recyclerViewHolder.quanyi6.setVisibility(View.GONE);

            // Tiles 1–3 load show_img and tiles 4–6 load unlocked_img, matching which markers are
            // visible.
            Glide.with(mContext)
                    .load(datas.getInterests().get(0).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi1_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(1).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi2_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(2).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi3_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(3).getUnlocked_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi4_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(4).getUnlocked_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi5_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(5).getUnlocked_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi6_img);

            // Only tiles 4–6 are greyed here; tiles 1–3 keep their text color from the layout.
            recyclerViewHolder.quanyi4_text.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi4_desc.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi5_text.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi5_desc.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi6_text.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi6_desc.setTextColor(mContext.getResources().getColor(R.color.grey_888));

            // Same ten-step pattern as the first tier, scaled to [399, 1999). From 560 up, each
            // bucket is 160 wide: 2/8 at 560, 3/7 at 720, and so on. For example, pv 1100 lands in
            // [1040, 1200) and gives 5 and 5, half of the second segment. Below 480 the pair is
            // 1/19, [480, 560) gives 1/9, and [1840, 1999) gives 10/0.
            if (pv < 480) {
                params21.weight = 1;
                params22.weight = 19;
            } else if (pv >= 480 && pv < 560) {
                params21.weight = 1;
                params22.weight = 9;
            } else if (pv >= 560 && pv < 720) {
                params21.weight = 2;
                params22.weight = 8;
            } else if (pv >= 720 && pv < 880) {
                params21.weight = 3;
                params22.weight = 7;
            } else if (pv >= 880 && pv < 1040) {
                params21.weight = 4;
                params22.weight = 6;
            } else if (pv >= 1040 && pv < 1200) {
                params21.weight = 5;
                params22.weight = 5;
            } else if (pv >= 1200 && pv < 1360) {
                params21.weight = 6;
                params22.weight = 4;
            } else if (pv >= 1360 && pv < 1520) {
                params21.weight = 7;
                params22.weight = 3;
            } else if (pv >= 1520 && pv < 1680) {
                params21.weight = 8;
                params22.weight = 2;
            } else if (pv >= 1680 && pv < 1840) {
                params21.weight = 9;
                params22.weight = 1;
            } else if (pv >= 1840 && pv < 1999) {
                params21.weight = 10;
                params22.weight = 0;
            }

            recyclerViewHolder.line21.setLayoutParams(params21);
            recyclerViewHolder.line22.setLayoutParams(params22);
        } else if (pv >= 1999 && pv < 3999) {
            recyclerViewHolder.jiantou1.setVisibility(View.GONE);
            recyclerViewHolder.jiantou2.setVisibility(View.GONE);
            recyclerViewHolder.jiantou3.setVisibility(View.VISIBLE);
            recyclerViewHolder.jiantou4.setVisibility(View.GONE);
            recyclerViewHolder.jiantou5.setVisibility(View.GONE);

            recyclerViewHolder.line11.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line12.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line21.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line22.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            recyclerViewHolder.yuandian1.setImageResource(R.drawable.yuandian_white);
            recyclerViewHolder.yuandian2.setImageResource(R.drawable.yuandian_white_big);

            recyclerViewHolder.pv_text1.setTextColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.pv_text2.setTextColor(mContext.getResources().getColor(R.color.white));

            recyclerViewHolder.quanyi1.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi2.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi3.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi4.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi5.setVisibility(View.GONE);
            recyclerViewHolder.quanyi6.setVisibility(View.GONE);

            Glide.with(mContext)
                    .load(datas.getInterests().get(0).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi1_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(1).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi2_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(2).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi3_img);
            // Tile 4 now loads show_img; tiles 5 and 6 stay on unlocked_img and are greyed below.
            Glide.with(mContext)
                    .load(datas.getInterests().get(3).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi4_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(4).getUnlocked_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi5_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(5).getUnlocked_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi6_img);

            recyclerViewHolder.quanyi5_text.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi5_desc.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi6_text.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi6_desc.setTextColor(mContext.getResources().getColor(R.color.grey_888));

            // From 2200 up, each bucket is 200 wide. For example, pv 2500 falls in [2400, 2600)
            // and gives 3 and 7. Under 2100 the pair is 1/19, [2100, 2200) gives 1/9, and [3800,
            // 3999) gives 10/0.
            if (pv < 2100) {
                params31.weight = 1;
                params32.weight = 19;
            } else if (pv >= 2100 && pv < 2200) {
                params31.weight = 1;
                params32.weight = 9;
            } else if (pv >= 2200 && pv < 2400) {
                params31.weight = 2;
                params32.weight = 8;
            } else if (pv >= 2400 && pv < 2600) {
                params31.weight = 3;
                params32.weight = 7;
            } else if (pv >= 2600 && pv < 2800) {
                params31.weight = 4;
                params32.weight = 6;
            } else if (pv >= 2800 && pv < 3000) {
                params31.weight = 5;
                params32.weight = 5;
            } else if (pv >= 3000 && pv < 3200) {
                params31.weight = 6;
                params32.weight = 4;
            } else if (pv >= 3200 && pv < 3400) {
                params31.weight = 7;
                params32.weight = 3;
            } else if (pv >= 3400 && pv < 3600) {
                params31.weight = 8;
                params32.weight = 2;
            } else if (pv >= 3600 && pv < 3800) {
                params31.weight = 9;
                params32.weight = 1;
            } else if (pv >= 3800 && pv < 3999) {
                params31.weight = 10;
                params32.weight = 0;
            }
            recyclerViewHolder.line31.setLayoutParams(params31);
            recyclerViewHolder.line32.setLayoutParams(params32);
        } else if (pv >= 3999 && pv < 9999) {
            recyclerViewHolder.jiantou1.setVisibility(View.GONE);
            recyclerViewHolder.jiantou2.setVisibility(View.GONE);
            recyclerViewHolder.jiantou3.setVisibility(View.GONE);
            recyclerViewHolder.jiantou4.setVisibility(View.VISIBLE);
            recyclerViewHolder.jiantou5.setVisibility(View.GONE);

            recyclerViewHolder.line11.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line12.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line21.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line22.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line31.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line32.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            recyclerViewHolder.yuandian1.setImageResource(R.drawable.yuandian_white);
            recyclerViewHolder.yuandian2.setImageResource(R.drawable.yuandian_white);
            recyclerViewHolder.yuandian3.setImageResource(R.drawable.yuandian_white_big);

            recyclerViewHolder.pv_text1.setTextColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.pv_text2.setTextColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.pv_text3.setTextColor(mContext.getResources().getColor(R.color.white));

            recyclerViewHolder.quanyi1.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi2.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi3.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi4.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi5.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi6.setVisibility(View.GONE);

            Glide.with(mContext)
                    .load(datas.getInterests().get(0).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi1_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(1).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi2_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(2).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi3_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(3).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi4_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(4).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi5_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(5).getUnlocked_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi6_img);

            recyclerViewHolder.quanyi6_text.setTextColor(mContext.getResources().getColor(R.color.grey_888));
            recyclerViewHolder.quanyi6_desc.setTextColor(mContext.getResources().getColor(R.color.grey_888));

            // From 4600 up, each bucket is 600 wide. For example, pv 7100 falls in [7000, 7600)
            // and gives 6 and 4. Under 4300 the pair is 1/19, and [4300, 4600) gives 1/9.
            if (pv < 4300) {
                params41.weight = 1;
                params42.weight = 19;
            } else if (pv >= 4300 && pv < 4600) {
                params41.weight = 1;
                params42.weight = 9;
            } else if (pv >= 4600 && pv < 5200) {
                params41.weight = 2;
                params42.weight = 8;
            } else if (pv >= 5200 && pv < 5800) {
                params41.weight = 3;
                params42.weight = 7;
            } else if (pv >= 5800 && pv < 6400) {
                params41.weight = 4;
                params42.weight = 6;
            } else if (pv >= 6400 && pv < 7000) {
                params41.weight = 5;
                params42.weight = 5;
            } else if (pv >= 7000 && pv < 7600) {
                params41.weight = 6;
                params42.weight = 4;
            } else if (pv >= 7600 && pv < 8200) {
                params41.weight = 7;
                params42.weight = 3;
            } else if (pv >= 8200 && pv < 8800) {
                params41.weight = 8;
                params42.weight = 2;
            } else if (pv >= 8800 && pv < 9400) {
                params41.weight = 9;
                params42.weight = 1;
            } else if (pv >= 9400 && pv < 9999) {
                // Weight 10 against 0 gives line41 the whole fourth segment for pv in [9400,
                // 9999), just before the top tier starts.
                params41.weight = 10;
                params42.weight = 0;
            }
            recyclerViewHolder.line41.setLayoutParams(params41);
            recyclerViewHolder.line42.setLayoutParams(params42);
        } else if (pv >= 9999) {
            recyclerViewHolder.jiantou1.setVisibility(View.GONE);
            recyclerViewHolder.jiantou2.setVisibility(View.GONE);
            recyclerViewHolder.jiantou3.setVisibility(View.GONE);
            recyclerViewHolder.jiantou4.setVisibility(View.GONE);
            recyclerViewHolder.jiantou5.setVisibility(View.GONE);

            recyclerViewHolder.line11.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line12.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line21.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line22.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line31.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line32.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line41.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line42.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line51.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.line52.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            recyclerViewHolder.yuandian1.setImageResource(R.drawable.yuandian_white);
            recyclerViewHolder.yuandian2.setImageResource(R.drawable.yuandian_white);
            recyclerViewHolder.yuandian3.setImageResource(R.drawable.yuandian_white);
            recyclerViewHolder.yuandian4.setImageResource(R.drawable.yuandian_white_big);

            recyclerViewHolder.pv_text1.setTextColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.pv_text2.setTextColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.pv_text3.setTextColor(mContext.getResources().getColor(R.color.white));
            recyclerViewHolder.pv_text4.setTextColor(mContext.getResources().getColor(R.color.white));

            recyclerViewHolder.quanyi1.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi2.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi3.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi4.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi5.setVisibility(View.VISIBLE);
            recyclerViewHolder.quanyi6.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(datas.getInterests().get(0).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi1_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(1).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi2_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(2).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi3_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(3).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi4_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(4).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi5_img);
            Glide.with(mContext)
                    .load(datas.getInterests().get(5).getShow_img())
                    .placeholder(R.drawable.default_image)
                    .into(recyclerViewHolder.quanyi6_img);

            // The fifth segment has no sub-ranges: line51 always gets weight 1 and line52 weight
            // 0, so line51 fills it.
            params51.weight = 1;
            params52.weight = 0;
            recyclerViewHolder.line51.setLayoutParams(params51);
            recyclerViewHolder.line52.setLayoutParams(params52);
        }

        // Listeners are attached on every bind, each replacing the one set before. quanyi_lin
        // opens the screen at curr 1, the same as tile 1.
        recyclerViewHolder.quanyi_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyVipQuanYiActivity.class);
                intent.putExtra("curr", 1);
                intent.putStringArrayListExtra("img", img);
                mContext.startActivity(intent);
            }
        });

        // Each quanyiN marker and its quanyiN_lin container start MyVipQuanYiActivity with curr N
        // (1 to 6) and the img list. A marker set to GONE by its tier receives no clicks; this
        // method never changes the containers' visibility.
        recyclerViewHolder.quanyi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyVipQuanYiActivity.class);
                intent.putExtra("curr", 1);
                intent.putStringArrayListExtra("img", img);
                mContext.startActivity(intent);
            }
        });
        recyclerViewHolder.quanyi1_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyVipQuanYiActivity.class);
                intent.putExtra("curr", 1);
                intent.putStringArrayListExtra("img", img);
                mContext.startActivity(intent);
            }
        });

        recyclerViewHolder.quanyi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyVipQuanYiActivity.class);
                intent.putExtra("curr", 2);
                intent.putStringArrayListExtra("img", img);
                mContext.startActivity(intent);
            }
        });
        recyclerViewHolder.quanyi2_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyVipQuanYiActivity.class);
                intent.putExtra("curr", 2);
                intent.putStringArrayListExtra("img", img);
                mContext.startActivity(intent);
            }
        });

        recyclerViewHolder.quanyi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyVipQuanYiActivity.class);
                intent.putExtra("curr", 3);
                intent.putStringArrayListExtra("img", img);
                mContext.startActivity(intent);
            }
        });
        recyclerViewHolder.quanyi3_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyVipQuanYiActivity.class);
                intent.putExtra("curr", 3);
                intent.putStringArrayListExtra("img", img);
                mContext.startActivity(intent);
            }
        });

        recyclerViewHolder.quanyi4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyVipQuanYiActivity.class);
                intent.putExtra("curr", 4);
                intent.putStringArrayListExtra("img", img);
                mContext.startActivity(intent);
            }
        });
        recyclerViewHolder.quanyi4_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyVipQuanYiActivity.class);
                intent.putExtra("curr", 4);
                intent.putStringArrayListExtra("img", img);
                mContext.startActivity(intent);
            }
        });

        recyclerViewHolder.quanyi5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyVipQuanYiActivity.class);
                intent.putExtra("curr", 5);
                intent.putStringArrayListExtra("img", img);
                mContext.startActivity(intent);
            }
        });
        recyclerViewHolder.quanyi5_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyVipQuanYiActivity.class);
                intent.putExtra("curr", 5);
                intent.putStringArrayListExtra("img", img);
                mContext.startActivity(intent);
            }
        });

        recyclerViewHolder.quanyi6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyVipQuanYiActivity.class);
                intent.putExtra("curr", 6);
                intent.putStringArrayListExtra("img", img);
                mContext.startActivity(intent);
            }
        });
        recyclerViewHolder.quanyi6_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyVipQuanYiActivity.class);
                intent.putExtra("curr", 6);
                intent.putStringArrayListExtra("img", img);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Always one item, since the whole header is a single inflated view.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Holds every view, looked up once per inflated header. Any id missing from
     * activity_my_vip_top leaves its field null, and the first use of that field in
     * onBindViewHolder throws NullPointerException.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        /**
         * quanyi1 to quanyi6 are the marker images whose visibility follows the tier. quanyi1_img
         * to quanyi6_img are the images loaded from show_img or unlocked_img.
         */
        ImageView touxiang, vip_img, quanyi1, quanyi2, quanyi3, quanyi4, quanyi5, quanyi6,
                jiantou1, jiantou2, jiantou3, jiantou4, jiantou5,
                yuandian1, yuandian2, yuandian3, yuandian4,
                quanyi1_img, quanyi2_img, quanyi3_img, quanyi4_img, quanyi5_img, quanyi6_img;
        /**
         * Plain Views whose weights and background colors form the track; lineN1 and lineN2 are
         * the two weighted halves of segment N.
         */
        View line11, line12, line21, line22, line31, line32, line41, line42, line51, line52;
        /**
         * pv shows the formatted value; pv_text1 to pv_text4 turn white once their segment is
         * complete.
         */
        TextView name, pv, pv_text1, pv_text2, pv_text3, pv_text4,
                quanyi1_text, quanyi2_text, quanyi3_text, quanyi4_text, quanyi5_text, quanyi6_text,
                quanyi1_desc, quanyi2_desc, quanyi3_desc, quanyi4_desc, quanyi5_desc, quanyi6_desc;
        /**
         * Click targets: quanyi_lin and each quanyiN_lin open the detail screen with their tile's
         * curr value.
         */
        LinearLayout quanyi_lin, quanyi1_lin, quanyi2_lin, quanyi3_lin, quanyi4_lin, quanyi5_lin, quanyi6_lin;

        /**
         * findViewById returns a generic View subtype here, so each assignment takes the field's
         * type without an explicit cast.
         */
        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            touxiang = itemView.findViewById(R.id.vip_top_touxiang);
            name = itemView.findViewById(R.id.vip_top_name);
            vip_img = itemView.findViewById(R.id.vip_top_img);
            quanyi1 = itemView.findViewById(R.id.vip_top_quanyi1);
            quanyi2 = itemView.findViewById(R.id.vip_top_quanyi2);
            quanyi3 = itemView.findViewById(R.id.vip_top_quanyi3);
            quanyi4 = itemView.findViewById(R.id.vip_top_quanyi4);
            quanyi5 = itemView.findViewById(R.id.vip_top_quanyi5);
            quanyi6 = itemView.findViewById(R.id.vip_top_quanyi6);

            pv = itemView.findViewById(R.id.vip_top_pv);

            pv_text1 = itemView.findViewById(R.id.vip_top_text1);
            pv_text2 = itemView.findViewById(R.id.vip_top_text2);
            pv_text3 = itemView.findViewById(R.id.vip_top_text3);
            pv_text4 = itemView.findViewById(R.id.vip_top_text4);

            jiantou1 = itemView.findViewById(R.id.vip_jiantou1);
            jiantou2 = itemView.findViewById(R.id.vip_jiantou2);
            jiantou3 = itemView.findViewById(R.id.vip_jiantou3);
            jiantou4 = itemView.findViewById(R.id.vip_jiantou4);
            jiantou5 = itemView.findViewById(R.id.vip_jiantou5);

            yuandian1 = itemView.findViewById(R.id.vip_top_yuandian1);
            yuandian2 = itemView.findViewById(R.id.vip_top_yuandian2);
            yuandian3 = itemView.findViewById(R.id.vip_top_yuandian3);
            yuandian4 = itemView.findViewById(R.id.vip_top_yuandian4);

            line11 = itemView.findViewById(R.id.vip_line11);
            line12 = itemView.findViewById(R.id.vip_line12);
            line21 = itemView.findViewById(R.id.vip_line21);
            line22 = itemView.findViewById(R.id.vip_line22);
            line31 = itemView.findViewById(R.id.vip_line31);
            line32 = itemView.findViewById(R.id.vip_line32);
            line41 = itemView.findViewById(R.id.vip_line41);
            line42 = itemView.findViewById(R.id.vip_line42);
            line51 = itemView.findViewById(R.id.vip_line51);
            line52 = itemView.findViewById(R.id.vip_line52);

            quanyi_lin = itemView.findViewById(R.id.vip_top_quanyi_lin);
            quanyi1_lin = itemView.findViewById(R.id.vip_top_quanyi_lin1);
            quanyi2_lin = itemView.findViewById(R.id.vip_top_quanyi_lin2);
            quanyi3_lin = itemView.findViewById(R.id.vip_top_quanyi_lin3);
            quanyi4_lin = itemView.findViewById(R.id.vip_top_quanyi_lin4);
            quanyi5_lin = itemView.findViewById(R.id.vip_top_quanyi_lin5);
            quanyi6_lin = itemView.findViewById(R.id.vip_top_quanyi_lin6);
            quanyi1_img = itemView.findViewById(R.id.vip_top_quanyi_lin1_img);
            quanyi2_img = itemView.findViewById(R.id.vip_top_quanyi_lin2_img);
            quanyi3_img = itemView.findViewById(R.id.vip_top_quanyi_lin3_img);
            quanyi4_img = itemView.findViewById(R.id.vip_top_quanyi_lin4_img);
            quanyi5_img = itemView.findViewById(R.id.vip_top_quanyi_lin5_img);
            quanyi6_img = itemView.findViewById(R.id.vip_top_quanyi_lin6_img);
            quanyi1_text = itemView.findViewById(R.id.vip_top_quanyi_lin1_text);
            quanyi2_text = itemView.findViewById(R.id.vip_top_quanyi_lin2_text);
            quanyi3_text = itemView.findViewById(R.id.vip_top_quanyi_lin3_text);
            quanyi4_text = itemView.findViewById(R.id.vip_top_quanyi_lin4_text);
            quanyi5_text = itemView.findViewById(R.id.vip_top_quanyi_lin5_text);
            quanyi6_text = itemView.findViewById(R.id.vip_top_quanyi_lin6_text);
            quanyi1_desc = itemView.findViewById(R.id.vip_top_quanyi_lin1_desc);
            quanyi2_desc = itemView.findViewById(R.id.vip_top_quanyi_lin2_desc);
            quanyi3_desc = itemView.findViewById(R.id.vip_top_quanyi_lin3_desc);
            quanyi4_desc = itemView.findViewById(R.id.vip_top_quanyi_lin4_desc);
            quanyi5_desc = itemView.findViewById(R.id.vip_top_quanyi_lin5_desc);
            quanyi6_desc = itemView.findViewById(R.id.vip_top_quanyi_lin6_desc);
        }
    }
}
