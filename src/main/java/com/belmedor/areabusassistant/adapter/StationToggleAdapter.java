/*
 * Shared list adapter where each row shows a station name and a toggle between an add state and an
 * added state. Subclasses say how to read the name and how to look up, save and remove a record.
 * The base class calls isSaved each time a row is drawn and again after every tap, so the label
 * and icon follow what is stored rather than a cached flag.
 */
package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.areabusassistant.changyuan.R;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 一行一个站点，点击添加或删除该站保存的提醒（或关注），并显示是否已保存
 */
public abstract class StationToggleAdapter<T> extends BaseAdapter {
	protected final Context context;
	protected final FinalDb db;
	private final List<T> list;
	private final String add, added;
	private final int addIcon, addedIcon;

	/**
	 * add and added are the two labels, and addIcon and addedIcon are the matching left drawables.
	 * context and db are protected so subclasses can run their own queries.
	 */
	protected StationToggleAdapter(List<T> list, Context context, String add, String added, int addIcon, int addedIcon) {
		this.list = list;
		this.context = context;
		this.add = add;
		this.added = added;
		this.addIcon = addIcon;
		this.addedIcon = addedIcon;
		db = FinalDb.create(context);
	}

	protected abstract String getStationName(T info);

	protected abstract boolean isSaved(T info);

	protected abstract void save(T info);

	protected abstract void remove(T info);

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
		final T info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_station_name)).setText(getStationName(info));
		final TextView tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
		setState(tvAdd, isSaved(info));
		tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap flips the stored state: a saved record is removed and an unsaved one is
				// saved. The state is then read again instead of assumed, so if a save stores
				// nothing the row shows unchanged.
				if (isSaved(info)) {
					remove(info);
				} else {
					save(info);
				}
				setState(tvAdd, isSaved(info));
			}
		});
		return convertView;
	}

	private void setState(TextView tv, boolean saved) {
		tv.setText(saved ? added : add);
		// Sets only the left drawable; 0 for the other sides means no drawable there.
		tv.setCompoundDrawablesWithIntrinsicBounds(saved ? addedIcon : addIcon, 0, 0, 0);
	}
}
