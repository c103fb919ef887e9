/*
 * Holds the base data shared across the app as static fields: lines, stations, cars, uploaded file
 * info, companies, two lists of named objects, live car positions by communication number, and a
 * station-to-lines index. Only carMap is a concurrent map; the lists are plain ArrayLists.
 */
package com.gs.common;

import com.gs.easylinemanage.modle.BaseObject;
import com.gs.easylinemanage.modle.BusCarInfo;
import com.gs.easylinemanage.modle.BusLine;
import com.gs.easylinemanage.modle.BusStation;
import com.gs.easylinemanage.modle.CarGpsData;
import com.gs.easylinemanage.modle.SysCompany;
import com.gs.easylinemanage.modle.SysUploadFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局基础数据
 */
public class DataCollection {
	public static List<BusLine> lstBusLine = new ArrayList<BusLine>();
	public static List<BusStation> lstBusStation = new ArrayList<BusStation>();
	public static List<BusCarInfo> lstBusCarInfo = new ArrayList<BusCarInfo>();
	/** 为空表示尚未加载 */
	public static List<SysUploadFileInfo> lstUploadFileInfo;
	/**
	 * Like lstUploadFileInfo, this field starts null rather than empty, so readers must check for
	 * null.
	 */
	public static List<SysCompany> lstSysCompany;
	public static List<BaseObject> lstIllegallySource = new ArrayList<BaseObject>();
	public static List<BaseObject> lstBusRepairHouse = new ArrayList<BaseObject>();
	/** 通讯号对应的车辆定位数据 */
	public static Map<String, CarGpsData> carMap = new ConcurrentHashMap<String, CarGpsData>();
	/** 站点名对应的经过线路 */
	public static Map<String, List<BusLine>> busStation2Line;
}
