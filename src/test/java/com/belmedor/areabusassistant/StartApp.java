package com.belmedor.areabusassistant;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmedor.areabusassistant.activity.ActivityIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: starts the app in its host, Robolectric, as README says. TestAppContext starts the
 * server stand-in and grants the location permission as install does; this gives the GPS the fix
 * of the setting "fix" (lat,lng), launches the launcher activity, runs the main looper a few
 * seconds, then prints the screen's texts and writes it to the PNG of the setting "png".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Built and resumed before the fix is simulated, so the app is already listening when the
		// fix arrives.
		ActivityIndex activity = Robolectric.buildActivity(ActivityIndex.class).setup().get();
		// Latitude first, then longitude, separated by a comma.
		String[] fix = System.getProperty("fix", "34.7647,113.6549").split(",");
		Location location = new Location("gps");
		location.setLatitude(Double.parseDouble(fix[0]));
		location.setLongitude(Double.parseDouble(fix[1]));
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// About 3 s of looper time with real sleeps in between, so posted work and server answers
		// from other threads both get handled.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		View screen = activity.getWindow().getDecorView();
		print(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		String png = System.getProperty("png", "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png);
	}

	private static void print(View view) {
		// isShown skips views that are hidden themselves or sit under a hidden parent.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
