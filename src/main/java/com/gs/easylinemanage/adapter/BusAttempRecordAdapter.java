/*
 * Feeds a list of BusAttempRecord objects to an Android list view and fills one row layout per
 * record. The list passed to the constructor is kept and changed in place by the add, insert,
 * remove, clear and sort methods, each of which calls notifyDataSetChanged so the view reads
 * getCount and getView again. Rows are inflated only when the type index is 0. Each new row's
 * ListItemView holder is stored as the view's tag, so recycled rows skip the findViewById lookups.
 * getView also writes computed intervals back into the records it shows.
 */
package com.gs.easylinemanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gs.busquery.R;
import com.gs.common.MyUtil;
import com.gs.easylinemanage.modle.BusAttempRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusAttempRecordAdapter extends BaseAdapter {

	private List<BusAttempRecord> mlist;
	private LayoutInflater mInflater;
	@SuppressWarnings("unused")
	private Context currentContext;
	/**
	 * Selects the row layout. The two-argument constructor leaves it at 0, and getView binds rows
	 * only for 0.
	 */
	private int currentIndex = 0;
	/**
	 * Lock held while the add, insert, remove and clear methods change the list.
	 */
	private final Object mLock = new Object();
	private Boolean isCountAsc =false;
	@SuppressWarnings("unused")
	private Boolean isSpeedAsc=false;

	public BusAttempRecordAdapter(Context context, List<BusAttempRecord> objects) {
		this.currentContext = context;
		// The caller's list is referenced, not copied, so changes made through the adapter show up
		// in that list and the reverse.
		this.mlist = objects;
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusAttempRecord>();
		}
		// Fetched once and reused for every row that getView inflates.
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public BusAttempRecordAdapter(Context context, List<BusAttempRecord> objects,int index) {
		this.currentContext = context;
		this.mlist = objects;
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusAttempRecord>();
		}
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Stored after the list and inflater are set up. It fixes the layout for the adapter's
		// whole life.
		this.currentIndex=index;
	}
	
	public void add(BusAttempRecord object) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusAttempRecord>();
		}
		synchronized (mLock) {
			mlist.add(object);
			this.notifyDataSetChanged();
		}
	}

	public void addAll(Collection<? extends BusAttempRecord> collection) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusAttempRecord>();
		}
		synchronized (mLock) {
			mlist.addAll(collection);
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Replaces the contents. With a null collection the list is only cleared; the view is
	 * notified either way.
	 */
	public void addAllNew(Collection<? extends BusAttempRecord> collection) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusAttempRecord>();
		}else{
			this.mlist.clear();
		}
		if (collection != null) {
			synchronized (mLock) {
				mlist.addAll(collection);
			}
		}
		this.notifyDataSetChanged();
	}

	public void addAll(BusAttempRecord... items) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusAttempRecord>();
		}
		synchronized (mLock) {
			for (BusAttempRecord item : items) {
				mlist.add(item);
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Index must be between 0 and the current size inclusive, or List.add throws
	 * IndexOutOfBoundsException before the view is notified.
	 */
	public void insert(BusAttempRecord object, int index) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusAttempRecord>();
		}
		synchronized (mLock) {
			mlist.add(index, object);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Removes the first element equal to object. If nothing matches, the list is unchanged but the
	 * view is still notified.
	 */
	public void remove(BusAttempRecord object) {
		if (this.mlist != null) {
			synchronized (mLock) {
				mlist.remove(object);
			}
			this.notifyDataSetChanged();
		}
	}

	public void clear() {
		if (this.mlist != null) {
			synchronized (mLock) {
				mlist.clear();
			}
			this.notifyDataSetChanged();
		}
	}
	  /**
	   * Sorts in place by the public field named fieldName, comparing toString() values while
	   * ignoring case. Numbers therefore order as text, so "10" comes before "9". Nulls sort first. A
	   * missing or non-public field makes the pair compare equal, and the lookup failure is
	   * printed on every comparison.
	   */
	  public void SortAsc(final String fieldName) {
		    Collections.sort(this.mlist, new Comparator<BusAttempRecord>() {
		      @Override
		      public int compare(BusAttempRecord left, BusAttempRecord right) {
		        int result = 0;      
		        try {
		          // The field is looked up from the left element's runtime class on every
		          // comparison, so a sort of n items repeats the lookup about n log n times.
		          Field field = left.getClass().getField(fieldName);
		          Object valueLeft = field.get(left);
		          Object valueRight = field.get(right);
		          if (valueLeft != null && valueRight != null) {
		            result = valueLeft.toString().compareToIgnoreCase(valueRight.toString());
		          } else {
		            // When exactly one side is null, that side is smaller. For example, null
		            // against "A" gives -1, so the null record moves ahead.
		            result = valueLeft == valueRight ? 0 : (valueLeft == null ? -1 : 1);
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
	@Override
	public int getCount() {
		return this.mlist==null?0:this.mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes after SortAsc or insert.
		return position;
	}

	/**
	 * Row view holder, kept in the row's tag so recycled rows reuse the looked-up TextViews.
	 */
	public class ListItemView {
		public TextView txtId;
		public TextView txtName;
		public TextView txtRoad;
		public TextView txtCrossing;
		public TextView txtAllCount;
		public TextView txtGpsTime;
		public TextView txtGpsSpeed;
		public TextView txtCompanyName;
		public TextView txtCarName;
		public TextView txtTaskName;
		public TextView txtDriver;
		public TextView txtStation;
		public TextView txtStartTime;
		public TextView txtFactStartTime;
		public TextView txtInterval;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusAttempRecord info=(BusAttempRecord)getItem(position);
		ListItemView itemView;
		if (convertView == null) {
			itemView = new ListItemView();
			
			if(this.currentIndex==0)
			{
				// Inflated with no parent, so the row is not attached here and the list view adds
				// it itself.
				convertView = mInflater.inflate(R.layout.running_list_item_2, null);
				
				itemView.txtCarName = (TextView) convertView
				.findViewById(R.id.txt_running_item_item2_carname);
				itemView.txtTaskName = (TextView) convertView
						.findViewById(R.id.txt_running_item_item2_taskname);
				itemView.txtDriver = (TextView) convertView
						.findViewById(R.id.txt_running_item_item2_driver_name);
				itemView.txtStation=(TextView) convertView
						.findViewById(R.id.txt_running_item_item2_station);
				itemView.txtStartTime=(TextView) convertView
						.findViewById(R.id.txt_running_item_item2_start_time);
				itemView.txtFactStartTime=(TextView) convertView
						.findViewById(R.id.txt_running_item_item2_fact_start_time);
				itemView.txtInterval = (TextView) convertView
						.findViewById(R.id.txt_running_item_item2_interval);
			}
			
			convertView.setTag(itemView);
			
		} else {
			// A recycled row is assumed to carry a holder built for the same layout, since the
			// type index never changes.
			itemView = (ListItemView) convertView.getTag();
		}
		
		if(this.currentIndex==0)
		{
			itemView.txtCarName.setText(info.CarName);
			itemView.txtTaskName.setText(info.TaskName);
			itemView.txtDriver.setText(info.DriverName);
			itemView.txtStation.setText(info.StartStation);
			itemView.txtStartTime.setText(MyUtil.ParseDateToString(info.StartTime));
			itemView.txtFactStartTime.setText(MyUtil.ParseDateToString(info.FactStartTime));
			int interval=info.Interval;
			// Without a stored interval, use the minutes until the next record's start time
			if(interval<=0&&(position+1)<this.getCount())
			{
				BusAttempRecord infoNext=(BusAttempRecord)this.getItem(position+1);
				// The millisecond difference is cast to int and then turned into whole minutes.
				// For example, a 08:00 start and a next start of 08:15 give 900000 ms, then 900,
				// then 15.
				interval=(int)(infoNext.StartTime.getTime()-info.StartTime.getTime())/1000/60;
				// Writing the value back means a positive result is reused on later redraws of
				// this row. A zero or negative result is worked out again each time.
				info.Interval=interval;
			}
			itemView.txtInterval.setText(String.valueOf(info.Interval));
		}
		return convertView;
	}

}
