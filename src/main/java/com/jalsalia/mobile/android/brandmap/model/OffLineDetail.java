package com.jalsalia.mobile.android.brandmap.model;

/**
 * 线下活动详情 (界面未用)
 */
public class OffLineDetail {
}
