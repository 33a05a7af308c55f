/*
 * Shows one brand's details. onCreate reads the brand id, city code and user token, shows a
 * progress dialog and calls sync with GET_BRAND_DETAIL. onConnection builds a BrandDetailParam for
 * that request code and fetches the detail, and onProcessData passes a non-null result to setData,
 * which fills every view. The loaded detail is kept in the detail field, and brand_name is built
 * in setData, so the subscribe switch and the shops link only carry full data after the load. One
 * onClick switch routes taps on the story, sound and the three section rows, and the image gallery
 * and its radio dots are kept in step by position.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.model.Brand;
import com.jalsalia.mobile.android.brandmap.model.BrandDetail;
import com.jalsalia.mobile.android.brandmap.params.BrandDetailParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.AsyncSubBrand;
import com.jalsalia.mobile.android.brandmap.utils.ImageLoader;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;
import com.jalsalia.mobile.android.brandmap.view.SwitchButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**品牌详细信息*/
public class BrandDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener,AdapterView.OnItemSelectedListener{
	
	private String brand_id;
	private String brand_name;
	private String brand_sn;
	/**
	 * Request code given to sync and matched in both onConnection and onProcessData.
	 */
	private final int GET_BRAND_DETAIL=0x293F501;
	
	private TextView txt_brand_title;//品牌名称
	private SwitchButton sbtn_brand_read;//阅读更新
	private ImageView img_logo_brand;//logo
	private TextView txt_chn_name;//品牌中文名
	private TextView txt_eng_name;//品牌英文名
	private ImageView img_brand_sound;//品牌语音
	private TextView txt_brand_intro;//品牌故事
	private ImageView img_brand_intro_more;//展开品牌故事
	private ImageLoader imageLoader;
	private Gallery vp_brand_img;//品牌图片
	private RadioGroup rg_brand_imgs_choice;//品牌图片选项点
	private LinearLayout layout_brand_detail_huodong;//品牌活动（新）
	private LinearLayout layout_brand_detail_shops;//代营专柜
	private LinearLayout layout_brand_detail_comments;//品牌评论
	private String user_token;
	private String city_code;
	
