/*
 * StationToggleAdapter for get-off reminders. A reminder counts as saved when a FinalDb row
 * matches both stationId and stationName, and saving stores the whole object directly.
 */
package com.belmedor.areabusassistant.adapter;

import android.content.Context;

import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;

import java.util.ArrayList;

/**
 * 添加下车提醒：按站点编号和站名保存
 */
public class AlarmGetoffInsertAdapter extends StationToggleAdapter<AlarmGetoffInfo> {
	/**
	 * Save inserts the full object, but lookup and delete use only these two columns. So every
	 * stored record for the same station pair is found together and removed together.
	 */
	private static final String WHERE = "stationId=? and stationName=?";

	public AlarmGetoffInsertAdapter(ArrayList<AlarmGetoffInfo> list, Context context) {
		super(list, context, "添加", "已添加", R.drawable.busnavi_get_off_remind_close_icon, R.drawable.busnavi_get_off_remind_open_icon);
	}

	protected String getStationName(AlarmGetoffInfo info) {
		return info.getStationName();
	}

	protected boolean isSaved(AlarmGetoffInfo info) {
		return db.findAllByWhere(AlarmGetoffInfo.class, WHERE, info.getStationId(), info.getStationName()).size() > 0;
	}

	protected void save(AlarmGetoffInfo info) {
		db.save(info);
	}

	protected void remove(AlarmGetoffInfo info) {
		db.deleteByWhere(AlarmGetoffInfo.class, WHERE, info.getStationId(), info.getStationName());
	}
}
