/*
 * One station of a line, with id, name and a latitude/longitude pair. It is Serializable, so a
 * whole station list can travel as an Intent extra, as the tests do under "stations".
 */
package com.belmedor.areabusassistant.info;

import java.io.Serializable;

/** 线路上的一个站点，坐标为 GCJ-02 */
public class LineStationInfo implements Serializable {
	private String stationId;
	private String stationName;
	private double lat;
	private double lng;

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
}
