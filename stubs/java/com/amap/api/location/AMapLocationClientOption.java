// Stand-in for AMap's AMapLocationClientOption: only the fix interval is used.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode { Hight_Accuracy }

	long interval = 2000;

	public void setLocationMode(AMapLocationMode mode) { }
	public void setNeedAddress(boolean needAddress) { }
	public void setInterval(long interval) { this.interval = interval; }
}
