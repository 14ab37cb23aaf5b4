// Stand-in for SuperMap's Point2D: a point (longitude/latitude or Mercator metres), fit for an Intent extra.
package com.supermap.android.maps;

import java.io.Serializable;

public class Point2D implements Serializable {
	private static final long serialVersionUID = 1L;
	public double x, y;

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "Point2D(" + x + ", " + y + ")";
	}
}
