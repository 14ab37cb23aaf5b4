/*
 * StationToggleAdapter for boarding alarms. The saved check reads FinalDb by line name, station
 * name and direction, while adding and removing go through AlarmGeton rather than writing the
 * database here.
 */
package com.belmedor.areabusassistant.adapter;

import android.content.Context;

import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.service.AlarmGeton;

import java.util.ArrayList;

/**
 * 添加上车提醒：通过 AlarmGeton 添加或删除该站的上车闹钟
 */
public class AlarmGetonInsertAdapter extends StationToggleAdapter<AlarmGetonInfo> {

	public AlarmGetonInsertAdapter(ArrayList<AlarmGetonInfo> list, Context context) {
		super(list, context, "添加", "已添加", R.drawable.bsw_b_geton_uncheck, R.drawable.bsw_b_geton_checked);
	}

	protected String getStationName(AlarmGetonInfo info) {
		return info.getStationName();
	}

	// 与 BusWaitAdapter.isSavedGetOn 同样按线路、站名、方向查找
	protected boolean isSaved(AlarmGetonInfo info) {
		// isUpDown is matched as text, for example "0"; a null isUpDown becomes the string "null"
		// through String.valueOf.
		return db.findAllByWhere(AlarmGetonInfo.class, "lineName=? and stationName=? and isUpDown=?",
				info.getLineName(), info.getStationName(), String.valueOf(info.getIsUpDown())).size() > 0;
	}

	protected void save(AlarmGetonInfo info) {
		AlarmGeton.getAlarmManager(context).addNewAlarm(info);
	}

	protected void remove(AlarmGetonInfo info) {
		AlarmGeton.getAlarmManager(context).removeAlarm(info.getStationName(), info.getLineName(), info.getIsUpDown());
	}
}
