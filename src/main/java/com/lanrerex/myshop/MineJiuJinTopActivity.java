/*
 * Shows a ranking screen as one RecyclerView built from five vlayout sections: a header section
 * followed by four ranked lists. getData posts the stored session fields and a type to the topList
 * endpoint. On success, setData either rebuilds all five sections (when curr is 0) or pushes fresh
 * lists into the four existing ones. The shared field curr carries the chosen period between the
 * header's popup, getData, setData and pull-to-refresh, while currTime from each response decides
 * which periods the header offers and labels. The header also opens a rules image dialog, and
 * through getMingDanData a winners dialog filled from the same endpoint.
 */
package com.lanrerex.myshop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanrerex.myshop.adapter.MineJiuJinMingDanAdapter;
import com.lanrerex.myshop.adapter.MineJiuJinTopAdapter;
import com.lanrerex.myshop.app.MyApplication;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.JiuJinTopBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Extends BaseActivity, which supplies the shared preferences field, showToast and
 * setViewForStatusBar used below; this class also acts as the click listener for the three
 * top-level views registered in onCreate.
 */
public class MineJiuJinTopActivity extends BaseActivity {

    private ImageView back,activity_go,activity_close;
    private FrameLayout activity_frame;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    /**
     * The header and the four list sections are kept in fields so a later reload with a non-zero
     * curr can hand them new lists instead of rebuilding the delegate.
     */
    private JiuJinTopAdapter topAdapter;
    private MineJiuJinTopAdapter adapter1,adapter2,adapter3,adapter4;
    private DelegateAdapter adapters;

    /**
     * Reassigned on every getData and getMingDanData call; each callback dismisses whichever
     * dialog the field holds at the moment it runs.
     */
    private ProgressDialog dialog;
    /**
     * 0 means the default view, which makes setData rebuild every section; 1 to 3 come from the
     * header popup as position + 1 and are sent to the server as type.
     */
    private int curr = 0;

    /**
     * Default rules image, used until the first successful response replaces it with rule_img.
     */
    private String guize_url = "https://img.shop.example/image/top/t5.png";
    /**
     * Month value from the latest response, compared with fixed thresholds in the header section;
     * it stays 0 until data arrives, which is below every threshold.
     */
    private long currTime = 0;

