/*
 * Tests for blank strings by trimming, so " " counts as blank.
 */
package com.jalsalia.mobile.android.brandmap.utils;

public class StringHelper {

	/** null、空串或只有空白字符 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
