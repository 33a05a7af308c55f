// Stand-in for the phone map/location SDK (no registry serves it).
package com.baidu.mapapi.map;

/** 我的位置 (不绘制). */
public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void enableCompass() {
	}
}
