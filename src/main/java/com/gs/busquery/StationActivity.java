/*
 * Station detail screen: it reads the station from the 站点 extra, lists the lines that pass it
 * using BusDao.site2line, and shows the line count in the header. Tapping a line opens
 * RunningCarActivity for that line, and the map button opens WebViewActivity on a relative map
 * page for the station. init runs initView before initData. The adapter reads the site2line field
 * on every call, so the list loaded afterwards is the one the view shows.
 */
package com.gs.busquery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.busquery.dao.BusDao;
import com.gs.common.util.ExitAppUtils;

import java.util.ArrayList;

public class StationActivity extends Activity {

	private int siteId;
	private Context context;
	private TextView txtStationInfo; // 站点信息
	private String siteName;
	private ListView site_road;
	/**
	 * Starts empty so the adapter set in initView has a list before initData replaces it.
	 */
	private ArrayList<String> site2line = new ArrayList<>();

	@Override
	protected void onDestroy() {
		// 删除队列中的activity
		ExitAppUtils.getInstance().delActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_station);
		context = this;
		ExitAppUtils.getInstance().addActivity(this);
		init();
	}

	private void init() {
        String site = getIntent().getStringExtra("站点");
		// The extra is either name or name#id. For example, "S#12" gives siteName "S" and siteId
		// 12. With no '#', siteId stays 0, and a non-numeric id makes parseInt throw
		// NumberFormatException.
		String[] split = site.split("#");
		siteName=split[0];
		if (split.length > 1) {
			siteId=Integer.parseInt(split[1]);
		}

		initView();
		initData();
		initListener();
	}

	private void initListener() {
		site_road.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent i = new Intent(context,RunningCarActivity.class);
				String[] split = site2line.get(position).split("#");
				// Entries look like name(...)#id#...#dir, and only the text before the first '('
				// is kept. For example, "A(x)#7#t#d" sends 线路 "A#7" and Direction "d". Direction
				// is sent only when a fourth field exists.
				String lineName=split[0].substring(0, split[0].indexOf("("));
				i.putExtra("线路", lineName+"#"+split[1]);
				if(split.length>3){
					i.putExtra("Direction", split[3]);
				}
				context.startActivity(i);
			}
		});
	}

	private void initData() {
		site2line = BusDao.site2line(this, siteName);
		// If site2line returns null, the header shows 0 lines.
		txtStationInfo
				.setText("途经" + (site2line == null ? 0 : site2line.size()) + "条线路");
	}

	private void initView() {

		TextView siteNameView = (TextView) findViewById(R.id.txt_station_name);
		siteNameView.setText(siteName);
		txtStationInfo = (TextView) findViewById(R.id.txt_station_info);
		site_road = (ListView) findViewById(R.id.site_road);

		site_road.setAdapter(new MyAdapter());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.btn_station_map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("title", siteName);
				// The relative path becomes a full address in WebViewActivity, which prefixes
				// MyUtil.MobileWebURL.
				intent.putExtra("url", "mapSite.html?siteName=" +siteName);
				context.startActivity(intent);
			}
		});
		
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return site2line.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String string = site2line.get(position);

			View view = View.inflate(context, R.layout.item_lv_site2line, null);
			String[] split = string.split("#");

			TextView time = (TextView) view.findViewById(R.id.time);
			TextView txtId = (TextView) view.findViewById(R.id.im_left_id_text);
			TextView lineName=(TextView) view.findViewById(R.id.tv_lu);
			
			// Rows are numbered from 1. The full first field, including its parenthesised part, is
			// shown, and the run time appears only when a third field exists.
			txtId.setText(String.valueOf(position + 1));
			lineName.setText(split[0]);
			if (split.length > 2) {
				time.setText("运行时间:(" + split[2] + ")");
			}
			return view;
		}
	}
}
