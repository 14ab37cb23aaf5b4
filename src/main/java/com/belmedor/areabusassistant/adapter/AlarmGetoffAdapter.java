/*
 * Adapter for the saved get-off reminders. Each row shows the station name, the distance from
 * LocationUtil.geoPointGCJ02 (passed as x, y ahead of the station's lng, lat) rounded to metres,
 * the reminder distance, and an on/off switch. Toggling the switch writes the record back through
 * FinalDb, and delete removes the record from both the database and the list. Distances are
 * computed only when a row is drawn, so they change only when the list redraws.
 */
package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.util.LocationUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 下车提醒列表：站名、与当前位置的距离、提醒距离、开关和删除
 */
public class AlarmGetoffAdapter extends BaseAdapter {
	private List<AlarmGetoffInfo> list;
	private Context context;
	private FinalDb db;

	public AlarmGetoffAdapter(List<AlarmGetoffInfo> list, Context context) {
		this.list = list;
		this.context = context;
		db = FinalDb.create(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_alarm_getoff, parent, false);
		}
		final AlarmGetoffInfo info = list.get(position);
		double distance = LocationUtil.getDistance(LocationUtil.geoPointGCJ02.x, LocationUtil.geoPointGCJ02.y, info.getLng(), info.getLat());
		((TextView) convertView.findViewById(R.id.tv_station_name)).setText(info.getStationName());
		((TextView) convertView.findViewById(R.id.tv_distance)).setText("距离" + Math.round(distance) + "米");
		((TextView) convertView.findViewById(R.id.tv_remind_distance)).setText("提醒距离" + info.getDistance() + "米");
		CheckBox cbSwitch = (CheckBox) convertView.findViewById(R.id.cb_switch);
		// Recycled rows still carry the previous row's listener, so it is cleared before
		// setChecked; otherwise the programmatic change would write the old record.
		cbSwitch.setOnCheckedChangeListener(null);
		// Only the exact string "true" counts as on; null or any other text shows the switch off.
		cbSwitch.setChecked("true".equals(info.getAlarmSwitch()));
		cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				info.setAlarmSwitch(String.valueOf(isChecked));
				db.update(info);
			}
		});
		convertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes from the database first and from the backing list second, then notifies
				// so the row disappears. The list is the caller's own object, so the caller sees
				// the removal too.
				db.delete(info);
				list.remove(info);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
