/*
 * Shows the about-us layout and does nothing else; the three BaseActivity callbacks are empty, so
 * onConnection returns null and any result or error is ignored.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.os.Bundle;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		return null;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
		
	}

}
