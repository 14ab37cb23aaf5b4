/*
 * Holds the service addresses the app calls, as static strings built once when the class is first
 * initialized. Map addresses join the IP_MAP base to service paths. Bus-analysis, news, update and
 * promotion addresses join the IP_MAIN base. The custom-bus entries are relative paths with no
 * host, so whatever uses them must prepend a base itself. The url_ fields are public and not
 * final, so any code can reassign one at run time, and every later reader sees the new value.
 */
package com.belmedor.areabusassistant.util;

/**
 * 封装Ip地址
 */
public class ServerURL {
	
	public static final String IP_CUSTOMBUS = "";
	/**
	 * Read from the areabus.server system property when the class initializes, falling back to the
	 * built-in default; because every IP_MAIN-based field is concatenated at that same moment,
	 * setting the property after this class is first used changes none of them.
	 */
	public static final String IP_MAIN = System.getProperty("areabus.server", "http://203.0.113.10:10252");
	/**
	 * A compile-time constant, so other classes that read IP_MAP get its value inlined and must be
	 * recompiled if it changes, while the url_ fields built from it here are stored in this class.
	 */
	public static final String IP_MAP = "http://203.0.113.10:10521/iserver/services";
	
	
	//公交地图相关地址
	public static String url_map = IP_MAP + "/map-mongodb/rest/maps/China";
	/**
	 * Each map address is the IP_MAP base followed by a service path, so changing IP_MAP moves all
	 * six together.
	 */
	public static String url_getpoilike = IP_MAP + "/data-TrafficAnalystPOI/rest/data";
	public static String url_mapTraffic = IP_MAP + "/traffictransferanalyst-TM410728/restjsr/traffictransferanalyst/transferNetwork-TM410728";
	public static String url_excutePath = IP_MAP + "/transportationanalyst-TM410728/rest/networkanalyst/RoadNetwork@TM410728";
	public static String url_poisearch = IP_MAP + "/map-China2014spr/rest/maps/China";
	public static String url_poitoAddress = IP_MAP + "/map-TrafficAnalystPOI/rest/maps/TrafficAnalystPOI";
	
	//公交分析相关地址
	public static String url_feedBack = IP_MAIN+"/WifiBusInterface/transfer/guest!sendMsg.action";
	/**
	 * IP_MAIN is declared above these because static fields initialize top to bottom; each
	 * concatenation copies the base's value at that point into a separate string.
	 */
	public static String url_queryBusRunMsg = IP_MAIN+"/WifiBusInterface/transfer/bus!queryBusRunMsg.action";
	public static String url_naoling = IP_MAIN+"/WifiBusInterface/transfer/bus!getBusCome.action";//闹铃
	public static String url_getComfortLine = IP_MAIN+"/WifiBusInterface/transfer/line!getComfortLine.action";//舒适度
	public static String url_getAllLines = IP_MAIN+"/WifiBusInterface/transfer/line!getAllLines.action";//公交线路
	public static String url_getLineLike = IP_MAIN+"/WifiBusInterface/transfer/line!getLineLike.action";//线路模糊查询
	public static String url_getStationLike = IP_MAIN+"/WifiBusInterface/transfer/station!getStationLike.action";//站点模糊查询
	public static String url_getpassLine = IP_MAIN+"/WifiBusInterface/transfer/station!getPassLine.action";//站点详情通过线路
	public static String url_getNearLine = IP_MAIN+"/WifiBusInterface/transfer/line!getNearLine.action";//附近线路
	public static String url_getNearStation = IP_MAIN+"/WifiBusInterface/transfer/station!getNearStation.action";//附近站点
	public static String url_getLineAll = IP_MAIN+"/WifiBusInterface/transfer/line!getLineAll.action";//公交线路
	public static String url_getLine = IP_MAIN+"/WifiBusInterface/transfer/line!getLine.action";//公交线路
	public static String url_getBusWaiting = IP_MAIN+"/WifiBusInterface/transfer/bus!WaitBusLine.action"; //候车区 
	public static String url_getAway = IP_MAIN+"/WifiBusInterface/transfer/line!getAway.action";  //开往线路
	public static String url_queryRoadState = IP_MAIN+"/WifiBusInterface/transfer/bus!queryRoadState.action";  //路况查询
	
