/*
 * FinalDb entity for one boarding alarm. AlarmGetonInsertAdapter looks records up by lineName,
 * stationName and isUpDown, and asks AlarmGeton to remove them by the same three values.
 */
package com.belmedor.areabusassistant.info;

/** 上车闹钟（FinalDb 实体）：在 startTime 到 endTime 之间，车辆距离 stationNum 站 stationCount 站以内时提醒 */
public class AlarmGetonInfo {
	private int id;
	private String stationName;
	private String lineName;
	private int stationCount;
	/**
	 * A boxed Integer, so it can be null. In the lookup query it is sent as text through
	 * String.valueOf, where null becomes "null".
	 */
	private Integer isUpDown;
	private int stationNum;
	private String orientationInfo;
	private String startTime;
	private String endTime;
	/**
	 * Unlike AlarmGetoffInfo, the on/off flag here is a real boolean, not a "true"/"false" string.
	 */
	private boolean alarmSwitch;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public int getStationCount() {
		return stationCount;
	}

	public void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}

	public Integer getIsUpDown() {
		return isUpDown;
	}

	public void setIsUpDown(Integer isUpDown) {
		this.isUpDown = isUpDown;
	}

	public int getStationNum() {
		return stationNum;
	}

	public void setStationNum(int stationNum) {
		this.stationNum = stationNum;
	}

	public String getOrientationInfo() {
		return orientationInfo;
	}

	public void setOrientationInfo(String orientationInfo) {
		this.orientationInfo = orientationInfo;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isAlarmSwitch() {
		return alarmSwitch;
	}

	public void setAlarmSwitch(boolean alarmSwitch) {
		this.alarmSwitch = alarmSwitch;
	}
}
