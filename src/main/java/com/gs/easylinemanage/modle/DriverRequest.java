/*
 * Holds one driver request: the car, the line, the driver's card and name, the task, the receive
 * time and the address.
 */
package com.gs.easylinemanage.modle;

import java.util.Date;

public class DriverRequest {

	public String CarName;
	public String RegistrationNo;
	public String LineName;
	public String DriverCard;
	public String DriverName;
	public String TaskName;
	public Date ReceiveTime;
	public String Address;
}
