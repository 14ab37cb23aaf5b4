package com.belmedor.areabusassistant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.belmedor.areabusassistant.base.ActivityStackControlUtil;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.service.AlarmGeton;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.LocationUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * The app as each test's fresh process: the bus server stand-in runs on loopback (started once
 * for the JVM, stopped with it), the location permission is granted as install grants it, and the statics that a new process would start without are reset.
 */
public class TestAppContext extends AppContext {
	public static final File SERVER_DATA = new File("target/server-data.txt");
	public static final File SERVER_LOG = new File("target/server.log");

	@Override
	public void onCreate() {
		try {
			// Statics outlive each test in this JVM; the resets below give each test the state of
			// a fresh process. A renamed field fails startup with NoSuchFieldException.
			startServer();
			set(HttpUtils.class, "httpUtils", null);
			set(AlarmGeton.class, "alarmGeton", null);
			set(ActivityStackControlUtil.class, "instance", null);
			set(LocationUtil.class, "mLocationClient", null);
			set(LocationUtil.class, "locationListener", null);
			set(LocationUtil.class, "waitDialog", null);
			set(LocationUtil.class, "isFirstLocate", true);
			LocationUtil.isLocation = false;
			BaseActivity.context = null;
			// the location permission, granted at install at this target
			shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Called last, so the app starts with the server property set, statics reset and
		// permission granted.
		super.onCreate();
	}

	/** runs the main looper until done holds (answers from the server arrive on it), at most 10 s */
	public static void await(BooleanSupplier done) {
		// At most 200 rounds of 50 ms, which is 10 s, and it returns without failing; callers
		// assert afterwards.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs whatever was posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** the server's data file is a copy in target/, which a test may rewrite */
	static synchronized void startServer() throws Exception {
		// Copied on every start, so edits a test made are undone for the next test.
		Files.copy(new File("stubs/server/data.txt").toPath(), SERVER_DATA.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// A set property means the server already runs in this JVM.
		if (System.getProperty("areabus.server") != null) {
			return;
		}
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/BusServer.java",
				String.valueOf(port), SERVER_DATA.getPath()).redirectErrorStream(true).redirectOutput(SERVER_LOG).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Waits up to 300 × 100 ms, which is 30 s, for "listening" in the log, then goes on either
		// way.
		for (int i = 0; i < 300 && !new String(Files.readAllBytes(SERVER_LOG.toPath())).contains("listening"); i++) {
			Thread.sleep(100);
		}
		System.setProperty("areabus.server", "http://127.0.0.1:" + port);
	}
}
