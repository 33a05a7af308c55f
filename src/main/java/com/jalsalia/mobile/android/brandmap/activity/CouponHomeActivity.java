/*
 * Shows a city's sale activities in a tabbed screen with an optional advert pager on top. A
 * GET_ACTIVITIES request sends the city code, the device token and an optional type. Its result
 * fills two master lists, subscribed and unsubscribed, which setList splits into sale, activity
 * and favourite sublists, each bound to its own grid. Only after a non-null activity result is
 * GET_ADVERT requested, and a non-empty advert list builds the pager. The radio group picks which
 * of four flipper pages is shown, and tapping any grid cell opens the detail screen with that
 * item's id.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.adapter.AdViewPagerAdapter;
import com.jalsalia.mobile.android.brandmap.adapter.CouponGridAdapter;
import com.jalsalia.mobile.android.brandmap.app.BaseApplication;
import com.jalsalia.mobile.android.brandmap.model.Advert;
import com.jalsalia.mobile.android.brandmap.model.SaleActivities;
import com.jalsalia.mobile.android.brandmap.params.AdParam;
import com.jalsalia.mobile.android.brandmap.params.SaleActivitiesParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.ImageLoader;
import com.jalsalia.mobile.android.brandmap.utils.MyLog;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.view.MyGridView;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:特卖主页
 */
public class CouponHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,CouponGridAdapter.OnFavChangedListener{
	
	/**
	 * Action codes passed to sync/async and matched again in onConnection and onProcessData; they
	 * must differ so both switches can tell the two requests apart.
	 */
	private final int GET_ACTIVITIES=3453908;	//找活动
	private final int GET_ADVERT=29480598;		//首页广告
	
