/*
 * Represents one station on one line in one direction, and counts the buses now arriving at or
 * leaving it. Both count methods scan DataCollection.lstBusCarInfo for cars on this line and look
 * up each car's live data in carMap by communication number. They keep cars whose last station
 * report matches this station and is no older than MyUtil.StationKeepTime. Each count call also
 * refills a private list that GetBusInfo formats, so the counts must run before GetBusInfo.
 */
package com.gs.easylinemanage.modle;

import com.gs.common.DataCollection;
import com.gs.common.MyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class BusStation extends BaseObject {

	public UUID StationID;
	public UUID LineID;
	public String StationName;
	public int StationNo;
	public boolean Direction;
	public boolean IsMetro;
	public double Latitude;
	public double Longitude;
	public String LineName;

	/**
	 * Refilled only by GetBusInCount, and cleared at the start of each call.
	 */
	private List<CarGpsData> lstInCars = new ArrayList<CarGpsData>();
	private List<CarGpsData> lstOutCars = new ArrayList<CarGpsData>();

	@Override
	public String toString() {
		return StationName;
	}

	public int GetBusInCount() {
		int count = 0;
		lstInCars.clear();
		for (BusCarInfo bc : DataCollection.lstBusCarInfo) {
			// A car with no current line takes its assigned line. This writes into the shared
			// BusCarInfo, so the fallback stays for later calls.
			if (bc.CurrLineID == null) {
				bc.CurrLineID = bc.getLineID();
			}
			if (bc.CurrLineID != null && bc.CurrLineID.equals(this.LineID)) {
				CarGpsData buscar = DataCollection.carMap.get(bc.CommunicationNo);
				if (buscar != null) {
					GpsStationData gpsstation = buscar.getLastGpsStationData();
					if (gpsstation != null) {
						Date nowTime = new Date();
						// The age of the last report in milliseconds; a report 30 s old gives
						// 30000, which must not exceed StationKeepTime.
						long elapsed = nowTime.getTime()
								- gpsstation.GpsTime.getTime();
						// ComeOrGo true marks an arrival report. The station number and direction
						// must both equal this station's.
						if (gpsstation.ComeOrGo == true
								&& gpsstation.StationNo == this.StationNo
								&& gpsstation.Direction == this.Direction
								&& elapsed <= MyUtil.StationKeepTime) {
							lstInCars.add(buscar);
							count++;
						}
					}
				}

			}

		}
		return count;
	}

	public int GetBusOutCount() {
		int count = 0;
		lstOutCars.clear();
		for (BusCarInfo bc : DataCollection.lstBusCarInfo) {
			if (bc.CurrLineID == null) {
				bc.CurrLineID = bc.getLineID();

			}
			if (bc.CurrLineID != null && bc.CurrLineID.equals(this.LineID)) {
				CarGpsData buscar = DataCollection.carMap.get(bc.CommunicationNo);
				if (buscar != null) {
					GpsStationData gpsstation = buscar.getLastGpsStationData();
					if (gpsstation != null) {
						Date nowTime = new Date();
						long elapsed = nowTime.getTime()
								- gpsstation.GpsTime.getTime();
						// The same test as GetBusInCount, except that ComeOrGo must be false, the
						// leaving case.
						if (gpsstation.ComeOrGo == false
								&& gpsstation.StationNo == this.StationNo
								&& gpsstation.Direction == this.Direction
								&& elapsed <= MyUtil.StationKeepTime) {
							lstOutCars.add(buscar);
							count++;
						}
					}
				}
			}

		}
		return count;
	}

	/**
	 * Lists the registration numbers of arrived cars, then of departed cars, each under a heading
	 * with its count and CRLF line ends. Returns "" when both lists are empty.
	 */
	public String GetBusInfo() {
		String strResult = "";
		if (lstInCars.size() > 0) {
			strResult += "到站车辆[" + lstInCars.size() + "]\r\n";
			for (CarGpsData buscar : lstInCars) {
				String strDriver = buscar.getGpsData().DriverInfo;
				strResult += buscar.RegistrationNo;
				strResult += "\r\n";
			}
		}
		if (lstOutCars.size() > 0) {
			strResult += "离站车辆[" + lstOutCars.size() + "]\r\n";
			for (CarGpsData buscar : lstOutCars) {
				String strDriver = buscar.getGpsData().DriverInfo;
				strResult += buscar.RegistrationNo;
				strResult += "\r\n";
			}
			return strResult;
		}

		return strResult;

	}

}
