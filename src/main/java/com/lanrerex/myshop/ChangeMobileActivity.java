/*
 * Starts a phone-number change by first proving ownership of the currently bound number. getCode
 * posts a send-SMS request for the stored mobile and, on success, starts a 60-second TimeCount
 * that locks the resend button. checkCode then posts the four-character code together with the
 * stored session fields, and on a 200 reply opens ChangeMobileNewActivity for result with request
 * code 5, passing the verified code along. Users with no stored mobile but a positive syy_id skip
 * this screen entirely and go straight to ChangeMobileNewActivity with isSyy true.
 */
package com.lanrerex.myshop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChangeMobileActivity extends BaseActivity {

	private ImageView back;
	private TextView mobile;
	private TextView getCode;
	private EditText code;
	private Button ok;
	/**
	 * Shared by getCode and checkCode; each call replaces it with a fresh dialog that its own
	 * callbacks dismiss.
	 */
	private ProgressDialog dialog;
	/**
	 * Stays null until a send succeeds; kept so onDestroy can cancel a running countdown.
	 */
	private CountDownTimer mTimer;// 倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewForStatusBar(R.layout.activity_change_mobile);
		back = this.findViewById(R.id.btn_back);
		mobile = this.findViewById(R.id.change_mobile);
		getCode = this.findViewById(R.id.change_mobile_getcode);
		code = this.findViewById(R.id.change_mobile_phone_code);
		ok = this.findViewById(R.id.change_mobile_ok);
		back.setOnClickListener(this);
		getCode.setOnClickListener(this);
		ok.setOnClickListener(this);
		mobile.setText("当前绑定手机号："+shared.getString("mobile", ""));
		// The "0" default keeps the check false when syy_id is absent. Integer.valueOf throws if
		// the stored value is not a decimal integer. Example: mobile "" with syy_id "12"
		// redirects, while mobile "" with syy_id "0" stays here showing an empty number.
		if(TextUtils.isEmpty(shared.getString("mobile", ""))&&Integer.valueOf(shared.getString("syy_id", "0"))>0){
			Intent it = new Intent(ChangeMobileActivity.this,
					ChangeMobileNewActivity.class);
			// isSyy true makes the next screen bind a number through userBandMobile instead of
			// updating one.
			it.putExtra("isSyy", true);
			startActivity(it);
			// Finishing here means back from the next screen does not land on this verification
			// step.
			ChangeMobileActivity.this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.change_mobile_getcode:
			getCode();
			break;
		case R.id.change_mobile_ok:
			checkCode();
			break;
		default:
			break;
		}
	}

	private void checkCode() {
		final String mobile_code=code.getText().toString();
		// Only the length is checked locally: exactly four characters of any kind pass, and the
		// server decides validity.
		if(!(mobile_code.length()==4)){
			showToast("验证码有误!");
			return;
		}
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在验证...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Session fields come from shared preferences with empty defaults; user_rank is stored as
		// an int and sent as its string form.
		OkHttpUtils.post().url("https://api.shop.example/index.php")
		.addParams("s","User.user.checkCode")
		.addParams("username", shared.getString("username", ""))
		.addParams("mobile", shared.getString("mobile", ""))
		.addParams("user_id", shared.getString("user_id", ""))
		.addParams("time", shared.getString("time", ""))
		.addParams("key", shared.getString("key", ""))
		.addParams("user_face", shared.getString("user_face", ""))
		.addParams("nickname", shared.getString("nickname", ""))
		.addParams("syy_id", shared.getString("syy_id", "0"))
		.addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
		.addParams("mobile_code",mobile_code)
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
					showToast("验证成功");
					Intent it = new Intent(ChangeMobileActivity.this,
							ChangeMobileNewActivity.class);
					// The verified old-number code travels forward; ChangeMobileNewActivity sends
					// it as mobile_code with the update request.
					it.putExtra("code", mobile_code);
					it.putExtra("isSyy", false);
					// Request code 5 is the one onActivityResult matches below.
					startActivityForResult(it, 5);
				}else{
					showToast(eb.getMessage());
				}
				// Dismissed after either branch, so the dialog closes whether or not verification
				// passed.
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChangeMobileNewActivity sets result 5 only after a successful update. A cancel leaves
		// this screen open, so the user can verify again.
		if (resultCode == 5) {
			if (requestCode == 5) {
				finish();
			}
		}
	}

	/**
	 * Sends to the stored number without any local check, so an empty stored mobile still produces
	 * a request.
	 */
	private void getCode() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在发送...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		OkHttpUtils.post().url("https://api.shop.example/index.php")
		.addParams("s","User.common.sendSms")
		.addParams("mobile", shared.getString("mobile", ""))
		.addParams("sms_desc", "修改手机号")
		.addParams("sms_type", "6")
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
					// 60000 ms total with 1000 ms ticks, so the label counts down from about 60
					// seconds.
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

		/**
		 * Integer division truncates, e.g. 59400 ms left shows "59s". The button is made
		 * unclickable on every tick and only re-enabled in onFinish.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCode.setClickable(false);
			getCode.setTextColor(getResources().getColor(R.color.grey_line));
			getCode.setText((millisUntilFinished / 1000) + "s后重新获取");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from touching this activity's views after it is
		// destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
