/*
 * Runs the home screen, which embeds a mobile web page in a WebView and adds a right-side sliding
 * menu. On create, it starts a global location manager, builds the start URL from the current
 * location, and starts and binds GpsService. It also checks whether the first upload record names
 * a newer APK. If the user accepts, the APK is queued in DownloadManager and a completion receiver
 * is registered. That receiver installs the file only when its package name and signatures match
 * the running app. On destroy, the service, the receiver and the whole app are torn down.
 */
package com.gs.busquery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.busquery.view.fragment.BusFragment;
import com.gs.busquery.view.fragment.LeftCategoryFragment;
import com.gs.common.DataCollection;
import com.gs.common.MyLocationManager;
import com.gs.common.MyUtil;
import com.gs.common.MyWebViewClient;
import com.gs.common.VersionString;
import com.gs.common.util.ExitAppUtils;
import com.gs.common.util.GloableParameters;
import com.gs.common.util.MyFragmentManager;
import com.gs.easylinemanage.modle.SysUploadFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import slidingmenu.lib.SlidingMenu;
import slidingmenu.lib.app.SlidingFragmentActivity;

/****
 * 功能描述：主界面（网页首页）
 */
public class MainComActivity extends SlidingFragmentActivity implements View.OnClickListener {
	private TextView open_leftmenu;
	private TextView open_rightmenu;
	private TextView select_city;
	private TextView txt_start_place;
	private ImageView find_publish;
	private ArrayList<ImageView> bottonViewList;

	/** LeftMenu */
	private FragmentTransaction transaction;
	/** mainActiviy */
	public static BusFragment busFragment;

	private Context context;
	@SuppressWarnings("unused")
	private Intent intent;
	WebView webView;
	ProgressBar pb;
	private DownloadManager download;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyUtil.display("MainComActivity starting......  ");
		context = this;
		// 注册动态程序
		ExitAppUtils.getInstance().addActivity(this);
		// This must come before setBehindContentView and setContentView, which set the window
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置左侧抽屉式菜单布局
		setBehindContentView(R.layout.content);

		// 设置中间布局
		setContentView(R.layout.activity_main_com);
		GloableParameters.context = this;
		
		// 初始化当前位置信息
		MyUtil.globalLocation = new MyLocationManager(context);
		MyUtil.globalLocation.startLocationReceiving();
		MyUtil.globalLocation.getCurrentLocation();
		// 初始化左侧抽屉式菜单
		initSlidingMenu();
		// 初始化页面
		init();
		// 启动gps服务
		startGpsService();
		
