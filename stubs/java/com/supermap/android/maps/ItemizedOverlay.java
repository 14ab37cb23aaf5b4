// Stand-in for SuperMap's ItemizedOverlay: markers centred at their points; a tap on one calls the click listener.
package com.supermap.android.maps;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {
	public interface OnClickListener {
		void onClicked(ItemizedOverlay overlay, OverlayItem item);
	}

	private final Drawable defaultMarker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();
	private OnClickListener listener;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public void clear() {
		items.clear();
	}

	public int size() {
		return items.size();
	}

	public OverlayItem getItem(int i) {
		return items.get(i);
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	private Drawable marker(OverlayItem item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	/** The marker's bounds in view pixels. */
	Rect bounds(OverlayItem item, MapView mapView) {
		Drawable d = marker(item);
		int w = d == null || d.getIntrinsicWidth() <= 0 ? 32 : d.getIntrinsicWidth();
		int h = d == null || d.getIntrinsicHeight() <= 0 ? 32 : d.getIntrinsicHeight();
		PointF p = mapView.toScreen(item.getPoint());
		int l = Math.round(p.x) - w / 2, t = Math.round(p.y) - h / 2;
		return new Rect(l, t, l + w, t + h);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView) {
		for (OverlayItem item : items) {
			Drawable d = marker(item);
			if (d == null) continue;
			d.setBounds(bounds(item, mapView));
			d.draw(canvas);
		}
	}

	@Override
	boolean onTap(float x, float y, MapView mapView) {
		if (listener == null) return false;
		for (int i = items.size() - 1; i >= 0; i--) {
			OverlayItem item = items.get(i);
			if (bounds(item, mapView).contains((int) x, (int) y)) {
				listener.onClicked(this, item);
				return true;
			}
		}
		return false;
	}
}
