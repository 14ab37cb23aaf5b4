package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belmedor.areabusassistant.info.AlarmGetoffInfo;

import java.util.ArrayList;
import java.util.List;

public class AlarmGetoffInsertAdapter extends BaseAdapter {
	public AlarmGetoffInsertAdapter(ArrayList<AlarmGetoffInfo> list, Context context) {
	}

	public int getCount() {
		return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
