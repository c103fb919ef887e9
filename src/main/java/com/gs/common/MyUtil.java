/*
 * Holds app-wide settings as mutable statics (server addresses and port, the signed-in user,
 * version, search range, the running GPS service and location manager). It also has small helpers
 * for blank checks, date formatting, handler messages and alert dialogs. The address and port
 * fields are plain statics so they can be pointed elsewhere at run time, as the tests do.
 */
package com.gs.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gs.busquery.GpsService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共参数与工具方法
 */
public class MyUtil {
	/** 平台数据接口地址 */
	public static String HandlerURL = "http://127.0.0.1:8090/Handler.ashx";
	/** 手机网页地址 */
	public static String MobileWebURL = "http://127.0.0.1:8090/mobile/";
	/** 升级文件下载地址 */
	public static String DownloadURL = "http://127.0.0.1:8090/download/";
	/** GPS服务器地址及端口 */
	public static String ServerURL = "127.0.0.1";
	public static int ServerPort = 8091;

	public static int UserId = 0;
	public static String UserName = "";
	public static String PassWord = "";
	public static String UserRight = "";
	public static int VersionCode = 0;
	public static String VersionName = "";
	/** 查询范围（米） */
	public static int Range = 500;
	/** 报站数据保留时间（毫秒） */
	public static long StationKeepTime = 10 * 60 * 1000;
	/**
	 * Set by whoever binds the GPS service; it stays null until then.
	 */
	public static GpsService MyGpsService;
	public static MyLocationManager globalLocation;

	public static boolean IsEmptyOrNullString(String str) {
		// A string of spaces counts as empty because the check trims first, so " " gives true.
		return str == null || str.trim().length() == 0;
	}

	public static void display(String msg) {
		System.out.println(msg);
	}

	public static String GetDateNow() {
		return ParseDateToString(new Date());
	}

	public static String ParseDateToString(Date date) {
		return ParseDateToString(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static String ParseDateToString(Date date, String pattern) {
		if (date == null)
			return "";
		// A new SimpleDateFormat is built on each call, so no shared formatter is needed; that
		// class is not thread-safe. The default locale and time zone apply.
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 平台无应答时的提示 */
	public static final String NetErrorMsg = "网络请求失败，请稍后重试！";

	/** 向处理器发送消息，提示信息放在 value 中 */
	public static void SendMessage(Handler handler, int what, String value) {
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		// Receivers read the text from the message's data bundle under the key "value", not from
		// msg.obj.
		data.putString("value", value);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public static void ShowDialog(Context context, String message) {
		ShowDialog(context, "提示", message);
	}

	public static void ShowDialog(Context context, String title, String message) {
		// The OK button has no listener, so tapping it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
