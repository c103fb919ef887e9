/*
 * Drives the home screen end to end under Robolectric. Each test seeds the platform through
 * PlatformRule, lets SplashActivity start MainActivity, then taps views and reads the intents the
 * activity queues instead of starting. The pick helper plays the part of EditAndHistoryActivity:
 * it types text and chooses the first suggestion, and the answer reaches the waiting page through
 * the main looper. The controller kept in home is closed after each test through
 * MyFragmentManager.
 */
package com.gs.busquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.PlatformRule;
import com.gs.busquery.view.fragment.Activity_Site;
import com.gs.busquery.view.fragment.Activity_Transfer;
import com.gs.common.util.MyFragmentManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public PlatformRule platform = new PlatformRule();

	/**
	 * Set only by secondStart; leave closes the activity it holds, and the transfer test pauses
	 * and resumes it to deliver a result.
	 */
	private ActivityController<MainActivity> home;

	@After
	public void leave() {
		// Stays null when a test fails before secondStart builds the activity, and closing is then
		// skipped.
		if (home != null)
			MyFragmentManager.getInstance().closeMenuOrFinish(home.get(), home.get().getSupportFragmentManager());
	}

	/** The second start: SplashActivity loads the platform's data and opens MainActivity. */
	private MainActivity secondStart() {
		platform.insertSampleNetwork();
		platform.gpsService();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// SplashActivity queues the MainActivity intent only after its loading finishes, so the
		// test polls for it rather than reading it at once.
		PlatformRule.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// busFragment is static and so outlives a single test; it is cleared before MainActivity
		// is built from the splash's intent.
		MainActivity.busFragment = null;
		home = Robolectric.buildActivity(MainActivity.class, main).setup();
		return home.get();
	}

	/** Answers the EditAndHistoryActivity that a page opened by picking the first suggestion for the text. */
	private void pick(MainActivity activity, String typed) {
		// The page must already have queued the picker intent, and it has to be next in the queue;
		// the tests drain the extra intent left by a double tap before calling this.
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditAndHistoryActivity.class.getName(), edit.getComponent().getClassName());
		EditAndHistoryActivity picker = Robolectric.buildActivity(EditAndHistoryActivity.class, edit).setup().get();
		((EditText) picker.findViewById(R.id.search_edit)).setText(typed);
		// Clicking row 0 of the relevance list takes the first suggestion for the typed text, and
		// the picker must then be finishing, which hands its result back.
		shadowOf((ListView) picker.findViewById(R.id.edit_relevance)).performItemClick(0);
		assertTrue(picker.isFinishing());
		// Idling the main looper delivers the picker's result to MainActivity before the caller
		// reads the page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void secondStartShowsTheThreePagesAndALinePickedOpensItsLiveScreen() {
		MainActivity activity = secondStart();
		ViewPager pages = (ViewPager) activity.findViewById(R.id.home_vp);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals("韶关", ((TextView) activity.findViewById(R.id.select_city)).getText().toString());
		activity.findViewById(R.id.open_leftmenu).performClick();
		activity.findViewById(R.id.btnBus).performClick(); // the menu's bus query is this page
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		// On this screen the menu's bus entry only closes the menu and starts no activity, because
		// the bus query page is already showing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(pages.isShown());

		// Submitting before a line is chosen gives the input error toast and opens nothing.
		activity.findViewById(R.id.rl_but_submit).performClick();
		assertEquals("输入的不正确", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.show_circuit_text).performClick();
		activity.findViewById(R.id.show_circuit_text).performClick(); // a second tap before the answer
		// The two taps queue two picker intents; one is dropped here so that pick answers the
		// other.
		shadowOf(activity).getNextStartedActivity();
		pick(activity, "2");
		assertEquals("2路", ((TextView) activity.findViewById(R.id.show_circuit_text)).getText().toString());
		// Picking a line both fills the field and starts RunningCarActivity with the line name
		// under the 线路 extra.
		Intent line = shadowOf(activity).getNextStartedActivity();
		assertEquals(RunningCarActivity.class.getName(), line.getComponent().getClassName());
		assertEquals("2路", line.getStringExtra("线路"));
	}

	@Test
	public void aStationsFromHereFillsTheTransferPageAndTheSearchFindsTheChange() {
		MainActivity activity = secondStart();
		ViewPager pages = (ViewPager) activity.findViewById(R.id.home_vp);
		activity.findViewById(R.id.show_site_text).performClick();
		activity.findViewById(R.id.show_site_text).performClick(); // a second tap before the answer
		shadowOf(activity).getNextStartedActivity();
		pick(activity, "火车");
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity_Site.class.getName(), site.getComponent().getClassName());

		// The text 火车 matched the station 火车站, whose screen lists the two lines that stop there.
		Activity_Site station = Robolectric.buildActivity(Activity_Site.class, site).setup().get();
		assertEquals("火车站", ((TextView) station.findViewById(R.id.siteName)).getText().toString());
		ListView lines = (ListView) station.findViewById(R.id.site_road);
		assertEquals(2, lines.getAdapter().getCount());
		shadowOf(lines).performItemClick(0);
		assertEquals(RunningCarActivity.class.getName(), shadowOf(station).getNextStartedActivity().getComponent().getClassName());
		// The go button finishes the site screen so that its choice comes back to MainActivity.
		station.findViewById(R.id.btn_site_go).performClick();
		assertTrue(station.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		// After this pause and resume the pager stands on page 2, the transfer page, with the
		// station filled in as the start.
		home.pause().resume();
		assertEquals(2, pages.getCurrentItem());
		assertEquals("火车站", ((TextView) pages.findViewById(R.id.txt_start_place)).getText().toString());

		// The transfer page is found as the pager child that holds txt_end_place rather than by
		// index.
		View transferPage = null;
		for (int i = 0; i < pages.getChildCount(); i++)
			if (pages.getChildAt(i).findViewById(R.id.txt_end_place) != null)
				transferPage = pages.getChildAt(i);
		transferPage.findViewById(R.id.txt_end_place).performClick();
		// The text 西 selects 西站 as the destination.
		pick(activity, "西");
		transferPage.findViewById(R.id.rl_but_submit).performClick();
		// Submitting the transfer page starts Activity_Transfer with the start under 起始地 and the
		// end under 目的地.
		Intent transfer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity_Transfer.class.getName(), transfer.getComponent().getClassName());
		assertEquals("火车站", transfer.getStringExtra("起始地"));
		assertEquals("西站", transfer.getStringExtra("目的地"));
	}
}
