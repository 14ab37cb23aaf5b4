package com.belmedor.areabusassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belmedor.areabusassistant.info.BusWaitInfo;

import java.util.ArrayList;
import java.util.List;

public class BusWaitAddAdapter extends BaseAdapter {
	public BusWaitAddAdapter(Context context, ArrayList<BusWaitInfo> list) {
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
