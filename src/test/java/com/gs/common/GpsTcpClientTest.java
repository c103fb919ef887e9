package com.gs.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.gs.PlatformRule;
import com.gs.easylinemanage.modle.GpsData;
import com.gs.easylinemanage.modle.GpsStationData;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GpsTcpClientTest {
	@Rule
	public PlatformRule platform = new PlatformRule();

	@Test
	public void logsInAndDecodesARollCallsPositionAndStationReport() {
		platform.sql("insert into TerminalReport (CommunicationNo, GpsTime, Longitude, Latitude, Speed, Head, StationNo, Direction, ComeOrGo)"
				+ " values ('13800000001', '2026-12-16 08:30:05', 113.597123, 24.810456, 35.5, 90, 3, 1, 1)");
		final SparseArray<Message> received = new SparseArray<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Message copy = Message.obtain(msg);
				received.put(msg.what, copy);
			}
		};
		GpsTcpClient client = new GpsTcpClient(MyUtil.ServerURL, MyUtil.ServerPort);
		client.setHandler(handler);
		client.Login("common_phone", SecurityUtil.MD5("secret"));
		PlatformRule.waitFor(() -> received.get(999) != null);
		assertEquals(0, received.get(999).arg1);

		client.CallOutCar("13800000001");
		PlatformRule.waitFor(() -> received.get(1000) != null && received.get(1003) != null);
		client.Close();

		assertEquals("13800000001", received.get(1000).getData().getString("id"));
		GpsData gd = (GpsData) received.get(1000).obj;
		assertEquals(113.597123, gd.Longitude, 1e-9);
		assertEquals(24.810456, gd.Latitude, 1e-9);
		assertEquals(35.5, gd.Speed, 1e-6);
		assertEquals(90, gd.Head);
		assertEquals("2026-12-16 8:30:5", gd.GpsTime);
		GpsStationData station = (GpsStationData) received.get(1003).obj;
		assertEquals(3, station.StationNo);
		assertTrue(station.ComeOrGo);
		assertTrue(station.Direction);
		assertEquals("2026-12-16 08:30:05", MyUtil.ParseDateToString(station.GpsTime));
	}

	@Test
	public void framesAndValuesConvertBothWays() {
		byte[] frame = CTransferData.PackageCpp(7, "13800000001", 0x0006, "点名", EProtocol.Common, new byte[] { 1, 2 }, false);
		CTransferData withHead = new CTransferData(frame, true);
		assertEquals(0x0006, withHead.GetProtocolNo());
		assertEquals(0x7d, withHead.get_cmdTail());
		CTransferData body = new CTransferData(Arrays.copyOfRange(frame, 1, frame.length - 1), false);
		assertEquals("13800000001", body.get_communicationNo());
		assertArrayEquals(new byte[] { 1, 2 }, body.get_content());

		assertArrayEquals(new byte[] { 0x12, 0x34 }, CTransferData.ConvertToBytes("1234", 5));
		assertEquals(0x0102, CTransferData.BytesToShort(CTransferData.ShortToBytes((short) 0x0102)));
		assertEquals("韶关公交", CTransferData.BytesToUnicodeStringHaveLength(CTransferData.GetUnicodeBytes("韶关公交")));
	}
}
