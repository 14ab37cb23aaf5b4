/*
 * Live waiting screen for one line and one direction. onCreate reads lineName, lineNo and isUpDown
 * from the intent and fetches the ordered station list; on success it builds BusWaitAdapter and
 * then requests road conditions once and vehicle positions. While the screen is resumed, a
 * Runnable re-requests vehicle positions every 10 seconds. Each reply updates the adapter's
 * vehicle and detour lists and, once a station has been chosen through setStationNum, the message
 * line. speakMessage reads that message aloud with the application's synthesizer, and
 * sendLineStation posts the coordinates of the chosen station and the terminal.
 */
package com.belmedor.areabusassistant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.AppContext;
import com.belmedor.areabusassistant.adapter.BusWaitAdapter;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.BusState;
import com.belmedor.areabusassistant.info.LineStationInfo;
import com.belmedor.areabusassistant.info.RaoXing;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.ServerURL;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路实时候车：站点、车辆、绕行和路况
 */
public class BusWaitActivity extends BaseActivity {
	private String lineName;
	private String lineNo;
	private int isUpDown;
	private int stationNum;//选中的站序（从1起），0为未选中
	/**
	 * Holds the last text shown in tvMsg and is what speakMessage reads. It stays empty until a
	 * station is chosen and a vehicle reply has arrived.
	 */
	private String busWaitingMsg = "";
	private ArrayList<LineStationInfo> stations;
	private BusWaitAdapter adapter;
	private ListView lvStation;
	private TextView tvMsg;
	private Handler handler = new Handler();
	/**
	 * The adapter check is needed because a tick can come before the station list has loaded. The
	 * Runnable reschedules itself every time, so the loop runs until onPause removes it.
	 */
	private Runnable refresh = new Runnable() {
		@Override
		public void run() {
			if (adapter != null) {
				updateBuswaitingMsg();
			}
			handler.postDelayed(this, 10000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_wait);
		lineName = getIntent().getStringExtra("lineName");
		lineNo = getIntent().getStringExtra("lineNo");
		isUpDown = getIntent().getIntExtra("isUpDown", 0);
		((TextView) findViewById(R.id.tv_title)).setText(lineName);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
		lvStation = (ListView) findViewById(R.id.lv_station);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		HttpUtils.getSington(this).post(ServerURL.url_getLine, lineParams(), new Result() {
			@Override
			public void onSuccess(Object t) {
				stations = new Gson().fromJson(t.toString(), new TypeToken<ArrayList<LineStationInfo>>(){}.getType());
				adapter = new BusWaitAdapter(lineName, lineNo, isUpDown, stations, 0, BusWaitActivity.this);
				lvStation.setAdapter(adapter);
				queryRoadState();
				updateBuswaitingMsg();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showShortToast(getString(R.string.net_error));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polling runs only while the screen is in front. The first tick comes 10 s after
		// resuming; the immediate update on first load comes from the station-list callback
		// instead.
		handler.postDelayed(refresh, 10000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(refresh);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((AppContext) getApplication()).mTts.stopSpeaking();
	}

	/**
	 * Every request on this screen sends the same lineNo and isUpDown pair; isUpDown goes as its
	 * decimal text, for example "1".
	 */
	private AjaxParams lineParams() {
		AjaxParams params = new AjaxParams();
		params.put("lineNo", lineNo);
		params.put("isUpDown", isUpDown + "");
		return params;
	}

	private void queryRoadState() {
		HttpUtils.getSington(this).post(ServerURL.url_queryRoadState, lineParams(), new Result() {
			@Override
			public void onSuccess(Object t) {
				try {
					adapter.setRoadCondition(new JSONArray(t.toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void setStationNum(int stationNum) {
		this.stationNum = stationNum;
	}

	public void updateBuswaitingMsg() {
		HttpUtils.getSington(this).post(ServerURL.url_getBusWaiting, lineParams(), new Result() {
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject json = new JSONObject(t.toString());
					// optString returns "" for a missing key, and Gson returns null for empty
					// input. waitingMsg treats that null as having no vehicles.
					List<BusState> buses = new Gson().fromJson(json.optString("bus"), new TypeToken<List<BusState>>(){}.getType());
					List<RaoXing> raoxing = new Gson().fromJson(json.optString("raoxing"), new TypeToken<List<RaoXing>>(){}.getType());
					adapter.setBusStateList(buses);
					// A null or empty detour list clears whatever the adapter showed before, so a
					// detour that has ended disappears on the next poll.
					if (raoxing != null && raoxing.size() > 0) {
						adapter.setRaoxingList(raoxing);
					} else {
						adapter.clearRaoxingList();
					}
					if (stationNum > 0) {
						busWaitingMsg = waitingMsg(buses);
						tvMsg.setText(busWaitingMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 选中站点的候车信息，措辞与换乘导航的候车提醒相同
	 */
	private String waitingMsg(List<BusState> buses) {
		if (buses == null) {
			return "暂无车辆信息";
		}
		// Sorts by station order descending, with onStation 0 before 1 on ties. The loop below
		// therefore meets the vehicles furthest along the line first.
		Collections.sort(buses, new Comparator<BusState>() {
			@Override
			public int compare(BusState lhs, BusState rhs) {
				int flag = rhs.labelNo - lhs.labelNo;//站序降序
				if (flag == 0) {
					flag = lhs.onStation - rhs.onStation;
				}
				return flag;
			}
		});
		for (BusState busState : buses) {
			// The first vehicle that is before the chosen station (labelNo from 1 to
			// stationNum-1), or at it with onStation 1, is the nearest one. Example with
			// stationNum 5 and vehicles at 7, 5 (onStation 0), 3 and 2: the sorted order is 7, 5,
			// 3, 2; 7 is already past and 5 is not at the stop, so 3 wins and the message says 2
			// stations. A labelNo of 0 or less is never counted.
			if ((busState.labelNo < stationNum && busState.labelNo > 0) || (busState.labelNo == stationNum && busState.onStation == 1)) {
				if (busState.labelNo == stationNum) {
					return "车辆已进站,请做好乘车准备";
				}
				return "最近车辆距离当前站点还有" + (stationNum - busState.labelNo) + "站,请做好乘车准备";
			}
		}
		return "暂无车辆信息";
	}

	/**
	 * 发送选中站点与终点站的坐标
	 */
	public void sendLineStation() {
		// stationNum counts from 1, so it is used here as index stationNum - 1; the end point is
		// always the last entry in the list.
		LineStationInfo start = stations.get(stationNum - 1);
		LineStationInfo end = stations.get(stations.size() - 1);
		AjaxParams params = lineParams();
		params.put("startLng", start.getLng() + "");
		params.put("startLat", start.getLat() + "");
		params.put("endLng", end.getLng() + "");
		params.put("endLat", end.getLat() + "");
		// The plain Result ignores the reply, so the outcome of this post is not checked.
		HttpUtils.getSington(this).post(ServerURL.url_sendLineStation, params, new Result());
	}

	public void speakMessage() {
		SpeechSynthesizer mTts = ((AppContext) getApplication()).mTts;
		// Any speech already playing is stopped first so two messages never overlap. The adapter's
		// speaking flag stays true until onCompleted sets it back.
		mTts.stopSpeaking();
		adapter.setSpeakingType(true);
		mTts.startSpeaking(busWaitingMsg, new SynthesizerListener() {
			@Override
			public void onSpeakBegin() {
			}

			@Override
			public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
			}

			@Override
			public void onSpeakPaused() {
			}

			@Override
			public void onSpeakResumed() {
			}

			@Override
			public void onSpeakProgress(int percent, int beginPos, int endPos) {
			}

			@Override
			public void onCompleted(SpeechError error) {
				adapter.setSpeakingType(false);
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}
		});
	}

	/**
	 * Concrete no-op callback. Calls that need a result override onSuccess and, where a toast is
	 * wanted, onFailure.
	 */
	private class Result implements HttpUtils.ResultCallBack {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object t) {
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
		}
	}
}
