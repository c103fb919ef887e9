/*
 * Filters an item list for auto-complete by substring match on each item's text. The adapter keeps
 * its own copy of the full list, so each filter pass starts from all items rather than from the
 * last result.
 */
package com.gs.easylinemanage.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动完成适配器：保留文本中包含输入内容的项
 */
public class SearchStationAdapter<T> extends ArrayAdapter<T> {
	private final List<T> allItems;

	public SearchStationAdapter(Context context, int resource, List<T> list) {
		// The adapter's visible list and allItems are separate copies; publishResults clears only
		// the visible one, which would otherwise wipe the source as well.
		super(context, resource, new ArrayList<T>(list));
		allItems = new ArrayList<T>(list);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<T> lst = new ArrayList<T>();
				// A null constraint becomes "", which every string contains, so all items are
				// shown.
				String key = constraint == null ? "" : constraint.toString();
				for (T item : allItems) {
					// Matching is case-sensitive and checks the whole display text, so the key 风度
					// keeps 风度路.
					if (String.valueOf(item).contains(key))
						lst.add(item);
				}
				FilterResults results = new FilterResults();
				results.values = lst;
				results.count = lst.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				clear();
				addAll((List<T>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}
