package com.belmedor.areabusassistant.info;

/** 实时车辆：labelNo 为从 1 起的站序；onStation 1 在站；away 2 绕行 */
public class BusState {
	/**
	 * Plain public fields, read and written directly with no accessors.
	 */
	public int labelNo;
	public int onStation;
	public int fullRate;
	public int away;
	public int busNo;
}
