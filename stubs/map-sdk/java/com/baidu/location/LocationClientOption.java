// Stand-in for the phone map/location SDK (no registry serves it).
package com.baidu.location;

public class LocationClientOption {
	String addrType;

	/** "all": the fix carries the address, and so the city. */
	public void setAddrType(String addrType) { this.addrType = addrType; }
}
