/*
 * Lists the comments for one brand in an XListView with pull-to-refresh and load-more, and posts a
 * new comment with the device model as its agent. The list request sends the brand ID, page and
 * pageSize. The add request sends the brand ID, the text, the stored user token and the agent. The
 * shared fields page, isMore and isLoading decide whether a result replaces or extends the
 * comments list. Posting without a token only shows a toast, and no login screen is opened.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.adapter.BrandCommentsAdapter;
import com.jalsalia.mobile.android.brandmap.model.AddActivitiesComments;
import com.jalsalia.mobile.android.brandmap.model.BrandComments;
import com.jalsalia.mobile.android.brandmap.params.AddBrandCommentsParam;
import com.jalsalia.mobile.android.brandmap.params.BrandCommentParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;
import com.jalsalia.mobile.android.brandmap.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 品牌评论界面
public class BrandCommentsActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Action codes that pick the request in onConnection and the handling in onProcessData and
	 * onException.
	 */
	private final int GET_BRAND_COMMENTS = 20343090;
	private final int ADD_BRAND_COMMENTS = 234989898;
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Backing list shared with the adapter; refresh clears it and load-more appends to it.
	 */
	private List<BrandComments> comments = new ArrayList<BrandComments>();
	private boolean isLoading = false;
	private boolean isMore = false;
	private String bid;

	private XListView lst_brand_comments;
	private EditText edt_brand_comments;
	private String user_token;
	private String phone_type;
	private String content; // 评论的内容
	private Button btn_commit_comments;// 提交评论按钮
	private BrandCommentsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_comments_layout);
		init();
		bid = getIntent().getStringExtra("brand_id");
		user_token = PreferencesUtils.getStringByKey(this,
				"user_token");
		// Spaces in the device model become underscores before it is sent as the agent, e.g. "A B
		// C" becomes "A_B_C".
		phone_type = Build.MODEL.replaceAll(" ", "_");
		// Unlike refresh and load-more, the first load shows the progress dialog and leaves
		// isLoading false.
		SimpleProgressDialog.show(this);
		sync(GET_BRAND_COMMENTS);
	}

	// 初始用户组件<br>
	// 功能简述:<br>
	// (1).添加监听事件
	private void init() {
		lst_brand_comments = (XListView) findViewById(R.id.lst_brand_comments);
		edt_brand_comments = (EditText) findViewById(R.id.edt_brand_comments);
		btn_commit_comments = (Button) findViewById(R.id.btn_commit_comments);
		lst_brand_comments.setPullRefreshEnable(true);
		lst_brand_comments.setPullLoadEnable(true);
		lst_brand_comments.setXListViewListener(this);
		btn_commit_comments.setOnClickListener(this);
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		Object result = null;
		switch (action) {
		case GET_BRAND_COMMENTS:
			BrandCommentParam param = new BrandCommentParam();
			param.setBid(bid);
			// The page size is sent with the request, so pages are asked for in the same size that
			// onComplete and onLoadMore test against.
			param.setNum(pageSize);
			param.setPage(page);
			result = RequsetDataService.getBrandCommentList(param);
			break;
		case ADD_BRAND_COMMENTS:
			AddBrandCommentsParam addParam = new AddBrandCommentsParam();
			addParam.setBid(bid);
			addParam.setContent(content);
			addParam.setUserid(user_token);
			addParam.setAgent(phone_type);
			result = RequsetDataService.addBrandComment(addParam);
			break;
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		SimpleProgressDialog.dismiss();
		switch (action) {
		case GET_BRAND_COMMENTS:
			isLoading = false;
			// A null result leaves the list and indicators as they are, while an empty list stops
			// the indicators and disables load-more.
			if (data != null) {
				List<BrandComments> temp = (List<BrandComments>) data;
				if (temp != null && temp.size() > 0) {
					onComplete(temp);
					if (!isMore) {
						comments.clear();
					}
					comments.addAll(temp);
					// A new adapter is built on the first load and after each refresh; load-more
					// only notifies the existing one.
					if (adapter == null || !isMore) {
						adapter = new BrandCommentsAdapter(this, comments);
						lst_brand_comments.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					onComplete(temp);
					lst_brand_comments.setPullLoadEnable(false);
				}
			}
			break;
		case ADD_BRAND_COMMENTS:
			// Add results arrive as the AddActivitiesComments model; a result of 1 means success,
			// which resets to page 1 and reloads the list.
			AddActivitiesComments result = (AddActivitiesComments) data;
			if (result.getResult() == 1) {
				Toast.makeText(this, "\u8bc4\u8bba\u6210\u529f\uff01", 3000).show();
				page = 1;
				isMore = false;
				lst_brand_comments.setPullLoadEnable(true);
				async(GET_BRAND_COMMENTS);
				isLoading = true;
				edt_brand_comments.setText("");
			} else {
				Toast.makeText(this, result.getMessage(), 3000).show();
				edt_brand_comments.setText("");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
		SimpleProgressDialog.dismiss();
		// A failed list request frees the list for the next refresh or load-more, and a failed
		// load-more asks for the same page again.
		if (action == GET_BRAND_COMMENTS) {
			isLoading = false;
			if (isMore) {
				page--;
			}
			lst_brand_comments.stopRefresh();
			lst_brand_comments.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			page = 1;
			isMore = false;
			lst_brand_comments.setPullLoadEnable(true);
			sync(GET_BRAND_COMMENTS);
			isLoading = true;
		}
	}

	@Override
	public void onLoadMore() {
		// Only a multiple of pageSize items can have another page, e.g. 30 items asks for page 4.
		if (comments.size() % pageSize == 0) {
			if (!isLoading) {
				isMore = true;
				page++;
				sync(GET_BRAND_COMMENTS);
				isLoading = true;
			}
		} else {
			onComplete(null);
			lst_brand_comments.setPullLoadEnable(false);
			Toast.makeText(this, "\u5df2\u5230\u8fbe\u5c3e\u9875", 2000).show();
		}
	}

	/**
	 * Stops both indicators and disables pull-to-load when a page is shorter than pageSize, e.g. 4
	 * of 10. Null skips that check, and only a non-load-more updates the refresh time.
	 */
	private void onComplete(List<BrandComments> temp) {
		lst_brand_comments.stopRefresh();
		lst_brand_comments.stopLoadMore();
		if (temp != null && temp.size() < pageSize) {
			lst_brand_comments.setPullLoadEnable(false);
		}
		if (!isMore) {
			Date now = new Date(); // 实例化一个系统当前时间的实体
			// Formats the current time as zero-padded HH:mm, e.g. 8:03 becomes 08:03.
			String time = (now.getHours() > 9 ? now.getHours() + ""
					: "0" + now.getHours())
					+ ":"
					+ (now.getMinutes() > 9 ? now.getMinutes() + ""
							: "0" + now.getMinutes());
			lst_brand_comments.setRefreshTime(time);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Empty trimmed text or a missing token stops the post with a toast; otherwise the text
		// stays in content for onConnection to send.
		case R.id.btn_commit_comments:
			content = edt_brand_comments.getText().toString().trim();
			if (content == null || content.equals("")) {
				Toast.makeText(this, "\u8bf7\u586b\u5199\u5185\u5bb9!", 3000).show();
				return;
			}

			if (user_token == null || user_token.equals("")) {
				Toast.makeText(this, "\u8bf7\u5148\u767b\u5f55\uff01", 3000).show();
				return;
			}
			SimpleProgressDialog.show(this);
			sync(ADD_BRAND_COMMENTS);
			break;
		}
	}
}
