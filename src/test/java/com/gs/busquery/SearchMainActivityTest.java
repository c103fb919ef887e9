/*
 * Tests SearchMainActivity's search and history in one flow. Typed text fills the relevance list
 * with matching lines and stations, and picking a station opens StationActivity and records the
 * pick in the history. The history shows when the field is empty, can reopen the station, and can
 * be deleted, with the deletion still in effect for a new instance.
 */
package com.gs.busquery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.PlatformRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {
	@Rule
	public PlatformRule platform = new PlatformRule();

	private static String rowText(ListView list, int position, int id) {
		// Passing no recycled view makes the adapter build the row from its current data.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void typedTextListsLinesAndStationsAndAPickIsStoredAndReopenedFromHistory() {
		platform.loadSampleNetwork();
		ActivityController<SearchMainActivity> screen = Robolectric.buildActivity(SearchMainActivity.class).setup();
		SearchMainActivity search = screen.get();
		((EditText) search.findViewById(R.id.search_edit)).setText("1");
		ListView relevance = (ListView) search.findViewById(R.id.edit_relevance);
		assertEquals(View.VISIBLE, relevance.getVisibility());
		// The text 1 matches only 1路, whose row shows its two end stations.
		assertEquals(1, relevance.getAdapter().getCount());
		assertEquals("火车站-大学城", rowText(relevance, 0, R.id.txt_item_info));

		((EditText) search.findViewById(R.id.search_edit)).setText("风度");
		// A station row shows how many lines pass through it instead of end stations.
		assertEquals("途经4条线路", rowText(relevance, 0, R.id.txt_item_info));
		shadowOf(relevance).performItemClick(0);
		Intent station = shadowOf(search).getNextStartedActivity();
		assertEquals(StationActivity.class.getName(), station.getComponent().getClassName());
		assertEquals("风度路", station.getStringExtra("站点"));

		// This lifecycle round trip stands in for returning from the station screen before the
		// history is read.
		screen.pause().stop().restart().start().resume(); // back from the station screen
		((EditText) search.findViewById(R.id.search_edit)).setText("");
		ListView history = (ListView) search.findViewById(R.id.edit_history);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("风度路", rowText(history, 0, R.id.txt_item_name));
		shadowOf(history).performItemClick(0);
		assertEquals("风度路", shadowOf(search).getNextStartedActivity().getStringExtra("站点"));

		history.getAdapter().getView(0, null, history).findViewById(R.id.history_del).performClick();
		assertEquals(0, history.getAdapter().getCount());
		// A fresh activity reads the stored history, so its empty list shows that the deletion was
		// saved and not only shown.
		ListView reopened = (ListView) Robolectric.buildActivity(SearchMainActivity.class).setup().get()
				.findViewById(R.id.edit_history);
		assertEquals(0, reopened.getAdapter().getCount());
	}
}
