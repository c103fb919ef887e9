/*
 * Lets the user pick a line or station name, either from saved history or from matches found while
 * typing. The choice is handed back by broadcasting an Intent built from the "action" extra, with
 * the text under "edit". The "type" extra selects both the history kept by EditHistoryDao and the
 * BusDao lookup, and "title" fills the header. Order matters: type is read before init, initSearch
 * creates the suggestion list before its adapter is attached, and initView builds views and
 * adapters before initListener uses them. The activity registers with ExitAppUtils while alive.
 */
package com.gs.busquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class EditAndHistoryActivity extends Activity {

	/**
	 * Created inside the HistoryAdapter constructor, so it stays null until initView has run; the
	 * suggestion click handler depends on that.
	 */
	private EditHistoryDao EditHistoryDAO;
	private String stype;
	private String stitle;
	private List<String> history_items;
	private List<String> relevance_items;
	private EditText search;
	private ListView relevance;
	private HistoryAdapter mHistoryAdapter;
	private TextView edit_title;
	private ListView history;
	private Intent intent;
	private RelevanceAdapter mRelevanceAdapter;

	protected void onDestroy() {
		ExitAppUtils.getInstance().delActivity(this);
		super.onDestroy();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_editandhistory);
		ExitAppUtils.getInstance().addActivity(this);
		stype = getIntent().getExtras().getString("type");
		stitle = getIntent().getExtras().getString("title");
		init();
	}

	private void init() {
		String saction = getIntent().getExtras().getString("action");
		intent = new Intent(saction);
		initSearch();
		initView();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initSearch() {
		relevance_items = new ArrayList<String>();
	}

	private void initListener() {
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The old suggestions are cleared and redrawn, then replaced by a fresh BusDao
				// result. The adapter reads the relevance_items field on every call, so the second
				// notify picks up the new list.
				relevance_items.clear();
				mRelevanceAdapter.notifyDataSetChanged();
				String str = search.getText().toString().trim();
				// The line label searches line names; the station label and any other type both
				// search station names.
				if (stype.equals("线路")) {
					relevance_items = BusDao.likeLineName(
							EditAndHistoryActivity.this, str);
				} else if (stype.equals("站点")) {
					relevance_items = BusDao.likeStationName(
							EditAndHistoryActivity.this, str);
				} else {
					relevance_items = BusDao.likeStationName(
							EditAndHistoryActivity.this, str);
				}
				mRelevanceAdapter.notifyDataSetChanged();
				// Typed text swaps the history list for the suggestion list, and empty text swaps
				// them back. Each swap only happens while the list being hidden is shown.
				if (str.length() > 0) {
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

		history.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// History entries are broadcast exactly as stored and are not saved to history
				// again.
				String str = history_items.get(position);
				intent.putExtra("edit", str);
				sendBroadcast(intent);
				finish();
			}
		});

		relevance.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A suggestion may hold a location before a colon. Only the part after it is sent
				// back and saved, so "A:B" sends "B", while an entry with no colon is sent whole.
				String[] split = relevance_items.get(position).split(":");
				String text;
				if (split.length == 1) {
					text = split[0];
				} else {
					text = split[1];
				}

				intent.putExtra("edit", text);
				sendBroadcast(intent);
				EditHistoryDAO.add(text, stype);
				finish();
			}
		});
	}

	private void initView() {
		edit_title = (TextView) findViewById(R.id.edit_title);
		edit_title.setText(stitle);
		search = (EditText) findViewById(R.id.search_edit);
		mRelevanceAdapter = new RelevanceAdapter();
		relevance = (ListView) findViewById(R.id.edit_relevance);
		relevance.setAdapter(mRelevanceAdapter);
		mHistoryAdapter = new HistoryAdapter();
		history = (ListView) findViewById(R.id.edit_history);
		history.setAdapter(mHistoryAdapter);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class HistoryAdapter extends BaseAdapter {

		public HistoryAdapter() {
			EditHistoryDAO = new EditHistoryDao(EditAndHistoryActivity.this);
			history_items = EditHistoryDAO.findAllByType(stype);
		}

		@Override
		public int getCount() {
			return history_items.size();
		}

		@Override
		public Object getItem(int position) {
			return history_items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = View.inflate(EditAndHistoryActivity.this,
					R.layout.item_lv_history, null);
			TextView history_itme = (TextView) view
					.findViewById(R.id.history_itme);
			// Shows only the text before the first "---" and then before the first "#", so a
			// stored "X#1---2" is shown as "X".
			history_itme.setText(history_items.get(position).split("---")[0]
					.split("#")[0]);

			Button history_del = (Button) view.findViewById(R.id.history_del);
			history_del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes by the full stored string and the type, then removes the same
					// position from the in-memory list so the row disappears without reloading.
					EditHistoryDAO.delete(history_items.get(position), stype);
					history_items.remove(position);
					mHistoryAdapter.notifyDataSetChanged();
				}
			});
			return view;
		}
	}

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
			View view = View.inflate(EditAndHistoryActivity.this,
					R.layout.item_lv_history, null);
			String nameAndLoc = relevance_items.get(position).split("---")[0];
			String[] nameAndLocParts = nameAndLoc.split(":");
			TextView itemName = (TextView) view.findViewById(R.id.history_itme);
			view.findViewById(R.id.history_del).setVisibility(View.GONE);
			// Two colon-separated parts put the name in the main label and the location in the
			// second label. Otherwise any "#" suffix is dropped and the location label stays
			// hidden. The delete button is hidden because suggestions are not stored history.
			if (nameAndLocParts.length == 2) {
				TextView history_itme_loc = ((TextView) view
						.findViewById(R.id.history_itme_loc));
				history_itme_loc.setVisibility(View.VISIBLE);
				itemName.setText(nameAndLocParts[1]);
				history_itme_loc.setText(nameAndLocParts[0]);
			} else {
				String[] split = nameAndLoc.split("#");
				itemName.setText(split[0]);
			}
			return view;
		}
	}

}
