// Stand-in for SuperMap's Overlay: something the MapView draws over the map.
package com.supermap.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView) {
	}

	/** A tap at view pixels (x, y); true when handled. */
	boolean onTap(float x, float y, MapView mapView) {
		return false;
	}
}
