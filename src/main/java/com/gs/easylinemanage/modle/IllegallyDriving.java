/*
 * Adds a violation's driver, content, score, time, source and count to the alarm record.
 */
package com.gs.easylinemanage.modle;

import org.codehaus.jackson.annotate.JsonProperty;

public class IllegallyDriving extends AlarmInfo {

	public String DriverName;
	public String IllegalContent;
	/**
	 * Read from the JSON key KF.
	 */
	@JsonProperty(value = "KF")
	public int Score;
	public String IllegalTime;
	public String Source;
	public int IllegalCount;


}
