/*
 * Changes the account password. The user enters the old password and the new one twice;
 * changePassWord checks them locally and then posts resetPwd with the stored session fields. On a
 * 200 reply the screen closes. Otherwise the server message is shown and the fields remain for
 * another attempt. A single dialog field holds the progress dialog, which either callback
 * dismisses.
 */
package com.lanrerex.myshop;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChangePassWordActivity extends BaseActivity{

	private ImageView back;
	private Button ok;
	private EditText old_password;
	private EditText new_password1;
	private EditText new_password2;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewForStatusBar(R.layout.activity_change_password);
		back=this.findViewById(R.id.btn_back);
		ok=this.findViewById(R.id.change_ok);
		old_password=this.findViewById(R.id.old_password);
		new_password1=this.findViewById(R.id.new_password1);
		new_password2=this.findViewById(R.id.new_password2);
		back.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		case R.id.change_ok:
			changePassWord();
		break;
			
		default:
			break;
		}
	}

	private void changePassWord() {
		String oldPassword = old_password.getText().toString();
		 String newPassword1 = new_password1.getText().toString();
		 String newPassword2 = new_password2.getText().toString();
		 // Both the old and first new password need at least six characters. The confirmation gets
		 // no length check of its own, but it must equal the first new password below. Example: an
		 // old password of "abc12" stops here.
		 if(newPassword1.length()<6||oldPassword.length()<6){
			 showToast("密码长度至少六位");
			 return;
		 }
		 // The checks run in order (length, same-as-old, confirmation mismatch), and the first
		 // failure returns without a request.
		 if(oldPassword.equals(newPassword1)){
			 showToast("新密码不能和旧密码一致!");
			 return;
		 }
		 if(!newPassword1.equals(newPassword2)){
			 showToast("两次新密码不一致!");
			 return;
		 }
		 dialog = new ProgressDialog(this);
			dialog.setMessage("正在修改...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// Only newPassword1 is sent; newPassword2 exists solely for the local confirmation
			// check.
			OkHttpUtils.post().url("https://api.shop.example/index.php")
			.addParams("s","User.user.resetPwd")
			.addParams("username", shared.getString("username", ""))
			.addParams("mobile", shared.getString("mobile", ""))
			.addParams("user_id", shared.getString("user_id", ""))
			.addParams("time", shared.getString("time", ""))
			.addParams("key", shared.getString("key", ""))
			.addParams("user_face", shared.getString("user_face", ""))
			.addParams("nickname", shared.getString("nickname", ""))
			.addParams("syy_id", shared.getString("syy_id", "0"))
			.addParams("user_rank", String.valueOf(shared.getInt("user_rank", 0)))
			.addParams("oldPassword", oldPassword)
			.addParams("newPassword", newPassword1)
			.build().execute(new StringCallback() {

				@Override
				public void onError(Call call, Exception e, int id) {
					showToast("服务异常，请稍候再试");
					dialog.dismiss();
				}

				@Override
				public void onResponse(String response, int id) {
					EmptyBean mb=GsonUtil.GsonToEmptyBean(response);
					// 200 means the change was accepted; any other code shows the server message.
					if(mb.getCode()==200){
						showToast("修改成功");
						finish();
					}else{
						showToast(mb.getMessage());
					}
					// Runs after either branch, so the dialog is dismissed even when the screen is
					// finishing.
					dialog.dismiss();
				}
			});
	}

}
