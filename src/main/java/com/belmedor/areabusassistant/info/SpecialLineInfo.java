/*
 * One static list shared by the whole process; nothing here fills or clears it.
 */
package com.belmedor.areabusassistant.info;

import java.util.ArrayList;
import java.util.List;

public class SpecialLineInfo {
	/** 提供舒适度的线路名称 */
	public static List<String> specialLine = new ArrayList<String>();
}
