/*
 * Builds a one-row block for a vlayout DelegateAdapter that shows an auto-playing image carousel
 * of rotation entries and opens another screen when an image is tapped. The constructor copies
 * each entry's image URL into imageList in the same order as list, so carousel index i always
 * refers to list entry i; the click handler depends on that match. onBindViewHolder sets up the
 * Banner's image loader, animation, images, delay, autoplay and click listener, then calls start()
 * last. A tap is routed first by turn_type (1 opens goods details, 2 opens a partition), then by
 * part_type, and for part_type 1 and 7 by relation_vice_id as well.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanrerex.myshop.DetailsActivity;
import com.lanrerex.myshop.DetailsPinTuanActivity;
import com.lanrerex.myshop.GlassesCenterActivity;
import com.lanrerex.myshop.HomeChannelHuiYuanZhuanShuActivity;
import com.lanrerex.myshop.HomeChannelJDHealthyActivity;
import com.lanrerex.myshop.HomeChannelJiuJinZiYingActivity;
import com.lanrerex.myshop.HomeFragmentJJBDActivity;
import com.lanrerex.myshop.HomeFragmentKXPSHActivity;
import com.lanrerex.myshop.HomeFragmentLucky9Activity;
import com.lanrerex.myshop.HomeFragmentLucky9NewActivity;
import com.lanrerex.myshop.HomeFragmentLucky9NewNewActivity;
import com.lanrerex.myshop.HomeFragmentLucky9NewNewNewActivity;
import com.lanrerex.myshop.HomeFragmentNewUserActivity;
import com.lanrerex.myshop.HomeFragmentTTTMActivity;
import com.lanrerex.myshop.HomeFragmentXSTHActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongDuanWuActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongMayDayActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongMiddleYearActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongNewActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongWomanActivity;
import com.lanrerex.myshop.HomeFragmentXianShiHuoDongZhongQiuActivity;
import com.lanrerex.myshop.HomeFragmentXiuXianLingShiActivity;
import com.lanrerex.myshop.HomeFragmentYuanTouZhiGongActivity;
import com.lanrerex.myshop.HomeFragmentZheKouZhuanQuActivity;
import com.lanrerex.myshop.HomeVipActivity;
import com.lanrerex.myshop.HomeYXJPActivity;
import com.lanrerex.myshop.JDTuiJianActivity;
import com.lanrerex.myshop.JDWebViewActivity;
import com.lanrerex.myshop.PinTuanActivity;
import com.lanrerex.myshop.QianDaoActivity;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.HomeBean;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies exactly one item, so the whole carousel is a single RecyclerView row placed by the
 * LayoutHelper given to the constructor. The rotation list is shared between the image URLs shown
 * and the click routing, and both are read by position.
 */
