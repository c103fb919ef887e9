/*
 * Exercises the launcher screen in two cases. Online, it loads lines, stations, cars and file info
 * from the test platform, writes a non-empty INTO file and starts the web home. That home's
 * WebView must load the mobile index page for 韶关市 with area code 0751, and the home must start the
 * GPS service. Offline, the launcher shows the network error and the version text and keeps a
 * retry timer. Once the network is back, one timer message is enough to finish loading, start the
 * home and close the launcher.
 */
package com.gs.busquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.gs.PlatformRule;
import com.gs.common.DataCollection;
import com.gs.common.MyUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
	@Rule
	public PlatformRule platform = new PlatformRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Online installs a connected Wi-Fi network; offline sets no active network, which
	 * networkIsAvailable treats as no connection.
	 */
	private void setOnline(boolean online) {
		NetworkInfo info = online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The README's start: platform data through the launcher to the web home, printed. */
	@Test
	public void startLoadsThePlatformDataAndOpensTheWebHome() {
		// One line with one station in one direction, plus one car, so each loaded list is
		// expected to hold exactly one entry.
		platform.sql("insert into BusLine (LineID, LineName, UpStartPoint, UpEndPoint, DownStartPoint, DownEndPoint)"
				+ " values ('11111111-1111-1111-1111-111111111111', '1路', '火车站', '大学城', '大学城', '火车站')");
		platform.sql("insert into BusStation (StationID, LineID, StationName, StationNo, Direction, Longitude, Latitude)"
				+ " values (random_uuid(), '11111111-1111-1111-1111-111111111111', '风度路', 1, 1, 113.59, 24.81)");
		platform.sql("insert into BusCar (CarID, CarName, RegistrationNo, CommunicationNo, LineID)"
				+ " values (random_uuid(), '1001', '粤F12345', '13800000001', '11111111-1111-1111-1111-111111111111')");
		setOnline(true);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Runs the main looper until the launcher has started its next activity; the loaded lists
		// are checked only after that.
		PlatformRule.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		Intent home = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainComActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, DataCollection.lstBusLine.size());
		assertEquals(1, DataCollection.lstBusStation.size());
		assertEquals(1, DataCollection.lstBusCarInfo.size());
		// The rule resets this field to null, so a non-null value shows that the file info request
		// completed, even if it returned no rows.
		assertNotNull(DataCollection.lstUploadFileInfo);
		// The INTO file in the app's files directory gets its own wait, because it may still be
		// empty when the home screen starts.
		PlatformRule.waitFor(() -> new File(loading.getFilesDir(), "INTO").length() > 0);

		// Creates the GPS service and registers it for binding before the home screen is set up.
		platform.gpsService();
		// Builds the home from the launcher's intent, so it receives the same extras the launcher
		// set.
		MainComActivity activity = Robolectric.buildActivity(MainComActivity.class, home).setup().get();
		String url = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
		// Prints the title bar texts, the start-place hint and the loaded page for inspection;
		// none of the assertions depend on this output.
		System.out.println("Web home: [" + text(activity, R.id.open_leftmenu) + "] [" + text(activity, R.id.select_city)
				+ "] [" + ((TextView) activity.findViewById(R.id.txt_start_place)).getHint() + "] ["
				+ text(activity, R.id.open_rightmenu) + "] page " + url);
		assertEquals(MyUtil.MobileWebURL + "index.html?cityName=韶关市&areaCode=0751", url);
		assertEquals(GpsService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void offlineStartShowsTheErrorAndTheTimersTickRetries() throws Exception {
		setOnline(false);
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(app.getString(R.string.sys_network_error), text(activity, R.id.txt_main_loading));
		// The version label is filled in even when the device is offline.
		assertEquals("版本：V1.0", text(activity, R.id.txt_main_version));
		assertNotNull("the retry timer runs", activity.timer);

		setOnline(true);
		// Sends message 0 by hand, as the timer's task does, instead of waiting for the timer to
		// fire.
		activity.myMessageHandler.sendEmptyMessage(0); // what the timer's task sends
		PlatformRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(MainComActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// After handing over to the home screen, the launcher finishes itself.
		assertTrue(activity.isFinishing());
	}
}
