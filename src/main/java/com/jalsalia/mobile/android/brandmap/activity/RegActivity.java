/*
 * Registers a new account with a phone number and password. onClick checks that all three fields
 * are filled, that the login id matches the phone pattern and that the two passwords agree, and
 * then sends REG through sync with a RegParam. A non-null UserReg reply saves the login id, both
 * tokens and an auto-login flag in preferences, then opens MyAccountActivity and closes this
 * screen. A null reply or an exception is reported in a toast.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.model.UserReg;
import com.jalsalia.mobile.android.brandmap.params.RegParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;

/**
 * 注册界面方法.
 */
public class RegActivity extends BaseActivity implements View.OnClickListener{
	private EditText edt_login_id;
	private EditText edt_password;
	private EditText edt_confirm_password;
	private Button btn_login;
	private final int REG=23400222;
	/**
	 * Set in onClick before the request, so onProcessData can store the id that was actually sent.
	 */
	private String login_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_layout);
		init();
	}

	/**
	 * 初始化控件.
	 */
	private void init() {
		edt_login_id=(EditText)findViewById(R.id.edt_login_id);
		edt_password=(EditText)findViewById(R.id.edt_password);
		edt_confirm_password=(EditText)findViewById(R.id.edt_confirm_password);
		btn_login=(Button)findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
	}

	/**
	 * 发起请求获取数据.
	 */
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		Object result = null;
		switch (action) {
		case REG:
			// params[0] is the RegParam built in onClick.
			result=RequsetDataService.userReg((RegParam)params[0]);
			break;
		}
		return result;
	}

	/**
	 * 获取数据完成后回调的方法.
	 */
	@Override
	public void onProcessData(int action, Object data, Object... params) {
		SimpleProgressDialog.dismiss();
		switch (action) {
		case REG:
			if(data!=null){
				UserReg user=(UserReg)data;
				// Stores the id captured at the time of the click, not whatever the field holds
				// now.
				PreferencesUtils.addConfigInfo(RegActivity.this, "user_login_id", login_id);
				PreferencesUtils.addConfigInfo(RegActivity.this, "user_token", user.getUser_token());
				PreferencesUtils.addConfigInfo(RegActivity.this, "wap_token", user.getWap_token());
				PreferencesUtils.addConfigInfo(RegActivity.this, "is_auto_login", true);
				Toast.makeText(RegActivity.this, "注册成功", 3000).show();
				Intent intent=new Intent(RegActivity.this, MyAccountActivity.class);
				startActivity(intent);
				// Finishing removes the registration screen, so going back does not return to it.
				finish();
			}else{
				Toast.makeText(RegActivity.this, "注册失败", 3000).show();
			}
			break;
		}
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
		SimpleProgressDialog.dismiss();
		// Shows the exception's message directly to the user.
		Toast.makeText(RegActivity.this, exception.getMessage(), 3000).show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_login:
			login_id=edt_login_id.getText().toString().trim();
			String password=edt_password.getText().toString().trim();
			String confirm=edt_confirm_password.getText().toString().trim();
			// Each value is trimmed first, so a field holding only spaces counts as empty.
			if(login_id!=null&&!login_id.equals("")&&password!=null&&!password.equals("")&&confirm!=null&&!confirm.equals("")){
				// 只接受手机号码
				if(login_id.matches("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$")){
					// Both passwords are compared after trimming, so leading or trailing spaces
					// are ignored.
					if(password.equals(confirm)){
						SimpleProgressDialog.show(RegActivity.this);
						RegParam param=new RegParam();
						param.setLogin_id(login_id);
						param.setPassword(password);
						param.setLogin_type("phone");
						sync(REG, param);
					}else{
						Toast.makeText(RegActivity.this, "密码不一致", 3000).show();
					}
				}else{
					Toast.makeText(RegActivity.this, "请用手机号码注册", 3000).show();
				}
			}else{
				Toast.makeText(RegActivity.this, "请填写完整", 3000).show();
			}
			break;
		}
	}
}
