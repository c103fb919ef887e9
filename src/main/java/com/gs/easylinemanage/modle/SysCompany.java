/*
 * Holds a company's ID, full name and short name; printing shows the full name.
 */
package com.gs.easylinemanage.modle;

import java.util.UUID;

public class SysCompany {

	public UUID CompanyID;
	public String CompanyName;
	public String ShortName;
	
	@Override
	public String toString() {
		return CompanyName;
	}
}
