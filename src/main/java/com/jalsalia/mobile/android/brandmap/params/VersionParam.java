/*
 * Request parameters for the version request, with no fields beyond BaseParams.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class VersionParam extends BaseParams {
}
