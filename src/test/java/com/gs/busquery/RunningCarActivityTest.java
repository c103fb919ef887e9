/*
 * Tests RunningCarActivity, the per-line screen, against the sample network loaded before each
 * test. It covers the live tab, where a GPS report inserted on the platform marks a stop in the
 * station list, and the line query dialog with its validation. It also covers the off-line tab,
 * which asks the platform for BusOutLine records and lists them, and the error shown when that
 * query gets no answer. Helpers open the screen for a line name and read text from rows built
 * straight from the list adapter.
 */
package com.gs.busquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.PlatformRule;
import com.gs.common.DataCollection;
import com.gs.common.MyUtil;

import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RunningCarActivityTest {
	@Rule
	public PlatformRule platform = new PlatformRule();

	@Before
	public void network() {
		platform.loadSampleNetwork();
	}

	private RunningCarActivity open(String line) {
		// The line goes in the 线路 extra, the same key the other screens use to open this one.
		return Robolectric.buildActivity(RunningCarActivity.class, new Intent().putExtra("线路", line)).setup().get();
	}

	private static View row(ListView list, int position) {
		// Passing no recycled view makes the adapter build a fresh row from its current data, even
		// when the list has not been laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void livePageMarksTheBusThatTheGpsReportedAndShowsItOnTap() {
		// The report places terminal 13800000001 at StationNo 2, direction 1, arriving (ComeOrGo
		// 1); the test expects it on row 1, 风度路, with the in-station image rather than the leaving
		// one.
		platform.sql("insert into TerminalReport (CommunicationNo, GpsTime, Longitude, Latitude, Speed, Head, StationNo, Direction, ComeOrGo)"
				+ " values ('13800000001', now(), 113.6, 24.8, 20, 90, 2, 1, 1)");
		GpsService service = platform.gpsService();
		// GPS data reaches the app through the service's TCP client, so the test waits for it to
		// connect before opening the screen.
		PlatformRule.waitFor(() -> service.GetGpsTcpClient().IsConnected());

		RunningCarActivity activity = open("1路");
		assertEquals("火车站", text(activity.getWindow().getDecorView(), R.id.txt_running_item3_head_start));
		assertEquals("06:00/22:00", text(activity.getWindow().getDecorView(), R.id.txt_running_item3_head_time));
		// The list is read only after the car's last station data has been filled from the report.
		PlatformRule.waitFor(() -> DataCollection.carMap.get("13800000001").getLastGpsStationData() != null);

		ListView list = (ListView) activity.findViewById(R.id.listView_running_data);
		assertEquals(3, list.getAdapter().getCount());
		View stop = row(list, 1);
		assertEquals("风度路", text(stop, R.id.txt_station_item_station_name));
		assertEquals(View.VISIBLE, stop.findViewById(R.id.img_station_item_bus_img).getVisibility());
		assertEquals(View.INVISIBLE, stop.findViewById(R.id.img_station_item_bus_img_out).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.img_station_item_bus_img).getVisibility());
		shadowOf(list).performItemClick(1);
		AlertDialog buses = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping the stop lists the vehicles there: the count in brackets, then each plate, every
		// line ending in CRLF.
		assertEquals("到站车辆[1]\r\n粤F12345\r\n", shadowOf(buses).getMessage().toString());

		// The back button switches direction: the list now starts at 大学城, and the direction-1 bus
		// is no longer drawn on row 1.
		activity.findViewById(R.id.btn_running_item3_head_back).performClick();
		assertEquals("大学城", text(row(list, 0), R.id.txt_station_item_station_name));
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.img_station_item_bus_img).getVisibility());

		activity.findViewById(R.id.btn_station_map).performClick();
		// The map button passes a relative url built from mapLine.html and the current line name.
		assertEquals("mapLine.html?LineName=1路", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void queryDialogRefusesAnEmptyOrUnknownLine() {
		RunningCarActivity activity = open("1路");
		// This button opens the line query dialog, filled in with the current line.
		activity.findViewById(R.id.btn_overspeed_setting).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		AutoCompleteTextView name = (AutoCompleteTextView) dialog.findViewById(R.id.ac_alarm_line_name);
		assertEquals("1路", name.getText().toString());

		name.setText("");
		dialog.findViewById(R.id.btn_alarm_ok).performClick();
		// An empty name and a name missing from the network each set an error on the field and
		// leave the dialog open.
		assertEquals("请输入线路！", String.valueOf(name.getError()));
		name.setText("9路");
		dialog.findViewById(R.id.btn_alarm_ok).performClick();
		assertEquals("输入的线路不存在！", String.valueOf(name.getError()));
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_alarm_cancle).performClick();
		activity.findViewById(R.id.btn_running_item3_head_back).performClick();
		assertEquals("大学城", text(activity.getWindow().getDecorView(), R.id.txt_running_item3_head_start));

		activity.findViewById(R.id.btn_overspeed_setting).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((AutoCompleteTextView) dialog.findViewById(R.id.ac_alarm_line_name)).setText("2路");
		// Choosing 2路 with the down direction lists it from 西站 and moves the map link to 2路.
		dialog.findViewById(R.id.radio_alarm_line_down).performClick();
		dialog.findViewById(R.id.btn_alarm_ok).performClick();
		assertTrue(!dialog.isShowing());
		ListView list = (ListView) activity.findViewById(R.id.listView_running_data);
		assertEquals("西站", text(row(list, 0), R.id.txt_station_item_station_name));
		activity.findViewById(R.id.btn_station_map).performClick();
		assertEquals("mapLine.html?LineName=2路", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void offLinePageShowsThePlatformsRecordsForTheLineAndDates() {
		// Both records are dated today; only the 1路 one should be listed for this line.
		String today = MyUtil.ParseDateToString(new Date(), "yyyy-MM-dd");
		platform.sql("insert into BusOutLine (LineName, CarName, StartTime, EndTime, StartAddress) values"
				+ " ('1路', '1001', '" + today + " 08:00:00', '" + today + " 08:25:00', '解放路'),"
				+ " ('2路', '2001', '" + today + " 09:00:00', '" + today + " 09:10:00', '东堤路')");
		RunningCarActivity activity = open("1路");
		activity.findViewById(R.id.radio_btn_running_offset).performClick();
		TextView title = (TextView) activity.findViewById(R.id.txt_overspeed_title);
		// Selecting the tab runs its own query at once, and the test waits for that query's count
		// of 0 in the title before going on.
		PlatformRule.waitFor(() -> title.getText().toString().contains("共计：0 条记录")); // the tab's own query
		activity.findViewById(R.id.radio_btn_running_offset).performClick(); // again: the stations show
		activity.findViewById(R.id.btn_overspeed_setting).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming the dialog with its defaults queries the records of 1路.
		dialog.findViewById(R.id.btn_alarm_ok).performClick();

		ListView list = (ListView) activity.findViewById(R.id.listView_running_data);
		PlatformRule.waitFor(() -> list.getAdapter().getCount() > 0);
		// The list fills before the title is updated, so the looper is idled before the title is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		View record = row(list, 0);
		assertEquals("1001", text(record, R.id.txt_offset_item_item0_carname));
		assertEquals("解放路", text(record, R.id.txt_offset_item_item0_start_address));
		// 25 is the minutes from the 08:00 start to the 08:25 end of the record.
		assertEquals("25", text(record, R.id.txt_offset_item_item0_offsettime));
		assertTrue(title.getText().toString().contains("共计：1 条记录"));

		// Going back to the live tab restores the three stops of 1路.
		activity.findViewById(R.id.radio_btn_running_online).performClick();
		assertEquals("火车站", text(activity.getWindow().getDecorView(), R.id.txt_running_item3_head_start));
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void aQueryThePlatformDoesNotAnswerEndsWithAnError() {
		RunningCarActivity activity = open("1路");
		// Port 1 on the loopback address is expected to refuse the request, so the query fails;
		// the progress bar shows while it runs and the title reports the error after.
		MyUtil.HandlerURL = "http://127.0.0.1:1/Handler.ashx";
		activity.findViewById(R.id.radio_btn_running_offset).performClick();
		View progress = activity.findViewById(R.id.overspeed_progressBar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		PlatformRule.waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals("加载数据出错！", text(activity.getWindow().getDecorView(), R.id.txt_overspeed_title));
	}
}
