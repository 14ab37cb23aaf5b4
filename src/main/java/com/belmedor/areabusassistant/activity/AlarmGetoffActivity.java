/*
 * Lists the saved get-off alarms read from the FinalDb table and keeps refreshing the list once a
 * second while the screen is in the foreground. Message 0 on the handler drives that loop:
 * onResume sends the first message, updateUI schedules the next one, and onPause removes any
 * pending message.
 */
package com.belmedor.areabusassistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belmedor.areabusassistant.adapter.AlarmGetoffAdapter;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class AlarmGetoffActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btnBack;
	private ListView lvAlarm;
	private Context context;
	private FinalDb fd;
	private List<AlarmGetoffInfo> stationInfolist;
	private AlarmGetoffAdapter alarmAdapter;
	private View empty;
	/**
	 * Any message reloads the list on the main thread; only message 0 is ever sent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateUI();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		fd = FinalDb.create(context);

		setContentView(R.layout.activity_alarm_getoff);
		getViews();
		init();
	}

	@Override
	public void onResume() {
		// Starts the refresh loop; updateUI reschedules itself only while rows exist, so with an
		// empty table polling stops until the next resume.
		handler.sendEmptyMessage(0);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		handler.removeMessages(0);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
	}

	private void init() {
		btnBack.setOnClickListener(this);
	}

	public void updateUI() {
		// Each tick reads the whole table again and replaces the adapter instead of updating the
		// existing one.
		stationInfolist = fd.findAll(AlarmGetoffInfo.class);
		alarmAdapter = new AlarmGetoffAdapter(stationInfolist, this);
		lvAlarm.setAdapter(alarmAdapter);
		if (stationInfolist.size() > 0) {
			empty.setVisibility(View.GONE);
			// One-second delay between refreshes; this is the message that onPause removes.
			handler.sendEmptyMessageDelayed(0, 1000);
		} else {
			empty.setVisibility(View.VISIBLE);
		}

	}

	private void getViews() {
		lvAlarm = (ListView) findViewById(R.id.lv_alarm);
		btnBack = (Button) findViewById(R.id.btn_back);
		empty = findViewById(R.id.image_empty);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}
}
