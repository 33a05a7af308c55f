/*
 * Sends the user's feedback text to the server and closes the screen when the server accepts it. A
 * tap on the button stores the trimmed text in a field, shows a progress dialog and starts
 * ADD_FEED; onConnection builds the request from that text and the stored user token.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.params.FeedBackParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;

/**
 * @Description:反馈
 */
public class FeedActivity extends BaseActivity implements View.OnClickListener{

	private final int ADD_FEED=2394234;	//提交反馈

	private String user_token;
	private EditText edt_feed;
	private Button btn_commit_feed;
	private String content;		//反馈内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_layout);
		// The token is read once here, and every submission from this screen uses it.
		user_token=PreferencesUtils.getStringByKey(this, "user_token");
		init();
	}
	
	private void init(){
		edt_feed=(EditText)findViewById(R.id.edt_feed);
		btn_commit_feed=(Button)findViewById(R.id.btn_commit_feed);
		btn_commit_feed.setOnClickListener(this);
	}
	
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		Object data=null;
		switch(action){
		case ADD_FEED:
			FeedBackParam param=new FeedBackParam();
			param.setUser_token(user_token);
			param.setMessage(content);
			data=RequsetDataService.userFeedback(param);
			break;
		}
		return data;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		SimpleProgressDialog.dismiss();
		switch(action){
		case ADD_FEED:	
			if(data!=null){
				// Any reply except "0" counts as success; a null reply closes the dialog with no
				// message.
				if(!((String)data).equals("0")){
					Toast.makeText(this, "提交成功!", 3000).show();
					finish();
				}
				else
					Toast.makeText(this, "提交失败!", 3000).show();
			}
			break;
		}
	}
	
	@Override
	public void onException(int action, Exception exception, Object... params) {
		SimpleProgressDialog.dismiss();
		Toast.makeText(this, "提交失败!", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_commit_feed:	//提交反馈
			content=edt_feed.getText().toString().trim();
			// Empty or whitespace-only text sends nothing and shows no message.
			if(content!=null&&!content.equals("")){
				SimpleProgressDialog.show(this);
				sync(ADD_FEED);
			}
			break;
		}
	}
}
