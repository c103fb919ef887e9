/*
 * Shows a splash screen that copies an offline database asset into internal storage, starts
 * loading base data through LoadBaseData, and then opens MainComActivity. Loading progress reaches
 * the activity as messages on myMessageHandler. Code 1 shows a toast, and codes 2 and 3 show a
 * toast and open the main page once loadData reports it is loaded. Code 0 comes from a repeating
 * timer that either retries the load or opens the main page. The timer, loadData and isStarted are
 * shared by these paths, and both startMainPage and onDestroy cancel the timer.
 */
package com.gs.busquery;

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

import com.gs.busquery.dao.BusDao;
import com.gs.common.LoadBaseData;
import com.gs.common.MyUtil;
import com.gs.common.NetHelper;
import com.gs.common.util.GloableParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎界面
 */
public class LoadingActivity extends BaseActivity {
	/** 文本信息 */
	private TextView mTxtInfo;
	/** 版本 */
	private TextView txtVersion;
	/**进度条 */
	private ProgressBar processBar;
	Context context ;
	LoadBaseData loadData = null;
	/**
	 * Set to true only while loadBaseData is issuing its calls; a timer tick starts a new load
	 * only when this is false.
	 */
	boolean IsDataLoading =false;
	/**
	 * Guards startMainPage so that a timer tick and a load-complete message arriving close
	 * together launch MainComActivity only once.
	 */
	private boolean isStarted = false;
	
	Timer timer;
	SharedPreferences preferences;
	
	// 消息处理函数
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// This is null when the sender put no "value" entry in the bundle, so each case checks
			// it before showing a toast.
			String strMsg = msg.getData().getString("value");
			switch (msg.what) {
			// Posted by the timer task, so this branch runs on the main thread and can touch the
			// views.
			case 0: // 定时执行事件
				// 1、判断网络是否可用
				if (!NetHelper.networkIsAvailable(getApplicationContext())) {
					// 提示网络不可用
					processBar.setVisibility(View.GONE); 
					mTxtInfo.setText(R.string.sys_network_error);
				} 
				// 2、网络可用，判断是否数据已加载
				else {
					// 2.1、数据未加载
					if (loadData == null || !loadData.IsDataLoaded()) {
						// 2.2、判断是否需要重新加载
						if (!IsDataLoading) {
							// A null loadData means no load was ever started, for example when
							// onCreate found no network, so the first tick with a network begins
							// one.
							loadBaseData();
						}
					} else {
						// 2.3、已加载，直接启动主页面
						startMainPage();
						// 2.4、隐藏进度条
						processBar.setVisibility(View.GONE);
						mTxtInfo.setText("");
					}

				}
				break;

			case 1: // 显示消息内容
				if (strMsg != null && strMsg.length() > 0) {
					Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2: // 加载完毕，启动主页面 
			// Codes 2 and 3 share this branch; the main page opens only after loadData says that
			// all of its requested loads are done.
			case 3: // 加载完毕，启动主页面
				// 显示消息内容
				if (strMsg != null && strMsg.length() > 0) {
					Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
				}
				// 判断数据是否已完成加载
				if (loadData.IsDataLoaded()) {
					startMainPage();
				}
				break;
			}
		}
	};
	
	
	/**
	 * @功能：启动类
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		// This must run before setContentView, because Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载布局文件
		setContentView(R.layout.activity_loading);
		// 初始化城市
		initCity();
		// 初始化控件
		initControls();
		// 拷贝离线数据库，启动检查定时器
		copyDB("INTO");
		// The timer starts even without a network, so that it can begin loading later when the
		// network returns.
		InitTimer();
		
		// 1、判断网络是否可用
		if (!NetHelper.networkIsAvailable(getApplicationContext())) {
			processBar.setVisibility(View.GONE);
			mTxtInfo.setText(R.string.sys_network_error);
		} else {
			// 2、加载基础数据（包括版本、线路、站点及车辆信息）
			loadBaseData();
		}
	}
	
	/**
	 * @功能：初始化所有控件
	 */
	private void initControls() {
		processBar = (ProgressBar) findViewById(R.id.mainpage_progressBar);
		processBar.setIndeterminate(true);
		processBar.setVisibility(View.VISIBLE);
		mTxtInfo = (TextView) findViewById(R.id.txt_main_loading);
		txtVersion = (TextView) findViewById(R.id.txt_main_version);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			MyUtil.VersionCode = info.versionCode;
			MyUtil.VersionName = info.versionName;
			txtVersion.setText("版本：V" + info.versionName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @功能：拷贝数据库至指定目录
	 * @param filename：文件名
	 */
	private void copyDB(final String filename) {
		// The copy runs only once; if the file is already in internal storage, nothing is read
		// from the assets.
		File file = new File(getFilesDir(), filename);
		if (file.exists()) {
			return;
		}
		// The asset is streamed on a background thread in 1024-byte chunks, so onCreate does not
		// block on the copy; any exception is only printed.
		new Thread() {
			public void run() {
				try {
					InputStream is = getAssets().open(filename);
					File file = new File(getFilesDir(), filename);
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len = -1;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.close();
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}
	
	/**
	 * @功能：	初始化app初始城市
	 */
	private void initCity() {
		String cityName = PreferenceManager.getDefaultSharedPreferences(this).getString("cityName", "");
		// The global city is always set to the fixed name, whatever was stored before.
		GloableParameters.cityName = "韶关";
		// The preference is written only when the stored value differs, which avoids a commit on
		// every launch.
		if(!cityName.equals("韶关")){
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("cityName", "韶关").commit(); // 记录上次选择的城市名
		}
		
	}
	
	
	/**
	 * @功能：启动定时器，检查数据是否加载完毕
	 */
	private void InitTimer() {
		timer = new Timer();
		// 执行定时服务，并不断刷新消息
		timer.schedule(new TimerTask() {
			public void run() {
				myMessageHandler.sendEmptyMessage(0);
			}

		}, 60 * 1000, 30 * 1000);
	}
	
	/**
	 * @功能：启动主页面 
	 */
	private void startMainPage() {
		// 关闭定时器
		if(timer!=null){
			timer.cancel();
		}
		BusDao.AutoGeneralMapData();
		
		// 启动主界面 
		Intent intent = new Intent();
		intent.setClass(this, MainComActivity.class);
		// finish still runs on a repeated call, but the intent is sent only the first time.
		if (!isStarted) {
			startActivity(intent);
		}
		isStarted = true;
		finish();

	}
	
	
	/**
	 * @功能：加载基础数据
	 */
	private void loadBaseData() {
		IsDataLoading=true;
		processBar.setVisibility(View.VISIBLE);
		mTxtInfo.setText(R.string.txt_main_loading);
		// 实例化基础数据加载类
		loadData = new LoadBaseData(myMessageHandler, 4);
		// 1、获取当前系统版本信息
		loadData.LoadLastVersion(false);
		// 2、获取全量线路信息
		loadData.LoadAllBusLine(true);
		// 3、获取全量站点信息
		loadData.LoadAllBusStation(true);
		//4、获取全量车辆信息
		loadData.LoadAllBusCarInfo(true);
		IsDataLoading=false;
	}
	
	@Override
	protected void onDestroy() {
		//销毁首页定时器
		if (timer != null ) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	
}
