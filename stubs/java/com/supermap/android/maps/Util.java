// Stand-in for SuperMap's Util: spherical Web Mercator conversions (radius 6378137 m).
package com.supermap.android.maps;

public class Util {
	static final double R = 6378137;

	public static Point2D lonLat2Mercator(double lon, double lat) {
		return new Point2D(Math.toRadians(lon) * R, R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
	}

	public static Point2D Mercator2lonLat(double x, double y) {
		return new Point2D(Math.toDegrees(x / R), Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2));
	}
}
