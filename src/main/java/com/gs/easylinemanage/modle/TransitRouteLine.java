/*
 * Models one transit plan as an ordered map from line name to the stations ridden on that line.
 * From it, it estimates the riding distance, the transfer walking distance, the station count and
 * the travel time in minutes. Legs are added with AddRouteLine, and the LinkedHashMap keeps their
 * insertion order, which getDistance, getTitle and getDetailInfo rely on. getAllDistance,
 * getDistance, getDuration and getSteps cache their first positive result in fields, so legs added
 * after the first call are not reflected.
 */
package com.gs.easylinemanage.modle;

import com.gs.common.MapHelp;
import com.gs.common.MyUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class TransitRouteLine {
	/**
	 * getDuration divides distances by the speed constants and multiplies by 60 to get minutes.
	 * The distance bounds clamp the values from MapHelp.GetDistance.
	 */
	public static final double MAX_MAN_STATION_DISTANCE = 0.1;

	public static final double MIN_BUS_AVG_SPEED = 15;

	public static final double MAX_BUS_AVG_SPEED = 80;

	public static final double MAN_AVG_SPEED = 5;

	public static final double MIN_BUS_STATION_DISTANCE = 0.5;

	public static final double MAX_BUS_STATION_DISTANCE = 5.0;

	public static final double MIN_MAN_STATION_DISTANCE = 0.1;

	public static final int MIN_STATION_COUNT = 5;

	/**
	 * Line name to that leg's stations in boarding order. The raw ArrayList values are read back
	 * as BusStation lists.
	 */
	LinkedHashMap<String, ArrayList> StationsOfLine = new LinkedHashMap<String, ArrayList>();

	/**
	 * Re-adding an existing line name replaces its stations but keeps its first position in the
	 * order.
	 */
	public void AddRouteLine(String lineName, ArrayList<BusStation> listStation) {
		StationsOfLine.put(lineName, listStation);
	}

	/**
	 * Cached results, where 0 means not yet computed. A true result of 0 is recomputed on every
	 * call.
	 */
	private double allDistance = 0.0;
	private double distance = 0.0;
	private int duration = 0;
	private int steps = 0;

	public double getAllDistance() {

		if (allDistance > 0) {
			return allDistance;
		}

		Set<String> setKey = getAllStep();
		double temp = 0.0;
		if (setKey != null && !setKey.isEmpty() && setKey.size() > 0) {
			Iterator<String> ite = setKey.iterator();
			int index = 0;
			while (ite.hasNext()) {
				String key = ite.next();
				ArrayList<BusStation> list = StationsOfLine.get(key);
				MyUtil.display(index + " -方案站点: " + list.toString());
				if (list != null && list.size() != 0) {
					BusStation firstStation = list.get(0);
					// Each station is measured from the one before it. A leg with one station adds
					// nothing.
					for (int i = 1; i < list.size(); i++) {
						BusStation secondStation = list.get(i);
						double stationDistance = MapHelp.GetDistance(firstStation.Latitude,
								firstStation.Longitude, secondStation.Latitude,
								secondStation.Longitude);
						// Each hop is clamped to 0.5–5.0; stations 0.2 apart count as 0.5 and
						// stations 7.3 apart count as 5.0.
						if (stationDistance < MIN_BUS_STATION_DISTANCE) {
							stationDistance = MIN_BUS_STATION_DISTANCE;
						} else if (stationDistance > MAX_BUS_STATION_DISTANCE) {
							stationDistance = MAX_BUS_STATION_DISTANCE;
						}						
						temp += stationDistance;		
						MyUtil.display("站点距离:" + temp);
						firstStation = secondStation;						
					}
					index++;
				}
			}
		}
		 allDistance = temp;
		return allDistance;

	}

	public double getDistance() {

		if (distance > 0) {
			return distance;
		}

		Set<String> setKey = getAllStep();
		double temp = 0.0;
		if (setKey != null && !setKey.isEmpty() && setKey.size() > 1) {
			Iterator<String> ite = setKey.iterator();
			int index = 0;
			BusStation firstStation = null;
			BusStation secondStation = null;
			while (ite.hasNext()) {
				String key = ite.next();
				ArrayList<BusStation> list = StationsOfLine.get(key);
				if (list != null && list.size() != 0) {
					// firstStation is taken only from the last stop of the first non-empty leg,
					// and each later leg's first stop is paired with it. On the first leg,
					// secondStation is still null, so nothing is added.
					if (index == 0) {
						firstStation = list.get(list.size() - 1);
					} else {
						secondStation = list.get(0);
					}
					if (firstStation != null && secondStation != null) {
						double transferDistance = MapHelp.GetDistance(
								firstStation.Latitude, firstStation.Longitude,
								secondStation.Latitude, secondStation.Longitude);
						// Both bounds are 0.1, so every transfer adds exactly 0.1, whatever the
						// measured gap.
						if(transferDistance<MIN_MAN_STATION_DISTANCE)
						{
							transferDistance = MIN_MAN_STATION_DISTANCE;

						}
						else if (transferDistance > MAX_MAN_STATION_DISTANCE) {

							transferDistance = MAX_MAN_STATION_DISTANCE;
						}						
						temp += transferDistance; 
					}

					index++;
				}
			}
		}

		distance = temp;
		return distance;

	}

	/**
	 * Sums the station lists of all legs, so a station listed in two legs counts twice. The result
	 * is not cached.
	 */
	public int getStationCount() {

		int count = 0;

		Set<String> setKey = getAllStep();
		if (setKey != null && !setKey.isEmpty() && setKey.size() > 0) {
			Iterator<String> ite = setKey.iterator();
			while (ite.hasNext()) {
				String key = ite.next();
				ArrayList<BusStation> list = StationsOfLine.get(key);
				count += list.size();
			}
		}

		return count;

	}


	public int getDuration() {

		if (duration > 0) {
			return duration;
		}

		// The speed starts at 15 and gains 2.5 per station beyond 5, capped at 80. For example, 11
		// stations give 15 + 6/2*5 = 30, and the cap is reached at 31 stations.
		int stationCount = getStationCount();
		double baseSpeed = MIN_BUS_AVG_SPEED;
		if (stationCount > MIN_STATION_COUNT) {
			baseSpeed += 1.0 * (stationCount - MIN_STATION_COUNT) / 2
					* 5.0;
		}

		if (baseSpeed > MAX_BUS_AVG_SPEED) {
			baseSpeed = MAX_BUS_AVG_SPEED;
		}
		
		
		// Riding time in hours; a distance of 12 at speed 30 gives 0.4.
		double ridingTime = getAllDistance() / baseSpeed;
		
		double walkingTime = getDistance() / MAN_AVG_SPEED;
		// The extra 0.1 is added only when there is some walking, i.e. at least two legs. One
		// transfer gives 0.1/5 + 0.1 = 0.12.
		if (walkingTime > 0) {
			walkingTime += 0.1;
		}
		
		ridingTime += walkingTime;

		// Converts hours to whole minutes: 0.4 + 0.12 = 0.52 gives round(31.2) = 31.
		duration = (int) Math.round(ridingTime * 60);

		return duration;

	}

	/**
	 * Returns the map's live key view in insertion order, not a copy.
	 */
	public Set getAllStep() {
		return StationsOfLine.keySet();

	}

	/**
	 * The number of legs, cached once it is positive.
	 */
	public int getSteps() {

		if (steps > 0) {
			return steps;
		}

		steps = StationsOfLine.keySet().size();

		return steps;
	}

	/**
	 * Joins the line names in order with a transfer separator, so two legs give "A  转  B"; an
	 * empty map gives "".
	 */
	public String getTitle() {
		StringBuilder sb = new StringBuilder();

		Set<String> setKey = getAllStep();

		if (setKey != null && !setKey.isEmpty()) {
			Iterator<String> ite = setKey.iterator();
			int index = 0;
			while (ite.hasNext()) {

				String lineName = ite.next();

				if (index > 0) {
					sb.append("  转  ");
				}
				sb.append(lineName);

				index++;
			}
		}

		return sb.toString();

	}

	/**
	 * Builds one sentence: boarding at the first leg's first station, then a transfer at each
	 * later leg's first station, then the arrival phrase. Each leg must hold at least one station
	 * because get(0) is read from it; an empty map gives only the arrival phrase.
	 */
	public String getDetailInfo() {
		StringBuilder sb = new StringBuilder();

		Set<String> setKey = getAllStep();

		if (setKey != null && !setKey.isEmpty()) {
			Iterator<String> ite = setKey.iterator();
			int index = 0;
			while (ite.hasNext()) {

				String lineName = ite.next();

				ArrayList<BusStation> lstStation = StationsOfLine
						.get(lineName);

				if (index > 0) {
					sb.append("到" + lstStation.get(0).StationName + "站，换乘");
				} else {
					sb.append("从" + lstStation.get(0).StationName + "公交站乘坐");

				}
				sb.append(lineName + "路公交车");

				index++;
			}
		}

		sb.append("到达目的地");

		return sb.toString();

	}

}
