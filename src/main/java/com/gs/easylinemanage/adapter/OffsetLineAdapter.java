/*
 * Backs an Android list view with OffsetLineAlarmInfo records. The add, insert, remove and clear
 * methods edit the shared list and call notifyDataSetChanged, so the list view rebuilds its rows
 * through getView. The int passed to the second constructor stays fixed for the adapter's life. It
 * picks one of two row layouts, and values below 100 make addAllNew sort by OffsetTime descending.
 * Sort switches between ascending and descending OffsetTime using the isCountAsc flag that SortAsc
 * and SortDesc set, and getView numbers rows from 1 in the current order and paints the first five
 * red.
 */
package com.gs.easylinemanage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gs.busquery.R;
import com.gs.easylinemanage.modle.OffsetLineAlarmInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OffsetLineAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list object itself, not a copy, so edits made here and by the caller act
	 * on the same list; the constructors never leave it null.
	 */
	private List<OffsetLineAlarmInfo> mlist;
	private LayoutInflater mInflater;
	private Context currentContext;

	/**
	 * Row mode: 0 selects running_list_item_0 and any other value selects workingcar_list_item_1;
	 * values below 100 also make addAllNew sort. Only the second constructor sets it.
	 */
	private int currentIndex = 0;

	/**
	 * Guards list edits in the add, insert, remove and clear methods; getView and the sort methods
	 * read and reorder the list without taking it.
	 */
	private final Object mLock = new Object();

	/**
	 * True after SortAsc(), false after SortDesc(); Sort() reads it to choose the next direction,
	 * and since it starts false the first Sort() gives ascending order.
	 */
	private Boolean isCountAsc = false;
	private Boolean isSpeedAsc = false;

	/**
	 * A null list is replaced by an empty ArrayList so getCount and the add methods can use mlist
	 * directly; currentIndex stays 0, the default layout.
	 */
	public OffsetLineAdapter(Context _context, List<OffsetLineAlarmInfo> _objects) {
		currentContext = _context;
		mlist = _objects;
		if (mlist == null) {
			mlist = new ArrayList<OffsetLineAlarmInfo>();
		}
		mInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public OffsetLineAdapter(Context _context, List<OffsetLineAlarmInfo> _objects,
			int _currentIndex) {
		currentContext = _context;
		mlist = _objects;
		if (mlist == null) {
			mlist = new ArrayList<OffsetLineAlarmInfo>();
		}
		mInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentIndex = _currentIndex;
	}

	public void add(OffsetLineAlarmInfo _object) {
		if (mlist == null) {
			mlist = new ArrayList<OffsetLineAlarmInfo>();
		}

		synchronized (mLock) {
			mlist.add(_object);
			this.notifyDataSetChanged();
		}
	}

	public void addAll(Collection<? extends OffsetLineAlarmInfo> _collection) {
		if (mlist == null) {
			mlist = new ArrayList<OffsetLineAlarmInfo>();
		}

		synchronized (mLock) {
			mlist.addAll(_collection);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Replaces all contents: old items are cleared, the new ones appended, and for modes below 100
	 * reordered with the largest OffsetTime first. An empty collection leaves the list empty; a
	 * null one makes List.addAll throw NullPointerException.
	 */
	public void addAllNew(Collection<? extends OffsetLineAlarmInfo> _collection) {
		if (mlist == null) {
			mlist = new ArrayList<OffsetLineAlarmInfo>();
		} else {
			mlist.clear();
		}

		synchronized (mLock) {
			mlist.addAll(_collection);

			// 默认按偏移时间逆序排序
			if (currentIndex < 100) {
				SortDesc();
			}

			this.notifyDataSetChanged();
		}
	}

	public void addAll(OffsetLineAlarmInfo... _items) {
		if (mlist == null) {
			mlist = new ArrayList<OffsetLineAlarmInfo>();
		}

		synchronized (mLock) {
			for (OffsetLineAlarmInfo _object : _items) {
				mlist.add(_object);
			}
			this.notifyDataSetChanged();
		}
	}

	// 在指定位置插入数据
	public void insert(OffsetLineAlarmInfo _object, int _index) {
		if (mlist == null) {
			mlist = new ArrayList<OffsetLineAlarmInfo>();
		}

		synchronized (mLock) {
			mlist.add(_index, _object);
			this.notifyDataSetChanged();
		}
	}

	// 删除指定值的数据
	public void remove(OffsetLineAlarmInfo _object) {
		if (mlist != null) {
			synchronized (mLock) {
				mlist.remove(_object);
			}
			this.notifyDataSetChanged();
		}
	}

	// 清空集合
	public void clear() {
		if (mlist != null) {
			synchronized (mLock) {
				mlist.clear();
			}
			this.notifyDataSetChanged();
		}
	}

	// 按某字段正序排列
	public void SortAsc(final String fieldName) {
		// Compares by a public field looked up by name. If no such field exists, every pair
		// compares equal, and Collections.sort is stable, so the order stays unchanged. Nulls sort
		// first. Values are compared as case-insensitive text, so
		// numbers sort by characters: "10" comes before "9".
		Collections.sort(mlist, new Comparator<OffsetLineAlarmInfo>() {
			@Override
			public int compare(OffsetLineAlarmInfo item0, OffsetLineAlarmInfo item1) {
				int result = 0;

				try {
					// The name is resolved on item0's runtime class at every comparison. This sort
					// leaves isCountAsc alone, so a later Sort() still flips from the last
					// OffsetTime sort.
					Field field = item0.getClass().getField(fieldName);
					Object objectValue0 = field.get(item0);
					Object objectValue1 = field.get(item1);

					if (objectValue0 != null && objectValue1 != null) {
						result = objectValue0.toString().compareToIgnoreCase(objectValue1.toString());
					} else {
						result = objectValue0 == objectValue1 ? 0 : (objectValue0 == null ? -1 : 1);
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				return result;
			}
		});
		this.notifyDataSetChanged();
	}

	// 排序偏移时间
	public void Sort() {
		// 判断偏移时间是正序还是逆序排列
		if (isCountAsc) {
			SortDesc();
		} else {
			// Taken on the first call and after any SortDesc, including the one addAllNew runs, so
			// Sort right after a load gives ascending order.
			SortAsc();
		}
	}

	// 偏移时间正序
	public void SortAsc() {
		// Orders by OffsetTime, smallest first; Collections.sort is stable, so equal offsets keep
		// their relative order. Example: offsets 30, 5, 12 become 5, 12, 30.
		Collections.sort(mlist, new Comparator<OffsetLineAlarmInfo>() {
			@Override
			public int compare(OffsetLineAlarmInfo item1, OffsetLineAlarmInfo item2) {
				Integer countA = item1.OffsetTime;
				Integer countB = item2.OffsetTime;
				return countA.compareTo(countB);
			}
		});
		isCountAsc = true;
		this.notifyDataSetChanged();
	}

	// 偏移时间逆序
	public void SortDesc() {
		// Descending order is built by sorting ascending and reversing: 5, 12, 30 becomes 30, 12,
		// 5, and items with equal offsets end up in reverse of their earlier order.
		SortAsc();
		Collections.reverse(mlist);
		// SortAsc has just set the flag to true, so it must be reset here or the next Sort() would
		// pick the wrong direction.
		isCountAsc = false;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// position comes from the list view and must lie in 0 to getCount()-1; otherwise List.get
		// throws IndexOutOfBoundsException.
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so after a sort the same id names a different record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OffsetLineAlarmInfo wcInfo = (OffsetLineAlarmInfo) getItem(position);

		ListItemView listItemView;
		// Layouts are inflated and TextViews looked up only when there is no row to recycle; a
		// recycled row brings its ListItemView back through its tag. Because currentIndex never
		// changes after construction, a recycled row always has the layout this mode expects.
		if (convertView == null) {
			listItemView = new ListItemView();

			if (currentIndex == 0) {
				// 0默认类型的列表布局
				convertView = mInflater.inflate(R.layout.running_list_item_0,
						null);
				listItemView.txtId = (TextView) convertView
						.findViewById(R.id.txt_offset_item_item0_id);
				listItemView.txtLineName = (TextView) convertView
						.findViewById(R.id.txt_offset_item_item0_linename);
				listItemView.txtCarName = (TextView) convertView
						.findViewById(R.id.txt_offset_item_item0_carname);
				listItemView.txtStartTime = (TextView) convertView
						.findViewById(R.id.txt_offset_item_item0_starttime);
				listItemView.txtStartAddress = (TextView) convertView
						.findViewById(R.id.txt_offset_item_item0_start_address);
				listItemView.txtOffsetTime = (TextView) convertView
						.findViewById(R.id.txt_offset_item_item0_offsettime);

			} else {
				// 1根据用户选择的类型变换列表布局文件
				convertView = mInflater.inflate(
						R.layout.workingcar_list_item_1, null);
				listItemView.txtId = (TextView) convertView
						.findViewById(R.id.txt_offset_item_item0_id);
				listItemView.txtLineName = (TextView) convertView
						.findViewById(R.id.txt_workingcar_item1_linename);
				listItemView.txtOffsetTime = (TextView) convertView
						.findViewById(R.id.txt_workingcar_item1_scale);
			}
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		if (currentIndex == 0) {
			// The shown number is position + 1, so it is the rank in the current sort order rather
			// than a stored value.
			listItemView.txtId.setText(String.valueOf(position + 1));
			listItemView.txtLineName.setText(wcInfo.LineName);
			listItemView.txtCarName.setText(wcInfo.CarName);
			listItemView.txtStartTime.setText(wcInfo.StartTime);
			listItemView.txtStartAddress.setText(wcInfo.StartAddress);
			listItemView.txtOffsetTime.setText(String
					.valueOf(wcInfo.OffsetTime));
		} else {
			listItemView.txtId.setText(String.valueOf(position + 1));

			listItemView.txtLineName.setText(wcInfo.LineName);
			// 该布局没有车辆名称控件
			if (listItemView.txtCarName != null) {
				listItemView.txtCarName.setText(wcInfo.CarName);
			}
			listItemView.txtOffsetTime.setText(String.valueOf(wcInfo.OffsetTime));

		}

		// 前5项颜色为红色
		if (position < 5) {
			if (listItemView.txtId != null) {
				listItemView.txtId.setTextColor(Color.RED);
			}
			if (listItemView.txtCarName != null) {
				listItemView.txtCarName.setTextColor(Color.RED);
			}
			if (listItemView.txtLineName != null) {
				listItemView.txtLineName.setTextColor(Color.RED);
			}
			if (listItemView.txtStartTime != null) {
				listItemView.txtStartTime.setTextColor(Color.RED);
			}
			if (listItemView.txtStartAddress != null) {
				listItemView.txtStartAddress.setTextColor(Color.RED);
			}
			if (listItemView.txtOffsetTime != null) {
				listItemView.txtOffsetTime.setTextColor(Color.RED);
			}

		} else {
			// Rows from position 5 on are set back to black because a recycled row may still be
			// red from one of the first five positions. The null checks skip TextViews the chosen
			// layout does not assign, such as txtCarName in the non-zero mode.
			if (listItemView.txtId != null) {
				listItemView.txtId.setTextColor(Color.BLACK);
			}
			if (listItemView.txtCarName != null) {
				listItemView.txtCarName.setTextColor(Color.BLACK);
			}
			if (listItemView.txtLineName != null) {
				listItemView.txtLineName.setTextColor(Color.BLACK);
			}
			if (listItemView.txtStartTime != null) {
				listItemView.txtStartTime.setTextColor(Color.BLACK);
			}
			if (listItemView.txtStartAddress != null) {
				listItemView.txtStartAddress.setTextColor(Color.BLACK);
			}
			if (listItemView.txtOffsetTime != null) {
				listItemView.txtOffsetTime.setTextColor(Color.BLACK);
			}
		}

		return convertView;
	}

	/**
	 * Row holder that saves the view lookups for reused rows; fields the chosen layout does not
	 * assign stay null.
	 */
	public class ListItemView {
		public TextView txtId;
		public TextView txtLineName;
		public TextView txtCarName;
		public TextView txtCompanyName;
		public TextView txtDriver;
		public TextView txtTime;
		public TextView txtGpsTime;
		public TextView txtName;
		public TextView txtAllScale;
		public TextView txtStartTime;
		public TextView txtStartAddress;
		public TextView txtOffsetTime;
	}
}
