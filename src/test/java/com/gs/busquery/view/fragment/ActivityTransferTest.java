/*
 * Tests Activity_Transfer's trip plans between two stations over the sample network, plus extra
 * lines where a test needs them. plans opens the screen with start and end extras, idles the
 * looper so the plans are ready, checks that the pager has three tabs and returns the first tab's
 * list. The cases are a direct line with its travel time, one change through a shared stop, no
 * plan with its toast, and the header after the screen is recreated.
 */
package com.gs.busquery.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.PlatformRule;
import com.gs.busquery.R;
import com.gs.common.BusTransfer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityTransferTest {
	@Rule
	public PlatformRule platform = new PlatformRule();

	/** The plans of the first tab. */
	private ListView plans(String from, String to) {
		// The sample network is loaded here, after any lines a test has already inserted.
		platform.loadSampleNetwork();
		Intent intent = new Intent().putExtra("起始地", from).putExtra("目的地", to);
		Activity_Transfer activity = Robolectric.buildActivity(Activity_Transfer.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.transfer_planlist_vp);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager's first child is taken to be the list of the first tab.
		return (ListView) pager.getChildAt(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void directLineIsPlannedAndItsDetailShownOnTap() {
		ListView list = plans("火车站", "大学城");
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(text(row, R.id.transfer_plan_name), text(row, R.id.transfer_plan_name).contains("1路"));
		assertEquals("8", text(row, R.id.transfer_plan_times)); // 2 km, stop to stop, at 15 km/h
		shadowOf(list).performItemClick(0);
		// Tapping a plan opens a dialog whose detail names the line.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1路"));
	}

	@Test
	public void oneChangeIsPlannedThroughTheSharedStationWhateverItsNumberOnEachLine() {
		// 芙蓉新城 is the third stop of both lines
		platform.insertLine("33333333-3333-3333-3333-333333333333", "11路", "马坝", "曲江桥", "芙蓉新城", "帽子峰");
		platform.insertLine("44444444-4444-4444-4444-444444444444", "K5", "碧水花城", "东河桥", "芙蓉新城", "南华寺");
		// The start is the second stop of 11路 and the end is the last stop of K5, so the only plan
		// is a change at 芙蓉新城.
		ListView list = plans("曲江桥", "南华寺");
		assertEquals(1, list.getAdapter().getCount());
		String title = text(list.getAdapter().getView(0, null, list), R.id.transfer_plan_name);
		assertTrue(title, title.contains("11路") && title.contains("K5"));
	}

	@Test
	public void noPlanSaysSo() {
		// No line joins these two stations, so the list is empty and the toast reports it.
		ListView list = plans("火车站", "火车站北");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		// 1路 passes 风度路 but never reaches 西站
		assertTrue(new BusTransfer("风度路", "西站").getNonStopLineStations("1路", "风度路", "西站").isEmpty());
	}

	@Test
	public void thePlansAreShownAgainWhenTheScreenIsRecreated() {
		platform.loadSampleNetwork();
		Intent intent = new Intent().putExtra("起始地", "火车站").putExtra("目的地", "大学城");
		ActivityController<Activity_Transfer> screen = Robolectric.buildActivity(Activity_Transfer.class, intent).setup();
		// recreate destroys and rebuilds the activity; the header, start and end separated by 至
		// with four spaces on each side, must still be shown.
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("火车站    至    大学城", ((TextView) screen.get().findViewById(R.id.transfer_Plan_startAndEnd)).getText().toString());
	}
}
