/*
 * Adds the driver, the task, the planned and actual start times, the start station and an interval
 * to the alarm record.
 */
package com.gs.easylinemanage.modle;

import java.util.Date;

public class BusAttempRecord extends AlarmInfo {

	public String DriverName;
	public String TaskName;

	public Date StartTime;
	public String StartStation;
	
	public Date FactStartTime;
	public int Interval;
}
