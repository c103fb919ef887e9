/*
 * A list adapter for IllegallyDriving records whose row layout is fixed at construction by
 * currentIndex: 0 gives a summary row, 100 a detail row, and any other value a ranked
 * name-and-count row. The list edits change mlist, lock mLock around the change and call
 * notifyDataSetChanged so the list view redraws. The sort methods reorder mlist in place, and
 * SortCount and SortSpeed remember the last direction so that each call flips it. getView inflates
 * a row once, caches its TextViews in a ListItemView tag for reuse, and in the non-detail modes
 * colours the first five rows red.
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
import com.gs.easylinemanage.modle.IllegallyDriving;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IllegallyAdapter extends BaseAdapter {
	/**
	 * Row holder stored as the view tag; only the fields used by the current layout are filled,
	 * the rest stay null, which is why the colouring code checks each one for null.
	 */
	public class ListItemView {
		public TextView txtId;
		public TextView txtName;
		public TextView txtTime;
		public TextView txtScore;
		public TextView txtAddress;
		public TextView txtLineName;
		public TextView txtContent;
		public TextView txtSource;
		public TextView txtGpsTime;
		public TextView txtGpsSpeed;
		public TextView txtDriver;
		public TextView txtCarName;
		public TextView txtCompanyName;
		public TextView txtAllCount;
	}

	// data
	private int currentIndex = 0;
	/**
	 * The caller's list is kept by reference, so every add, clear and sort here also changes that
	 * list.
	 */
	private List<IllegallyDriving> mlist;
	/**
	 * Guards only the list edits; the sorts, getCount and getItem read mlist without taking it.
	 */
	private final Object mLock = new Object();
	// inflater
	private Context currentContext;
	private LayoutInflater mInflater;
	// sort order
	private Boolean isCountAsc = false;
	private Boolean isSpeedAsc = false;

	public IllegallyAdapter(Context context, List<IllegallyDriving> objects) {
		currentContext = context;
		mlist = objects;
		if (mlist == null)
			mlist = new ArrayList<IllegallyDriving>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * index picks the row layout in getView; it is set only here, so recycled rows always match
	 * the layout.
	 */
	public IllegallyAdapter(Context context, List<IllegallyDriving> objects, int index) {
		currentContext = context;
		mlist = objects;
		if (mlist == null)
			mlist = new ArrayList<IllegallyDriving>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentIndex = index;
	}

	public void add(IllegallyDriving object) {
		if (mlist == null)
			mlist = new ArrayList<IllegallyDriving>();
		synchronized (mLock) {
			mlist.add(object);
			notifyDataSetChanged();
		}
	}

	public void addAll(Collection<? extends IllegallyDriving> collection) {
		if (mlist == null)
			mlist = new ArrayList<IllegallyDriving>();
		synchronized (mLock) {
			mlist.addAll(collection);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the whole content; a null mlist is created empty, otherwise it is cleared before
	 * the copy.
	 */
	public void addAllNew(Collection<? extends IllegallyDriving> collection) {
		if (mlist == null)
			mlist = new ArrayList<IllegallyDriving>();
		else
			mlist.clear();
		synchronized (mLock) {
			mlist.addAll(collection);
			// All non-detail modes show the highest count first, e.g. counts [3, 7, 5] become [7,
			// 5, 3]; the detail mode (100) keeps the incoming order.
			if ( currentIndex < 100 )
				SortCountDesc();
			notifyDataSetChanged();
		}
	}

	public void addAll(IllegallyDriving... items) {
		if (mlist == null)
			mlist = new ArrayList<IllegallyDriving>();
		synchronized (mLock) {
			for (IllegallyDriving item : items) {
				mlist.add(item);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * List.add(index, …) throws IndexOutOfBoundsException unless 0 <= index <= size.
	 */
	public void insert(IllegallyDriving object, int index) {
		if (mlist == null)
			mlist = new ArrayList<IllegallyDriving>();
		synchronized (mLock) {
			mlist.add(index, object);
			notifyDataSetChanged();
		}
	}

	public void remove(IllegallyDriving object) {
		if (mlist != null) {
			synchronized (mLock) {
				mlist.remove(object);
			}
			notifyDataSetChanged();
		}
	}

	public void clear() {
		if (mlist != null) {
			synchronized (mLock) {
				mlist.clear();
			}
			notifyDataSetChanged();
		}
	}

	// 升序排序
	public void SortAsc(final String fieldName) {
		Collections.sort(mlist, new Comparator<IllegallyDriving>() {
			@Override
			public int compare(IllegallyDriving arg0, IllegallyDriving arg1) {
				int result = 0;
				try {
					// getField finds only public fields, including inherited ones. Values are
					// compared as text, ignoring case, so numbers sort lexically: "10" comes
					// before "9". Nulls sort first; a reflection exception counts as equal.
					Field field = arg0.getClass().getField(fieldName);
					Object val1 = field.get(arg0);     //得到property的值
					Object val2 = field.get(arg1);
					if ( val1 == null || val2 == null )
						return val1 == val2 ? 0 : (val1 == null ? -1 : 1);
					result  = val1.toString().compareToIgnoreCase(val2.toString());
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

		notifyDataSetChanged();
	}
	/**
	 * The first call sorts ascending because isCountAsc starts false; the next call sorts
	 * descending, and so on.
	 */
	public void SortCount()
	{
		if ( isCountAsc )
			SortCountDesc();
		else
			SortCountAsc();
	}

	public void SortCountAsc()
	{
		Collections.sort(mlist, new Comparator<IllegallyDriving>() {
			@Override
			public int compare(IllegallyDriving arg0, IllegallyDriving arg1) {
				Integer count1 = arg0.IllegalCount;
				Integer count2 = arg1.IllegalCount;
				return count1.compareTo(count2);
			}
		});
		isCountAsc = true;
		notifyDataSetChanged();
	}

	// 降序排序
	public void SortCountDesc()
	{
		// Sorting ascending and then reversing gives descending order; since Collections.sort is
		// stable, records with equal counts end up in reverse of their incoming order.
		SortCountAsc();
		Collections.reverse(mlist);
		isCountAsc = false;
		notifyDataSetChanged();
	}
	/**
	 * Toggles the same way as SortCount, using isSpeedAsc.
	 */
	public void SortSpeed()
	{
		if ( isSpeedAsc )
			SortSpeedDesc();
		else
			SortSpeedAsc();
	}

	public void SortSpeedAsc()
	{
		Collections.sort(mlist, new Comparator<IllegallyDriving>() {
			@Override
			public int compare(IllegallyDriving arg0, IllegallyDriving arg1) {
				Double speed1 = arg0.GpsSpeed;
				Double speed2 = arg1.GpsSpeed;
				// Double.compareTo places NaN above every other value and -0.0 below 0.0.
				return speed1.compareTo(speed2);
			}
		});
		isSpeedAsc = true;
		notifyDataSetChanged();
	}

	// 降序排序
	public void SortSpeedDesc()
	{
		SortSpeedAsc();
		Collections.reverse(mlist);
		isSpeedAsc = false;
		notifyDataSetChanged();
	}
	// 总的违规数量
	public int SumAlarmCount()
	{
		// An empty list gives 0; the int sum wraps around if the counts exceed Integer.MAX_VALUE.
		int sum = 0;
		if ( mlist != null && mlist.size() > 0 )
		{
			for (IllegallyDriving info : mlist )
			{
				sum += info.IllegalCount;
			}
		}
		return sum;
	}
	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// No range check: a position outside 0..size-1 throws IndexOutOfBoundsException.
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids follow the current sort order rather than the
		// record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IllegallyDriving info = (IllegallyDriving) getItem(position);
		ListItemView itemView;
		// Only the first use of a row inflates a layout; recycled rows reuse the holder from the
		// tag.
		if (convertView == null) {
			itemView = new ListItemView();

			if ( currentIndex==0 ) {
				convertView = mInflater.inflate(R.layout.illegally_list_item_0, null);
				itemView.txtId = (TextView) convertView.findViewById(R.id.txt_overspeed_item0_id);
				itemView.txtCarName = (TextView) convertView.findViewById(R.id.txt_overspeed_item0_carname);
				itemView.txtDriver = (TextView) convertView.findViewById(R.id.txt_overspeed_item0_driver);
				itemView.txtTime = (TextView) convertView.findViewById(R.id.txt_overspeed_item0_time);
				itemView.txtAddress = (TextView) convertView.findViewById(R.id.txt_overspeed_item0_road);
				itemView.txtAllCount = (TextView) convertView.findViewById(R.id.txt_overspeed_item0_count);
			}
			else if ( currentIndex==100)   // detail
			{
				convertView = mInflater.inflate(R.layout.illegally_list_item_detail, null);
				itemView.txtLineName = (TextView) convertView.findViewById(R.id.txt_illegally_detail_linename);
				itemView.txtCarName = (TextView) convertView.findViewById(R.id.txt_illegally_detail_carname);
				itemView.txtDriver= (TextView) convertView.findViewById(R.id.txt_illegally_detail_driver);
				itemView.txtTime = (TextView) convertView.findViewById(R.id.txt_illegally_detail_time);
				itemView.txtAddress = (TextView) convertView.findViewById(R.id.txt_illegally_detail_address);
				itemView.txtScore= (TextView) convertView.findViewById(R.id.txt_illegally_detail_score);
				itemView.txtContent = (TextView) convertView.findViewById(R.id.txt_illegally_detail_content);
				itemView.txtSource= (TextView) convertView.findViewById(R.id.txt_illegally_detail_source);
			}
			else
			{
				convertView = mInflater.inflate(R.layout.overspeed_list_item_1, null);
				itemView.txtId = (TextView) convertView.findViewById(R.id.txt_overspeed_item1_id);
				itemView.txtName = (TextView) convertView.findViewById(R.id.txt_overspeed_item1_name);
				itemView.txtAllCount = (TextView) convertView.findViewById(R.id.txt_overspeed_item1_count);
			}

			convertView.setTag(itemView);
		} else {
			itemView = (ListItemView) convertView.getTag();
		}

		if ( currentIndex==0 ) {
			// Shows a 1-based rank, e.g. position 0 displays "1".
			itemView.txtId.setText(String.valueOf(position + 1));
			itemView.txtCarName.setText(info.CarName);
			itemView.txtDriver.setText(info.DriverName);
			// The summary row formats IllegalTime through GpsUtil.ParseHourToTimePeriod, while the
			// detail row shows the raw value.
			itemView.txtTime.setText(GpsUtil.ParseHourToTimePeriod(info.IllegalTime));
			itemView.txtAddress.setText(info.Address);
			itemView.txtAllCount.setText(String.valueOf(info.IllegalCount));
		}
		else if ( currentIndex==100 )
		{
			itemView.txtLineName.setText(info.LineName);
			itemView.txtCarName.setText(info.CarName);
			itemView.txtDriver.setText(info.DriverName);
			itemView.txtTime.setText(info.IllegalTime);
			itemView.txtAddress.setText(info.Address);
			itemView.txtScore.setText(String.valueOf(info.Score));
			itemView.txtContent.setText(String.valueOf(info.IllegalContent));
			itemView.txtSource.setText(String.valueOf(info.Source));
		}
		else {
			itemView.txtId.setText(String.valueOf(position + 1));
			itemView.txtAllCount.setText(String.valueOf(info.IllegalCount));

			// Indexes 1 to 5 choose which record field fills txtName; for any other index txtName
			// is not set here.
			if (currentIndex == 1)
				itemView.txtName.setText(info.CarName);
			else if (currentIndex == 2)
				itemView.txtName.setText(info.DriverName);
			else if (currentIndex == 3)
				itemView.txtName.setText(GpsUtil.ParseHourToTimePeriod(info.IllegalTime));
			else if (currentIndex == 4)
				itemView.txtName.setText(info.Address);
			else if (currentIndex == 5)
				itemView.txtName.setText(info.Crossing);
		}

		// color
		if ( position < 5 && currentIndex<100 ) {
			// Positions 0 to 4 turn red outside the detail mode; both branches set a colour,
			// because a recycled row keeps the colour from its last use.
			if (itemView.txtId != null)
				itemView.txtId.setTextColor(Color.RED);
			if (itemView.txtCarName != null)
				itemView.txtCarName.setTextColor(Color.RED);
			if (itemView.txtDriver != null)
				itemView.txtDriver.setTextColor(Color.RED);
			if (itemView.txtTime != null)
				itemView.txtTime.setTextColor(Color.RED);
			if (itemView.txtAddress != null)
				itemView.txtAddress.setTextColor(Color.RED);
			if (itemView.txtName != null)
				itemView.txtName.setTextColor(Color.RED);
			if (itemView.txtAllCount != null)
				itemView.txtAllCount.setTextColor(Color.RED);
		}
		else {
			if (itemView.txtId != null)
				itemView.txtId.setTextColor(Color.BLACK);
			if (itemView.txtCarName != null)
				itemView.txtCarName.setTextColor(Color.BLACK);
			if (itemView.txtDriver != null)
				itemView.txtDriver.setTextColor(Color.BLACK);
			if (itemView.txtTime != null)
				itemView.txtTime.setTextColor(Color.BLACK);
			if (itemView.txtAddress != null)
				itemView.txtAddress.setTextColor(Color.BLACK);
			if (itemView.txtName != null)
				itemView.txtName.setTextColor(Color.BLACK);
			if (itemView.txtAllCount != null)
				itemView.txtAllCount.setTextColor(Color.BLACK);
		}
		return convertView;
	}
}
