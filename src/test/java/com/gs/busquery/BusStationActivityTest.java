/*
 * Drives the station search screen against the test platform. An empty name raises an alert, a
 * name fragment lists matching station rows from the platform, and an unreachable platform hides
 * the progress bar again and shows the network error toast.
 */
package com.gs.busquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.PlatformRule;
import com.gs.common.MyUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusStationActivityTest {
	@Rule
	public PlatformRule platform = new PlatformRule();

	@Test
	public void listsThePlatformsStationsMatchingTheNameAndAsksForAnEmptyOne() {
		// Only puts the sample lines on the platform; nothing is loaded locally, so the rows must
		// come from a query that the screen sends.
		platform.insertSampleNetwork();
		BusStationActivity activity = Robolectric.buildActivity(BusStationActivity.class).setup().get();
		activity.findViewById(R.id.btn_bus_station).performClick();
		assertEquals("请输入站点名！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) activity.findViewById(R.id.txt_bus_station_name)).setText("风度");
		activity.findViewById(R.id.btn_bus_station).performClick();
		ListView list = (ListView) activity.findViewById(R.id.listView_data);
		PlatformRule.waitFor(() -> list.getAdapter().getCount() > 0);
		// Four rows match 风度: both sample lines stop at 风度路, and each stop is stored in both
		// directions, giving 2 × 2.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("风度路", ((TextView) row.findViewById(R.id.txt_busstation_station_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.txt_busstation_line_name)).getText().toString().endsWith("路"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bus_station).getVisibility());

		// Nothing listens on port 1 here, so NetHelper's post ends in its failure path and returns
		// "".
		MyUtil.HandlerURL = "http://127.0.0.1:1/Handler.ashx"; // the platform does not answer
		activity.findViewById(R.id.btn_bus_station).performClick();
		View progress = activity.findViewById(R.id.overspeed_progressBar);
		// The progress bar is checked right after the click, before waitFor runs the main looper,
		// so this sees the state that the click sets at once.
		assertEquals(View.VISIBLE, progress.getVisibility());
		PlatformRule.waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(MyUtil.NetErrorMsg, ShadowToast.getTextOfLatestToast());
	}
}
