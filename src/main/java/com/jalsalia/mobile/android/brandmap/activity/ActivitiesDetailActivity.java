/*
 * Shows the detail screen for one event: onCreate reads the event id from the launching intent and
 * requests its detail. Every network call goes through sync or async with an action code;
 * onConnection turns the code into a RequsetDataService request, and onProcessData turns the reply
 * back into view updates. The loaded OnLineDetail is the shared state. The favourite, subscribe,
 * vote, comment-count and link handlers read it and change it in place after each successful
 * reply. Voting while logged out detours through LoginActivity and resumes in onActivityResult,
 * and a nested countdown drives the status label once the event is within a day of starting or
 * ending.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.adapter.ActivitiesContentAdapter;
import com.jalsalia.mobile.android.brandmap.model.ActivitiesContent;
import com.jalsalia.mobile.android.brandmap.model.ActivitiesMark;
import com.jalsalia.mobile.android.brandmap.model.ActvititesMark;
import com.jalsalia.mobile.android.brandmap.model.AddActivitiesComments;
import com.jalsalia.mobile.android.brandmap.model.OnLineDetail;
import com.jalsalia.mobile.android.brandmap.model.SubscribeBrand;
import com.jalsalia.mobile.android.brandmap.params.ActivitiesContentParam;
import com.jalsalia.mobile.android.brandmap.params.ActivitiesMarkParam;
import com.jalsalia.mobile.android.brandmap.params.AddActivitiesCommentsParam;
import com.jalsalia.mobile.android.brandmap.params.AddActivitiesFourmParam;
import com.jalsalia.mobile.android.brandmap.params.IdParam;
import com.jalsalia.mobile.android.brandmap.params.OptFavoriteParam;
import com.jalsalia.mobile.android.brandmap.params.SubscribeBrandParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.ImageLoader;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.utils.Utils;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;
import com.jalsalia.mobile.android.brandmap.view.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 专场详细
 * extends @{BaseActivity}
 * 
 */