		// 检查是否有新版本应用
		checkHaveNewFile();
	}

	/**
	 * @功能：	启动GPS定位服务
	 */
	private void startGpsService() {
		Intent service = new Intent(context, GpsService.class);
		startService(service);
		getApplicationContext().bindService(service, serviceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * @功能：	检测是否有APP升级文档
	 */
	private void checkHaveNewFile() {
		download = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// 检查是否有APP升级文件
		if (DataCollection.lstUploadFileInfo != null && DataCollection.lstUploadFileInfo.size() > 0) {
			final SysUploadFileInfo fileInfo = DataCollection.lstUploadFileInfo.get(0);
			// The version text is normalised before comparing: for example, "V2.1" becomes "v2.1"
			// and then "2.1".
			String version = fileInfo.VersionNo.toLowerCase().replace("v", "");
			VersionString vstring = new VersionString();
			int iresult = vstring.compare(MyUtil.VersionName, version);
			// The dialog appears only when compare returns a negative value against the installed
			// version name, and the file name is non-empty and ends with "apk".
			if (iresult < 0 && !MyUtil.IsEmptyOrNullString(fileInfo.FileName) && fileInfo.FileName.endsWith("apk")) {
				String strMsg = "更新信息：\r\n" + fileInfo.VersionDesc;
				AlertDialog.Builder build = new AlertDialog.Builder(context).setMessage(strMsg)
						.setTitle(R.string.system_update_info_dailog_title)
						.setPositiveButton(R.string.btn_update_now, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The download address is the configured base URL with the
								// record's file name appended.
								Uri url = Uri.parse(MyUtil.DownloadURL + fileInfo.FileName);
								try {
									DownloadManager.Request request = new DownloadManager.Request(url);
									request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
											| DownloadManager.Request.NETWORK_MOBILE); // 允许wifi和移动网络
									request.setAllowedOverRoaming(true); // 允许漫游
									request.setShowRunningNotification(true); // 显示下载通知
									request.setVisibleInDownloadsUi(true);
									// The file is saved as a fixed name in the public download
									// directory of external storage.
									request.setDestinationInExternalPublicDir("/download/", "shaoguanbus.apk");
									request.setTitle("升级文件");
									long id = download.enqueue(request);
									MyUtil.display("准备下载文件，id:" + id);
									// The completion receiver is registered only once a download
									// is queued, which is why onDestroy tolerates a receiver that
									// was never registered.
									registerReceiver(receiver, new IntentFilter(
											DownloadManager.ACTION_DOWNLOAD_COMPLETE));
								} catch (Exception e) {
									e.printStackTrace();
									// If anything in the first attempt throws, the request is
									// rebuilt the same way but without a public-directory
									// destination, so DownloadManager picks the location.
									DownloadManager.Request request = new DownloadManager.Request(url);
									request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
											| DownloadManager.Request.NETWORK_MOBILE); // 允许wifi和移动网络
									request.setAllowedOverRoaming(true); // 允许漫游
									request.setShowRunningNotification(true); // 显示下载通知
									request.setVisibleInDownloadsUi(true);
									request.setTitle("升级文件");
									long id = download.enqueue(request);
									MyUtil.display("准备下载文件，id:" + id);
									registerReceiver(receiver, new IntentFilter(
											DownloadManager.ACTION_DOWNLOAD_COMPLETE));
								}
							}

						}).setNegativeButton(R.string.btn_update_later, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				// The dialog can be dismissed only through one of its two buttons.
				build.setCancelable(false);
				build.show();

			}
		}

	}

	/**
	 * Handles download-complete broadcasts by looking up the finished download's row and acting on
	 * its status. Only a successful download can lead to an install.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				// -1 is used when the broadcast has no id, and the query then finds no row.
				long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downId);
				Cursor cur = download.query(query);
				// When no row matches the id, nothing is reported, but the cursor is still closed
				// below.
				if (cur.moveToFirst()) {
					// These column names are the values of DownloadManager's status and
					// local-filename columns.
					int status = cur.getInt(cur.getColumnIndex("status"));
					String fileName = cur.getString(cur.getColumnIndex("local_filename"));
					String strInfo = "id:" + downId + "fileName" + fileName;
					switch (status) {
					case DownloadManager.STATUS_PAUSED:
						MyUtil.display("升级文件下载暂停！" + strInfo);
						break;
					case DownloadManager.STATUS_PENDING:
						MyUtil.display("升级文件等待下载！" + strInfo);
						break;
					case DownloadManager.STATUS_RUNNING:
						MyUtil.display("升级文件正在下载。。。！" + strInfo);
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						MyUtil.display("升级文件下载完成！" + strInfo);
						File file = new File(fileName);
						// The file is installed only after the check below confirms that it comes
						// from the same package with the same signatures.
						if (isSignedAsThisApp(file)) {
							InstallApk(file);
						} else {
							MyUtil.display("升级文件签名校验失败！" + strInfo);
							Toast.makeText(context, "升级文件校验失败", Toast.LENGTH_SHORT).show();
						}
						break;
					case DownloadManager.STATUS_FAILED:
						MyUtil.display("升级文件下载失败！" + strInfo);
						Toast.makeText(context, "升级文件下载失败", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				cur.close();
			}
		}
	};

	/**
	 * @功能：	校验升级文件的包名与签名是否与当前应用一致
	 */
	private boolean isSignedAsThisApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			// The downloaded archive is parsed for its signatures without installing it.
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo current = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element, in order, against
			// the installed app's signatures; any exception on the way also yields false.
			return Arrays.equals(current.signatures, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @功能：	交给系统安装程序安装升级文件
	 */
	private void InstallApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is added so that the installer can be started from this broadcast path.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	ServiceConnection serviceConn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			MyUtil.MyGpsService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder binder) {
			MyUtil.MyGpsService = ((GpsService.LocalBind) binder).getService();
		}
	};

	/**
	 * 功能描述：页面注销事件，执行注销操作 功    能：执行注销操作
	 */
	@Override
	protected void onDestroy() {
		try{
			getApplicationContext().unbindService(serviceConn);
			Intent intent = new Intent(context, GpsService.class);
			stopService(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so that case is caught and ignored.
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// 下载完成接收器只在点击"立即更新"后注册
		}
		//app注销事件
		ExitAppUtils.getInstance().delActivity(this); // 将当前Activity推出栈
		// 注销程序，释放资源
		ExitAppUtils.getInstance().exit();

		super.onDestroy();
	}

	private boolean created = false;

	/**
	 * 功能描述：侧滑菜单初始化 功    能：执行菜单初始化
	 */
	private void initSlidingMenu() {
		// 左侧抽屉
		GloableParameters.bus_leftCategoryFragment = new LeftCategoryFragment(this);
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.content_id, GloableParameters.bus_leftCategoryFragment, "bus_l");
		transaction.commit();
		// 使用getSlidingMenu()得到SlidingMenu对象
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);
		// 设置抽屉菜单布局
		setBehindContentView(R.layout.content);
		employLeftMenu();

	}

	/****
	 * 功能描述:初始化webview 功能：用于对接手机端网页端的初始化
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {

		// 功能控件
		open_leftmenu = (TextView) findViewById(R.id.open_leftmenu);
		open_rightmenu = (TextView) findViewById(R.id.open_rightmenu);
		txt_start_place = (TextView) findViewById(R.id.txt_start_place);
		select_city = (TextView) findViewById(R.id.select_city);
		find_publish = (ImageView) findViewById(R.id.find_publish);

		// 功能按钮处理
		if (find_publish != null)
			find_publish.setOnClickListener(this);
		if (open_leftmenu != null)
			open_leftmenu.setOnClickListener(this);
		if (open_rightmenu != null)
			open_rightmenu.setOnClickListener(this);
		if (select_city != null)
			select_city.setOnClickListener(this);
		if (txt_start_place != null)
			txt_start_place.setOnClickListener(this);

		// 初始化Web功能
		pb = (ProgressBar) findViewById(R.id.pb_web_view);
		webView = (WebView) findViewById(R.id.webView1);
		webView.requestFocus();
		WebSettings settings = webView.getSettings();
		// The web home page relies on JavaScript and DOM storage, and caching is off so that every
		// load fetches fresh content.
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLightTouchEnabled(true);
		settings.setEnableSmoothTransition(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setPluginsEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setSupportZoom(true);
		// The progress bar stays visible until the first page finishes loading; then it is hidden
		// and the WebView is shown.
		webView.setWebViewClient(new MyWebViewClient(context) {
			@Override
			public void onPageFinished(WebView view, String url) {
				pb.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});
		// This may return null, for example before any fix, and then the URL is sent without
		// coordinates.
		Location location = MyUtil.globalLocation.getCurrentLocation();
		// 0751为韶关区域编号 
		// 加載首页公交导航链接地址
		String strUrl = MyUtil.MobileWebURL + "index.html?cityName=韶关市&areaCode=0751";
		// With a fix at longitude 113.6 and latitude 24.8, the URL ends with
		// "&areaCode=0751&lng=113.6&lat=24.8".
		if(location!=null) strUrl += "&lng=" + location.getLongitude() + "&lat=" + location.getLatitude();
		webView.loadUrl(strUrl);
		MyUtil.display(strUrl);
		// The progress bar is shown only after the load is requested, and the page-finished
		// callback hides it.
		pb.setVisibility(View.VISIBLE);
	}

	/**
	 * 功能描述：初始化侧拉菜单
	 */
	private void employLeftMenu() {

		// Despite the method name, the menu slides in from the right, and both header buttons
		// toggle this same menu.
		getSlidingMenu().setMode(SlidingMenu.RIGHT); // 右侧菜单

		transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(GloableParameters.bus_leftCategoryFragment);
		transaction.commit();

	}

	/***
	 * 功能描述：界面单击事件 功能：处理界面单击
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.open_leftmenu:
			GloableParameters.isMenuCloseing = true;
			toggle();
			break;
		case R.id.open_rightmenu:
			GloableParameters.isMenuCloseing = true;
			toggle();
			break;
		// This tap opens the place search screen on top of the home page.
		case R.id.txt_start_place: // 起点、终点搜索地点
			Intent intent = new Intent(context, SearchMainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			MyFragmentManager.getInstance().onBack(this, getSupportFragmentManager());
		}
		// Every key-up is consumed; back is passed to MyFragmentManager.onBack, and all other keys
		// are ignored.
		return true;
	}

}
