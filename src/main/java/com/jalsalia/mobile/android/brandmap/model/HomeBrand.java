package com.jalsalia.mobile.android.brandmap.model;

/**
 * 推荐品牌 (界面未用)
 */
public class HomeBrand {
}
