/*
 * Holds one bus line: its car count, ID and name, its up and down working hours and end points,
 * and the currently selected direction.
 */
package com.gs.easylinemanage.modle;

import java.sql.Date;
import java.util.UUID;

public class BusLine extends BaseObject {

	public int CarCount;
	public UUID LineID;
	public String LineName;
	public Date UpStartWorkTime;
	public Date UpEndWorkTime;
	public Date DownStartWorkTime;
	public Date DownEndWorkTime;
	public int CurSelectedDirection;
	public String UpStartPoint;
	public String UpEndPoint;
	public String DownStartPoint;
	public String DownEndPoint;

	
	/**
	 * Returns only the line name, so printing a line shows just its name.
	 */
	@Override
	public String toString() {
		return LineName;
	}
}
