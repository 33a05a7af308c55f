package com.jalsalia.mobile.android.brandmap.model;

/**
 * 商场信息 (界面未用)
 */
public class MallDetail {
}
