/*
 * Converts a GCJ-02 point back to WGS-84: it estimates the offset in metres at that point, turns
 * it into degrees and subtracts it.
 */
package com.belmedor.areabusassistant.util;

import com.supermap.android.maps.Point2D;

/**
 * 火星坐标（GCJ-02）与 WGS-84 的换算
 */
public class WGSTOGCJ02 {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/** GCJ-02 to WGS-84 */
	public static Point2D huoXing2GPS(Point2D point) {
		// x holds longitude and y holds latitude; the polynomial and sine terms are evaluated
		// relative to 105°E, 35°N.
		double x = point.x - 105.0, y = point.y - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		// A serves as the ellipsoid's semi-major axis and EE as its squared eccentricity: the
		// meridian radius A(1-EE)/magic^1.5 turns the latitude offset into degrees, and the
		// parallel radius A/sqrt(magic)·cos(lat) does the same for longitude.
		double radLat = point.y / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		// The offset is evaluated once at the input point and subtracted without iteration; the
		// result is a new point and the input is left unchanged.
		return new Point2D(point.x - dLng, point.y - dLat);
	}
}
