/*
 * Holds one process-wide map that AppContext refills at start-up and that MainActivity and its
 * list rows read.
 */
package com.belmedor.areabusassistant.info;

import java.util.LinkedHashMap;
import java.util.Map;

public class AllLineInfo {
	/** 线路名称 → 线路编号 */
	public static Map<String, String> alllines = new LinkedHashMap<String, String>();
}
