/*
 * Request parameters holding one boid, set and read through a plain getter and setter.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class ActivitiesMarkParam extends BaseParams{
    private String boid;//活动表ID

	public String getBoid() {
		return boid;
	}

	public void setBoid(String boid) {
		this.boid = boid;
	}

	
	
}
