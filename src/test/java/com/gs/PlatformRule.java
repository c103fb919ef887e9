package com.gs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import com.gs.busquery.GpsService;

import com.gs.common.DataCollection;
import com.gs.common.LoadBaseData;
import com.gs.common.MyUtil;
import com.gs.common.NetHelper;
import com.gs.common.util.GloableParameters;
import com.gs.easylinemanage.modle.BusCarInfo;
import com.gs.easylinemanage.modle.BusLine;
import com.gs.easylinemanage.modle.BusStation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

/** Starts the platform stand-in on free ports, points MyUtil at it and clears the loaded data. */
public class PlatformRule extends ExternalResource {
	private PlatformServer server;
	private GpsService gpsService;

	@Override
	protected void before() throws Throwable {
		server = PlatformServer.start(0, 0);
		MyUtil.HandlerURL = "http://127.0.0.1:" + server.httpPort() + "/Handler.ashx";
		MyUtil.ServerURL = "127.0.0.1";
		MyUtil.ServerPort = server.gpsPort();
		DataCollection.lstBusLine = new ArrayList<BusLine>();
		DataCollection.lstBusStation = new ArrayList<BusStation>();
		DataCollection.lstBusCarInfo = new ArrayList<BusCarInfo>();
		DataCollection.lstUploadFileInfo = null;
		DataCollection.busStation2Line = null;
		DataCollection.carMap.clear();
	}

	@Override
	protected void after() {
		if (gpsService != null)
			gpsService.onDestroy();
		MyUtil.MyGpsService = null;
		server.stop();
	}

	/** Creates the GPS service that the screens start and bind, as the system would. */
	public GpsService gpsService() {
		if (gpsService == null) {
			gpsService = Robolectric.buildService(GpsService.class).create().get();
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class),
					gpsService.onBind(null));
			MyUtil.MyGpsService = gpsService; // as the bound home screen leaves it
		}
		return gpsService;
	}

	/**
	 * Puts two lines on the platform, 1路 火车站-风度路-大学城 and 2路 东站-五里亭-风度路-西站, each stop in both
	 * directions, and car 粤F12345 (13800000001) on 1路; then loads them as the launcher does.
	 */
	public void loadSampleNetwork() {
		insertSampleNetwork();
		LoadBaseData load = new LoadBaseData(new Handler(Looper.getMainLooper()), 3);
		load.LoadAllBusLine(true);
		load.LoadAllBusStation(true);
		load.LoadAllBusCarInfo(true);
		waitFor(load::IsDataLoaded);
	}

	public void insertSampleNetwork() {
		GloableParameters.cityName = "韶关";
		insertLine(LINE1, "1路", "火车站", "风度路", "大学城");
		insertLine(LINE2, "2路", "东站", "五里亭", "风度路", "西站");
		sql("insert into BusCar (CarID, CarName, RegistrationNo, CommunicationNo, LineID) values"
				+ " (random_uuid(), '1001', '粤F12345', '13800000001', '" + LINE1 + "')");
	}

	/** Puts a line on the platform, its stops numbered from 1 in the up direction and each in both directions. */
	public void insertLine(String id, String name, String... stops) {
		int n = stops.length;
		sql("insert into BusLine (LineID, LineName, UpStartPoint, UpEndPoint, DownStartPoint, DownEndPoint,"
				+ " UpStartWorkTime, UpEndWorkTime, DownStartWorkTime, DownEndWorkTime) values ('" + id + "', '" + name
				+ "', '" + stops[0] + "', '" + stops[n - 1] + "', '" + stops[n - 1] + "', '" + stops[0] + "', '1900-01-01 06:00:00',"
				+ " '1900-01-01 22:00:00', '1900-01-01 06:30:00', '1900-01-01 22:30:00')");
		for (int i = 1; i <= n; i++) {
			String at = id == LINE1 ? (113.58 + 0.01 * i) + ", 24.80" : "113.60, " + (24.80 + 0.01 * (i - 3));
			sql("insert into BusStation (StationID, LineID, StationName, StationNo, Direction, Longitude, Latitude) values"
					+ " (random_uuid(), '" + id + "', '" + stops[i - 1] + "', " + i + ", 1, " + at + "),"
					+ " (random_uuid(), '" + id + "', '" + stops[i - 1] + "', " + (n + 1 - i) + ", 0, " + at + ")");
		}
	}

	public static final String LINE1 = "11111111-1111-1111-1111-111111111111";
	public static final String LINE2 = "22222222-2222-2222-2222-222222222222";

	/** Runs SQL on the platform through its GetDataBySql handler and returns the answer. */
	public String sql(String sql) {
		String answer = NetHelper.GetContentFromUrlByPostParams(MyUtil.HandlerURL, Arrays.<NameValuePair>asList(
				new BasicNameValuePair("TN", "GetDataBySql"), new BasicNameValuePair("Sql", sql)));
		assertTrue(answer, answer.contains("\"success\":true"));
		return answer;
	}

	/** Runs the main looper until the condition holds, for at most 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
