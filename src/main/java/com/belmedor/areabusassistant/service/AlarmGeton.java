package com.belmedor.areabusassistant.service;

import android.content.Context;

import com.belmedor.areabusassistant.info.AlarmGetonInfo;

import net.tsz.afinal.FinalDb;

/**
 * 上车闹钟管理
 */
public class AlarmGeton {
	private static AlarmGeton alarmGeton;
	private final Context context;
	private final FinalDb db;

	private AlarmGeton(Context context) {
		this.context = context.getApplicationContext();
		db = FinalDb.create(this.context);
	}

	public static AlarmGeton getAlarmManager(Context context) {
		if (alarmGeton == null) {
			alarmGeton = new AlarmGeton(context);
		}
		return alarmGeton;
	}

	public void addNewAlarm(AlarmGetonInfo info) {
		db.save(info);
	}

	public void removeAlarm(String stationName, String lineName, int isUpDown) {
		db.deleteByWhere(AlarmGetonInfo.class, "stationName=? and lineName=? and isUpDown=?", stationName, lineName, String.valueOf(isUpDown));
	}
}