	/**
	 * News, news count and update use a different application path under the same IP_MAIN base
	 * than the WifiBusInterface entries above.
	 */
	public static String url_news = IP_MAIN+"/WifiMobileLbs/lbs/portal!toNewsList.action";//新闻
	public static String url_newcount = IP_MAIN+"/WifiMobileLbs/lbs/portal!queryNewsCount.action";
	public static String url_update = IP_MAIN+"/WifiMobileLbs/lbs/portal!getApp.action";
	
	
	//定制公交相关接口（相对路径）
	public static String url_login = "/interface/login!login.php";
	/**
	 * Like url_login, these are bare paths that are not joined to IP_MAIN, IP_MAP or IP_CUSTOMBUS
	 * in this class, so the caller decides which host they go to.
	 */
	public static String url_regist = "/interface/login!register.php";
	public static String url_getRecruitLines = "/interface/shuttleBus!queryZMZopenLine.php"; //已招募成功的开放定制线路查询
	public static String url_getTempLines = "/interface/shuttleBus!lineTempQuery.php";
	public static String url_getTempLinesDetail = "/interface/shuttleBus!queryLineTempById.php";
	public static String url_getOpenedLines_tuijian = "/interface/shuttleBus!queryYkOpenLine.php";
	public static String url_getRecruitLines_tuijian = "/interface/shuttleBus!queryZMOpenLine.php";
	
	public static String url_getLineDetail = "/interface/shuttleBus!lxDetailList.php"; // 通用线路详情查询
	public static String url_getOpenLines = "/interface/shuttleBus!queryYKTopenLine.php"; // 开放定制线路查询
	public static String url_getUserByUserInfo = "/interface/login!queryCustomer.php"; // 通过用户信息令牌拿到用户信息
	public static String url_updateUser = "/interface/login!editCustomer.php";
	public static String url_updatePassword = "/interface/login!updatePassword.php";
	public static String url_resetpsw = "/interface/login!retrievePassword.php";
	public static String url_merge = "/interface/shuttleBus!merge.php"; // 合并订单
	public static String url_queryOrders = "/interface/personalCenter!toOrder.php"; // 查询订单
	public static String url_getGrouporderOrder = "/interface/charteredBus!getGrouporderOrder.php";
	public static String url_getGrouporderOrderInfo = "/interface/charteredBus!getGrouporderOrderInfo.php";

	/**
	 * Unlike its neighbors, this relative path starts with a /dzgj_back segment ahead of
	 * /interface, and its name has no url_ prefix.
	 */
	public static String getTicket = "/dzgj_back/interface/ticket!getTicket.php";

	public static String url_announcement = "/interface/notices!mobileFwzzQuery.php";
	public static String url_notice = "/interface/notices!mobileTzggQuery.php";
	public static String url_toCharteredBus = "/interface/charteredBus!toCharteredBus.php";
	public static String url_order = "/interface/linePay!toMobile.php";
	public static String url_myorders = "/interface/shuttleBus!toMobileOrder.php";
	public static String url_chinaSms = "/interface/login!smsyzm.php";
	public static String url_findpswSms = "/interface/login!retrieveSysYzm.php";
	public static String url_queryOrderByCorderNo = "/interface/personalCenter!queryOrderByCorderNo.php";
	public static String url_getCharteredBus = "/interface/charteredBus!getCharteredBus.php";
	public static String url_addGrouporder = "/interface/charteredBus!addGrouporder.php";
	public static String url_getImgPathById = "/interface/charteredBus!getImgPathById.php";
	public static String url_lineSearch = "/interface/shuttleBus!search.php";//线路搜索
	public static String url_listStreet = "/interface/shuttleBus!listStreet.php";//街道列表
	
	
	//动态推广相关
	public static String url_sendLocation = IP_MAIN+"/WifiBusInterface/ana/sendLocation.action"; //发送坐标点
	/**
	 * The promotion senders share the /WifiBusInterface/ana/ path under IP_MAIN, whereas the
	 * bus-analysis queries above sit under /transfer/.
	 */
	public static String url_sendLineStation = IP_MAIN+"/WifiBusInterface/ana/sendLineStation.action"; //发送首末站坐标
	public static String url_sendWaitAttention = IP_MAIN+"/WifiBusInterface/ana/sendWaitAttention.action"; //发送等车位置
	public static String url_sendTransfer = IP_MAIN+"/WifiBusInterface/ana/sendTransfer.action"; //发送换乘
}