	/**
	 * Both flags are set outside this class; onResume reloads when either is true and then clears
	 * both.
	 */
	public static boolean is_city_change=false;
	public static boolean is_brand_sub=false;
	private RadioGroup rg_choice;	//分类选择 全部,特卖,活动
	private ViewFlipper vf_coupon;
	private MyGridView grid_all_sub;
	private MyGridView grid_all_unsub;
	private MyGridView grid_temai_sub;
	private MyGridView grid_temai_unsub;
	private MyGridView grid_huodong_sub;
	private MyGridView grid_huodong_unsub;
	private MyGridView grid_shoucang_sub;	//收藏
	private MyGridView grid_shoucang_unsub;
	private LinearLayout layout_content;
	private LinearLayout panel_layout;		//显示广告和viewpager的布局
	/**
	 * Master lists filled from each result; the six lists after them are derived by setList, and
	 * clearList empties all eight before each refill.
	 */
	private List<SaleActivities.IsSubscribe> all_sub_datas=new ArrayList<SaleActivities.IsSubscribe>();
	private List<SaleActivities.IsSubscribe> all_unsub_datas=new ArrayList<SaleActivities.IsSubscribe>();
	private List<SaleActivities.IsSubscribe> tm_sub_datas=new ArrayList<SaleActivities.IsSubscribe>();
	private List<SaleActivities.IsSubscribe> tm_unsub_datas=new ArrayList<SaleActivities.IsSubscribe>();
	private List<SaleActivities.IsSubscribe> ac_sub_datas=new ArrayList<SaleActivities.IsSubscribe>();
	private List<SaleActivities.IsSubscribe> ac_unsub_datas=new ArrayList<SaleActivities.IsSubscribe>();
	private List<SaleActivities.IsSubscribe> fa_sub_datas=new ArrayList<SaleActivities.IsSubscribe>();	//收藏已订阅数据
	private List<SaleActivities.IsSubscribe> fa_unsub_datas=new ArrayList<SaleActivities.IsSubscribe>();
	/**
	 * 0 means no type filter; any other value is sent as the data type and reused by
	 * refreshActivities.
	 */
	public int current_type = 0;	//当前请求的活动类型
	private String city_code;			//当前城市
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_coupon_layout);
		BaseApplication.getInstance().addActivity(this);
		init();
		isTop=true;
		// Read before the first request because onConnection builds the request from this field.
		city_code=PreferencesUtils.getStringByKey(this, "city_code");
		MyLog.debug(getClass(), "======================"+city_code);
		MyLog.debug(getClass(), "======================"+devicetoken);
		// onProcessData and onException dismiss this dialog.
		SimpleProgressDialog.show(this);
		sync(GET_ACTIVITIES);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads with the stored type when no unsubscribed items are held, or a flag reports a
		// change; the city code is re-read first so the request uses the current city.
		if(all_unsub_datas.size()<1||is_city_change||is_brand_sub){
			city_code=PreferencesUtils.getStringByKey(this, "city_code");
			SimpleProgressDialog.show(this);
			refreshActivities();
			is_city_change=false;
			is_brand_sub=false;
		}
	}
	
	private void init(){
		rg_choice=(RadioGroup)findViewById(R.id.rg_choice);
		rg_choice.setOnCheckedChangeListener(this);
		vf_coupon=(ViewFlipper)findViewById(R.id.vf_coupon);
		grid_all_sub=(MyGridView)findViewById(R.id.grid_all_sub);	//全部 已订阅
		grid_all_unsub=(MyGridView)findViewById(R.id.grid_all_unsub);//全部 未订阅
		grid_temai_sub=(MyGridView)findViewById(R.id.grid_temai_sub);	//特卖 已订阅
		grid_temai_unsub=(MyGridView)findViewById(R.id.grid_temai_unsub);//特卖 未订阅
		grid_huodong_sub=(MyGridView)findViewById(R.id.grid_huodong_sub);	//活动 已订阅
		grid_huodong_unsub=(MyGridView)findViewById(R.id.grid_huodong_unsub);	//活动 未订阅
		grid_shoucang_sub=(MyGridView)findViewById(R.id.grid_shoucang_sub);	//收藏
		grid_shoucang_unsub=(MyGridView)findViewById(R.id.grid_shoucang_unsub);	//收藏
		panel_layout=(LinearLayout)findViewById(R.id.panel_layout);
		panel_layout.setVisibility(View.GONE);
		layout_content=(LinearLayout)findViewById(R.id.layout_content);
		grid_all_sub.setOnItemClickListener(listener_all_sub);
		grid_all_unsub.setOnItemClickListener(listener_all_unsub);
		grid_temai_sub.setOnItemClickListener(listener_temai_sub);
		grid_temai_unsub.setOnItemClickListener(listener_temai_unsub);
		grid_huodong_sub.setOnItemClickListener(listener_ac_sub);
		grid_huodong_unsub.setOnItemClickListener(listener_ac_unsub);
		grid_shoucang_sub.setOnItemClickListener(listener_fav_sub);
		grid_shoucang_unsub.setOnItemClickListener(listener_fav_unsub);
	}
	
	/**已订阅*/
	private AdapterView.OnItemClickListener listener_all_sub=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the same list given to this grid's adapter in setGridAdapter,
			// so the id belongs to the tapped cell; the listeners below do the same with their own
			// lists.
			Intent intent=new Intent(CouponHomeActivity.this,ActivitiesDetailActivity.class);
			intent.putExtra("activities_id", all_sub_datas.get(position).getId());
			startActivity(intent);
		}
	};
	/**未订阅*/
	private AdapterView.OnItemClickListener listener_all_unsub=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent(CouponHomeActivity.this,ActivitiesDetailActivity.class);
			intent.putExtra("activities_id", all_unsub_datas.get(position).getId());
			startActivity(intent);
		}
	};
	private AdapterView.OnItemClickListener listener_temai_sub=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent(CouponHomeActivity.this,ActivitiesDetailActivity.class);
			intent.putExtra("activities_id", tm_sub_datas.get(position).getId());
			startActivity(intent);
		}
	};
	private AdapterView.OnItemClickListener listener_temai_unsub=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Intent intent=new Intent(CouponHomeActivity.this,ActivitiesDetailActivity.class);
			intent.putExtra("activities_id", tm_unsub_datas.get(position).getId());
			startActivity(intent);
		}
	};
	private AdapterView.OnItemClickListener listener_ac_sub=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent(CouponHomeActivity.this,ActivitiesDetailActivity.class);
			intent.putExtra("activities_id", ac_sub_datas.get(position).getId());
			startActivity(intent);
		}
	};
	private AdapterView.OnItemClickListener listener_ac_unsub=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent(CouponHomeActivity.this,ActivitiesDetailActivity.class);
			intent.putExtra("activities_id", ac_unsub_datas.get(position).getId());
			startActivity(intent);
		}
	};
	
	private AdapterView.OnItemClickListener listener_fav_sub=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent(CouponHomeActivity.this,ActivitiesDetailActivity.class);
			intent.putExtra("activities_id", fa_sub_datas.get(position).getId());
			startActivity(intent);
		}
	};
	private AdapterView.OnItemClickListener listener_fav_unsub=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent(CouponHomeActivity.this,ActivitiesDetailActivity.class);
			intent.putExtra("activities_id", fa_unsub_datas.get(position).getId());
			startActivity(intent);
		}
	};
	
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		Object data=null;
		switch(action){
		case GET_ACTIVITIES:	//找活动
			SaleActivitiesParam param=new SaleActivitiesParam();
			param.setCity(city_code);
			param.setDevicetoken(devicetoken);
			// Only the first extra parameter is read, and it must be an Integer;
			// sync(GET_ACTIVITIES) with no extra sends no data type.
			if(params!=null&&params.length>0){	//规定活动类型
				param.setDatatype((Integer)params[0]);
			}
			data=RequsetDataService.getOutletList(param);
			break;
		case GET_ADVERT:	//获取首页广告
			AdParam param_ad=new AdParam();
			param_ad.setCity(city_code);
			// Screen size comes from BaseApplication, and the version string from resources.
			param_ad.setWidth(BaseApplication.width);
			param_ad.setHeight(BaseApplication.height);
			param_ad.setVer(getResources().getString(R.string.version_info));
			data=RequsetDataService.ad(param_ad);
			break;
		}
		return data;
	}
	@Override
	public void onProcessData(int action, Object data, Object... params) {
		switch(action){
		case GET_ACTIVITIES:	//找特卖
			// The dialog is closed before the null check, so it also closes on a null result; a
			// null result leaves the previous lists and grids as they were.
			SimpleProgressDialog.dismiss();		//获取特卖结束，关闭对话框
			if(data!=null){
				SaleActivities sa=(SaleActivities)data;
				// Emptying first keeps repeated loads from appending the same items again.
				clearList();
				all_sub_datas.addAll(sa.getSubscribe());
				all_unsub_datas.addAll(sa.getUnsubscribe());
				setList();
				setGridAdapter();
				// Adverts are requested only after a non-null activity result, so every such
				// reload requests them again.
				async(GET_ADVERT);	//获取首页广告
			}
			break;
		case GET_ADVERT:	//获取首页广告
			if(data!=null){
				
				List<Advert> ads=(List<Advert>)data;
				setAd(ads);
			}
			break;
		}
	}
	
	/**通过活动类型获取活动列表*/
	public void getActivitiesByType(int type){
		// The type is stored so that refreshActivities, called from onResume, repeats the same
		// filter.
		SimpleProgressDialog.show(this);	
		current_type = type;
		sync(GET_ACTIVITIES,current_type);		//规定活动类型
	}
	public void refreshActivities(){
		SimpleProgressDialog.show(this);
		// Type 0 takes the call without a parameter, so no data type is set in onConnection.
		if(current_type==0)
			sync(GET_ACTIVITIES);		//默认请求
		else
			sync(GET_ACTIVITIES,current_type);		//规定活动类型
		}
	
	@Override
	public void onException(int action, Exception exception, Object... params) {
		// Covers both actions; lists and adverts keep their previous contents.
		SimpleProgressDialog.dismiss();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Flipper children are ordered all, sale, activity, favourite; an unknown id leaves the
		// current page.
		switch(checkedId){
		case R.id.rb_all:
			vf_coupon.setDisplayedChild(0);
			break;
		case R.id.rb_temai:
			vf_coupon.setDisplayedChild(1);
			break;
		case R.id.rb_huodong:
			vf_coupon.setDisplayedChild(2);
			break;
		case R.id.rb_shoucang:	
			vf_coupon.setDisplayedChild(3);
			break;
		}
	}
	
	private void clearList(){
		all_sub_datas.clear();
		all_unsub_datas.clear();
		
		tm_sub_datas.clear();
		tm_unsub_datas.clear();
		
		ac_sub_datas.clear();
		ac_unsub_datas.clear();

		fa_sub_datas.clear();
		fa_unsub_datas.clear();
	}
	
	private void setList(){
		// Each item goes to at most one of the sale or activity lists by type, and other types
		// stay only in the master list; e.g. a subscribed item with type 2 and is_fav 1 lands in
		// all_sub_datas, ac_sub_datas and fa_sub_datas.
		for(SaleActivities.IsSubscribe temp:all_sub_datas){
			if(temp.getType()==1){	//类型为1，代表特卖
				tm_sub_datas.add(temp);
			}else if(temp.getType()==2){	//类型为2，代表活动
				ac_sub_datas.add(temp);
			}
			// The favourite check is separate from the type check, so an item of either type, or
			// of neither, can also be a favourite.
			if(temp.getIs_fav()==1){	//为收藏
				fa_sub_datas.add(temp);
			}
		}
		
		for(SaleActivities.IsSubscribe temp:all_unsub_datas){
			//类型:1,特卖;2,活动
			if(temp.getType()==1){	//类型为1，代表特卖
				tm_unsub_datas.add(temp);
			}else if(temp.getType()==2){	//类型为2，代表活动
				ac_unsub_datas.add(temp);
			}
			if(temp.getIs_fav()==1){	//为收藏
				fa_unsub_datas.add(temp);
			}
		}
	}
	
	/**为GridView配适配器*/
	private void setGridAdapter(){
		// New adapters are built on every load over the freshly filled lists; this activity is
		// passed as both context and favourite listener.
		grid_all_sub.setAdapter(new CouponGridAdapter(all_sub_datas,this,this));
		grid_all_unsub.setAdapter(new CouponGridAdapter(all_unsub_datas,this,this));
		
		grid_temai_sub.setAdapter(new CouponGridAdapter(tm_sub_datas,this,this));
		grid_temai_unsub.setAdapter(new CouponGridAdapter(tm_unsub_datas,this,this));
		
		grid_huodong_sub.setAdapter(new CouponGridAdapter(ac_sub_datas,this,this));
		grid_huodong_unsub.setAdapter(new CouponGridAdapter(ac_unsub_datas,this,this));
		
		grid_shoucang_sub.setAdapter(new CouponGridAdapter(fa_sub_datas,this,this));
		grid_shoucang_unsub.setAdapter(new CouponGridAdapter(fa_unsub_datas,this,this));
	}
	
	@Override
	public void onFavChangedListener() {
		
	}
	
	private void setAd(List<Advert> ads){
		// An empty list changes nothing, so the panel stays hidden as set in init.
		if(ads.size()>0){
			// The content area is sized to full screen width and half the screen height before the
			// pager is added.
			layout_content.setLayoutParams(new LinearLayout.LayoutParams(BaseApplication.width, BaseApplication.height/2));
			LayoutInflater inflater=(LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
			View view=inflater.inflate(R.layout.advert_viewpager, null);
			final RadioGroup advert_radio=(RadioGroup)view.findViewById(R.id.advert_radio);
			ViewPager advert_vp=(ViewPager)view.findViewById(R.id.advert_vp);
			List<View> advert_views=new ArrayList<View>();
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageLoader imageLoader=new ImageLoader(this, 1, R.drawable.product_default);
			int index=0;
			for(final Advert advert:ads){
				ImageView image=new ImageView(this);
				image.setLayoutParams(params);
				// The tag carries the advert so the click handler reads its URL from the view.
				image.setTag(advert);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Advert ad=(Advert)v.getTag();
						Intent intent=new Intent(v.getContext(),WebViewActivity.class);
						intent.putExtra(WebViewActivity.URL, ad.getUrl());
						startActivity(intent);
					}
				});
				imageLoader.DisplayImage(advert.getImgFullPath(), image, new ImageLoader.DownImageCallback() {
					@Override
					public void downCallback(String imageUrl, boolean status) {
						
					}
				});
				advert_views.add(image);
				RadioButton rb=new RadioButton(this);
				rb.setButtonDrawable(R.drawable.btn_radio_flipper);
				// Ids run 0 to n-1 in advert order, matching pager positions; with three adverts
				// the dots get ids 0, 1 and 2, and check(position) in onPageSelected selects the
				// dot for the shown page.
				rb.setId(index++);
				advert_radio.addView(rb);
			}
			// The first dot starts selected.
			if(advert_views.size()>0)
				advert_radio.check(0);
			advert_vp.setAdapter(new AdViewPagerAdapter(this, advert_views));
			advert_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					advert_radio.check(position);
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			
			// Each load of the activities loads the adverts again; the new pager replaces the old.
			layout_content.removeAllViews();
			layout_content.addView(view);
			// The panel is only made visible here, after the pager has been added.
			panel_layout.setVisibility(View.VISIBLE);
		}
		/**广告结束**/
	}
	
}
