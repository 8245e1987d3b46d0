/*
 * Shows one of two message lists for the signed-in user, promotions or notices, chosen by the
 * integer "type" extra, and lets each row open the screen it points to. onCreate sets the title
 * from type, wires pull-to-refresh and calls getData. Each load posts type and the stored user_id
 * to the shop API, parses the JSON into MessageCenterDetailsBean and installs a new MyAdapter. The
 * adapter holds both lists from the response but counts and binds only the one matching type, and
 * it labels each row's time with getDateToString. Promotion rows route clicks by the item's type,
 * part_type and part_two_id to many channel screens; notice rows all open one fixed channel.
 */
package com.lanrerex.myshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.MessageCenterDetailsBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * The activity is the click listener for the back button. The shared preferences object and
 * showToast are inherited from BaseActivity, since neither is declared here.
 */
public class MessageCenterDetailsActivity extends BaseActivity {

    private ImageView back;

    private RecyclerView recyclerView;

    private TextView title;

    /**
     * Pull-to-refresh container. getData ends its refresh animation on both success and failure.
     */
    private RefreshLayout refreshLayout;

    /**
     * List selector read from the launch intent, with 1 as the default when the extra is missing.
     * It is sent unchanged to the server as the type parameter and passed to every adapter built
     * from a response.
     */
    private int type;

    /**
     * Builds the screen and starts the first load. type must be read before the title is chosen
     * and before getData, which sends it. Pull-to-refresh is wired before the first request, so a
     * pull during that request already triggers a reload.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_message_center_details);

        type = getIntent().getIntExtra("type", 1);

        back = findViewById(R.id.btn_back);
        // The activity itself is the listener; onClick below matches the back button id and
        // finishes.
        back.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);

        title = findViewById(R.id.title_name);

        // Only type 1 gets the promotions title; every other value, including 2, gets the notices
        // title. The adapter instead tests for 2, so title and list agree only for the values 1
        // and 2.
        if(type == 1) {
            title.setText("优惠活动");
        }else{
            title.setText("通知消息");
        }

        recyclerView = findViewById(R.id.recyclerView22);
        // The vertical layout manager is set once here. Each successful load swaps in a new
        // adapter and leaves the layout manager in place.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        initRefreshAndLoad();
        getData();
    }


    /**
     * Pull-to-refresh reruns getData, which replaces the whole list. Load-more is turned off and
     * its listener cleared, because the request sends no paging parameter and the response is
     * shown in full.
     */
    private void initRefreshAndLoad(){
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(null);
    }


    //将时间戳转换为时间
    private String getDateToString(long time) {
        // Turns a millisecond timestamp into a short label. It gives "今天 HH:mm" or "昨天 HH:mm" when
        // the timestamp falls today or yesterday in the device's default time zone, and
        // "yyyy/MM/dd" with no time otherwise. It compares the calendar day-of-year and year
        // numbers of the timestamp and of the current time instead of subtracting milliseconds, so
        // a row posted late yesterday reads as yesterday even when it is under 24 hours old.
        Date d = new Date(time);

        // 一年中的第几天
        SimpleDateFormat day = new SimpleDateFormat("D");
        // Pattern "D" gives the day of the year, 1 to 366, which Integer.valueOf parses back into
        // a number. day_now2 is the same value for the current moment.
        int day_now = Integer.valueOf(day.format(d));
        int day_now2 = Integer.valueOf(day.format(new Date(System.currentTimeMillis())));

        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        int year_now = Integer.valueOf(year.format(d));

        SimpleDateFormat yearTwo = new SimpleDateFormat("yyyy");
        int year_now2 = Integer.valueOf(yearTwo.format(new Date(System.currentTimeMillis())));

        String sb = "";

        // A year difference of 1 is the only cross-year case. It counts as yesterday only when
        // today is day 1 and the timestamp is the last day of the previous year: day 366 if that
        // year was a leap year, 365 otherwise. Any larger gap, and any timestamp in a later year
        // than now, leaves sb empty and falls through to the date format.
        if(year_now2 - year_now == 1) {
            // 今天是元旦，且时间为去年最后一天
            if((day_now2 == 1) && (day_now == (isLeapYear(year_now)==true? 366 : 365))) sb = "昨天";
        }else if(year_now2 == year_now) {
            // 两个day变量差值为1，day比day2小，day为昨天的日期
            if ((day_now2-day_now) == 1) sb = "昨天";
            // Same year: with today on day 45, a timestamp on day 44 gives a difference of 1 and
            // "昨天", and one on day 45 gives 0 and "今天". Day 43, or a future day 46 (difference
            // -1), leaves sb empty.
            if ((day_now2-day_now) == 0) sb = "今天";
        }

        // 既不是今天也不是昨天，只显示日期
        if (TextUtils.isEmpty(sb)) {
            // sb is still empty only when no label matched, so the full date is shown without a
            // time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            sb = format.format(d);
        }else{
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            // A matched label gets the 24-hour time appended, for example "今天 09:05".
            sb = sb + " " + format.format(d);
        }

        return sb;
    }


