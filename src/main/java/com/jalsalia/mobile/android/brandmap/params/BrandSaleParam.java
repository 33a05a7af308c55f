/*
 * Declares no fields, so its request carries no form pairs.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class BrandSaleParam extends BaseParams {
}
