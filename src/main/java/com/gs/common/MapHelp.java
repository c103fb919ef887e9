/*
 * Static geodesic helpers for longitude/latitude points. They give the haversine distance between
 * two points or along a polyline, a plain Euclidean distance on raw degrees, the area of a
 * spherical polygon from its vertex angles, and a ray-casting point-in-polygon test. Point objects
 * carry longitude in getX and latitude in getY. No state is kept besides the radius constant.
 */
package com.gs.common;

import com.gs.easylinemanage.modle.Point;

import java.util.List;

public class MapHelp {
	/**
	 * Because the radius is in kilometres, distances come out in km and areas, which use the
	 * radius squared, in square km.
	 */
	public static final double EARTH_RADIUS = 6378.137; // 地球平均半径，单位：千米

	/**
	 * 计算弧度
	 * 
	 * @param d
	 * @return
	 */
	private static double rad(double d) {
		// Degrees to radians, e.g. 180 gives π.
		return d * Math.PI / 180.0;
	}

	/**
	 * 获取经纬度两点之间的距离
	 * 
	 * @param lat1
	 *            纬度1
	 * @param lng1
	 *            经度1
	 * @param lat2
	 *            纬度2
	 * @param lng2
	 *            经度2
	 * @return
	 */
	public static double GetDistance(double lat1, double lng1, double lat2,
			double lng2) {
		/** 经纬度转换成弧度 */
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		// a is the latitude difference and b the longitude difference, both in radians, as the
		// haversine formula needs.
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Central angle = 2·asin(√(sin²(a/2) + cos lat1·cos lat2·sin²(b/2))); two equator points
		// 1° apart give about 0.0174533 rad, times 6378.137 ≈ 111.3195 km.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		/** EARTH_RADIUS地球平均半径 */
		s = s * EARTH_RADIUS;
		// Rounds to four decimals (0.1 m): 111.319490… becomes round(1113194.90) = 1113195, then
		// 111.3195.
		s = Math.round(s * 10000); // 进行四舍五入
		s = s / 10000;
		return s;
	}

	/**
	 * 获取经纬度两点之间的距离
	 * 
	 * @param lat1
	 *            纬度1
	 * @param lng1
	 *            经度1
	 * @param lat2
	 *            纬度2
	 * @param lng2
	 *            经度2
	 * @return
	 */
	public static double GetFlatDistance(double lat1, double lng1, double lat2,
			double lng2) {
		/** 经纬度换成投影坐标 */
		double distance = Math
				.pow(Math.pow((lat1 - lat2), 2) + Math.pow((lng1 - lng2), 2),
						0.5);
		// Computed straight on the degree values with no radius, so the result is in degrees, not
		// km; (0,0) to (3,4) gives 5.
		return distance;
	}

	/**
	 * 计算一串坐标之和
	 * 
	 * @param Points
	 * @return
	 */
	public static double GetDistance(List<Point> Points) {
		// Sums the haversine length of each consecutive segment; with fewer than two points the
		// loop is skipped and 0 is returned.
		double l = 0.00;
		if (Points.size() >= 2) {
			for (int i = 1; i < Points.size(); i++) {
				double radLat2 = rad(Points.get(i).getY());
				double radLat1 = rad(Points.get(i - 1).getY());
				// Latitude comes from getY and longitude from getX, in the same order as the
				// two-point overload.
				double lngDiff = rad(Points.get(i - 1).getX())
						- rad(Points.get(i).getX());
				double dis;
				dis = 2 * Math.asin(Math.sqrt(Math.pow(
						Math.sin((radLat1 - radLat2) / 2), 2)
						+ Math.cos(radLat1) * Math.cos(radLat2)
						* Math.pow(Math.sin(lngDiff / 2), 2)));
				dis = dis * EARTH_RADIUS;
				// Each segment is rounded to four decimals before it is added, so the total can
				// differ from an unrounded sum by up to 0.00005 km per segment.
				dis = Math.round(dis * 10000);
				dis = dis / 10000;
				l += dis;
			}
		}
		return l;
	}

