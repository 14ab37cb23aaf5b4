/*
 * Checks that the station picker adds and removes boarding alarms, alighting alarms and watched
 * stations. For each of the three modes it toggles one station twice. After each step it checks
 * the button's text and icon and the number of saved rows, and for boarding and watching it also
 * checks the icon that the bus wait list builds for the same station.
 */
package com.belmedor.areabusassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.adapter.BusWaitAdapter;
import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.info.BusWaitInfo;
import com.belmedor.areabusassistant.info.LineStationInfo;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmInsertActivityTest {
	/**
	 * Six stations with ids 100 to 105, taken from the list size before each add; coordinates stay
	 * at zero.
	 */
	static ArrayList<LineStationInfo> stations() {
		ArrayList<LineStationInfo> list = new ArrayList<>();
		for (String name : new String[] {"火车站", "二七广场", "德化街", "紫荆山", "人民公园", "金水路"}) {
			LineStationInfo s = new LineStationInfo();
			s.setStationId("10" + list.size());
			s.setStationName(name);
			list.add(s);
		}
		return list;
	}

	@Test
	public void eachModeTogglesItsStationsEntryAsBusWaitShowsIt() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BusWaitActivity.class).putExtra("lineName", "1路").putExtra("lineNo", "1").putExtra("isUpDown", 0);
		// The bus wait activity is the context for the database and for the adapter that reads the
		// same saved state.
		BusWaitActivity busWait = Robolectric.buildActivity(BusWaitActivity.class, i).setup().get();
		FinalDb db = FinalDb.create(busWait);
		String[] titles = {"添加上车提醒", "添加下车提醒", "添加候车关注"};
		Class<?>[] saved = {AlarmGetonInfo.class, AlarmGetoffInfo.class, BusWaitInfo.class};
		int[][] icons = {{R.drawable.bsw_b_geton_uncheck, R.drawable.bsw_b_geton_checked},
				{R.drawable.busnavi_get_off_remind_close_icon, R.drawable.busnavi_get_off_remind_open_icon},
				{R.drawable.bsw_b_collect_uncheck, R.drawable.bsw_b_collect_checked}};
		for (int mode = 0; mode < 3; mode++) {
			Intent intent = new Intent(busWait, AlarmInsertActivity.class).putExtra("alarmflag", mode).putExtra("stations", stations());
			// Only the alighting mode starts without line extras, and these keys use a different
			// case from the bus wait screen's extras.
			if (mode != 1) {
				intent.putExtra("linename", "1路").putExtra("line_no", "1").putExtra("isupdown", 0);
			}
			AlarmInsertActivity insert = Robolectric.buildActivity(AlarmInsertActivity.class, intent).setup().get();
			assertEquals(titles[mode], ((TextView) insert.findViewById(R.id.tv_title)).getText().toString());
			ListView lv = insert.findViewById(R.id.listView_result);
			assertEquals(6, lv.getAdapter().getCount());
			View row = lv.getAdapter().getView(2, null, lv);
			assertEquals("德化街", ((TextView) row.findViewById(R.id.tv_station_name)).getText().toString());
			TextView toggle = row.findViewById(R.id.tv_add);
			for (int step = 0; step < 3; step++) {
				if (step > 0) {
					toggle.performClick();
				}
				// Step 0 checks the untouched state, step 1 the first click (on) and step 2 the
				// second click (off), so on equals step % 2.
				int on = step % 2;
				assertEquals(on == 1, toggle.getText().toString().startsWith("已"));
				// The picker shows state in the left compound drawable (index 0), while the bus
				// wait row uses the top one (index 1).
				assertEquals(icons[mode][on], shadowOf(toggle.getCompoundDrawables()[0]).getCreatedFromResId());
				// Each mode saves to its own class, so rows left by earlier modes do not change
				// this count.
				assertEquals(on, db.findAllByWhere(saved[mode], "stationName=?", "德化街").size());
				if (mode != 1) {
					// A fresh adapter reads the saved state again, which shows the bus wait screen
					// sees what the picker saved.
					View busRow = new BusWaitAdapter("1路", "1", 0, stations(), 3, busWait).getView(2, null, null);
					TextView icon = busRow.findViewById(mode == 0 ? R.id.tv_geton : R.id.tv_collect);
					assertEquals(icons[mode][on], shadowOf(icon.getCompoundDrawables()[1]).getCreatedFromResId());
				}
			}
		}
	}
}
