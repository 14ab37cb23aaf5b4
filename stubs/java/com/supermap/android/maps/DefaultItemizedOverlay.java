// Stand-in for SuperMap's DefaultItemizedOverlay: an ItemizedOverlay with a default marker.
package com.supermap.android.maps;

import android.graphics.drawable.Drawable;

public class DefaultItemizedOverlay extends ItemizedOverlay {
	public DefaultItemizedOverlay(Drawable defaultMarker) {
		super(defaultMarker);
	}
}