    //判断是否为闰年
    private boolean isLeapYear(int year_now) {
        // Gregorian rule: divisible by 4 but not by 100, or divisible by 400. For example, 8 and
        // 400 are leap years and 300 is not. It is used only to decide whether the previous year
        // ended on day 365 or 366.
        if ((year_now % 4 == 0 && year_now % 100 != 0) || year_now % 400 == 0) {
            return true;
        } else{
            return false;
        }
    }


    /**
     * Posts the request for the current type and user; the s parameter names the API method.
     * user_id comes from the inherited shared preferences and is sent as an empty string when none
     * is stored. This runs on create and on every pull-to-refresh, and each success builds a new
     * adapter, so repeated calls replace the list rather than append to it.
     */
    private void getData(){
        OkHttpUtils.post().url("https://shop-api.example/index.php")
                .addParams("s", "User.common.getNoticesInfo")
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("type", type + "")
                .build().execute(new StringCallback() {
            // On a network or HTTP failure it shows a generic retry toast and ends the refresh as
            // failed, leaving the list already on screen untouched.
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("服务异常，请稍候再试");
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onResponse(String response, int id) {
                // The refresh is ended before parsing, so the spinner stops even when the server
                // code is not 200.
                refreshLayout.finishRefresh(true);

                // The response is parsed twice. It is first parsed into EmptyBean just to read
                // code and message, then into the full bean only when code is 200, so error
                // replies need not match the data shape.
                EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                if(emptyBean.getCode() == 200){
                    MessageCenterDetailsBean messageCenterDetailsBean = GsonUtil.GsonToBean(response, MessageCenterDetailsBean.class);
                    // A new adapter is built from the parsed data on each success. It keeps both
                    // lists and shows the one that matches type.
                    recyclerView.setAdapter(new MyAdapter(MessageCenterDetailsActivity.this, messageCenterDetailsBean.getData(), type));

                    // The empty-list toast checks the same list the adapter will display for type
                    // 2 or 1; any other type value gets no toast.
                    if ((type == 2) && (messageCenterDetailsBean.getData().getPayNotices().size() == 0)){
                        showToast("暂无通知消息");
                    }else if((type == 1) && (messageCenterDetailsBean.getData().getActNotices().size() == 0)){
                        showToast("暂无优惠活动");
                    }
                }else {
                    // A non-200 reply shows the server's own message and keeps the previous
                    // adapter.
                    showToast(emptyBean.getMessage());
                }
            }
        });
    }


    /**
     * Handles clicks for views that use the activity as their listener. Only the back button id is
     * matched, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_back){
            finish();
        }
    }


    /**
     * Binds one row layout for both lists. The type copied in at construction decides which list
     * getItemCount counts and which branch onBindViewHolder runs. As an inner class it calls the
     * activity's getDateToString and showToast directly.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private Context context;

        private List<MessageCenterDetailsBean.DataBean.ActNoticesBean> actNoticesBeans;

        private List<MessageCenterDetailsBean.DataBean.PayNoticesBean> payNoticesBeans;

        /**
         * A copy of the activity's type taken when this adapter is built. It stays fixed for the
         * adapter's lifetime; a new adapter is made on every successful load.
         */
        private int type;

