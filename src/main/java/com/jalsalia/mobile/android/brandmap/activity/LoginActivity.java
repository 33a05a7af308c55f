/*
 * Login screen that checks both fields are non-empty after trimming, shows a progress dialog and
 * requests login through sync with a LoginParam. On a user result it stores the login id, user
 * token, wap token and the remember-me state in preferences. It then returns RESULT_OK to a caller
 * that passed request 2, or opens MyAccountActivity for any other caller. Null data or an
 * exception closes the dialog and shows a retry message.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.model.UserLogin;
import com.jalsalia.mobile.android.brandmap.params.LoginParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Action code given to sync and switched on in the three callbacks.
	 */
	private final int LOGIN = 74838291; // 登录
	private EditText edt_login_id;
	private EditText edt_password;
	private CheckBox cbox_remember;
	private Button btn_reg;
	private Button btn_login;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		init();
	}
	
	private void init()
	{
		edt_login_id = (EditText)findViewById(R.id.edt_login_id);
		edt_password = (EditText)findViewById(R.id.edt_password);
		cbox_remember = (CheckBox)findViewById(R.id.cbox_remember);
		btn_reg = (Button)findViewById(R.id.btn_reg);
		btn_login = (Button)findViewById(R.id.btn_login);
		btn_reg.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		Object result = null;
		switch(action)
		{
		case LOGIN:
			// params[0] is the LoginParam that onClick passes to sync.
			result = RequsetDataService.userLogin((LoginParam)params[0]);
			break;
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// Dismissed before the switch, so the dialog shown in onClick closes whatever the result.
		SimpleProgressDialog.dismiss();
		switch(action)
		{
		case LOGIN:
			if(data!= null)
			{
				UserLogin user = (UserLogin)data;
				// 数据保存起来
				PreferencesUtils.addConfigInfo(this, "user_login_id", user.getLogin_id());
				PreferencesUtils.addConfigInfo(this, "user_token", user.getUser_token());
				PreferencesUtils.addConfigInfo(this, "wap_token", user.getWap_token());
				PreferencesUtils.addConfigInfo(this, "is_auto_login", cbox_remember.isChecked());
				Toast.makeText(this, "登录成功", 3000).show();
				// 判断是否请求登录后回传结果
				if(getIntent().getIntExtra("request", 0) == 2)
				{
					// A caller that started this screen with extra request equal to 2 gets
					// RESULT_OK back; a missing extra defaults to 0 and opens the account screen
					// instead.
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					Intent intent = new Intent(this,MyAccountActivity.class);
					startActivity(intent);
					finish();
				}
			}
			else
				Toast.makeText(this, "登录失败，请重试", 3000).show();
			break;
		}
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
		// The dialog also closes on failure, so the user can try again.
		SimpleProgressDialog.dismiss();
		switch(action)
		{
		case LOGIN:
			Toast.makeText(this, "登录失败，请重试", 3000).show();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId())
		{
		case R.id.btn_reg:
			// Registration opens on top of this screen, which is not finished.
			intent = new Intent(this,RegActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			// Both fields are trimmed, so input made only of spaces counts as empty.
			String login_id = edt_login_id.getText().toString().trim();
			String password = edt_password.getText().toString().trim();
			if(login_id != null && !login_id.equals("") && password != null && !password.equals(""))
			{
				LoginParam param = new LoginParam();
				param.setLogin_id(login_id);
				param.setPassword(password);
				// The dialog stays up until onProcessData or onException dismisses it.
				SimpleProgressDialog.show(this);
				sync(LOGIN,param);
			}
			else
				Toast.makeText(this, "请正确填写用户名及密码", 3000).show();
			break;
		}
	}
	
	
}
