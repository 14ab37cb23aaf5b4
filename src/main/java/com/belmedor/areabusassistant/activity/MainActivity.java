/*
 * Shows one of two views, chosen by the frgIndex extra, which defaults to 1. With 0 it hides the
 * line list, GETs the news page and renders the returned HTML in a WebView, using the news URL as
 * the base so relative links resolve. Otherwise it lists every line in AllLineInfo twice, as an up
 * row and a down row, and opens BusWaitActivity for the tapped row with that line's name, number
 * and direction.
 */
package com.belmedor.areabusassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.AllLineInfo;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.ServerURL;

import java.util.ArrayList;

/**
 * frgIndex 1：公交车（线路列表，每条线路上行、下行各一行）；0：公交时讯（新闻页）
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		if (getIntent().getIntExtra("frgIndex", 1) == 0) {
			tvTitle.setText("公交时讯");
			findViewById(R.id.lv_lines).setVisibility(View.GONE);
			final WebView webView = (WebView) findViewById(R.id.webview);
			webView.setVisibility(View.VISIBLE);
			HttpUtils.getSington(this).get(ServerURL.url_news, new HttpUtils.ResultCallBack() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(Object t) {
					webView.loadDataWithBaseURL(ServerURL.url_news, t.toString(), "text/html", "utf-8", null);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					showShortToast(getString(R.string.net_error));
				}
			});
		} else {
			tvTitle.setText("公交车");
			// The names are copied once, in map order. Lines that AppContext loads after this
			// point do not appear until the screen is created again.
			final ArrayList<String> lineNames = new ArrayList<String>(AllLineInfo.alllines.keySet());
			// Row 2k is the up direction of line k and row 2k+1 is its down direction; onItemClick
			// reverses this mapping.
			ArrayList<String> rows = new ArrayList<String>();
			for (String lineName : lineNames) {
				rows.add(lineName + " 上行");
				rows.add(lineName + " 下行");
			}
			ListView lvLines = (ListView) findViewById(R.id.lv_lines);
			lvLines.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
			lvLines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position / 2 picks the line and position % 2 the direction. Row 4 gives
					// lineNames[2] with isUpDown 0 (the up row), and row 5 gives the same line
					// with isUpDown 1.
					String lineName = lineNames.get(position / 2);
					Intent intent = new Intent(MainActivity.this, BusWaitActivity.class);
					intent.putExtra("lineName", lineName);
					intent.putExtra("lineNo", AllLineInfo.alllines.get(lineName));
					intent.putExtra("isUpDown", position % 2);
					startActivity(intent);
				}
			});
		}
	}
}
