package com.gs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gs.PlatformRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadBaseDataTest {
	@Rule
	public PlatformRule platform = new PlatformRule();

	private final List<String> messages = new ArrayList<String>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(msg.getData().getString("value"));
		}
	};

	@Test
	public void loadsLinesStationsAndCarsFromThePlatform() {
		platform.sql("insert into BusLine (LineID, LineName, UpStartPoint, UpEndPoint, DownStartPoint, DownEndPoint, UpStartWorkTime)"
				+ " values ('11111111-1111-1111-1111-111111111111', '1路', '火车站', '大学城', '大学城', '火车站', '1900-01-01 06:30:00')");
		platform.sql("insert into BusStation (StationID, LineID, StationName, StationNo, Direction, Longitude, Latitude)"
				+ " values (random_uuid(), '11111111-1111-1111-1111-111111111111', '风度路（北）', 2, 1, 113.59, 24.81)");
		platform.sql("insert into BusCar (CarID, CarName, RegistrationNo, CommunicationNo, LineID)"
				+ " values (random_uuid(), '1001', '粤F12345', '13800000001', '11111111-1111-1111-1111-111111111111')");

		LoadBaseData load = new LoadBaseData(handler, 3);
		load.LoadAllBusLine(true);
		load.LoadAllBusStation(true);
		load.LoadAllBusCarInfo(true);
		PlatformRule.waitFor(() -> messages.size() == 3);

		assertEquals("[, , ]", messages.toString());
		assertTrue(load.IsDataLoaded());
		assertEquals("1路", DataCollection.lstBusLine.get(0).LineName);
		assertEquals(1, DataCollection.lstBusLine.get(0).CarCount);
		assertEquals("06:30", MyUtil.ParseDateToString(DataCollection.lstBusLine.get(0).UpStartWorkTime, "HH:mm"));
		assertEquals("风度路(北)", DataCollection.lstBusStation.get(0).StationName);
		assertEquals("1路", DataCollection.lstBusStation.get(0).LineName);
		assertTrue(DataCollection.lstBusStation.get(0).Direction);
		assertEquals("粤F12345", DataCollection.lstBusCarInfo.get(0).RegistrationNo);
		assertEquals("1路", DataCollection.lstBusCarInfo.get(0).CurrLineName);
	}

	@Test
	public void reportsThePlatformErrorWhenATableIsMissing() {
		platform.sql("drop table BusStation cascade");
		LoadBaseData load = new LoadBaseData(handler, 1);
		load.LoadAllBusStation(true);
		PlatformRule.waitFor(() -> messages.size() == 1);

		assertTrue(messages.get(0), messages.get(0).contains("BusStation"));
		assertFalse(load.IsDataLoaded());
		assertTrue(DataCollection.lstBusStation.isEmpty());
	}

	@Test
	public void reportsAPlatformThatDoesNotAnswer() {
		MyUtil.HandlerURL = "http://127.0.0.1:1/Handler.ashx";
		LoadBaseData load = new LoadBaseData(handler, 1);
		load.LoadLastVersion(true);
		PlatformRule.waitFor(() -> messages.size() == 1);

		assertEquals(MyUtil.NetErrorMsg, messages.get(0));
		assertFalse(load.IsDataLoaded());
	}
}