	/**
	 * 计算球面多边形的面积
	 * 
	 * @param PointX
	 * @param PointY
	 * @return
	 */
	public static double GetSphericalArea(List<Double> PointX,
			List<Double> PointY) {
		// Area by spherical excess: sum of interior angles minus (n−2)π, times R². PointX holds
		// longitudes and PointY latitudes in degrees as parallel lists; fewer than three vertices
		// returns 0.
		double SS = 0.00;
		int Count = PointX.size();
		if (Count > 2) {
			double Sum1, Sum2;
			Sum1 = 0;
			Sum2 = 0;
			double Count1, Count2;
			Count1 = 0;
			Count2 = 0;
			double Radius = EARTH_RADIUS;
			double Sum;

			for (int i = 0; i < Count; i++) {
				double LowX, LowY, MiddleX, MiddleY, HighX, HighY;
				double AM, BM, CM, AL, BL, CL, AH, BH, CH;
				double CoefficientL, CoefficientH;
				double ALtangent, BLtangent, CLtangent, AHtangent, BHtangent, CHtangent;
				double AngleCos;
				double OrientationValue;
				double ANormalLine, BNormalLine, CNormalLine;

				// Takes the previous, current and next vertex, wrapping at both ends so the
				// polygon is treated as closed.
				if (i == 0) {
					LowX = PointX.get(Count - 1) * Math.PI / 180;
					LowY = PointY.get(Count - 1) * Math.PI / 180;
					MiddleX = PointX.get(0) * Math.PI / 180;
					MiddleY = PointY.get(0) * Math.PI / 180;
					HighX = PointX.get(1) * Math.PI / 180;
					HighY = PointY.get(1) * Math.PI / 180;
				} else if (i == Count - 1) {
					LowX = PointX.get(Count - 2) * Math.PI / 180;
					LowY = PointY.get(Count - 2) * Math.PI / 180;
					MiddleX = PointX.get(Count - 1) * Math.PI / 180;
					MiddleY = PointY.get(Count - 1) * Math.PI / 180;
					HighX = PointX.get(0) * Math.PI / 180;
					HighY = PointY.get(0) * Math.PI / 180;
				} else {
					LowX = PointX.get(i - 1) * Math.PI / 180;
					LowY = PointY.get(i - 1) * Math.PI / 180;
					MiddleX = PointX.get(i) * Math.PI / 180;
					MiddleY = PointY.get(i) * Math.PI / 180;
					HighX = PointX.get(i + 1) * Math.PI / 180;
					HighY = PointY.get(i + 1) * Math.PI / 180;
				}

				// Each vertex becomes a unit vector on the sphere: (cos lat·cos lon, cos lat·sin
				// lon, sin lat).
				AM = Math.cos(MiddleY) * Math.cos(MiddleX);
				BM = Math.cos(MiddleY) * Math.sin(MiddleX);
				CM = Math.sin(MiddleY);
				AL = Math.cos(LowY) * Math.cos(LowX);
				BL = Math.cos(LowY) * Math.sin(LowX);
				CL = Math.sin(LowY);
				AH = Math.cos(HighY) * Math.cos(HighX);
				BH = Math.cos(HighY) * Math.sin(HighX);
				CH = Math.sin(HighY);
				// Scales each neighbour so its dot product with M equals |M|²; subtracting M then
				// leaves a vector perpendicular to M, the tangent at M pointing toward that
				// neighbour.
				CoefficientL = (AM * AM + BM * BM + CM * CM)
						/ (AM * AL + BM * BL + CM * CL);
				CoefficientH = (AM * AM + BM * BM + CM * CM)
						/ (AM * AH + BM * BH + CM * CH);
				ALtangent = CoefficientL * AL - AM;
				BLtangent = CoefficientL * BL - BM;
				CLtangent = CoefficientL * CL - CM;
				AHtangent = CoefficientH * AH - AM;
				BHtangent = CoefficientH * BH - BM;
				CHtangent = CoefficientH * CH - CM;
				AngleCos = (AHtangent * ALtangent + BHtangent * BLtangent + CHtangent
						* CLtangent)
						/ (Math.sqrt(AHtangent * AHtangent + BHtangent
								* BHtangent + CHtangent * CHtangent) * Math
								.sqrt(ALtangent * ALtangent + BLtangent
										* BLtangent + CLtangent * CLtangent));
				// Angle between the two tangents at this vertex, in [0, π].
				AngleCos = Math.acos(AngleCos);
				// The cross product of the tangents is parallel to M, so dividing any nonzero
				// component by the matching one of M gives a signed factor; its sign tells which
				// way the polygon turns at this vertex.
				ANormalLine = BHtangent * CLtangent - CHtangent * BLtangent;
				BNormalLine = 0 - (AHtangent * CLtangent - CHtangent
						* ALtangent);
				CNormalLine = AHtangent * BLtangent - BHtangent * ALtangent;
				if (AM != 0)
					OrientationValue = ANormalLine / AM;
				else if (BM != 0)
					OrientationValue = BNormalLine / BM;
				else
					OrientationValue = CNormalLine / CM;
				if (OrientationValue > 0) {
					Sum1 += AngleCos;
					Count1 += 1;
				} else {
					Sum2 += AngleCos;
					Count2 += 1;
				}
			}
			// The group with the larger angle sum is taken as the interior angles as they are, and
			// the other group's angles become 2π − angle. For a convex polygon every vertex falls
			// in one group, so Sum is just that group's total.
			if (Sum1 > Sum2) {
				Sum = Sum1 + (2 * Math.PI * Count2 - Sum2);
			} else {
				Sum = (2 * Math.PI * Count1 - Sum1) + Sum2;
			}
			// E.g. a small triangle whose angles add to π + 0.001 gives 0.001 × 6378.137² ≈
			// 40680.6 square km.
			SS = (Sum - (Count - 2) * Math.PI) * Radius * Radius;

		}
		return SS;
	}

