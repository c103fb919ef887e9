/*
 * Holds one repair record for a car: its line, repair type name and code, fault, repair house, in
 * and finish times, and count.
 */
package com.gs.easylinemanage.modle;

import java.util.Date;

public class RepairInfo extends BaseObject {

    public String CarName;
    public String LineName;
    public String FixTypeName;
    public Date FactFiniTime;
    public String FixTypeCode;
    public Date IndateTime;
    public String FaultName;
    public String BusHouseName;
    public int RepairCount;
}
