package com.jalsalia.mobile.android.brandmap.model;

/**
 * 品牌特卖时间 (界面未用)
 */
public class BrandSale {
}
