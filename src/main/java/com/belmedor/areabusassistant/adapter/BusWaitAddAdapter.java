package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.BusWaitInfo;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

/**
 * 添加候车关注：一行一个站点，点击收藏或取消收藏
 */
public class BusWaitAddAdapter extends BaseAdapter {
	// 与 BusWaitAdapter.collectSaved 同样按线路、站名、终点站查找
	private static final String WHERE = "linename=? and stationName=? and endStationName=?";
	private Context context;
	private ArrayList<BusWaitInfo> list;
	private FinalDb db;

	public BusWaitAddAdapter(Context context, ArrayList<BusWaitInfo> list) {
		this.context = context;
		this.list = list;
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
		final BusWaitInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_station_name)).setText(info.getStationName());
		final TextView tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
		setState(tvAdd, isSaved(info));
		tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSaved(info)) {
					db.deleteByWhere(BusWaitInfo.class, WHERE, info.getLinename(), info.getStationName(), info.getEndStationName());
				} else {
					db.save(info);
				}
				setState(tvAdd, isSaved(info));
			}
		});
		return convertView;
	}

	private boolean isSaved(BusWaitInfo info) {
		return db.findAllByWhere(BusWaitInfo.class, WHERE, info.getLinename(), info.getStationName(), info.getEndStationName()).size() > 0;
	}

	private void setState(TextView tv, boolean saved) {
		tv.setText(saved ? "已关注" : "关注");
		tv.setCompoundDrawablesWithIntrinsicBounds(saved ? R.drawable.bsw_b_collect_checked : R.drawable.bsw_b_collect_uncheck, 0, 0, 0);
	}
}
