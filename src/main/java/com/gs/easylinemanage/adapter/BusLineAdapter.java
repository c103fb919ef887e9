/*
 * Wraps a list of BusLine objects for an Android list view. It offers the same add, insert,
 * remove, clear and bulk-add methods as the other adapters, and each of them refreshes the view
 * through notifyDataSetChanged. There is one constructor, so the type index stays 0. getView
 * returns the view passed to it unchanged.
 */
package com.gs.easylinemanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gs.easylinemanage.modle.BusLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BusLineAdapter extends BaseAdapter {

	private List<BusLine> mlist;
	private LayoutInflater mInflater;
	@SuppressWarnings("unused")
	private Context currentContext;
	private int currentIndex = 0;
	private final Object mLock = new Object();

	public BusLineAdapter(Context context, List<BusLine> objects) {
		this.currentContext = context;
		// The caller's list object is kept, so outside changes to it appear in the adapter once
		// the view refreshes.
		this.mlist = objects;
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusLine>();
		}
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void add(BusLine object) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusLine>();
		}
		synchronized (mLock) {
			mlist.add(object);
			this.notifyDataSetChanged();
		}
	}

	public void addAll(Collection<? extends BusLine> collection) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusLine>();
		}
		synchronized (mLock) {
			mlist.addAll(collection);
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Clears and then refills the list. A null collection throws from addAll after the list has
	 * already been emptied.
	 */
	public void addAllNew(Collection<? extends BusLine> collection) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusLine>();
		}else{
			this.mlist.clear();
		}
		synchronized (mLock) {
			mlist.addAll(collection);
			this.notifyDataSetChanged();
		}
	}

	public void addAll(BusLine... items) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusLine>();
		}
		synchronized (mLock) {
			for (BusLine item : items) {
				mlist.add(item);
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Index must lie between 0 and the size inclusive, or List.add throws
	 * IndexOutOfBoundsException.
	 */
	public void insert(BusLine object, int index) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusLine>();
		}
		synchronized (mLock) {
			mlist.add(index, object);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Removes only the first element equal to object. The view is notified whether or not anything
	 * matched.
	 */
	public void remove(BusLine object) {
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
		// Reads the list directly, since the constructor replaces a null list with an empty one.
		return this.mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not tied to a particular BusLine.
		return position;
	}

	public class ListItemView{
		public TextView txtId;
		public TextView txtCarName;
		public TextView txtCompanyName;
		public TextView txtLineName;
		public TextView txtRegNo;
		public TextView txtCarCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusLine item=(BusLine)getItem(position);
		return convertView;
	}

}
