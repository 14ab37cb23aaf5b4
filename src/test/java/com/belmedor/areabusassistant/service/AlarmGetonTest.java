/*
 * Checks both kinds of reminder against the test server and simulated GPS. Boarding reminders ring
 * a notification when a bus nears a saved station, if the reminder is switched on and within its
 * time window. Get-off reminders ring when a fix comes within their distance, then switch
 * themselves off. The get-off list screen shows live distances, toggles switches and deletes rows.
 * Reminders go into the FinalDb database before the index screen or any fix starts the checks:
 * get-off ones are saved directly and boarding ones through the AlarmGeton manager.
 */
package com.belmedor.areabusassistant.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.TestAppContext;
import com.belmedor.areabusassistant.activity.ActivityIndex;
import com.belmedor.areabusassistant.activity.AlarmGetoffActivity;
import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.info.AllLineInfo;
import com.belmedor.areabusassistant.util.LocationUtil;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Boarding and get-off reminders ringing, and the get-off reminder list */
@RunWith(RobolectricTestRunner.class)
public class AlarmGetonTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Get-off reminders saved here are read back by switchOf and shown by the list screen.
	 */
	FinalDb db = FinalDb.create(app);
	NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	int fixes;

	/**
	 * Switch and distance are stored as strings: "true" or "false", and metres such as "500".
	 */
	void getoff(String name, double lat, double lng, String distance, String on) {
		AlarmGetoffInfo info = new AlarmGetoffInfo();
		info.setStationName(name);
		info.setLat(lat);
		info.setLng(lng);
		info.setDistance(distance);
		info.setAlarmSwitch(on);
		db.save(info);
	}

	/**
	 * Each boarding reminder is for 1路 with isUpDown 0 and a station count of 1; start and end are
	 * "HH:mm" bounds of its daily window.
	 */
	void geton(String station, int num, boolean on, String start, String end) {
		AlarmGetonInfo info = new AlarmGetonInfo();
		info.setStationName(station);
		info.setLineName("1路");
		info.setIsUpDown(0);
		info.setStationNum(num);
		info.setStationCount(1);
		info.setStartTime(start);
		info.setEndTime(end);
		info.setAlarmSwitch(on);
		AlarmGeton.getAlarmManager(app).addNewAlarm(info);
	}

	/** a fix from the device, then a second on the clock */
	void fix(double lat, double lng) {
		Location loc = new Location("gps");
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setElapsedRealtimeNanos(++fixes * 10_000_000_000L);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** the next boarding check and its answers (loopback answers well within the wait) */
	static void nextCheck() throws InterruptedException {
		// Five seconds of clock bring the next check due. The ten 50 ms real sleeps, each followed
		// by running the main looper, give answers from other threads about half a second to be
		// delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void rung(String title, String text, int count) {
		// Every posted notification must carry the title and text, so a count of 0 checks that
		// nothing rang.
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertEquals(count, all.size());
		for (Notification n : all) {
			assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
			assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
		}
	}

	static View first(ListView lv) {
		// Builds the row fresh from the adapter, so it reflects the adapter's data at that moment.
		return lv.getAdapter().getView(0, null, lv);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	String switchOf(String name) {
		return db.findAllByWhere(AlarmGetoffInfo.class, "stationName=?", name).get(0).getAlarmSwitch();
	}

	@Test
	public void boardingAlarmRingsOncePerArrivingBusOnlyWhenOnAndInItsTimes() throws Exception {
		TestAppContext.await(() -> !AllLineInfo.alllines.isEmpty());
		// 1路 up: buses 102, 103 are within a station of 德化街 (3); 紫荆山 (4), 人民公园 (5) have buses too
		boolean am = new SimpleDateFormat("HH").format(new Date()).compareTo("12") < 0;
		geton("德化街", 3, true, "00:00", "23:59");
		geton("紫荆山", 4, true, am ? "12:00" : "00:00", am ? "23:59" : "11:59");
		geton("人民公园", 5, false, "00:00", "23:59");
		TestAppContext.await(() -> shadowOf(nm).getAllNotifications().size() > 0);
		// Two more checks after the first ring must not ring again for the same buses.
		nextCheck();
		nextCheck();
		rung("上车提醒", "1路即将到达德化街", 1);
		// Appending a record to the server data must give exactly one more ring with the same
		// text.
		Files.write(TestAppContext.SERVER_DATA.toPath(), "B|1|0|106|2|0|3|0\n".getBytes(), StandardOpenOption.APPEND);
		nextCheck();
		TestAppContext.await(() -> shadowOf(nm).getAllNotifications().size() > 1);
		nextCheck();
		rung("上车提醒", "1路即将到达德化街", 2);
	}

	@Test
	public void getoffReminderRingsOnceWithinItsDistanceThenIsSwitchedOff() {
		// The first fix lies about 910 m from 德化街 (0.008° south, 0.002° west), beyond its 500 m,
		// so nothing rings. 紫荆山 lies about 455 m from 德化街, inside its 500 m, but it is switched
		// off.
		getoff("德化街", 34.7560, 113.6620, "500", "true");
		getoff("紫荆山", 34.7600, 113.6630, "500", "false");
		Robolectric.buildActivity(ActivityIndex.class).setup();
		fix(34.7480, 113.6600);
		rung("", "", 0);
		fix(34.7560, 113.6620);
		// A second fix about 11 m away is still inside and must not ring again; afterwards the
		// reminder is stored as switched off.
		fix(34.7561, 113.6620);
		rung("下车提醒", "即将到达德化街，请做好下车准备", 1);
		assertEquals("false", switchOf("德化街"));
	}

	@Test
	public void getoffListShowsDistancesEachSecondSwitchesAndDeletes() {
		getoff("德化街", 34.7560, 113.6620, "100", "true");
		getoff("金水路", 34.7680, 113.6650, "100", "true");
		Robolectric.buildActivity(ActivityIndex.class).setup();
		AlarmGetoffActivity activity = Robolectric.buildActivity(AlarmGetoffActivity.class).setup().get();
		ListView lv = activity.findViewById(R.id.lv_alarm);
		View empty = activity.findViewById(R.id.image_empty);
		assertEquals(View.GONE, empty.getVisibility());
		// Each fix moves the clock a second, and the row must show the new distance rounded to
		// whole metres; getDistance takes longitude before latitude.
		for (double lat : new double[] {34.7480, 34.7520}) {
			fix(lat, 113.6600);
			View row = first(lv);
			assertEquals("德化街", text(row, R.id.tv_station_name));
			assertEquals("距离" + Math.round(LocationUtil.getDistance(113.66, lat, 113.662, 34.756)) + "米", text(row, R.id.tv_distance));
			assertEquals("提醒距离100米", text(row, R.id.tv_remind_distance));
		}
		for (String on : new String[] {"false", "true"}) {
			// Each click flips the stored switch at once, and after a second the rebuilt row's
			// checkbox shows the new state.
			first(lv).findViewById(R.id.cb_switch).performClick();
			assertEquals(on, switchOf("德化街"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(on.equals("true"), ((CheckBox) first(lv).findViewById(R.id.cb_switch)).isChecked());
		}
		// Deleting the top row moves 金水路 up. Deleting that too empties the table, and after a
		// second the empty image shows.
		first(lv).findViewById(R.id.btn_delete).performClick();
		assertEquals("金水路", text(first(lv), R.id.tv_station_name));
		first(lv).findViewById(R.id.btn_delete).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, db.findAll(AlarmGetoffInfo.class).size());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
