/*
 * Application subclass that publishes itself through a static instance and creates the shared
 * speech synthesizer that BusWaitActivity uses. At start-up it fires two POSTs that refill
 * process-wide lookup tables: the line-name-to-number map in AllLineInfo and the string list in
 * SpecialLineInfo. Both requests complete later, so a screen opened early can find the tables
 * still empty. MainActivity reads AllLineInfo only once, when it is created.
 */
package com.belmedor.areabusassistant;

import android.app.Application;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechSynthesizer;
import com.belmedor.areabusassistant.info.AllLineInfo;
import com.belmedor.areabusassistant.info.SpecialLineInfo;
import com.belmedor.areabusassistant.service.AlarmGeton;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.ServerURL;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppContext extends Application {
	/**
	 * Assigned in onCreate; getInstance returns null before the platform has created the
	 * application.
	 */
	private static AppContext instance;
	public SpeechSynthesizer mTts;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mTts = SpeechSynthesizer.createSynthesizer(this);
		AlarmGeton.getAlarmManager(this);
		HttpUtils.getSington(this).post(ServerURL.url_getAllLines, new AjaxParams(), new Result() {
			@Override
			public void onSuccess(Object t) {
				try {
					JSONArray array = new JSONArray(t.toString());
					// The map is cleared before refilling, so each response replaces the old
					// content instead of merging with it. If the server sends the same lineName
					// twice, the last lineNo wins but the key keeps its first position, because
					// LinkedHashMap keeps insertion order on a re-put.
					AllLineInfo.alllines.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject line = array.getJSONObject(i);
						AllLineInfo.alllines.put(line.getString("lineName"), line.getString("lineNo"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		HttpUtils.getSington(this).post(ServerURL.url_getComfortLine, new AjaxParams(), new Result() {
			@Override
			public void onSuccess(Object t) {
				List<String> lines = new Gson().fromJson(t.toString(), new TypeToken<List<String>>(){}.getType());
				SpecialLineInfo.specialLine.clear();
				SpecialLineInfo.specialLine.addAll(lines);
			}
		});
	}

	public String getAppVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string when the package cannot be found.
			return "";
		}
	}

	/**
	 * Supplies no-op start and failure handlers so each start-up request only has to write
	 * onSuccess; a failed request therefore leaves the tables as they were.
	 */
	private abstract static class Result implements HttpUtils.ResultCallBack {
		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
		}
	}
}
