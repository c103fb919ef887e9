/*
 * Backs an Android list view with AlarmInfo overspeed records. The int given to the second
 * constructor picks one of three row forms: 0 for the default ranking row, 100 for a detail row,
 * and any other value for a shorter row whose name column is chosen by values 1 to 5. The add,
 * insert, remove and clear methods edit the shared list and call notifyDataSetChanged, so the list
 * view rebuilds rows through getView. SortCount and SortSpeed each flip their own direction flag
 * and order by OverspeedCount or GpsSpeed. In every mode below 100, addAllNew sorts by count
 * descending, and SumAlarmCount totals OverspeedCount over the current items.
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
import com.gs.common.GpsUtil;
import com.gs.easylinemanage.modle.AlarmInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OverSpeedAdapter extends BaseAdapter {
	
	
	/**
	 * The caller's list object itself, not a copy, so both sides see the same edits; never null
	 * after construction.
	 */
	private List<AlarmInfo> mlist;
	private LayoutInflater mInflater;
	private Context currentContext;
	
	/**
	 * Row mode: 0 ranking layout, 100 detail layout, anything else overspeed_list_item_1; set only
	 * by the second constructor. Values below 100 also turn on the default count sort in addAllNew
	 * and the red colouring of the top five rows.
	 */
	private int currentIndex = 0;

	private final Object mLock = new Object();
		
	/**
	 * True after SortCountAsc, false after SortCountDesc; it starts false, so the first
	 * SortCount() gives ascending order.
	 */
	private Boolean isCountAsc = false;
	/**
	 * Same role for SortSpeed, set by SortSpeedAsc and SortSpeedDesc. The two flags are
	 * independent, so sorting by speed does not change which way SortCount goes next.
	 */
	private Boolean isSpeedAsc = false; 

	public OverSpeedAdapter(Context _context, List<AlarmInfo> _objects) {
		currentContext = _context;
		mlist = _objects;
		if (mlist == null) {
			mlist = new ArrayList<AlarmInfo>();
		}
		mInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public OverSpeedAdapter(Context _context, List<AlarmInfo> _objects, int _currentIndex) {
		currentContext = _context;
		mlist = _objects;
		if (mlist == null) {
			mlist = new ArrayList<AlarmInfo>();
		}
		mInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentIndex = _currentIndex;
	}
	
	public void add(AlarmInfo _object) {
		if (mlist == null) {
			mlist = new ArrayList<AlarmInfo>();
		}
		
		synchronized (mLock) {
			mlist.add(_object);
			this.notifyDataSetChanged();
		}
	}

	public void addAll(Collection<? extends AlarmInfo> _collection) {
		if (mlist == null) {
			mlist = new ArrayList<AlarmInfo>();
		}
		
		synchronized (mLock) {
			mlist.addAll(_collection);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces the contents with the given collection. In modes below 100 the items end with the
	 * highest OverspeedCount first; in mode 100 and above the incoming order is kept. A null
	 * collection makes List.addAll throw NullPointerException.
	 */
	public void addAllNew(Collection<? extends AlarmInfo> _collection) {
		
		 
		if (mlist == null) {
			mlist = new ArrayList<AlarmInfo>();
		} else {
			mlist.clear();
		}

		synchronized (mLock) {
			mlist.addAll(_collection);

			//默认选中次数排序
			if( currentIndex < 100)
			{
				SortCountDesc();
			}
			
			this.notifyDataSetChanged();
		}
	}

	public void addAll(AlarmInfo... _items) {
		if (mlist == null) {
			mlist = new ArrayList<AlarmInfo>();
		}
		
		synchronized (mLock) {
			for (AlarmInfo _object : _items) {
				mlist.add(_object);
			}
			this.notifyDataSetChanged();
		}
	}
	 
	//在指定位置插入数据
	public void insert(AlarmInfo _object, int _index) {
		if (mlist == null) {
			mlist = new ArrayList<AlarmInfo>();
		}
		
		synchronized (mLock) {
			mlist.add(_index, _object);
			this.notifyDataSetChanged();
		}
	}
	
	//删除指定值的数据
	public void remove(AlarmInfo _object) {
		if (mlist != null) {
			synchronized (mLock) {
				mlist.remove(_object);
			}
			this.notifyDataSetChanged();
		}
	}

	//清空集合
	public void clear() {
		if (mlist != null) {
			synchronized (mLock) {
				mlist.clear();
			}
			this.notifyDataSetChanged();
		}
	}
	
	//按某字段正序排列
	public void SortAsc(final String fieldName)
	{
		// Compares by a public field looked up by name. If the field is missing, the pair compares
		// equal and the stable sort leaves it in place. Nulls sort first. The comparison is
		// on case-insensitive text, so "10" sorts before "9".
		Collections.sort(mlist, new Comparator<AlarmInfo>(){
			@Override  
			public int compare(AlarmInfo item0, AlarmInfo item1) 
			{
				int result = 0;
				
				try {
						// The name is resolved on item0's runtime class at every comparison. This
						// sort leaves isCountAsc and isSpeedAsc untouched, so the next SortCount
						// or SortSpeed flips from their last own sort.
						Field field = item0.getClass().getField(fieldName);
						Object objectValue0 = field.get(item0);
						Object objectValue1 = field.get(item1);
						
						if( objectValue0 != null && objectValue1 != null )
						{
							result = objectValue0.toString().compareToIgnoreCase(objectValue1.toString());
						}
						else
						{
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
	
	// 排序报警次数
	public void SortCount() {
		// 判断次数是正序还是逆序排列
		if (isCountAsc) {
			SortCountDesc();
		} else {
			// Taken on the first call and after the descending sort that addAllNew runs, so
			// SortCount right after a load gives ascending order.
			SortCountAsc();
		}
	}
	
	// 次数正序
	public void SortCountAsc() {
		// Orders by OverspeedCount, smallest first; the sort is stable, so equal counts keep their
		// relative order. Example: counts 4, 9, 1 become 1, 4, 9.
		Collections.sort(mlist, new Comparator<AlarmInfo>() {
			@Override
			public int compare(AlarmInfo item1, AlarmInfo item2) {
				Integer countA = item1.OverspeedCount;
				Integer countB = item2.OverspeedCount;

				return countA.compareTo(countB);
			}
		});
		isCountAsc = true;
		this.notifyDataSetChanged();
	}

	// 次数逆序
	public void SortCountDesc() {
		// Descending order is ascending then reversed: 1, 4, 9 becomes 9, 4, 1, and items with
		// equal counts end in reverse of their earlier order. SortCountAsc sets the flag to true,
		// so it must be reset to false afterwards.
		SortCountAsc();
		Collections.reverse(mlist);
		isCountAsc = false;
		this.notifyDataSetChanged();
	}
	
	// 排序超速系数
	public void SortSpeed() {
		// 判断超速系数是正序还是逆序排列
		if (isSpeedAsc) {
			SortSpeedDesc();
		} else {
			SortSpeedAsc();
		}
	}

	// 超速系数正序
	public void SortSpeedAsc() {
		// Orders by GpsSpeed compared as Double, smallest first. Example: 80.0, 62.5, 71.2 become
		// 62.5, 71.2, 80.0. Double.compareTo places NaN above every other value.
		Collections.sort(mlist, new Comparator<AlarmInfo>() {
			@Override
			public int compare(AlarmInfo item1, AlarmInfo item2) {
				Double countA = item1.GpsSpeed;
				Double countB = item2.GpsSpeed;

				return countA.compareTo(countB);
			}
		});
		isSpeedAsc = true;
		this.notifyDataSetChanged();
	}

	// 超速系数逆序
	public void SortSpeedDesc() {
		// Reverses the ascending result, so 62.5, 71.2, 80.0 becomes 80.0, 71.2, 62.5, then resets
		// the flag that SortSpeedAsc set to true.
		SortSpeedAsc();
		Collections.reverse(mlist);
		isSpeedAsc = false;
		this.notifyDataSetChanged();
	}
	
	
	
	/**
	 * Adds OverspeedCount over every current item; for example, counts 3, 7 and 0 give 10. An
	 * empty list returns 0 through the early branch. The total is an int, so a sum beyond
	 * Integer.MAX_VALUE wraps around to a negative number.
	 */
	public int SumAlarmCount()
	{
		if( mlist == null || mlist.size() <=0 )
		{
			return 0;
		}
		else
		{
			int sum = 0;
			for(AlarmInfo ao : mlist)
			{
				sum += ao.OverspeedCount;
			}
			return sum;
		}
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
		AlarmInfo wcInfo = (AlarmInfo) getItem(position);

		ListItemView listItemView;
		// Layouts are inflated only when there is no row to recycle; a recycled row returns its
		// ListItemView through its tag. currentIndex never changes after construction, so recycled
		// rows always have the layout this mode expects.
		if (convertView == null) {
			listItemView = new ListItemView();

			if (currentIndex == 0) {
				//0默认类型的列表布局
				convertView = mInflater.inflate(R.layout.overspeed_list_item_0, null);
				listItemView.txtId = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item0_id);
				listItemView.txtCarName = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item0_carname);
				listItemView.txtDriver = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item0_driver);
				listItemView.txtTime = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item0_time);
				listItemView.txtRoad = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item0_road);
				listItemView.txtCrossing = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item0_crossing);
				listItemView.txtAllCount = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item0_count);

			} else if(currentIndex == 100){
				//100则是查看详情布局
				convertView = mInflater.inflate(R.layout.overspeed_list_item_detail, null);
				// Detail rows assign no txtId; it stays null, and the colouring below skips it
				// through its null check.
				listItemView.txtCarName = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item0_carname);
				listItemView.txtDriver = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item0_driver);
				listItemView.txtTime = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item0_time);
				listItemView.txtRoad = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item0_road);
				listItemView.txtCrossing = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item0_crossing);
				listItemView.txtAllCount = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item0_count);
			
			}else
			{
				//1根据用户选择的类型变换列表布局文件
				convertView = mInflater.inflate(R.layout.overspeed_list_item_1, null);
				// Every mode other than 0 and 100, including 1 to 5, uses this layout with only
				// number, name and count.
				listItemView.txtId = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item1_id);
				listItemView.txtName = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item1_name);
				listItemView.txtAllCount = (TextView) convertView
						.findViewById(R.id.txt_overspeed_item1_count);
			}		
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		if (currentIndex == 0) {
			listItemView.txtId.setText(String.valueOf(position + 1));
			listItemView.txtCarName.setText(wcInfo.CarName);			
			listItemView.txtDriver.setText(wcInfo.Driver);
			// The ranking row shows GpsTime after GpsUtil.ParseHourToTimePeriod, while the detail
			// branch below shows GpsTime unchanged.
			listItemView.txtTime.setText(GpsUtil.ParseHourToTimePeriod(wcInfo.GpsTime));
			listItemView.txtRoad.setText(wcInfo.Road);
			listItemView.txtCrossing.setText(wcInfo.Crossing);			
			listItemView.txtAllCount.setText(String.valueOf(wcInfo.OverspeedCount));
		}else if(currentIndex == 100){
			listItemView.txtCarName.setText(wcInfo.CarName);
			listItemView.txtDriver.setText(wcInfo.Driver);
			listItemView.txtTime.setText(wcInfo.GpsTime);
			listItemView.txtRoad.setText(wcInfo.Road);
			listItemView.txtCrossing.setText(wcInfo.Crossing);
			// In detail mode the count column shows GpsSpeed instead of OverspeedCount.
			listItemView.txtAllCount.setText(String.valueOf(wcInfo.GpsSpeed));
			
		} else {
			listItemView.txtId.setText(String.valueOf(position + 1));
			listItemView.txtAllCount.setText(String
					.valueOf(wcInfo.OverspeedCount));
			// The mode chooses the field for the name column: 1 car, 2 driver, 3 GpsTime through
			// ParseHourToTimePeriod, 4 road, 5 crossing. Any other value leaves txtName as the
			// layout or a recycled row left it.
			if (currentIndex == 1) {
				listItemView.txtName.setText(wcInfo.CarName);
			} else if (currentIndex == 2) {
				listItemView.txtName.setText(wcInfo.Driver);
			} else if (currentIndex == 3) {
				listItemView.txtName
						.setText(GpsUtil.ParseHourToTimePeriod(wcInfo.GpsTime));
			} else if (currentIndex == 4) {
				listItemView.txtName.setText(wcInfo.Road);
			} else if (currentIndex == 5) {
				listItemView.txtName.setText(wcInfo.Crossing);
			}
		}

		// 前5项颜色为红色，排行榜切且不是详情模式
		if (position < 5 && currentIndex < 100) {
			if (listItemView.txtId != null) {
				listItemView.txtId.setTextColor(Color.RED);
			}
			if (listItemView.txtCarName != null) {
				listItemView.txtCarName.setTextColor(Color.RED);
			}
			if (listItemView.txtDriver != null) {
				listItemView.txtDriver.setTextColor(Color.RED);
			}
			if (listItemView.txtTime != null) {
				listItemView.txtTime.setTextColor(Color.RED);
			}
			if (listItemView.txtRoad != null) {
				listItemView.txtRoad.setTextColor(Color.RED);
			}
			if (listItemView.txtCrossing != null) {
				listItemView.txtCrossing.setTextColor(Color.RED);
			}
			if (listItemView.txtName != null) {
				listItemView.txtName.setTextColor(Color.RED);
			}
			if (listItemView.txtAllCount != null) {
				listItemView.txtAllCount.setTextColor(Color.RED);
			}

		} else {
			// Black is set explicitly because a recycled row may still be red from one of the
			// first five positions; in mode 100 and above every row takes this branch. Null checks
			// skip fields the chosen layout does not assign, such as txtId in detail mode or
			// txtName in mode 0.
			if (listItemView.txtId != null) {
				listItemView.txtId.setTextColor(Color.BLACK);
			}
			if (listItemView.txtCarName != null) {
				listItemView.txtCarName.setTextColor(Color.BLACK);
			}
			if (listItemView.txtDriver != null) {
				listItemView.txtDriver.setTextColor(Color.BLACK);
			}
			if (listItemView.txtTime != null) {
				listItemView.txtTime.setTextColor(Color.BLACK);
			}
			if (listItemView.txtRoad != null) {
				listItemView.txtRoad.setTextColor(Color.BLACK);
			}
			if (listItemView.txtCrossing != null) {
				listItemView.txtCrossing.setTextColor(Color.BLACK);
			}
			if (listItemView.txtName != null) {
				listItemView.txtName.setTextColor(Color.BLACK);
			}
			if (listItemView.txtAllCount != null) {
				listItemView.txtAllCount.setTextColor(Color.BLACK);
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
		public TextView txtCarName;
		public TextView txtCompanyName;
		public TextView txtDriver;
		public TextView txtTime;
		public TextView txtGpsSpeed;
		public TextView txtGpsTime;
		public TextView txtRoad;
		public TextView txtCrossing;
		public TextView txtName;
		public TextView txtAllCount;
	}
}
