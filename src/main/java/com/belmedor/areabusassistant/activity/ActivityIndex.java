/*
 * Shows the home screen as a grid of six feature tiles and starts a location lookup as soon as the
 * screen is created. initData pairs the icon and label arrays into AppItemInfo entries, and
 * initView hands that list to GridItemAdapter, which builds one tile per entry. Tapping a tile
 * either opens MainActivity with a fragment index or shows a toast. The back key needs a second
 * press within three seconds to exit the app.
 */
package com.belmedor.areabusassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmedor.areabusassistant.base.ActivityStackControlUtil;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.util.LocationUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityIndex extends BaseActivity {
	GridItemAdapter giadapter;
	private GridView gridView;
	/**
	 * resIds and txts are parallel arrays: index i of each makes one tile, so both must keep the
	 * same length, or initData throws on a shorter txts.
	 */
	int [] resIds = new int[]{R.drawable.item1,R.drawable.item2,R.drawable.item3,R.drawable.item4,
			R.drawable.item5,R.drawable.item6};
	String [] txts = "公交车,IC卡服务,公交时讯,自行车,出租车,长途客运".split(",");
	private ArrayList<AppItemInfo> myapps = new ArrayList<AppItemInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static flag is set before the location request starts and cleared again in onPause;
		// what it controls is decided inside LocationUtil.
		LocationUtil.showWaitDialog = true;
		LocationUtil.startLoction(getApplicationContext());
		setContentView(R.layout.activity_index);
		initData();
		initView();
	}
	
	public void initView(){
		gridView = (GridView) findViewById(R.id.gridview);
		giadapter = new GridItemAdapter();
		gridView.setAdapter(giadapter);
		
	}
	public void initData(){
		// Clearing first keeps repeated calls from adding duplicate tiles.
		myapps.clear();
		for (int i = 0; i < resIds.length; i++) {
			myapps.add(new AppItemInfo(resIds[i], txts[i]));
		}
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
	}
		
	@Override
	public void onPause() {
		
		LocationUtil.showWaitDialog = false;
		super.onPause();
	}
	
	
	@Override
	public void onResume() {
		
		super.onResume();
	}
	/**
	 * Set by the first back press and cleared either by the timer after 3000 ms or by the exiting
	 * second press.
	 */
	boolean isWaitingExit = false; 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always reported as handled; every other key gets whatever the superclass
		// returns.
		boolean f= true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:	
			if (isWaitingExit) {
				isWaitingExit = false;
				ActivityStackControlUtil.getActivityStackControlUtil()
					.AppExit(context);
			} else {
				showShortToast("再按一次退出");
				isWaitingExit = true;
				// Each pending window gets its own Timer, and its task cancels it after firing so
				// the timer's thread ends.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						isWaitingExit = false;
						timer.cancel();
					}
				}, 3000);
			}
			break;
		default:
			f = super.onKeyDown(keyCode, event);	
		   break;
		}
		return f;
	}
	
	class AppItemInfo{
		int resid;
		String txt;
		public AppItemInfo(int resid, String txt) {
			this.resid = resid;
			this.txt = txt;
		}
	}
	class ViewHolder{
		ImageView item_icon;
		TextView txt_item;
	}
	/**
	 * Reads myapps directly, so initData must run before initView attaches this adapter.
	 */
	class GridItemAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return myapps.size();
		}

		@Override
		public AppItemInfo getItem(int position) {
			return myapps.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder gih ;
			// A recycled row already carries its ViewHolder in its tag, so only new rows are
			// inflated and searched for their child views.
			if(convertView == null){
				convertView = View.inflate(ActivityIndex.this, R.layout.index_item, null);
				gih = new ViewHolder();
				gih.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
				gih.txt_item = (TextView) convertView.findViewById(R.id.item_txt);
				convertView.setTag(gih);
				
			}else{
				gih = (ViewHolder) convertView.getTag();
			}
			final AppItemInfo info = getItem(position);
			gih.txt_item.setText(info.txt);
			gih.item_icon.setImageResource(info.resid);
			// The listener is set on every bind so that a recycled view opens its current tile,
			// not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(ActivityIndex.this, MainActivity.class);
					// Tiles are matched by label text, so renaming an entry in txts also needs a
					// change here; only these two labels start MainActivity, with frgIndex 1 and
					// 0, and the other four show a toast and return.
					if(info.txt.equals("公交车")){	
						it.putExtra("frgIndex", 1);				
					}else if(info.txt.equals("公交时讯")){
						it.putExtra("frgIndex", 0);
					}else{
						showShortToast("功能正在研发中,敬请期待!");
						return;
					}
					startActivity(it);
				}
			});
			return convertView;
		}
	
	}
	
}