        /**
         * Glide request options built once per adapter with the transform from MyUtil, and applied
         * to every goods image.
         */
        private RequestOptions options;

        /**
         * Keeps references to both lists from the response; only the one that matches type is read
         * afterwards.
         */
        public MyAdapter(Context context, MessageCenterDetailsBean.DataBean data, int type){
            this.context = context;
            this.actNoticesBeans = data.getActNotices();
            this.payNoticesBeans = data.getPayNotices();
            this.type = type;

            options = new RequestOptions().transform(MyUtil.getTransFormFour(this.context));
        }

        /**
         * Rows in both lists use the same item layout; the notice branch hides the goods block it
         * does not need.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(context).inflate(R.layout.activity_message_center_details_item, parent, false));
        }

        /**
         * Fills a holder for position, using payNoticesBeans when type is 2 and actNoticesBeans
         * otherwise. This is the same choice getItemCount makes, which keeps position within range
         * of the list being read.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;

            if(type == 2){
                myHolder.linearLayout_goods.setVisibility(View.GONE);

                // intime is in seconds. Multiplying by 1000L converts it to milliseconds in long
                // arithmetic; an int multiply would overflow for any intime above 2,147,483.
                myHolder.time.setText(getDateToString(payNoticesBeans.get(position).getIntime() * 1000L));
                myHolder.title.setText(payNoticesBeans.get(position).getTitle());
                myHolder.title_desc.setText(payNoticesBeans.get(position).getContent());

                // Every notice row opens the same channel screen with a fixed partition name and
                // partwo_id "6", whatever the notice contains. This matches the target of a
                // promotion with part_type 1 and part_two_id 6.
                myHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HomeChannelJiuJinZiYingActivity.class);
                        intent.putExtra("partition_name", "源头直供");
                        intent.putExtra("partwo_id", "6");
                        context.startActivity(intent);
                    }
                });
            }else {
                myHolder.linearLayout_goods.setVisibility(View.VISIBLE);

                // Holders are recycled, so the running look comes first on every bind: no badge, no
                // button background, the usual text colour. Only is_end or is_start changes it below.
                myHolder.top_imageView.setVisibility(View.GONE);
                myHolder.goods_btn.setBackgroundResource(0);
                myHolder.goods_name.setTextColor(context.getResources().getColor(R.color.black_text));
                myHolder.title.setTextColor(context.getResources().getColor(R.color.black_text));
                myHolder.title_desc.setTextColor(context.getResources().getColor(R.color.black_text));
                // Same seconds-to-milliseconds conversion as in the notice branch.
                myHolder.time.setText(getDateToString(actNoticesBeans.get(position).getIntime() * 1000L));
                // The placeholder shows while the goods image loads, and options apply the shared
                // transform.
                Glide.with(context).load(actNoticesBeans.get(position).getGoods_img()).placeholder(R.drawable.default_image).apply(options).into(myHolder.goods_imageView);

                myHolder.goods_name.setText(actNoticesBeans.get(position).getGoods_name());
                myHolder.title.setText(actNoticesBeans.get(position).getMain_title());
                myHolder.title_desc.setText(actNoticesBeans.get(position).getSubtitle());

                // With is_end == 1 the name, title and description are greyed and the ended badge
                // is shown. The button background is set only here and in the is_start branch.
                if(actNoticesBeans.get(position).getIs_end() == 1) {
                    myHolder.goods_btn.setBackgroundResource(R.drawable.red_bg_nor);

                    myHolder.goods_name.setTextColor(context.getResources().getColor(R.color.grey_888));
                    myHolder.title.setTextColor(context.getResources().getColor(R.color.grey_888));
                    myHolder.title_desc.setTextColor(context.getResources().getColor(R.color.grey_888));

                    myHolder.top_imageView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.message_center_end).into(myHolder.top_imageView);
                }

                // This is checked separately, after is_end. If both flags are 1, this branch runs
                // last, so the start badge replaces the ended one in top_imageView while the title
                // keeps the grey set above. With only is_start set, the title stays in the default
                // colour, because this branch greys just the name and description.
                if(actNoticesBeans.get(position).getIs_start() == 1) {
                    myHolder.goods_btn.setBackgroundResource(R.drawable.red_bg_nor);

                    myHolder.goods_name.setTextColor(context.getResources().getColor(R.color.grey_888));
                    myHolder.title_desc.setTextColor(context.getResources().getColor(R.color.grey_888));

                    myHolder.top_imageView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.message_center_start).into(myHolder.top_imageView);
                }

                // The listener captures position from this bind and rereads the item from
                // actNoticesBeans on every click.
                myHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The guards run in order, so an item with both flags set reports "ended".
                        // Only items that pass both guards are routed.
                        if(actNoticesBeans.get(position).getIs_end() == 1){
                            showToast("活动已结束");
                            return;
                        }

                        if(actNoticesBeans.get(position).getIs_start() == 1){
                            showToast("活动尚未开始");
                            return;
                        }

                        // Routing uses the item's own type field: 2 opens goods details, 3
                        // dispatches on part_type, and any other value does nothing.
                        if(actNoticesBeans.get(position).getType() == 2){
                            Intent intent = new Intent(context, DetailsActivity.class);
                            // The goods id is the only extra the details screen receives from this
                            // row.
                            intent.putExtra("goods_id", actNoticesBeans.get(position).getGoods_id());
                            context.startActivity(intent);
                        }else if(actNoticesBeans.get(position).getType() == 3){
                            // part_type picks the target screen. Most cases send partition_name
                            // plus part_id as the String extra "id"; part_type 1 instead branches
                            // again on part_two_id. Values not listed here, such as 10, 16 or 20,
                            // match no case, and the click does nothing.
                            switch (actNoticesBeans.get(position).getPart_type()){
                                case 1:
                                    // Inside part_type 1, part_two_id picks one of eleven screens.
                                    // Cases 1 and 9 start their screen with no extras; the others
                                    // send partition_name and partwo_id, converted with
                                    // String.valueOf so the extra is a String. Unlisted values do
                                    // nothing.
                                    switch (actNoticesBeans.get(position).getPart_two_id()){
                                        case 1:
                                            Intent intent1 = new Intent(context, JDTuiJianActivity.class);
                                            context.startActivity(intent1);
                                            break;
                                        case 2:
                                            Intent intent2 = new Intent(context, GlassesCenterActivity.class);
                                            intent2.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                            intent2.putExtra("partwo_id", String.valueOf(actNoticesBeans.get(position).getPart_two_id()));
                                            context.startActivity(intent2);
                                            break;
                                        case 3:
                                            Intent intent3 = new Intent(context, HomeFragmentXiuXianLingShiActivity.class);
                                            intent3.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                            intent3.putExtra("partwo_id", String.valueOf(actNoticesBeans.get(position).getPart_two_id()));
                                            context.startActivity(intent3);
                                            break;
                                        case 4:
                                            Intent intent4 = new Intent(context, HomeChannelJDHealthyActivity.class);
                                            intent4.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                            intent4.putExtra("partwo_id", String.valueOf(actNoticesBeans.get(position).getPart_two_id()));
                                            context.startActivity(intent4);
                                            break;
                                        case 5:
                                            Intent intent5 = new Intent(context, HomeVipActivity.class);
                                            intent5.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                            intent5.putExtra("partwo_id", String.valueOf(actNoticesBeans.get(position).getPart_two_id()));
                                            context.startActivity(intent5);
                                            break;
                                        case 6:
                                            Intent intent6 = new Intent(context, HomeChannelJiuJinZiYingActivity.class);
                                            intent6.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                            intent6.putExtra("partwo_id", String.valueOf(actNoticesBeans.get(position).getPart_two_id()));
                                            context.startActivity(intent6);
                                            break;
                                        case 7:
                                            Intent intent7 = new Intent(context, HomeFragmentYuanTouZhiGongActivity.class);
                                            intent7.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                            intent7.putExtra("partwo_id", String.valueOf(actNoticesBeans.get(position).getPart_two_id()));
                                            context.startActivity(intent7);
                                            break;
                                        case 8:
                                            Intent intent8 = new Intent(context, HomeFragmentJJBDActivity.class);
                                            intent8.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                            intent8.putExtra("partwo_id", String.valueOf(actNoticesBeans.get(position).getPart_two_id()));
                                            context.startActivity(intent8);
                                            break;
                                        case 9:
                                            Intent intent9 = new Intent(context, JDWebViewActivity.class);
                                            context.startActivity(intent9);
                                            break;
                                        case 10:
                                            Intent intent10 = new Intent(context, QianDaoActivity.class);
                                            intent10.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                            intent10.putExtra("partwo_id", String.valueOf(actNoticesBeans.get(position).getPart_two_id()));
                                            context.startActivity(intent10);
                                            break;
                                        case 11:
                                            Intent intent11 = new Intent(context, HomeFragmentZheKouZhuanQuActivity.class);
                                            intent11.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                            intent11.putExtra("partwo_id", String.valueOf(actNoticesBeans.get(position).getPart_two_id()));
                                            context.startActivity(intent11);
                                            break;
                                    }
                                    // Ends the outer part_type 1 case. Without this break, control
                                    // would fall into case 2 and also start the part_type 2
                                    // screen.
                                    break;
                                case 2:
                                    Intent intent2 = new Intent(context, HomeFragmentLucky9Activity.class);
                                    intent2.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent2.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent2);
                                    break;
                                case 3:
                                    Intent intent3 = new Intent(context, HomeChannelHuiYuanZhuanShuActivity.class);
                                    intent3.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent3.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent3);
                                    break;
                                case 4:
                                    // Besides part_type 7, this is the only part_type case that
                                    // sends partwo_id as well as id.
                                    Intent intent4 = new Intent(context, HomeFragmentNewUserActivity.class);
                                    intent4.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent4.putExtra("partwo_id", String.valueOf(actNoticesBeans.get(position).getPart_two_id()));
                                    intent4.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent4);
                                    break;
                                case 5:
                                    Intent intent5 = new Intent(context, HomeYXJPActivity.class);
                                    intent5.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent5.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent5);
                                    break;
                                case 6:
                                    Intent intent6 = new Intent(context, HomeFragmentTTTMActivity.class);
                                    intent6.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent6.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent6);
                                    break;
                                case 7:
                                    // part_type 7 sends both partwo_id and id, as part_type 4
                                    // does. part_two_id values other than 1, 2 and 3 do nothing.
                                    if(actNoticesBeans.get(position).getPart_two_id() == 1){
                                        Intent intent7 = new Intent(context, PinTuanActivity.class);
                                        intent7.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                        intent7.putExtra("partwo_id", String.valueOf(actNoticesBeans.get(position).getPart_two_id()));
                                        intent7.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                        context.startActivity(intent7);
                                    }else if(actNoticesBeans.get(position).getPart_two_id() == 2){
                                        Intent intent7 = new Intent(context, HomeFragmentKXPSHActivity.class);
                                        intent7.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                        intent7.putExtra("partwo_id", String.valueOf(actNoticesBeans.get(position).getPart_two_id()));
                                        intent7.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                        context.startActivity(intent7);
                                    }else if(actNoticesBeans.get(position).getPart_two_id() == 3){
                                        // part_two_id 3 opens the same screen as part_type 4, with
                                        // the same three extras.
                                        Intent intent7 = new Intent(context, HomeFragmentNewUserActivity.class);
                                        intent7.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                        intent7.putExtra("partwo_id", String.valueOf(actNoticesBeans.get(position).getPart_two_id()));
                                        intent7.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                        context.startActivity(intent7);
                                    }
                                    break;
                                case 8:
                                    Intent intent8 = new Intent(context, HomeFragmentXianShiHuoDongActivity.class);
                                    intent8.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent8.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent8);
                                    break;
                                case 9:
                                    Intent intent9 = new Intent(context, HomeFragmentXianShiHuoDongNewActivity.class);
                                    intent9.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent9.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent9);
                                    break;
                                case 11:
                                    Intent intent11 = new Intent(context, HomeFragmentXianShiHuoDongWomanActivity.class);
                                    intent11.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent11.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent11);
                                    break;
                                case 12:
                                    Intent intent12 = new Intent(context, HomeFragmentXianShiHuoDongMayDayActivity.class);
                                    intent12.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent12.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent12);
                                    break;
                                case 13:
                                    Intent intent13 = new Intent(context, HomeFragmentXianShiHuoDongMiddleYearActivity.class);
                                    intent13.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent13.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent13);
                                    break;
                                case 14:
                                    Intent intent14 = new Intent(context, HomeFragmentXianShiHuoDongDuanWuActivity.class);
                                    intent14.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent14.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent14);
                                    break;
                                case 15:
                                    Intent intent15 = new Intent(context, HomeFragmentXSTHActivity.class);
                                    intent15.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent15.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent15);
                                    break;
                                case 17:
                                    Intent intent17 = new Intent(context, HomeFragmentLucky9NewActivity.class);
                                    intent17.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent17.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent17);
                                    break;
                                case 18:
                                    Intent intent18 = new Intent(context, HomeFragmentXianShiHuoDongZhongQiuActivity.class);
                                    intent18.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent18.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent18);
                                    break;
                                case 19:
                                    Intent intent19 = new Intent(context, HomeFragmentLucky9NewNewActivity.class);
                                    intent19.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent19.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent19);
                                    break;
                                case 21:
                                    Intent intent21 = new Intent(context, HomeFragmentLucky9NewNewNewActivity.class);
                                    intent21.putExtra("partition_name", actNoticesBeans.get(position).getPart_name());
                                    intent21.putExtra("id", String.valueOf(actNoticesBeans.get(position).getPart_id()));
                                    context.startActivity(intent21);
                                    break;
                            }
                        }
                    }
                });
            }

        }

        /**
         * Must choose the list with the same type test as onBindViewHolder; otherwise bind would
         * index one list using the size of the other.
         */
        @Override
        public int getItemCount() {
            if(type == 2) {
                return payNoticesBeans.size();
            }else {
                return actNoticesBeans.size();
            }
        }


