/*
 * No fields are declared, so no form pairs are produced.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class ModifyShopParam extends BaseParams {
}
