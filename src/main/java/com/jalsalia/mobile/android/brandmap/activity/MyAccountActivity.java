/*
 * Shows the logged-in user's account and task list. It reads the token and login id from
 * preferences, then runs requests by id through BaseActivity's sync/async mechanism. onConnection
 * builds and sends the request for each id, and onProcessData updates the views with the result. A
 * successful GET_USER_INFO chains into GET_USER_MISSION, and setting a nickname sends
 * SET_NICK_NAME. Logging out clears the stored login and opens LoginActivity.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.adapter.MissionAdapter;
import com.jalsalia.mobile.android.brandmap.model.AddActivitiesComments;
import com.jalsalia.mobile.android.brandmap.model.MissionInfo;
import com.jalsalia.mobile.android.brandmap.model.UserInfo;
import com.jalsalia.mobile.android.brandmap.params.SetNickNameParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;

import java.util.List;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request ids are passed to sync/async and come back to onConnection, onProcessData and
	 * onException; their values only need to differ from each other.
	 */
	private final int GET_USER_INFO = 3989532;
	private final int GET_USER_MISSION = 98398234;
	private final int SET_NICK_NAME = 9249034;
	private Button btn_logout;
	private ImageView img_my_pic;
	private TextView txt_my_user_name;
	private TextView txt_nick_name;
	private TextView txt_level;
	private EditText edt_nick_name;
	private Button btn_set_nick_name;
	private ListView lst_my_mission;
	private LinearLayout layout_set_nick_name;

	private MissionAdapter adapter;
	/**
	 * Sent as the user id in every request.
	 */
	private String user_token;
	private String user_name;
	/**
	 * Holds the server nickname after GET_USER_INFO. A nickname click overwrites it with the
	 * trimmed input, which onConnection sends and the success branch displays.
	 */
	private String nick_name;
	private List<MissionInfo> missions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_mission);

		user_token = PreferencesUtils.getStringByKey(MyAccountActivity.this, "user_token");
		user_name = PreferencesUtils.getStringByKey(MyAccountActivity.this, "user_login_id");

		init();

		// Shown before the first request; onProcessData and onException dismiss it for every id.
		SimpleProgressDialog.show(this);
		sync(GET_USER_INFO);
	}

	private void init() {
		btn_logout = (Button) findViewById(R.id.btn_logout);
		img_my_pic = (ImageView) findViewById(R.id.img_my_pic);
		txt_my_user_name = (TextView) findViewById(R.id.txt_my_user_name);
		txt_nick_name = (TextView) findViewById(R.id.txt_nick_name);
		txt_level = (TextView) findViewById(R.id.txt_level);
		edt_nick_name = (EditText) findViewById(R.id.edt_nick_name);
		btn_set_nick_name = (Button) findViewById(R.id.btn_set_nick_name);
		lst_my_mission = (ListView) findViewById(R.id.lst_my_mission);
		layout_set_nick_name = (LinearLayout) findViewById(R.id.layout_set_nick_name);

		txt_my_user_name.setText("帐号: " + user_name);
		btn_set_nick_name.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
	}

	@Override
	public Object onConnection(int id, Object... params) throws Exception {
		Object result = null;
		switch (id) {
		case GET_USER_INFO:
			// All three requests use SetNickNameParam; info and task requests set only the user
			// id.
			SetNickNameParam param = new SetNickNameParam();
			param.setUserid(user_token);
			result = RequsetDataService.getUserInfo(param);
			break;
		case SET_NICK_NAME:
			SetNickNameParam setNickNameParam = new SetNickNameParam();
			setNickNameParam.setNickname(nick_name);
			setNickNameParam.setUserid(user_token);
			result = RequsetDataService.setUserNickname(setNickNameParam);
			break;
		case GET_USER_MISSION:
			SetNickNameParam missionParam = new SetNickNameParam();
			missionParam.setUserid(user_token);
			result = RequsetDataService.getUserTask(missionParam);
			break;
		default:
			break;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onProcessData(int id, Object data, Object... params) {
		// Dismissed before the id switch, so it also closes when data is null.
		SimpleProgressDialog.dismiss();
		switch (id) {
		case GET_USER_INFO:
			if (data != null) {
				UserInfo info = (UserInfo) data;
				txt_level.setText("积分: " + info.getPoints());
				nick_name = info.getNickname();
				// A null or empty nickname shows the input form; otherwise the nickname text
				// replaces it.
				if (nick_name == null || nick_name.equals("")) {
					layout_set_nick_name.setVisibility(View.VISIBLE);
					txt_nick_name.setVisibility(View.GONE);
				} else {
					txt_nick_name.setVisibility(View.VISIBLE);
					layout_set_nick_name.setVisibility(View.GONE);
					txt_nick_name.setText(nick_name);
				}
				// Tasks are fetched only after user info arrives; null info leaves the list empty.
				async(GET_USER_MISSION);
			}
			break;
		case SET_NICK_NAME:
			if (data != null) {
				AddActivitiesComments nickNameResult = (AddActivitiesComments) data;
				// A result of 1 means success. Any other value toasts the server message and keeps
				// the input form visible.
				if (nickNameResult.getResult() == 1) {
					Toast.makeText(MyAccountActivity.this, "设置成功", 3000).show();
					txt_nick_name.setVisibility(View.VISIBLE);
					layout_set_nick_name.setVisibility(View.GONE);
					txt_nick_name.setText("昵称: " + nick_name);
				} else {
					Toast.makeText(MyAccountActivity.this, nickNameResult.getMessage(), 3000).show();
					layout_set_nick_name.setVisibility(View.VISIBLE);
					txt_nick_name.setVisibility(View.GONE);
				}
			}
			break;
		case GET_USER_MISSION:
			if (data != null) {
				missions = (List<MissionInfo>) data;
				if (missions != null && missions.size() > 0) {
					// The adapter is created on the first non-empty result. An empty or null list
					// leaves the ListView untouched.
					if (adapter == null) {
						adapter = new MissionAdapter(MyAccountActivity.this, missions);
						lst_my_mission.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onException(int id, Exception e, Object... params) {
		SimpleProgressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_logout:
			showDialog(MyAccountActivity.this);
			break;
		case R.id.btn_set_nick_name:
			// Blank input, after trimming, sends no request, but nick_name is still overwritten.
			nick_name = edt_nick_name.getText().toString().trim();
			if (nick_name != null && !nick_name.equals("")) {
				SimpleProgressDialog.show(this);
				sync(SET_NICK_NAME);
			}
			break;
		default:
			break;
		}
	}

	private void showDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("退出登录");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Clears the stored login before opening the login screen, then finishes this
				// screen.
				PreferencesUtils.logOut(context);
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
