package com.jalsalia.mobile.android.brandmap.model;

/**
 * 店铺优惠活动 (getShopActivity 的回复, 界面未用)
 */
public class Activities {
}
