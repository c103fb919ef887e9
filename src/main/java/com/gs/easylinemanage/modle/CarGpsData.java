/*
 * Extends a car description with its latest GPS fix, its last station report and an alarm.
 * BusStation reads the station report from the instances held in DataCollection.carMap.
 */
package com.gs.easylinemanage.modle;

import com.gs.common.MyUtil;

public class CarGpsData extends BusCarInfo {

	public CarGpsData() {
	}
	
	/**
	 * Copies selected fields from the given car. A null argument leaves every field unset.
	 */
	public CarGpsData(BusCarInfo busCarInfo)
	{
		if(busCarInfo !=null)
		{
			Address=busCarInfo.Address;
			CarID=busCarInfo.CarID;
			CarName=busCarInfo.CarName;
			CommunicationNo=busCarInfo.CommunicationNo;
			CompanyID=busCarInfo.CompanyID;
			CurrLineID=busCarInfo.CurrLineID;
			Distance=busCarInfo.Distance;
			LineName=busCarInfo.LineName;
			RegistrationNo=busCarInfo.RegistrationNo;
			setLineID(busCarInfo.getLineID());
		}
	}

	private GpsData gpsData;
	
	private GpsStationData lastGpsStationData;
	
	private AlarmInfo alarmInfo;


	public AlarmInfo getAlarmInfo() {
		return alarmInfo;
	}

	public void setAlarmInfo(AlarmInfo alarmInfo) {
		this.alarmInfo = alarmInfo;
	}

	public GpsData getGpsData() {
		return gpsData;
	}

	public void setGpsData(GpsData gpsData) {
		
		this.gpsData = gpsData;
		// A non-empty Place from the fix replaces Address; otherwise the previous address stays. A
		// null fix throws NullPointerException here.
		if(!MyUtil.IsEmptyOrNullString(gpsData.Place))
		{
			this.Address =gpsData.Place;
		}

	
	}

	public GpsStationData getLastGpsStationData() {
		return lastGpsStationData;
	}

	public void setLastGpsStationData(GpsStationData lastGpsStationData) {
		this.lastGpsStationData = lastGpsStationData;
	}

	
	
}
