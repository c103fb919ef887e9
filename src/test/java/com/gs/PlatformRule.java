package com.gs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.gs.busquery.GpsService;

import com.gs.common.DataCollection;
import com.gs.common.MyUtil;
import com.gs.common.NetHelper;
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
		server.stop();
	}

	/** Creates the GPS service that the screens start and bind, as the system would. */
	public GpsService gpsService() {
		if (gpsService == null) {
			gpsService = Robolectric.buildService(GpsService.class).create().get();
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class),
					gpsService.onBind(null));
		}
		return gpsService;
	}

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