public class ActivitiesDetailActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private ImageView img_activities_detail, img_activities_share;

	private TextView txt_activities_detail_title, txt_name,
			txt_discount, txt_descript, txt_yes_count, txt_no_count,
			txt_comment_count;
	private ImageView img_yes_mark, img_no_mark, brand_icon, img_brand_intro_more;
	private ImageButton btn_favorite;
	private Button btn_read, btn_yes_mark, btn_no_mark;
	private Button img_activities_go;
	private ActivitiesContentAdapter adapter;

	
	/**
	 * content is the comment text that ADD_COMMENTS sends. wapUrl is the link chosen on a click
	 * and read later by goWap, possibly only after a CHECK_LIMIT reply arrives, so it must be set
	 * before either path runs.
	 */
	private String content,wapUrl;
	/**
	 * activities_id comes from the launching intent's "activities_id" extra and is the id or boid
	 * in every request. user_id is the stored "user_token" and is read again after a login round
	 * trip.
	 */
	private String activities_id, user_id;

	/**
	 * Countdown for the status label. Only the latest one is kept, and onDestroy stops it.
	 */
	private Reciprocal reciprocaler;
	
	/**
	 * Null until the first detail reply arrives; later replies update its counters and flags in
	 * place instead of reloading it.
	 */
	private OnLineDetail detail;
	
	private ImageLoader imageLoader;
	
	/**
	 * Action codes passed to sync and async and switched on in both onConnection and
	 * onProcessData. Each must stay distinct, since a shared value would route one reply into
	 * another handler.
	 */
	private final int GET_ACTIVITIES_DETAIL = 34098204;
	private final int GET_ACTIVITIES_CONTENT = 43905345;
	private final int GET_ACTIVITIES_MARK = 3094534;
	private final int ADD_COMMENTS = 23090943;
	private final int ADD_FORUM = 2349587;
	private final int CHECK_LIMIT = 2309435;
	private final int SET_FAV = 2309852;
	private final int SET_SUBSCRIBE = 2589844;

	/**
	 * page is the 1-based comment page last requested.
	 */
	private int page = 1;

	/**
	 * Page length that onLoadMore uses to judge whether a further page may exist.
	 */
	private int pageSize = 10;
	/**
	 * Comments gathered across pages: replaced on a first-page load and appended to on a
	 * load-more.
	 */
	private List<ActivitiesContent> contents = new ArrayList<ActivitiesContent>();

	/**
	 * Blocks overlapping comment requests; it is set after each content request and cleared when
	 * that reply is handled.
	 */
	private boolean isLoading = false;

	/**
	 * True while the pending content request is for a further page rather than a reload from page
	 * 1.
	 */
	private boolean isMore = false;

	/**
	 * True while the description is collapsed to four lines.
	 */
	private boolean descript_fold = true;

	/**
	 * Holds 1 for the yes button or 2 for the no button, the same values addScore sends.
	 */
	private int mark_fen; // 登录前所投的分, 登录返回后补投


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_detail_layout);
		init();
		user_id = PreferencesUtils.getStringByKey(this, "user_token");
		// The dialog opened here is closed in onProcessData or onException, whichever handles the
		// detail reply.
		SimpleProgressDialog.show(this);
		sync(GET_ACTIVITIES_DETAIL);
	}



	/**
	 * Binds the views, routes their clicks to onClick and reads the event id. It must run before
	 * any request, since every request reads activities_id.
	 */
	private void init() {

		txt_activities_detail_title = (TextView) findViewById(R.id.txt_activities_detail_title);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_discount = (TextView) findViewById(R.id.txt_discount);
		txt_descript = (TextView) findViewById(R.id.txt_descript);
		txt_yes_count = (TextView) findViewById(R.id.txt_yes_count);
		txt_no_count = (TextView) findViewById(R.id.txt_no_count);
		txt_comment_count = (TextView) findViewById(R.id.txt_comment_count);
		img_activities_detail = (ImageView) findViewById(R.id.img_activities_detail);
		brand_icon = (ImageView) findViewById(R.id.brand_icon);
		img_brand_intro_more = (ImageView) findViewById(R.id.img_brand_intro_more);
		img_yes_mark = (ImageView) findViewById(R.id.img_yes_mark);
		img_no_mark = (ImageView) findViewById(R.id.img_no_mark);
		btn_favorite = (ImageButton) findViewById(R.id.btn_favorite);
		btn_read = (Button) findViewById(R.id.btn_read);
		btn_yes_mark = (Button) findViewById(R.id.btn_yes_mark);
		btn_no_mark = (Button) findViewById(R.id.btn_no_mark);
		img_activities_share = (ImageView) findViewById(R.id.img_activities_share);
		img_activities_go = (Button) findViewById(R.id.img_activities_go);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.frame_comment).setOnClickListener(this);
		btn_read.setOnClickListener(this);
		btn_yes_mark.setOnClickListener(this);
		btn_no_mark.setOnClickListener(this);
		img_activities_share.setOnClickListener(this);
		img_activities_go.setOnClickListener(this);
		img_activities_detail.setOnClickListener(this);
		brand_icon.setOnClickListener(this);
		btn_favorite.setOnClickListener(this);

		activities_id = getIntent().getStringExtra("activities_id");

		// Images shown through this loader use brand_sale_load in its third argument; setData
		// builds a second loader with 0 there for the brand logo.
		imageLoader = new ImageLoader(this, 0,R.drawable.brand_sale_load);

	}




	/**
	 * Runs the request for an action code and returns the parsed reply, which reaches
	 * onProcessData as data; codes not listed return null. ADD_FORUM takes its parameter from
	 * params[0], while the others build theirs from fields.
	 */
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		switch (action) {
		case GET_ACTIVITIES_DETAIL:
			IdParam param=new IdParam();
			param.setId(activities_id);
			param.setDevicetoken(devicetoken);
			return RequsetDataService.getOutletDetail(param);

		case ADD_COMMENTS:
			AddActivitiesCommentsParam addcomment = new AddActivitiesCommentsParam();
			addcomment.setBoid(activities_id);
			addcomment.setContent(content);
			addcomment.setUserid(user_id);
			return RequsetDataService.addUserOutletForum(addcomment);
		case ADD_FORUM:
			return RequsetDataService
					.addUserOutletForumFen((AddActivitiesFourmParam) params[0]);
		case GET_ACTIVITIES_CONTENT:
			ActivitiesContentParam content = new ActivitiesContentParam();
			content.setBoid(activities_id);
			content.setPage(page);
			return RequsetDataService.getUserOutletForumContent(content);
		case GET_ACTIVITIES_MARK:
			ActivitiesMarkParam mark = new ActivitiesMarkParam();
			mark.setBoid(activities_id);
			return RequsetDataService.getUserOutletForumFen(mark);
		case CHECK_LIMIT:
			AddActivitiesCommentsParam limit = new AddActivitiesCommentsParam();
			limit.setBoid(activities_id);
			limit.setUserid(user_id);
			return RequsetDataService.checkUserOutletLimit(limit);
			
		// The toggle direction comes from the current flag: is_favourite 0 sends oper_type 1 and
		// any other value sends 2. detail must already be loaded.
		case SET_FAV:
			OptFavoriteParam favoriteParam = new OptFavoriteParam();
			favoriteParam.setDevicetoken(devicetoken);
			favoriteParam.setOutlet_id(detail.getId());
			favoriteParam.setOper_type(detail.getIs_favourite()==0?1:2);
			return RequsetDataService.setDeviceFav(favoriteParam);
			
		// Same toggle rule for the brand subscription: is_subscribe 0 sends oper_type 1, otherwise
		// 2.
		case SET_SUBSCRIBE:
			SubscribeBrandParam readParam = new SubscribeBrandParam();
			readParam.setDevicetoken(devicetoken);
			readParam.setBrand_id(detail.getBid());
			readParam.setOper_type(detail.getIs_subscribe()==0?1:2);
			return RequsetDataService.subscribeBrand(readParam);
		}
		return null;
	}

	/**
	 * Handles each reply under the action code that produced it, and always closes the progress
	 * dialog first, whether or not that request opened one.
	 */
	@Override
	public void onProcessData(int action, Object data, Object... params) {

		SimpleProgressDialog.dismiss();

		switch (action) {
		case GET_ACTIVITIES_DETAIL:
			// A null reply leaves detail null, so the handlers that check it do nothing.
			if (data != null) {
				detail = (OnLineDetail) data;
				setData();
			}

			break;
		case ADD_COMMENTS:
			AddActivitiesComments commentresult = (AddActivitiesComments) data;
			if (commentresult != null) {
				// After a successful comment the list reloads from page 1.
				if (commentresult.getResult() == 1) {
					Toast.makeText(this, "评论成功", Toast.LENGTH_LONG).show();
					page = 1;
					isMore = false;
					sync(GET_ACTIVITIES_CONTENT);
					isLoading = true;
				} else {
					Toast.makeText(this, commentresult.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case GET_ACTIVITIES_CONTENT:
			isLoading = false;
			List<ActivitiesContent> comments = (List<ActivitiesContent>) data;
			// A null or empty page changes nothing, so the list stays as it was.
			if (comments != null && comments.size() > 0) {

				onComplete(comments);
				if (!isMore) {
					contents.clear();
				}
				contents.addAll(comments);
				// The adapter is reused only when appending; a first-page load builds a new one
				// over the same contents list.
				if (adapter != null && isMore) {
					adapter.notifyDataSetChanged();
				} else {
					adapter=new ActivitiesContentAdapter(this, contents);
				}

			}
			break;
		case ADD_FORUM:
			ActvititesMark actmark = (ActvititesMark) data;
			if (actmark != null) {
				// The local counter for the returned fen (1 yes, 2 no) goes up by one instead of
				// refetching the marks, then setMark redraws the bars.
				if (actmark.getResult() == 1) {
					Toast.makeText(this, "评论成功", Toast.LENGTH_LONG).show();
					if (actmark.getFen() == 1)
						detail.setFen1(detail.getFen1() + 1);
					else if (actmark.getFen() == 2) {
						detail.setFen2(detail.getFen2() + 1);
					}
					setMark();
				} else {
					Toast.makeText(this, actmark.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
			}

			break;

		case GET_ACTIVITIES_MARK:
			// Replaces the vote and comment counts with the server's figures. This is requested
			// after the comments screen returns OK.
			if (data != null) {
				ActivitiesMark mark = (ActivitiesMark) data;
				detail.setFen1(mark.getFen1());
				detail.setFen2(mark.getFen2());
				detail.setForum_num(mark.getForum_num());
				setMark();
			}
			break;


		case CHECK_LIMIT:
			if (data != null) {
				AddActivitiesComments result = (AddActivitiesComments) data;
				// Only result 9 opens the link stored in wapUrl; any other result shows the server
				// message.
				if (result.getResult()==9) {
					goWap();
				}else {
					Toast.makeText(this, result.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
			
			break;
		case SET_FAV:
			if(data instanceof SubscribeBrand){
				SubscribeBrand favorResult=(SubscribeBrand) data;
				// Reply type 1 sets the favourite flag and type 2 clears it. Any other type keeps
				// the flag but still redraws the button.
				if(favorResult.getResult()==1){
					switch (favorResult.getType()) {
					case 1:
						detail.setIs_favourite(1);
						Toast.makeText(this, R.string.string_shoucang_succeed, Toast.LENGTH_SHORT).show();
						break;
					case 2:
						detail.setIs_favourite(0);
						Toast.makeText(this, R.string.string_shoucang_cancel, Toast.LENGTH_SHORT).show();
						break;
					}
					setFavoriteState();
				}
			}
			
			break;
		case SET_SUBSCRIBE:
			if(data instanceof SubscribeBrand){
				SubscribeBrand readResult=(SubscribeBrand) data;
				// Any successful reply raises the static CouponHomeActivity.is_brand_sub flag,
				// whatever its type. Type 1 sets is_subscribe and type 2 clears it.
				if(readResult.getResult()==1){
					CouponHomeActivity.is_brand_sub=true;
					switch (readResult.getType()) {
					case 1:
						detail.setIs_subscribe(1);
						Toast.makeText(this, R.string.string_brand_subscribe_succeed, Toast.LENGTH_SHORT).show();
						break;
					case 2:
						detail.setIs_subscribe(0);
						Toast.makeText(this, R.string.string_brand_subscribe_cancel, Toast.LENGTH_SHORT).show();
						break;
					}
					setReadState();
				}
			}
			break;
		}
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
		// Only closes the progress dialog; the screen keeps whatever state it had.
		SimpleProgressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the views wired in init and setMemo land here.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
			
		case R.id.btn_commit_comments:
			// Sends the comment only when both the text and the user token are non-empty, and
			// checks the text first.
			if (content != null && !content.equals("")) {
				if (user_id != null && !user_id.equals("")) {
					SimpleProgressDialog.show(this);
					sync(ADD_COMMENTS);
				} else {
					Toast.makeText(this, "请先登录！", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请填写内容!", Toast.LENGTH_LONG).show();
			}

			break;
			
		case R.id.btn_favorite:
			// Which way the toggle goes is decided in onConnection from the current flag.
			async(SET_FAV);
			break;
			
		case R.id.brand_icon:
			// Nothing to open until the detail has loaded.
			if(detail==null)
				break;
			Intent intent=new Intent(this,BrandDetailActivity.class);
			intent.putExtra("brand_id", detail.getBid());
			startActivity(intent);
			break;

		case R.id.btn_read:
			async(SET_SUBSCRIBE);
			break;
		case R.id.img_activities_detail:
			// When the event has a link, limit 0 opens it at once. Any other limit asks the server
			// first, and the link opens from the CHECK_LIMIT reply.
			if(detail!=null&&detail.getWap()!=null&&!detail.getWap().equals("")){
				wapUrl=detail.getWap();
				if(detail.getLimit()==0){
					goWap();
				}else {
					sync(CHECK_LIMIT);
				}
			}
			break;
			
		case R.id.txt_descript:
		case R.id.img_brand_intro_more:
			// Switches between the full text and four lines, swapping the arrow image to match.
			if (descript_fold) {
				txt_descript.setMaxLines(Integer.MAX_VALUE);
				img_brand_intro_more.setImageResource(R.drawable.brand_story_less);
			} else {
				txt_descript.setMaxLines(4);
				img_brand_intro_more.setImageResource(R.drawable.brand_story_more);
			}
			descript_fold = !descript_fold;
			break;
			
		case R.id.btn_yes_mark:
			// When logged out, the vote is kept in mark_fen and cast from onActivityResult once
			// login returns OK under request code 2.
			if (PreferencesUtils.isLogin(this)) {
				addScore(1);
			} else {
				mark_fen = 1;
				startActivityForResult(
						new Intent(this, LoginActivity.class).putExtra(
								"request", 2), 2);
				Toast.makeText(this, "请先登录!", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_no_mark:
			if (PreferencesUtils.isLogin(this)) {
				addScore(2);
			} else {
				mark_fen = 2;
				startActivityForResult(
						new Intent(this, LoginActivity.class).putExtra(
								"request", 2), 2);
				Toast.makeText(this, "请先登录!", Toast.LENGTH_LONG).show();
			}
			break;
			
		case R.id.frame_comment:
			if(detail==null)
				break;
			// Request code 3 makes onActivityResult refetch the marks and comment count when the
			// comments screen returns OK.
			startActivityForResult(
					new Intent(this, ActivitiesCommentsActivity.class).putExtra(
							"act_id", detail.getId()), 3);
			break;
			
		case R.id.img_activities_share:
			// Shares only when the title is non-empty.
			if(detail!=null)
				if(detail.getTitle()!=null&&!detail.getTitle().equals(""))
					Utils.activitiesShareMessage(this,detail.getTitle());
			break;
			
		case R.id.img_activities_go:
				// Same limit rule as the image click. detail must be loaded before this button is
				// pressed, because this branch reads it without a null check.
				wapUrl=detail.getWap();
				if (detail.getLimit() == 0) {
					// 无次数限制
					goWap();
				} else {
					sync(CHECK_LIMIT);
				}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Sends a vote of 1 (yes) or 2 (no) through ADD_FORUM. The user token is read from preferences
	 * at send time, not from the user_id field.
	 */
	private void addScore(int fen) {
		AddActivitiesFourmParam param = new AddActivitiesFourmParam();
		param.setBoid(activities_id);
		param.setFen(fen);
		param.setUserid(PreferencesUtils.getStringByKey(this, "user_token"));
		sync(ADD_FORUM, param);

	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its timer thread no longer posts ticks to a finished screen.
		if (reciprocaler != null) {
			reciprocaler.stop();
		}
		super.onDestroy();
	}

	/**
	 * Fills every section from detail. It runs only after a non-null detail reply, and it is the
	 * only place that makes the link button visible.
	 */
	private void setData() {
		txt_activities_detail_title.setText(String.format(getResources().getString(R.string.string_activities_title),detail.getBrand_name()));
		txt_name.setText(detail.getTitle());
		txt_discount.setText(detail.getDiscount());
		setFavoriteState();
		setReadState();
		setActivitiesState();
		setMark();
		setMemo();
		if(detail!=null&&detail.getWap()!=null&&!detail.getWap().equals("")){
			img_activities_go.setVisibility(View.VISIBLE);
		}
		imageLoader.DisplayImage(detail.getPic(),img_activities_detail, null);

		new ImageLoader(this, 0,0).DisplayImage(detail.getBrand_logo(), brand_icon, null);

	}


	/**
	 * The description block and its fold toggle become visible and clickable only when the memo
	 * passes Utils.notNull.
	 */
	private void setMemo() {
		if(Utils.notNull(detail.getMemo())){
			txt_descript.setText(detail.getMemo());
			txt_descript.setOnClickListener(this);
			img_brand_intro_more.setOnClickListener(this);
			findViewById(R.id.linear_descript).setVisibility(View.VISIBLE);
		}

	}


	/**
	 * is_subscribe 0 shows the readed style and 1 the unread style; any other value leaves the
	 * button as it was.
	 */
	private void setReadState() {
		if(btn_read!=null&&detail!=null){
		switch (detail.getIs_subscribe()) {
		case 0:
			btn_read.setBackgroundResource(R.drawable.btn_readed_bg);
			btn_read.setText(R.string.string_activities_readed);
			break;
		case 1:
			btn_read.setBackgroundResource(R.drawable.btn_unread_bg);
			btn_read.setText(R.string.string_activities_unread);
			break;
		}
		}
	}
	
	/**
	 * Picks a background level from 0 to 4 and a label by comparing now with the start and end
	 * dates. For example, 2.5 days before the end gives level 3 with 2 days.
	 */
	private void setActivitiesState() {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TextView txt_activities_state = (TextView) findViewById(R.id.txt_activities_state);
		long now_date = new Date().getTime();
		long end_date = 0;
		long satrt_date = 0;
		// A null date becomes an empty string, which parse rejects, so the timestamp stays 0. With
		// both dates unparseable, now is never before 0 and the label shows ended.
		try {
			String start_string = detail.getStartdate();
			if (start_string == null) {
				start_string = "";
			}
			Date start = sf.parse(start_string);
			satrt_date = start.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			String end_string = detail.getEnddate();
			if (end_string == null) {
				end_string = "";
			}
			Date end = sf.parse(end_string);
			end_date = end.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (now_date < satrt_date) {
			// 未开始
			long time_diff = satrt_date - now_date;
			// At a full day or more before start, only the label is shown, with no countdown.
			if (time_diff >= 1000 * 3600 * 24) {
				txt_activities_state.getBackground().setLevel(0);
				txt_activities_state
						.setText(R.string.string_state_expect);
			} else {
				// Splits the remaining milliseconds, e.g. 5,025,000 ms gives 1 hour, then
				// 1,425,000 ms left gives 23 minutes, and 5,025,000 % 60,000 gives 45 seconds.
				int hour = (int) (time_diff / (3600 * 1000));// 相隔多少小时
				int min = (int) (time_diff % (3600 * 1000) / (60 * 1000));// 相隔多少小时后的分钟数
				int sec = (int) (time_diff % (60 * 1000) / 1000);

				txt_activities_state.getBackground().setLevel(1);
				String format = getResources().getString(
						R.string.string_state_prepare);
				txt_activities_state.setText(String.format(format, hour,
						min, sec));
				// The countdown starts from the same numbers and label format and updates the
				// label from here on.
				reciprocaler = new Reciprocal(format, txt_activities_state,
						hour, min, sec);
				reciprocaler.start();
			}
		} else if (now_date < end_date) {
			// 进行中
			long time_diff = end_date - now_date;
			// Three days or more left shows the plain "going" label.
			if (time_diff >= 3 * 24 * 3600 * 1000) {
				txt_activities_state.getBackground().setLevel(2);
				txt_activities_state.setText(R.string.string_state_going);
			} else if (time_diff >= 24 * 3600 * 1000) {
				// 剩余X天
				int day = (int) (time_diff / (24 * 3600 * 1000));// 相隔多少天
				// The day count truncates, so 2.5 days shows 2. The 3-day limit above is
				// 259,200,000 ms, which still fits an int.
				txt_activities_state.getBackground().setLevel(3);
				txt_activities_state.setText(String.format(
						getResources().getString(R.string.string_state_rest),
						day));
			} else {
				int hour = (int) (time_diff / (3600 * 1000));// 相隔多少小时
				int min = (int) (time_diff % (3600 * 1000) / (60 * 1000));// 相隔多少小时后的分钟数
				int sec = (int) (time_diff % (60 * 1000) / 1000);
				// With under a day left, a level 4 countdown runs, and it switches the label to
				// ended once it passes zero.
				txt_activities_state.getBackground().setLevel(4);
				String format = getResources().getString(
						R.string.string_state_deline);
				txt_activities_state.setText(String.format(format, hour,
						min, sec));
				reciprocaler = new Reciprocal(format, txt_activities_state,
						hour, min, sec);
				reciprocaler.start();
			}

		} else {
			// 已结束
			txt_activities_state.getBackground().setLevel(0);
			txt_activities_state.setText(R.string.string_state_end);
		}
	}
	
	/**
	 * is_favourite 0 shows the unfavourite image on the header background. 1 removes the image and
	 * shows the favourited background, and other values change nothing.
	 */
	private void setFavoriteState() {
		if(btn_favorite!=null&&detail!=null){
		switch (detail.getIs_favourite()) {
		case 0:
			btn_favorite.setBackgroundResource(R.drawable.head_button);
			btn_favorite.setImageResource(R.drawable.activies_unfavorite);
			break;
		case 1:
			btn_favorite.setBackgroundResource(R.drawable.activies_favorited_bg);
			btn_favorite.setImageBitmap(null);
			break;
		}
		}

	}
	
	/**
	 * Counts a label down once a second from the given hours, minutes and seconds. The Timer
	 * thread only posts message 1, and the Handler, bound to the thread that constructed it,
	 * updates the view there, so it must be built on the UI thread.
	 */
	private class Reciprocal {
		private String timerFormat;
		private TextView mtextview;
		private int mhour, mmin, msec;
		private TimerTask task;
		private Timer timer;
		private Handler timerHandler;
		private boolean ended;

		Reciprocal(String format, TextView txtview, int hour, int min, int sec) {
			timerFormat = format;
			mtextview = txtview;
			mhour = hour;
			mmin = min;
			msec = sec;
			ended = false;
			timer = new Timer();
			timerHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						refreshReciprocalText();
						break;
					}
					super.handleMessage(msg);
				}

			};
			task = new TimerTask() {

				@Override
				public void run() {
					timerHandler.sendEmptyMessage(1);
				}
			};
		}

		/**
		 * Decrements the seconds, borrowing from minutes and then hours. The tick after 00:00:00
		 * drives hour below zero, which stops the timer and moves level 1 to going and level 4 to
		 * ended, so the switch shows one second after zero.
		 */
		private void refreshReciprocalText() {

			if (ended) {
				return;
			}
			if (--msec < 0) {
				msec = 59;
				if (--mmin < 0) {
					mmin = 59;
					if (--mhour < 0) {
						ended = false;
						stop();
						if (mtextview.getBackground().getLevel() == 1) {
							// 即将开始->进行中
							mtextview.getBackground().setLevel(2);
							mtextview.setText(R.string.string_state_going);
							return;
						}
						if (mtextview.getBackground().getLevel() == 4) {
							// 截止提醒->已结束
							mtextview.getBackground().setLevel(0);
							mtextview.setText(R.string.string_state_end);
						}

						return;
					}
				}
			}
			mtextview.setText(String.format(timerFormat, mhour, mmin, msec));
		}

		private void start() {
			// The first tick comes after one second and then every second. A cancelled Timer
			// cannot be scheduled again, so each countdown needs a new instance.
			timer.schedule(task, 1000, 1000);
		}

		private void stop() {
			task.cancel();
			timer.cancel();
		}
	}

	
	@Override
	public void onRefresh() {
		if (!isLoading) {
			page = 1;
			isMore = false;
			sync(GET_ACTIVITIES_CONTENT);
			isLoading = true;
		}

	}

	@Override
	public void onLoadMore() {
		// A full last page suggests there are more: 20 items request page 3, while 17 items mean
		// the end was reached. An empty list also passes, since 0 % 10 is 0.
		if (contents.size() % pageSize == 0) {
			if (!isLoading) {
				isMore = true;
				page = page + 1;
				sync(GET_ACTIVITIES_CONTENT);
				isLoading = true;
			}
		} else {
			onComplete(null);
			Toast.makeText(this, "已到达尾页", 2000).show();
		}

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK replies act. Code 2 reloads user_id and casts the vote saved before
		// login, and code 3 refetches the marks.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				user_id = PreferencesUtils.getStringByKey(this, "user_token");
				addScore(mark_fen);
				break;
			case 3:
				async(GET_ACTIVITIES_MARK);
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void onComplete(List<ActivitiesContent> news) {
		if (news != null) {
			news.size();
		}
		// Builds the current time as zero-padded HH:mm, e.g. 9:05 becomes 09:05, on first-page
		// loads only.
		if (!isMore) {

			Date now = new Date();

			StringBuilder sb = new StringBuilder();
			if (now.getHours() > 9) {
				sb.append(now.getHours());
			} else {
				sb.append("0" + now.getHours());
			}
			sb.append(":");
			if (now.getMinutes() > 9) {
				sb.append(now.getMinutes());
			} else {
				sb.append("0" + now.getMinutes());
			}
			String time2 = sb.toString();

		}

	}
	
	
	/**
	 * Shows the vote area and sets each bar's drawable level to its share of 10000, e.g. 3 yes and
	 * 1 no give 7500 and 2500. With no votes each division is 0/0.0, which is NaN, and the int
	 * cast turns it into 0.
	 */
	private void setMark() {
		findViewById(R.id.linear_content)
				.setVisibility(View.VISIBLE);
		int yes = detail.getFen1();
		int no = detail.getFen2();
		int all = yes + no;
		txt_yes_count.setText("("+yes+")");
		int yes_lv=(int) (yes / (double) all *10000);
		img_yes_mark.getDrawable().setLevel(yes_lv);
		txt_no_count.setText("("+no+")");
		int no_lv=(int) (no / (double) all *10000);
		img_no_mark.getDrawable().setLevel(no_lv);
		// 专场评论
		int comments=detail.getForum_num();
		txt_comment_count.setText(String.format(
				getString(R.string.string_activities_comment_count),
				comments));
	}
	
	/**
	 * Fills the {waptoken} and {loginid} placeholders from preferences, then opens the link in
	 * WebViewActivity. wapUrl is overwritten with the filled link, so a later call finds no
	 * placeholders until a click reads the link from detail again.
	 */
	private void goWap(){
		String wap_token = PreferencesUtils.getStringByKey(this, "wap_token");
		String login_id = PreferencesUtils.getStringByKey(this, "user_login_id");

		if (wapUrl.contains("{waptoken}")) {
			wapUrl = wapUrl.replace("{waptoken}",
					wap_token);
		}
		if (wapUrl.contains("{loginid}")) {
			wapUrl = wapUrl.replace("{loginid}",
					login_id);
		}
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra(WebViewActivity.URL, wapUrl);
		startActivity(intent);
	}
}
