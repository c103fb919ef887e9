/*
 * Feeds a list view with WorkingCarInfo rows, showing a rank, the line name, the car name in one
 * layout, and WorkingCarScale as a percentage. The adapter works directly on the list passed in,
 * and each edit method calls notifyDataSetChanged so the view redraws. currentIndex, fixed at
 * construction, selects the row layout and which fields getView fills. Rows at the first five
 * positions are drawn in red and the rest in black, so the highlight follows whatever order the
 * latest sort or edit left. SortScale alternates between ascending and descending scale order
 * through isCountAsc.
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
import com.gs.easylinemanage.modle.WorkingCarInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WorkingCarAdapter extends BaseAdapter {
    private Context currentContext;
    private List<WorkingCarInfo> mlist;
    private LayoutInflater mInflater;
    /**
     * Stays 0 unless the three-argument constructor sets it; any value below 100 makes addAllNew
     * sort, and values up to 6 choose the layouts without a car name.
     */
    private int currentIndex=0;
    /**
     * Held by the add, insert, remove and clear methods; the sort methods and getView do not take
     * it.
     */
    private final Object mLock = new Object();
    /**
     * Set true by SortScaleAsc and false by SortScaleDesc, so SortScale can choose the next
     * direction.
     */
    private Boolean isCountAsc=false;
    private Boolean isSpeedAsc=false;
    /**
     * A null list becomes an empty one, so counting and adding start from size 0.
     */
    public WorkingCarAdapter(Context context, List<WorkingCarInfo> list) {
        currentContext = context;
        mlist = list;
        if(mlist==null)
        {
            mlist=new ArrayList<WorkingCarInfo>();
        }
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public WorkingCarAdapter(Context context, List<WorkingCarInfo> list,int currentindex) {
        currentContext = context;
        mlist = list;
        if(mlist==null)
        {
            mlist=new ArrayList<WorkingCarInfo>();
        }
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentIndex=currentindex;
    }

    public void add(WorkingCarInfo object) {
        if(mlist==null)
        {
            mlist=new ArrayList<WorkingCarInfo>();
        }
        synchronized (mLock) {
            mlist.add(object);
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends WorkingCarInfo> collection) {
        if(mlist==null)
        {
            mlist=new ArrayList<WorkingCarInfo>();
        }
        synchronized (mLock) {
            mlist.addAll(collection);
            notifyDataSetChanged();
        }
    }
    /**
     * Replaces the whole contents, unlike addAll, which appends.
     */
    public void addAllNew(Collection<? extends WorkingCarInfo> collection) {
        if(mlist==null)
        {
            mlist=new ArrayList<WorkingCarInfo>();
        }
        else
        {
            mlist.clear();
        }

        synchronized (mLock) {
            mlist.addAll(collection);


            //②排序
          if(currentIndex<100)
          {
              // Each load puts the lowest scales first, so the five lowest are the ones drawn in
              // red. This also leaves isCountAsc true, so the next SortScale call sorts
              // descending.
              SortScaleAsc();
          }



            notifyDataSetChanged();
        }
    }
    public void addAll(WorkingCarInfo ... items) {
        if(mlist==null)
        {
            mlist=new ArrayList<WorkingCarInfo>();
        }
        synchronized (mLock) {
            for (WorkingCarInfo item: items) {
                mlist.add(item);
            }
            notifyDataSetChanged();
        }
    }


    /**
     * index must lie in 0..size or List.add throws IndexOutOfBoundsException.
     */
    public void insert(WorkingCarInfo object, int index) {
        if(mlist==null)
        {
            mlist=new ArrayList<WorkingCarInfo>();
        }
        synchronized (mLock) {
            mlist.add(index, object);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first equal row; if nothing matches, the view still refreshes.
     */
    public void remove(WorkingCarInfo object) {
        if(mlist!=null) {
            synchronized (mLock) {
                mlist.remove(object);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the same list object that the caller also holds.
     */
    public void clear() {
        if(mlist!=null) {
            synchronized (mLock) {
                mlist.clear();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Compares the named public field by its toString text, ignoring case, so numbers order as
     * text: 10 sorts before 9. Null values sort first. A missing field compares as equal, and the
     * stable sort keeps such rows in their relative order.
     */
    public void SortAsc(final String fieldName) {

        Collections.sort(mlist, new Comparator<WorkingCarInfo>() {//升序排列
            @Override
            public int compare(WorkingCarInfo o1, WorkingCarInfo o2) {
                Field k1 = null;
                int z=0;
                try {
                    // getField finds only public fields, and it is resolved again on o1's runtime
                    // class for each comparison.
                    k1 = o1.getClass().getField(fieldName);
                    Object i=k1.get(o1);
                    Object j=k1.get(o2);
                    if(i!=null&&j!=null) {
                        z = i.toString().compareToIgnoreCase(j.toString());
                    } else {
                        z = i==j ? 0 : (i==null ? -1 : 1);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return z;
            }
        });
        notifyDataSetChanged();
    }

    //有效车辆
    public void SortScale(){
        if(isCountAsc)
        {
            SortScaleDesc();
        }
        else
        {
            SortScaleAsc();
        }
    }
    //升序
    public void SortScaleAsc() {

        Collections.sort(mlist, new Comparator<WorkingCarInfo>() {//升序排列
            @Override
            public int compare(WorkingCarInfo o1, WorkingCarInfo o2) {

                        // Both scales must be non-null for Double.compareTo, which orders NaN
                        // after every other value and -0.0 before 0.0.
                        Double  k1 = o1.WorkingCarScale;
                        Double  k2 = o2.WorkingCarScale;

                return k1.compareTo(k2);

            }
        });
        isCountAsc=true;
        notifyDataSetChanged();
    }

    //降序
    public void SortScaleDesc() {

        // Descending is ascending reversed, so ties come out reversed: 0.5a, 0.2, 0.5b sorts to
        // 0.2, 0.5a, 0.5b and then reads 0.5b, 0.5a, 0.2.
        SortScaleAsc();
        Collections.reverse(mlist);
        // Must follow SortScaleAsc, which has just set the flag to true.
        isCountAsc=false;
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return (mlist == null ? 0 : mlist.size());
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after any sort or edit.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkingCarInfo entity = (WorkingCarInfo) getItem(position);
        ListItemView itemView;
        // A recycled row keeps its holder in its tag, and because currentIndex never changes, its
        // layout matches the one this branch would inflate.
        if (convertView == null) {
            itemView = new ListItemView();
            // Values up to 5 share one layout and 6 has another; any other value uses the layout
            // with a car-name view.
            if(currentIndex<6)
            {
                convertView = mInflater.inflate(R.layout.workingcar_list_item_0, null);
                itemView.txtId = (TextView) convertView
                        .findViewById(R.id.txt_workingcar_item0_id);
                itemView.txtLineName = (TextView) convertView
                        .findViewById(R.id.txt_workingcar_item0_linename);
                itemView.txtAllScale = (TextView) convertView
                        .findViewById(R.id.txt_workingcar_item0_scale);
            }else if(currentIndex==6)
            {
                convertView = mInflater.inflate(R.layout.workingcar_list_item_1, null);
                itemView.txtId = (TextView) convertView
                        .findViewById(R.id.txt_workingcar_item1_id);
                itemView.txtLineName = (TextView) convertView
                        .findViewById(R.id.txt_workingcar_item1_linename);
                itemView.txtAllScale = (TextView) convertView
                        .findViewById(R.id.txt_workingcar_item1_scale);
            }
            else{
                convertView = mInflater.inflate(R.layout.workingcar_list_item_2, null);
                itemView.txtId = (TextView) convertView
                        .findViewById(R.id.txt_workingcar_item2_id);
                itemView.txtLineName = (TextView) convertView
                        .findViewById(R.id.txt_workingcar_item2_linename);
                itemView.txtCarName = (TextView) convertView
                        .findViewById(R.id.txt_workingcar_item2_carname);
                itemView.txtAllScale = (TextView) convertView
                        .findViewById(R.id.txt_workingcar_item2_scale);
            }
            convertView.setTag(itemView);
        } else {
            itemView = (ListItemView) convertView.getTag();
        }
        // The first two branches fill the same fields; only the last layout has a car-name view to
        // fill.
        if(currentIndex<6) {
            itemView.txtId.setText(String.valueOf(position + 1));
            itemView.txtLineName.setText(entity.LineName);
            // The scale is a fraction printed as a percentage with two decimals in the default
            // locale, so 0.1234 becomes 12.34%.
            itemView.txtAllScale.setText(String.format("%.2f%%", entity.WorkingCarScale*100.0));
        }
        else if(currentIndex==6)
        {
            itemView.txtId.setText(String.valueOf(position + 1));
        itemView.txtLineName.setText(entity.LineName);
        itemView.txtAllScale.setText(String.format("%.2f%%", entity.WorkingCarScale*100.0));
        }
        else
        {
            itemView.txtId.setText(String.valueOf(position + 1));
            itemView.txtLineName.setText(entity.LineName);
            itemView.txtCarName.setText(entity.CarName);
            itemView.txtAllScale.setText(String.format("%.2f%%", entity.WorkingCarScale*100.0));
        }
        // Both branches set a colour because recycled rows keep the colour from their last
        // position; without the black branch, a row reused from position 2 at position 20 would
        // stay red.
        if (position < 5) {
            if (itemView.txtId != null) {
                itemView.txtId.setTextColor(Color.RED);
            }
            if (itemView.txtCarName != null) {
                itemView.txtCarName.setTextColor(Color.RED);
            }
            // getView never assigns txtDriver or txtTime, so these checks skip them.
            if (itemView.txtDriver != null) {
                itemView.txtDriver.setTextColor(Color.RED);
            }
            if (itemView.txtTime != null) {
                itemView.txtTime.setTextColor(Color.RED);
            }
            if(itemView.txtLineName!=null){
                itemView.txtLineName.setTextColor(Color.RED);
            }
            if(itemView.txtAllScale!=null){
                itemView.txtAllScale.setTextColor(Color.RED);
            }
        } else {
            if (itemView.txtId != null) {
                itemView.txtId.setTextColor(Color.BLACK);
            }
            if (itemView.txtCarName != null) {
                itemView.txtCarName.setTextColor(Color.BLACK);
            }
            if (itemView.txtDriver != null) {
                itemView.txtDriver.setTextColor(Color.BLACK);
            }
            if (itemView.txtTime != null) {
                itemView.txtTime.setTextColor(Color.BLACK);
            }
            if(itemView.txtLineName!=null){
                itemView.txtLineName.setTextColor(Color.BLACK);
            }
            if(itemView.txtAllScale!=null){
                itemView.txtAllScale.setTextColor(Color.BLACK);
            }
        }
        return convertView;
    }

    /**
     * Caches one row's text views; only txtId, txtLineName, txtAllScale and, in the last layout,
     * txtCarName are ever assigned.
     */
    public class ListItemView {
        public TextView txtDriver;
        public TextView txtCarName;
        public TextView txtGpsTime;
        public TextView txtTime;

        public TextView txtName;
        public TextView txtCompanyName;
        public TextView txtLineName;
        public TextView txtAllScale;
        public TextView txtId;
    }
}
