/*
 * Drives the transfer map screen end to end under Robolectric. A plan of walk, bus and metro
 * segments is built from Mercator points and passed by intent to the map activity, then checked
 * against the drawn map, the card pager and the toasts. Simulated GPS fixes and advances of the
 * main looper's clock step automatic mode through its walk screens, its waiting and arrival
 * dialogs and its speech. Every test first opens the index screen and waits for the line list
 * before it opens the map. The helpers read the latest dialog, toast and speech instance, so
 * checks must follow the order in which the screens appear.
 */
package com.belmedor.areabusassistant.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.location.*;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.belmedor.areabusassistant.TestAppContext;
import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.gaode.GaoDeBasicWalkNaviActivity;
import com.belmedor.areabusassistant.info.AllLineInfo;
import com.belmedor.areabusassistant.util.TrafficTransferUtil.SinglePath;
import com.belmedor.areabusassistant.view.AbSlidingPlayView;
import com.supermap.android.maps.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.nio.file.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferMapTest {
	/**
	 * Longitude, latitude pairs in that order, since fix and seg read index 0 as longitude; each
	 * later point lies a little north and east of the one before.
	 */
	static final double[] HOME = {113.658, 34.752}, DEHUA = {113.662, 34.756}, PARK = {113.664, 34.764},
			M1 = {113.668, 34.766}, M2 = {113.670, 34.772}, DEST = {113.674, 34.774};
	/**
	 * BUS followed by WALK forms the two-segment plan, and the walk starts at the bus's end stop.
	 */
	static final SinglePath BUS = seg("1路", 0, "乘1路到人民公园", DEHUA, PARK), WALK = seg(null, 0, "步行到终点", PARK, DEST);
	static final SinglePath[] FIVE = {seg(null, 0, "步行到德化街", HOME, DEHUA), BUS, seg(null, 0, "步行到地铁站", PARK, M1),
			seg("地铁1号线", 1, "乘地铁1号线到东站", M1, M2), seg(null, 0, "步行到终点", M2, DEST)};
	/**
	 * Texts the screen is expected to show or speak, compared exactly.
	 */
	static final String IN = "车辆已进站,请做好乘车准备", END = "到达终点目的地，自动导航结束！", QUIT = "确定退出自动导航?",
			ARRIVE = "1路即将到达人民公园请做好下车准备", NONE = "暂无车辆信息";
	/**
	 * Static, so the count carries across tests and every fix gets a later timestamp than the one
	 * before.
	 */
	static int fixes;
	Activity a;
	org.robolectric.android.controller.ActivityController<?> c;

	/**
	 * A null line name marks a walk. The end stop is the text after the first '到', so "乘1路到人民公园"
	 * gives "人民公园"; with no '到', indexOf gives -1 and the whole text is kept. The route holds only
	 * its two Mercator end points.
	 */
	static SinglePath seg(String line, int type, String text, double[] from, double[] to) {
		SinglePath p = new SinglePath();
		p.lineName = line;
		p.isWalk = line == null;
		p.lineType = type;
		p.waitingIndex = 3;
		p.endStopName = text.substring(text.indexOf('到') + 1);
		p.path = text;
		p.startPoint = Util.lonLat2Mercator(from[0], from[1]);
		p.endPoint = Util.lonLat2Mercator(to[0], to[1]);
		p.points = new ArrayList<Point2D>(Arrays.asList(p.startPoint, p.endPoint));
		return p;
	}

	/**
	 * Advances the main looper's clock by ms and runs whatever falls due, which reaches the
	 * screen's delayed steps without real waiting.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Stamps each fix 10 s after the previous one (first 10 s, second 20 s), then runs whatever
	 * the fix posted to the main thread.
	 */
	static void fix(double[] at) {
		Location l = new Location("gps");
		l.setLongitude(at[0]); l.setLatitude(at[1]);
		l.setElapsedRealtimeNanos(++fixes * 10_000_000_000L);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle(0);
	}

	/**
	 * The index screen gets the home fix and the line list must contain 1路 before the map screen
	 * is built, so the map starts with line data loaded.
	 */
	void open(boolean auto, SinglePath... plan) {
		Robolectric.buildActivity(ActivityIndex.class).setup();
		fix(HOME);
		TestAppContext.await(() -> AllLineInfo.alllines.containsKey("1路"));
		Intent i = new Intent().putExtra("paths", new ArrayList<SinglePath>(Arrays.asList(plan))).putExtra("isAutoTransfer", auto);
		a = (c = Robolectric.buildActivity(MapDisplayFromTransferSolutionDetailActivity.class, i)).setup().get();
		assertNull(a.getActionBar());
		idle(500);
	}

	// plan drawn; paging the cards pans to each segment, its line drawn in its colour, its card's icon
	MapView shown(SinglePath[] plan, int... icons) {
		MapView map = a.findViewById(R.id.mapview);
		assertEquals(plan.length, map.getOverlays().stream().filter(o -> o instanceof LineOverlay).count());
		// The marker overlay sits right after the plan's line overlays and holds two more markers
		// than there are segments (for FIVE, index 6 with seven markers); its second marker
		// carries the first segment's text.
		DefaultItemizedOverlay items = (DefaultItemizedOverlay) map.getOverlays().get(plan.length + 1);
		assertEquals(plan.length + 2, items.size());
		assertEquals(plan[0].path, items.getItem(1).getTitle());
		ViewPager pager = ((AbSlidingPlayView) ((ViewGroup) a.findViewById(R.id.view_layout)).getChildAt(0)).getViewPager();
		assertEquals(plan.length, pager.getAdapter().getCount());
		// Pages backwards from the last card with smooth scrolling, waiting a second each time so
		// the scroll and pan settle before the centre is compared with the segment's start point.
		for (int i = plan.length - 1; i >= 0; i--) {
			pager.setCurrentItem(i, true);
			idle(1000);
			assertEquals(plan[i].startPoint, map.getCenter());
			// Only attached pager children are searched, so a card that is not laid out at the
			// moment goes unchecked; the icon is identified by the resource it was created from.
			for (int c = 0; c < pager.getChildCount(); c++)
				if (((TextView) pager.getChildAt(c).findViewById(R.id.textView)).getText().equals(plan[i].path))
					assertEquals(icons[i], shadowOf(((ImageView) pager.getChildAt(c).findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
			// NATIVE graphics mode makes this draw real pixels. The point halfway between the
			// segment's projected ends must be green for a walk and line_color otherwise.
			Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
			map.draw(new Canvas(bitmap));
			PointF s = map.toScreen(plan[i].startPoint), e = map.toScreen(plan[i].endPoint);
			assertEquals(a.getColor(plan[i].isWalk ? R.color.green : R.color.line_color), bitmap.getPixel((int) (s.x + e.x) / 2, (int) (s.y + e.y) / 2));
		}
		return map;
	}

	/**
	 * A down and an up 50 ms apart at the point's screen position make a tap, and the latest toast
	 * must then equal the expected text.
	 */
	static void tap(MapView map, Point2D point, String toast) {
		PointF p = map.toScreen(point);
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads only the last TextToSpeech instance created.
	 */
	static List<String> spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	/**
	 * Waits until the latest alert dialog shows the message, then checks title, message and
	 * whether that message was spoken in one string comparison, for example "候车提醒" + IN + "true",
	 * so a failure shows all three at once.
	 */
	static AlertDialog dialog(String title, String message, boolean said) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		TestAppContext.await(() -> message.equals(shadowOf(d).getMessage()));
		assertEquals(title + message + said, shadowOf(d).getTitle() + "" + shadowOf(d).getMessage() + spoken().contains(message));
		assertTrue(d.isShowing());
		return d;
	}

	// the walk screen opens ms later; on fixes its distance left shrinks; a fix at its end (or back) closes it
	void walk(long ms, double[] from, double[] to, boolean arrive) {
		// The walk screen must start between ms - 300 and ms + 100 after the call: none before
		// that window, one after it.
		idle(ms - 300);
		assertNull(shadowOf(a).peekNextStartedActivityForResult());
		idle(400);
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		var w = Robolectric.buildActivity(GaoDeBasicWalkNaviActivity.class, r.intent).setup();
		TextView left = w.get().findViewById(R.id.tv_distance);
		String before = left.getText().toString();
		// A fix halfway along the leg must change the remaining-distance text away from its
		// starting "距离终点还有N米" form.
		fix(new double[] {(from[0] + to[0]) / 2, (from[1] + to[1]) / 2});
		assertTrue(before.matches("距离终点还有\\d+米") && !before.equals(left.getText().toString()));
		// Arriving means a fix at the leg's end, while back leaves early; either way the walk
		// screen must finish.
		if (arrive) fix(to);
		else w.get().findViewById(R.id.btn_back).performClick();
		assertTrue(w.get().isFinishing());
		w.pause().stop().destroy();
		// Hands the walk screen's result code back to the map screen as the answer to its request,
		// which Robolectric does not do between activities by itself.
		shadowOf(a).receiveResult(r.intent, shadowOf(w.get()).getResultCode(), null);
	}

	@Test
	public void fiveSegmentPlanZoomLocateTapAndBack() {
		open(false, FIVE);
		MapView map = shown(FIVE, R.drawable.bus_navi_start_icon, R.drawable.bus_navi_bus_icon,
				R.drawable.bus_navi_walk_icon, R.drawable.bus_navi_metro_icon, R.drawable.bus_navi_end_icon);
		tap(map, FIVE[1].startPoint, "乘1路到人民公园");
		tap(map, FIVE[4].endPoint, "到达终点");
		a.findViewById(R.id.btn_zoomin).performClick();
		// One zoom in gives 16 and two zooms out give 14, so the map opens at level 15.
		assertEquals(16, map.getZoomLevel());
		a.findViewById(R.id.btn_zoomout).performClick();
		a.findViewById(R.id.btn_zoomout).performClick();
		assertEquals(14, map.getZoomLevel());
		// Locate must centre the map on the latest fix, M1, converted to Mercator.
		fix(M1);
		a.findViewById(R.id.location).performClick();
		assertEquals(Util.lonLat2Mercator(M1[0], M1[1]).toString(), map.getCenter().toString());
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void autoModeWalksRidesAndArrives() throws Exception {
		open(true, FIVE);
		// The first walk screen opens about 2.5 s after the map. Arriving at 德化街 brings the spoken
		// waiting dialog for the bus 2 s later.
		walk(2500, HOME, DEHUA, true);
		idle(2000);
		dialog("候车提醒", IN, true);
		var data = TestAppContext.SERVER_DATA.toPath();
		// Editing the server data makes the next 8 s poll report the nearest vehicle one station
		// away.
		Files.writeString(data, Files.readString(data).replace("B|1|0|103|3|1|", "B|1|0|103|3|0|"));
		idle(8000);
		AlertDialog waiting = dialog("候车提醒", "最近车辆距离当前站点还有1站,请做好乘车准备", true);
		// The lookbehind matches B, 1, 0 and 10x with any single separator between them, and the
		// digit 1 to 3 after it becomes 9, after which the next poll shows NONE.
		Files.writeString(data, Files.readString(data).replaceAll("(?<=B.1.0.10\\d.)[1-3]", "9"));
		idle(8000);
		dialog("候车提醒", NONE, true);
		// A fix at the bus's end stop brings the arrival dialog and must close the waiting dialog.
		fix(PARK);
		dialog("到站提醒", ARRIVE, true);
		assertFalse(waiting.isShowing());
		walk(10000, PARK, M1, true);
		// The metro waiting dialog is due between 1.7 s and 2 s after the second walk ends, and
		// nothing of it may be spoken earlier.
		idle(1700);
		assertFalse(spoken().contains("请乘坐地铁"));
		idle(300);
		dialog("候车提醒", "请乘坐地铁", true);
		fix(M2);
		dialog("到站提醒", "地铁1号线即将到达东站请做好下车准备", true);
		walk(10000, M2, DEST, true);
		idle(2000);
		// END must come after something else has been spoken and must be the last thing spoken. No
		// NONE may follow ARRIVE, so the waiting polls stop once the bus stop is reached.
		TestAppContext.await(() -> spoken().indexOf(END) > 0);
		assertEquals(spoken().size() - 1, spoken().indexOf(END));
		assertTrue(spoken().lastIndexOf(NONE) < spoken().indexOf(ARRIVE));
	}

	@Test
	public void quitStopsQueuedSteps() {
		open(true, FIVE);
		c.destroy();
		idle(3000);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void twoSegmentsSpeechToggleWalkBackOutAndQuit() {
		open(true, BUS, WALK);
		shown(new SinglePath[] {BUS, WALK}, R.drawable.bus_navi_start_icon, R.drawable.bus_navi_end_icon);
		View toggle = a.findViewById(R.id.ll_remind_get_off);
		TextView words = a.findViewById(R.id.tv_remind_get_off);
		assertEquals("语音播报已开启", words.getText().toString());
		toggle.performClick();
		assertEquals("语音播报已关闭", words.getText().toString());
		assertEquals(a.getColor(R.color.gray), words.getCurrentTextColor());
		// With the bus first, no walk screen comes before the waiting dialog, which appears within
		// 600 ms and is not spoken while speech is off.
		idle(600);
		dialog("候车提醒", IN, false);
		toggle.performClick();
		assertEquals("语音播报已开启", words.getText().toString());
		assertEquals(a.getColor(R.color.white), words.getCurrentTextColor());
		// Once speech is back on, the next poll speaks IN, and that is the only thing spoken.
		idle(8000);
		TestAppContext.await(() -> spoken().size() == 1);
		assertEquals(IN, spoken().get(0));
		toggle.performClick();
		fix(PARK);
		dialog("到站提醒", ARRIVE, false);
		// Leaving the walk early with back must not end navigation, so no end toast appears within
		// 5 s.
		walk(10000, PARK, DEST, false);
		idle(5000);
		assertNotEquals(END, ShadowToast.getTextOfLatestToast());
		// The back key and the back button both ask before quitting. The negative answer closes
		// the dialog and leaves the screen running; the positive one finishes it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog("导航", QUIT, false).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing() || a.isFinishing());
		a.findViewById(R.id.btn_back).performClick();
		dialog("导航", QUIT, false).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(a.isFinishing());
	}
}
