package com.belmedor.areabusassistant.activity;

import com.belmedor.areabusassistant.base.BaseActivity;

public class BusWaitActivity extends BaseActivity {
	public void setStationNum(int stationNum) {
	}

	public void updateBuswaitingMsg() {
	}

	public void sendLineStation() {
	}

	public void speakMessage() {
	}
}
