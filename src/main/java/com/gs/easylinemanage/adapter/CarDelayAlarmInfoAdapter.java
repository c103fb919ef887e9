/*
 * Shows a ranked list of CarDelayAlarmInfo rows in an Android list, each row giving a line name,
 * four up/down counts and an on-time percentage. Callers pass a list at construction and then
 * change it through add, addAll, addAllNew, insert, remove and clear, and each of these then calls
 * notifyDataSetChanged so the list re-reads getCount and getView. SortScaleAsc reorders that same
 * list by on-time scale. Because getView colours rows by position, sorting before display decides
 * which entries are highlighted. getView reuses row views through a ListItemView holder stored as
 * each view's tag.
 */
package com.gs.easylinemanage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gs.busquery.R;
import com.gs.easylinemanage.modle.CarDelayAlarmInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CarDelayAlarmInfoAdapter extends BaseAdapter {
    private Context currentContext;
    /**
     * The caller's list object itself is kept, not a copy, so changes made here are visible to the
     * code that passed it in, and the reverse also holds. It is non-null after either constructor
     * runs.
     */
    private List<CarDelayAlarmInfo> mlist;
    private LayoutInflater mInflater;
    /**
     * Selects the row layout in getView; only the value 1 has a layout and bindings there.
     */
    private int currentIndex = 0;
    /**
     * The mutator methods hold this lock while changing mlist; getView, getCount and SortScaleAsc
     * read or reorder the list without it.
     */
    private final Object mLock = new Object();

    /**
     * The index is stored as given and only decides which layout getView uses.
     */
    public CarDelayAlarmInfoAdapter(Context context, List<CarDelayAlarmInfo> objects,int index) {
        this.currentContext = context;
        this.mlist = objects;
        this.currentIndex = index;
        // A null list is replaced by an empty one so getCount returns 0 instead of dereferencing
        // null.
        if(mlist == null){
            mlist = new ArrayList<>();
        }

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Same as the three-argument constructor with currentIndex 1, the only layout getView has.
     */
    public CarDelayAlarmInfoAdapter(Context context, List<CarDelayAlarmInfo> objects) {
        this.currentContext = context;
        this.mlist = objects;
        this.currentIndex = 1;
        if(mlist == null){
            mlist = new ArrayList<>();
        }

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Adds the specified object at the end of the array.
     *
     * @param object The object to add at the end of the array.
     */
    public void add(CarDelayAlarmInfo object) {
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
    public void addAll(Collection<? extends CarDelayAlarmInfo> collection) {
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
    public void addAllNew(Collection<? extends CarDelayAlarmInfo> collection) {
        if (mlist == null) {
            mlist = new ArrayList<>();
        }
        else
        {
            // The list is cleared before the lock is taken and then refilled, so it ends up
            // holding exactly the collection's elements; for example [A,B] with {C} becomes [C].
            // The caller's original list is emptied too, because it is the same object.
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
    public void addAll(CarDelayAlarmInfo... items) {
        if (mlist == null) {
            mlist = new ArrayList<>();
        }
        synchronized (mLock) {
            for (CarDelayAlarmInfo item : items) {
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
    public void insert(CarDelayAlarmInfo object, int index) {
        if (mlist == null) {
            mlist = new ArrayList<>();
        }
        synchronized (mLock) {
            // List.add(index, ...) accepts indices 0 through getCount(). An index equal to the
            // size appends, and any other index throws IndexOutOfBoundsException before the view
            // is notified.
            mlist.add(index, object);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the specified object from the array.
     *
     * @param object The object to remove.
     */
    public void remove(CarDelayAlarmInfo object) {
        if (mlist != null) {
            synchronized (mLock) {
                // Removes only the first element equal to object. If nothing matches, the list is
                // unchanged but the view is still notified.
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

    /**
     * Ascending order by getOnTimeScale puts the lowest on-time scales first: scales 0.9, 0.5, 0.7
     * become 0.5, 0.7, 0.9, so the worst entries land in the highlighted top rows.
     */
    public void SortScaleAsc(){

        Collections.sort(mlist, new Comparator<CarDelayAlarmInfo>() {
            public int compare(CarDelayAlarmInfo arg0, CarDelayAlarmInfo arg1) {
                Double count1 = arg0.getOnTimeScale();
                Double count2 = arg1.getOnTimeScale();
                return count1.compareTo(count2);
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so an item's id changes whenever items are inserted,
        // removed or sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            CarDelayAlarmInfo item = (CarDelayAlarmInfo) getItem(position);
            // A null item skips all binding, and convertView is returned exactly as it was passed
            // in.
            if (item != null) {
                ListItemView itemView = null;
                // Only a fresh view is inflated and has its TextViews looked up. A recycled view
                // gets the holder back from its tag, which avoids repeating findViewById on every
                // bind.
                if (convertView == null) {
                    itemView = new ListItemView();
                    switch (currentIndex){
                        case 1:
                            convertView = mInflater.inflate(R.layout.running_list_item_1, null);
                            itemView.txtId = (TextView) convertView.findViewById(R.id.txt_running_item_item1_id);
                            itemView.txtLineName = (TextView) convertView.findViewById(R.id.txt_running_item_item1_linename);
                            itemView.txtFirstCount = (TextView) convertView.findViewById(R.id.txt_running_item_item1_up_start);
                            itemView.txtLastCount = (TextView) convertView.findViewById(R.id.txt_running_item_item1_up_end);
                            itemView.txtFirstCount1 = (TextView) convertView.findViewById(R.id.txt_running_item_item1_down_start);
                            itemView.txtLastCount1 = (TextView) convertView.findViewById(R.id.txt_running_item_item1_down_end);
                            itemView.txtScale = (TextView) convertView.findViewById(R.id.txt_running_item_item1_scale);
                            break;
                    }
                    convertView.setTag(itemView);
                } else {
                    itemView = (ListItemView) convertView.getTag();
                }
                switch (currentIndex){
                    case 1:
                        // The first column shows a 1-based rank taken from the position, not from
                        // a field of the item, so it follows the current sort order.
                        itemView.txtId.setText(String.valueOf(position + 1));
                        itemView.txtLineName.setText(item.LineName);
                        // A null count displays as 0; otherwise the count's intValue is shown.
                        itemView.txtFirstCount.setText(String.valueOf(item.UpStartCount==null?0:item.UpStartCount.intValue()));
                        itemView.txtLastCount.setText(String.valueOf(item.UpEndCount==null?0:item.UpEndCount.intValue()));
                        itemView.txtFirstCount1.setText(String.valueOf(item.DownStartCount==null?0:item.DownStartCount.intValue()));
                        itemView.txtLastCount1.setText(String.valueOf(item.DownEndCount==null?0:item.DownEndCount.intValue()));
                        // The scale is a fraction multiplied by 100 and printed with two decimals
                        // and a percent sign, so 0.8765 gives "87.65%". String.format uses the
                        // default locale, so the decimal separator may be a comma.
                        itemView.txtScale.setText(String.format("%.2f%%",item.getOnTimeScale()*100));
                        break;
                }
                // The first five rows are highlighted in red
                if(position < 5){
                    // Each view is null-checked because the layout binds only seven of the
                    // holder's TextViews. txtCarName is never set in this adapter, so its checks
                    // always skip it.
                    if(itemView.txtId != null ){
                        itemView.txtId.setTextColor(Color.RED);
                    }
                    if(itemView.txtCarName != null ){
                        itemView.txtCarName.setTextColor(Color.RED);
                    }
                    if(itemView.txtLineName != null ){
                        itemView.txtLineName.setTextColor(Color.RED);
                    }
                    if(itemView.txtFirstCount != null ){
                        itemView.txtFirstCount.setTextColor(Color.RED);
                    }
                    if(itemView.txtLastCount != null ){
                        itemView.txtLastCount.setTextColor(Color.RED);
                    }
                    if(itemView.txtFirstCount1 != null ){
                        itemView.txtFirstCount1.setTextColor(Color.RED);
                    }
                    if(itemView.txtLastCount1 != null ){
                        itemView.txtLastCount1.setTextColor(Color.RED);
                    }
                    if(itemView.txtScale != null ){
                        itemView.txtScale.setTextColor(Color.RED);
                    }
                }
                else
                {
                    // Resetting to black is needed because a recycled view may come from one of
                    // the red top rows and would otherwise keep its red text.
                    if(itemView.txtId != null ){
                        itemView.txtId.setTextColor(Color.BLACK);
                    }
                    if(itemView.txtCarName != null ){
                        itemView.txtCarName.setTextColor(Color.BLACK);
                    }
                    if(itemView.txtLineName != null ){
                        itemView.txtLineName.setTextColor(Color.BLACK);
                    }
                    if(itemView.txtFirstCount != null ){
                        itemView.txtFirstCount.setTextColor(Color.BLACK);
                    }
                    if(itemView.txtLastCount != null ){
                        itemView.txtLastCount.setTextColor(Color.BLACK);
                    }
                    if(itemView.txtFirstCount1 != null ){
                        itemView.txtFirstCount1.setTextColor(Color.BLACK);
                    }
                    if(itemView.txtLastCount1 != null ){
                        itemView.txtLastCount1.setTextColor(Color.BLACK);
                    }
                    if(itemView.txtScale != null ){
                        itemView.txtScale.setTextColor(Color.BLACK);
                    }
                }
            }

        return convertView;
    }

    /**
     * Row holder attached as the view's tag. Layout 1 fills txtId, txtLineName, the four count
     * views and txtScale, and every other field stays null.
     */
    public class ListItemView { // 自定义控件集合
        public TextView txtId;
        public TextView txtCarName;
        public TextView txtRegNo;
        public TextView txtAddress;
        public TextView txtCompanyName;
        public TextView txtLineName;
        public TextView txtFactStartTime;
        public TextView txtFirstCount;
        public TextView txtLastCount;
        public TextView txtFirstCount1;
        public TextView txtLastCount1;
        public TextView txtScale;

        public CheckBox cbFirst;
        public CheckBox cbLast;
    }

}
