/*
 * Declares no fields, so it contributes no form pairs at all.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class BrandIdParam extends BaseParams {
}
