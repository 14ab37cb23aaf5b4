// Stand-in for AMap's AMapLocation: a fix (error code 0) or an error.
package com.amap.api.location;

public class AMapLocation {
	private final int errorCode;
	private final String errorInfo, district;
	private final double lat, lng;

	public AMapLocation(int errorCode, String errorInfo, double lat, double lng, String district) {
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
		this.lat = lat;
		this.lng = lng;
		this.district = district;
	}

	public int getErrorCode() { return errorCode; }
	public String getErrorInfo() { return errorInfo; }
	public double getLatitude() { return lat; }
	public double getLongitude() { return lng; }
	public String getDistrict() { return district; }
}
