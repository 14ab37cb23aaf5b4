// Stand-in for SuperMap's MapController: sets the MapView's zoom level and centre.
package com.supermap.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoom) {
		mapView.setZoom(zoom);
	}

	public void setCenter(Point2D center) {
		mapView.setCenter(center);
	}

	/** Moves the centre at once (no animation). */
	public void animateTo(Point2D center) {
		mapView.setCenter(center);
	}
}
