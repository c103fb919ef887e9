/*
 * Holds a list of BusCarInfo objects for an Android list view and changes it through add, insert,
 * remove, clear and bulk-add methods that each call notifyDataSetChanged. The constructor's list
 * is kept by reference, and a null list becomes an empty ArrayList. getView returns the
 * convertView it receives without inflating or filling a layout.
 */
package com.gs.easylinemanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gs.easylinemanage.modle.BusCarInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BusCarInfoAdapter extends BaseAdapter {

	private List<BusCarInfo> mlist;
	private LayoutInflater mInflater;
	@SuppressWarnings("unused")
	private Context currentContext;
	private int currentIndex = 0;
	private final Object mLock = new Object();

	public BusCarInfoAdapter(Context context, List<BusCarInfo> objects) {
		this.currentContext = context;
		this.mlist = objects;
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusCarInfo>();
		}
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The two-argument constructor always uses type index 0.
		this.currentIndex=0;
	}
	public BusCarInfoAdapter(Context context, List<BusCarInfo> objects,int typeIndex) {
		this.currentContext = context;
		this.mlist = objects;
		// Stored type index. getView does not read it.
		this.currentIndex=typeIndex;
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusCarInfo>();
		}
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	

	public void add(BusCarInfo object) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusCarInfo>();
		}
		synchronized (mLock) {
			mlist.add(object);
			this.notifyDataSetChanged();
		}
	}

	public void addAll(Collection<? extends BusCarInfo> collection) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusCarInfo>();
		}
		synchronized (mLock) {
			mlist.addAll(collection);
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Empties the list before adding. There is no null check here, so a null collection makes
	 * addAll throw NullPointerException after the old items are already cleared.
	 */
	public void addAllNew(Collection<? extends BusCarInfo> collection) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusCarInfo>();
		}else{
			this.mlist.clear();
		}
		synchronized (mLock) {
			mlist.addAll(collection);
			this.notifyDataSetChanged();
		}
	}

	public void addAll(BusCarInfo... items) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusCarInfo>();
		}
		synchronized (mLock) {
			for (BusCarInfo item : items) {
				mlist.add(item);
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Index must be between 0 and the size inclusive, or List.add throws
	 * IndexOutOfBoundsException.
	 */
	public void insert(BusCarInfo object, int index) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusCarInfo>();
		}
		synchronized (mLock) {
			mlist.add(index, object);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Only the first equal element is removed. The view is notified even when nothing matched.
	 */
	public void remove(BusCarInfo object) {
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

	
	
	@Override
	public int getCount() {
		// No null check, because both constructors guarantee a non-null list.
		return this.mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift when items are inserted or removed.
		return position;
	}

	public class ListItemView{
		public TextView txtId;
		public TextView txtCarName;
		public TextView txtAddress;
		public TextView txtLineName;
		public TextView txtCompanyName;
		public TextView txtRegNo;
		public TextView txtDistance;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusCarInfo item=(BusCarInfo)getItem(position);
		return convertView;
	}

}
