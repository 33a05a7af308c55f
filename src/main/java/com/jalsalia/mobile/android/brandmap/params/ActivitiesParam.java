/*
 * Declares no fields, so getNameValluePairs returns an empty list.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class ActivitiesParam extends BaseParams {
}
