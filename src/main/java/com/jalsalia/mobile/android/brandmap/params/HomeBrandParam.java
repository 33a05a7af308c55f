/*
 * Declares no fields, so getNameValluePairs yields an empty list.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class HomeBrandParam extends BaseParams {
}
