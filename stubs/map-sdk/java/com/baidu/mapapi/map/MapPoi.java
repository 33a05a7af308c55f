// Stand-in for the phone map/location SDK (no registry serves it).
package com.baidu.mapapi.map;

public class MapPoi {
	public String strText;
}