        /**
         * Looks up every row view once, when the row is inflated; the adapter then fills them on
         * each bind. The enclosing adapter reads these private fields directly, which Java allows
         * for nested classes.
         */
        class MyHolder extends RecyclerView.ViewHolder{

            private ImageView goods_imageView, top_imageView;

            private LinearLayout linearLayout, linearLayout_goods;

            /**
             * time, title and title_desc are filled for both lists; goods_name and goods_btn are
             * set only in the promotions branch.
             */
            private TextView goods_name, goods_btn, title, title_desc, time;

            public MyHolder(View view){
                super(view);

                goods_imageView = view.findViewById(R.id.message_center_details_item_goods_img);
                top_imageView = view.findViewById(R.id.message_center_details_item_goods_img_top);
                linearLayout = view.findViewById(R.id.message_center_details_item_lin);
                linearLayout_goods = view.findViewById(R.id.message_center_details_item_goods_lin);
                goods_name = view.findViewById(R.id.message_center_details_item_goods_name);
                goods_btn = view.findViewById(R.id.message_center_details_item_goods_btn);
                title = view.findViewById(R.id.message_center_details_item_title);
                title_desc = view.findViewById(R.id.message_center_details_item_title_desc);
                time = view.findViewById(R.id.message_center_details_item_time);
            }
        }
    }
}
