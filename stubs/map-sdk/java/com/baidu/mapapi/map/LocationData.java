// Stand-in for the phone map/location SDK (no registry serves it).
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float direction;
}
