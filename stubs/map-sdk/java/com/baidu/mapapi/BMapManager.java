// Stand-in for the phone map/location SDK (no registry serves it).
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}
}
