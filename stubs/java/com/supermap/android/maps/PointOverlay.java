// Stand-in for SuperMap's PointOverlay: a bitmap drawn centred at a Mercator point.
package com.supermap.android.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

public class PointOverlay extends Overlay {
	private Point2D point;
	private Bitmap bitmap;

	public void setData(Point2D point) {
		this.point = point;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView) {
		if (point == null || bitmap == null) return;
		PointF p = mapView.toScreen(point);
		canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight() / 2f, null);
	}
}
