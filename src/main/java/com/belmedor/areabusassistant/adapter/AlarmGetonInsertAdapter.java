package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.service.AlarmGeton;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

/**
 * 添加上车提醒：一行一个站点，点击添加或删除该站的上车闹钟
 */
public class AlarmGetonInsertAdapter extends BaseAdapter {
	private ArrayList<AlarmGetonInfo> list;
	private Context context;

	public AlarmGetonInsertAdapter(ArrayList<AlarmGetonInfo> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_alarm_insert, parent, false);
		}
		final AlarmGetonInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_station_name)).setText(info.getStationName());
		final TextView tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
		setState(tvAdd, isSaved(info));
		tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSaved(info)) {
					AlarmGeton.getAlarmManager(context).removeAlarm(info.getStationName(), info.getLineName(), info.getIsUpDown());
				} else {
					AlarmGeton.getAlarmManager(context).addNewAlarm(info);
				}
				setState(tvAdd, isSaved(info));
			}
		});
		return convertView;
	}

	// 与 BusWaitAdapter.isSavedGetOn 同样按线路、站名、方向查找
	private boolean isSaved(AlarmGetonInfo info) {
		return FinalDb.create(context).findAllByWhere(AlarmGetonInfo.class, "lineName=? and stationName=? and isUpDown=?",
				info.getLineName(), info.getStationName(), String.valueOf(info.getIsUpDown())).size() > 0;
	}

	private void setState(TextView tv, boolean saved) {
		tv.setText(saved ? "已添加" : "添加");
		tv.setCompoundDrawablesWithIntrinsicBounds(saved ? R.drawable.bsw_b_geton_checked : R.drawable.bsw_b_geton_uncheck, 0, 0, 0);
	}
}
