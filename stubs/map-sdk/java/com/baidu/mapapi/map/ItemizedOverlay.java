// Stand-in for the phone map/location SDK (no registry serves it).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** 一组标注; 点中第 index 个时调用 onTap(index). */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(Item item) { items.add(item); }
	public Item getItem(int index) { return items.get(index); }
	public int size() { return items.size(); }

	public boolean onTap(int index) {
		return false;
	}
}
