/*
 * Lists the bus lines passing one station and lets the user pick that station as a transfer start
 * or end. init splits the "站点" extra, loads the station's lines from BusDao, then builds views and
 * the list listener, in that order because the adapter and listener read site2line. Tapping a line
 * opens RunningCarActivity. The two buttons broadcast the station name with Transfer's START or
 * END action and close the activity.
 */
package com.gs.busquery.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.busquery.R;
import com.gs.busquery.RunningCarActivity;
import com.gs.busquery.dao.BusDao;
import com.gs.common.util.ExitAppUtils;
import com.gs.common.util.GloableParameters;

import java.util.ArrayList;

/**
 * 站点信息
 */
public class Activity_Site extends Activity {
	private ListView site_road;
	private String siteName;
	private int siteId;
	private ArrayList<String> site2line;

	@Override
	protected void onDestroy() {
		ExitAppUtils.getInstance().delActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_site);
		ExitAppUtils.getInstance().addActivity(this);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		// Expects "name" or "name#id"; siteId stays 0 when no id follows.
		String[] split = intent.getStringExtra("站点").split("#");
		siteName = split[0];
		if(split.length>1){
			siteId = Integer.parseInt(split[1]);
		}
		initData();
		initView();
		initListener();
	}
	

	private void initListener() {
		site_road.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(Activity_Site.this,RunningCarActivity.class);
				// Each entry is split on "#": field 0 is the line name with a parenthesised part,
				// field 1 its id, field 2 a running time and an optional field 3 a direction. The
				// part before "(" plus "#" and the id is passed on, so field 0 must contain "("
				// and field 1 must exist.
				String str = site2line.get(position);
				String[] split = str.split("#");
				//线路名字和LineId传到下一个Acivity
				String lineName = split[0].substring(0, split[0].indexOf("("));
				it.putExtra("线路", lineName+"#"+split[1]);
				if(split.length>3){
					it.putExtra("Direction", split[3]);
				}
				startActivity(it);
			}});
	}

	private void initData() {
		//查找经过该站点的线路
		site2line = BusDao.site2line(this, siteName);
	}

	private void initView() {
		TextView siteNameView =(TextView)findViewById(R.id.siteName);
		siteNameView.setText(siteName);
		site_road = (ListView)findViewById(R.id.site_road);
		site_road.setAdapter(new MyAdapter());
		//点击返回键
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//从这里出发
		findViewById(R.id.btn_site_go).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Transfer.StartReceiver picks this broadcast up while it is registered; the plain
				// station name has no "-", so it is displayed whole.
				GloableParameters.isSite_ToOrCome = true;
				Intent intent = new Intent("com.gs.busquery.view.Transfer.START");
				String edit = siteName;
				intent.putExtra("edit", edit);
				sendBroadcast(intent);
				finish();
			}
		});
		
		//到这里站下车
		findViewById(R.id.btn_site_come).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GloableParameters.isSite_ToOrCome = true;
				Intent intent = new Intent("com.gs.busquery.view.Transfer.END");
				String edit = siteName;
				intent.putExtra("edit", edit);
				sendBroadcast(intent);
				finish();
			}
		});
	}

	class MyAdapter extends BaseAdapter {
		public int getCount() {
			return site2line.size();
		}

		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			String content = site2line.get(position);
			view = View.inflate(Activity_Site.this, R.layout.item_lv_site2line, null);
			String[] split = content.split("#");
			//运行时间
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView txtId = (TextView) view.findViewById(R.id.im_left_id_text);
			TextView lineName = (TextView) view.findViewById(R.id.tv_lu);
			// Rows are numbered from 1, and the running time appears only when the entry has a
			// third field.
			txtId.setText(String.valueOf(position+1));
			lineName.setText(split[0]);
			if(split.length>2){
				time.setText("运行时间:("+split[2]+")");
			}
			
			return view;
		}

	}
}
