/*
 * Adds the start and end times, addresses and roads, an offset time, a memo and a driver name to
 * the alarm record.
 */
package com.gs.easylinemanage.modle;

public class OffsetLineAlarmInfo extends AlarmInfo {
	public String StartTime;
	public String EndTime;
	public int OffsetTime;
	public String Memo;
	public String StartAddress;
	public String StartRoad;
	public String EndAddress;
	public String EndRoad;
	public String DriverName;

}
