/*
 * Tests StationActivity for 风度路: the header shows the name and how many lines pass; each row shows
 * its number, the line with its ends and its hours; a row opens RunningCarActivity and the map
 * button opens WebViewActivity.
 */
package com.gs.busquery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.PlatformRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationActivityTest {
	@Rule
	public PlatformRule platform = new PlatformRule();

	@Test
	public void listsTheLinesThroughTheStationAndOpensALineInItsDirectionOrTheMap() {
		platform.loadSampleNetwork();
		StationActivity activity = Robolectric.buildActivity(StationActivity.class,
				new Intent().putExtra("站点", "风度路")).setup().get();
		assertEquals("风度路", ((TextView) activity.findViewById(R.id.txt_station_name)).getText().toString());
		assertEquals("途经4条线路", ((TextView) activity.findViewById(R.id.txt_station_info)).getText().toString());
		ListView lines = (ListView) activity.findViewById(R.id.site_road);
		// Position 1 is the second row and shows the number 2, so rows are numbered from 1.
		View row = lines.getAdapter().getView(1, null, lines);
		assertEquals("2", ((TextView) row.findViewById(R.id.im_left_id_text)).getText().toString());
		assertEquals("1路(火车站-大学城)", ((TextView) row.findViewById(R.id.tv_lu)).getText().toString());
		assertEquals("运行时间:(06:00<->22:00)", ((TextView) row.findViewById(R.id.time)).getText().toString());

		shadowOf(lines).performItemClick(1);
		Intent line = shadowOf(activity).getNextStartedActivity();
		assertEquals(RunningCarActivity.class.getName(), line.getComponent().getClassName());
		// The line extra joins the line name and the line's id PlatformRule.LINE1 with '#', and
		// the direction travels as the string 1.
		assertEquals("1路#" + PlatformRule.LINE1, line.getStringExtra("线路"));
		assertEquals("1", line.getStringExtra("Direction"));

		activity.findViewById(R.id.btn_station_map).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), map.getComponent().getClassName());
		// The map url is relative, and the site name goes in its siteName parameter.
		assertEquals("mapSite.html?siteName=风度路", map.getStringExtra("url"));
	}
}
