/*
 * Shows a web page whose title and address come from the title and url extras. An address without
 * "http" is prefixed with MyUtil.MobileWebURL, and any leading backslashes are then stripped
 * before loading. The progress bar appears when loading starts. When the page finishes, the bar is
 * hidden and the web view is shown.
 */
package com.gs.busquery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gs.common.MyUtil;
import com.gs.common.MyWebViewClient;

public class WebViewActivity extends Activity {
	private Context context;
	WebView webView;
	ProgressBar pb;
	TextView tvTitle;
	String strUrl="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.setContentView(R.layout.activity_web_view);
		InitMainControls();
	}

	public void InitMainControls() {
		initControls();
	}

	private void initControls() {
		tvTitle = (TextView) findViewById(R.id.txt_model_title);
		pb = (ProgressBar) findViewById(R.id.pb_web_view);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		strUrl = intent.getStringExtra("url");
		tvTitle.setText(title);
		
		// 浏览控件加载设置
		webView = (WebView) this.findViewById(R.id.webView1);
		webView.requestFocus();
		WebSettings webSettings = webView.getSettings();       
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLightTouchEnabled(true);
		webSettings.setEnableSmoothTransition(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setSupportZoom(true);
		// The overriding client hides the progress bar and shows the web view before handing on to
		// MyWebViewClient's own onPageFinished.
		webView.setWebViewClient(new MyWebViewClient(context) {
			@Override
			public void onPageFinished(WebView view, String url) {
				pb.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});
		// If the url extra is null or empty, no page is loaded.
		if (!MyUtil.IsEmptyOrNullString(strUrl)) {
			// 相对地址补全为移动站点地址
			if (!strUrl.contains("http")) {
				strUrl = MyUtil.MobileWebURL + strUrl;
			}

			while (strUrl.startsWith("\\")) {
				strUrl = strUrl.substring(1) ;
			}
			webView.loadUrl(strUrl);
			MyUtil.display(strUrl);
			pb.setVisibility(View.VISIBLE);
		}
	}
}
