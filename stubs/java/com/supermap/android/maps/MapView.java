// Stand-in for SuperMap's MapView: draws its overlays around a Mercator centre at a zoom level (no tiles).
package com.supermap.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final List<LayerView> layers = new ArrayList<LayerView>();
	private final MapController controller = new MapController(this);
	private int zoom = 10;
	private Point2D center = new Point2D(0, 0);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addLayer(LayerView layer) {
		layers.add(layer);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setCacheSize(int size) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public Point2D getCenter() {
		return center;
	}

	public void zoomIn() {
		setZoom(zoom + 1);
	}

	public void zoomOut() {
		setZoom(zoom - 1);
	}

	public void destroy() {
		overlays.clear();
		layers.clear();
	}

	void setZoom(int z) {
		zoom = Math.max(0, Math.min(18, z));
		invalidate();
	}

	void setCenter(Point2D c) {
		center = c;
		invalidate();
	}

	/** Pixels in this view of a Mercator point. */
	public PointF toScreen(Point2D p) {
		double s = 256 * Math.pow(2, zoom) / (2 * Math.PI * Util.R);
		return new PointF((float) (getWidth() / 2f + (p.x - center.x) * s), (float) (getHeight() / 2f - (p.y - center.y) * s));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		for (Overlay o : new ArrayList<Overlay>(overlays)) o.draw(canvas, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP)
			for (int i = overlays.size() - 1; i >= 0; i--)
				if (overlays.get(i).onTap(e.getX(), e.getY(), this)) return true;
		return super.onTouchEvent(e) || e.getAction() == MotionEvent.ACTION_DOWN;
	}
}
