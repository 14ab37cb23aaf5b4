/*
 * Lists the lines that pass one station. The stationid extra is posted as stationId, and each
 * element of the returned JSON array becomes a row of line name and terminal name. Tapping a row
 * opens BusWaitActivity with that element's lineName, lineNo and isUpDown. The click listener
 * keeps the same array the rows were built from, so a tapped position indexes the element shown in
 * that row.
 */
package com.belmedor.areabusassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.ServerURL;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 站点详情：途经该站点的线路
 */
public class StationDetailActivity extends BaseActivity {
	private ListView lvLines;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_detail);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("stationname"));
		lvLines = (ListView) findViewById(R.id.lv_lines);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AjaxParams params = new AjaxParams();
		// The intent key is lowercase stationid, while the request parameter is stationId.
		params.put("stationId", getIntent().getStringExtra("stationid"));
		HttpUtils.getSington(this).post(ServerURL.url_getpassLine, params, new HttpUtils.ResultCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object t) {
				try {
					// A reply that is not a JSON array is only logged, and the list stays empty
					// with no toast, unlike a network failure.
					showLines(new JSONArray(t.toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showShortToast(getString(R.string.net_error));
			}
		});
	}

	private void showLines(final JSONArray lines) {
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < lines.length(); i++) {
			// optString returns "" for a missing key, so a missing line or terminal name leaves
			// that part of the row blank.
			rows.add(lines.optJSONObject(i).optString("lineName") + " 开往 " + lines.optJSONObject(i).optString("endStationName"));
		}
		lvLines.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		lvLines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StationDetailActivity.this, BusWaitActivity.class);
				intent.putExtra("lineName", lines.optJSONObject(position).optString("lineName"));
				intent.putExtra("lineNo", lines.optJSONObject(position).optString("lineNo"));
				// optInt defaults to 0, so an element without isUpDown opens the direction that
				// MainActivity labels as up.
				intent.putExtra("isUpDown", lines.optJSONObject(position).optInt("isUpDown"));
				startActivity(intent);
			}
		});
	}
}
