/*
 * Request parameters with no fields of their own beyond those of BaseParams.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class ZanBrandParam extends BaseParams {
}
