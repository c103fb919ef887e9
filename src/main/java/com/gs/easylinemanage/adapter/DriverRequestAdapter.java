package com.gs.easylinemanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gs.easylinemanage.modle.DriverRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over DriverRequest items. List operations match CarDelayAlarmInfoAdapter, but getView
 * builds and binds no views.
 */
public class DriverRequestAdapter extends BaseAdapter {
    private Context currentContext;
    private List<DriverRequest> mlist;
    private LayoutInflater mInflater;
    private int currentIndex = 0;
    private final Object mLock = new Object();

    /**
     * The given list is kept by reference, not copied. A null list becomes a new empty list. index
     * is stored in currentIndex, which getView does not read.
     */
    public DriverRequestAdapter(Context context, List<DriverRequest> objects,int index) {
        this.currentContext = context;
        this.mlist = objects;
        this.currentIndex = index;
        if(mlist == null){
            mlist = new ArrayList<>();
        }

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * currentIndex defaults to 0 here.
     */
    public DriverRequestAdapter(Context context, List<DriverRequest> objects) {
        this.currentContext = context;
        this.mlist = objects;
        if(mlist == null){
            mlist = new ArrayList<>();
        }

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentIndex = 0;
    }


    /**
     * Adds the specified object at the end of the array.
     *
     * @param object The object to add at the end of the array.
     */
    public void add(DriverRequest object) {
        if (mlist == null) {
            mlist = new ArrayList<>();
        }
        synchronized (mLock) {
            mlist.add(object);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the specified Collection at the end of the array.
     *
     * @param collection The Collection to add at the end of the array.
     */
    public void addAll(Collection<? extends DriverRequest> collection) {
        if (mlist == null) {
            mlist = new ArrayList<>();
        }
        synchronized (mLock) {
            mlist.addAll(collection);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents of the array with the specified Collection.
     *
     * @param collection The Collection that becomes the new contents of the array.
     */
    public void addAllNew(Collection<? extends DriverRequest> collection) {
        // Replaces the contents. The clear happens before the lock is taken, and a null collection
        // throws after the list has already been emptied.
        if (mlist == null) {
            mlist = new ArrayList<>();
        }
        else
        {
            mlist.clear();
        }
        synchronized (mLock) {
            mlist.addAll(collection);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the specified items at the end of the array.
     *
     * @param items The items to add at the end of the array.
     */
    public void addAll(DriverRequest... items) {
        if (mlist == null) {
            mlist = new ArrayList<>();
        }
        synchronized (mLock) {
            for (DriverRequest item : items) {
                mlist.add(item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts the specified object at the specified index in the array.
     *
     * @param object The object to insert into the array.
     * @param index The index at which the object must be inserted.
     */
    public void insert(DriverRequest object, int index) {
        if (mlist == null) {
            mlist = new ArrayList<>();
        }
        synchronized (mLock) {
            // index must be in 0..size, otherwise List.add throws IndexOutOfBoundsException.
            mlist.add(index, object);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the specified object from the array.
     *
     * @param object The object to remove.
     */
    public void remove(DriverRequest object) {
        if (mlist != null) {
            synchronized (mLock) {
                // Removes only the first equal element. Listeners are notified even when nothing
                // matched.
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

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // getItem throws IndexOutOfBoundsException for a position outside the list. The view
            // passed in is returned unchanged.
            DriverRequest item = (DriverRequest) getItem(position);

            return convertView;
    }

    /**
     * View holder fields. None are assigned in this class.
     */
    public class ListItemView { // 自定义控件集合
        public TextView txtId;
        public TextView txtDriverName;
        public TextView txtLineName;
        public TextView txtCarName;
        public TextView txtRegNo;
        public TextView txtRequestType;
        public TextView txtReceiveTime;
        public TextView txtAddress;
        public TextView txtCompanyName;
    }

}
