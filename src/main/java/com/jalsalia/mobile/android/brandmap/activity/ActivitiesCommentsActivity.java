/*
 * Lists the comments for one activity in a pull-to-refresh XListView and lets the user post a new
 * one. Each action code passed to sync selects a request in onConnection: a page request keyed by
 * activity ID and page number, or an add-comment request carrying the typed text and the stored
 * user token. onProcessData and onException switch on the same codes. The fields page, isMore and
 * isLoading are shared by refresh, load-more and post: refresh and a successful post restart at
 * page 1 and replace the list, while load-more appends to it. Posting without a token first opens
 * LoginActivity and retries the post when that returns OK.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.adapter.ActivitiesContentAdapter;
import com.jalsalia.mobile.android.brandmap.model.ActivitiesContent;
import com.jalsalia.mobile.android.brandmap.model.AddActivitiesComments;
import com.jalsalia.mobile.android.brandmap.params.ActivitiesContentParam;
import com.jalsalia.mobile.android.brandmap.params.AddActivitiesCommentsParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.utils.Utils;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;
import com.jalsalia.mobile.android.brandmap.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能：活动评论界面
 */
public class ActivitiesCommentsActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private EditText edt_comment;// 评论内容输入框
	private XListView lst_comments;// 评论列表
	private String user_id; // 用户ID
	private String activities_id;// 活动ID
	private String content; // 评论内容

	private ActivitiesContentAdapter adapter; // adapter
	/**
	 * Pages start at 1; refresh and a successful comment reset it to 1, load-more increments it
	 * and a failed load-more takes it back.
	 */
	private int page = 1;
	/**
	 * Expected number of comments in a full page. This class never sends it to the server; it only
	 * drives the end-of-list checks in onComplete and onLoadMore.
	 */
	private int pageSize = 10;
	/**
	 * True while the pending list request is a load-more, so its result is appended instead of
	 * replacing the list, and a failure rolls page back.
	 */
	private boolean isMore = false;
	/**
	 * Guards against overlapping list requests; it is set after each list sync and cleared when
	 * the list result or its failure arrives.
	 */
	private boolean isLoading = false;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so
	 * notifyDataSetChanged picks up appended pages.
	 */
	private List<ActivitiesContent> contents = new ArrayList<ActivitiesContent>();

	/**
	 * Action codes that select the request in onConnection and the handling in onProcessData and
	 * onException.
	 */
	private final int ADD_COMMENTS = 1111; // 添加评论
	private final int GET_ACTIVITIES_CONTENT = 2222; // 获取评论内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_comment_layout);
		// The stored user token is sent as the user ID in add-comment requests; a null or empty
		// value makes the commit button open the login screen instead.
		user_id = PreferencesUtils.getStringByKey(this,
				"user_token");
		activities_id = getIntent().getStringExtra("act_id");
		init();
		// Loads page 1 at once; unlike refresh, this first request does not set isLoading.
		sync(GET_ACTIVITIES_CONTENT);
	}

	/**
	 * 初始控件<br>
	 * 功能简述:<br>
	 * (1).初始控件
	 */
	private void init() {
		lst_comments = (XListView) findViewById(R.id.lst_activities_detail_comments);
		lst_comments.setPullRefreshEnable(true);
		lst_comments.setPullLoadEnable(true);
		lst_comments.setXListViewListener(this);
		edt_comment = (EditText) findViewById(R.id.edt_comment);
		findViewById(R.id.btn_commit_comments).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		Object result = null;
		switch (action) {
		case GET_ACTIVITIES_CONTENT: // 获取评论列表
			ActivitiesContentParam paramContent = new ActivitiesContentParam();
			paramContent.setBoid(activities_id);
			paramContent.setPage(page);
			// The request carries the activity ID and the current page but no page size.
			result = RequsetDataService.getUserOutletForumContent(paramContent);
			break;
		case ADD_COMMENTS: // 添加评论
			AddActivitiesCommentsParam addParam = new AddActivitiesCommentsParam();
			addParam.setBoid(activities_id);
			addParam.setContent(content);
			addParam.setUserid(user_id);
			// content was filled from the input box in onClick before this action was started.
			result = RequsetDataService.addUserOutletForum(addParam);
			break;
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// The progress dialog is dismissed for every result, including list loads that never
		// showed it.
		SimpleProgressDialog.dismiss();
		switch (action) {
		case GET_ACTIVITIES_CONTENT:
			isLoading = false;
			List<ActivitiesContent> comments = (List<ActivitiesContent>) data;
			// A null or empty page stops the indicators and turns off pull-to-load, and the shown
			// list is left unchanged.
			if (comments != null && comments.size() > 0) {
				onComplete(comments);
				if (!isMore) {
					contents.clear();
				}
				contents.addAll(comments);
				// A new adapter is built on the first load and after each refresh; load-more only
				// notifies the existing adapter of the appended rows.
				if (adapter == null || !isMore) {
					adapter = new ActivitiesContentAdapter(this, contents);
					lst_comments.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				onComplete(comments);
				lst_comments.setPullLoadEnable(false);
			}
			break;
		case ADD_COMMENTS:
			AddActivitiesComments comResult = (AddActivitiesComments) data;
			if (comResult != null) {
				if (comResult.getResult() == 1) {
					Toast.makeText(this, "\u8bc4\u8bba\u6210\u529f", Toast.LENGTH_LONG).show();
					// 刷新list
					setResult(RESULT_OK);
					page = 1;
					isMore = false;
					lst_comments.setPullLoadEnable(true);
					sync(GET_ACTIVITIES_CONTENT);
					isLoading = true;
					edt_comment.setText("");
				} else {
					// Any result other than 1 shows the server's message, and the input is cleared
					// either way.
					Toast.makeText(this, comResult.getMessage(), Toast.LENGTH_LONG).show();
					edt_comment.setText("");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stops both indicators and turns off pull-to-load when a page came back shorter than
	 * pageSize, e.g. 7 of 10. A null argument, as passed from onLoadMore, skips that check. The
	 * refresh time label changes only after a refresh, not after a load-more.
	 */
	private void onComplete(List<ActivitiesContent> comments) {
		lst_comments.stopRefresh();
		lst_comments.stopLoadMore();
		if (comments != null && comments.size() < pageSize) {
			lst_comments.setPullLoadEnable(false);
		}
		if (!isMore) {
			Date now = new Date();
			// Formats the current time as zero-padded HH:mm, e.g. 9:05 becomes 09:05.
			String time = (now.getHours() > 9 ? now.getHours() + ""
					: "0" + now.getHours())
					+ ":"
					+ (now.getMinutes() > 9 ? now.getMinutes() + ""
							: "0" + now.getMinutes());
			lst_comments.setRefreshTime(time);
		}
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
		SimpleProgressDialog.dismiss();
		// A failed list request frees the list for the next refresh or load-more, and a failed
		// load-more asks for the same page again.
		if (action == GET_ACTIVITIES_CONTENT) {
			isLoading = false;
			if (isMore) {
				page--;
			}
			lst_comments.stopRefresh();
			lst_comments.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: // 返回
			finish();
			break;
		case R.id.btn_refresh: // 刷新
			if (!isLoading) {
				page = 1;
				isMore = false;
				lst_comments.setPullLoadEnable(true);
				sync(GET_ACTIVITIES_CONTENT);
				isLoading = true;
			}
			break;
		case R.id.btn_commit_comments: // 发表评论
			// The trimmed text is kept in the content field because onConnection reads it,
			// including when the post is retried after login.
			content = edt_comment.getText().toString().trim();
			if (!Utils.isNull(content)) {
				// Without a token the login screen opens with request code 2; onActivityResult
				// then re-reads the token and sends the same content.
				if (user_id == null || user_id.equals("")) {
					startActivityForResult(
							new Intent(this, LoginActivity.class)
									.putExtra("request", 2), 2);
					Toast.makeText(this, "\u8bf7\u5148\u767b\u5f55\uff01", Toast.LENGTH_LONG).show();
					return;
				}
				SimpleProgressDialog.show(this);
				sync(ADD_COMMENTS);
			} else {
				Toast.makeText(this, "\u8bf7\u586b\u5199\u5185\u5bb9!", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			page = 1;
			isMore = false;
			lst_comments.setPullLoadEnable(true);
			sync(GET_ACTIVITIES_CONTENT);
			isLoading = true;
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more is allowed only while the count is a multiple of pageSize, e.g. 20 items asks
		// for page 3 and 17 items means the end was reached.
		if (contents.size() % pageSize == 0) {
			if (!isLoading) {
				isMore = true;
				page++;
				sync(GET_ACTIVITIES_CONTENT);
				isLoading = true;
			}
		} else {
			// With null, onComplete only stops the indicators, and it sets the refresh time only
			// when isMore is false.
			onComplete(null);
			lst_comments.setPullLoadEnable(false);
			Toast.makeText(this, "\u5df2\u5230\u8fbe\u5c3e\u9875", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK) {
			user_id = PreferencesUtils.getStringByKey(this, "user_token");
			SimpleProgressDialog.show(this);
			sync(ADD_COMMENTS);
		}
	}
}
