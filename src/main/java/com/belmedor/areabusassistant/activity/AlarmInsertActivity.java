/*
 * Turns a line's station list, passed in the Intent, into candidate entries the user can add as
 * alarms or watches. The alarmflag extra picks the mode: 0 builds get-on alarms, 1 builds get-off
 * alarms, and 2 builds bus-wait entries. Each mode wraps every station in its own info type with
 * default values, then hands the list to that mode's adapter. Any other flag leaves the title
 * unchanged and the list empty.
 */
package com.belmedor.areabusassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.adapter.AlarmGetoffInsertAdapter;
import com.belmedor.areabusassistant.adapter.AlarmGetonInsertAdapter;
import com.belmedor.areabusassistant.adapter.BusWaitAddAdapter;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.info.BusWaitInfo;
import com.belmedor.areabusassistant.info.LineStationInfo;

import java.util.ArrayList;

public class AlarmInsertActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btnBack;
	private ListView listview_result;
	private TextView tv_title;
	private int alarmflag;
	ArrayList<LineStationInfo> lineStationInfos;
	ArrayList<AlarmGetonInfo> alarmGetonInfos = new ArrayList<AlarmGetonInfo>();
	ArrayList<AlarmGetoffInfo> alarmGetoffInfos = new ArrayList<AlarmGetoffInfo>();
	ArrayList<BusWaitInfo> buswaitinfos = new ArrayList<BusWaitInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_insert);
		getViews();
		initEvent();
	}

	private void initEvent() {
		btnBack.setOnClickListener(this);
		// A missing extra defaults to 0, which selects get-on mode.
		alarmflag = getIntent().getIntExtra("alarmflag", 0);
		// The caller must supply "stations", because every mode iterates over it.
		lineStationInfos = (ArrayList<LineStationInfo>) getIntent()
				.getSerializableExtra("stations");
		switch (alarmflag) {
		case 0:
			tv_title.setText("添加上车提醒");
			String linename = getIntent().getStringExtra("linename");
			int isupdown1 = getIntent().getIntExtra("isupdown", 0);
			for (LineStationInfo lineStationInfo : lineStationInfos) {
				AlarmGetonInfo alarmInfo = new AlarmGetonInfo();
				alarmInfo.setStationName(lineStationInfo.getStationName());
				alarmInfo.setLineName(linename);
				// Each new get-on alarm starts at a count of 1 and is active all day, from 00:00
				// to 23:59, with its switch on.
				alarmInfo.setStationCount(1);
				alarmInfo.setIsUpDown(isupdown1);
				// The station number is the 1-based position found by indexOf, which returns the
				// first equal element; the third station gets 3.
				alarmInfo.setStationNum(lineStationInfos
						.indexOf(lineStationInfo) + 1);
				// The direction is the line's last station, the same for every entry: for stations
				// A, B, C each alarm gets C.
				alarmInfo.setOrientationInfo(lineStationInfos.get(
						lineStationInfos.size() - 1).getStationName());
				alarmInfo.setStartTime("00:00");
				alarmInfo.setEndTime("23:59");
				alarmInfo.setAlarmSwitch(true);
				alarmGetonInfos.add(alarmInfo);
			}
			listview_result.setAdapter(new AlarmGetonInsertAdapter(
					alarmGetonInfos, this));
			break;
		case 1:
			tv_title.setText("添加下车提醒");
			for (LineStationInfo lineStationInfo : lineStationInfos) {
				AlarmGetoffInfo alarmInfo = new AlarmGetoffInfo();
				alarmInfo.setStationId(lineStationInfo.getStationId());
				alarmInfo.setStationName(lineStationInfo.getStationName());
				alarmInfo.setLat(lineStationInfo.getLat());
				alarmInfo.setLng(lineStationInfo.getLng());
				// Get-off defaults are stored as strings, the distance "500" and the switch
				// "true", unlike the boolean switch used for get-on alarms.
				alarmInfo.setDistance("500");
				alarmInfo.setAlarmSwitch("true");
				alarmGetoffInfos.add(alarmInfo);
			}
			listview_result.setAdapter(new AlarmGetoffInsertAdapter(
					alarmGetoffInfos, this));
			break;
		case 2:
			tv_title.setText("添加候车关注");
			// Bus-wait mode also reads the line number; isupdown defaults to 0 when absent.
			String linename1 = getIntent().getStringExtra("linename");
			String lineNo1 = getIntent().getStringExtra("line_no");
			int isupdown = getIntent().getIntExtra("isupdown", 0);
			for (LineStationInfo lineStationInfo : lineStationInfos) {
				BusWaitInfo busWaitInfo = new BusWaitInfo();
				busWaitInfo.setStationName(lineStationInfo.getStationName());
				// The station number field holds the station id, while stationNum below holds the
				// 1-based position.
				busWaitInfo.setStationNo(lineStationInfo.getStationId());
				busWaitInfo.setEndStationName(lineStationInfos.get(
						lineStationInfos.size() - 1).getStationName());
				busWaitInfo.setLineNo(lineNo1);
				busWaitInfo.setLinename(linename1);
				busWaitInfo.setIsUpDown(isupdown);
				busWaitInfo.setStationNum(lineStationInfos
						.indexOf(lineStationInfo) + 1);
				buswaitinfos.add(busWaitInfo);
			}
			// This adapter takes the context first, unlike the two alarm adapters.
			listview_result.setAdapter(new BusWaitAddAdapter(this, buswaitinfos));
			break;
		}
	}

	private void getViews() {
		listview_result = (ListView) findViewById(R.id.listView_result);
		btnBack = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}
}
