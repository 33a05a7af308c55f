// Stand-in for the phone map/location SDK (no registry serves it).
package com.baidu.mapapi.map;

public interface MKMapViewListener {
	void onMapMoveFinish();

	void onClickMapPoi(MapPoi mapPoi);
}
