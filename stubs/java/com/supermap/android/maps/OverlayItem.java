// Stand-in for SuperMap's OverlayItem: a titled point with an optional marker of its own.
package com.supermap.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final Point2D point;
	private final String title;
	private Drawable marker;

	public OverlayItem(Point2D point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}

	public Point2D getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getMarker() {
		return marker;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
