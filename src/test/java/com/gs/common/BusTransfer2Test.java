package com.gs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gs.PlatformRule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import org.junit.Rule;
import org.junit.Test;

/** The console program, run as its main runs with typed lines, against the platform stand-in. */
public class BusTransfer2Test {
	@Rule
	public PlatformRule platform = new PlatformRule();

	static class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void answersADirectLineAChangeAndAsksAgainForAnUnknownStationUntilQ() {
		platform.insertSampleNetwork();
		platform.insertLine("33333333-3333-3333-3333-333333333333", "3路", "火车站北", "西站");
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream("火车站\n大学城\n火车站\n西站\n北京\nq\n".getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(printed, true));
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		int status = -1;
		try {
			BusTransfer2.main(new String[0]);
		} catch (Exit e) {
			status = e.status;
		} finally {
			System.setSecurityManager(null);
			System.setIn(in);
			System.setOut(out);
		}
		String text = new String(printed.toByteArray());
		assertEquals(text, 0, status);
		assertTrue(text, text.contains("\n您可以乘坐1路直接到达"));
		assertTrue(text, text.contains("您好，您可以先乘坐 1路 到 风度路 然后换乘 2路 便可到达"));
		assertTrue(text, text.contains("对不起，该站名暂时还没有被我们收录\n请你重新输入出发站"));
		assertTrue(text, !text.contains("/n"));
		assertTrue(text, !text.contains("3路直接")); // 3路 serves 火车站北, not 火车站
	}
}
