/*
 * Runs a lottery screen. It fetches the current round, its nine prize images and a feed of past
 * winners, then lets the user draw once or ten times. setData starts nine Glide loads into fixed
 * slots of imgLists, and a TimeCount checks every second until all nine bitmaps exist, then hands
 * them to LuckyView; checkImgList gates both draw buttons on the same list. A draw detaches both
 * buttons, posts a signed request and spins the wheel to the first returned number; when the
 * animation ends, the returned numbers are mapped back to prize images in bean for a one-prize or
 * ten-prize dialog.
 */
package com.lanrerex.myshop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lanrerex.myshop.app.Config;
import com.lanrerex.myshop.model.CallOkBean;
import com.lanrerex.myshop.model.ChouJiangBaseBean;
import com.lanrerex.myshop.model.ChouJiangGoBean;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;
import com.lanrerex.myshop.view.LuckyView;
import com.lanrerex.myshop.view.VerticalScrolledListview;
import com.rey.material.app.BottomSheetDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * class note:抽奖
 */

public class ChouJiangActivity extends BaseActivity {

    private ImageView back, xiangxiguize;
    private TextView qishu, xingyunjiangpin;
    private ImageView choujiang_jilu, choujiang_img;
    private ImageView bottom1, bottom2, bottom3, bottom4, bottom5;
    private ScrollView scrollView;
    private ImageView jiangpin;
    private LinearLayout choujiang_one, choujiang_ten;
    private LuckyView luckyView;
    private VerticalScrolledListview listview;
    private CountDownTimer mTimer;
    /**
     * URL of the rules image, filled from the round data by setData and opened by the rules
     * button.
     */
    private String guize = "";
    /**
     * Prize image URLs in the order of the round's info list. setData appends to it and nothing
     * clears it, and setData reads its first nine entries by position.
     */
    private List<String> imgUrls = new ArrayList<>();
    /**
     * Draw mode sent to the server as the type parameter: 1 for a single draw, 2 for ten. It stays
     * 0 until a draw button sets it, and the animation-end handler treats any other value as a
     * system error and closes the screen.
     */
    private int type = 0;
    private ProgressDialog progressDialog;
    private BottomSheetDialog dialog;

    /**
     * A fixed-size list of nine slots made with Arrays.asList, so set works on it but add or
     * remove would throw UnsupportedOperationException. A null slot means that prize bitmap has
     * not arrived yet.
     */
    private List<Bitmap> imgLists = Arrays.asList(null, null, null, null, null, null, null, null, null);

