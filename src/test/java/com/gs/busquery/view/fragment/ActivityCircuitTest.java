package com.gs.busquery.view.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.busquery.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityCircuitTest {

	private static String stop(ListView list, int position) {
		// The row is built from the adapter with no recycled view, so it reflects the current
		// direction.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.site_name)).getText().toString();
	}

	@Test
	public void listsTheLinesStationsFromTheOfflineDatabaseBothWays() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The asset is copied into the files directory, replacing any earlier copy, and the rows
		// below are written to that copy; the activity then shows them.
		File into = new File(app.getFilesDir(), "INTO");
		try (InputStream in = app.getAssets().open("INTO")) {
			Files.copy(in, into.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(into.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("insert into busline (id, name, startTime, endTime) values (7, '7路', '06:00', '21:00')");
		String[] names = { "东站", "中山路", "西站" };
		for (int i = 0; i < names.length; i++) {
			// The stations get ids 70 to 72 and sortNum 1 to 3, so 东站 comes first and 西站 last.
			db.execSQL("insert into busstation (id, name, lon, lat) values (?, ?, 113.6, 24.8)", new Object[] { 70 + i, names[i] });
			db.execSQL("insert into buslinestationnet (busLineId, stationId, sortNum) values (7, ?, ?)", new Object[] { 70 + i, i + 1 });
		}
		db.close();

		Activity_Circuit activity = Robolectric.buildActivity(Activity_Circuit.class,
				new Intent().putExtra("线路", "7路(东站-西站)#7")).setup().get();
		assertEquals("7路", ((TextView) activity.findViewById(R.id.LineName)).getText().toString());
		assertEquals("开往西站", ((TextView) activity.findViewById(R.id.circuit_zheng)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.circuit_list_lv);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("东站", stop(list, 0));
		assertEquals("西站", stop(list, 2));
		// The other-direction button reverses the list, so 西站 is now first.
		activity.findViewById(R.id.circuit_fan).performClick();
		assertEquals("西站", stop(list, 0));
	}
}
