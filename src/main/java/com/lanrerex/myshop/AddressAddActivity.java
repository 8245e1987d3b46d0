/*
 * Shows a form for creating or editing a delivery address: recipient name, phone, a
 * province/city/region line picked from a three-level wheel, a detail line, a default switch and
 * at most one of four tags. On creation it starts loading the region tree from the server. When
 * started with a "from" extra of 1, it fills the form from intent extras and shows the delete
 * button. A non-empty address_id taken from those extras makes the save button update instead of
 * insert, and it is also the id sent for deletion. The insert, update and delete requests each
 * post the session values read from shared under their own "s" method name and show a blocking
 * progress dialog; on a 200 code each sets result 0 and finishes.
 */
package com.lanrerex.myshop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.model.ProvinceAllBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Clicks on every wired view go through onClick, because onCreate registers this activity as the
 * listener; shared, showToast and setViewForStatusBar are not declared here and come from
 * BaseActivity.
 */
public class AddressAddActivity extends BaseActivity{

    private ImageView addBtn;
    private TextView deleteBtn;
    /**
     * Stays "" for a new address; edit mode fills it from the intent, and onClick uses its
     * emptiness to choose between insert and update.
     */
    private String address_id = "";
    /**
     * Holds the text of the single selected tag, or "" when none is selected, and is posted as the
     * "tag" parameter on insert and update.
     */
    private String biaoqian = "";
    private TextView home, work, school, parents;
    private ImageView back;
    private TextView province;
    private LinearLayout province_lin;
    private EditText address, name, phone;
    private Switch checkBox;
    /**
     * Static, so one value is shared by every instance of this activity; only the region-load
     * success path sets it, and it is never set back to false here.
     */
    private static boolean isLoaded;

