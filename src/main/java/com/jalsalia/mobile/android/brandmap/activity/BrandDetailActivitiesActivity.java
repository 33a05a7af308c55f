/*
 * Shows every activity of one brand in a grid, subscribed ones first and then unsubscribed ones,
 * and opens the activity detail screen when a cell is tapped. A single request, sent on create,
 * asks for the brand's activities in the stored city along with the inherited device token. Each
 * result rebuilds datas and sets a new CouponGridAdapter, which takes this activity as its
 * favourite-change listener; that callback does nothing.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.adapter.CouponGridAdapter;
import com.jalsalia.mobile.android.brandmap.model.SaleActivities;
import com.jalsalia.mobile.android.brandmap.params.SaleActivitiesParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.List;

// 品牌下的所有活动包括报名和未报名的
public class BrandDetailActivitiesActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, CouponGridAdapter.OnFavChangedListener, View.OnClickListener {
	private final int GET_BRAND_ACTIVITIES = 23209844;
	private String city_code; // 消费者的城市
	private String brand_id; // 品牌ID

	/**
	 * Grid rows in display order; onItemClick positions index into this list, so it must stay in
	 * step with the adapter built from it.
	 */
	private List<SaleActivities.IsSubscribe> datas = new ArrayList<SaleActivities.IsSubscribe>();
	private GridView grid_brand_activities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_detail_activities);
		init();
		city_code = PreferencesUtils.getStringByKey(this,
				"city_code");
		brand_id = getIntent().getStringExtra("brand_id");
		SimpleProgressDialog.show(this);
		sync(GET_BRAND_ACTIVITIES);
	}

	private void init() {
		grid_brand_activities = (GridView) findViewById(R.id.grid_brand_activities);
		grid_brand_activities.setOnItemClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		Object result = null;
		switch (action) {
		case GET_BRAND_ACTIVITIES:
			SaleActivitiesParam param = new SaleActivitiesParam();
			// The city code comes from preferences, and devicetoken is inherited from
			// BaseActivity.
			param.setCity(city_code);
			param.setDevicetoken(devicetoken);
			param.setBrand_id(brand_id);
			result = RequsetDataService.getOutletList(param);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		SimpleProgressDialog.dismiss();
		switch (action) {
		case GET_BRAND_ACTIVITIES:
			if (data != null) {
				SaleActivities sa = (SaleActivities) data;
				// The list is cleared before both groups are appended, so a repeated load replaces
				// rows rather than duplicating them.
				datas.clear();
				datas.addAll(sa.getSubscribe());
				datas.addAll(sa.getUnsubscribe());
				// A new adapter is set for each result, over the same datas list.
				grid_brand_activities.setAdapter(new CouponGridAdapter(datas,
						this, this));
			}
			break;
		}
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
		// On failure only the dialog is dismissed, and the grid keeps what it showed.
		SimpleProgressDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ActivitiesDetailActivity.class);
		// The tapped position maps straight into datas, and that activity's ID is passed on as
		// activities_id.
		intent.putExtra("activities_id", datas.get(position).getId());
		startActivity(intent);
	}

	@Override
	public void onFavChangedListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
