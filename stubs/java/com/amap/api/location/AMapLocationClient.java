// Stand-in for AMap's AMapLocationClient: platform GPS fixes as they are, and circular geofences.
package com.amap.api.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
	private static class Fence {
		String id;
		double lat, lng;
		float radius;
		PendingIntent intent;
		boolean inside;
	}

	private static final String GPS = LocationManager.GPS_PROVIDER;
	private final Context context;
	private final LocationManager manager;
	private final List<Fence> fences = new ArrayList<Fence>();
	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) { onFix(location); }
	};
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private boolean started;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationOption(AMapLocationClientOption option) { this.option = option; }
	public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }
	public boolean isStarted() { return started; }

	public void startLocation() {
		started = true;
		if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			postError(12, "location permission missing");
			return;
		}
		manager.requestLocationUpdates(GPS, option.interval, 0, gpsListener, Looper.getMainLooper());
		if (!manager.isProviderEnabled(GPS)) {
			postError(13, "GPS is disabled");
		}
	}

	public void stopLocation() {
		started = false;
		manager.removeUpdates(gpsListener);
	}

	public void onDestroy() {
		stopLocation();
		fences.clear();
		listener = null;
	}

	/**
	 * The expiration is ignored in this stub, so a fence lasts until it is removed; AMap drops a
	 * fence once its expiration time has passed.
	 */
	public void addGeoFenceAlert(String fenceId, double lat, double lng, float radius, long expiration,
			PendingIntent intent) {
		Fence f = new Fence();
		f.id = fenceId;
		f.lat = lat;
		f.lng = lng;
		f.radius = radius;
		f.intent = intent;
		fences.add(f);
	}

	public void removeGeoFenceAlert(PendingIntent intent) {
		for (Fence f : new ArrayList<Fence>(fences)) {
			if (f.intent.equals(intent)) {
				fences.remove(f);
			}
		}
	}

	private void postError(final int code, final String info) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(new AMapLocation(code, info, 0, 0, ""));
				}
			}
		});
	}

	private void onFix(Location l) {
		double lat = l.getLatitude(), lng = l.getLongitude();
		String district = l.getExtras() == null ? "" : l.getExtras().getString("district", "");
		if (listener != null) {
			// AMap returns GCJ-02 coordinates for positions in China, so the stub treats the
			// device fix as if it were already in that system.
			listener.onLocationChanged(new AMapLocation(0, "", lat, lng, district));
		}
		for (Fence f : new ArrayList<Fence>(fences)) {
			double a = Math.toRadians(lat), b = Math.toRadians(f.lat);
			double h = Math.pow(Math.sin((a - b) / 2), 2)
					+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng - f.lng) / 2), 2);
			boolean in = 2 * Math.asin(Math.sqrt(h)) * 6378137.0 <= f.radius;
			if (in != f.inside) {
				f.inside = in;
				try {
					f.intent.send(context, 0, new Intent().putExtra("event", in ? 1 : 2).putExtra("fenceid", f.id));
				} catch (PendingIntent.CanceledException e) {
				}
			}
		}
	}
}
