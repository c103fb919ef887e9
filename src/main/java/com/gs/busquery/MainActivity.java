/*
 * Hosts the bus fragment inside a sliding-menu activity that works either as the main page or as a
 * secondary page, chosen by the "isMain" intent extra. As the main page, it starts and binds
 * GpsService, the left button toggles the drawer, and back goes to MyFragmentManager.onBack. On
 * destroy, it unbinds and stops the service and exits the app through ExitAppUtils. As a secondary
 * page, the left button and back key close the menu or finish instead. The drawer fragment and the
 * GPS service handle are kept in global static fields shared with other screens.
 */
package com.gs.busquery;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.busquery.view.fragment.BusFragment;
import com.gs.busquery.view.fragment.LeftCategoryFragment;
import com.gs.common.MyUtil;
import com.gs.common.util.ExitAppUtils;
import com.gs.common.util.GloableParameters;
import com.gs.common.util.MyFragmentManager;

import java.util.ArrayList;

import slidingmenu.lib.SlidingMenu;
import slidingmenu.lib.app.SlidingFragmentActivity;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {
	private TextView open_leftmenu;
	private TextView open_rightmenu;
	private TextView select_city;
	private ImageView find_publish;

	private ArrayList<ImageView> bottonViewList;

	/** LeftMenu */
	private FragmentTransaction transaction;
	/** mainActiviy */
	public static BusFragment busFragment;

	private Context context;
	/**
	 * This is the fallback title, used when the intent carries no "title" extra.
	 */
	private String title = "韶关公交"; 
	private Intent intent;
	/**
	 * 1 means main page and 0 means secondary page; the value 1 is kept when the extra is absent.
	 */
	private  int isMain=1;  // 是否主Activity

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyUtil.display("MainActivity starting......  ");
		context = this;
		// The activity is registered so that ExitAppUtils.exit can close it along with the rest of
		// the stack.
		ExitAppUtils.getInstance().addActivity(this); // 将当前activity推入栈中
		// This must precede both content-view calls below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置左侧抽屉式菜单布局
		setBehindContentView(R.layout.content);
		// 设置中间布局
		setContentView(R.layout.activity_main);
		GloableParameters.context = this;
		// The launching intent must carry an extras bundle, because getExtras is dereferenced
		// directly here.
		title=getIntent().getExtras().getString("title", title); // 获取标题
		isMain=getIntent().getExtras().getInt("isMain", isMain); // 获取是否主页面
		// 初始化左侧抽屉式菜单
		initSlidingMenu();
		// 初始化页面
		init();
		// 主页面启动GPS服务
		if (isMain == 1) {
			startGpsService();
		}
		
	}

	private void youmi() {
	}
	
	
	/**
	 * @功能：	启动GPS定位服务
	 */
	private void startGpsService() {
		Intent service = new Intent(context, GpsService.class);
		startService(service);
		// The service is bound through the application context, so onDestroy must unbind through
		// the same context for the call to match.
		getApplicationContext().bindService(service, serviceConn, Context.BIND_AUTO_CREATE);
	}
	
	/** gps服务连接 */
	ServiceConnection serviceConn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			MyUtil.MyGpsService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The binder is assumed to be GpsService.LocalBind; the service instance is published
			// globally for other screens to use.
			MyUtil.MyGpsService = ((GpsService.LocalBind) binder).getService();
		}
	};
	

	/***
	 * @功能：注册车辆动态广播接收监听
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter("com.gs.busquery.MainActivity.OnCollectClickReceiver");
		OnCollectClickReceiver mOnCollectClickReceiver = new OnCollectClickReceiver();
		registerReceiver(mOnCollectClickReceiver, filter);
	}
	/**
	 * 广播监听
	 */
	class OnCollectClickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
	
	/**
	 * 功能描述：保留方法，暂未实现
	 */
	private void update() {

	}

	/**
	 * 功能描述：页面注销事件，执行注销操作 功    能：执行注销操作
	 */
	@Override
	protected void onDestroy() {
		//app注销事件
		ExitAppUtils.getInstance().delActivity(this); // 将当前Activity推出栈
		
		if (isMain==1) {
			// Unbinding a connection that was never bound throws IllegalArgumentException, so the
			// whole teardown is wrapped and failures are only printed.
			try{
				//注销GPS服务
				getApplicationContext().unbindService(serviceConn);
				Intent intent = new Intent(context, GpsService.class);
				stopService(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
			// 注销程序，释放资源
			ExitAppUtils.getInstance().exit();	
		}
		super.onDestroy();
	}

	/**
	 * 功能描述:加载方法 功能：加载实例信息
	 */
	@Override
	protected void onResume() {
		// 若程序已初始化城市，则显示当前城市
		if (null != GloableParameters.cityName && select_city!=null) {
			select_city.setText(GloableParameters.cityName);
		} else {
			select_city.setText("请选择城市");
		}
		super.onResume();
		// The first onResume follows onCreate and only sets the flag. Later resumes, after
		// returning to this page, ask MyFragmentManager to refresh.
		if (created) {
			MyFragmentManager.getInstance().Resume();
		} else {
			created = true;
		}
	}

	private boolean created = false;

	/**
	 * 功能描述：侧滑菜单初始化 功    能：执行菜单初始化
	 */
	private void initSlidingMenu() {
		// 左侧抽屉
		GloableParameters.bus_leftCategoryFragment = new LeftCategoryFragment(this);
		transaction = getSupportFragmentManager().beginTransaction();
		// The drawer fragment is added under tag "bus_l" and stored globally, and employLeftMenu
		// shows it later.
		transaction.add(R.id.content_id, GloableParameters.bus_leftCategoryFragment, "bus_l");
		transaction.commit();
		// 使用getSlidingMenu()得到SlidingMenu对象
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);
		// 设置抽屉菜单布局
		setBehindContentView(R.layout.content);
		employLeftMenu();

	}

	/**
	 * 功能名称: init 功能描述: 初始化模块功能 功    能：初始化业务模块参数
	 */
	private void init() {
		// 功能控件
		open_leftmenu = (TextView) findViewById(R.id.open_leftmenu);
		// On a secondary page this button becomes a back button, and onClick routes it to
		// closeMenuOrFinish.
		if(isMain==0) open_leftmenu.setBackgroundResource(R.drawable.btn_back); // 非主页面，则修改展开按钮为后退按钮
		open_rightmenu = (TextView) findViewById(R.id.open_rightmenu);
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

		// 首页参数初始化
		if (busFragment == null) {
			// The fragment is held in a static field, so later instances of this activity in the
			// same process reuse the one created here.
			busFragment = new BusFragment();
		}
		
		// The bus fragment is placed into the home content container through the shared fragment
		// manager helper.
		MyFragmentManager.getInstance().refreshFragment(getSupportFragmentManager(), busFragment,
				R.id.home_fragment_content);
		
	}

	/**
	 * 功能描述：初始化侧拉菜单
	 */
	private void employLeftMenu() {

		getSlidingMenu().setMode(SlidingMenu.LEFT); // 左侧菜单

		transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(GloableParameters.bus_leftCategoryFragment);
		transaction.commit();

	}


	/**
	 * 功能名称：onClick 功能描述: 绑定控件事件
	 */
	@Override
	public void onClick(View v) {

		if(v.getId()==R.id.open_leftmenu){
			if(isMain==1){ // 主页面执行展开菜单
				// The global flag is set before the drawer toggles, so other code reading it sees
				// the menu as being closed or opened.
				GloableParameters.isMenuCloseing = true;
				toggle();
			}else{ 
				MyFragmentManager.getInstance().closeMenuOrFinish(this, getSupportFragmentManager());
			}
		}

	}
	
	
	/**
	 * 功能描述：返回键处理
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key is acted on, and the main page and secondary pages route it
		// differently.
		if(KeyEvent.KEYCODE_BACK==keyCode){
			if(isMain==1){ // 主页面
				MyFragmentManager.getInstance().onBack(this, getSupportFragmentManager());
			}else{  // 非主页面
				MyFragmentManager.getInstance().closeMenuOrFinish(this, getSupportFragmentManager());
			}
		}
		// Every key-up is reported as handled, including keys other than back.
		return true;
	}

}
