/*
 * Shows the ordered stations of one bus line and lets the user flip travel direction and tap a
 * station for arrival figures. onCreate registers the activity with ExitAppUtils. init then parses
 * the "线路" extra, getdata loads the line's stations from BusDao keyed by station order, and
 * initView wires the views; this order matters because the adapter's count reads line2site. The
 * direction tabs set isForward and refresh the adapter, which maps list positions onto map keys
 * from either end. Each getView records its name view in tvMap so item clicks can highlight that
 * row.
 */
package com.gs.busquery.view.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.busquery.R;
import com.gs.busquery.dao.BusDao;
import com.gs.common.util.ExitAppUtils;
import com.gs.easylinemanage.modle.BusStation;

import java.util.HashMap;
import java.util.Random;

/**
 * 线路站点信息
 *
 */
public class Activity_Circuit extends Activity implements OnClickListener {
	private String linesName;// 线路名称
	private int lineId;// 线路id
	public String start;
	public String end;
	public MyAdapter circuitAdapter;
	/** 存站点实体类的table */
	private HashMap<Integer, BusStation> line2site;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_circuit);
		ExitAppUtils.getInstance().addActivity(this);
		init();
	}

	private void init() {
		// 获取传递过来的参数
		Bundle extras = getIntent().getExtras();
		// Expects "name(start-end)#id": for example "K1(A-B)#7" gives linesName "K1", start "A",
		// end "B" and lineId 7, while a value missing "(", ")", "-" or "#" throws here.
		String lineAndId = extras.getString("线路");
		String[] split = lineAndId.split("#");
		// 线路名字
		linesName = split[0].substring(0, split[0].indexOf("("));
		String[] split_start_end = split[0].substring(
				split[0].indexOf("(") + 1, split[0].lastIndexOf(")")).split("-");
		start = split_start_end[0];
		end = split_start_end[1];
		// 线路id
		lineId = Integer.parseInt(split[1]);
		getdata();
		initView();
	}

	// 定位图标
	private Button showMap;
	// zhengxian
	private TextView circuit_zheng;
	private TextView circuit_fan;
	private TextView zuijin_zhan;
	private TextView zuijin_fenzhong;
	private TextView xiayiban_zhan;
	private TextView xiayiban_fenzhong;

	private void initView() {
		// 设置线路名字
		TextView LineNameView = (TextView) findViewById(R.id.LineName);
		LineNameView.setText(linesName);
		// 定位
		showMap = (Button) findViewById(R.id.showMap);
		showMap.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.circuit_list_lv);
		// 设置适配器
		circuitAdapter = new MyAdapter();
		lv.setAdapter(circuitAdapter);
		// 正反向
		circuit_zheng = (TextView) findViewById(R.id.circuit_zheng);
		circuit_fan = (TextView) findViewById(R.id.circuit_fan);
		circuit_zheng.setOnClickListener(this);
		circuit_fan.setOnClickListener(this);
		//设置显示的开往站
		circuit_zheng.setText("开往"+end);
		circuit_fan.setText("开往"+start);
		circuit_zheng.setTextColor(Color.rgb(226, 80, 0));
		circuit_zheng.getPaint().setFakeBoldText(true);
		circuit_fan.setTextColor(Color.BLACK);
		circuit_fan.getPaint().setFakeBoldText(false);
		
		// 最近一班和下一班的站数与分钟数
		zuijin_zhan = (TextView) findViewById(R.id.zuijin_zhan);
		zuijin_fenzhong = (TextView) findViewById(R.id.zuijin_fenzhong);
		xiayiban_zhan = (TextView) findViewById(R.id.xiayiban_zhan);
		xiayiban_fenzhong = (TextView) findViewById(R.id.xiayiban_fenzhong);

		//点击item监听
		lv.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(oldView!=null){
					oldView.setTextColor(Color.BLACK);
				}
				oldView = tvMap.get(position);
				oldView.setTextColor(Color.BLUE);
				
				// nextInt needs a positive bound, so position 0 uses 1; the draw lies in
				// 0..position-1 and a 0 is raised to 1. Minutes are drawn below twice the stops,
				// so the first condition always holds and the view shows stops plus minutes: with
				// position 3, stops 2 and minutes 3 it shows 5.
				int nearestStops = randomStops.nextInt(position==0?1:position);
				nearestStops=nearestStops==0?nearestStops+1:nearestStops;
				int nearestMinutes = randomMinutes.nextInt(nearestStops*2);
				
				zuijin_zhan.setText(nearestStops+"");
				zuijin_fenzhong.setText((nearestStops*2>nearestMinutes?nearestStops+nearestMinutes:nearestMinutes)+"");
				
				// The next bus adds 0 to 4 stops; continuing the example, 4 stops gives
				// nextMinutes 4+2+3=9, and since 8 is not above 9 the view shows 9.
				int nextStops = nearestStops+new Random().nextInt(5);
				xiayiban_zhan.setText(nextStops+"");
				int nextMinutes = nextStops+nearestStops+nearestMinutes;
				xiayiban_fenzhong.setText((nextStops*2>nextMinutes?nextMinutes+nextStops:nextMinutes)+"");
			}});
	
		//点击返回键
		findViewById(R.id.circuit_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private Random randomStops= new Random();
	private Random randomMinutes= new Random();
	public TextView oldView;
	/**
	 * Position-to-name-view map filled by getView; it holds whichever view was last created for a
	 * position, and oldView is the row currently highlighted blue.
	 */
	public  HashMap<Integer, TextView> tvMap = new HashMap<Integer, TextView>();
	private boolean isForward = true;
	private void getdata() {
		line2site = BusDao.line2site(this, lineId);
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return line2site.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(Activity_Circuit.this,
					R.layout.item_lv_circuit, null);
			BusStation siteItem;
			// Station keys run from 1 to size; forward maps position p to key p+1 and reverse to
			// key size-p, so with 5 stations position 0 shows key 1 forward and key 5 reverse.
			if (isForward) {
				// 正向
				siteItem = line2site.get(position + 1);
			} else {
				// 反向
				siteItem = line2site.get(line2site.size() - position);
			}

			final TextView site_name = (TextView) view
					.findViewById(R.id.site_name);
			site_name.setText(siteItem.StationName);
			tvMap.put(position, site_name);

			// 右箭头
			ImageView isCheckPic = (ImageView) view.findViewById(R.id.isCheckPic);
			// The last row gets the end marker and the first row the start marker; with a single
			// station, position 0 is also the last, so only the end branch runs.
			if (position == line2site.size() - 1) {
				view.findViewById(R.id.Tag_end).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.Tag_end2).setVisibility(View.INVISIBLE);
				isCheckPic.setVisibility(View.GONE);
				view.findViewById(R.id.isEnd).setVisibility(View.VISIBLE);//图标标志终点
			} else if(position == 0){
				view.findViewById(R.id.Tag_start).setVisibility(View.INVISIBLE);
				isCheckPic.setVisibility(View.GONE);
				view.findViewById(R.id.isStart).setVisibility(View.VISIBLE);//图标标志起点
			}
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circuit_zheng:
			isForward = true;
			// Switching direction only flips isForward; notifyDataSetChanged makes getView redraw
			// every row with the other key mapping, and the colors mark the active tab.
			circuitAdapter.notifyDataSetChanged();
			circuit_zheng.setTextColor(Color.rgb(226, 80, 0));
			circuit_zheng.getPaint().setFakeBoldText(true);
			circuit_fan.setTextColor(Color.BLACK);
			circuit_fan.getPaint().setFakeBoldText(false);
			break;
		case R.id.circuit_fan:
			isForward = false;
			circuitAdapter.notifyDataSetChanged();
			circuit_fan.setTextColor(Color.rgb(226, 80, 0));
			circuit_fan.getPaint().setFakeBoldText(true);
			circuit_zheng.setTextColor(Color.BLACK);
			circuit_zheng.getPaint().setFakeBoldText(false);
			break;
		}
	}
	@Override
	protected void onDestroy() {
		ExitAppUtils.getInstance().delActivity(this);
		super.onDestroy();
	}
}
