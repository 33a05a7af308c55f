/*
 * Hosts the app's main shell. The coupon, brand and nearby screens are child activities started
 * through the LocalActivityManager, and their window decor views are swapped into layout_content,
 * while a PanelSlideLayout slides side panels in and out. onCreate wires the header, bottom bar
 * and menu entries to one onClick switch, shows CouponHomeActivity as the first tab, then starts a
 * version check that reports back through versionResult. A static instance lets other code reach
 * the live activity, for example to register a RightButtonClickListener for the map-switch button.
 * The back key closes the shared progress dialog if it is showing, otherwise it asks whether to
 * exit.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.app.BaseApplication;
import com.jalsalia.mobile.android.brandmap.utils.MyAnimation;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.utils.VersionManager;
import com.jalsalia.mobile.android.brandmap.view.PanelSlideLayout;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;

public class MainGroupActivity extends ActivityGroup implements View.OnClickListener, VersionManager.VersionCollback,
		PanelSlideLayout.OnSiteChangeListener {
	
	private PanelSlideLayout layout_frame;
	private ImageButton btn_head_left;
	private ImageButton btn_refresh;
	private ImageButton btn_map_switch;
	private ImageButton btn_brand;
	private ImageButton btn_home;
	private RelativeLayout relate_level2;
	private ImageButton btn_activities;
	private ImageButton btn_nearly;
	private RelativeLayout layout_content;
	private TextView txt_title;
	/**
	 * Set only by setOnRightButtonClickListener; while it is null, clicks on btn_map_switch do
	 * nothing.
	 */
	private RightButtonClickListener rightButtonClickListener;
	
	/**
	 * Tracks whether relate_level2 is animated in. It starts false to match the startAnimationsOut
	 * call in initView, and each btn_home click flips it.
	 */
	private boolean areLevel2Showing = false;
	
	/**
	 * Assigned in onCreate and handed out by getInstance; the exit dialog finishes the activity
	 * through it.
	 */
	private static MainGroupActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_group_layout);

		// Set before initView launches the first child activity, so getInstance returns this
		// activity from then on.
		instance = this;
		
		initView();
		initMore();
		
		instanceAll();
		
		checkVersion();
	}
	
	private void checkVersion() {
		VersionManager versionManager = new VersionManager();
		// The result arrives through versionResult, because this activity is passed as the
		// callback.
		versionManager.checkAPK(this, false,this);
	}

	private void instanceAll() {
		VersionManager.getInstance(this.getApplication());
	}
	
	private void initMore(){
	    findViewById(R.id.more_set).setOnClickListener(this);
	    findViewById(R.id.more_share).setOnClickListener(this);
	    findViewById(R.id.more_feed).setOnClickListener(this);
	    findViewById(R.id.more_about_us).setOnClickListener(this);
	    findViewById(R.id.menu_new_online).setOnClickListener(this);
	    findViewById(R.id.menu_toend).setOnClickListener(this);
	    findViewById(R.id.menu_notice).setOnClickListener(this);
	    findViewById(R.id.menu_locate).setOnClickListener(this);
	    findViewById(R.id.menu_task).setOnClickListener(this);
	}
	
	public static MainGroupActivity getInstance() {
		return instance;
	}

	private void initView() {
		layout_frame = (PanelSlideLayout) findViewById(R.id.layout_frame);
		layout_frame.setOnChangeListener(this);
		btn_head_left = (ImageButton) findViewById(R.id.btn_head_left);
		btn_head_left.setOnClickListener(this);
		btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(this);
		btn_map_switch = (ImageButton) findViewById(R.id.btn_map_switch);
		btn_map_switch.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.txt_title);
		relate_level2 = (RelativeLayout) findViewById(R.id.layout_level2);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(this);
		btn_activities = (ImageButton) findViewById(R.id.btn_activities);
		btn_activities.setOnClickListener(this);
		btn_brand = (ImageButton) findViewById(R.id.btn_brand);
		btn_brand.setOnClickListener(this);
		btn_nearly = (ImageButton) findViewById(R.id.btn_nearly);
		btn_nearly.setOnClickListener(this);
		layout_content = (RelativeLayout) findViewById(R.id.layout_content);
		// Coupon is the default tab. Its button gets the plain menu_activities drawable, which
		// marks the active tab; the other tabs use the "_select" variants, as in onClick.
		launchActivity("CouponHomeActivity",CouponHomeActivity.class);
		btn_activities.setBackgroundResource(R.drawable.menu_activities);
		// Hides the second-level menu at start so that its state agrees with areLevel2Showing
		// being false.
		MyAnimation.startAnimationsOut(relate_level2, 500, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			// The child is found by the same id string that launchActivity registered, so the two
			// strings must match. The refresh button is visible only on the coupon tab.
			CouponHomeActivity activitiesHomeActivity = (CouponHomeActivity) getLocalActivityManager().getActivity(
					"CouponHomeActivity");
			activitiesHomeActivity.refreshActivities();
			
			break;
		// Toggles the left panel: left_out becomes left_in, while left_in or right_in becomes
		// left_out; any other site is left unchanged.
		case R.id.btn_head_right:
			if (layout_frame.getSite() == PanelSlideLayout.Site.left_out) {
				layout_frame.change(PanelSlideLayout.Site.left_in);
			} else if (layout_frame.getSite() == PanelSlideLayout.Site.left_in
					|| layout_frame.getSite() == PanelSlideLayout.Site.right_in) {
				layout_frame.change(PanelSlideLayout.Site.left_out);
			}
			break;
		// Mirror of the case above for the right panel: right_out becomes right_in, while left_in
		// or right_in becomes right_out.
		case R.id.btn_head_left:
			if (layout_frame.getSite() == PanelSlideLayout.Site.right_out) {
				layout_frame.change(PanelSlideLayout.Site.right_in);
			} else if (layout_frame.getSite() == PanelSlideLayout.Site.left_in
					|| layout_frame.getSite() == PanelSlideLayout.Site.right_in) {
				layout_frame.change(PanelSlideLayout.Site.right_out);
			}
			break;
		case R.id.btn_map_switch:
			if(rightButtonClickListener != null){
				rightButtonClickListener.clickRightButton(btn_map_switch);
			}
			break;
		// Each tab case sets the title, gives its own button the plain drawable and the others the
		// "_select" drawable, sets which header buttons show, calls setIsRunning(true) on the
		// frame, and then swaps in the child activity.
		case R.id.btn_brand:
			txt_title.setText(R.string.string_pinpaihui);
			btn_brand.setBackgroundResource(R.drawable.menu_brand);
			btn_activities.setBackgroundResource(R.drawable.menu_activities_select);
			btn_nearly.setBackgroundResource(R.drawable.menu_nearly_select);
			btn_refresh.setVisibility(View.INVISIBLE);
			btn_map_switch.setVisibility(View.GONE);
			layout_frame.setIsRunning(true);
			launchActivity("BrandHomeActivity",BrandHomeActivity.class);
			break;
		case R.id.btn_activities:
			txt_title.setText(R.string.string_pinpaidazhe);
			btn_activities.setBackgroundResource(R.drawable.menu_activities);
			btn_brand.setBackgroundResource(R.drawable.menu_brand_select);
			btn_nearly.setBackgroundResource(R.drawable.menu_nearly_select);
			btn_refresh.setVisibility(View.VISIBLE);
			btn_map_switch.setVisibility(View.GONE);
			layout_frame.setIsRunning(true);
			launchActivity("CouponHomeActivity",CouponHomeActivity.class);
			break;
		case R.id.btn_nearly:
			txt_title.setText(R.string.string_zhoubian);
			btn_nearly.setBackgroundResource(R.drawable.menu_nearly);
			btn_activities.setBackgroundResource(R.drawable.menu_activities_select);
			btn_brand.setBackgroundResource(R.drawable.menu_brand_select);
			btn_refresh.setVisibility(View.GONE);
			btn_map_switch.setVisibility(View.VISIBLE);
			layout_frame.setIsRunning(true);
			launchActivity("NearlyHomeActvity",NearlyHomeActvity.class);
			break;
		case R.id.btn_home:
			// Each tap flips between animating the second-level menu in (with the pressed home
			// icon) and out (with the normal icon).
			if(!areLevel2Showing){
				MyAnimation.startAnimationsIn(relate_level2, 500);
				btn_home.setBackgroundResource(R.drawable.icon_home_big_press);
			}else{
				MyAnimation.startAnimationsOut(relate_level2, 500, 0);
				btn_home.setBackgroundResource(R.drawable.icon_home_big);
			}
			areLevel2Showing = !areLevel2Showing;
			break;
		case R.id.more_set:
		    Intent setIntent = new Intent(this,SettingActivity.class);
		    startActivity(setIntent);
		    break;
		case R.id.more_share:
		    // Sends the share text as text/plain through a system chooser titled with the app
		    // name.
		    String data= getResources().getString(R.string.string_app_share); 
		    Intent shareIntent= new Intent(android.content.Intent.ACTION_SEND);  
		    shareIntent.setType("text/plain");
		    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, data);
		    this.startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
		    break;
		case R.id.more_feed:
		     // Feedback requires a login; otherwise only a toast is shown.
		     if( PreferencesUtils.isLogin(this))
		     {
		         Intent feedIntent = new Intent(this,FeedActivity.class);
		         startActivity(feedIntent);
		     }else
		     {
		          Toast.makeText(this,"请登录!", Toast.LENGTH_LONG).show();    
		     }
		    
            break;
		case R.id.more_about_us:
		    Intent aboutUs = new Intent(this,AboutUsActivity.class); 
		    startActivity(aboutUs);
		    break;
		case R.id.menu_new_online:
			// Menu entries 1, 2 and 3 ask the coupon child to load that activity type. The frame
			// then returns to right_in, where onChange shows the menu icon.
			CouponHomeActivity couponhomeactvity=(CouponHomeActivity) getLocalActivityManager().getActivity(
					"CouponHomeActivity");
			couponhomeactvity.getActivitiesByType(1);
			layout_frame.change(PanelSlideLayout.Site.right_in);
			break;
		case R.id.menu_toend:
			CouponHomeActivity couponhomeactvity_2=(CouponHomeActivity) getLocalActivityManager().getActivity(
					"CouponHomeActivity");
			couponhomeactvity_2.getActivitiesByType(2);
			layout_frame.change(PanelSlideLayout.Site.right_in);
			break;	
		case R.id.menu_notice:
			CouponHomeActivity couponhomeactvity_3=(CouponHomeActivity) getLocalActivityManager().getActivity(
					"CouponHomeActivity");
			couponhomeactvity_3.getActivitiesByType(3);
			layout_frame.change(PanelSlideLayout.Site.right_in);
			break;
		case R.id.menu_locate:
			 Intent cityIntent = new Intent(this,CityChoiceActivity.class); 
	           startActivity(cityIntent);
		    break;
		case R.id.menu_task:
		       // Opens the account screen when logged in, otherwise the login screen.
		       Intent intent  = null;
		       if( PreferencesUtils.isLogin(this))
		       {
		           intent = new Intent(this,MyAccountActivity.class);
		       }else
		       {
		           intent = new Intent(this,LoginActivity.class);
		       }
		               
                startActivity(intent);
		    break;
		default:
			break;
		}
	}

	/**
	 * Clears the content area first so that only one child's decor view is ever attached.
	 * FLAG_ACTIVITY_SINGLE_TOP lets the LocalActivityManager reuse an already started child with
	 * the same id instead of creating a new one. The id is also the key that onClick later uses
	 * with getActivity.
	 */
	private void launchActivity(String id, Class<?> activity) {
		layout_content.removeAllViews();
		Intent intent = new Intent(this, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window subActivity = getLocalActivityManager().startActivity(id, intent);
		View contentView = subActivity.getDecorView();
		layout_content.addView(contentView);  
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	public interface RightButtonClickListener{
		public void clickRightButton(ImageButton btn_right);
	}
	
	public void setOnRightButtonClickListener(RightButtonClickListener listener){
		rightButtonClickListener = listener;
	}

	/**
	 * Forwards the flag to the sliding frame so that child screens can change it.
	 */
	public void setIsRuning(boolean isRuning){
		layout_frame.setIsRunning(isRuning);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here. It first closes a visible progress dialog, and
		// only otherwise offers to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(SimpleProgressDialog.isShowing()) //如果进度动画正在显示则响应返回键关闭动画
			{
				SimpleProgressDialog.dismiss();
			}
			else
				showOutDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showOutDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗？");
		builder.setTitle("退出程序");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						// Finishes the shell through the static instance and then calls the
						// application-wide exit.
						MainGroupActivity.getInstance().finish();
						BaseApplication.getInstance().exit();
					}
				});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	public void versionResult(int status) {
		// Only EXIT_APP triggers an action, which closes this activity; every other status is
		// ignored.
		switch (status) {
		case VersionManager.EXIT_APP:
			finish();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onChange(PanelSlideLayout.Site site) {
		// Keeps the head-left icon in step with the panel: right_out shows the back arrow,
		// right_in shows the menu icon, and other sites leave it unchanged.
		switch (site) {
		case right_out:
			btn_head_left.setImageResource(R.drawable.panel_right_back);
			break;
		case right_in:
			btn_head_left.setImageResource(R.drawable.ic_menu);
			break;
		default:
			break;
		}
	}
	
}
