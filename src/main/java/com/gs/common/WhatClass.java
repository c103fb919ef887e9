/*
 * Integer codes used as Handler message what values; TcpClient posts log text under
 * SOCKET_LOG_INFO.
 */
package com.gs.common;

public final class WhatClass {

	/**
	 * 接收到GPS信息信息
	 */
	public static final int GPS_BACK_INFO = 1000;
	/**
	 * 接收到告警信息
	 */
	public static final int ALARM_BACK_INFO = 1001;
	/**
	 * 接收到连接信息
	 */
	public static final int CONECT_BACK_INFO = 1002;
	/**
	 * 接收到站点信息
	 */
	public static final int STATION_BACK_INFO = 1003;
	/**
	 * 日志信息
	 */
	public static final int SOCKET_LOG_INFO = 1004;
	/**
	 * 连接服务器
	 */
	public static final int  CONNECT_ACK= 998;
	/**
	 * 登录信息确认
	 */
	public static final int LOGIN_BACK_INFO = 999;
}
