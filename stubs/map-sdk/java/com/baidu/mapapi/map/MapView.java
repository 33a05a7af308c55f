// Stand-in for the phone map/location SDK: keeps centre, zoom and overlays, draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** 没有拖动, 中心即最后一次 setCenter 的点. */
	public GeoPoint getMapCenter() {
		return controller.center;
	}

	public void refresh() {
		invalidate();
	}

	/** 不绘制地图, 不会有底图 poi 点击或移动事件. */
	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
	}

	/**
	 * Does nothing here, while Baidu's MapView pauses and resumes its map rendering; this stub
	 * draws no map.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("map_center_lat", controller.center.getLatitudeE6());
		outState.putInt("map_center_lng", controller.center.getLongitudeE6());
		outState.putInt("map_zoom", controller.zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		controller.setCenter(new GeoPoint(state.getInt("map_center_lat"), state.getInt("map_center_lng")));
		controller.setZoom(state.getInt("map_zoom"));
	}
}
