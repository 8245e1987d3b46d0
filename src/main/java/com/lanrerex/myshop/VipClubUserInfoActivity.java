/*
 * Loads the signed-in user's profile from the server, shows the avatar, real name and ID card
 * number, and lets the user submit a name, card number and optionally a new avatar. onCreate calls
 * getData, whose response goes to setData; setData decides from is_upd whether the form is
 * read-only or editable, and only in the editable case makes the avatar clickable. A click on the
 * avatar checks permissions and then opens the picker (request 5). On Xiaomi devices the picked
 * path is used directly; elsewhere cropPhoto runs a crop (request 4) whose bitmap is rounded and
 * saved. Either way filePath is set, and upDateInfo attaches that file.
 */
package com.lanrerex.myshop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lanrerex.myshop.app.Config;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.UserInfoBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;
import com.lanrerex.myshop.view.GlideLoadEngine;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Description: VIP俱乐部中，查看、修改个人信息页面
 */
public class VipClubUserInfoActivity extends BaseActivity {

    private ImageView back; //返回键
    private EditText realName; //真实姓名
    private EditText shenfenCode; //身份证号

    private TextView xiugai;  //修改

    private TextView ok; //确认

    private ImageView userHead; // 头像

    /**
     * Replaced by each request in getData or upDateInfo; that request's callback dismisses it on
     * both success and error.
     */
    private ProgressDialog dialog;   //加载框

    /**
     * Stays null until a picked or cropped image gives a path; when non-empty, upDateInfo uploads
     * that file as the avatar.
     */
    private String filePath = null; //头像图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up after the layout is set, or findViewById has nothing to
        // search.
        setViewForStatusBar(R.layout.activity_vip_club_user_info);

        back = findViewById(R.id.btn_back);
        realName = findViewById(R.id.userinfo_realname); //真实姓名
        shenfenCode = findViewById(R.id.userinfo_shenfen_code); //身份证号
        xiugai = findViewById(R.id.vip_club_head_img); //修改头像
        ok = findViewById(R.id.userinfo_ok); //确认
        userHead = findViewById(R.id.user_info_img);

        //setListener
        back.setOnClickListener(this);
        ok.setOnClickListener(this);

