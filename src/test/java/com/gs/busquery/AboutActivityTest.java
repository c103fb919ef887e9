/*
 * Opens the about screen, checks that it shows the app name 韶关公交 and version 1.0, and checks that
 * the title bar's back button closes it.
 */
package com.gs.busquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsNameAndVersionAndGoesBack() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("韶关公交", ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());
		assertEquals("1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
		// isFinishing turns true as soon as finish has been called, so the check runs straight
		// after the click.
		activity.findViewById(R.id.iv_title_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
