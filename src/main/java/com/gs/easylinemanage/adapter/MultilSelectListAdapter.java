/*
 * An adapter that shows BaseObject items as a label with a checkbox and keeps the selection in
 * each object's isSelected flag rather than in the adapter. The bulk methods set or read that flag
 * across the whole list and call notifyDataSetChanged so the checkboxes redraw. A selection can be
 * saved as a comma-joined string of toString labels by GetSelectedString and restored by
 * InitSelected, which matches the labels back to objects.
 */
package com.gs.easylinemanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gs.busquery.R;
import com.gs.common.MyUtil;
import com.gs.easylinemanage.modle.BaseObject;

import java.util.ArrayList;
import java.util.List;

// the adapter itself will not sort data.
public class MultilSelectListAdapter extends BaseAdapter {

	public class ListItemView{
		public TextView txtName;
		public CheckBox cbSelect;
	}

	// data
	private List<BaseObject> list;
	// inflater
	private Context currentContext;
	private LayoutInflater mInflater;

	public MultilSelectListAdapter(Context context, List<BaseObject> objects) {
		currentContext = context;
		// Kept by reference, so GetData returns this same list and changes made through it show up
		// on the next redraw.
		list = objects;
		if ( list == null )
			list = new ArrayList<BaseObject>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseObject info = (BaseObject) getItem(position);
		ListItemView itemView;
		if (convertView == null) {
			itemView = new ListItemView();
			convertView = mInflater.inflate(R.layout.illegally_query_list_item, null);
			itemView.txtName = (TextView) convertView.findViewById(R.id.txt_illegally_query_item_name);
			itemView.cbSelect = (CheckBox) convertView.findViewById(R.id.check_box_illegally_query_select);
			convertView.setTag(itemView);
		} else
			itemView = (ListItemView) convertView.getTag();

		// toString serves both as the visible label and as the key that InitSelected matches
		// against.
		itemView.txtName.setText(info.toString());
		itemView.cbSelect.setChecked(info.isSelected());
		return convertView;
	}

	public List<BaseObject> GetData()
	{
		return list;
	}
	public void InsertData(List<BaseObject> data)
	{
		// Prepends the block in its own order: inserting [a, b] into [c] gives [a, b, c].
		list.addAll(0, data);
		this.notifyDataSetChanged();
	}

	public void AddMoreData(List<BaseObject> data)
	{
		list.addAll(data);
		this.notifyDataSetChanged();
	}

	public void ClearSelected()
	{
		for ( BaseObject obj : list )
			obj.setSelected(false);
		notifyDataSetChanged();
	}

	public void SelectedAll()
	{
		for ( BaseObject obj : list )
			obj.setSelected(true);
		notifyDataSetChanged();
	}
	/**
	 * An empty list counts as all selected and returns true.
	 */
	public boolean IsSelectedAll()
	{
		for ( BaseObject obj : list )
		{
			if ( !obj.isSelected() )
				return false;
		}
		return true;
	}
	public List<BaseObject> GetSelected()
	{
		List<BaseObject> newList = new ArrayList<BaseObject>();
		for ( BaseObject obj : list )
		{
			if ( obj.isSelected() )
				newList.add(obj);
		}
		return newList;
	}

	public String GetSelectedString()
	{
		// Builds "A,C," from selected labels A and C, then drops the trailing comma, giving "A,C";
		// with nothing selected the result is "".
		String retVal = "";
		for ( BaseObject obj : list )
		{
			if ( obj.isSelected() )
				retVal += obj.toString() + ",";
		}

		if ( !MyUtil.IsEmptyOrNullString(retVal) )
			retVal = retVal.substring(0, retVal.length()-1);      // split chart
		return retVal;
	}

	public void InitSelected(String selectedNames)
	{
		// Input that MyUtil.IsEmptyOrNullString reports as empty returns early and leaves the
		// current flags unchanged.
		if ( MyUtil.IsEmptyOrNullString(selectedNames) )
			return;

		// 先把所有的置0
		for ( BaseObject obj : list )
		{
			obj.setSelected(false);
		}

		// second.
		String[] names = selectedNames.split(",");
		// Matching is exact and case-sensitive, so "A, C" selects A but not C because of the
		// leading space, and every object sharing a matching label gets selected.
		for ( String name : names )
		{
			for ( BaseObject obj : list )
			{
				if(obj.toString().equals(name))   // 对于名称相同的，会出现问题
				{
					obj.setSelected(true);
				}
			}
		}
		notifyDataSetChanged();
	}

}
