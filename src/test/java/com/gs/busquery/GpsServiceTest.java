/*
 * Seeds one terminal report on the platform and one known car in carMap, creates the GPS service,
 * and checks that the report reaches that car's entry and is sent out as a broadcast.
 */
package com.gs.busquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gs.PlatformRule;
import com.gs.common.DataCollection;
import com.gs.easylinemanage.modle.BusCarInfo;
import com.gs.easylinemanage.modle.CarGpsData;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GpsServiceTest {
	@Rule
	public PlatformRule platform = new PlatformRule();

	@Test
	public void logsInRollCallsTheKnownCarsAndStoresAndBroadcastsTheirReports() {
		// The report has StationNo 4, Direction 0 and ComeOrGo 0, which the assertions expect as
		// station 4 and both flags false.
		platform.sql("insert into TerminalReport (CommunicationNo, GpsTime, Longitude, Latitude, Speed, Head, StationNo, Direction, ComeOrGo)"
				+ " values ('13800000001', now(), 113.6, 24.8, 20, 180, 4, 0, 0)");
		BusCarInfo car = new BusCarInfo();
		car.CommunicationNo = "13800000001";
		car.RegistrationNo = "粤F12345";
		// The test reads this same entry after the service starts and waits on it, so the service
		// must update it in place rather than replace it.
		DataCollection.carMap.put(car.CommunicationNo, new CarGpsData(car));

		platform.gpsService();
		CarGpsData known = DataCollection.carMap.get("13800000001");
		PlatformRule.waitFor(() -> known.getLastGpsStationData() != null);

		assertEquals(113.6, known.getGpsData().Longitude, 1e-9);
		assertEquals(4, known.getLastGpsStationData().StationNo);
		assertTrue(!known.getLastGpsStationData().ComeOrGo && !known.getLastGpsStationData().Direction);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the latest broadcast is examined, so earlier broadcasts from the service do not
		// affect the result.
		Intent last = sent.get(sent.size() - 1);
		assertEquals(GpsService.ACTION, last.getAction());
		assertEquals("13800000001", last.getStringExtra("CommunicationNo"));
	}
}
