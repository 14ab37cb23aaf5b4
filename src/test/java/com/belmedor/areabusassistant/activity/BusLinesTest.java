package com.belmedor.areabusassistant.activity;

import static com.belmedor.areabusassistant.TestAppContext.await;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.TestAppContext;
import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.info.AllLineInfo;
import com.belmedor.areabusassistant.info.BusWaitInfo;
import com.belmedor.areabusassistant.info.SpecialLineInfo;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.function.Supplier;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class BusLinesTest {
	private BusWaitActivity activity;
	private ListView list;

	private void open(String lineName, int isUpDown) {
		// Waits until the comfort line list is loaded, so bus icons are drawn with it known;
		// lineNo is the name without 路, so 1路 gives 1.
		await(() -> SpecialLineInfo.specialLine.size() > 0);
		activity = Robolectric.buildActivity(BusWaitActivity.class, new Intent().putExtra("lineName", lineName)
				.putExtra("lineNo", lineName.replace("路", "")).putExtra("isUpDown", isUpDown)).setup().get();
		list = activity.findViewById(R.id.lv_station);
		// The adapter is set only after the station answer arrives.
		await(() -> list.getAdapter() != null);
	}

	private <T extends View> T in(int row, int id) {
		// Builds a new row view on each call, so it reflects the adapter's current data; a view
		// kept from an earlier call keeps its old state.
		return list.getAdapter().getView(row, null, list).findViewById(id);
	}

	private View bus(int row, int strip) {
		// The first child of a bus strip; getChildAt gives null when the strip is empty.
		return ((ViewGroup) in(row, strip)).getChildAt(0);
	}

	private void assertBus(int row, int drawable, String text) {
		assertEquals(drawable, res(bus(row, R.id.linnerlayout).getBackground()));
		assertEquals(text, ((TextView) bus(row, R.id.linnerlayout)).getText().toString());
	}

	private String text(int row, int id) {
		return ((TextView) in(row, id)).getText().toString();
	}

	private int colour(int row) {
		return ((ColorDrawable) in(row, R.id.shixian).getBackground()).getColor();
	}

	private static int res(Drawable d) {
		// The resource id the drawable was created from, so icons are compared by resource, not by
		// pixels.
		return shadowOf(d).getCreatedFromResId();
	}

	private int laba() {
		return res(((ImageView) in(2, R.id.laba)).getDrawable());
	}

	private static String tv(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent opened(Activity from, Class<?> to) {
		// Takes the next started intent off Robolectric's queue and fails if it targets another
		// activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends Activity> T follow(Activity from, Class<T> to) {
		return Robolectric.buildActivity(to, opened(from, to)).setup().get();
	}

	private static void awaitEq(Object expected, Supplier<Object> actual) {
		// Asserting after await reports expected against actual if the wait ran out.
		await(() -> expected.equals(actual.get()));
		assertEquals(expected, actual.get());
	}

	private static String log() {
		try {
			return new String(Files.readAllBytes(TestAppContext.SERVER_LOG.toPath()), UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void linesListBothDirectionsAndNews() {
		// All three lines must be loaded before the list, which shows each line twice, is built.
		await(() -> AllLineInfo.alllines.size() == 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("frgIndex", 1)).setup().get();
		ListView lines = main.findViewById(R.id.lv_lines);
		assertEquals(6, lines.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			// Row i shows line i/2 in direction i%2: row 5 is K3路 下行 and opens with isUpDown 1.
			String no = new String[]{"1", "2", "K3"}[i / 2];
			assertEquals(no + (i % 2 == 0 ? "路 上行" : "路 下行"), lines.getAdapter().getItem(i));
			lines.performItemClick(null, i, i);
			Intent intent = opened(main, BusWaitActivity.class);
			assertEquals(no, intent.getStringExtra("lineNo"));
			assertEquals(i % 2, intent.getIntExtra("isUpDown", -1));
		}
		WebView web = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("frgIndex", 0)).setup().get().findViewById(R.id.webview);
		// The news tab hands its HTML to loadDataWithBaseURL, and the test waits until that HTML
		// includes the expected item.
		awaitEq(true, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null
				&& shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<li>2路末班车延长至22:30</li>"));
	}

	@Test
	public void rowsShowStationsBusesDetoursRoadsAndBusDetail() throws Exception {
		open("1路", 0);
		await(() -> bus(0, R.id.linnerlayout) != null && colour(0) == 0xFFE53935);
		String[] names = {"火车站", "二七广场", "德化街", "紫荆山 (部分绕行)", "人民公园 (部分绕行)", "金水路"};
		int[] colours = {0xFFE53935, 0xFFFB8C00, 0xFF1E88E5, 0xFF1E88E5, 0xFFFB8C00, 0xFF1E88E5};
		for (int i = 0; i < 6; i++) {
			assertEquals(names[i], text(i, R.id.station_name));
			assertEquals(String.valueOf(i + 1), text(i, R.id.station_no));
			assertEquals(colours[i], colour(i));
			// Only the final row hides its segment line.
			assertEquals(i == 5 ? View.INVISIBLE : View.VISIBLE, in(i, R.id.shixian).getVisibility());
			// The detoured stations in rows 3 and 4 are grey; all other names stay black.
			assertEquals(i == 3 || i == 4 ? 0xFF616161 : 0xFF000000, ((TextView) in(i, R.id.station_name)).getCurrentTextColor());
		}
		assertBus(0, R.drawable.bus_shushi, "6");
		assertBus(1, R.drawable.bus_baoman, "1");
		// Row 2's running strip is empty, and its in-station strip holds the arriving icon.
		assertEquals(null, bus(2, R.id.linnerlayout));
		assertEquals(R.drawable.bus_jinzhan, res(bus(2, R.id.linner_onstation).getBackground()));
		assertBus(3, R.drawable.bus_raoxing, "");
		assertBus(4, R.drawable.bus_zhengchang, "5");
		in(3, R.id.station_name).performClick();
		assertEquals("道路施工，紫荆山至人民公园临时绕行经三路", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A bus icon opens its detail page, and follow starts that page from the recorded intent.
		bus(0, R.id.linnerlayout).performClick();
		BusDetailActivity detail = follow(activity, BusDetailActivity.class);
		assertEquals("1路", tv(detail, R.id.tv_title));
		assertEquals("方向：火车站＞金水路", tv(detail, R.id.tv_orientation));
		assertEquals("车辆编号：101", tv(detail, R.id.tv_busnum));
		assertEquals("金水路", ((ListView) detail.findViewById(R.id.lv_stations)).getAdapter().getItem(5));

		// plain bus off comfort lines; detour type A or empty: 全线绕行
		Files.write(TestAppContext.SERVER_DATA.toPath(), "\nR|2|0|1|1|A|甲\nR|2|0|2|2||乙\n".getBytes(UTF_8), StandardOpenOption.APPEND);
		// The records appended above give 2路 one-stop detours at stations 1 and 2.
		open("2路", 0);
		await(() -> bus(2, R.id.linnerlayout) != null);
		assertBus(2, R.drawable.bus_nor, "");
		assertEquals("碧沙岗 (全线绕行)", text(0, R.id.station_name));
		assertEquals("绿城广场 (全线绕行)", text(1, R.id.station_name));
	}

	@Test
	public void selectingStationShowsMessageSendsAndSpeaks() {
		open("1路", 0);
		// Picking row 2, where a bus is in the station, shows the in-station message and opens
		// that row's action bar.
		in(2, R.id.station_name).performClick();
		awaitEq("车辆已进站,请做好乘车准备", () -> tv(activity, R.id.tv_msg));
		assertEquals(View.VISIBLE, in(2, R.id.linearlayout2).getVisibility());
		// The selection is also sent to the server, which logs the line, the direction and both
		// coordinate pairs.
		awaitEq(true, () -> log().contains("sendLineStation lineNo=1 isUpDown=0 startLng=113.662 startLat=34.756 endLng=113.665 endLat=34.768"));

		in(2, R.id.laba).performClick();
		// The speaker icon lights while the message is spoken; the test then waits for it to
		// return to the plain icon.
		assertEquals(R.drawable.laba_light, laba());
		assertEquals(tv(activity, R.id.tv_msg), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		awaitEq(R.drawable.icon_laba, () -> laba());

		in(5, R.id.station_name).performClick();
		// Row 5 reports one stop to go; row 0 reports no bus information.
		awaitEq("最近车辆距离当前站点还有1站,请做好乘车准备", () -> tv(activity, R.id.tv_msg));
		in(0, R.id.station_name).performClick();
		awaitEq("暂无车辆信息", () -> tv(activity, R.id.tv_msg));
	}

	@Test
	public void actionRowTogglesOpensAndFindsQuotedName() throws Exception {
		String data = new String(Files.readAllBytes(TestAppContext.SERVER_DATA.toPath()), UTF_8);
		// Renaming a station to a name with an apostrophe checks that lookups by station name cope
		// with a quote character.
		Files.write(TestAppContext.SERVER_DATA.toPath(), data.replace("二七广场", "O'Hare").getBytes(UTF_8));
		open("1路", 0);
		in(1, R.id.station_name).performClick();
		FinalDb db = FinalDb.create(activity);
		int[][] toggles = {{R.id.tv_geton, R.drawable.bsw_b_geton_checked, R.drawable.bsw_b_geton_uncheck},
				{R.id.tv_collect, R.drawable.bsw_b_collect_checked, R.drawable.bsw_b_collect_uncheck}};
		for (int[] t : toggles) {
			// Two clicks per button: the first saves a row and shows the checked icon, the second
			// deletes it; t[2 - saved] gives the checked icon for 1 and the unchecked one for 0.
			for (int saved = 1; saved >= 0; saved--) {
				TextView button = in(1, t[0]);
				button.performClick();
				assertEquals(saved, db.findAll((Class<?>) (t[0] == R.id.tv_geton ? AlarmGetonInfo.class : BusWaitInfo.class)).size());
				assertEquals(t[2 - saved], res(button.getCompoundDrawables()[1]));
				// Checking a freshly built row as well shows the state was saved, not just drawn
				// on the clicked view.
				assertEquals(t[2 - saved], res(((TextView) in(1, t[0])).getCompoundDrawables()[1]));
			}
		}

		in(1, R.id.tv_getoff).performClick();
		// The alighting button opens the picker in mode 1 with all six stations.
		Intent getoff = opened(activity, AlarmInsertActivity.class);
		assertEquals(1, getoff.getIntExtra("alarmflag", -1));
		assertEquals(6, ((ArrayList<?>) getoff.getSerializableExtra("stations")).size());

		in(1, R.id.tv_line).performClick();
		StationDetailActivity station = follow(activity, StationDetailActivity.class);
		assertEquals("O'Hare", tv(station, R.id.tv_title));
		ListView lines = station.findViewById(R.id.lv_lines);
		await(() -> lines.getAdapter() != null);
		// Entry 3 is 2路 toward 碧沙岗; clicking it opens that line's bus wait page in direction 1.
		assertEquals("2路 开往 碧沙岗", lines.getAdapter().getItem(3));
		lines.performItemClick(null, 3, 3);
		Intent intent = opened(station, BusWaitActivity.class);
		assertEquals("2路", intent.getStringExtra("lineName"));
		assertEquals("2", intent.getStringExtra("lineNo"));
		assertEquals(1, intent.getIntExtra("isUpDown", -1));
	}
}
