/*
 * Search screen for bus lines and stations. As the user types, the trimmed text is matched against
 * line names and then station names through BusDao, and the matches replace the contents of the
 * related list. When the box is empty, the saved history list is shown instead. onCreate runs
 * initSearch, initView and initListener in that order, so the result list and both adapters exist
 * before the text watcher first uses them. Both lists hold strings of the form type#name#info.
 * Choosing an entry opens RunningCarActivity when the type is "0" and StationActivity otherwise,
 * and choosing a related entry also saves it to history under stype.
 */
package com.gs.busquery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.busquery.dao.BusDao;
import com.gs.busquery.dao.EditHistoryDao;
import com.gs.common.util.ExitAppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchMainActivity extends Activity {

	private TextView edit_title;
	private EditText search;

	private ListView relevance;// 相关公交
	private RelevanceAdapter mRelevanceAdapter;
	private List<String> relevance_items;

	private ListView history;// 历史搜索
	private HistoryAdapter mHistoryAdapter;// 历史Adapter
	private List<String> history_items;// 历史搜索

	private Context context;
	private EditHistoryDao EditHistoryDAO;// 搜索历史Dao

	private String stitle;
	private Intent intent;
	/**
	 * Type key under which this screen stores, reads and deletes every history entry.
	 */
	private String stype = "100";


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
		setContentView(R.layout.activity_search_main);
		// 添加activity到队列
		ExitAppUtils.getInstance().addActivity(this);

		this.context = this;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		initSearch();
		initView();
		initListener();
	}

	protected void onStart() {
		super.onStart();
		// Reloads history each time the screen becomes visible, so an entry saved by a
		// related-list click shows up on return. The adapter reads this field on every call, so
		// reassigning the list and then notifying is enough.
		history_items = EditHistoryDAO.findAllByType(stype);
		mHistoryAdapter.notifyDataSetChanged();
	}

	private void initSearch() {

		relevance_items = new ArrayList<String>();

	}

	/**
	 * 初始化输入框和列表的监听
	 */
	private void initListener() {

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//动态搜索
				relevance_items.clear();// 每次消除相关公交
				mRelevanceAdapter.notifyDataSetChanged();
				String str = search.getText().toString().trim();
				// Line-name matches are added before station-name matches, so lines come first.
				// The queries also run when the trimmed text is empty.
				List<String> lst = BusDao.QueryLikeLineName(context, str);
				relevance_items.addAll(lst);
				lst = BusDao.QueryLikeStationName(context, str);
				relevance_items.addAll(lst);
				mRelevanceAdapter.notifyDataSetChanged();
				// Lists are swapped only when the other list is currently visible, so later
				// keystrokes that keep the box non-empty change nothing. For example, typing one
				// character hides history and shows matches, and deleting it swaps them back.
				if (str.length() > 0) {// 输入
					if (history.getVisibility() == View.VISIBLE) {
						history.setVisibility(View.GONE);
						relevance.setVisibility(View.VISIBLE);
					}

				} else {
					if (relevance.getVisibility() == View.VISIBLE) {
						relevance.setVisibility(View.GONE);
						history.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 历史搜索
		history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String str = history_items.get(position);
				String[] split = str.split("#");
				// Only the name field is passed on. An entry "0#N#i" opens RunningCarActivity with
				// 线路 = "N", and any other type opens StationActivity with 站点 = "N".
				String name = split[1];
				if (split[0].equals("0")) {
					intent = new Intent(context, RunningCarActivity.class);
					intent.putExtra("线路", name);
				} else {
					intent = new Intent(context, StationActivity.class);
					intent.putExtra("站点", name);
				}

				context.startActivity(intent);
			}
		});

		// 相关公交点击，记入历史
		relevance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String str = relevance_items.get(position);
				String[] split = str.split("#");
				String name = split[1];
				// The whole type#name#info string is saved, so history rows can be drawn with the
				// same parsing as related rows.
				EditHistoryDAO.add(relevance_items.get(position), stype);

				if (split[0].equals("0")) {
					intent = new Intent(context, RunningCarActivity.class);
					intent.putExtra("线路", name);
				} else {
					intent = new Intent(context, StationActivity.class);
					intent.putExtra("站点", name);
				}
				context.startActivity(intent);
			}
		});

	}

	/**
	 * 初始化搜索界面的控件
	 */
	private void initView() {

		edit_title = (TextView) findViewById(R.id.edit_title);
		search = (EditText) findViewById(R.id.search_edit);

		// 相关公交
		mRelevanceAdapter = new RelevanceAdapter();
		relevance = (ListView) findViewById(R.id.edit_relevance);
		relevance.setAdapter(mRelevanceAdapter);

		// 历史搜索
		mHistoryAdapter = new HistoryAdapter();
		history = (ListView) findViewById(R.id.edit_history);
		history.setAdapter(mHistoryAdapter);

		// 返回按钮
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	/**
	 * 历史搜索填充器
	 */
	class HistoryAdapter extends BaseAdapter {

		public HistoryAdapter() {
			// EditHistoryDAO and history_items are first set here (onStart reads the history
			// again), so this adapter must be built before either click listener runs.
			EditHistoryDAO = new EditHistoryDao(context);
			history_items = EditHistoryDAO.findAllByType(stype);
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			convertView = View.inflate(context, R.layout.item_lv_history_search,
					null);

			TextView txt_item_name = (TextView) convertView
					.findViewById(R.id.txt_item_name);
			TextView txt_item_info = (TextView) convertView
					.findViewById(R.id.txt_item_info);

			String str = history_items.get(position);
			String[] split = str.split("#");
			// 类型#名称#信息
			txt_item_name.setText(split[1]);
			// Type "0" shows the info field as it is. Any other type treats the field as a line
			// count, so "1#N#3" shows 途经3条线路.
			if (split[0].equals("0")) {
				txt_item_info.setText(split[2]);

			} else {
				txt_item_info.setText("途经" + split[2] + "条线路");

			}

			Button history_del = (Button) convertView
					.findViewById(R.id.history_del);

			// 删除历史纪录
			history_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Uses the position captured when this row was drawn. The entry is removed
					// from the store first, then from the list, and notifying redraws the rows so
					// each delete button captures its new position.
					EditHistoryDAO.delete(history_items.get(position), stype);
					history_items.remove(position);
					mHistoryAdapter.notifyDataSetChanged();
				}

			});

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return history_items.get(position);
		}

		@Override
		public int getCount() {
			return history_items.size();
		}
	}

	/**
	 * 相关公交填充器
	 */
	class RelevanceAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			return relevance_items.size();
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
			convertView = View.inflate(context, R.layout.item_lv_history_search,
					null);

			TextView txt_item_name = (TextView) convertView
					.findViewById(R.id.txt_item_name);
			TextView txt_item_info = (TextView) convertView
					.findViewById(R.id.txt_item_info);

			String str = relevance_items.get(position);
			String[] split = str.split("#");
			// 类型#名称#信息
			txt_item_name.setText(split[1]);
			if (split[0].equals("0")) {
				txt_item_info.setText(split[2]);

			} else {
				txt_item_info.setText("途经" + split[2] + "条线路");
			}

			View history_del = convertView.findViewById(R.id.history_del);
			// Related rows reuse the history row layout, so its delete button is hidden here.
			history_del.setVisibility(View.GONE);

			return convertView;
		}
	}
}