    /**
     * One target per slot, 0 through 8. Each one writes only its own index, so the finished list
     * matches the order of the prize images (imgUrls.get(i) ends up in slot i). Each bitmap is
     * requested at 300x300.
     */
    private SimpleTarget target=new SimpleTarget<Bitmap>(300,300) {
        @Override
        public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> transition) {
            imgLists.set(0, resource);
        }
    };

    private SimpleTarget target1=new SimpleTarget<Bitmap>(300,300) {
        @Override
        public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> transition) {
            imgLists.set(1, resource);
        }
    };
    private SimpleTarget target2=new SimpleTarget<Bitmap>(300,300) {
        @Override
        public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> transition) {
            imgLists.set(2, resource);
        }
    };
    private SimpleTarget target3=new SimpleTarget<Bitmap>(300,300) {
        @Override
        public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> transition) {
            imgLists.set(3, resource);
        }
    };
    private SimpleTarget target4=new SimpleTarget<Bitmap>(300,300) {
        @Override
        public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> transition) {
            imgLists.set(4, resource);
        }
    };
    private SimpleTarget target5=new SimpleTarget<Bitmap>(300,300) {
        @Override
        public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> transition) {
            imgLists.set(5, resource);
        }
    };
    private SimpleTarget target6=new SimpleTarget<Bitmap>(300,300) {
        @Override
        public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> transition) {
            imgLists.set(6, resource);
        }
    };
    private SimpleTarget target7=new SimpleTarget<Bitmap>(300,300) {
        @Override
        public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> transition) {
            imgLists.set(7, resource);
        }
    };
    private SimpleTarget target8=new SimpleTarget<Bitmap>(300,300) {
        @Override
        public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> transition) {
            imgLists.set(8, resource);
        }
    };

    /**
     * Reports whether all nine prize bitmaps are present. It returns false at the first null slot,
     * so even one missing image keeps the draw buttons showing the loading toast.
     */
    private boolean checkImgList() {
        for (int i = 0; i < 9; i++) {
            if (imgLists.get(i) == null)
                return false;
        }
        return true;
    }

    /**
     * Winner lines for the scrolling feed, built by setData as the user name, then 抽中了, then the
     * prize name.
     */
    private List<String> dataList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_choujiang);
        back = findViewById(R.id.btn_back);
        xiangxiguize = findViewById(R.id.xiangxiguize);
        qishu = findViewById(R.id.choujiang_qishu);
        xingyunjiangpin = findViewById(R.id.choujiang_xingyunjiangpin);
        choujiang_jilu = findViewById(R.id.choujiang_jilu);
        choujiang_img = findViewById(R.id.choujiang_img);
        bottom1 = findViewById(R.id.choujiang_bottom1);
        bottom2 = findViewById(R.id.choujiang_bottom2);
        bottom3 = findViewById(R.id.choujiang_bottom3);
        bottom4 = findViewById(R.id.choujiang_bottom4);
        bottom5 = findViewById(R.id.choujiang_bottom5);
        scrollView = findViewById(R.id.choujiang_scroll);
        jiangpin = findViewById(R.id.jiangpin);

        choujiang_one = findViewById(R.id.choujiang_one);
        choujiang_ten = findViewById(R.id.choujiang_ten);
        // Every clickable view shares the activity as its listener, and onClick tells them apart
        // by view id.
        back.setOnClickListener(this);
        choujiang_ten.setOnClickListener(this);
        choujiang_one.setOnClickListener(this);
        xiangxiguize.setOnClickListener(this);
        choujiang_jilu.setOnClickListener(this);
        bottom1.setOnClickListener(this);
        bottom2.setOnClickListener(this);
        bottom3.setOnClickListener(this);
        bottom4.setOnClickListener(this);
        bottom5.setOnClickListener(this);

        luckyView = findViewById(R.id.lucky_view);
        listview = this.findViewById(R.id.dadada);
        // Called by LuckyView when the spin stops. The index and title it passes are not used; the
        // prizes come from the stored draw result instead.
        luckyView.setLuckAnimationEndListener(new LuckyView.OnLuckAnimationEndListener() {
            @Override
            public void onLuckAnimationEnd(int index, String title) {
                // The draw is over: the buttons come back for the next one.
                choujiang_one.setOnClickListener(ChouJiangActivity.this);
                choujiang_ten.setOnClickListener(ChouJiangActivity.this);
                if (type == 1) {
                    // A returned number n selects info entry n-1, except that 10 selects entry 8.
                    // For example, 3 gives info.get(2), 9 gives info.get(8), and 10 also gives
                    // info.get(8), so every value from 1 to 10 lands inside the nine prizes.
                    if (result.getData().get(0) == 10)
                        showResultOneDialog(bean.getData().getInfo().get(result.getData().get(0) - 2).getJp_img());
                    else
                        showResultOneDialog(bean.getData().getInfo().get(result.getData().get(0) - 1).getJp_img());
                } else if (type == 2) {
                    // A ten-draw shows every returned number, although the wheel only spun to the
                    // first one.
                    showResultTenDialog(result.getData());
                } else {
                    showToast("系统错误");
                    finish();
                }
            }
        });

        // This first request is what leads to everything else. If it fails, setData never runs, so
        // no bitmaps load and the draw buttons keep answering with the loading toast.
        getData();
    }

    /**
     * The latest draw response, set in goToChouJiang and read when the animation ends. bean holds
     * the round data from getData; the animation-end handler and showResultTenDialog look up prize
     * images in it by position.
     */
    private ChouJiangGoBean result = null;
    private ChouJiangBaseBean bean = null;

    /**
     * Posts the round request with the user fields stored in shared, using 0 as the default for
     * syy_id and user_rank and an empty string for the others.
     */
    private void getData() {
        OkHttpUtils.post()
                .url("https://shop-api.example/index.php")
                .addParams("s", "User.center.getChouJ")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        showToast("服务异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response is parsed twice. First comes a generic parse that only
                        // checks code and message, and only a 200 leads to the full
                        // ChouJiangBaseBean parse.
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            bean = GsonUtil.GsonToBean(response, ChouJiangBaseBean.class);
                            setData(bean);
                        } else {
                            showToast(emptyBean.getMessage());
                        }
                    }
                });
    }


    /**
     * Needs at least nine entries in info, since imgUrls.get(0) through imgUrls.get(8) are read by
     * index. Fewer entries throw IndexOutOfBoundsException.
     */
    private void setData(ChouJiangBaseBean bean) {
        // Fills the header (round number, featured prize name and image) before the prize list and
        // winner feed are built.
        guize = bean.getData().getAndroid_img();
        qishu.setText("第" + bean.getData().getQ_num() + "期");
        xingyunjiangpin.setText("幸运奖品：" + bean.getData().getBig_name());
        Glide.with(this).load(bean.getData().getBig_img()).placeholder(R.drawable.default_image).into(choujiang_img);

        // Keeps the server's order of prizes, and that order is the one the draw numbers index
        // into.
        for (int i = 0; i < bean.getData().getInfo().size(); i++) {
            imgUrls.add(bean.getData().getInfo().get(i).getJp_img());
        }


        for (int i = 0; i < bean.getData().getLogs().size(); i++) {
            dataList.add(bean.getData().getLogs().get(i).getUser_name() + "抽中了" + bean.getData().getLogs().get(i).getJp_name());
        }
        // The feed is handed over once, after every log line has been added.
        listview.setData(dataList);

        // Each URL goes to the target with the same index, so slot i of imgLists always ends up
        // holding the image for info entry i, whatever order the nine downloads finish in.
        Glide.with(this).asBitmap().load(imgUrls.get(0)).into(target);

        Glide.with(this).asBitmap().load(imgUrls.get(1)).into(target1);

        Glide.with(this).asBitmap().load(imgUrls.get(2)).into(target2);

        Glide.with(this).asBitmap().load(imgUrls.get(3)).into(target3);

        Glide.with(this).asBitmap().load(imgUrls.get(4)).into(target4);

        Glide.with(this).asBitmap().load(imgUrls.get(5)).into(target5);

        Glide.with(this).asBitmap().load(imgUrls.get(6)).into(target6);

        Glide.with(this).asBitmap().load(imgUrls.get(7)).into(target7);

        Glide.with(this).asBitmap().load(imgUrls.get(8)).into(target8);

        // Polls for 20 seconds at 1-second ticks, giving 20 chances for the nine bitmaps to finish
        // before onFinish gives up.
        mTimer = new TimeCount(20000, 1000);
        mTimer.start();
    }

    /**
     * Sends a draw request for the current type, signed over the same fields it posts. The wheel
     * is started only on a 200 reply.
     */
    private void goToChouJiang() {

        // Seconds since the epoch, cut down from milliseconds by integer division; 1234567 ms
        // becomes "1234". The same string goes into the signature list and into the intime
        // parameter, so both stay equal.
        String time = String.valueOf(new Date().getTime() / 1000);

        // Every posted field except sign itself appears here as name=value, and the values are
        // read the same way as the posted ones, so a field added to the request must also be added
        // here for the signature to cover it.
        List<String> sign_list = new ArrayList<>();
        sign_list.add("s=User.center.getResult");
        sign_list.add("username=" + shared.getString("username", ""));
        sign_list.add("mobile=" + shared.getString("mobile", ""));
        sign_list.add("user_id=" + shared.getString("user_id", ""));
        sign_list.add("time=" + shared.getString("time", ""));
        sign_list.add("key=" + shared.getString("key", ""));
        sign_list.add("user_face=" + shared.getString("user_face", ""));
        sign_list.add("nickname=" + shared.getString("nickname", ""));
        sign_list.add("syy_id=" + shared.getString("syy_id", "0"));
        sign_list.add("user_rank=" + shared.getInt("user_rank", 0));
        sign_list.add("type=" + type);
        sign_list.add("intime=" + time);

        OkHttpUtils.post()
                .url("https://shop-api.example/index.php")
                .addParams("s", "User.center.getResult")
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
                .addParams("intime", time)
                .addParams("sign", MyUtil.getSignString(sign_list))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        choujiang_one.setOnClickListener(ChouJiangActivity.this);
                        choujiang_ten.setOnClickListener(ChouJiangActivity.this);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            result = GsonUtil.GsonToBean(response, ChouJiangGoBean.class);
                            // The first number in the result picks where the wheel stops, for a
                            // single draw and for a ten-draw alike.
                            luckyView.setLuckNum(result.getData().get(0));
                            luckyView.startAnim();
                        } else {
                            showToast(emptyBean.getMessage());
                            // No wheel turns for a refused draw, so the buttons come back at once.
                            // After a 200 they come back when the animation ends, so a second draw
                            // cannot overwrite result and type while the wheel still turns.
                            choujiang_one.setOnClickListener(ChouJiangActivity.this);
                            choujiang_ten.setOnClickListener(ChouJiangActivity.this);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The back button closes the screen, the rules button opens the rules dialog, the records
        // button opens ChouJiangJiLuActivity, and the draw and bottom buttons are handled below.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.xiangxiguize:
                showGuiZeDialog(guize);
                break;
            case R.id.choujiang_jilu:
                startActivity(new Intent(this, ChouJiangJiLuActivity.class));
                break;
            case R.id.choujiang_one:
                // A draw is refused until all nine wheel images exist, because LuckyView only
                // receives its bitmaps once they are all loaded.
                if (checkImgList()) {
                    type = 1;
                    // Detaching both buttons stops a second draw request while this one is in
                    // flight and while its wheel turns.
                    choujiang_one.setOnClickListener(null);
                    choujiang_ten.setOnClickListener(null);
                    goToChouJiang();
                } else {
                    showToast("正在加载奖品，请稍候");
                }
                break;
            // Same flow as the single draw, but with type 2, so the server returns ten numbers for
            // the result dialog.
            case R.id.choujiang_ten:
                if (checkImgList()) {
                    type = 2;
                    choujiang_one.setOnClickListener(null);
                    choujiang_ten.setOnClickListener(null);
                    goToChouJiang();
                } else {
                    showToast("正在加载奖品，请稍候");
                }
                break;
            case R.id.choujiang_bottom1:
                // Scrolls the page back to the top.
                scrollView.smoothScrollTo(0, 0);
                break;
            case R.id.choujiang_bottom2:
                // Sends a broadcast with this action and then closes the screen.
                Intent intent = new Intent();
                intent.setAction("com.lanrerex.home.select");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.choujiang_bottom3:
                // Opens PingJiaCenterActivity with flag 5 and closes this screen.
                Intent intent3 = new Intent(this, PingJiaCenterActivity.class);
                intent3.putExtra("flag", 5);
                startActivity(intent3);
                finish();
                break;
            case R.id.choujiang_bottom4:
                // Opens QianDaoActivity with a partition name and a partwo_id of "10", then closes
                // this screen.
                startActivity(new Intent(this, QianDaoActivity.class)
                        .putExtra("partition_name", "每日签到").putExtra("partwo_id", "10"));
                finish();
                break;
            case R.id.choujiang_bottom5:
                // Sharing needs the storage permissions in Config.permission_storage. If they are
                // missing, they are requested with code 999, and sharing resumes in
                // onRequestPermissionsResult.
                if (MyUtil.permissionAllGranted(this, Config.permission_storage)) {
                    shareImg();
                } else {
                    ActivityCompat.requestPermissions(this, Config.permission_storage, 999);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Sharing resumes only for request code 999 with every permission granted. Any other
        // outcome, including a result for a different request code, shows the storage-permission
        // toast.
        if (requestCode == 999 && MyUtil.permissionAllGranted(grantResults)) {
            shareImg();
        } else {
            showToast("权限被禁止，请到设置-应用管理中开启手机存储访问权限");
        }
    }

    /**
     * Builds a share image from the stored invite code. It stops with a toast when the code is
     * empty, posts the code to the server, loads the image URL it returns at 500x500 and passes
     * the bitmap to MyUtil.shareImg.
     */
    private void shareImg() {

        String code = shared.getString("invite_code", "");
        if (TextUtils.isEmpty(code)) {
            showToast("获取优惠码失败，请检查是否登录");
            return;
        }

        // The progress dialog cannot be cancelled by a touch outside it. It is dismissed on a
        // request error, on a non-200 reply, or once the returned image is ready.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在生成...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        OkHttpUtils.post()
                .url("https://shop-api.example/index.php")
                .addParams("s", "User.common.getWxTCode")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("params", "code=" + code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            final CallOkBean callOkBean = GsonUtil.GsonToBean(response, CallOkBean.class);
                            // The data field of the reply is loaded as an image URL.
                            Glide.with(ChouJiangActivity.this).asBitmap().load(callOkBean.getData()).into
                                    (new SimpleTarget<Bitmap>(500, 500) {
                                        @Override
                                        public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> transition) {
                                            progressDialog.dismiss();
                                            MyUtil.shareImg(resource, ChouJiangActivity.this);
                                        }
                                    });
                        } else {
                            showToast(emptyBean.getMessage());
                            progressDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Cancelling the timer here stops onTick and onFinish from running against a destroyed
     * activity if the screen closes within the 20 seconds.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 抽中奖品显示dialog
     */
    private void showResultOneDialog(String imgUrl) {
        // Shows one prize image in a full-width centered dialog. Tapping the image or the close
        // button dismisses it, and so do back and a touch outside.
        final Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_choujiang_result_one_dialog, null);
        ImageView goImage = inflate.findViewById(R.id.activity_dialog_go);
        // The image load is skipped when MyUtil.isDestory reports the activity as destroyed, since
        // this dialog opens from an animation callback that can arrive late.
        if (!MyUtil.isDestory(this)) {
            Glide.with(this).load(imgUrl).placeholder(R.drawable.default_image).into(goImage);
        }

        goImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.activity_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(inflate);
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Setting lp.width to the display width makes the dialog as wide as the screen, for
            // example 1080 pixels on a 1080-wide display.
            lp.width = outSize.x;    // 宽度
            dialogWindow.setGravity(Gravity.CENTER);
        }
        //点击外部空白区域是否关闭dialog
        mDialog.setCanceledOnTouchOutside(true);
        //点击返回键是否关闭dialog
        mDialog.setCancelable(true);
        // The dialog is not shown once the activity is finishing.
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * 抽中10连奖品显示dialog
     */
    private void showResultTenDialog(List<Integer> resultList) {
        // Uses the same mapping as the single draw: number n gives info entry n-1, and 10 gives
        // entry 8. A result of [1, 10, 4] becomes the images of entries 0, 8 and 3.
        List<String> imgList = new ArrayList<>();
        for (int i = 0; i < resultList.size(); i++) {
            if (resultList.get(i) == 10)
                imgList.add(bean.getData().getInfo().get(resultList.get(i) - 2).getJp_img());
            else
                imgList.add(bean.getData().getInfo().get(resultList.get(i) - 1).getJp_img());
        }

        final Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_choujiang_result_ten_dialog, null);

        inflate.findViewById(R.id.activity_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        RecyclerView recyclerView = inflate.findViewById(R.id.activity_dialog_recycle);
        // Five columns, so ten prizes fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        PictureAdapter adapter = new PictureAdapter(imgList);
        recyclerView.setAdapter(adapter);

        mDialog.setContentView(inflate);
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = outSize.x;    // 宽度
            dialogWindow.setGravity(Gravity.CENTER);
        }
        //点击外部空白区域是否关闭dialog
        mDialog.setCanceledOnTouchOutside(true);
        //点击返回键是否关闭dialog
        mDialog.setCancelable(true);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Shows the bundled rules drawable in a cancelable bottom sheet that slides in and out over
     * 500 ms each way.
     */
    private void showDialog() {
        dialog = new BottomSheetDialog(this);
        ImageView contentView = new ImageView(this);
        contentView.setAdjustViewBounds(true);
        contentView.setImageResource(R.drawable.choujiang_guize_dialog);
        dialog.contentView(contentView)
                .cancelable(true)
                .inDuration(500)
                .outDuration(500)
                .show();
    }


    //抽奖规则
    private void showGuiZeDialog(final String imgUrl) {
        // Shows the server-supplied rules image in the same full-width dialog layout as the result
        // dialogs.
        final Dialog mDialog = new Dialog(this, R.style.DialogStyle_Dark_Background);
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_choujiang_guize_dialog, null);
        ImageView goImage = inflate.findViewById(R.id.activity_dialog_go);
        // SIZE_ORIGINAL loads the image at its full size instead of downsampling it to the view,
        // which suits a tall rules image.
        Glide.with(this).load(imgUrl)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .placeholder(R.drawable.default_image)
                .into(goImage);
        goImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.activity_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(inflate);
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = outSize.x;    // 宽度
            dialogWindow.setGravity(Gravity.CENTER);
        }
        //点击外部空白区域是否关闭dialog
        mDialog.setCanceledOnTouchOutside(true);
        //点击返回键是否关闭dialog
        mDialog.setCancelable(true);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * 抽奖成功的adapter
     */
    public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {

        /**
         * Holds the list passed in by reference and shows one prize image for each entry.
         */
        private List<String> mImgList;

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            public ViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.choujiang_image);
            }
        }

        public PictureAdapter(List<String> imgList) {
            mImgList = imgList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_choujiang_imageview, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each cell loads its URL with the default placeholder shown until the image arrives.
            Glide.with(ChouJiangActivity.this).load(mImgList.get(position)).placeholder(R.drawable.default_image).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return mImgList.size();
        }
    }

    /**
     * Watches the nine prize loads. onTick hands the bitmaps to the wheel once all are present,
     * and onFinish runs only if the timer was never cancelled.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // This toast appears whenever the full 20 seconds pass. The screen closes only if the
            // images are still incomplete.
            showToast("奖品加载失败，请稍候再试");
            if (!checkImgList()) {
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程中检查奖品图片是否加载完成

            // As soon as all nine bitmaps are present, the timer is cancelled so that onFinish
            // never runs and the wheel gets its images exactly once.
            if (checkImgList()) {
                mTimer.cancel();
                luckyView.setBitmap(imgLists);
            }
        }
    }
}