    /**
     * Views and listeners are wired first, then the layout manager, view pool and delegate, so
     * that everything setData needs exists before the first request returns; the delegate is not
     * attached to the RecyclerView until setData first succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.fragment_mine_jiujin_top);
        activity_go = findViewById(R.id.jj_top_activity_go);
        activity_close = findViewById(R.id.jj_top_activity_close);
        activity_frame = findViewById(R.id.jj_top_activity_frame);
        // The same image view shows the promo drawable and acts as a button; onClick opens a
        // listing screen from it, and activity_close hides the whole frame.
        Glide.with(MineJiuJinTopActivity.this)
                .load(R.drawable.jj_top_activity)
                .into(activity_go);
        back = findViewById(R.id.btn_back);
        recyclerView = findViewById(R.id.rv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);

        back.setOnClickListener(this);
        activity_close.setOnClickListener(this);
        activity_go.setOnClickListener(this);

        // The DelegateAdapter below is built against this manager, so the manager has to exist and
        // be set first.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Private pool shared by all sections, with one cap per view type 0 to 4. Five sections
        // are added in setData.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 1);
        viewPool.setMaxRecycledViews(2, 2);
        viewPool.setMaxRecycledViews(3, 3);
        viewPool.setMaxRecycledViews(4, 4);

        // With false, the delegate does not assume the sections share one set of item view types.
        adapters = new DelegateAdapter(layoutManager, false);

        // Must run before getData, because getData's callbacks call finishRefresh on
        // refreshLayout.
        initRefreshAndLoad();

        // curr is still 0 here, so the first successful response takes the rebuild branch in
        // setData.
        getData(curr);
    }

    /**
     * Shows a blocking progress dialog, then posts the session fields plus type. On a network
     * error it toasts and ends the refresh as failed. On a response it reads only code and message
     * first; with code 200 it parses the full JiuJinTopBean, hands it to setData and ends the
     * refresh as successful, otherwise it toasts the server message. Example: code 200 leads to
     * setData, then finishRefresh(true); code 500 leads to a toast and finishRefresh(false).
     */
    private void getData(int type) {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在获取数据...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Missing preference values are sent as empty strings, except syy_id, which defaults to
        // "0", and user_rank, stored as an int with default 0 and sent as its decimal string.
        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.center.topList")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("type", String.valueOf(type))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        // Both the progress dialog and the pull-to-refresh header are stopped on
                        // failure, so neither keeps spinning.
                        dialog.dismiss();
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        // The light EmptyBean parse lets a non-200 reply, whose data may not fit
                        // JiuJinTopBean, be handled without parsing the full model.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            JiuJinTopBean bean = GsonUtil.GsonToBean(response, JiuJinTopBean.class);
                            // Sections are built or updated before the refresh header closes.
                            setData(bean);
                            refreshLayout.finishRefresh(true);
                        } else {
                            showToast(emptyBean.getMessage());
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });
    }

    /**
     * guize_url and currTime are stored before the branch, because the header's constructor builds
     * time_list from currTime and its binding reads both. With curr 0, every section is torn down
     * and rebuilt in order: header, then sections 1 to 4. Otherwise only the four list sections
     * receive new data, and the header keeps the spec list from its last rebuild.
     */
    private void setData(JiuJinTopBean bean) {
        guize_url = bean.getData().getRule_img();
        currTime = bean.getData().getMonth();
        if (curr == 0) {
            // Clearing first keeps a refresh from stacking a second set of sections under the old
            // ones.
            adapters.clear();

            // Each section gets its own new ColumnLayoutHelper; the order of addAdapter calls is
            // the order the sections appear on screen.
            topAdapter = new JiuJinTopAdapter(MineJiuJinTopActivity.this, new ColumnLayoutHelper(), bean.getData());
            adapters.addAdapter(topAdapter);

            // The numbers 1 to 4 are passed with the first, second, third and general lists,
            // matching the adapter fields of the same number.
            adapter1 = new MineJiuJinTopAdapter(MineJiuJinTopActivity.this, new ColumnLayoutHelper(), 1, bean.getData().getFirstList());
            adapters.addAdapter(adapter1);

            adapter2 = new MineJiuJinTopAdapter(MineJiuJinTopActivity.this, new ColumnLayoutHelper(), 2, bean.getData().getSecondList());
            adapters.addAdapter(adapter2);

            adapter3 = new MineJiuJinTopAdapter(MineJiuJinTopActivity.this, new ColumnLayoutHelper(), 3, bean.getData().getThirdList());
            adapters.addAdapter(adapter3);

            adapter4 = new MineJiuJinTopAdapter(MineJiuJinTopActivity.this, new ColumnLayoutHelper(), 4, bean.getData().getList());
            adapters.addAdapter(adapter4);

            // Re-setting the adapter on every rebuild attaches the delegate the first time and
            // refreshes it after a clear.
            recyclerView.setAdapter(adapters);
        } else {
            // This branch relies on adapter1 to adapter4 existing; curr only becomes non-zero
            // through the header popup, which exists only after a rebuild has run.
            adapter1.setData(bean.getData().getFirstList());
            adapter2.setData(bean.getData().getSecondList());
            adapter3.setData(bean.getData().getThirdList());
            adapter4.setData(bean.getData().getList());
        }
    }

    /**
     * Single-item header section. It is an inner class so it can read curr, currTime and guize_url
     * and call getData, getMingDanData and showGuiZeDialog on the activity.
     */
    public class JiuJinTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private LayoutHelper mHelper;
        private JiuJinTopBean.DataBean bean;
        private List<String> time_list;

        public JiuJinTopAdapter(Context context, LayoutHelper layoutHelper, JiuJinTopBean.DataBean data) {
            // Falls back to the application instance when no context is given, so the Glide loads
            // and the popup always have a context.
            this.mContext = null == context ? MyApplication.getInstance() : context;
            this.mHelper = layoutHelper;
            this.bean = data;

            // currTime is compared against epoch seconds marking the start of each following month
            this.time_list = new ArrayList<>();
            // time_list is fixed at construction from the currTime of that moment and is not
            // rebuilt on the non-rebuild branch. A value below the first threshold, including the
            // initial 0, gives one entry; from the first threshold up to the second it gives two;
            // anything later gives three. The last two branches yield the same list.
            if (currTime < 1619798400) {
                time_list.add("04.01~04.30");
            } else if (currTime >= 1619798400 && currTime < 1622476800) {
                time_list.add("04.01~04.30");
                time_list.add("05.01~05.31");
            } else if (currTime >= 1622476800 && currTime < 1625068800) {
                time_list.add("04.01~04.30");
                time_list.add("05.01~05.31");
                time_list.add("06.01~06.30");
            } else {
                time_list.add("04.01~04.30");
                time_list.add("05.01~05.31");
                time_list.add("06.01~06.30");
            }
        }

        /**
         * Returns the helper passed in by setData.
         */
        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mHelper;
        }

        /**
         * Inflated with attachToRoot false, as RecyclerView requires; getItemCount keeps this to a
         * single holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_mine_jiujin_top_top, parent, false);
            return new RecyclerViewItemHolder(view);
        }

        /**
         * Fills the header: the period label, the winners toggle, the spec avatars, and click
         * handlers for rules, winners, the three months and the period picker. The handlers are
         * replaced on every bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecyclerViewItemHolder recyclerViewHolder = (RecyclerViewItemHolder) holder;

            // A period picked in the popup wins; only when curr is 0 does the label follow
            // currTime. Example: curr 0 with currTime equal to the second threshold fails the
            // first two tests, passes the third, and shows 06.01~06.30.
            if (curr == 1) {
                recyclerViewHolder.time_text.setText("04.01~04.30");
            } else if (curr == 2) {
                recyclerViewHolder.time_text.setText("05.01~05.31");
            } else if (curr == 3) {
                recyclerViewHolder.time_text.setText("06.01~06.30");
            } else if(currTime < 1619798400){
                recyclerViewHolder.time_text.setText("04.01~04.30");
            } else if (currTime >= 1619798400 && currTime < 1622476800) {
                recyclerViewHolder.time_text.setText("05.01~05.31");
            } else if (currTime >= 1622476800 && currTime < 1625068800) {
                recyclerViewHolder.time_text.setText("06.01~06.30");
            } else {
                recyclerViewHolder.time_text.setText("06.01~06.30");
            }

            // The winners panel always starts closed after a bind.
            recyclerViewHolder.mingdan_frame.setVisibility(View.GONE);

            // The winners button stays hidden until currTime reaches the first threshold.
            if (currTime < 1619798400) {
                recyclerViewHolder.mingdan.setVisibility(View.GONE);
            } else {
                recyclerViewHolder.mingdan.setVisibility(View.VISIBLE);
            }

            // There is no else branch, so below the last threshold the layout's own background
            // image remains.
            if (currTime >= 1625068800) {
                recyclerViewHolder.tedengjiang.setImageResource(R.drawable.jj_top_tedengjiang1);
            }

            // Up to three spec users are shown as circle-cropped avatars with a placeholder.
            // Unused slots are made INVISIBLE rather than GONE, so the used slots keep their
            // positions. Sizes above 3 match no case and leave the frames as they were.
            switch (bean.getSpecList().size()) {
                case 3:
                    Glide.with(mContext)
                            .load(bean.getSpecList().get(0).getUser_face())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .placeholder(R.drawable.default_head_image)
                            .into(recyclerViewHolder.tedengjiang1);
                    Glide.with(mContext)
                            .load(bean.getSpecList().get(1).getUser_face())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .placeholder(R.drawable.default_head_image)
                            .into(recyclerViewHolder.tedengjiang2);
                    Glide.with(mContext)
                            .load(bean.getSpecList().get(2).getUser_face())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .placeholder(R.drawable.default_head_image)
                            .into(recyclerViewHolder.tedengjiang3);
                    recyclerViewHolder.tedengjiang1_frame.setVisibility(View.VISIBLE);
                    recyclerViewHolder.tedengjiang2_frame.setVisibility(View.VISIBLE);
                    recyclerViewHolder.tedengjiang3_frame.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    Glide.with(mContext)
                            .load(bean.getSpecList().get(0).getUser_face())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .placeholder(R.drawable.default_head_image)
                            .into(recyclerViewHolder.tedengjiang1);
                    Glide.with(mContext)
                            .load(bean.getSpecList().get(1).getUser_face())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .placeholder(R.drawable.default_head_image)
                            .into(recyclerViewHolder.tedengjiang2);
                    recyclerViewHolder.tedengjiang1_frame.setVisibility(View.VISIBLE);
                    recyclerViewHolder.tedengjiang2_frame.setVisibility(View.VISIBLE);
                    recyclerViewHolder.tedengjiang3_frame.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    Glide.with(mContext)
                            .load(bean.getSpecList().get(0).getUser_face())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .placeholder(R.drawable.default_head_image)
                            .into(recyclerViewHolder.tedengjiang1);
                    recyclerViewHolder.tedengjiang1_frame.setVisibility(View.VISIBLE);
                    recyclerViewHolder.tedengjiang2_frame.setVisibility(View.INVISIBLE);
                    recyclerViewHolder.tedengjiang3_frame.setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    recyclerViewHolder.tedengjiang1_frame.setVisibility(View.INVISIBLE);
                    recyclerViewHolder.tedengjiang2_frame.setVisibility(View.INVISIBLE);
                    recyclerViewHolder.tedengjiang3_frame.setVisibility(View.INVISIBLE);
                    break;
            }

            // Rules clicks open the dialog with the current guize_url, read at click time.
            recyclerViewHolder.guize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showGuiZeDialog();
                }
            });
            // Toggles the month panel, then marks the months reached so far by currTime with the
            // dark text and underline color. It detaches the click listeners of months not yet
            // reached. Example: currTime between the first and second threshold marks only siyue
            // and leaves only siyue clickable. Listeners detached here return only on the next
            // bind. Below the first threshold the panel is forced closed again.
            recyclerViewHolder.mingdan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerViewHolder.mingdan_frame.getVisibility() == View.VISIBLE) {
                        recyclerViewHolder.mingdan_frame.setVisibility(View.GONE);
                    } else {
                        recyclerViewHolder.mingdan_frame.setVisibility(View.VISIBLE);
                    }

                    if (currTime < 1619798400) {
                        recyclerViewHolder.mingdan_frame.setVisibility(View.GONE);
                    } else if (currTime >= 1619798400 && currTime < 1622476800) {
                        recyclerViewHolder.siyue.setTextColor(Color.parseColor("#001749"));
                        recyclerViewHolder.line1.setBackgroundColor(Color.parseColor("#001749"));
                        recyclerViewHolder.wuyue.setOnClickListener(null);
                        recyclerViewHolder.liuyue.setOnClickListener(null);
                    } else if (currTime >= 1622476800 && currTime < 1625068800) {
                        recyclerViewHolder.siyue.setTextColor(Color.parseColor("#001749"));
                        recyclerViewHolder.line1.setBackgroundColor(Color.parseColor("#001749"));
                        recyclerViewHolder.wuyue.setTextColor(Color.parseColor("#001749"));
                        recyclerViewHolder.line2.setBackgroundColor(Color.parseColor("#001749"));
                        recyclerViewHolder.liuyue.setOnClickListener(null);
                    } else if (currTime >= 1625068800) {
                        recyclerViewHolder.siyue.setTextColor(Color.parseColor("#001749"));
                        recyclerViewHolder.line1.setBackgroundColor(Color.parseColor("#001749"));
                        recyclerViewHolder.wuyue.setTextColor(Color.parseColor("#001749"));
                        recyclerViewHolder.line2.setBackgroundColor(Color.parseColor("#001749"));
                        recyclerViewHolder.liuyue.setTextColor(Color.parseColor("#001749"));
                        recyclerViewHolder.line3.setBackgroundColor(Color.parseColor("#001749"));
                    }
                }
            });
            // Each month closes the panel and asks for that month's winners with type 1, 2 or 3;
            // these calls do not change curr or the sections.
            recyclerViewHolder.siyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recyclerViewHolder.mingdan_frame.setVisibility(View.GONE);
                    getMingDanData(1);
                }
            });
            recyclerViewHolder.wuyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recyclerViewHolder.mingdan_frame.setVisibility(View.GONE);
                    getMingDanData(2);
                }
            });
            recyclerViewHolder.liuyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recyclerViewHolder.mingdan_frame.setVisibility(View.GONE);
                    getMingDanData(3);
                }
            });

            // A new popup is built on every tap from time_list. Choosing an entry stores position
            // + 1 in curr and reloads. Because curr is then non-zero, setData only swaps section
            // data and does not rebuild.
            recyclerViewHolder.time_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListPopupWindow mPopup = new ListPopupWindow(mContext);

                    // The popup shows time_list as it was built when this header was constructed.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.mine_jiujin_top_time_item, time_list);
                    mPopup.setAdapter(adapter);

                    mPopup.setModal(true);

                    mPopup.setAnchorView(view);

                    mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The label is set here directly, because the reload below takes the
                            // non-rebuild branch and never rebinds the header.
                            recyclerViewHolder.time_text.setText(time_list.get(position));

                            // Example: picking the second entry gives position 1, so curr becomes
                            // 2 and type "2" is sent.
                            curr = position + 1;
                            getData(curr);

                            mPopup.dismiss();
                        }
                    });
                    mPopup.show();
                }
            });
        }

        /**
         * The header section always has exactly one row.
         */
        @Override
        public int getItemCount() {
            return 1;
        }

        /**
         * Looks up every header view once per inflated holder so binding only sets values.
         */
        private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
            TextView time_text,siyue,wuyue,liuyue;
            LinearLayout time_select;
            ImageView guize, mingdan, tedengjiang, tedengjiang1, tedengjiang2, tedengjiang3;
            FrameLayout tedengjiang1_frame,tedengjiang2_frame,tedengjiang3_frame,mingdan_frame;
            View line1,line2,line3;

            public RecyclerViewItemHolder(View itemView) {
                super(itemView);
                time_text = itemView.findViewById(R.id.jj_top_time_text);
                time_select = itemView.findViewById(R.id.jj_top_time_select);
                guize = itemView.findViewById(R.id.jj_top_huodongguize);
                mingdan = itemView.findViewById(R.id.jj_top_huojiangmingdan);
                tedengjiang = itemView.findViewById(R.id.img_tedengjiang_bg);
                tedengjiang1 = itemView.findViewById(R.id.tedengjiang_img1);
                tedengjiang2 = itemView.findViewById(R.id.tedengjiang_img2);
                tedengjiang3 = itemView.findViewById(R.id.tedengjiang_img3);
                tedengjiang1_frame = itemView.findViewById(R.id.tedengjiang_img1_frame);
                tedengjiang2_frame = itemView.findViewById(R.id.tedengjiang_img2_frame);
                tedengjiang3_frame = itemView.findViewById(R.id.tedengjiang_img3_frame);
                mingdan_frame = itemView.findViewById(R.id.mingdan_frame);
                line1 = itemView.findViewById(R.id.siyue_line);
                line2 = itemView.findViewById(R.id.wuyue_line);
                line3 = itemView.findViewById(R.id.liuyue_line);
                siyue = itemView.findViewById(R.id.siyue);
                wuyue = itemView.findViewById(R.id.wuyue);
                liuyue = itemView.findViewById(R.id.liuyue);
            }
        }
    }

    /**
     * Shows the rules image from guize_url at original size in a full-width dialog. Back presses
     * and outside taps are disabled, so tapping the image is the only way to close it.
     */
    private void showGuiZeDialog() {
        final Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_mine_jiujin_top_guize_dialog, null);

        ImageView registerGo = view.findViewById(R.id.register_go);

        // 使用Glide加载图片
        Glide.with(this)
                .load(guize_url)
                .placeholder(R.drawable.default_image)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(registerGo);

        // 为指定控件添加点击事件
        registerGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(view);

        // 获取屏幕尺寸
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        Window window = mDialog.getWindow();
        if (window != null) {
            // The width is set on the window's attributes object to the screen width measured just
            // above.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = point.x;
            window.setGravity(Gravity.CENTER);
        }
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // Skips showing the dialog once the activity is finishing.
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Uses the same endpoint and parameters as getData with type as the month, but it never
     * touches refreshLayout or the on-screen sections. On code 200 it builds a cancelable dialog
     * listing the first, second and third lists of the reply, each with a message shown when its
     * list is empty. Failures only toast.
     */
    private void getMingDanData(int type) {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在获取数据...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.center.topList")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("type", String.valueOf(type))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            JiuJinTopBean bean = GsonUtil.GsonToBean(response, JiuJinTopBean.class);

                            final Dialog mDialog = new Dialog(MineJiuJinTopActivity.this, R.style.DialogStyle_Dark_Background);
                            View view = LayoutInflater.from(MineJiuJinTopActivity.this).inflate(R.layout.fragment_mine_jiujin_top_mingdan_dialog, null);

                            TextView dialog_text = view.findViewById(R.id.dialog_text);
                            TextView list1_desc = view.findViewById(R.id.jj_top_list1_desc);
                            TextView list2_desc = view.findViewById(R.id.jj_top_list2_desc);
                            TextView list3_desc = view.findViewById(R.id.jj_top_list3_desc);
                            RecyclerView list1 = view.findViewById(R.id.jj_top_list1);
                            RecyclerView list2 = view.findViewById(R.id.jj_top_list2);
                            RecyclerView list3 = view.findViewById(R.id.jj_top_list3);

                            // Each of the three lists gets its own vertical LinearLayoutManager
                            // and a fresh adapter numbered 1 to 3.
                            list1.setLayoutManager(new LinearLayoutManager(MineJiuJinTopActivity.this));
                            list1.setAdapter(new MineJiuJinMingDanAdapter(MineJiuJinTopActivity.this, 1, bean.getData().getFirstList()));
                            // The empty-list message is only ever switched on; the view is
                            // inflated fresh on every call, so nothing needs hiding.
                            if (bean.getData().getFirstList().size() == 0) {
                                list1_desc.setVisibility(View.VISIBLE);
                            }

                            list2.setLayoutManager(new LinearLayoutManager(MineJiuJinTopActivity.this));
                            list2.setAdapter(new MineJiuJinMingDanAdapter(MineJiuJinTopActivity.this, 2, bean.getData().getSecondList()));
                            if (bean.getData().getSecondList().size() == 0) {
                                list2_desc.setVisibility(View.VISIBLE);
                            }

                            list3.setLayoutManager(new LinearLayoutManager(MineJiuJinTopActivity.this));
                            list3.setAdapter(new MineJiuJinMingDanAdapter(MineJiuJinTopActivity.this, 3, bean.getData().getThirdList()));
                            if (bean.getData().getThirdList().size() == 0) {
                                list3_desc.setVisibility(View.VISIBLE);
                            }

                            // Types 1 to 3 pick the title; any other value leaves the layout's own
                            // text.
                            switch (type) {
                                case 1:
                                    dialog_text.setText("九金TOP榜4月获奖名单");
                                    break;
                                case 2:
                                    dialog_text.setText("九金TOP榜5月获奖名单");
                                    break;
                                case 3:
                                    dialog_text.setText("九金TOP榜6月获奖名单");
                                    break;
                            }

                            view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mDialog.dismiss();
                                }
                            });

                            mDialog.setContentView(view);

                            // 获取屏幕尺寸
                            Point point = new Point();
                            getWindowManager().getDefaultDisplay().getSize(point);
                            Window window = mDialog.getWindow();
                            if (window != null) {
                                WindowManager.LayoutParams lp = window.getAttributes();
                                lp.width = point.x;
                                window.setGravity(Gravity.CENTER);
                            }
                            // Unlike the rules dialog, this one closes on an outside tap, on back,
                            // or from its close button.
                            mDialog.setCanceledOnTouchOutside(true);
                            mDialog.setCancelable(true);
                            if (!isFinishing()) {
                                mDialog.show();
                            }
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Enables pull-to-refresh only; load-more is turned off and its listener cleared, since every
     * request returns the full ranking.
     */
    private void initRefreshAndLoad() {
        //设置是否启用下拉刷新功能
        refreshLayout.setEnableRefresh(true);
        //设置下拉刷新监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 0 makes setData take the rebuild branch. The header's label then
                // goes back to following currTime instead of the last pick.
                curr = 0;
                getData(curr);
            }
        });
        //设置是否启用上拉加载功能
        refreshLayout.setEnableLoadMore(false);
        //设置上拉加载监听器
        refreshLayout.setOnLoadMoreListener(null);
    }

    /**
     * Handles the three views registered in onCreate: back finishes the screen, the promo image
     * opens HomeFragmentZheKouZhuanQuActivity with a fixed partition name and id "11", and the
     * close icon hides the promo frame for this screen only.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.jj_top_activity_go:
                Intent intent = new Intent(MineJiuJinTopActivity.this,
                        HomeFragmentZheKouZhuanQuActivity.class);
                intent.putExtra("partition_name", "九金精选");
                intent.putExtra("partwo_id", "11");
                startActivity(intent);
                break;
            case R.id.jj_top_activity_close:
                activity_frame.setVisibility(View.GONE);
                break;
        }
    }
}
