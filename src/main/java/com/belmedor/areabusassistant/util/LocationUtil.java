/*
 * Runs one shared AMap location client through static state. startLoction creates the client, its
 * options and its listener on first use, then starts updates every 10 seconds and can show a wait
 * dialog. A successful fix stores the GCJ-02 point and the district, broadcasts
 * Constants.locationBroadcast and dismisses the wait dialog. On the first fix of the process it
 * also posts coordinates converted by WGSTOGCJ02.huoXing2GPS to the server. A failed fix schedules
 * a delayed message that shows a non-cancelable dialog whose button exits the app, unless a fix
 * has succeeded by then. getDistance is a standalone helper for great-circle distance.
 */
package com.belmedor.areabusassistant.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.supermap.android.maps.Point2D;
import com.belmedor.areabusassistant.AppContext;
import com.belmedor.areabusassistant.base.ActivityStackControlUtil;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.base.BaseDialog;

import java.math.BigDecimal;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位的方法
 * 
 *         <p>
 *         介绍:有定位方法的开启和结束定位
 */
public class LocationUtil {

	/**
	 * Replaced on each startLoction call. The listener uses it for broadcasts, and
	 * firstLocateExecution uses it for the upload.
	 */
	static Context context;
	private static AMapLocationClient mLocationClient;
	private static AMapLocationClientOption option;
	private static AMapLocationListener locationListener;
	private static boolean isStarted = false;
	/**
	 * Becomes true on the first successful fix and is never set back to false here. After that,
	 * later failed fixes only dismiss the exit dialog instead of showing it.
	 */
	public static boolean isLocation = false;

	// 经纬度
	public static Point2D geoPointGCJ02 = new Point2D(113.6548802282204,
			34.7646717478449);
	/**
	 * Updated only when a fix carries a non-empty district, so the previous name survives fixes
	 * that lack one.
	 */
	public static String districtName = "";
	/**
	 * Static, so the server upload happens once per process, even if the client is disposed and
	 * started again.
	 */
	private static boolean isFirstLocate = true;

	private LocationUtil() {

	}

	public static AMapLocationClient getLocationClient() {
		return mLocationClient;
	}

