/*
 * Runs boarding alarms and checks alighting alarms from one process-wide instance. While any
 * boarding alarm is switched on, a Runnable on the main looper reads the enabled alarms again
 * every five seconds. For each alarm whose time window covers the current minute, it asks the
 * server which buses are coming and notifies when a bus appears that the last answer lacked.
 * Separately, each location broadcast starts a distance check against every enabled alighting
 * alarm, which notifies once and then switches that alarm off.
 */
package com.belmedor.areabusassistant.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.info.AllLineInfo;
import com.belmedor.areabusassistant.util.Constants;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.LocationUtil;
import com.belmedor.areabusassistant.util.NotificationUtil;
import com.belmedor.areabusassistant.util.ServerURL;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上车闹钟管理；也在每次定位后检查下车提醒
 */
public class AlarmGeton {
	private static AlarmGeton alarmGeton;
	private final Context context;
	private final FinalDb db;
	private final Handler handler = new Handler(Looper.getMainLooper());
	// 每个闹钟已提醒过、仍在范围内的车辆
	private final HashMap<Integer, Set<Integer>> reported = new HashMap<Integer, Set<Integer>>();
	/**
	 * True from startPolling until a run finds no enabled alarm, so a second loop is never posted
	 * while one is active.
	 */
	private boolean polling;
	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			List<AlarmGetonInfo> alarms = db.findAllByWhere(AlarmGetonInfo.class, "alarmSwitch=?", "1");
			// With no enabled alarm the loop ends without rescheduling itself, and addNewAlarm
			// starts it again.
			if (alarms.isEmpty()) {
				polling = false;
				return;
			}
			String now = new SimpleDateFormat("HH:mm").format(new Date());
			for (AlarmGetonInfo info : alarms) {
				// HH:mm strings sort in time order only because both sides are zero-padded, and
				// both ends of the window are inclusive: with 07:30 to 09:00, the time 08:05
				// triggers a query.
				if (now.compareTo(info.getStartTime()) >= 0 && now.compareTo(info.getEndTime()) <= 0) {
					ask(info);
				}
			}
			// Reschedules itself, so each active alarm sends one query every five seconds.
			handler.postDelayed(this, 5000);
		}
	};

	private AlarmGeton(Context context) {
		// The application context lets this singleton outlive any activity that first asked for
		// it.
		this.context = context.getApplicationContext();
		db = FinalDb.create(this.context);
		this.context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				checkGetoff();
			}
		}, new IntentFilter(Constants.locationBroadcast));
		startPolling();
	}

	public static AlarmGeton getAlarmManager(Context context) {
		if (alarmGeton == null) {
			alarmGeton = new AlarmGeton(context);
		}
		return alarmGeton;
	}

	public void addNewAlarm(AlarmGetonInfo info) {
		db.save(info);
		startPolling();
	}

	public void removeAlarm(String stationName, String lineName, int isUpDown) {
		// Deleting does not stop polling; the next run ends it if no enabled alarm is left.
		db.deleteByWhere(AlarmGetonInfo.class, "stationName=? and lineName=? and isUpDown=?", stationName, lineName, String.valueOf(isUpDown));
	}

	private void startPolling() {
		if (!polling) {
			polling = true;
			handler.post(check);
		}
	}

	private void ask(final AlarmGetonInfo info) {
		AjaxParams params = new AjaxParams();
		// The server gets the line number, looked up in AllLineInfo.alllines by the alarm's line
		// name.
		params.put("lineNo", AllLineInfo.alllines.get(info.getLineName()));
		params.put("isUpDown", String.valueOf(info.getIsUpDown()));
		params.put("stationNum", String.valueOf(info.getStationNum()));
		params.put("stationCount", String.valueOf(info.getStationCount()));
		HttpUtils.getSington(context).post(ServerURL.url_naoling, params, new HttpUtils.ResultCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object t) {
				try {
					JSONArray buses = new JSONObject(t.toString()).getJSONArray("bus");
					Set<Integer> coming = new HashSet<Integer>();
					for (int i = 0; i < buses.length(); i++) {
						coming.add(buses.getJSONObject(i).getInt("busNo"));
					}
					// The latest set replaces the old one, so a bus that drops out of an answer
					// and later comes back is reported again.
					Set<Integer> old = reported.put(info.getId(), coming);
					// Notifies on the first non-empty answer or when any bus is new: with old
					// {3,5}, an answer of {5,7} notifies for 7, while {5} stays silent.
					if (old == null ? !coming.isEmpty() : !old.containsAll(coming)) {
						NotificationUtil.addNotificaction(context, "上车提醒", info.getLineName() + "即将到达" + info.getStationName());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}

	// 下车提醒：进入提醒距离时通知一次并关闭
	private void checkGetoff() {
		// Alighting alarms store their switch as the text true, while boarding alarms store 1.
		for (AlarmGetoffInfo info : db.findAllByWhere(AlarmGetoffInfo.class, "alarmSwitch=?", "true")) {
			// The current fix's x and y go in as longitude and latitude, and the result is
			// compared with the alarm's distance string parsed as a double.
			if (LocationUtil.getDistance(LocationUtil.geoPointGCJ02.x, LocationUtil.geoPointGCJ02.y, info.getLng(), info.getLat()) <= Double.parseDouble(info.getDistance())) {
				NotificationUtil.addNotificaction(context, "下车提醒", "即将到达" + info.getStationName() + "，请做好下车准备");
				// Switching the alarm off and saving it makes each alighting alarm fire only once.
				info.setAlarmSwitch("false");
				db.update(info);
			}
		}
	}
}
