/*
 * Turns an hour string into a one-hour time span.
 */
package com.gs.common;

public class GpsUtil {

	/**
	 * 把小时数转为时段，如 "8" 转为 "08:00-09:00"；无法识别时原样返回
	 */
	public static String ParseHourToTimePeriod(String hour) {
		try {
			// Trimming lets " 23 " parse, and 23 gives "23:00-24:00" with no wrap past midnight. A
			// null hour throws inside the try and is returned as null.
			int h = Integer.parseInt(hour.trim());
			return String.format("%02d:00-%02d:00", h, h + 1);
		} catch (Exception e) {
			return hour;
		}
	}
}
