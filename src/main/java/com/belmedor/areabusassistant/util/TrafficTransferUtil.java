/*
 * Holds the data type for one leg of a transfer plan. SinglePath exposes public fields that
 * callers fill directly, and it carries a serialVersionUID for Java serialization.
 */
package com.belmedor.areabusassistant.util;

import com.supermap.android.maps.Point2D;

import java.io.Serializable;
import java.util.List;

/**
 * 换乘方案
 */
public class TrafficTransferUtil {
	/** 换乘方案中的一段(步行、公交或地铁)，坐标为墨卡托坐标 */
	public static class SinglePath implements Serializable {
		private static final long serialVersionUID = 1L;
		public String lineName;
		// 下车站名
		public String endStopName;
		// 该段的说明文字
		public String path;
		public Point2D startPoint;
		public Point2D endPoint;
		public List<Point2D> points;
		public boolean isWalk;
		// 0公交，其他为地铁
		public int lineType;
		public int isUpDown;
		// 候车站在线路上的序号(从1开始)
		public int waitingIndex;
	}
}
