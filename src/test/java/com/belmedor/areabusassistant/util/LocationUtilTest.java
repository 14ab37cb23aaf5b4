/*
 * Covers location startup on the index screen. The first fix hides the waiting dialog, is
 * broadcast and stored, and is sent to the test server with its district, converted from GCJ-02. A
 * failed send is tried once more, and a refused permission leaves only an exit dialog. Fixes enter
 * through the shadow location manager with a district extra, and what was sent is read back from
 * the server's log file.
 */
package com.belmedor.areabusassistant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.belmedor.areabusassistant.TestAppContext;
import com.belmedor.areabusassistant.activity.ActivityIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private int fixes;

	/**
	 * Longitude comes first. Each fix carries the district 金水区 and a timestamp 10 s after the
	 * previous one.
	 */
	private void fix(double lng, double lat) {
		Location location = new Location("gps");
		location.setLongitude(lng);
		location.setLatitude(lat);
		location.setElapsedRealtimeNanos(++fixes * 10_000_000_000L);
		Bundle extras = new Bundle();
		extras.putString("district", "金水区");
		location.setExtras(extras);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstFixIsBroadcastAndSentInWgs84() {
		final AtomicInteger broadcasts = new AtomicInteger();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.incrementAndGet();
			}
		}, new IntentFilter(Constants.locationBroadcast));
		Robolectric.buildActivity(ActivityIndex.class).setup();
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		fix(113.66, 34.748);
		// The stored GCJ-02 point equals the raw fix, because the fix enters as if it were AMap
		// output.
		assertEquals(113.66, LocationUtil.geoPointGCJ02.x, 1e-9);
		assertEquals(34.748, LocationUtil.geoPointGCJ02.y, 1e-9);
		assertEquals(1, broadcasts.get());
		assertFalse(wait.isShowing());
		// A second index screen gets its own waiting dialog, which the next fix also hides.
		Robolectric.buildActivity(ActivityIndex.class).setup();
		wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		fix(113.66, 34.748);
		assertFalse(wait.isShowing());
		TestAppContext.await(() -> log().contains("sendLocation"));
		// Searches from the first sendLocation entry. With (?s) the dot also matches line breaks,
		// so the whole text reduces to the number after the last "lng=" or "lat=" in it.
		String sent = log().substring(log().indexOf("sendLocation"));
		assertTrue(sent, sent.contains("districtName=金水区 versionCode=1.0 type=0"));
		double lng = Double.parseDouble(sent.replaceAll("(?s).*lng=([0-9.]+).*", "$1"));
		double lat = Double.parseDouble(sent.replaceAll("(?s).*lat=([0-9.]+).*", "$1"));
		// WGS-84 lies a few hundred metres west of GCJ-02 here
		double offset = LocationUtil.getDistance(lng, lat, 113.66, 34.748);
		assertTrue(sent, lng < 113.66 && offset > 100 && offset < 1000);
	}

	@Test
	public void failedSendIsTriedOnceMore() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(ActivityIndex.class).setup();
		fix(113.66, 34.748);
		// One logged failure comes from the first send and one from the single retry, so the count
		// is exactly 2.
		long tries = ShadowLog.getLogsForTag("MSG").stream().filter(item -> item.msg.startsWith("result java.lang.Exception")).count();
		assertEquals(2, tries);
	}

	@Test
	public void refusedLocationOffersOnlyExit() {
		// With fine location denied, the waiting dialog is still the latest at 1.9 s, and the
		// permission dialog has replaced it by 2.1 s. That dialog cannot be cancelled, so its
		// positive button is the only way out; it finishes the screen and leaves the location
		// client stopped.
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityIndex activity = Robolectric.buildActivity(ActivityIndex.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("手机定位权限未设置为允许", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertFalse(LocationUtil.getLocationClient().isStarted());
	}

	/**
	 * Rethrows any read failure unchecked, so the method can be called inside the await lambda.
	 */
	private static String log() {
		try {
			return new String(Files.readAllBytes(TestAppContext.SERVER_LOG.toPath()), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
