/*
 * Longitude/latitude pair that is set once in the constructor and has no setters.
 */
package com.gs.easylinemanage.modle;

/**
 * 坐标点：X为经度，Y为纬度
 */
public class Point {
	private double x;
	private double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
