/*
 * Records one station report for a car: its time, station number, arrive-or-leave flag, road,
 * direction and report mode.
 */
package com.gs.easylinemanage.modle;

import java.util.Date;

public class GpsStationData {
	public GpsStationData() {
	}

	public GpsStationData(Date gpsTime, int stationNo, boolean comeOrGo,
			String roadNo, boolean direction, int playType) {
		super();
		GpsTime = gpsTime;
		StationNo = stationNo;
		ComeOrGo = comeOrGo;
		RoadNo = roadNo;
		Direction = direction;
		PlayType = playType;
	}

	public Date GpsTime;
	public int StationNo;
	public boolean ComeOrGo;
	public String RoadNo;
	public boolean Direction;
	public int PlayType;
	
	
	public String toString()
	{
		// ComeOrGo true prints as arriving and Direction true as up. PlayType 0 and 1 name two
		// report modes, and any other value names the third.
		return "时间："+GpsTime +",站点号："+StationNo+",进出站："+ (ComeOrGo?"进站":"出站")+",上下行："+(Direction?"上行":"下行")+",报站方式："+(PlayType==0?"自动报站":(PlayType==1?"手动报站":"服务器检测"));
		
	}
	
}
