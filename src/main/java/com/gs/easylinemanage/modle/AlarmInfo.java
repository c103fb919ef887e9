/*
 * Holds one alarm record for a car: company, car identity, GPS time, speed and place, counts,
 * line, time and driver. Several record types in this package extend it.
 */
package com.gs.easylinemanage.modle;

import java.util.UUID;

import org.codehaus.jackson.annotate.JsonProperty;

public class AlarmInfo extends BaseObject {
	public UUID CompanyID;
	public String CompanyName;
	public UUID CarID;
	public String CarName;
	public String RegistrationNo;
	public String CommunicationNo;
	public String GpsTime;
	public double GpsSpeed;
	public String Road;
	public String Address;
	public int AllCount;
	public int OverspeedCount;
	public String LineName;
	public String Time;

	/**
	 * The JSON key Region maps onto this field.
	 */
	@JsonProperty(value="Region")
	public String Crossing;

	public String Driver;

}
