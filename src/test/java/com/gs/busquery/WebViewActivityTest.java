/*
 * Tests WebViewActivity and MyWebViewClient. A relative url passed in the intent is loaded after
 * MyUtil.MobileWebURL, with the title shown in the header. The client takes over three kinds of
 * link: the home page is reloaded with its query decoded, the nearby page opens in a new
 * WebViewActivity, and a mapLine link opens the live screen of the decoded line.
 */
package com.gs.busquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gs.common.MyUtil;
import com.gs.common.MyWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	private ActivityController<WebViewActivity> open(String title, String url) {
		// The activity reads its header text from title and its page from url.
		Intent intent = new Intent().putExtra("title", title).putExtra("url", url);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
	}

	@Test
	public void showsTheTitleLoadsTheCompletedAddressAndGoesBack() {
		WebViewActivity activity = open("附近站点", "neighborSiteInfo.html?lng=113.6").get();
		assertEquals("附近站点", ((TextView) activity.findViewById(R.id.txt_model_title)).getText().toString());
		WebView webView = (WebView) activity.findViewById(R.id.webView1);
		// The relative url is loaded with MobileWebURL in front of it.
		assertEquals(MyUtil.MobileWebURL + "neighborSiteInfo.html?lng=113.6", shadowOf(webView).getLastLoadedUrl());
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void linksRouteToTheHomeTheNearbyPageAndTheLiveLine() {
		WebViewActivity activity = open("公交", "http://127.0.0.1/mobile/x.html").get();
		WebView webView = (WebView) activity.findViewById(R.id.webView1);
		// A client built on the activity is called directly, so each link is checked without any
		// page load.
		MyWebViewClient client = new MyWebViewClient(activity);

		// true means the client handled the link itself; the index page is reloaded with cityName
		// percent-decoded.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://h/mobile/index.html?cityName=%E9%9F%B6%E5%85%B3"));
		assertEquals("http://h/mobile/index.html?cityName=韶关", shadowOf(webView).getLastLoadedUrl());

		assertTrue(client.shouldOverrideUrlLoading(webView, "http://h/mobile/neighborSiteInfo.html?id=3"));
		// The nearby link is passed on unchanged as the url of a new WebViewActivity.
		Intent nearby = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), nearby.getComponent().getClassName());
		assertEquals("http://h/mobile/neighborSiteInfo.html?id=3", nearby.getStringExtra("url"));

		// The line parameter is decoded to 1路 and passed under the 线路 extra.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://h/mobile/mapLine.html?line=1%E8%B7%AF"));
		Intent line = shadowOf(activity).getNextStartedActivity();
		assertEquals(RunningCarActivity.class.getName(), line.getComponent().getClassName());
		assertEquals("1路", line.getStringExtra("线路"));
	}
}
