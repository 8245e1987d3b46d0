/*
 * Collects a new phone number and its SMS code, then submits them in one of two modes chosen by
 * the isSyy intent extra. With isSyy false, reached after ChangeMobileActivity verified the old
 * number, getCode requests sms_type "7" and setNewMobile calls updateMobile with both the old code
 * from the "code" extra and the new code, then sets result 5 so the caller closes too. With isSyy
 * true, getCode uses sms_type "9" and setNewMobileSyy calls userBandMobile. On success, both modes
 * store the new number under "mobile" in shared preferences. A 60-second TimeCount locks the
 * resend button after each successful send.
 */
package com.lanrerex.myshop;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.VerificationUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChangeMobileNewActivity extends BaseActivity {

	private ImageView back;
	private TextView getCode;
	private EditText code;
	private EditText new_mobile;
	private Button ok;
	private ProgressDialog dialog;
	/**
	 * Null until a send succeeds; onDestroy cancels it if set.
	 */
	private CountDownTimer mTimer;// 倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewForStatusBar(R.layout.activity_change_mobile_new);
		back = this.findViewById(R.id.btn_back);
		getCode = this.findViewById(R.id.change_mobile_getcode);
		code = this.findViewById(R.id.change_mobile_phone_code);
		new_mobile = this.findViewById(R.id.change_mobile_new_mobile);
		ok = this.findViewById(R.id.change_mobile_ok);
		back.setOnClickListener(this);
		getCode.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// In bind mode no caller waits for a result, so it just finishes. Otherwise
			// RESULT_CANCELED is reported, which ChangeMobileActivity ignores because it only
			// reacts to 5.
			if(getIntent().getBooleanExtra("isSyy", false)){
				finish();
			}else{
				ChangeMobileNewActivity.this.setResult(RESULT_CANCELED);
				ChangeMobileNewActivity.this.finish();
			}
			break;
		case R.id.change_mobile_getcode:
			// The sms_type sent to the server is the only thing that differs between the two modes
			// when requesting a code.
			if(getIntent().getBooleanExtra("isSyy", false)){
				getCode("9");
			}else{
				getCode("7");
			}
			break;
		case R.id.change_mobile_ok:
			if(getIntent().getBooleanExtra("isSyy", false)){
				setNewMobileSyy();
			}else{
				setNewMobile();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Mirrors the back-button branch in onClick for the system back key.
		if(getIntent().getBooleanExtra("isSyy", false)){
			finish();
		}else{
			ChangeMobileNewActivity.this.setResult(RESULT_CANCELED);
			ChangeMobileNewActivity.this.finish();
		}
	}

	private void setNewMobile() {
		final String new_mobiles=new_mobile.getText().toString();
		final String new_mobile_code=this.code.getText().toString();
		// Checks run in order: number format, then difference from the stored number, then exactly
		// four code characters. The first failure shows a toast and no request is sent.
		if(!VerificationUtil.isMobile(new_mobiles)){
			showToast("手机号码有误!");
			return;
		}else if(new_mobiles.equals(shared.getString("mobile", ""))){
			showToast("新手机号码不能与旧号码相同！");
			return;
		}else if(!(new_mobile_code.length()==4)){
			showToast("验证码有误!");
			return;
		}
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在修改...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Carries two codes: mobile_code is the old-number code from the "code" extra set by
		// ChangeMobileActivity, and new_mobile_code is the one typed here.
		OkHttpUtils.post().url("https://api.shop.example/index.php")
		.addParams("s","User.user.updateMobile")
		.addParams("username", shared.getString("username", ""))
		.addParams("mobile", shared.getString("mobile", ""))
		.addParams("user_id", shared.getString("user_id", ""))
		.addParams("time", shared.getString("time", ""))
		.addParams("key", shared.getString("key", ""))
		.addParams("user_face", shared.getString("user_face", ""))
		.addParams("nickname", shared.getString("nickname", ""))
		.addParams("syy_id", shared.getString("syy_id", "0"))
		.addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
		.addParams("mobile_code", getIntent().getStringExtra("code"))
		.addParams("new_mobile",new_mobiles)
		.addParams("new_mobile_code",new_mobile_code)
		.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				showToast("服务异常，请稍候再试");
				dialog.dismiss();
			}

			@Override
			public void onResponse(String response, int id) {
				EmptyBean eb=GsonUtil.GsonToEmptyBean(response);
				if(eb.getCode()==200){
					showToast("设置成功");
					// Updating the stored mobile makes later requests send the new number as
					// mobile.
					editor.putString("mobile", new_mobiles);
					// commit writes synchronously, so the value is saved before the activity
					// finishes.
					editor.commit();
					// Result 5 is what ChangeMobileActivity.onActivityResult matches to close
					// itself as well.
					ChangeMobileNewActivity.this.setResult(5);
					ChangeMobileNewActivity.this.finish();
				}else{
					showToast(eb.getMessage());
				}
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Validates the typed new number the same way setNewMobile does, but not the code. The SMS
	 * goes to the new number rather than the stored one.
	 */
	private void getCode(String sms_type) {
		final String new_mobiles=new_mobile.getText().toString();
		if(!VerificationUtil.isMobile(new_mobiles)){
			showToast("手机号码有误!");
			return;
		}else if(new_mobiles.equals(shared.getString("mobile", ""))){
			showToast("新手机号码不能与旧号码相同！");
			return;
		}
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在发送...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		OkHttpUtils.post().url("https://api.shop.example/index.php")
		.addParams("s","User.common.sendSms")
		.addParams("mobile", new_mobiles)
		.addParams("sms_desc", "修改手机号")
		.addParams("sms_type", sms_type)
		.addParams("sms_sign", "SMS_168095612")
		.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				showToast("服务异常，请稍候再试");
				dialog.dismiss();
			}

			@Override
			public void onResponse(String response, int id) {
				EmptyBean eb=GsonUtil.GsonToEmptyBean(response);
				if(eb.getCode()==200){
					// Same 60 s / 1 s countdown as ChangeMobileActivity; the resend button stays
					// locked until onFinish.
					mTimer = new TimeCount(60000, 1000);
					mTimer.start();
					showToast("发送成功");
				}else{
					showToast(eb.getMessage());
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 定义一个倒计时的内部类
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCode.setClickable(true);
			getCode.setTextColor(getResources().getColor(R.color.grey_text));
			getCode.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCode.setClickable(false);
			getCode.setTextColor(getResources().getColor(R.color.grey_line));
			// Integer division truncates, e.g. 30900 ms left shows "30s".
			getCode.setText((millisUntilFinished / 1000) + "s后重新获取");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling prevents ticks from updating views after the activity is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * Unlike setNewMobile, this skips the comparison with the stored number, which is empty when
	 * ChangeMobileActivity redirects here.
	 */
	private void setNewMobileSyy() {
		final String new_mobiles=new_mobile.getText().toString();
		final String new_mobile_code=this.code.getText().toString();
		if(!VerificationUtil.isMobile(new_mobiles)){
			showToast("手机号码有误!");
			return;
		}else if(!(new_mobile_code.length()==4)){
			showToast("验证码有误!");
			return;
		}
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在设置...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The code typed here is sent as mobile_code, and the new number as band_mobile.
		OkHttpUtils.post().url("https://api.shop.example/index.php")
		.addParams("s","User.user.userBandMobile")
		.addParams("username", shared.getString("username", ""))
		.addParams("mobile", shared.getString("mobile", ""))
		.addParams("user_id", shared.getString("user_id", ""))
		.addParams("time", shared.getString("time", ""))
		.addParams("key", shared.getString("key", ""))
		.addParams("user_face", shared.getString("user_face", ""))
		.addParams("nickname", shared.getString("nickname", ""))
		.addParams("syy_id", shared.getString("syy_id", "0"))
		.addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
		.addParams("mobile_code",new_mobile_code)
		.addParams("band_mobile",new_mobiles)
		.addParams("syy_id", shared.getString("syy_id", "0"))
		.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				showToast("服务异常，请稍候再试");
				dialog.dismiss();
			}

			@Override
			public void onResponse(String response, int id) {
				EmptyBean eb=GsonUtil.GsonToEmptyBean(response);
				if(eb.getCode()==200){
					showToast("设置成功");
					editor.putString("mobile", new_mobiles);
					editor.commit();
					// Finishes without setting a result, since ChangeMobileActivity already
					// finished itself before starting this screen.
					ChangeMobileNewActivity.this.finish();
				}else{
					showToast(eb.getMessage());
				}
				dialog.dismiss();
			}
		});
	}
}
