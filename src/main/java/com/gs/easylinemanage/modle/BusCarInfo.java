/*
 * Describes one bus car: the line it is assigned to, the line it currently runs, its identity
 * numbers, its company and its display names. The assigned line is private and is read through
 * getLineID, while every other field is public.
 */
package com.gs.easylinemanage.modle;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonProperty;

public class BusCarInfo implements Serializable {

	public BusCarInfo() {
	}

	public BusCarInfo(UUID lineID, UUID currLineID, UUID carID, String carName,
			String registrationNo, String communicationNo, UUID companyID) {
		super();
		this.lineID = lineID;
		CurrLineID = currLineID;
		CarID = carID;
		CarName = carName;
		RegistrationNo = registrationNo;
		CommunicationNo = communicationNo;
		CompanyID = companyID;
	}

	/**
	 * Serialized under the JSON key LineID. BusStation uses it in place of CurrLineID when
	 * CurrLineID is null.
	 */
	@JsonProperty(value = "LineID")
	private UUID lineID;
	public String Address;
	public UUID CurrLineID;
	public UUID CarID;
	public String CarName;
	public String RegistrationNo;
	public String CommunicationNo;
	public UUID CompanyID;
	public String CompanyName;
	public String ColorName;
	public String LineName;
	public String DriverName;
	public String CurrLineName;
	public String Distance;

	public UUID getLineID() {

		return lineID;
	}

	public void setLineID(UUID curuuid) {
	}

	@Override
	public String toString() {

		// Joins the name, communication number, registration number and car ID with "#", e.g.
		// "Bus1#123#AB1#<uuid>".
		return CarName + "#" + CommunicationNo + "#" + RegistrationNo + "#"
				+ CarID;
	}

}
