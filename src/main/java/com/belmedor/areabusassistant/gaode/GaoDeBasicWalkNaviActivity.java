/*
 * Walking guidance screen. The target comes from the serializable extra mEndLatlng. Each location
 * broadcast recomputes the distance from LocationUtil.geoPointGCJ02 to the target and shows it in
 * whole metres. Within 30 metres the screen sets result code 11 and finishes. The receiver is
 * registered in onCreate and unregistered in onDestroy, so updates stop once the screen is gone.
 */
package com.belmedor.areabusassistant.gaode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.util.Constants;
import com.belmedor.areabusassistant.util.LocationUtil;

/**
 * 步行导航：随定位显示到终点的剩余距离，到达终点后返回结果11
 */
public class GaoDeBasicWalkNaviActivity extends BaseActivity {
	// 到达终点的判定距离(米)
	private static final double ARRIVE_DISTANCE = 30;
	private NaviLatLng mEndLatlng;
	private TextView tvDistance;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateDistance();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walk_navi);
		((TextView) findViewById(R.id.tv_title)).setText("步行导航");
		tvDistance = (TextView) findViewById(R.id.tv_distance);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEndLatlng = (NaviLatLng) getIntent().getSerializableExtra("mEndLatlng");
		registerReceiver(receiver, new IntentFilter(Constants.locationBroadcast));
		// Checked once at start without waiting for a broadcast, so a target already within 30 m
		// finishes the screen at once.
		updateDistance();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void updateDistance() {
		double distance = LocationUtil.getDistance(LocationUtil.geoPointGCJ02.x, LocationUtil.geoPointGCJ02.y,
				mEndLatlng.getLongitude(), mEndLatlng.getLatitude());
		if (distance <= ARRIVE_DISTANCE) {
			// The result is set before finish so the caller's onActivityResult receives 11;
			// leaving with the back button keeps the default cancelled result.
			setResult(11);
			finish();
		} else {
			// Math.round turns 123.6 m into the text 124.
			tvDistance.setText("距离终点还有" + Math.round(distance) + "米");
		}
	}
}