	/**
	 * 高德定位客户端初始化默认方法
	 * 
	 * @return
	 */
	public static AMapLocationClientOption initDefLocationClientOption() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否返回地址信息
		option.setNeedAddress(true);
		// 设置定位间隔,单位毫秒
		option.setInterval(1000 * 10);
		return option;
	}

	/**
	 * Stops updates but keeps the client, so the next startLoction can restart it. disposeLoction
	 * destroys the client and nulls it, so the next start builds a new one. Both keep the option
	 * and listener objects.
	 */
	public static void stopLoction() {
		if (mLocationClient != null) {
			if (mLocationClient.isStarted()) {
				mLocationClient.stopLocation();
				isStarted = false;
			}
		}
	}

	public static void disposeLoction() {
		if (mLocationClient != null) {
			if (mLocationClient.isStarted()) {
				mLocationClient.stopLocation();
			}
			mLocationClient.onDestroy();
			isStarted = false;
			mLocationClient = null;
		}
	}

	static ProgressDialog waitDialog;
	public static boolean showWaitDialog;

	/**
	 * Repeat calls reuse the existing client, option and listener and start them only if they are
	 * not already running. The wait dialog, however, is shown on every call while showWaitDialog
	 * is true.
	 */
	public static void startLoction(Context context) {
		LocationUtil.context = context;
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(context);
		}
		if (option == null) {
			option = initDefLocationClientOption();
		}
		if (locationListener == null) {
			locationListener = new MyAMapLocationListener();
		}
		mLocationClient.setLocationOption(option);
		mLocationClient.setLocationListener(locationListener);
		if (mLocationClient != null) {
			if (!mLocationClient.isStarted()) {
				mLocationClient.startLocation();
				isStarted = true;
			}
		}
		if (showWaitDialog) {
			// Shown on BaseActivity.context rather than the argument. Dismissing it clears
			// showWaitDialog, so it does not reappear on later calls unless the flag is set again.
			waitDialog = ProgressDialog.show(BaseActivity.context, "", "");
			waitDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							showWaitDialog = false;
						}
					});
		}
	}

	public static boolean isStarted() {
		return isStarted;
	}

	/**
	 * The exit dialog is built when this listener is created on the first startLoction, using
	 * BaseActivity.context as it is at that moment.
	 */
	static class MyAMapLocationListener implements AMapLocationListener {
		BaseDialog dialog = BaseDialog.getDialog(BaseActivity.context, "",
				"手机定位权限未设置为允许", "", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ActivityStackControlUtil.getActivityStackControlUtil()
								.AppExit(context);
					}
				});

		/**
		 * A Handler created with no arguments binds to the Looper of the thread that constructs
		 * this listener, so handleMessage runs there.
		 */
		Handler appExitHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (!isLocation) {
					if (!dialog.isShowing()) {
						dialog.show();
						dialog.setCancelable(false);
					}
				} else {
					// Drops any still-queued failure messages with the same what (0) once a fix
					// has succeeded.
					this.removeMessages(msg.what);
					dialog.dismiss();
				}
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			};
		};

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					// 定位成功回调信息，设置相关消息
					isLocation = true;
					// x holds longitude and y holds latitude, the same order firstLocateExecution
					// reads back.
					geoPointGCJ02 = new Point2D(amapLocation.getLongitude(),
							amapLocation.getLatitude());
					if (!TextUtils.isEmpty(amapLocation.getDistrict())) {
						districtName = amapLocation.getDistrict();
					}
					Log.i("MSG",
							amapLocation.getLongitude() + "---"
									+ amapLocation.getLatitude() + " / "
									+ districtName);
					context.sendBroadcast(new Intent(
							Constants.locationBroadcast));
					if (isFirstLocate) {
						isFirstLocate = false;
						firstLocateExecution();
					}
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
					}
				} else {
					// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
					Log.i("MSG",
							"高德定位 Error, ErrCode:"
									+ amapLocation.getErrorCode()
									+ ", errInfo:"
									+ amapLocation.getErrorInfo());
					// The 2000 ms delay gives a later fix time to set isLocation. Every failed fix
					// queues another message.
					appExitHandler.sendEmptyMessageDelayed(0, 2000);
				}
			}
		}
	}

	/**
	 * 第一次定位之后的执行的方法
	 */
	private static void firstLocateExecution() {
		// 把火星坐标转换成wgs84上传给运营服务端
		Point2D geoPointWGS84 = WGSTOGCJ02.huoXing2GPS(geoPointGCJ02);
		final AjaxParams params = new AjaxParams();
		params.put("lng", geoPointWGS84.x + "");
		params.put("lat", geoPointWGS84.y + "");
		params.put("districtName", districtName);
		params.put("versionCode", AppContext.getInstance().getAppVersionName());
		params.put("type", "0");
		Log.i("MSG", "params.getParamString()  " + params.getParamString());
		HttpUtils.getSington(context).post(ServerURL.url_sendLocation,
				params, new HttpUtils.ResultCallBack() {

					// Counts the attempts made through this one callback object. The first post's
					// onStart sets it to 1, so a failure triggers one repost (count becomes 2),
					// and a second failure stops, for at most two attempts.
					int count;

					@Override
					public void onStart() {
						count++;
					}

					@Override
					public void onSuccess(Object t) {
						try {
							Log.i("MSG", "result  " + t.toString());
							JSONObject json = new JSONObject(t.toString());
							int resultCode = json.getInt("resultCode");
							// A non-zero resultCode retries just like a network failure. Passing
							// this reuses the same counter, so the limit holds across all three
							// retry paths.
							if (resultCode != 0) {
								if (count < 2) {
									HttpUtils.getSington(context).post(
											ServerURL.url_sendLocation, params,
											this);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (count < 2) {
								HttpUtils.getSington(context).post(
										ServerURL.url_sendLocation, params,
										this);
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("MSG", "result " + t.toString() + " errorNo "
								+ errorNo + " strMsg " + strMsg);
						if (count < 2) {
							HttpUtils.getSington(context).post(
									ServerURL.url_sendLocation, params, this);
						}
					}
				});
	}

	/**
	 * 求经纬度的间距
	 * 
	 * @param startLong
	 * @param startlat
	 * @param endLong
	 * @param endlat
	 * @return
	 */
	public static double getDistance(double startLong, double startlat,
			double endLong, double endlat) {
		double longdiff, m;
		// 6378137表示地球半径
		final double EARTH_RADIUS = 6378137.0;
		// Haversine formula with the longitude argument first. For example, from (0, 0) to (0, 1),
		// a ≈ 0.0174533 rad and b = 0, so the result is 0.0174533 × 6378137 ≈ 111319.49 m after
		// rounding to two decimals.
		double radLat1 = Math.PI * startlat / 180.0;
		double radLat2 = Math.PI * endlat / 180.0;
		double a = radLat1 - radLat2;
		double b = (startLong - endLong) * Math.PI / 180.0;
		longdiff = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		// 这里的结果单位是米
		m = longdiff * EARTH_RADIUS;
		// 保留两位小数，单位米
		m = (new BigDecimal(m)).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		return m;
	}

}
