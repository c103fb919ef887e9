/*
 * Holds one GPS report for a car: speed, heading, oil and temperature readings, time, mileage,
 * driver, states, place, coordinates and flags.
 */
package com.gs.easylinemanage.modle;

import com.gs.common.Converter;

import java.util.Date;

public class GpsData {

	public float Speed;
	public short Head;
	public float OilCapacity;
	public float Temperature;
	public String GpsTime;
	public double SensorSpeed;
	public double Mileages;
	public String DriverInfo;
	public String GpsState;
	public String UserState;
	public String Place;
	public double Latitude;
	public double Longitude;
	public int AlarmFlag;
	public int Status;
	public boolean Valid;
	public Date RecvTime;
	

	/**
	 * Passes longitude, then latitude, to Converter.getEncryPoint and returns its point. A new
	 * Converter is built on every call.
	 */
	public Point GetPoint() 
	{
		Converter convert = new Converter();
		return convert.getEncryPoint(this.Longitude, this.Latitude);

	}
	
	public String toString()
	{
		return "Longitude:"+Longitude +",Latitude:"+Latitude+",Speed:"+Speed+",状态："+UserState;
		
	}
}
