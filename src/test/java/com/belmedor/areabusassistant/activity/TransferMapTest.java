package com.belmedor.areabusassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmedor.areabusassistant.TestAppContext;
import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.AllLineInfo;
import com.belmedor.areabusassistant.util.TrafficTransferUtil.SinglePath;
import com.belmedor.areabusassistant.view.AbSlidingPlayView;
import com.supermap.android.maps.DefaultItemizedOverlay;
import com.supermap.android.maps.LineOverlay;
import com.supermap.android.maps.MapView;
import com.supermap.android.maps.Overlay;
import com.supermap.android.maps.OverlayItem;
import com.supermap.android.maps.Point2D;
import com.supermap.android.maps.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferMapTest {
	static final double[] HOME = {113.6580, 34.7520}, DEHUA = {113.6620, 34.7560}, PARK = {113.6640, 34.7640},
			M1 = {113.6680, 34.7660}, M2 = {113.6700, 34.7720}, DEST = {113.6740, 34.7740};
	static int fixes;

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

	static SinglePath[] fiveSegments() {
		return new SinglePath[] {seg(null, 0, "步行到德化街", HOME, DEHUA), seg("1路", 0, "乘1路到人民公园", DEHUA, PARK),
				seg(null, 0, "步行到地铁站", PARK, M1), seg("地铁1号线", 1, "乘地铁1号线到东站", M1, M2), seg(null, 0, "步行到终点", M2, DEST)};
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void fix(double[] lngLat) {
		Location l = new Location("gps");
		l.setLongitude(lngLat[0]);
		l.setLatitude(lngLat[1]);
		l.setElapsedRealtimeNanos(++fixes * 10_000_000_000L);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle(0);
	}

	/** the home screen starts location; a first fix at HOME; then the map screen as a plan screen starts it */
	static MapDisplayFromTransferSolutionDetailActivity open(boolean auto, SinglePath... plan) {
		Robolectric.buildActivity(ActivityIndex.class).setup();
		fix(HOME);
		TestAppContext.await(() -> AllLineInfo.alllines.containsKey("1路"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDisplayFromTransferSolutionDetailActivity.class)
				.putExtra("paths", new ArrayList<SinglePath>(Arrays.asList(plan))).putExtra("isAutoTransfer", auto);
		MapDisplayFromTransferSolutionDetailActivity a = Robolectric.buildActivity(MapDisplayFromTransferSolutionDetailActivity.class, intent).setup().get();
		idle(0);
		return a;
	}

	static <T> T overlay(MapView map, Class<T> type, int n) {
		for (Overlay o : map.getOverlays())
			if (type.isInstance(o) && n-- == 0) return type.cast(o);
		return null;
	}

	/** draws the plan; pages through the cards, each panning to its segment, whose line shows in its colour */
	static MapView checkPlanShown(MapDisplayFromTransferSolutionDetailActivity a, SinglePath[] plan, int... icons) {
		MapView map = a.findViewById(R.id.mapview);
		idle(500);
		assertEquals(plan.length, map.getOverlays().stream().filter(o -> o instanceof LineOverlay).count());
		DefaultItemizedOverlay items = overlay(map, DefaultItemizedOverlay.class, 0);
		assertEquals(plan.length + 2, items.size());
		assertEquals(plan[0].path, items.getItem(1).getTitle());
		assertEquals("到达终点", items.getItem(items.size() - 1).getTitle());
		ViewPager pager = ((AbSlidingPlayView) ((LinearLayout) a.findViewById(R.id.view_layout)).getChildAt(0)).getViewPager();
		assertEquals(plan.length, pager.getAdapter().getCount());
		for (int i = plan.length - 1; i >= 0; i--) {
			pager.setCurrentItem(i, true);
			idle(1000);
			assertEquals(plan[i].startPoint, map.getCenter());
			assertEquals(15, map.getZoomLevel());
			View card = null;
			for (int c = 0; c < pager.getChildCount(); c++)
				if (((TextView) pager.getChildAt(c).findViewById(R.id.textView)).getText().equals(plan[i].path)) card = pager.getChildAt(c);
			assertEquals(icons[i], shadowOf(((ImageView) card.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
			Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
			map.draw(new Canvas(bitmap));
			PointF s = map.toScreen(plan[i].startPoint), e = map.toScreen(plan[i].endPoint);
			int colour = a.getResources().getColor(plan[i].isWalk ? R.color.green : R.color.line_color);
			assertEquals(Integer.toHexString(colour), Integer.toHexString(bitmap.getPixel((int) (s.x + e.x) / 2, (int) (s.y + e.y) / 2)));
		}
		return map;
	}

	static void tap(MapView map, Point2D point) {
		PointF p = map.toScreen(point);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	@Test
	public void twoSegmentPlanIsShownAndBackCloses() {
		SinglePath[] plan = {seg("1路", 0, "乘1路到人民公园", DEHUA, PARK), seg(null, 0, "步行到终点", PARK, DEST)};
		MapDisplayFromTransferSolutionDetailActivity a = open(false, plan);
		assertEquals("导航", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.ll_remind_get_off).getVisibility());
		checkPlanShown(a, plan, R.drawable.bus_navi_start_icon, R.drawable.bus_navi_end_icon);
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void fiveSegmentPlanZoomLocateAndTapMarkers() {
		SinglePath[] plan = fiveSegments();
		MapDisplayFromTransferSolutionDetailActivity a = open(false, plan);
		MapView map = checkPlanShown(a, plan, R.drawable.bus_navi_start_icon, R.drawable.bus_navi_bus_icon,
				R.drawable.bus_navi_walk_icon, R.drawable.bus_navi_metro_icon, R.drawable.bus_navi_end_icon);
		tap(map, plan[1].startPoint);
		assertEquals("乘1路到人民公园", ShadowToast.getTextOfLatestToast());
		tap(map, plan[4].endPoint);
		assertEquals("到达终点", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_zoomin).performClick();
		assertEquals(16, map.getZoomLevel());
		a.findViewById(R.id.btn_zoomout).performClick();
		a.findViewById(R.id.btn_zoomout).performClick();
		assertEquals(14, map.getZoomLevel());
		fix(M1);
		a.findViewById(R.id.location).performClick();
		assertEquals(Util.lonLat2Mercator(M1[0], M1[1]).toString(), map.getCenter().toString());
	}
}
