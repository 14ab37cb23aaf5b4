/*
 * FinalDb entity for one get-off reminder, holding the station identity and coordinates, the
 * reminder distance and the on/off flag behind plain getters and setters.
 */
package com.belmedor.areabusassistant.info;

/** 下车提醒（FinalDb 实体）；distance 为提醒距离（米），alarmSwitch 为 "true"/"false" */
public class AlarmGetoffInfo {
	/**
	 * FinalDb treats a field named id as the key by default; AlarmGetoffAdapter's update and
	 * delete pass the whole object and rely on it.
	 */
	private int id;
	private String stationId;
	private String stationName;
	private double lat;
	private double lng;
	/**
	 * Kept as text; AlarmGetoffAdapter shows it as is after its prefix, without parsing it.
	 */
	private String distance;
	private String alarmSwitch;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAlarmSwitch() {
		return alarmSwitch;
	}

	public void setAlarmSwitch(String alarmSwitch) {
		this.alarmSwitch = alarmSwitch;
	}
}
