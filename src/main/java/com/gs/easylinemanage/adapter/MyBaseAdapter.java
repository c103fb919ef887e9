/*
 * A generic list adapter that holds a List<T> and offers the same add, insert, remove, clear,
 * replace and reflection-based sort methods as the other list adapters here. Each edit changes
 * mlist and calls notifyDataSetChanged; the fields are protected so subclasses can build rows from
 * mlist, currentIndex and mInflater. getView here only returns the view it is given, so a subclass
 * must override it to show anything.
 */
package com.gs.easylinemanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyBaseAdapter<T> extends BaseAdapter {

	// data
	protected int currentIndex = 0;
	/**
	 * Shared with subclasses; the constructors keep the caller's list by reference rather than
	 * copying it.
	 */
	protected List<T> mlist;
	protected final Object mLock = new Object();
	// inflater
	protected Context currentContext;
	protected LayoutInflater mInflater;

	/**
	 * Leaves mlist, currentContext and mInflater null: the add methods create the list on first
	 * use and getCount reports 0 until then.
	 */
	public MyBaseAdapter() {

	}

	public MyBaseAdapter(Context context, List<T> objects) {
		currentContext = context;
		mlist = objects;
		if (mlist == null)
			mlist = new ArrayList<T>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public MyBaseAdapter(Context context, List<T> objects, int index) {
		currentContext = context;
		mlist = objects;
		if (mlist == null)
			mlist = new ArrayList<T>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentIndex = index;
	}

	public void add(T object) {
		if (mlist == null)
			mlist = new ArrayList<T>();
		synchronized (mLock) {
			mlist.add(object);
			notifyDataSetChanged();
		}
	}

	public void addAll(Collection<? extends T> collection) {
		if (mlist == null)
			mlist = new ArrayList<T>();
		synchronized (mLock) {
			mlist.addAll(collection);
			notifyDataSetChanged();
		}
	}

	/**
	 * Unlike IllegallyAdapter.addAllNew, it replaces the content without sorting it.
	 */
	public void addAllNew(Collection<? extends T> collection) {
		if (mlist == null)
			mlist = new ArrayList<T>();
		else
			mlist.clear();
		synchronized (mLock) {
			mlist.addAll(collection);
			notifyDataSetChanged();
		}
	}

	public void addAll(T... items) {
		if (mlist == null)
			mlist = new ArrayList<T>();
		synchronized (mLock) {
			for (T item : items) {
				mlist.add(item);
			}
			notifyDataSetChanged();
		}
	}

	public void insert(T object, int index) {
		if (mlist == null)
			mlist = new ArrayList<T>();
		synchronized (mLock) {
			mlist.add(index, object);
			notifyDataSetChanged();
		}
	}

	/**
	 * List.remove(Object) removes only the first element that equals the argument, and does
	 * nothing if there is none.
	 */
	public void remove(T object) {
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

	public void SortAsc(final String fieldName) {
		Collections.sort(mlist, new Comparator<T>() {
			@Override
			public int compare(T arg0, T arg1) {
				int result = 0;
				try {
					// getField finds only public fields. Values compare as case-insensitive text,
					// so "10" sorts before "9". Nulls sort first; reflection exceptions count as equal.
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

	// detail： 在各自的视图中进行实现:
	// 1. holder初始化.
	// 2. holder的sync..

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public T getItem(int position) {
		// Typed as T, so callers need no cast; an out-of-range position throws
		// IndexOutOfBoundsException.
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the given view unchanged, which is null on the first call for a row, so
		// subclasses have to override this.
		return convertView;
	}

}
