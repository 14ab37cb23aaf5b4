/*
 * Shared static values: the action strings used for broadcast intents, a dataset name, a download
 * address, screen dimensions, and a lookup table from category labels to symbol names that is
 * filled once when the class loads.
 */
package com.belmedor.areabusassistant.util;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	/**
	 * LocationUtil sends this as an Intent action after each successful fix, so receivers must
	 * register for the same string. None of these action fields is final, so reassigning one
	 * changes it for both the senders and the listeners.
	 */
	public static String locationBroadcast = "broadcast_locationbroadcast";
	public static String updateBroadcast = "broadcast_update_broadcast";
	public static String setCommonAddressBroadcast = "broadcast_setcommonaddress";
	public static String busstateupdateBroadcast = "busstateupdate_broadcast";
	public static final String DATANAME = "TrafficAnalystPOI:TM410728";

	public final static String COVERAGENAME = "";
	public final static String CITYCODE = "";

	public static final String DOWN_URL = "http://203.0.113.10:10252/WifiMobileLbs/index/downloadApp/";

	/**
	 * Both are int statics and read 0 until some code assigns them.
	 */
	public static int screenwidth;
	public static int screenhight;
	/**
	 * A HashMap holds one value per key, so a later put with an equal key replaces the value
	 * stored before it.
	 */
	public static Map<String, String> map = new HashMap<String, String>();
	static {
		map.put("", "Food_China_pt@POI_Other");
		map.put("", "Food_Fast_pt@POI_Other");
		map.put("", "Food_West_pt@POI_Other");
		map.put("", "Bread_pt@POI_Other");
		map.put("", "Food_Bar_pt@POI_Other");
		map.put("", "Coffee_pt@POI_Other.2");
		map.put("", "");
		map.put("", "Park_A_pt@POI_Other");
		map.put("", "Square_pt@POI_Other");
		map.put("", "Stadium_A_pt@POI_Other");
		map.put("", "Museum_B_pt@POI_Other");
		map.put("", "Travel_pt@POI_Other");
		map.put("", "Garden_pt@POI_Other");
		map.put("", "");
		map.put("", "Sight_A_pt@POI_Other");
		map.put("", "Ticket_pt@POI_Other");
		map.put("", "Carstation_pt@POI_Other");
		map.put("", "TraStation_pt@POI_Other");
		map.put("", "LotteryStation_pt@POI_Other");
		map.put("", "Mobile_pt@POI_Other.1");
		map.put("", "Hospital_A_pt@POI_Other");
		map.put("", "Community_hospital_pt@POI_Other");
		map.put("", "Epidemic_pt@POI_Other");
		map.put("", "Paper_pt@POI_Other");
		map.put("", "Police_pt@POI_Other");
		map.put("", "School_pt@POI_Other.1");
		map.put("", "Hotel_A_pt@POI_Other");
		map.put("星级宾馆,公寓", "Hotel_B_pt@POI_Other");
		map.put("", "Hotel_C_pt@POI_Other");
		map.put("", "Pill_pt@POI_Other");
		map.put("", "Supermarket_pt@POI_Other");
		map.put("", "Convenience_pt@POI_Other");
		map.put("", "Retail_pt@POI_Other");
		map.put("", "Bank_pt@POI_Other.1");
		map.put("", "Baby_pt@POI_Other");
		map.put("", "Barber_pt@POI_Other");
		map.put("", "");
		map.put("", "");
	}

}
