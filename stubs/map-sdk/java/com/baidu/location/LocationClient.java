// Stand-in for the phone map/location SDK: the fix comes from the system properties brandmap.location.*.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	/** 定位一次: brandmap.location.lat/lng (度), city 仅在 addrType "all" 时; brandmap.location.none=true 则无结果. */
	public void requestLocation() {
		// With brandmap.location.none set, no listener is called at all; Baidu's client instead
		// hands its listeners a location whose type marks the failure.
		if (!started || Boolean.getBoolean("brandmap.location.none"))
			return;
		final BDLocation location = new BDLocation();
		if ("all".equals(option.addrType))
			location.setCity(System.getProperty("brandmap.location.city"));
		location.setLatitude(Double.parseDouble(System.getProperty("brandmap.location.lat", "0")));
		location.setLongitude(Double.parseDouble(System.getProperty("brandmap.location.lng", "0")));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started)
					return;
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(location);
			}
		});
	}
}
