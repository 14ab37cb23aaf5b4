/*
 * Read-only screen that fills the title, direction, vehicle number and station list from the
 * lineName, orientation, busNum and stations extras of its starting intent, with a back button
 * that finishes it. Nothing is fetched. A missing direction or vehicle extra shows as the text
 * "null" after its prefix, because string concatenation converts null.
 */
package com.belmedor.areabusassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.changyuan.R;

/**
 * 车辆详情：线路、方向、车辆编号和途经站点
 */
public class BusDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_detail);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("lineName"));
		((TextView) findViewById(R.id.tv_orientation)).setText("方向：" + getIntent().getStringExtra("orientation"));
		((TextView) findViewById(R.id.tv_busnum)).setText("车辆编号：" + getIntent().getStringExtra("busNum"));
		((ListView) findViewById(R.id.lv_stations)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getIntent().getStringArrayListExtra("stations")));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
