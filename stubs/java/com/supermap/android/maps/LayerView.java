// Stand-in for SuperMap's LayerView: a base map layer; it only keeps its URL and scales and fetches no tiles.
package com.supermap.android.maps;

import android.content.Context;

public class LayerView {
	private String url;
	private double[] scales;

	public LayerView(Context context) {
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setScales(double[] scales) {
		this.scales = scales;
	}
}
