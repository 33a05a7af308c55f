package com.jalsalia.mobile.android.brandmap.host;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Host fix: under Robolectric each context (every activity) has its own TelephonyManager, and a
 * device id set on one is not seen by the others; a phone gives every context its one device id.
 */
@Implements(TelephonyManager.class)
public class ShadowPhoneTelephonyManager extends ShadowTelephonyManager {
	static String deviceId;

	@Implementation
	@Override
	protected String getDeviceId() {
		return deviceId;
	}
}