        // Starts the profile request right away; the form's editable state is only known once
        // setData runs with the response.
        getData();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The toast shows whenever requestCode is not 999 or any of the results was denied; 999 is
        // the code passed to requestPermissions in onClick.
        if (requestCode == 999 && MyUtil.permissionAllGranted(grantResults)) {
            showChooseDialog();
        } else {
            showToast("权限被禁止，请到设置-应用管理中开启相机和手机存储访问权限");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Only reachable after setData has given userHead this listener, which happens when
            // is_upd is 0.
            case R.id.user_info_img:
                // If all the Config.permission_camera permissions are already held, the picker
                // opens at once; otherwise the answer arrives in onRequestPermissionsResult.
                if (MyUtil.permissionAllGranted(this, Config.permission_camera))
                    showChooseDialog();
                else
                    ActivityCompat.requestPermissions(this, Config.permission_camera, 999);
                break;
            case R.id.userinfo_ok:
                upDateInfo();
                break;
        }
    }

    private void upDateInfo() {
        // TextUtils.isEmpty only checks for length zero, so a name made only of spaces passes this
        // check.
        if (TextUtils.isEmpty(realName.getText().toString())) {
            showToast("请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(shenfenCode.getText().toString())) {
            showToast("请输入身份证号");
            return;
        }

        dialog = new ProgressDialog(VipClubUserInfoActivity.this);
        dialog.setMessage("正在提交...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Sends the stored session fields together with the two edited form values; missing stored
        // values are sent as empty strings, or "0" for syy_id and user_rank.
        Map<String, String> params = new HashMap<>();
        params.put("s", "User.center.updateInfo");
        params.put("username", shared.getString("username", ""));
        params.put("user_id", shared.getString("user_id", ""));
        params.put("time", shared.getString("time", ""));
        params.put("key", shared.getString("key", ""));
        params.put("user_face", shared.getString("user_face", ""));
        params.put("mobile", shared.getString("mobile", ""));
        params.put("syy_id", shared.getString("syy_id", "0"));
        params.put("user_rank", String.valueOf(shared.getInt("user_rank", 0)));
        params.put("nickname", shared.getString("nickname", ""));
        params.put("real_name", realName.getText().toString());
        params.put("card_id", shenfenCode.getText().toString());

        // The params are added as form fields; when a file is attached below, the builder sends a
        // multipart body.
        PostFormBuilder builder = OkHttpUtils.post().url("https://api.shop-service.example/index.php").params(params);
        if (!TextUtils.isEmpty(filePath)) {
            File fs = new File(filePath);
            // The new picture is sent as a file part under the same user_face name that already
            // carries the stored face value as a text field.
            builder.addFile("user_face", fs.getName(), fs);
        }

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("服务异常，请稍候再试");
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                // Parses the response into the generic bean first so the status code can be read
                // before anything else.
                EmptyBean bean = GsonUtil.GsonToEmptyBean(response);
                if (bean.getCode() == 200) {
                    showToast("提交成功");
                    // Result code 1 reports a successful update to the activity that started this
                    // one.
                    setResult(1);
                    finish();
                } else {
                    showToast(bean.getMessage());
                }
                dialog.dismiss();
            }
        });
    }

    //查询个人资料
    private void getData() {
        dialog = new ProgressDialog(VipClubUserInfoActivity.this);
        dialog.setMessage("正在请求数据...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();



        // Sends the same stored session fields as upDateInfo, minus the two form values, to fetch
        // the profile.
        OkHttpUtils.post().url("https://api.shop-service.example/index.php")
                .addParams("s", "User.center.getUserInfo")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("服务异常，请稍候再试");
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                EmptyBean bean = GsonUtil.GsonToEmptyBean(response);
                if (bean.getCode() == 200) {
                    // Only a 200 response is parsed again as the full UserInfoBean; other codes
                    // just show the server's message.
                    UserInfoBean bean1 = GsonUtil.GsonToBean(response, UserInfoBean.class);
                    setData(bean1);
                } else
                    showToast(bean.getMessage());
                dialog.dismiss();
            }
        });
    }

    //设置数据
    private void setData(UserInfoBean bean) {
        // A non-empty face URL is loaded with a circle crop, and the default head image shows
        // while it loads; an empty URL shows the default image with no crop.
        if (!TextUtils.isEmpty(bean.getData().getUser_face()))
            Glide.with(this).load(bean.getData().getUser_face()).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.drawable.default_head_image).into(userHead);
        else
            Glide.with(this).load(R.drawable.default_head_image).into(userHead);
        // When is_upd is 1 the stored name and card number are shown locked, and both the submit
        // button and xiugai are hidden.
        if (bean.getData().getIs_upd() == 1) {  //已经认证过了
            realName.setEnabled(false);
            shenfenCode.setEnabled(false);
            ok.setVisibility(View.INVISIBLE);
            xiugai.setVisibility(View.GONE);
            realName.setText(bean.getData().getReal_name());
            shenfenCode.setText(bean.getData().getCard_id());
        } else if (bean.getData().getIs_upd() == 0) { //还没有认证过
            realName.setEnabled(true);
            shenfenCode.setEnabled(true);
            ok.setVisibility(View.VISIBLE);
            xiugai.setVisibility(View.VISIBLE);
            userHead.setOnClickListener(this);
        } else {
            // Any is_upd other than 0 or 1 closes the page.
            showToast("账户数据错误，请重试");
            finish();
        }
    }

    // 显示上传头像dialog
    private void showChooseDialog() {
        // Allows one image only, with camera capture through the app's file provider, and opens in
        // portrait; the result returns to onActivityResult with request code 5.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.lanrerex.myshop.fileprovider"))
                .maxSelectable(1)
                .gridExpectedSize(200)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideLoadEngine())
                .forResult(5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 系统裁剪返回
            case 4:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // With return-data set in cropPhoto, the crop tool puts the bitmap in the
                        // "data" extra. resultCode is not checked here, so a cancelled crop with
                        // null data returns, and one with no bitmap does nothing.
                        Bitmap photo = extras.getParcelable("data");
                        // Many crop apps hand back only the Uri of the cropped picture.
                        if (photo == null && data.getData() != null) {
                            try {
                                photo = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (photo != null) {
                            userHead.setImageBitmap(toRoundBitmap(photo));
                            // The avatar view shows the rounded copy, but the square cropped
                            // bitmap is what gets saved and later uploaded.
                            filePath = saveImage("head_picture", photo);
                        }
                    }
                } else
                    return;
                break;
            case 5:
                // A cancelled picker leaves filePath unchanged.
                if (resultCode == RESULT_OK) {
                    // On Xiaomi devices the picked file path is used as is, with Glide drawing it
                    // round, and no crop step runs.
                    if (isMIUI()) {
                        List<String> list = Matisse.obtainPathResult(data);
                        // maxSelectable(1) in showChooseDialog means a successful result holds one
                        // item, read at index 0.
                        filePath = list.get(0);
                        Glide.with(this).load(filePath).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .placeholder(R.drawable.default_head_image).into(userHead);
                    } else {
                        List<Uri> list = Matisse.obtainResult(data);
                        Uri uri = list.get(0);
                        // The crop result comes back as request code 4.
                        cropPhoto(uri);
                    }
                }
                break;
        }
    }

    public static boolean isMIUI() {
        // Compares only Build.MANUFACTURER, case-insensitively, so "Xiaomi" and "XIAOMI" both
        // match.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 调用系统的裁剪功能
     *
     * @param uri 待裁剪图片
     */
    private void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        // "crop", the aspect ratio and the output size extras are read by the crop tool; 1:1 with
        // 300 by 300 asks for a square 300-pixel image.
        intent.putExtra("crop", "true");// 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1); // 裁剪框比例
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Asks for the bitmap itself in the result extras rather than a written file, which is
        // what case 4 reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 4); // 直接返回图片数据
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param name 文件名（不含扩展名）
     * @param bmp  图片数据
     * @return 保存后的绝对路径，失败返回null
     */
    public String saveImage(String name, Bitmap bmp) {
        // The file is written straight into the external storage root, not into a subfolder.
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The fixed name means each save overwrites the last, for example "head_picture" becomes
        // head_picture.png.
        String fileName = name + ".png";
        File file = new File(appDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value 80 for this format.
            bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();
            Log.e("imageHead1", file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, so the caller stores null and upDateInfo then sends
        // no file.
        return null;
    }

    /**
     * 圆形图片
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        // The diameter is the shorter side: a 300×400 bitmap gives 300.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int diameter;
        if (width < height) {
            diameter = width;
        } else {
            diameter = height;
        }
        // The output keeps the source's full width and height; only the top-left diameter square
        // gets pixels, and the rest stays transparent.
        Bitmap roundPic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundPic);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, diameter, diameter);
        // A corner radius of half the side turns the rounded square into a circle. The division is
        // on ints, so 301 gives 150.
        canvas.drawRoundRect(rect, diameter / 2, diameter / 2, paint);
        // SRC_IN keeps the source pixels only where the circle was drawn, which masks the image to
        // the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect scales the whole bitmap into the square, so a 300×400 source is
        // squeezed to 300×300 before masking.
        canvas.drawBitmap(bitmap, null, rect, paint);
        return roundPic;
    }
}
