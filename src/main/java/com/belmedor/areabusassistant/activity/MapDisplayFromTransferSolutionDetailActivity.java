/*
 * Shows a transit plan, read as a list of path segments, on a map with one swipeable card per
 * segment, and in automatic-transfer mode guides the rider through the segments one after another.
 * onCreate registers the location and bus broadcasts. In automatic mode it also registers a
 * geofence receiver and creates two reusable dialogs before initEvent builds the map and cards,
 * posts message 3 to draw the routes and later starts fullAutoTransferRemind. detailPathRemind
 * handles one segment at a time: a walk segment launches a walking navigation activity whose
 * result moves on to the next segment, while a bus segment polls the waiting service every 8
 * seconds while the wait dialog is visible. Entering the geofence at a segment's alighting stop
 * announces arrival and, ten seconds later, moves currIndexInTransferPaths to the next segment, so
 * the handler, both receivers and the reminder chain share paths, that index and isOpenSpeech.
 */
package com.belmedor.areabusassistant.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.supermap.android.maps.DefaultItemizedOverlay;
import com.supermap.android.maps.ItemizedOverlay;
import com.supermap.android.maps.LayerView;
import com.supermap.android.maps.LineOverlay;
import com.supermap.android.maps.MapView;
import com.supermap.android.maps.OverlayItem;
import com.supermap.android.maps.Point2D;
import com.supermap.android.maps.PointOverlay;
import com.supermap.android.maps.Util;
import com.belmedor.areabusassistant.AppContext;
import com.belmedor.areabusassistant.base.ActivityStackControlUtil;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.base.BaseDialog;
import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.gaode.GaoDeBasicWalkNaviActivity;
import com.belmedor.areabusassistant.info.AllLineInfo;
import com.belmedor.areabusassistant.info.BusState;
import com.belmedor.areabusassistant.util.AppUtil;
import com.belmedor.areabusassistant.util.Constants;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.LocationUtil;
import com.belmedor.areabusassistant.util.ServerURL;
import com.belmedor.areabusassistant.util.TrafficTransferUtil;
import com.belmedor.areabusassistant.view.AbSlidingPlayView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MapDisplayFromTransferSolutionDetailActivity extends BaseActivity implements View.OnClickListener{
	private MapView mapView=null;
	private Button btnBack;
	private TextView tvTitle;
	private LayerView baseLayerView;
	private DefaultItemizedOverlay defaultItemizedOverlay;
	private Intent intent;
	/**
	 * Segments in travel order, taken from the "paths" extra; the cards, the map drawing, the
	 * geofences and the reminders all index into this one list.
	 */
	private ArrayList<TrafficTransferUtil.SinglePath> paths;
	private AbSlidingPlayView mSlidingPlayView;
	private LinearLayout view_layout;
	/**
	 * One overlay is reused for the user's position: location broadcasts move it, and the contains
	 * check keeps it from being added twice.
	 */
	private PointOverlay locationOverlay=new PointOverlay();
	/**
	 * Shared synthesizer taken from the application object; onDestroy only stops its current
	 * speech.
	 */
	private SpeechSynthesizer mTts;
	// whether voice announcements are enabled
	private boolean isOpenSpeech=true;
	private LinearLayout ll_remind_get_off;
	private ImageView iv_remind_get_off_icon,iv_remind_get_off_sep;
	private TextView tv_remind_get_off;
	/**
	 * request parameters and callback for the bus waiting reminder
	 */
	private AjaxParams params;
	/**
	 * Kept in a field so the delayed re-poll can post again with the same callback, which makes
	 * each response schedule the next request.
	 */
	private HttpUtils.ResultCallBack resultCallBack;
	
	/**
	 * Action of the PendingIntent handed to the location client for fence events;
	 * mGeoFenceReceiver filters on the same string.
	 */
	public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";
	// interval between two bus waiting requests
	private static final long ridingBusTipDelayMillis=8000L;
	private AMapLocationClient mLocationClient;
	/**
	 * Message codes sent by mGeoFenceReceiver; handleMessage acts only on GEOFENCE_INTO, so a
	 * GEOFENCE_LEAVE message falls to the default branch.
	 */
	private final int GEOFENCE_INTO = 1111;
	private final int GEOFENCE_LEAVE = 2222;
	private PendingIntent mPendingIntent;
	/**
	 * Both dialogs exist only in automatic mode; they are created once in onCreate, and their
	 * title and message are reset every time they are shown.
	 */
	private BaseDialog ridingBusWaitTipDialog,ridingBusArrivedTipDialog;
	/**
	 * Set in onCreate before initEvent runs; initIsSpeech and initEvent read it, so this order
	 * must be kept.
	 */
	private boolean isAutoTransfer=false;
	/**
	 * Stays -1 until the first detailPathRemind call; geofence arrival and the walk result both
	 * advance it with a prefix increment.
	 */
	public int currIndexInTransferPaths=-1;
	/**
	 * receives geofence enter/leave events for the automatic transfer
	 */
	private BroadcastReceiver mGeoFenceReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Status 1 means the fence was entered and 2 means it was left; any other status is
			// ignored, and the work is passed to the handler instead of being done here.
			if(intent.getAction().equals(GEOFENCE_BROADCAST_ACTION)){
				Bundle bundle = intent.getExtras();
				int status = bundle.getInt("event");
				bundle.getString("fenceid");
				if(status == 1) {// entered the fence
					myhander.sendEmptyMessage(GEOFENCE_INTO);
				} else if (status == 2) {// left the fence
					myhander.sendEmptyMessage(GEOFENCE_LEAVE);
				}
			}
		}
	};
	Handler myhander=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages are dropped, not queued, when the stack helper reports another activity as
			// current or the map is gone, so a fence entry that arrives while that other activity
			// is in front is lost.
			if(ActivityStackControlUtil.getActivityStackControlUtil().currentActivity() != MapDisplayFromTransferSolutionDetailActivity.this
					||mapView==null){
				return;
			}
			switch (msg.what) {
			// Message 3 is posted 500 ms after initEvent to draw the route lines and markers.
			case 3:
				drawtransitOnMap(paths);
				break;
			case GEOFENCE_INTO:	
				// The segment comes from the index last set by detailPathRemind; the arrival text
				// joins that segment's line name and alighting stop name.
				final TrafficTransferUtil.SinglePath mSinglePath =paths.get(currIndexInTransferPaths);
				final String busArrivedMsg =mSinglePath.lineName+"即将到达"+mSinglePath.endStopName+"请做好下车准备";
				if (isOpenSpeech) {
					mTts.startSpeaking(busArrivedMsg,new SynthesizerListener() {
						
						@Override
						public void onSpeakResumed() {
						}
						
						@Override
						public void onSpeakProgress(int arg0, int arg1, int arg2) {
						}
						
						@Override
						public void onSpeakPaused() {
						}
						
						@Override
						public void onSpeakBegin() {
						}
						
						@Override
						public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
						}
						
						@Override
						public void onCompleted(SpeechError arg0) {
							// announcement finished, continue with the next segment after a delay
							myhander.postDelayed(new Runnable() {
								@Override
								public void run() {
									detailPathRemind(null, ++currIndexInTransferPaths);
								}
							}, 10000);
						}
						
						@Override
						public void onBufferProgress(int arg0, int arg1, int arg2,
								String arg3) {
							
						}
					});
				}else{
					// no announcement, continue with the next segment after a delay
					myhander.postDelayed(new Runnable() {
						@Override
						public void run() {
							detailPathRemind(null, ++currIndexInTransferPaths);
						}
					}, 10000);
				}
				// The wait dialog is swapped for the arrival dialog; dismissing the wait dialog
				// also stops the bus polling loop after its next response.
				ridingBusWaitTipDialog.dismiss();
				ridingBusArrivedTipDialog.show();
				ridingBusArrivedTipDialog.setTitle("到站提醒");
				ridingBusArrivedTipDialog.setMessage(busArrivedMsg);
				break;
			default:
				break;
			}
		}
		
	};
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutInflater().inflate(R.layout.activity_map_display_from_transfer_solution_detail, null));
		getViews();
		mTts=((AppContext)getApplicationContext()).mTts;
		// A missing network only shows a toast, and set-up goes on.
		if(!AppUtil.isNetworkAvailable(context)){
			Toast.makeText(context, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
		}
		IntentFilter filter=new IntentFilter();
		filter.addAction(Constants.busstateupdateBroadcast);
		filter.addAction(Constants.locationBroadcast);
		registerReceiver(receiver, filter);
		isAutoTransfer=getIntent().getBooleanExtra("isAutoTransfer", false);
		
		if(isAutoTransfer){
			// The filter also carries the connectivity action, but onReceive compares the action
			// string, so those broadcasts do nothing.
			IntentFilter geoFenceFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			geoFenceFilter.addAction(GEOFENCE_BROADCAST_ACTION);
			registerReceiver(mGeoFenceReceiver,geoFenceFilter);
			// Created with empty text and dismissed at once so they can be reused later; because
			// they are not cancellable, only the button closes them.
			ridingBusWaitTipDialog = BaseDialog.getDialog(MapDisplayFromTransferSolutionDetailActivity.this,"", "",
					"确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ridingBusWaitTipDialog.dismiss();
						}
					});
			ridingBusWaitTipDialog.setCancelable(false);
			ridingBusWaitTipDialog.setCanceledOnTouchOutside(false);
			ridingBusWaitTipDialog.dismiss();
			ridingBusArrivedTipDialog = BaseDialog.getDialog(MapDisplayFromTransferSolutionDetailActivity.this,"", "",
					"确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ridingBusArrivedTipDialog.dismiss();
						}
					});
			ridingBusArrivedTipDialog.setCancelable(false);
			ridingBusArrivedTipDialog.setCanceledOnTouchOutside(false);
			ridingBusArrivedTipDialog.dismiss();
		}
		initEvent();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tear-down runs map, receivers, fence alerts, dialog, pending handler work and speech in
		// that order.
		if(mapView!=null){
			mapView.destroy();
		}
		unregisterReceiver(receiver);
		// Both fields are set only by addRidingBusGeoFence, so alerts are removed only when fences
		// were added in automatic mode.
		if (mLocationClient != null && mPendingIntent!=null) {
			mLocationClient.removeGeoFenceAlert(mPendingIntent);
		}
		if (isAutoTransfer) {
			unregisterReceiver(mGeoFenceReceiver);
			ridingBusWaitTipDialog.dismiss();
		}
		// Clears the 8-second re-polls and the delayed segment advances so none of them runs after
		// the activity is destroyed.
		myhander.removeCallbacksAndMessages(null);
		if(mTts!=null){
			mTts.stopSpeaking();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In automatic mode Back asks for confirmation, and returning true consumes the key so the
		// activity stays open until the user confirms.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&isAutoTransfer) {
			final BaseDialog exitDialog=BaseDialog.getDialog(this,"导航", "确定退出自动导航?", "确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					finish();
				}
			},"取消",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			exitDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void getViews(){
    	btnBack=(Button) findViewById(R.id.btn_back);
    	tvTitle=(TextView) findViewById(R.id.tv_title);
    	Drawable drawableBlue=getResources().getDrawable(R.drawable.station_poi);
    	// The item overlay is created here, with the station marker as its default, before
    	// initEvent and drawtransitOnMap use it.
    	defaultItemizedOverlay=new DefaultItemizedOverlay(drawableBlue);
    	mapView=(MapView) findViewById(R.id.mapview);
    	view_layout=(LinearLayout) findViewById(R.id.view_layout);
    }
	
	@SuppressLint("NewApi")
	private void initEvent(){
		defaultItemizedOverlay.setOnClickListener(new ItemizedOverlay.OnClickListener() {
			@Override
			public void onClicked(ItemizedOverlay overlay, OverlayItem overlayItem) {
				if (!TextUtils.isEmpty(overlayItem.getTitle()))
					showShortToast(overlayItem.getTitle());
			}
		});
        intent=getIntent();
		mapView.setClickable(true);
		baseLayerView=new LayerView(this);
		baseLayerView.setURL(ServerURL.url_map);
		baseLayerView.setScales(new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0});
		mapView.addLayer(baseLayerView);
        mapView.setBuiltInZoomControls(false);
        mapView.setCacheSize(150);
        // The position comes from LocationUtil's GCJ-02 point converted to Mercator map
        // coordinates, the same conversion the location receiver uses.
        locationOverlay.setData(Util.lonLat2Mercator(LocationUtil.geoPointGCJ02.x,LocationUtil.geoPointGCJ02.y));
        locationOverlay.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_geo));
        if(!mapView.getOverlays().contains(locationOverlay)){
			mapView.getOverlays().add(locationOverlay);
		}
    	btnBack.setOnClickListener(this);	
    	findViewById(R.id.btn_zoomin).setOnClickListener(this);
		findViewById(R.id.btn_zoomout).setOnClickListener(this);
		findViewById(R.id.location).setOnClickListener(this);
		initIsSpeech();
    	tvTitle.setText("导航");
    	// The unchecked cast yields the list that the card loop, the map drawing and the reminders
    	// read.
    	paths=(ArrayList<TrafficTransferUtil.SinglePath>) intent.getSerializableExtra("paths");
    	mapView.getController().setZoom(15);
    	mSlidingPlayView = new AbSlidingPlayView(context);
		// Each page change re-centres the map at zoom 15 on that segment's start; detailPathRemind
		// switches pages, so automatic mode re-centres the map as well.
		mSlidingPlayView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {
			@Override
			public void onChange(int position) {
				mapView.getController().setZoom(15);
				mapView.getController().animateTo(paths.get(position).startPoint);// move to the segment start
			}
		});
		// A spare card is measured with UNSPECIFIED specs to get its natural height, which then
		// sets the height of the sliding view.
		View view=View.inflate(context, R.layout.play_view_item_road, null);
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
		view.measure(w, h);
		int height=view.getMeasuredHeight();
		for (int i = 0; i<paths.size(); i++) {
			View mPlayView = View.inflate(context, R.layout.play_view_item_road, null);
			ImageView imageView = (ImageView) mPlayView.findViewById(R.id.imageView);
			TextView textView = (TextView) mPlayView.findViewById(R.id.textView);
			TrafficTransferUtil.SinglePath path=paths.get(i);
			// The first card always gets the start icon and the last always gets the end icon;
			// middle cards show walk, bus (lineType 0) or metro, so a three-segment plan has a
			// type-based icon only on its middle card.
			if(i==0){
				imageView.setImageResource(R.drawable.bus_navi_start_icon);
			}else if(i==paths.size()-1){
				imageView.setImageResource(R.drawable.bus_navi_end_icon);
			}else if(path.isWalk){
				imageView.setImageResource(R.drawable.bus_navi_walk_icon);
			}else{
				imageView.setImageResource(path.lineType==0?R.drawable.bus_navi_bus_icon:R.drawable.bus_navi_metro_icon);
			}
			textView.setText(path.path);
			mSlidingPlayView.addView(mPlayView);
		}
		view_layout.addView(mSlidingPlayView,ViewGroup.LayoutParams.MATCH_PARENT,height);
		myhander.sendEmptyMessageDelayed(3, 500);
		// Fences are added at once, and the first reminder follows 3 s later, after the 500 ms
		// draw message.
		if(isAutoTransfer){
			addRidingBusGeoFence();
			myhander.postDelayed(new Runnable() {
				@Override
				public void run() {
					fullAutoTransferRemind(paths);
				}
			}, 3000L);
		}
	}
	/**
	 * sets up the voice announcement toggle
	 */
	private void initIsSpeech(){
		ll_remind_get_off=(LinearLayout) findViewById(R.id.ll_remind_get_off);
    	tv_remind_get_off=(TextView) findViewById(R.id.tv_remind_get_off);
    	iv_remind_get_off_sep=(ImageView) findViewById(R.id.iv_remind_get_off_sep);
    	iv_remind_get_off_icon=(ImageView) findViewById(R.id.iv_remind_get_off_icon);
    	// The toggle appears only in automatic mode; since isOpenSpeech starts as true, the "on"
    	// look is shown first.
    	if(!isAutoTransfer){
    		ll_remind_get_off.setVisibility(View.GONE);
    	}else{
    		ll_remind_get_off.setVisibility(View.VISIBLE);
    		ll_remind_get_off.setOnClickListener(this);
    		if (!isOpenSpeech) {// announcements off
    			ll_remind_get_off.setBackgroundDrawable(getResources().getDrawable(R.drawable.busnavi_get_off_remind_close_root_view_bg));
    			tv_remind_get_off.setText("语音播报已关闭");
    			tv_remind_get_off.setTextColor(getResources().getColor(R.color.gray));
    			iv_remind_get_off_sep.setBackgroundColor(getResources().getColor(R.color.gray));
    			iv_remind_get_off_icon.setImageDrawable(getResources().getDrawable(R.drawable.busnavi_get_off_remind_close_icon));
			}else {// announcements on
				ll_remind_get_off.setBackgroundDrawable(getResources().getDrawable(R.drawable.busnavi_get_off_remind_open_root_view_bg));
				tv_remind_get_off.setText("语音播报已开启");
    			tv_remind_get_off.setTextColor(getResources().getColor(R.color.white));
    			iv_remind_get_off_sep.setBackgroundColor(getResources().getColor(R.color.white));
    			iv_remind_get_off_icon.setImageDrawable(getResources().getDrawable(R.drawable.busnavi_get_off_remind_open_icon));
			}
    	}
	}
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Location broadcasts move the position marker and redraw the map; bus-state
			// broadcasts are only logged.
			String action=intent.getAction();
			if(action.equals(Constants.locationBroadcast)&&mapView!=null){
				Log.i("MSG", "MapDisplayFromTransferSolutionDetailActivity 更新地图位置");
				locationOverlay.setData(Util.lonLat2Mercator(LocationUtil.geoPointGCJ02.x, LocationUtil.geoPointGCJ02.y));
				locationOverlay.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_geo));
				if(!mapView.getOverlays().contains(locationOverlay)){
					mapView.getOverlays().add(locationOverlay);
				}
				mapView.invalidate();
			}else{
				Log.i("MSG", "MapDisplayFromTransferSolutionDetailActivity 更新车辆位置");
			}
		}
	};
	
	private void fullAutoTransferRemind(ArrayList<TrafficTransferUtil.SinglePath> paths){
		// The chain starts at index 0; a null or empty list gets a spoken or toasted retry message
		// instead.
		if (paths != null && paths.size() > 0) {
			detailPathRemind(paths, 0);
		}else{
			if (isOpenSpeech) {
				mTts.startSpeaking("无换乘线路信息，请重试！", null);
			}else{
				showShortToast("无换乘线路信息，请重试！");
			}
		}
	}
	/**
	 * Reminder for one segment of the transfer plan: starts walking navigation for walk segments,
	 * otherwise shows the waiting reminder and polls the bus positions.
	 * @param paths segments of the transfer plan, or null to use the current ones
	 * @param indexInTransferPaths index of the segment in the transfer plan
	 */
	public void detailPathRemind(ArrayList<TrafficTransferUtil.SinglePath> paths,
			int indexInTransferPaths) {
		// Callbacks pass null so that the field list is used.
		if(paths==null){
			paths=this.paths;
		}
		ridingBusArrivedTipDialog.dismiss();
		// An index past the end finishes the chain: with 3 segments, index 3 announces the
		// destination and nothing further is posted.
		if (indexInTransferPaths >= paths.size()) {
			if (isOpenSpeech) {
				mTts.startSpeaking("到达终点目的地，自动导航结束！",null);
			}else{
				showShortToast("到达终点目的地，自动导航结束！");
			}
		} else {
			// Switching the card also re-centres the map through the page listener.
			currIndexInTransferPaths=indexInTransferPaths;
			mSlidingPlayView.getViewPager().setCurrentItem(indexInTransferPaths, true);
			final TrafficTransferUtil.SinglePath singlePath = paths.get(indexInTransferPaths);
			if(singlePath.isWalk){
				// walking segment
				Point2D huoxingStartPoint=Util.Mercator2lonLat(singlePath.startPoint.x,singlePath.startPoint.y);
				Point2D  huoxingEndPoint=Util.Mercator2lonLat(singlePath.endPoint.x,singlePath.endPoint.y);
				NaviLatLng mStartLatlng = new NaviLatLng(huoxingStartPoint.y,huoxingStartPoint.x);
				NaviLatLng  mEndLatlng = new NaviLatLng(huoxingEndPoint.y,huoxingEndPoint.x);
				Intent intent = new Intent(MapDisplayFromTransferSolutionDetailActivity.this, 
						GaoDeBasicWalkNaviActivity.class);
				intent.putExtra("mStartLatlng", mStartLatlng);
				intent.putExtra("mEndLatlng", mEndLatlng);
				// Request code 11 is what onActivityResult checks before moving on.
				startActivityForResult(intent, 11);
			}else{
				// bus or metro segment
				ridingBusWaitTipDialog.show();
				// Metro segments get no polling, only the prompt; the chain goes on when the fence
				// at the segment's alighting stop is entered.
				if(singlePath.lineType!=0){
					if (isOpenSpeech) {
						mTts.startSpeaking("请乘坐地铁", null);
					}
					ridingBusWaitTipDialog.setTitle("候车提醒");
					ridingBusWaitTipDialog.setMessage("请乘坐地铁");
					return;
				}
				ridingBusWaitTipDialog.setTitle("候车提醒");
				ridingBusWaitTipDialog.setMessage("请乘坐公交");
				// Params are stored in a field so the delayed re-polls reuse them; lineNo is
				// looked up in AllLineInfo.alllines by line name.
				params=new AjaxParams();
				params.put("lineNo", AllLineInfo.alllines.get(singlePath.lineName));
				params.put("isUpDown",singlePath.isUpDown+"");
				HttpUtils.getSington(context).post(ServerURL.url_getBusWaiting,params, resultCallBack=new HttpUtils.ResultCallBack() {
					@Override
					public void onSuccess(Object data) {
						System.out.println("候车信息:" + singlePath.lineName + data.toString());
						String busWaitingMsg = "暂无车辆信息";
						try {
							// The "bus" array of the response is parsed with Gson; any parse
							// failure lands in the catch and gives the error message.
							List<BusState> busStatesTemp = new Gson().fromJson(new JSONObject(data.toString()).optString("bus"), new TypeToken<List<BusState>>(){}.getType());
							if(busStatesTemp != null && busStatesTemp.size()>0){
								// Sorted by labelNo descending, with ties by onStation ascending,
								// so the first bus that qualifies is the one nearest the waiting
								// stop.
								Collections.sort(busStatesTemp, new Comparator<BusState>() {
									@Override
									public int compare(BusState lhs, BusState rhs) {
										int flag =rhs.labelNo-lhs.labelNo;// descending by station index
										// then by whether the bus is at the station
										if (flag == 0) {
											flag = lhs.onStation - rhs.onStation;
										}
										return flag;
									}
								});
								BusState busState;
								for(Iterator<BusState> iterator = busStatesTemp.iterator();iterator.hasNext();){
									busState = iterator.next();
									// A bus counts only if it is before the waiting stop (labelNo
									// above 0) or already standing at it (onStation 1). If no bus
									// qualifies, busWaitingMsg stays 暂无车辆信息.
									if((busState.labelNo<singlePath.waitingIndex&&busState.labelNo>0)||(busState.labelNo==singlePath.waitingIndex&&busState.onStation==1)){
										if(busState.labelNo==singlePath.waitingIndex&&busState.onStation==1){
											busWaitingMsg = "车辆已进站,请做好乘车准备";
										}else{
											// Stops left are waitingIndex minus labelNo: with
											// waitingIndex 5 and buses at 6, 4 and 2, the bus at 6
											// is skipped, the bus at 4 is taken, and the message
											// says 1 stop.
											busWaitingMsg = "最近车辆距离当前站点还有"+(singlePath.waitingIndex-busState.labelNo)+"站,请做好乘车准备";
										}
										break;
									}
								}
								
							}else{
								busWaitingMsg="暂无车辆信息";
							}
						} catch (Exception e) {
							e.printStackTrace();
							busWaitingMsg="候车信息错误";
						} 
						// Speaking and re-polling happen only while the wait dialog shows, so
						// closing it ends the loop.
						if(ridingBusWaitTipDialog.isShowing()){
							if (isOpenSpeech) {
								mTts.startSpeaking(busWaitingMsg, null);
							}
							ridingBusWaitTipDialog.setTitle("候车提醒");
							ridingBusWaitTipDialog.setMessage(busWaitingMsg);
							myhander.postDelayed(new Runnable() {
								@Override
								public void run() {
									// The re-post reuses the params and resultCallBack fields, so
									// this callback runs again and schedules the next request.
									HttpUtils.getSington(context).post(ServerURL.url_getBusWaiting,params, resultCallBack);
								}
							}, ridingBusTipDelayMillis);
						}
					}
					@Override
					public void onStart() {
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// A failed request is announced and retried on the same 8-second delay,
						// again only while the dialog is visible.
						if(ridingBusWaitTipDialog.isShowing()){
							if (isOpenSpeech) {
								mTts.startSpeaking("获取候车信息失败", null);
							}
							ridingBusWaitTipDialog.setTitle("候车提醒");
							ridingBusWaitTipDialog.setMessage("获取候车信息失败");
							myhander.postDelayed(new Runnable() {
								@Override
								public void run() {
									HttpUtils.getSington(context).post(ServerURL.url_getBusWaiting,params, resultCallBack);
								}
							}, ridingBusTipDelayMillis);
						}
					}
				});
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 11 with result 11 moves on, after 2 s, to the next segment; any other
		// result code leaves the chain where it is.
		if(requestCode==11&&resultCode==11){
			Log.i("MSG", "onActivityResult()方法执行/"+"currIndexInTransferPaths "+this.currIndexInTransferPaths);
			myhander.postDelayed(new Runnable() {
				@Override
				public void run() {
					detailPathRemind(null, ++currIndexInTransferPaths);
				}
			}, 2000);
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// during automatic transfer, ask before leaving (same as onKeyDown)
			if(isAutoTransfer){
				final BaseDialog exitDialog=BaseDialog.getDialog(this,"导航", "确定退出自动导航?", "确定",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						finish();
					}
				},"取消",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				exitDialog.show();
			}else{
				finish();
			}
			break;

		case R.id.btn_zoomin:// zoom in
			mapView.zoomIn();
			break;
		case R.id.btn_zoomout:// zoom out
			mapView.zoomOut();
			break;
		case R.id.location:// center on the current location
			// The button does nothing until a location is known.
			if(LocationUtil.geoPointGCJ02!=null){
				mapView.getController().setCenter(Util.lonLat2Mercator(LocationUtil.geoPointGCJ02.x,LocationUtil.geoPointGCJ02.y));
			}
			break;
		case R.id.ll_remind_get_off:
			if (!isOpenSpeech) {// turn announcements on
				ll_remind_get_off.setBackgroundDrawable(getResources().getDrawable(R.drawable.busnavi_get_off_remind_open_root_view_bg));
				tv_remind_get_off.setText("语音播报已开启");
    			tv_remind_get_off.setTextColor(getResources().getColor(R.color.white));
    			iv_remind_get_off_sep.setBackgroundColor(getResources().getColor(R.color.white));
    			iv_remind_get_off_icon.setImageDrawable(getResources().getDrawable(R.drawable.busnavi_get_off_remind_open_icon));
			}else {// turn announcements off
				ll_remind_get_off.setBackgroundDrawable(getResources().getDrawable(R.drawable.busnavi_get_off_remind_close_root_view_bg));
				tv_remind_get_off.setText("语音播报已关闭");
    			tv_remind_get_off.setTextColor(getResources().getColor(R.color.gray));
    			iv_remind_get_off_sep.setBackgroundColor(getResources().getColor(R.color.gray));
    			iv_remind_get_off_icon.setImageDrawable(getResources().getDrawable(R.drawable.busnavi_get_off_remind_close_icon));
			}
			// The flag flips after the UI has been set from its old value; it affects only later
			// announcements and does not stop speech already playing.
			isOpenSpeech=!isOpenSpeech;
			break;
		default:
			break;
		}
	}
	
	/**
	 * adds a geofence at the alighting stop of every bus segment
	 */
	private void addRidingBusGeoFence() {
		// Both objects are created only once, so calling this again reuses them.
		if(mLocationClient==null){
			mLocationClient = LocationUtil.getLocationClient();
		}
		if(mPendingIntent==null){
			// A single PendingIntent serves every fence; the receiver reads only the event status
			// and does not tell the fences apart.
			Intent intent = new Intent(GEOFENCE_BROADCAST_ACTION);
			mPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
					intent, 0);
		}
		for (int i = 0; i < paths.size(); i++) {
			TrafficTransferUtil.SinglePath singlePath = paths.get(i);
			// Every non-walk segment, bus or metro, gets a fence at its end point; ids are built
			// from the line name, so two segments on the same line share an id.
			if(!singlePath.isWalk){
				Point2D huoxingEndPoint = Util.Mercator2lonLat(
						singlePath.endPoint.x, singlePath.endPoint.y);
				mLocationClient.addGeoFenceAlert("fenceId"+singlePath.lineName,
						huoxingEndPoint.y, huoxingEndPoint.x, 100, -1,
						mPendingIntent);
				Log.i("MSG", "添加" + singlePath.lineName + "公交线路"
						+ singlePath.endStopName + "的地理围栏。");
			}
		}
	}
	/**
	 * Draws each segment as a stroked line, green for walking and the line colour otherwise, with
	 * a marker at its start, plus start and end bubbles on the first and last segments.
	 */
	private void drawtransitOnMap( ArrayList<TrafficTransferUtil.SinglePath> paths) {
		defaultItemizedOverlay.setOnClickListener(new ItemizedOverlay.OnClickListener() {
			@Override
			public void onClicked(ItemizedOverlay overlay, OverlayItem overlayItem) {
				if (!TextUtils.isEmpty(overlayItem.getTitle()))
					showShortToast(overlayItem.getTitle());
			}
		});
		// Clears only the item overlay; each line overlay is added to the map's overlay list
		// separately.
		defaultItemizedOverlay.clear();
		for (int i = 0; i < paths.size(); i++) {
			TrafficTransferUtil.SinglePath singlePath = paths.get(i);
			LineOverlay lineOverlay = new LineOverlay();
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(13);
			paint.setAntiAlias(true);
			paint.setColor(getResources().getColor(singlePath.isWalk?R.color.green:R.color.line_color));
			lineOverlay.setLinePaint(paint);
			lineOverlay.setShowPoints(false);
			lineOverlay.setData(singlePath.points);
			mapView.getOverlays().add(lineOverlay);
			
			OverlayItem overlayItem = new OverlayItem(singlePath.startPoint, singlePath.path, "");
			// Bus marker for lineType 0 and metro otherwise; a walking segment then has it
			// replaced by the step marker.
			overlayItem.setMarker(getResources().getDrawable(singlePath.lineType==0?R.drawable.bus:R.drawable.metro));
			if (singlePath.isWalk) {
				overlayItem.setMarker(getResources().getDrawable(R.drawable.step));
			}
			defaultItemizedOverlay.addItem(overlayItem);
			if(0==i){
				OverlayItem startItem = new OverlayItem(singlePath.startPoint, singlePath.path, "");
				startItem.setMarker(getResources().getDrawable(R.drawable.bubble_start));
				defaultItemizedOverlay.addItem(startItem);
			}
			if(paths.size()-1==i){
				OverlayItem endItem = new OverlayItem(singlePath.endPoint,"到达终点", "");
				endItem.setMarker(getResources().getDrawable(R.drawable.bubble_end));
				defaultItemizedOverlay.addItem(endItem);
			}
		}
		
		// The item overlay is added to the map only once, and its items were refilled above.
		if (!mapView.getOverlays().contains(defaultItemizedOverlay))
			mapView.getOverlays().add(defaultItemizedOverlay);
		mapView.getController().animateTo(paths.get(0).startPoint);
		mapView.invalidate();
	}
}
