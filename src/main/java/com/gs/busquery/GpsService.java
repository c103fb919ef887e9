/*
 * Keeps a GpsTcpClient connection to MyUtil.ServerURL in the background and applies what the
 * server pushes to the cars in DataCollection.carMap. onCreate logs the client in on a worker
 * thread and starts a timer whose ticks go to myMessageHandler, which sends an ACK while connected
 * and logs in again otherwise. A successful login calls CallOutCar for every car in carMap. GPS
 * replies update the matching car's GPS data, and station replies update its last station data and
 * broadcast ACTION with the car's CommunicationNo. Bound components reach the instance through
 * LocalBind.
 */
package com.gs.busquery;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.gs.common.DataCollection;
import com.gs.common.GpsTcpClient;
import com.gs.common.MyUtil;
import com.gs.common.SecurityUtil;
import com.gs.common.WhatClass;
import com.gs.easylinemanage.modle.CarGpsData;
import com.gs.easylinemanage.modle.GpsData;
import com.gs.easylinemanage.modle.GpsStationData;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class GpsService extends Service {
	public static final String ACTION = "ACTION_GPS_SERVICE";

	private Timer timer;
	private final IBinder mBinder = new LocalBind();
	private GpsTcpClient client;
	private Handler mHandler;

	public Handler getHandler() {
		return mHandler;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public GpsTcpClient GetGpsTcpClient() {
		return client;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startClient();
		InitTimer();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Receives both the client's messages and the timer ticks on the thread that created the
	 * service, so reconnects and car updates all run on that one thread.
	 */
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result;
			String strMsg;

			Bundle data = msg.getData();
			strMsg = data.getString("value");
			switch (msg.what) {
			case WhatClass.CONNECT_ACK:
				if (client.IsConnected())
					client.SendACK();
				else {
					startClient();
				}
				break;
			case WhatClass.LOGIN_BACK_INFO:

				result = msg.arg1;
				// An arg1 of 0 means the login succeeded. Any other value logs in again through
				// startClient, which reuses the existing client.
				if (result == 0) {
					strMsg = "登录成功！";
					CallOutOldCar();
				} else {
					strMsg = "登录失败！";
					startClient();
				}
				ShowMessage(strMsg);
				break;
			case WhatClass.GPS_BACK_INFO:
				String communicationNo = data.getString("id");
				GpsData gd = (GpsData) msg.obj;
				strMsg = "[" + communicationNo + "]" + "返回Gps数据：" + gd.toString();
				if (DataCollection.carMap.containsKey(communicationNo)) {
					CarGpsData car = DataCollection.carMap.get(communicationNo);
					car.setGpsData(gd);
				}
				break;
			case WhatClass.STATION_BACK_INFO:
				communicationNo = data.getString("id");
				GpsStationData gd_Station = (GpsStationData) msg.obj;
				// A report for station number 1 is always given ComeOrGo true.
				if (gd_Station.StationNo == 1 && !gd_Station.ComeOrGo) {
					gd_Station.ComeOrGo = true;
				}
				strMsg = "[" + communicationNo + "]" + "返回报站数据："
						+ gd_Station.toString();
				// Reports for numbers not in carMap are dropped, and no broadcast is sent for
				// them.
				if (DataCollection.carMap.containsKey(communicationNo)) {
					CarGpsData car = DataCollection.carMap.get(communicationNo);
					car.setLastGpsStationData(gd_Station);

					Intent intent = new Intent(ACTION);
					intent.putExtra("CommunicationNo", communicationNo);
					sendBroadcast(intent);
				}
				break;
			case WhatClass.SOCKET_LOG_INFO:
				ShowMessage(strMsg);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		try {
			// The timer is cancelled before the client is closed so no later tick can start a new
			// login. Any exception is logged so super.onDestroy still runs.
			if (timer != null) {
				timer.cancel();
			}

			if (client != null) {
				client.Close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void InitTimer() {
		timer = new Timer();
		// The first tick comes after 10 seconds, then one every 20 seconds.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				myMessageHandler.sendEmptyMessage(WhatClass.CONNECT_ACK);
			}
		}, 10 * 1000, 20 * 1000);
	}

	public void startClient() {
		// Only the first call creates the client and wires it to myMessageHandler; later calls log
		// the same client in again.
		if (client == null) {
			client = new GpsTcpClient(MyUtil.ServerURL, MyUtil.ServerPort);
			client.setHandler(myMessageHandler);
		}
		MyUtil.UserName = "common_phone";
		if (!MyUtil.IsEmptyOrNullString(MyUtil.UserName)) {
			// Login runs on its own thread because it does network I/O, which Android does not
			// allow on the main thread. The password is MD5-hashed into MyUtil.PassWord first.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String strUserPwd = "YOUR_PASSWORD";
					MyUtil.PassWord = SecurityUtil.MD5(strUserPwd);
					client.Login(MyUtil.UserName, MyUtil.PassWord);
				}
			}).start();
		}
	}

	public void ShowMessage(String message) {
		if (!MyUtil.IsEmptyOrNullString(message))
			MyUtil.display("showMessage信息：" + message);
	}

	public class LocalBind extends Binder {
		GpsService getService() {
			return GpsService.this;
		}
	}

	protected void CallOutOldCar() {
		for (Iterator<CarGpsData> it = DataCollection.carMap.values()
				.iterator(); it.hasNext();) {
			CarGpsData element = it.next();
			client.CallOutCar(element);
		}
	}

}
