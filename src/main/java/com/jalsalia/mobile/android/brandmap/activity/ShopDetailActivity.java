/*
 * Shows one brand shop's details: its name, address, phone, traffic and hours text, and a
 * swipeable strip of photos. onCreate shows a progress dialog and calls sync(GET_SHOP_DETAIL),
 * passing the same action code that onConnection and onProcessData switch on. onConnection builds
 * a request from the "shop_id" extra. onProcessData stores the returned BrandShopDetail and fills
 * the views. The stored shopDetail then gates the click handlers: tapping the address opens
 * ShopDetailMapActivity, and tapping the phone asks before calling.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.adapter.ImageViewPagerAdapter;
import com.jalsalia.mobile.android.brandmap.model.BrandShopDetail;
import com.jalsalia.mobile.android.brandmap.params.ShopIdParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.ImageLoader;
import com.jalsalia.mobile.android.brandmap.utils.Utils;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *品牌店详情
 */
public class ShopDetailActivity extends BaseActivity implements
		View.OnClickListener {
	
	private ViewPager vp_intro_image;
	private LinearLayout layout_choose;
	private LinearLayout table_shop_detail_addr;
	private TextView txt_shop_detail_addr;
	private LinearLayout table_shop_detail_phone;
	private TextView txt_shop_detail_phone;
	private LinearLayout table_shop_detail_time;
	private TextView txt_shop_detail_time;
	/**
	 * Stays null until onProcessData gets a non-null result, so the address and phone taps do
	 * nothing before that.
	 */
	private BrandShopDetail shopDetail;
	
	/**
	 * Action code that links the sync call to the matching cases in onConnection and
	 * onProcessData.
	 */
	private final int GET_SHOP_DETAIL = 2394350;
	private String shopId;
	
	private TextView txt_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_layout);
		init();
		// The dialog is closed in both onProcessData and onException, so it is dismissed whether
		// the request succeeds or fails.
		SimpleProgressDialog.show(this);
		sync(GET_SHOP_DETAIL);
	}

	private void init() {
		txt_title = (TextView)findViewById(R.id.txt_title);
		vp_intro_image = (ViewPager) findViewById(R.id.vp_intro_image);
		layout_choose = (LinearLayout) findViewById(R.id.layout_choose);
		table_shop_detail_addr = (LinearLayout) findViewById(R.id.table_shop_detail_addr);
		txt_shop_detail_addr = (TextView) findViewById(R.id.txt_shop_detail_addr);
		table_shop_detail_phone = (LinearLayout) findViewById(R.id.table_shop_detail_phone);
		txt_shop_detail_phone = (TextView) findViewById(R.id.txt_shop_detail_phone);
		table_shop_detail_time = (LinearLayout) findViewById(R.id.table_shop_detail_time);
		txt_shop_detail_time = (TextView) findViewById(R.id.txt_shop_detail_time);
		findViewById(R.id.btn_back).setOnClickListener(this);
		table_shop_detail_addr.setOnClickListener(this);
		table_shop_detail_phone.setOnClickListener(this);
		table_shop_detail_time.setOnClickListener(this);
		// Read here so that onConnection can put it into the ShopIdParam request.
		shopId = getIntent().getStringExtra("shop_id");
	}
	

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		Object object = null;
		switch (action) {
			case GET_SHOP_DETAIL:
				ShopIdParam param = new ShopIdParam();
				param.setShop_id(shopId);
				object = RequsetDataService.getNewShopDetail(param);
				break;
	
			default:
				break;
		}
		return object;
	}
	
	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// Dismissed before the switch, so it closes for any action code, including one this
		// activity does not handle.
		SimpleProgressDialog.dismiss();
		switch (action) {
		case GET_SHOP_DETAIL:
			shopDetail = (BrandShopDetail) data;
			// A null result leaves the views as the layout defines them.
			if (shopDetail != null) {
				txt_title.setText(shopDetail.getName());
				txt_shop_detail_addr.setText(shopDetail.getAddress());
				String num;
				// A missing or empty telephone shows a placeholder text instead of a blank field.
				if (shopDetail.getTelephone() == null || shopDetail.getTelephone().equals("")) {
					num = "暂无电话信息";
				}
				else
				{
					num = shopDetail.getTelephone();
				}
				txt_shop_detail_phone.setText(num);
				// Appends to whatever text the view already holds rather than replacing it,
				// putting traffic and hours on their own lines below it.
				txt_shop_detail_time.append("\n" + shopDetail.getTraffic()+"\n"+shopDetail.getHours());
				
				if (shopDetail.getImg() != null && !shopDetail.getImg().equals("")) {
					// A comma-separated list becomes one page per path, e.g. "a.jpg,b.jpg" gives
					// two pages; String.split drops trailing empty entries, so "a.jpg," gives one.
					String[] imgPaths = shopDetail.getImg().split(",");
					int size = imgPaths.length;
					List<View> imgViews = new ArrayList<View>();
					ImageLoader imageLoader = new ImageLoader(this,
							1, R.drawable.shop_detail_bg);
					for (int i = 0; i < size; i++) {
						ImageView imageView = new ImageView(this);
						// Each page fills the pager's width, and CENTER_INSIDE scales the image
						// down to fit without cropping.
						imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						imageLoader.DisplayImage(imgPaths[i], imageView,
								new ImageLoader.DownImageCallback() {
			
									@Override
									public void downCallback(String imageUrl,
											boolean status) {
									}
								});
						imgViews.add(imageView);
					}
					// The adapter is set only when there is at least one image path; otherwise the
					// pager keeps no adapter.
					vp_intro_image.setAdapter(
							new ImageViewPagerAdapter(imgViews));
				}
				
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onException(int action, Exception exception, Object... params) {
		SimpleProgressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.table_shop_detail_addr:
			// shopDetail is null until the data arrives, so taps before that do nothing; nor do
			// taps on a shop without a position, which the map page cannot show.
			if (shopDetail != null && Utils.notNull(shopDetail.getPos_x()) && Utils.notNull(shopDetail.getPos_y())) {
				Intent intent = new Intent(ShopDetailActivity.this,
						ShopDetailMapActivity.class);
				// The map page reads these back under the same keys and parses lat and lon as
				// decimal numbers.
				intent.putExtra("lat", shopDetail.getPos_x());
				intent.putExtra("lon", shopDetail.getPos_y());
				intent.putExtra("name", shopDetail.getName());
				intent.putExtra("addr", shopDetail.getAddress());
				// Type 0 makes ShopDetailMapActivity use the map_tag_putong marker.
				intent.putExtra("type", 0);
				
				startActivity(intent);
			}
			break;

		case R.id.table_shop_detail_phone:
			// The placeholder is only shown when the telephone is missing, so when this check
			// passes the text view holds the real number.
			if (shopDetail != null && shopDetail.getTelephone() != null && !shopDetail.getTelephone().equals("")) {
				final String phone_num = txt_shop_detail_phone.getText().toString();
				AlertDialog.Builder builder = new AlertDialog.Builder(ShopDetailActivity.this);
				builder.setMessage(String.format(getResources().getString(R.string.string_phone_call), phone_num));
				builder.setPositiveButton(R.string.string_phone_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (phone_num != null && !phone_num.equals("")) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which requires the CALL_PHONE permission on Android.
							Intent intent_call = new Intent(Intent.ACTION_CALL , Uri.parse("tel:"+phone_num));
							startActivity(intent_call);
						}
					}
				});
				builder.setNegativeButton(R.string.string_phone_cancel, null);
				builder.show();
			}
			break;
		case R.id.table_shop_detail_time:
			break;
		default:
			break;
		}
	}

}
