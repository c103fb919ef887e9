/*
 * Start-up screen: it fixes the saved city, shows the app version, copies a bundled database asset
 * into private storage once, and starts loading base bus data if a network is available. Load
 * results come back through myMessageHandler. The same handler also gets a timer tick every 30
 * seconds after the first minute, which retries loading or moves on. startMainPage cancels the
 * timer, opens MainActivity once and closes this screen, and onDestroy also cancels the timer.
 */
package com.gs.busquery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.common.LoadBaseData;
import com.gs.common.MyUtil;
import com.gs.common.NetHelper;
import com.gs.common.util.GloableParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
	Context context;
	private TextView mTxtInfo;
	private TextView txtVersion;
	private ProgressBar processBar;
	SharedPreferences preferences;

	Timer timer;

	LoadBaseData loadData = null;
	/**
	 * True only while loadBaseData is issuing its load calls. The timer tick checks it so it does
	 * not start a second load.
	 */
	boolean IsDataLoading = false;
	/**
	 * startMainPage can be reached from both the tick and messages 2 and 3; this flag ensures
	 * MainActivity is started at most once.
	 */
	private boolean isStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_splash);
		initCity();
		initControls();
		copyDB("INTO");
		InitTimer();
		if (!NetHelper.networkIsAvailable(getApplicationContext())) {
			processBar.setVisibility(View.GONE);
			mTxtInfo.setText(R.string.sys_network_error);
		} else {
			loadBaseData();
		}
	}

	private void initControls() {
		processBar = (ProgressBar) findViewById(R.id.mainpage_progressBar);
		processBar.setIndeterminate(true);
		processBar.setVisibility(View.VISIBLE);
		mTxtInfo = (TextView) findViewById(R.id.txt_main_loading);
		txtVersion = (TextView) findViewById(R.id.txt_main_version);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// The version values are also stored in MyUtil's static fields. If the lookup fails,
			// those fields keep whatever values they had.
			MyUtil.VersionCode = info.versionCode;
			MyUtil.VersionName = info.versionName;
			txtVersion.setText("版本：V" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void copyDB(final String filename) {
		// 1.判断数据库文件是否存在，如果已存在，直接退出。如果不存在再拷贝
		File file = new File(getFilesDir(), filename);
		if (file.exists()) {
			return;
		}
		// 启动子线程，完成拷贝过程
		new Thread() {
			public void run() {
				try {
					// 2.通过输入流的形式读取数据库
					InputStream is = getAssets().open(filename);
					// 3.通过输出流的形式，将读取到的数据库保存到指定的位置
					File file = new File(getFilesDir(), filename);
					FileOutputStream fos = new FileOutputStream(file);
					// 4.将读取到的文件以字节数组的形式写入到文件当中
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.close();
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void initCity() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		String city = pref.getString("cityName", "");
		// The global city is set to the fixed value whatever was saved. The preference is written
		// only when it differs, for example when it is empty on first run.
		GloableParameters.cityName = "韶关";
		if (!city.equals("韶关")) {
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString("cityName", "韶关").commit();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler myMessageHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle myBundle = msg.getData();
			String strMsg = myBundle.getString("value");

			switch (msg.what) {
			// Timer tick: shows the network error if there is no network. Otherwise it retries
			// loading when nothing is loaded and no load is running, or opens the main page once
			// loading has finished.
			case 0:
				if (!NetHelper.networkIsAvailable(getApplicationContext())) {
					processBar.setVisibility(View.GONE);
					mTxtInfo.setText(R.string.sys_network_error);
				} else if (loadData == null || !loadData.IsDataLoaded()) {// 若未加载，重新加载
					if (!IsDataLoading)// 如果没有数据加载,重新加载
						loadBaseData();
				} else {
					startMainPage();
					processBar.setVisibility(View.GONE);
					mTxtInfo.setText("");
				}
				break;
			case 1:// 提示消息
				if (strMsg != null && strMsg.length() > 0)
					Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
				break;
			// Messages 2 and 3 show their text if there is any, and open the main page once
			// LoadBaseData reports the data loaded.
			case 2:
			case 3:
				if (strMsg != null && strMsg.length() > 0)
					Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
				if (loadData.IsDataLoaded()) {// 数据已加载，进入主页
					startMainPage();
				}
				break;
			}
		}
	};

	private void InitTimer() {

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				myMessageHandler.sendEmptyMessage(0);
			}
		}, 60 * 1000, 30 * 1000);// initialDelay,intervalDelay
	}

	private void startMainPage() {
		if (timer != null) {
			timer.cancel();
		}
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.putExtra("isMain", 1);
		if (!isStarted) {
			startActivity(intent);
		}
		isStarted = true;
		// finish runs even when MainActivity was already started by an earlier call.
		finish();
	}

	private void loadBaseData() {
		IsDataLoading = true;
		processBar.setVisibility(View.VISIBLE);
		mTxtInfo.setText(R.string.txt_main_loading);

		// The handler is passed in so LoadBaseData reports back through the messages handled
		// above.
		loadData = new LoadBaseData(myMessageHandler, 3);
		loadData.LoadAllBusLine(false);
		loadData.LoadAllBusStation(false);
		loadData.LoadAllBusCarInfo(false);
		IsDataLoading = false;
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
