// Stand-in for AMap navigation's NaviLatLng: a position, passed as a Serializable Intent extra.
package com.amap.api.navi.model;

public class NaviLatLng implements java.io.Serializable {
	private final double lat, lng;

	public NaviLatLng(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLatitude() { return lat; }
	public double getLongitude() { return lng; }
}
