/*
 * Shows an about screen with the app icon, the app name and the installed version name, and closes
 * itself when the title back icon is tapped.
 */
package com.gs.busquery;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends Activity implements OnClickListener {
	private ImageView iv_title_back;
	private ImageView iv_app_icon;
	private TextView tv_app_name;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_title_back.setOnClickListener(this);
		iv_app_icon = (ImageView) findViewById(R.id.iv_app_icon);
		iv_app_icon.setBackgroundResource(R.drawable.app_logo);
		tv_app_name = (TextView) findViewById(R.id.tv_app_name);
		tv_app_name.setText(R.string.app_name);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText(getAppVersion());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			this.finish();
			break;
		}
	}

	/**
	 * Reads this app's own package info with no extra flags and returns its versionName. If the
	 * lookup throws NameNotFoundException, the empty starting value is returned and the version
	 * label is left blank.
	 */
	private String getAppVersion() {
		PackageManager pm = getPackageManager();
		String versonName = "";
		try {
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
			versonName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versonName;
	}

}