    /**
     * Top level of the picker data, replaced wholesale by the server's province list.
     */
    private List<ProvinceAllBean.ProvinceBean> options1Items = new ArrayList<>();
    /**
     * City names per province, kept at the same index as options1Items.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Region names per city per province: options3Items.get(p).get(c) lists the regions of city c
     * in province p.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * One field is reused by whichever request is running, so that request's callbacks can dismiss
     * it.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_address_add);
        addBtn = findViewById(R.id.btn_add);
        deleteBtn = findViewById(R.id.btn_delete);
        home = findViewById(R.id.add_address_home);
        work = findViewById(R.id.add_address_work);
        school = findViewById(R.id.add_address_school);
        parents = findViewById(R.id.add_address_parents);
        back = findViewById(R.id.btn_back);
        province = findViewById(R.id.add_address_province);
        province_lin = findViewById(R.id.add_address_province_lin);
        name = findViewById(R.id.add_address_name);
        phone = findViewById(R.id.add_address_phone);
        address = findViewById(R.id.add_address_address);
        checkBox = findViewById(R.id.add_address_default);
        back.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        home.setOnClickListener(this);
        work.setOnClickListener(this);
        school.setOnClickListener(this);
        parents.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        province_lin.setOnClickListener(this);
        // The request is asynchronous, so the picker can only open after its callback sets
        // isLoaded; until then the province row only shows a toast.
        getAddressData();
        // A "from" extra of 1 marks edit mode: the form is filled from the caller's extras and
        // deletion is offered.
        if (getIntent().getIntExtra("from", 0) == 1) {
            name.setText(getIntent().getStringExtra("consignee"));
            phone.setText(getIntent().getStringExtra("tel"));
            province.setText(getIntent().getStringExtra("address"));
            address.setText(getIntent().getStringExtra("details"));
            // Only the exact string "1" turns the default switch on; any other value leaves it
            // off.
            if (getIntent().getStringExtra("is_default").equals("1")) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            address_id = getIntent().getStringExtra("address_id");
            deleteBtn.setVisibility(View.VISIBLE);
            biaoqian = getIntent().getStringExtra("tag");
            // A missing or empty tag is normalised to "" so the later equals calls on biaoqian and
            // the "tag" parameter never see null.
            if (TextUtils.isEmpty(biaoqian)) {
                biaoqian = "";
            } else {
                // Only the tag that matches is highlighted. Text that matches none of the four
                // cases stays in biaoqian and is sent back unchanged, with no button shown as
                // selected.
                switch (biaoqian) {
                    case "家":
                        home.setBackgroundResource(R.drawable.address_biaoqian_select_bg);
                        home.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case "公司":
                        work.setBackgroundResource(R.drawable.address_biaoqian_select_bg);
                        work.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case "学校":
                        school.setBackgroundResource(R.drawable.address_biaoqian_select_bg);
                        school.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case "父母家":
                        parents.setBackgroundResource(R.drawable.address_biaoqian_select_bg);
                        parents.setTextColor(getResources().getColor(R.color.white));
                        break;
                }
            }
        } else {
            // INVISIBLE rather than GONE, so the delete button still takes its place in the
            // layout.
            deleteBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the nested province, city and region tree and flattens it into the three parallel
     * lists the options picker expects.
     */
    private void getAddressData() {
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "App.goods.getAddress")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed fetch closes the screen, so the form is never left open without
                        // region data.
                        showToast("获取地址失败，请稍候再试");
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        // The response is parsed once as EmptyBean to read code and message; the
                        // full ProvinceAllBean parse happens only on a 200 code.
                        if (emptyBean.getCode() == 200) {
                            ProvinceAllBean provinceAllBean = GsonUtil.GsonToBean(response, ProvinceAllBean.class);
                            List<ProvinceAllBean.ProvinceBean> provinceBeans = provinceAllBean.getData();
                            // The province list is assigned, but the city and region lists are
                            // appended to, so their index i lines up with province i only while
                            // they start empty.
                            options1Items = provinceBeans;
                            // For example, if province index 2 has 3 cities, options2Items.get(2)
                            // receives 3 names and options3Items.get(2) receives 3 region lists,
                            // one per city in the same order.
                            for (int i = 0; i < provinceBeans.size(); i++) {//遍历省份
                                ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
                                ArrayList<ArrayList<String>> ProvinceRegionList = new ArrayList<>();//该省的所有地区列表（第三极）

                                for (int c = 0; c < provinceBeans.get(i).getCity().size(); c++) {//遍历该省份的所有城市
                                    String CityName = provinceBeans.get(i).getCity().get(c).getCityName();
                                    CityList.add(CityName);//添加城市
                                    ArrayList<String> CityRegionList = new ArrayList<>();
                                    for (int d = 0; d < provinceBeans.get(i).getCity().get(c).getRegion().size(); d++) {
                                        String RegionName = provinceBeans.get(i).getCity().get(c).getRegion().get(d).getRegionName();
                                        CityRegionList.add(RegionName);
                                    }
                                    ProvinceRegionList.add(CityRegionList);
                                }
                                options2Items.add(CityList);

                                options3Items.add(ProvinceRegionList);
                            }
                            // Set only after all three lists are filled, which is what lets
                            // onClick open the picker.
                            isLoaded = true;
                        } else {
                            // A non-200 code shows the server's message and closes the screen, the
                            // same as a network error.
                            showToast(emptyBean.getMessage());
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                // The back button returns result code 1, while each successful insert, update or
                // delete returns 0, so the caller can tell a change from a plain exit.
                setResult(1);
                finish();
                break;
            }
            case R.id.btn_add: {
                // An empty address_id means the form was not opened from an existing address, so
                // the save creates a new one.
                if (address_id.equals("")) {
                    addAddress();
                } else {
                    upDateAddress();
                }
                break;
            }
            case R.id.btn_delete: {
                // Deletion waits for the confirm button, which passes the current address_id to
                // deleteAddress; the cancel button has no listener and only closes the dialog.
                MyUtil.setDialogStyle(
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("您确认要删除该地址吗？")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteAddress(address_id);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show());
                break;
            }
            case R.id.add_address_province_lin: {
                // The picker uses the three option lists, so it is blocked until getAddressData
                // has filled them.
                if (isLoaded) {
                    // The soft keyboard is hidden first so it does not cover the wheel picker.
                    hideInput();
                    showPickerView();
                } else {
                    showToast("正在获取地址，请稍候再试");
                }
                break;
            }
            case R.id.add_address_home: {
                // Tapping the selected tag clears it. Tapping any other tag selects it and resets
                // the other three, so at most one tag is highlighted; the next three cases follow
                // the same pattern.
                if (biaoqian.equals("家")) {
                    biaoqian = "";
                    home.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    home.setTextColor(getResources().getColor(R.color.black_text555));
                } else {
                    biaoqian = "家";
                    home.setBackgroundResource(R.drawable.address_biaoqian_select_bg);
                    home.setTextColor(getResources().getColor(R.color.white));
                    work.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    work.setTextColor(getResources().getColor(R.color.black_text555));
                    school.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    school.setTextColor(getResources().getColor(R.color.black_text555));
                    parents.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    parents.setTextColor(getResources().getColor(R.color.black_text555));
                }
                break;
            }
            case R.id.add_address_work: {
                if (biaoqian.equals("公司")) {
                    biaoqian = "";
                    work.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    work.setTextColor(getResources().getColor(R.color.black_text555));
                } else {
                    biaoqian = "公司";
                    home.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    home.setTextColor(getResources().getColor(R.color.black_text555));
                    work.setBackgroundResource(R.drawable.address_biaoqian_select_bg);
                    work.setTextColor(getResources().getColor(R.color.white));
                    school.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    school.setTextColor(getResources().getColor(R.color.black_text555));
                    parents.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    parents.setTextColor(getResources().getColor(R.color.black_text555));
                }
                break;
            }
            case R.id.add_address_school: {
                if (biaoqian.equals("学校")) {
                    biaoqian = "";
                    school.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    school.setTextColor(getResources().getColor(R.color.black_text555));
                } else {
                    biaoqian = "学校";
                    home.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    home.setTextColor(getResources().getColor(R.color.black_text555));
                    work.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    work.setTextColor(getResources().getColor(R.color.black_text555));
                    school.setBackgroundResource(R.drawable.address_biaoqian_select_bg);
                    school.setTextColor(getResources().getColor(R.color.white));
                    parents.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    parents.setTextColor(getResources().getColor(R.color.black_text555));
                }
                break;
            }
            case R.id.add_address_parents: {
                if (biaoqian.equals("父母家")) {
                    biaoqian = "";
                    parents.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    parents.setTextColor(getResources().getColor(R.color.black_text555));
                } else {
                    biaoqian = "父母家";
                    home.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    home.setTextColor(getResources().getColor(R.color.black_text555));
                    work.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    work.setTextColor(getResources().getColor(R.color.black_text555));
                    school.setBackgroundResource(R.drawable.address_biaoqian_bg);
                    school.setTextColor(getResources().getColor(R.color.black_text555));
                    parents.setBackgroundResource(R.drawable.address_biaoqian_select_bg);
                    parents.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            }
        }
    }

    /**
     * Hides the soft keyboard for this window; when the decor view has not been created yet,
     * peekDecorView returns null and nothing is done.
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Validates the form and posts it with address_id so the server updates the existing record
     * instead of adding a new one.
     */
    private void upDateAddress() {
        String address_phone = phone.getText().toString();
        String address_name = name.getText().toString();
        String address_address = province.getText().toString();
        String address_details = address.getText().toString();
        String is_default = "0";
        if (checkBox.isChecked()) {
            is_default = "1";
        } else {
            is_default = "0";
        }

        // Checks run in order and stop at the first empty field with a toast, so no dialog is
        // shown and no request is sent. Unlike addAddress, the phone here is only checked for
        // being non-empty.
        if (TextUtils.isEmpty(address_name)) {
            showToast("请填写收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(address_phone)) {
            showToast("请填手机号码");
            return;
        }
        if (TextUtils.isEmpty(address_address)) {
            showToast("请选择省/市/区");
            return;
        }
        if (TextUtils.isEmpty(address_details)) {
            showToast("请填写详细地址");
            return;
        }
        // The dialog is created before the request and dismissed in both callbacks; touches
        // outside it do not cancel it while the call is running.
        dialog = new ProgressDialog(AddressAddActivity.this);
        dialog.setMessage("正在更新...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.user.updateAddress")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("tag", biaoqian)
                .addParams("consignee", address_name)
                .addParams("address_id", address_id)
                .addParams("tel", address_phone)
                .addParams("address", address_address)
                .addParams("details", address_details)
                .addParams("is_default", is_default)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean bean = GsonUtil.GsonToEmptyBean(response);
                        // The server's code, not the HTTP status, decides success; any code other
                        // than 200 shows its message and keeps the form open for correction.
                        if (bean.getCode() == 200) {
                            showToast("更新成功");
                            setResult(0);
                            // The "com.lanrerex.address.edit" broadcast goes out only when the
                            // screen was started with an "edit" extra of 1. Other callers rely on
                            // the result code alone.
                            if (getIntent().getIntExtra("edit", 0) == 1) {
                                Intent intent = new Intent();
                                intent.setAction("com.lanrerex.address.edit");
                                sendBroadcast(intent);
                            }
                            finish();
                        } else {
                            showToast(bean.getMessage());
                        }
                        // Dismissed on both paths. On success this runs after finish has been
                        // requested, so the dialog does not outlive the activity.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Same validation and session parameters as upDateAddress, but it calls the insert method and
     * sends no address_id, so the server creates a new record.
     */
    private void addAddress() {
        String address_phone = phone.getText().toString();
        String address_name = name.getText().toString();
        String address_address = province.getText().toString();
        String address_details = address.getText().toString();
        String is_default = "0";
        if (checkBox.isChecked()) {
            is_default = "1";
        } else {
            is_default = "0";
        }

        if (TextUtils.isEmpty(address_name)) {
            showToast("请填写收货人姓名");
            return;
        }
        // The phone must be exactly 11 characters long; for example, a 10-digit entry is rejected.
        // The characters themselves are not checked.
        if (TextUtils.isEmpty(address_phone) || address_phone.length() != 11) {
            showToast("手机号码有误");
            return;
        }
        if (TextUtils.isEmpty(address_address)) {
            showToast("请选择省/市/区");
            return;
        }
        if (TextUtils.isEmpty(address_details)) {
            showToast("请填写详细地址");
            return;
        }
        dialog = new ProgressDialog(AddressAddActivity.this);
        dialog.setMessage("正在添加...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.user.insertAddress")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("tag", biaoqian)
                .addParams("consignee", address_name)
                .addParams("tel", address_phone)
                .addParams("address", address_address)
                .addParams("details", address_details)
                .addParams("is_default", is_default)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean bean = GsonUtil.GsonToEmptyBean(response);
                        if (bean.getCode() == 200) {
                            showToast("添加成功");
                            setResult(0);
                            // As in upDateAddress, the edit broadcast is sent only when the screen
                            // was started with an "edit" extra of 1.
                            if (getIntent().getIntExtra("edit", 0) == 1) {
                                Intent intent = new Intent();
                                intent.setAction("com.lanrerex.address.edit");
                                sendBroadcast(intent);
                            }
                            finish();
                        } else {
                            showToast(bean.getMessage());
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Builds and shows a three-wheel picker over the loaded lists and writes the chosen province,
     * city and region into the province text view.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Each level falls back to "" when its list is empty, so an index into an empty
                // list is never read.
                String province_name = options1Items.size() > 0
                        ? options1Items.get(options1).getPickerViewText()
                        : "";
                String city_name = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0
                        ? options2Items.get(options1).get(options2)
                        : "";
                String region_name = options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0
                        ? options3Items.get(options1).get(options2).get(options3)
                        : "";

                // The three names are joined with single spaces, for example "P C R", and this
                // text is what insert and update send as "address".
                province.setText(province_name + " " + city_name + " " + region_name);
            }
        })
                .setTitleText("选择城市")
                .setTitleColor(getResources().getColor(R.color.black_text))
                .setSubmitColor(getResources().getColor(R.color.jd_orange_dark))
                .setCancelColor(getResources().getColor(R.color.jd_orange_dark))
                .setDividerColor(getResources().getColor(R.color.jd_orange_dark))//分割线颜色
                .setContentTextSize(14)//滚轮文字大小
                .setSubCalSize(14)//确认和取消文字大小
                .setTitleSize(14)//标题文字大小
                .setDividerType(WheelView.DividerType.WRAP)//设置分割线的类型
                .build();
        // The three lists are passed together, and the picker links them by index: the first
        // wheel's position selects the city list, and both positions together select the region
        // list.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * Deletes the address with the given id after confirmation; on success it closes the screen
     * with result 0.
     */
    private void deleteAddress(String address_id) {
        // An empty id means there is no saved address to delete, so it shows a toast and sends no
        // request.
        if (TextUtils.isEmpty(address_id)) {
            showToast("删除失败");
            return;
        }
        dialog = new ProgressDialog(AddressAddActivity.this);
        dialog.setMessage("正在删除...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php")
                .addParams("s", "User.user.deleteAddress")
                .addParams("username", shared.getString("username", ""))
                .addParams("mobile", shared.getString("mobile", ""))
                .addParams("user_id", shared.getString("user_id", ""))
                .addParams("time", shared.getString("time", ""))
                .addParams("key", shared.getString("key", ""))
                .addParams("user_face", shared.getString("user_face", ""))
                .addParams("nickname", shared.getString("nickname", ""))
                .addParams("syy_id", shared.getString("syy_id", "0"))
                .addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
                .addParams("address_id", address_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("服务异常，请稍候再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EmptyBean emptyBean = GsonUtil.GsonToEmptyBean(response);
                        if (emptyBean.getCode() == 200) {
                            showToast("删除成功");
                            // The dialog is dismissed before finish so it is not left attached to
                            // a closing window; the failure path also dismisses it but keeps the
                            // screen open.
                            dialog.dismiss();
                            setResult(0);
                            finish();
                        } else {
                            showToast(emptyBean.getMessage());
                            dialog.dismiss();
                        }
                    }
                });
    }
}
