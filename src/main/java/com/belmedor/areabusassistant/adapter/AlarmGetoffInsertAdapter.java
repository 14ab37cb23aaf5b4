package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

/**
 * 添加下车提醒：一行一个站点，点击添加或删除该站的下车提醒
 */
public class AlarmGetoffInsertAdapter extends BaseAdapter {
	private ArrayList<AlarmGetoffInfo> list;
	private Context context;
	private FinalDb db;

	public AlarmGetoffInsertAdapter(ArrayList<AlarmGetoffInfo> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_alarm_insert, parent, false);
		}
		final AlarmGetoffInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_station_name)).setText(info.getStationName());
		final TextView tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
		setState(tvAdd, isSaved(info));
		tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSaved(info)) {
					db.deleteByWhere(AlarmGetoffInfo.class, "stationId=? and stationName=?", info.getStationId(), info.getStationName());
				} else {
					db.save(info);
				}
				setState(tvAdd, isSaved(info));
			}
		});
		return convertView;
	}

	private boolean isSaved(AlarmGetoffInfo info) {
		return db.findAllByWhere(AlarmGetoffInfo.class, "stationId=? and stationName=?", info.getStationId(), info.getStationName()).size() > 0;
	}

	private void setState(TextView tv, boolean saved) {
		tv.setText(saved ? "已添加" : "添加");
		tv.setCompoundDrawablesWithIntrinsicBounds(saved ? R.drawable.busnavi_get_off_remind_open_icon : R.drawable.busnavi_get_off_remind_close_icon, 0, 0, 0);
	}
}
