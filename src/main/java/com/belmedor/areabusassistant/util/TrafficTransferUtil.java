package com.belmedor.areabusassistant.util;

import com.supermap.android.maps.Point2D;

import java.io.Serializable;
import java.util.List;

public class TrafficTransferUtil {
	public static class SinglePath implements Serializable {
		public String lineName;
		public String endStopName;
		public String path;
		public Point2D startPoint;
		public Point2D endPoint;
		public List<Point2D> points;
		public boolean isWalk;
		public int lineType;
		public int isUpDown;
		public int waitingIndex;
	}
}
