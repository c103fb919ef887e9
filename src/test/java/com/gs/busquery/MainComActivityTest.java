/*
 * Tests MainComActivity, the alternate home screen: its update flow, its sliding menu and its back
 * key. downloadNewerVersion seeds a newer upload record on the platform, loads it into
 * DataCollection, accepts the update dialog, then completes a fake DownloadManager download whose
 * archive signature is chosen by the caller. Two tests use it: a signature equal to the installed
 * app's gives an install intent, and a different one gives a refusal toast. The GPS service is
 * bound before each test.
 */
package com.gs.busquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gs.PlatformRule;
import com.gs.common.LoadBaseData;
import com.gs.common.DataCollection;
import com.gs.common.MyUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainComActivityTest {
	@Rule
	public PlatformRule platform = new PlatformRule();

	@Before
	public void bindService() {
		platform.gpsService();
	}

	private MainComActivity start() {
		return Robolectric.buildActivity(MainComActivity.class).setup().get();
	}

	/** Loads the platform's upload list, opens the home, taps "update now" and completes the download. */
	private String downloadNewerVersion(MainComActivity[] opened, String signature) throws Exception {
		// The running version is set to 1.0 while the seeded record carries V1.2, and the test
		// expects this to raise the update dialog when the activity opens.
		MyUtil.VersionName = "1.0";
		platform.sql("insert into SysUploadFileInfo (CreateTime, FileName, OrderNo, VersionDesc, VersionNo, AppName)"
				+ " values ('2026-12-01 10:00:00', 'bus.apk', 2, '修正报站', 'V1.2', '韶关公交')");
		// LoadLastVersion fills lstUploadFileInfo asynchronously, so the wait must end before the
		// activity is built, because the dialog is expected as soon as it starts.
		new LoadBaseData(new android.os.Handler()).LoadLastVersion(true);
		PlatformRule.waitFor(() -> DataCollection.lstUploadFileInfo != null);

		MainComActivity activity = start();
		// opened is a one-element array so that the caller gets the activity back while the method
		// returns the file path.
		opened[0] = activity;
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.system_update_info_dailog_title), shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("修正报站"));
		// The positive button is the update choice, and after idling it must have queued exactly
		// one download request.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		DownloadManager download = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(download).getRequestCount());
		Cursor cur = download.query(new DownloadManager.Query());
		cur.moveToFirst();
		// The id read from the download cursor links the request to the completion broadcast sent
		// below.
		long id = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_ID));
		DownloadManager.Request request = shadowOf(download).getRequest(id);
		// The request URI is DownloadURL followed by the FileName of the seeded record, bus.apk.
		assertEquals(MyUtil.DownloadURL + "bus.apk", shadowOf(request).getUri().toString());
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		String path = new File(cur.getString(cur.getColumnIndex("local_filename"))).getAbsolutePath();
		PackageManager pm = activity.getPackageManager();
		// The installed app is given signature 0a0b, and the archive at the download path gets the
		// caller's signature; the activity compares the two when the download completes.
		shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] { new Signature("0a0b") };
		PackageInfo archive = new PackageInfo();
		archive.packageName = activity.getPackageName();
		archive.signatures = new Signature[] { new Signature(signature) };
		shadowOf(pm).setPackageArchiveInfo(path, archive);

		// The completion broadcast carrying this id is what makes the activity check the file;
		// idling the looper delivers it.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		return path;
	}

	@Test
	public void newerVersionIsDownloadedAndAPackageSignedAsThisAppInstalled() throws Exception {
		MainComActivity[] activity = new MainComActivity[1];
		// 0a0b matches the installed signature, so an ACTION_VIEW intent with the package-archive
		// MIME type and the downloaded path is expected.
		String path = downloadNewerVersion(activity, "0a0b");
		Intent install = shadowOf(activity[0]).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(path, install.getData().getPath());
	}

	@Test
	public void aDownloadSignedOtherwiseIsRefused() throws Exception {
		MainComActivity[] activity = new MainComActivity[1];
		// 0c0d differs from the installed 0a0b, so nothing is started and the toast reports a
		// failed check.
		downloadNewerVersion(activity, "0c0d");
		assertNull(shadowOf(activity[0]).getNextStartedActivity());
		assertEquals("升级文件校验失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void titleButtonsToggleTheMenuWhoseEntriesOpenTheirScreens() {
		MainComActivity activity = start();
		activity.findViewById(R.id.open_leftmenu).performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		// On this screen the right title button hides the menu that the left one showed.
		activity.findViewById(R.id.open_rightmenu).performClick();
		assertFalse(activity.getSlidingMenu().isMenuShowing());

		activity.findViewById(R.id.btnBus).performClick();
		Intent bus = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), bus.getComponent().getClassName());
		// The default of 1 lets the assertion tell an explicit isMain of 0 apart from a missing
		// extra.
		assertEquals(0, bus.getIntExtra("isMain", 1));
		assertEquals("公交查询", bus.getStringExtra("title"));
		activity.findViewById(R.id.btn_bus_station).performClick();
		assertEquals(BusStationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.btnSetting).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startPlaceOpensSearchAndBackTwiceExits() {
		MainComActivity activity = start();
		((TextView) activity.findViewById(R.id.txt_start_place)).performClick();
		assertEquals(SearchMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The same key-up event is sent twice: the first only shows the exit toast, and the second
		// finishes the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
