/*
 * Adds on-time counts for both ends of both directions, plus a day count, to the alarm record, and
 * derives an on-time ratio from them.
 */
package com.gs.easylinemanage.modle;

public class CarDelayAlarmInfo extends AlarmInfo {

	public Integer UpStartCount;
	public Integer UpEndCount;
	public Integer DownStartCount;
	public Integer DownEndCount;
	public int DayCount;
	
	public double getOnTimeScale(){
	
		int UpStartCount_Value =UpStartCount == null ? 0:UpStartCount.intValue();
		int UpEndCount_Value = UpEndCount == null ? 0:UpEndCount.intValue();
		int DownStartCount_Value = DownStartCount == null ? 0:DownStartCount.intValue();
		int DownEndCount_Value = DownEndCount == null ? 0:DownEndCount.intValue();
		
		// Null counts are taken as zero, and four counts are expected per day; 3 days with counts
		// totalling 10 give 10/12 ≈ 0.83. DayCount 0 yields NaN or Infinity.
		return (UpStartCount_Value+UpEndCount_Value+DownStartCount_Value+DownEndCount_Value) * 1.0 / (DayCount*4);
	}
	
	
}
