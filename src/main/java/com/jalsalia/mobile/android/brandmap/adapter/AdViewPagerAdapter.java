/*
 * Ad pager that behaves the same as ImageViewPagerAdapter. Only the view list is passed on; the
 * context is dropped.
 */
package com.jalsalia.mobile.android.brandmap.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * @Description : 首页广告翻页适配器, 每页是列表中的一个广告图片 View
 */
public class AdViewPagerAdapter extends ImageViewPagerAdapter {

	public AdViewPagerAdapter(Context context, List<View> views) {
		super(views);
	}
}
