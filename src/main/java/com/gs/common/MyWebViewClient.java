/*
 * Routes links clicked in a WebView. The decoded URL is matched by substring in a fixed order: one
 * page type opens in a new WebViewActivity, line links open RunningCarActivity with the line name
 * taken from the query, and the rest reload in the same view.
 */
package com.gs.common;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gs.busquery.RunningCarActivity;
import com.gs.busquery.WebViewActivity;

import java.net.URLDecoder;

public class MyWebViewClient extends WebViewClient {
	private Context context;

	public MyWebViewClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// Decoding first makes the extracted line name plain text; a decoding error falls to
			// the catch and the default handling.
			url = URLDecoder.decode(url, "utf-8");
			MyUtil.display("WebView link to " + url);
			if (MyUtil.IsEmptyOrNullString(url)) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			if (url.contains("index.html")) {// 首页 需要重新加载网页
				view.loadUrl(url);
			} else if (url.contains("neighborSiteInfo.html")) {// 附近站点页面
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("title", "公交线路");
				intent.putExtra("url", url);
				context.startActivity(intent);
			} else if (url.contains("mapLine")) {// 线路跳转
				int index;
				if (!url.contains("?")) {
					return false;
				}
				index = url.indexOf("?");
				// The line name is the text after the first '=' following the first '?', e.g.
				// "mapLine?name=12" gives "12". Without either mark the method returns false and
				// the WebView loads the link itself.
				String lineName = url.substring(index + 1);
				if (!lineName.contains("=")) {
					return false;
				}
				index = lineName.indexOf("=");
				lineName = lineName.substring(index + 1);
				Intent intent = new Intent(context, RunningCarActivity.class);
				intent.putExtra("线路", lineName);
				intent.putExtra("url", url);
				context.startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			// True tells the WebView the navigation was handled here.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
