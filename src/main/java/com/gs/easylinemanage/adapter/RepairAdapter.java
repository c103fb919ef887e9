/*
 * Feeds a list view with RepairInfo rows, each showing a rank, the line name and RepairCount, plus
 * the car name in one layout. The adapter works on the list passed to its constructor rather than
 * a copy, so add, insert, remove and clear change the caller's list too, and each calls
 * notifyDataSetChanged to redraw. currentIndex, set only at construction, picks the row layout in
 * getView and whether addAllNew sorts. SortScale flips between ascending and descending
 * RepairCount order through isCountAsc, which SortScaleAsc and SortScaleDesc update after each
 * sort.
 */
package com.gs.easylinemanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gs.busquery.R;
import com.gs.easylinemanage.modle.RepairInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RepairAdapter extends BaseAdapter {
    private Context currentContext;
    private List<RepairInfo> mlist;
    private LayoutInflater mInflater;
    /**
     * Stays 0 unless the three-argument constructor sets it, so the two-argument form always uses
     * the first row layout and never sorts in addAllNew.
     */
    private int currentIndex=0;
    /**
     * Held by the add, insert, remove and clear methods; the sort methods and getView read the
     * list without it.
     */
    private final Object mLock = new Object();
    /**
     * True after an ascending RepairCount sort, so that SortScale can choose the opposite
     * direction next.
     */
    private Boolean isCountAsc=false;
    private Boolean isSpeedAsc=false;
    /**
     * A null list becomes an empty one, so getCount and the add methods start from size 0.
     */
    public RepairAdapter(Context context, List<RepairInfo> list) {
        currentContext = context;
        mlist = list;
        if(mlist==null)
        {
            mlist=new ArrayList<RepairInfo>();
        }
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Same as the two-argument constructor but also fixes currentIndex, which nothing changes
     * later.
     */
    public RepairAdapter(Context context, List<RepairInfo> list,int currentindex) {
        currentContext = context;
        mlist = list;
        if(mlist==null)
        {
            mlist=new ArrayList<RepairInfo>();
        }
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentIndex=currentindex;
    }

    public void add(RepairInfo object) {
        if(mlist==null)
        {
            mlist=new ArrayList<RepairInfo>();
        }
        synchronized (mLock) {
            mlist.add(object);
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends RepairInfo> collection) {
        if(mlist==null)
        {
            mlist=new ArrayList<RepairInfo>();
        }
        synchronized (mLock) {
            mlist.addAll(collection);
            notifyDataSetChanged();
        }
    }
    /**
     * Replaces the whole contents, unlike addAll, which appends.
     */
    public void addAllNew(Collection<? extends RepairInfo> collection) {
        if(mlist==null)
        {
            mlist=new ArrayList<RepairInfo>();
        }
        else
        {
            mlist.clear();
        }

        synchronized (mLock) {
            mlist.addAll(collection);



            //②排序
            if(currentIndex==1)
            {
            // Only view 1 is reordered on load, highest count first; this leaves isCountAsc false,
            // so a later SortScale call sorts ascending.
            SortScaleDesc();
            }
            notifyDataSetChanged();
        }
    }
    public void addAll(RepairInfo ... items) {
        if(mlist==null)
        {
            mlist=new ArrayList<RepairInfo>();
        }
        synchronized (mLock) {
            for (RepairInfo item: items) {
                mlist.add(item);
            }
            notifyDataSetChanged();
        }
    }


    /**
     * index must lie in 0..size or List.add throws IndexOutOfBoundsException; rows from index
     * onward shift down by one.
     */
    public void insert(RepairInfo object, int index) {
        if(mlist==null)
        {
            mlist=new ArrayList<RepairInfo>();
        }
        synchronized (mLock) {
            mlist.add(index, object);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first row that is equal by equals; if none matches, the list is unchanged
     * but the view is still refreshed.
     */
    public void remove(RepairInfo object) {
        if(mlist!=null) {
            synchronized (mLock) {
                mlist.remove(object);
            }
            notifyDataSetChanged();
        }
    }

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
     * text: 10 sorts before 9. Null values sort first. A missing field compares as equal, and
     * Collections.sort is stable, so such rows keep their relative order.
     */
    public void SortAsc(final String fieldName) {

        Collections.sort(mlist, new Comparator<RepairInfo>() {//升序排列
            @Override
            public int compare(RepairInfo o1, RepairInfo o2) {
                Field k1 = null;
                int z=0;
                try {
                    // getField finds only public fields, and it is looked up again on o1's runtime
                    // class for every comparison.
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

    /**
     * The first call sorts ascending because isCountAsc starts false; each later call reverses the
     * direction of the previous sort.
     */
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

        Collections.sort(mlist, new Comparator<RepairInfo>() {//升序排列
            @Override
            public int compare(RepairInfo o1, RepairInfo o2) {

                    // Integer.compareTo needs both counts to be non-null.
                    Integer  k1 = o1.RepairCount;
                    Integer  k2 = o2.RepairCount;

                    return k1.compareTo(k2);

            }
        });
        isCountAsc=true;
        notifyDataSetChanged();
    }

    //降序
    public void SortScaleDesc() {

        // Descending order is built as ascending and then reversed, so equal counts end up
        // reversed: 3a, 1, 3b sorts to 1, 3a, 3b and then reads 3b, 3a, 1.
        SortScaleAsc();
        Collections.reverse(mlist);
        // Must come after SortScaleAsc, which has just set the flag to true.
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
        // Ids are positions, so they change whenever the list is sorted or edited.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RepairInfo entity = (RepairInfo) getItem(position);
        ListItemView itemView;
        // A recycled row already carries its holder in its tag, and because currentIndex is fixed
        // it has the same layout this branch would build.
        if (convertView == null) {
            itemView = new ListItemView();
            // Values up to 5 share one layout and 6 has another; any other value gets the only
            // layout with a car-name view.
            if(currentIndex<6)
            {
                convertView = mInflater.inflate(R.layout.repair_list_item_0, null);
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
        // Shows the 1-based rank in the current order, not a stored id.
        itemView.txtId.setText(String.valueOf(position + 1));
        itemView.txtLineName.setText(entity.LineName);
        // 只有布局2有车辆名称控件
        if (itemView.txtCarName != null) {
            itemView.txtCarName.setText(entity.CarName);
        }
        itemView.txtAllScale.setText(String.valueOf(entity.RepairCount));
        return convertView;
    }

    /**
     * Caches one row's text views; getView assigns only txtId, txtLineName, txtAllScale and
     * txtCarName, so the others stay null.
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