	private BrandDetail detail;
	/**
	 * Toggled by taps on the story text or its arrow; false means the story is cut to 4 lines.
	 */
	private boolean isOpenMoreStory=false;//是否打开更多品牌故事
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_detail_layout);
		// Views are looked up and listeners set before the request starts, because setData writes
		// into these views.
		init();
		city_code=PreferencesUtils.getStringByKey(this, "city_code");
		// brand_id comes from the launching Intent and is forwarded to the activities, shops and
		// comments screens.
		brand_id=getIntent().getStringExtra("brand_id");
		user_token=PreferencesUtils.getStringByKey(this, "user_token");
		SimpleProgressDialog.show(this);
		sync(GET_BRAND_DETAIL);
	}
	
	private void init(){
		txt_brand_title=(TextView) findViewById(R.id.txt_brand_title);
		sbtn_brand_read=(SwitchButton) findViewById(R.id.sbtn_brand_read);
		img_logo_brand=(ImageView) findViewById(R.id.img_logo_brand);
		txt_chn_name=(TextView) findViewById(R.id.txt_chn_name);
		txt_eng_name=(TextView) findViewById(R.id.txt_eng_name);
		img_brand_sound=(ImageView) findViewById(R.id.img_brand_sound);
		txt_brand_intro=(TextView) findViewById(R.id.txt_brand_intro);
		img_brand_intro_more=(ImageView) findViewById(R.id.img_brand_intro_more);
		vp_brand_img=(Gallery) findViewById(R.id.vp_brand_img);
		rg_brand_imgs_choice=(RadioGroup) findViewById(R.id.rg_brand_imgs_choice);
		layout_brand_detail_huodong=(LinearLayout) findViewById(R.id.layout_brand_detail_huodong);
		layout_brand_detail_shops=(LinearLayout) findViewById(R.id.layout_brand_detail_shops);
		layout_brand_detail_comments=(LinearLayout) findViewById(R.id.layout_brand_detail_comments);
		findViewById(R.id.btn_back).setOnClickListener(this);
		txt_brand_intro.setOnClickListener(this);
		img_brand_sound.setOnClickListener(this);
		img_brand_intro_more.setOnClickListener(this);
		layout_brand_detail_huodong.setOnClickListener(this);
		layout_brand_detail_shops.setOnClickListener(this);
		layout_brand_detail_comments.setOnClickListener(this);
		vp_brand_img.setOnItemSelectedListener(this);
		imageLoader=new ImageLoader(this, 0, R.drawable.brand_sale_load);
	}

	@Override
	public Object onConnection(int for_what, Object... param) throws Exception {
		// Stays null for any request code other than GET_BRAND_DETAIL.
		Object object=null;
		switch (for_what) {
		case GET_BRAND_DETAIL:
			BrandDetailParam params=new BrandDetailParam();
			params.setCity(city_code);
			// devicetoken is not assigned in this class; it is inherited from BaseActivity.
			params.setDevicetoken(devicetoken);
			params.setId(brand_id);
			params.setUid(user_token);
			object=RequsetDataService.getBrandDetail(params);
			break;
		}
		return object;
	}

	@Override
	public void onProcessData(int for_what, Object back_date, Object... param) {
		// The dialog is dismissed before the null check, so a null result still clears it but
		// leaves the views empty.
		SimpleProgressDialog.dismiss();
		switch (for_what) {
		case GET_BRAND_DETAIL:
			if(back_date!=null)
			{
				detail=(BrandDetail) back_date;
				setData(detail);
			}
			break;
		}
	}

	@Override
	public void onException(int for_what, Exception e, Object... param) {
		// Failures only close the dialog; setData never runs, so the views stay empty and the
		// switch never gets its listener.
		SimpleProgressDialog.dismiss();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(detail!=null)
		{
			// Copies the fields of the loaded detail into a Brand and starts AsyncSubBrand with
			// the new checked state and the switch itself.
			Brand b=new Brand();
			b.setBrand_id(detail.getBrand_id());
			b.setCname(detail.getCname());
			b.setSubscribe_num(detail.getSubscribe_num());
			b.setIs_subscribe(detail.getIs_subscribe());
			new AsyncSubBrand(this, isChecked, b, buttonView).execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.txt_brand_intro:
		case R.id.img_brand_intro_more:
			// When open, 100 lines stands in for the full story; closed, it goes back to 4, the
			// same count setData uses to decide whether the arrow shows.
			isOpenMoreStory=!isOpenMoreStory;
			if(isOpenMoreStory)
			{
				img_brand_intro_more.setImageResource(R.drawable.brand_story_less);
				txt_brand_intro.setMaxLines(100);
			}else{
				img_brand_intro_more.setImageResource(R.drawable.brand_story_more);
				txt_brand_intro.setMaxLines(4);
			}
			break;
		case R.id.img_brand_sound://播放语音
			playMusic();
			break;
		case R.id.layout_brand_detail_huodong:
			Intent intent_huodong=new Intent(this,BrandDetailActivitiesActivity.class);
			intent_huodong.putExtra("brand_id", brand_id);
			startActivity(intent_huodong);
			break;
		case R.id.layout_brand_detail_shops:
			Intent intent_shops=new Intent(this,BrandDetailShopsActivity.class);
			intent_shops.putExtra("brand_id", brand_id);
			// brand_name stays null until setData has run.
			intent_shops.putExtra("brand_name", brand_name);
			startActivity(intent_shops);
			break;
		case R.id.layout_brand_detail_comments:
			Intent intent=new Intent(this,BrandCommentsActivity.class);
			intent.putExtra("brand_id", brand_id);
			startActivity(intent);
			break;
		}
	}

	
	private String sound_url;
	
	private void setData(BrandDetail detail)
	{
		brand_sn=detail.getBrand_sn();
		txt_brand_title.setText(detail.getCname());
		// The listener is removed while setChecked applies the server state, so loading does not
		// fire onCheckedChanged and start a subscribe request; it is put back right after.
		sbtn_brand_read.setOnCheckedChangeListener(null);
		boolean isChange=false;
		// Any non-zero is_subscribe counts as subscribed.
		if(detail.getIs_subscribe()==0)
			isChange=false;
		else
			isChange=true;
		sbtn_brand_read.setChecked(isChange);
		sbtn_brand_read.setOnCheckedChangeListener(this);
		// Logo download results are ignored; the callback does nothing.
		imageLoader.DisplayImage(
				detail.getLogo(), img_logo_brand, new ImageLoader.DownImageCallback() {
					@Override
					public void downCallback(String imageUrl, boolean down_state) {
					}
				});
		txt_chn_name.setText(detail.getCname());
		txt_eng_name.setText(detail.getEname());
		sound_url=detail.getSound();
		// A null or blank URL hides the sound button, so playMusic can only be tapped with a
		// non-blank sound_url.
		if(sound_url==null||sound_url.trim().equals(""))
		{
			img_brand_sound.setVisibility(View.GONE);
		}else{
			img_brand_sound.setVisibility(View.VISIBLE);
		}
		// Eight leading spaces indent the first line; Html.fromHtml parses the story markup, and
		// joining it to a String keeps only its text.
		txt_brand_intro.setText("        "+Html.fromHtml(detail.getStory()));
		// The expand arrow is shown only when the text view reports more than 4 lines.
		if(txt_brand_intro.getLineCount()>4)
		{
			img_brand_intro_more.setVisibility(View.VISIBLE);
		}else{
			img_brand_intro_more.setVisibility(View.GONE);
		}
		// A null or empty image field hides both the gallery and its dots.
		if(detail.getImg()==null||detail.getImg().equals(""))
		{
			vp_brand_img.setVisibility(View.GONE);
			rg_brand_imgs_choice.setVisibility(View.GONE);
		}else{
			vp_brand_img.setVisibility(View.VISIBLE);
			rg_brand_imgs_choice.setVisibility(View.VISIBLE);
			// The image field is a comma-separated list; for example "a.jpg,b.jpg" gives two
			// ImageViews and two radio dots with ids 0 and 1.
			final String[] imgPaths=detail.getImg().split(",");
			final List<View> imgViews=new ArrayList<View>();
			int imgPathsSize=imgPaths.length;
			LayoutInflater inflater=getLayoutInflater();
			for (int i = 0; i < imgPathsSize; i++) {
				final ImageView loadImg=(ImageView) inflater.inflate(R.layout.image_view, null);
				imageLoader.DisplayImage(
						imgPaths[i], loadImg, new ImageLoader.DownImageCallback() {
							
							@Override
							public void downCallback(String imageUrl, boolean down_state) {
								// A failed download swaps in the same placeholder drawable that
								// was passed to the loader.
								if(!down_state)
								{
									loadImg.setImageResource(R.drawable.brand_sale_load);
								}
							}
						});
				imgViews.add(loadImg);
				RadioButton rb=new RadioButton(this);
				rb.setButtonDrawable(R.drawable.btn_radio_flipper);
				// Each dot's id equals its image index, so onItemSelected can check it by gallery
				// position.
				rb.setId(i);
				rg_brand_imgs_choice.addView(rb);
			}
			vp_brand_img.setAdapter(new ImageAdapter(imgViews));
		}
		// Built from cname and ename; for example "A" and "B" give "A(B)", which the shops screen
		// shows as its title.
		brand_name=detail.getCname()+"("+detail.getEname()+")";
	}
	
	/**
	 * Serves the ImageViews prebuilt in setData to the Gallery, one per image, indexed by
	 * position.
	 */
	private class ImageAdapter extends BaseAdapter
	{
		private List<View> lstImg;

		ImageAdapter(List<View> lst)
		{
			lstImg=lst;
		}
		
		@Override
		public int getCount() {
			return lstImg.size();
		}

		@Override
		public Object getItem(int position) {
			return lstImg.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is returned unchanged; the prebuilt view for the position is used
			// only when none is passed in.
			if(convertView==null)
			{
				convertView=lstImg.get(position);
			}
			return convertView;
		}
	}
	
	/**
	 * Held so the next tap and onDestroy can release it.
	 */
	private MediaPlayer mMediaPlayer;
	
	private void playMusic()
	{
		// Each tap releases the last player, which stops its sound, and makes a new one.
		// prepareAsync() loads the stream off the UI thread and the sound starts once it is ready;
		// a sound that cannot be set or loaded does not start.
		if(mMediaPlayer!=null)
			mMediaPlayer.release();
		mMediaPlayer=new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		try {
			mMediaPlayer.setDataSource(sound_url);
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the player so its sound and resources do not outlive the screen.
		if(mMediaPlayer!=null)
			mMediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Depends on setData giving each dot an id equal to its index.
		rg_brand_imgs_choice.check(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	
}