	/**
	 * 判断输入的地理位置是否在地理区域之内
	 * 
	 * @param ALon
	 * @param ALat
	 * @param APoints
	 * @return
	 */
	public static boolean IsPtInPoly(double ALon, double ALat,
			List<Point> APoints) {
		// A null list, or one with fewer than three vertices, is never inside.
		if (APoints == null) {
			return false;
		}
		if (APoints.size() == 0) {
			return false;
		}
		if (APoints.size() < 3) {
			return false;
		}
		// Counts the edges crossed by a ray from the point toward smaller longitude; an odd count
		// means inside.
		int iSum = 0;
		int iCount = APoints.size();
		double dLon1 = 0, dLat1 = 0, dLon2 = 0, dLat2 = 0;
		// On the last index the edge runs from the last vertex back to the first, closing the
		// polygon.
		for (int i = 0; i < iCount; i++) {
			if (i == iCount - 1) {
				dLon1 = APoints.get(i).getX();
				dLat1 = APoints.get(i).getY();
				dLon2 = APoints.get(0).getX();
				dLat2 = APoints.get(0).getY();
			} else {
				dLon1 = APoints.get(i).getX();
				dLat1 = APoints.get(i).getY();
				dLon2 = APoints.get(i + 1).getX();
				dLat2 = APoints.get(i + 1).getY();
			}
			// 以下语句判断A点是否在边的两端点的水平平行线之间，在则可能有交点，开始判断交点是否在左射线上
			if (((ALat >= dLat1) && (ALat < dLat2))
					|| ((ALat >= dLat2) && (ALat < dLat1))) {
				// Longitude of the edge at latitude ALat: edge (0,0)–(2,2) with ALat = 1 gives 0 −
				// (−2·−1)/(−2) = 1. A crossing exactly at ALon is not counted because the test is
				// strict.
				if (Math.abs(dLat1 - dLat2) > 0) {
					// 得到 A点向左射线与边的交点的x坐标：
					double dLon = dLon1 - ((dLon1 - dLon2) * (dLat1 - ALat))
							/ (dLat1 - dLat2);
					if (dLon < ALon) {// 如果交点在A点左侧（说明是做射线与 边的交点），则射线与边的全部交点数加一：
						iSum++;
					}
				}
			}
		}
		// Odd crossings mean inside, even mean outside.
		if (iSum % 2 != 0) {
			return true;
		} else {
			return false;
		}
	}
}
