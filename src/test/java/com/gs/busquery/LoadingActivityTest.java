package com.gs.busquery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	@Test
	public void offlineStartShowsNetworkErrorAndVersion() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(app.getString(R.string.sys_network_error),
				((TextView) activity.findViewById(R.id.txt_main_loading)).getText().toString());
		assertEquals("版本：V1.0", ((TextView) activity.findViewById(R.id.txt_main_version)).getText().toString());
	}
}
