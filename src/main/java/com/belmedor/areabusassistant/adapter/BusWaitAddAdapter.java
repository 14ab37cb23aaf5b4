/*
 * StationToggleAdapter for followed stations. A follow is identified by line name, station name
 * and terminal name, so the same stop on a line with two different terminals gives two separate
 * records.
 */
package com.belmedor.areabusassistant.adapter;

import android.content.Context;

import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.BusWaitInfo;

import java.util.ArrayList;

/**
 * 添加候车关注：收藏或取消收藏
 */
public class BusWaitAddAdapter extends StationToggleAdapter<BusWaitInfo> {
	// 与 BusWaitAdapter.collectSaved 同样按线路、站名、终点站查找
	private static final String WHERE = "linename=? and stationName=? and endStationName=?";

	public BusWaitAddAdapter(Context context, ArrayList<BusWaitInfo> list) {
		super(list, context, "关注", "已关注", R.drawable.bsw_b_collect_uncheck, R.drawable.bsw_b_collect_checked);
	}

	protected String getStationName(BusWaitInfo info) {
		return info.getStationName();
	}

	protected boolean isSaved(BusWaitInfo info) {
		return db.findAllByWhere(BusWaitInfo.class, WHERE, info.getLinename(), info.getStationName(), info.getEndStationName()).size() > 0;
	}

	protected void save(BusWaitInfo info) {
		// Inserts the whole object. Unfollowing deletes every row that matches the three WHERE
		// columns, including any duplicates.
		db.save(info);
	}

	protected void remove(BusWaitInfo info) {
		db.deleteByWhere(BusWaitInfo.class, WHERE, info.getLinename(), info.getStationName(), info.getEndStationName());
	}
}
