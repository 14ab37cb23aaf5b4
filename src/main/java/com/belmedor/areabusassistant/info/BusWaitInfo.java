/*
 * A watched-station record, with the station's name and number, the line's number and name, the
 * terminal name, the direction flag and the station position, each kept in a private field behind
 * a bean-style getter and setter. FinalDb saves it as one row per watched entry. The tests count
 * these rows by stationName to decide whether a station shows as watched.
 */
package com.belmedor.areabusassistant.info;

/** 候车关注（FinalDb 实体） */
public class BusWaitInfo {
	private int id;
	private String stationName;
	private String stationNo;
	private String endStationName;
	private String lineNo;
	private String linename;
	/**
	 * 0 for the up direction and 1 for down, the same values the line list hands to the bus wait
	 * screen.
	 */
	private int isUpDown;
	private int stationNum;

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

	public String getStationNo() {
		return stationNo;
	}

	public void setStationNo(String stationNo) {
		this.stationNo = stationNo;
	}

	public String getEndStationName() {
		return endStationName;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	public String getLinename() {
		return linename;
	}

	public void setLinename(String linename) {
		this.linename = linename;
	}

	public int getIsUpDown() {
		return isUpDown;
	}

	public void setIsUpDown(int isUpDown) {
		this.isUpDown = isUpDown;
	}

	public int getStationNum() {
		return stationNum;
	}

	public void setStationNum(int stationNum) {
		this.stationNum = stationNum;
	}
}
