// Stand-in for the phone map/location SDK (no registry serves it).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	/** 不绘制地图, 也就没有地图上的点击. */
	public void enableClick(boolean enable) {
	}
}
