// Stand-in for SuperMap's LineOverlay: a polyline through Mercator points.
package com.supermap.android.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public class LineOverlay extends Overlay {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean showPoints;
	private List<Point2D> points;

	public LineOverlay() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
	}

	public void setLinePaint(Paint paint) {
		this.paint = paint;
	}

	public void setShowPoints(boolean showPoints) {
		this.showPoints = showPoints;
	}

	public void setData(List<Point2D> points) {
		this.points = points;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView) {
		if (points == null) return;
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			PointF p = mapView.toScreen(points.get(i));
			if (i == 0) path.moveTo(p.x, p.y);
			else path.lineTo(p.x, p.y);
			if (showPoints) canvas.drawCircle(p.x, p.y, paint.getStrokeWidth(), paint);
		}
		canvas.drawPath(path, paint);
	}
}
