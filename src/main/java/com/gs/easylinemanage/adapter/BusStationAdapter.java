/*
 * Shows a list of BusStation objects in one of two row layouts, picked by the type index given at
 * construction. Index 0 draws stations along a route, with start and end markers, a metro icon and
 * counts of buses coming in and going out. Index 1 shows a station's name with its line name and
 * direction. The list passed in is changed in place by the add, insert, remove, clear and sort
 * methods, each of which calls notifyDataSetChanged. Row holders are stored in view tags so
 * recycled rows skip the view lookups.
 */
package com.gs.easylinemanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.busquery.R;
import com.gs.easylinemanage.modle.BusStation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusStationAdapter extends BaseAdapter {

	private List<BusStation> mlist;
	private LayoutInflater mInflater;
	@SuppressWarnings("unused")
	private Context currentContext;
	/**
	 * 0 selects the route layout and 1 the station-and-line layout. The value is set only by a
	 * constructor.
	 */
	private int currentIndex = 0;
	private final Object mLock = new Object();
	private Boolean isCountAsc = false;

	public BusStationAdapter(Context context, List<BusStation> objects) {
		this.currentContext = context;
		this.mlist = objects;
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusStation>();
		}
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stores the index after the list and inflater, and the layout choice stays fixed from then
	 * on.
	 */
	public BusStationAdapter(Context context, List<BusStation> objects,int index) {
		this.currentContext = context;
		this.mlist = objects;
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusStation>();
		}
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.currentIndex=index;
	}

	public void add(BusStation object) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusStation>();
		}
		synchronized (mLock) {
			mlist.add(object);
			this.notifyDataSetChanged();
		}
	}

	public void addAll(Collection<? extends BusStation> collection) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusStation>();
		}
		synchronized (mLock) {
			mlist.addAll(collection);
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Clears and then refills the list. A null collection throws from addAll after the clear has
	 * already happened.
	 */
	public void addAllNew(Collection<? extends BusStation> collection) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusStation>();
		}else{
			this.mlist.clear();
		}
		synchronized (mLock) {
			mlist.addAll(collection);
			this.notifyDataSetChanged();
		}
	}

	public void addAll(BusStation... items) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusStation>();
		}
		synchronized (mLock) {
			for (BusStation item : items) {
				mlist.add(item);
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Index must be between 0 and the size inclusive, or List.add throws
	 * IndexOutOfBoundsException.
	 */
	public void insert(BusStation object, int index) {
		if (this.mlist == null) {
			this.mlist = new ArrayList<BusStation>();
		}
		synchronized (mLock) {
			mlist.add(index, object);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Only the first equal element is removed. The view is refreshed either way.
	 */
	public void remove(BusStation object) {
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
	 * Values are compared as case-insensitive strings, so "10" sorts before "9". Nulls sort first;
	 * missing or non-public fields compare equal, and each lookup failure is printed.
	 */
	public void SortAsc(final String fieldName) {
		Collections.sort(this.mlist, new Comparator<BusStation>() {
			@Override
			public int compare(BusStation left, BusStation right) {
				int result = 0;
				try {
					// Looked up from the left element's class on every comparison. Only public
					// fields are found, including inherited ones.
					Field field = left.getClass().getField(fieldName);
					Object valueLeft = field.get(left);
					Object valueRight = field.get(right);
					if (valueLeft != null && valueRight != null) {
						result = valueLeft.toString().compareToIgnoreCase(
								valueRight.toString());
					} else {
						// For example, a null StationName against "Park" gives -1, so the station
						// without a name sorts first.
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
		// Called after sorting so that rows showing by position pick up the new order.
		this.notifyDataSetChanged();
	}

	/**
	 * Typed version of getItem, with no cast needed. A position outside 0 to size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public BusStation GetItemObject(int position) {
		return mlist.get(position);
	}

	@Override
	public int getCount() {
		return this.mlist == null ? 0 : this.mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so after SortAsc the same id points to a different station.
		return position;
	}

	public class ListItemView {
		public TextView txtId;
		public TextView txtStationName;
		public TextView txtLineName;
		public TextView txtStationNo;
		public ImageView imgSubWay;
		public ImageView imgBusIn;
		public ImageView imgBusOut;
		public TextView txtBusCountIn;
		public TextView txtBusCountOut;
		public TextView txtDirection;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStation info = (BusStation) getItem(position);
		ListItemView itemView;
		// Only a new row is inflated and wired up. A recycled row keeps the views found here.
		if (convertView == null) {
			itemView = new ListItemView();
			if (this.currentIndex == 0) {
				convertView = mInflater.inflate(R.layout.station_list_item,
						null);

				itemView.txtStationName = (TextView) convertView
						.findViewById(R.id.txt_station_item_station_name);
				itemView.imgSubWay = (ImageView) convertView
						.findViewById(R.id.img_station_item_subimg);
				itemView.txtStationNo = (TextView) convertView
						.findViewById(R.id.txt_station_item_station_no);
				itemView.imgBusIn = (ImageView) convertView
						.findViewById(R.id.img_station_item_bus_img);
				itemView.txtBusCountIn = (TextView) convertView
						.findViewById(R.id.txt_station_item_buscount);
				itemView.imgBusOut = (ImageView) convertView
						.findViewById(R.id.img_station_item_bus_img_out);
				itemView.txtBusCountOut = (TextView) convertView
						.findViewById(R.id.txt_station_item_buscount_out);
			} else if (this.currentIndex == 1) {

				convertView = mInflater.inflate(
						R.layout.busstation_list_item, null);

				itemView.txtStationName = (TextView) convertView
				.findViewById(R.id.txt_busstation_station_name);
				
				itemView.txtLineName = (TextView) convertView
						.findViewById(R.id.txt_busstation_line_name);
				
				itemView.txtDirection = (TextView) convertView
						.findViewById(R.id.txt_busstation_direction);
			}
			// The holder is tagged so the else branch can get it back when the row is recycled.
			convertView.setTag(itemView);

		} else {
			itemView = (ListItemView) convertView.getTag();
		}

		if (this.currentIndex == 0) {
			itemView.txtStationName.setText(info.StationName);
			if (info.IsMetro)
				itemView.imgSubWay.setVisibility(View.VISIBLE);
			else
				itemView.imgSubWay.setVisibility(View.INVISIBLE);
			// All four bus indicators are hidden first, so a recycled row does not keep icons left
			// over from the station it showed before.
			itemView.imgBusIn.setVisibility(View.INVISIBLE);
			itemView.txtBusCountIn.setVisibility(View.INVISIBLE);
			itemView.imgBusOut.setVisibility(View.INVISIBLE);
			itemView.txtBusCountOut.setVisibility(View.INVISIBLE);
			// The first row gets the start dot and the last row the end dot, both with no number;
			// middle rows show StationNo. With 5 stations, row 0 is the start, row 4 is the end
			// and rows 1 to 3 show numbers. A single station takes the start branch.
			if (position == 0) {
				itemView.txtStationNo
						.setBackgroundResource(R.drawable.bus_dot_start);
				itemView.txtStationNo.setText("");
			} else if (position == this.getCount() - 1) {
				itemView.txtStationNo
						.setBackgroundResource(R.drawable.bus_dot_end);
				itemView.txtStationNo.setText("");
			} else {
				itemView.txtStationNo.setBackgroundResource(R.drawable.bus_dot_bg);
				itemView.txtStationNo.setText(String.valueOf(info.StationNo));
			}
			// One incoming bus shows only the icon. Two or more also show the count, so 3 shows
			// the icon and "3".
			int busInCount = info.GetBusInCount();

			if (busInCount > 0) {
				itemView.imgBusIn.setVisibility(View.VISIBLE);
				if (busInCount > 1) {
					itemView.txtBusCountIn.setText(String.valueOf(busInCount));
					itemView.txtBusCountIn.setVisibility(View.VISIBLE);
				} else
					itemView.txtBusCountIn.setVisibility(View.INVISIBLE);
			} else {
				itemView.imgBusIn.setVisibility(View.INVISIBLE);
				itemView.txtBusCountIn.setVisibility(View.INVISIBLE);
			}
			// Same rule for outgoing buses: the icon appears at 1 or more, and the number is added
			// at 2 or more.
			int busOutCount = info.GetBusOutCount();

			if (busOutCount > 0) {
				itemView.imgBusOut.setVisibility(View.VISIBLE);
				if (busOutCount > 1) {
					itemView.txtBusCountOut
							.setText(String.valueOf(busOutCount));
					itemView.txtBusCountOut.setVisibility(View.VISIBLE);
				} else
					itemView.txtBusCountOut.setVisibility(View.INVISIBLE);
			} else {
				itemView.imgBusOut.setVisibility(View.INVISIBLE);
				itemView.txtBusCountOut.setVisibility(View.INVISIBLE);
			}

		}else if (this.currentIndex == 1) {
			itemView.txtLineName.setText(info.LineName);
			itemView.txtStationName.setText(info.StationName);
			// A true Direction shows 上行 and false shows 下行.
			itemView.txtDirection.setText(info.Direction?"上行":"下行");
		}
		return convertView;
	}

}