public class HomeFragmentBannerAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to start every target Activity from the click handler; it falls back to the application
     * instance when the caller passes null.
     */
    private Context mContext;
    private LayoutHelper mHelper;
    /**
     * Filled only in the constructor, one URL per rotation entry and in list order. This makes a
     * carousel position usable as an index into list.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Holds the caller's list reference. The click handler reads turn_type, is_pt, part_type,
     * relation ids and names from it by the tapped position.
     */
    private List<HomeBean.DataBean.RotationBean> list;
    /**
     * Built once in the constructor and applied to every image load, so all carousel images share
     * the same rounded-corner transform.
     */
    private RequestOptions options;

    /**
     * list must be non-null because its size() is read right away. An empty list gives an empty
     * imageList, but the adapter still reports one row.
     */
    public HomeFragmentBannerAdapter(Context context, LayoutHelper helper, List<HomeBean.DataBean.RotationBean> list) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        mHelper = helper;
        this.list = list;
        // Index-for-index copy. For example, entries [A, B, C] give imageList [A.img, B.img,
        // C.img], so tapping carousel position 1 reads list.get(1), which is B.
        for (int i = 0; i < list.size(); i++) {
            imageList.add(list.get(i).getRotation_img());
        }
        //设置圆角半径
        int radius = 20;
        // Glide's RoundedCorners takes its radius in pixels, so the corner size here does not
        // scale with screen density.
        options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the helper supplied by the caller, so the fragment that builds this adapter
        // decides how the row is placed in the vlayout page.
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false uses the parent only for layout params; the
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_banner, parent, false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RecyclerViewItemHolder.
        RecyclerViewItemHolder viewItemHolder = (RecyclerViewItemHolder) holder;
        viewItemHolder.banner.setBannerStyle(1);
        //Glide 加载图片简单用法
        viewItemHolder.banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // path is cast to String because setImages receives imageList, a list of URL
                // strings. The placeholder shows until Glide finishes loading, and options adds
                // the rounded corners.
                Glide.with(context).load((String) path).placeholder(R.drawable.default_land_image).apply(options).into(imageView);
            }
        });
        //设置banner动画效果
        viewItemHolder.banner.setBannerAnimation(Transformer.Default);

        //设置图片集合
        viewItemHolder.banner.setImages(imageList);
        //设置轮播时间
        viewItemHolder.banner.setDelayTime(4000);
        //设置自动轮播
        viewItemHolder.banner.isAutoPlay(true);

        // position is the carousel index, which equals the list index because imageList was built
        // in list order. A turn_type other than 1 or 2 matches neither branch, so the tap does
        // nothing.
        viewItemHolder.banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //跳转到商品为详情
                if (list.get(position).getTurn_type() == 1) {
                    // is_pt 1 opens the group-buy details screen, and any other value opens the
                    // regular details screen. Both receive the same "goods_id" extra taken from
                    // the entry.
                    if (list.get(position).getIs_pt() == 1) {
                        Intent intent = new Intent(mContext, DetailsPinTuanActivity.class);
                        intent.putExtra("goods_id", list.get(position).getGoods_id());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, DetailsActivity.class);
                        intent.putExtra("goods_id", list.get(position).getGoods_id());
                        mContext.startActivity(intent);
                    }
                    //跳转到各种分区
                } else if (list.get(position).getTurn_type() == 2) {
                    // Routes by part_type. Values with no case here (10, 16, 20, and anything
                    // above 21 or below 1) start nothing, because this switch has no default
                    // branch.
                    switch (list.get(position).getPart_type()) {
                        //固定分区
                        case 1:
                            //固定分区跳转
                            switch (list.get(position).getRelation_vice_id()) {
                                // Within part_type 1, relation_vice_id picks the screen. Ids 1 and
                                // 9 start their Activity with no extras, while ids 2 to 8, 10 and
                                // 11 pass "partition_name" and "partwo_id". Any other id does
                                // nothing.
                                case 1:
                                    Intent intent0 = new Intent(mContext, JDTuiJianActivity.class);
                                    mContext.startActivity(intent0);
                                    break;
                                case 2:
                                    Intent intent1 = new Intent(mContext, GlassesCenterActivity.class);
                                    intent1.putExtra("partition_name", list.get(position).getPart_name());
                                    // partwo_id is the relation_vice_id as a String, so
                                    // relation_vice_id 2 sends "2". The receiving screen gets the
                                    // same number that selected it.
                                    intent1.putExtra("partwo_id", String.valueOf(list.get(position).getRelation_vice_id()));
                                    mContext.startActivity(intent1);
                                    break;
                                case 3:
                                    Intent intent2 = new Intent(mContext, HomeFragmentXiuXianLingShiActivity.class);
                                    intent2.putExtra("partition_name", list.get(position).getPart_name());
                                    intent2.putExtra("partwo_id", String.valueOf(list.get(position).getRelation_vice_id()));
                                    mContext.startActivity(intent2);
                                    break;
                                case 4:
                                    Intent intent3 = new Intent(mContext, HomeChannelJDHealthyActivity.class);
                                    intent3.putExtra("partition_name", list.get(position).getPart_name());
                                    intent3.putExtra("partwo_id", String.valueOf(list.get(position).getRelation_vice_id()));
                                    mContext.startActivity(intent3);
                                    break;
                                case 5:
                                    Intent intent4 = new Intent(mContext, HomeVipActivity.class);
                                    intent4.putExtra("partition_name", list.get(position).getPart_name());
                                    intent4.putExtra("partwo_id", String.valueOf(list.get(position).getRelation_vice_id()));
                                    mContext.startActivity(intent4);
                                    break;
                                case 6:
                                    Intent intent5 = new Intent(mContext, HomeChannelJiuJinZiYingActivity.class);
                                    intent5.putExtra("partition_name", list.get(position).getPart_name());
                                    intent5.putExtra("partwo_id", String.valueOf(list.get(position).getRelation_vice_id()));
                                    mContext.startActivity(intent5);
                                    break;
                                case 7:
                                    Intent intent6 = new Intent(mContext, HomeFragmentYuanTouZhiGongActivity.class);
                                    intent6.putExtra("partition_name", list.get(position).getPart_name());
                                    intent6.putExtra("partwo_id", String.valueOf(list.get(position).getRelation_vice_id()));
                                    mContext.startActivity(intent6);
                                    break;
                                case 8:
                                    Intent intent7 = new Intent(mContext, HomeFragmentJJBDActivity.class);
                                    intent7.putExtra("partition_name", list.get(position).getPart_name());
                                    intent7.putExtra("partwo_id", String.valueOf(list.get(position).getRelation_vice_id()));
                                    mContext.startActivity(intent7);
                                    break;
                                case 9:
                                    // Opens the web view screen with no extras, so nothing from
                                    // the rotation entry reaches it.
                                    mContext.startActivity(new Intent(mContext, JDWebViewActivity.class));
                                    break;
                                case 10:
                                    Intent intent8 = new Intent(mContext, QianDaoActivity.class);
                                    intent8.putExtra("partition_name", list.get(position).getPart_name());
                                    intent8.putExtra("partwo_id", String.valueOf(list.get(position).getRelation_vice_id()));
                                    mContext.startActivity(intent8);
                                    break;
                                case 11:
                                    Intent intent9 = new Intent(mContext, HomeFragmentZheKouZhuanQuActivity.class);
                                    intent9.putExtra("partition_name", list.get(position).getPart_name());
                                    intent9.putExtra("partwo_id", String.valueOf(list.get(position).getRelation_vice_id()));
                                    mContext.startActivity(intent9);
                                    break;
                                default:
                                    break;
                            }
                            // Without this break, a fixed-partition tap would fall through into
                            // case 2 and also start the Lucky9 screen.
                            break;
                        case 2:
                            // From here on, most branches pass "id" as relation_main_id converted
                            // to a String. For example, relation_main_id 35 gives the extra "35",
                            // and "partition_name" carries the entry's part name.
                            Intent intent1 = new Intent(mContext, HomeFragmentLucky9Activity.class);
                            intent1.putExtra("partition_name", list.get(position).getPart_name());
                            intent1.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent1);
                            break;
                        //会员专享跳转
                        case 3:
                            Intent intent2 = new Intent(mContext, HomeChannelHuiYuanZhuanShuActivity.class);
                            intent2.putExtra("partition_name", list.get(position).getPart_name());
                            intent2.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent2);
                            break;
                        //新用户专享
                        case 4:
                            // This is the only part_type case outside 7 that sends both
                            // "partwo_id" (from relation_vice_id) and "id" (from relation_main_id)
                            // together.
                            Intent intent3 = new Intent(mContext, HomeFragmentNewUserActivity.class);
                            intent3.putExtra("partition_name", list.get(position).getPart_name());
                            intent3.putExtra("partwo_id", String.valueOf(list.get(position).getRelation_vice_id()));
                            intent3.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent3);
                            break;
                        //严选精品跳转
                        case 5:
                            // Passes the partition name and relation_main_id as "id";
                            // relation_vice_id is not sent for this part_type.
                            Intent intent4 = new Intent(mContext, HomeYXJPActivity.class);
                            intent4.putExtra("partition_name", list.get(position).getPart_name());
                            intent4.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent4);
                            break;
                            //天天特卖跳转
                        case 6:
                            // Passes the partition name and relation_main_id as "id", the same
                            // pair of extras used by part_types 2, 3 and 5.
                            Intent intent5 = new Intent(mContext, HomeFragmentTTTMActivity.class);
                            intent5.putExtra("partition_name", list.get(position).getPart_name());
                            intent5.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent5);
                            break;
                            //拼团 跳转
                        case 7:
                            //爱拼团
                            if (list.get(position).getRelation_vice_id() == 1) {
                                Intent intent6 = new Intent(mContext, PinTuanActivity.class);
                                intent6.putExtra("partition_name", list.get(position).getPart_name());
                                intent6.putExtra("partwo_id", String.valueOf(list.get(position).getRelation_vice_id()));
                                intent6.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                                mContext.startActivity(intent6);
                            } else if (list.get(position).getRelation_vice_id() == 2) {
                                // Each intent6 is declared in its own if-block, so reusing the
                                // name in the three branches does not clash.
                                Intent intent6 = new Intent(mContext, HomeFragmentKXPSHActivity.class);
                                intent6.putExtra("partition_name", list.get(position).getPart_name());
                                intent6.putExtra("partwo_id", String.valueOf(list.get(position).getRelation_vice_id()));
                                intent6.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                                mContext.startActivity(intent6);
                            } else if (list.get(position).getRelation_vice_id() == 3) {//新人拼团
                                // The same screen as part_type 4, here with "partwo_id" "3".
                                Intent intent6 = new Intent(mContext, HomeFragmentNewUserActivity.class);
                                intent6.putExtra("partition_name", list.get(position).getPart_name());
                                intent6.putExtra("partwo_id", String.valueOf(list.get(position).getRelation_vice_id()));
                                intent6.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                                mContext.startActivity(intent6);
                            }

                            // Ends case 7 after whichever group-buy branch ran, so control never
                            // falls into case 8.
                            break;
                        case 8:
                            // Cases 8 through 21 all follow one pattern: open a campaign screen
                            // with "partition_name" and "id" taken from relation_main_id. Only the
                            // target Activity changes.
                            Intent intent10 = new Intent(mContext, HomeFragmentXianShiHuoDongActivity.class);
                            intent10.putExtra("partition_name", list.get(position).getPart_name());
                            intent10.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent10);
                            break;
                        case 9:
                            Intent intent11 = new Intent(mContext, HomeFragmentXianShiHuoDongNewActivity.class);
                            intent11.putExtra("partition_name", list.get(position).getPart_name());
                            intent11.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent11);
                            break;
                        //女神节
                        case 11:
                            Intent intent12 = new Intent(mContext, HomeFragmentXianShiHuoDongWomanActivity.class);
                            intent12.putExtra("partition_name", list.get(position).getPart_name());
                            intent12.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent12);
                            break;
                        //五一活动跳转
                        case 12:
                            Intent intent13 = new Intent(mContext, HomeFragmentXianShiHuoDongMayDayActivity.class);
                            intent13.putExtra("partition_name", list.get(position).getPart_name());
                            intent13.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent13);
                            break;
                        //年中活动跳转
                        case 13:
                            Intent intent14 = new Intent(mContext, HomeFragmentXianShiHuoDongMiddleYearActivity.class);
                            intent14.putExtra("partition_name", list.get(position).getPart_name());
                            intent14.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent14);
                            break;
                        //端午节跳转
                        case 14:
                            Intent intent15 = new Intent(mContext, HomeFragmentXianShiHuoDongDuanWuActivity.class);
                            intent15.putExtra("partition_name", list.get(position).getPart_name());
                            intent15.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent15);
                            break;
                        case 15:
                            Intent intent16 = new Intent(mContext, HomeFragmentXSTHActivity.class);
                            intent16.putExtra("partition_name", list.get(position).getPart_name());
                            intent16.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent16);
                            break;
                        //新夺宝跳转
                        case 17:
                            // part_types 2, 17, 19 and 21 each open a different Lucky9 screen, all
                            // with the same two extras.
                            Intent intent18 = new Intent(mContext, HomeFragmentLucky9NewActivity.class);
                            intent18.putExtra("partition_name", list.get(position).getPart_name());
                            intent18.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent18);
                            break;
                        //中秋节跳转
                        case 18:
                            Intent intent19 = new Intent(mContext, HomeFragmentXianShiHuoDongZhongQiuActivity.class);
                            intent19.putExtra("partition_name", list.get(position).getPart_name());
                            intent19.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent19);
                            break;
                        //新夺宝跳转
                        case 19:
                            Intent intent21 = new Intent(mContext, HomeFragmentLucky9NewNewActivity.class);
                            intent21.putExtra("partition_name", list.get(position).getPart_name());
                            intent21.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent21);
                            break;
                        //新夺宝跳转
                        case 21:
                            Intent intent23 = new Intent(mContext, HomeFragmentLucky9NewNewNewActivity.class);
                            intent23.putExtra("partition_name", list.get(position).getPart_name());
                            intent23.putExtra("id", String.valueOf(list.get(position).getRelation_main_id()));
                            mContext.startActivity(intent23);
                            break;
                    }
                }
            }
        });
        // Called after every setter, so autoplay starts with the images, loader, delay and
        // listener already in place. Each bind repeats the whole setup on the holder's Banner.
        viewItemHolder.banner.start();
    }

    @Override
    public int getItemCount() {
        // Always one row, no matter how many rotation entries there are. The row is still bound
        // when list is empty; what the Banner shows then depends on Banner itself.
        return 1;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to this adapter. It wraps the view
     * inflated from fragment_home_banner.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        Banner banner;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            // The Banner is looked up once per holder and reused on every later bind.
            banner = itemView.findViewById(R.id.banner);
        }
    }
}
