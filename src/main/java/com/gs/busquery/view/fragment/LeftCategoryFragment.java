/*
 * Side menu with three buttons that open the bus query home, the station search screen or the
 * about screen from whichever activity hosts it. The host is passed to the constructor and is used
 * both to start the next screen and, when it is the main activity, to close the menu instead.
 */
package com.gs.busquery.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gs.busquery.AboutActivity;
import com.gs.busquery.BusStationActivity;
import com.gs.busquery.MainActivity;
import com.gs.busquery.R;

/**
 * 侧滑菜单：公交查询、站点查询、关于
 */
@SuppressLint("ValidFragment")
public class LeftCategoryFragment extends Fragment implements View.OnClickListener {
	/**
	 * Host activity taken at construction; onClick uses it to start screens and to check whether
	 * it is the main activity.
	 */
	private Activity activity;

	public LeftCategoryFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sliding_left, container, false);
		view.findViewById(R.id.btnBus).setOnClickListener(this);
		view.findViewById(R.id.btn_bus_station).setOnClickListener(this);
		view.findViewById(R.id.btnSetting).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v.getId() == R.id.btnBus) {
			if (activity instanceof MainActivity) {
				// The native home already is the bus query: close the menu over it.
				((MainActivity) activity).toggle();
				return;
			}
			// From any other host, the bus button starts the main activity with an isMain value of
			// 0 and a title.
			intent = new Intent(activity, MainActivity.class);
			intent.putExtra("isMain", 0);
			intent.putExtra("title", "公交查询");
		} else if (v.getId() == R.id.btn_bus_station) {
			intent = new Intent(activity, BusStationActivity.class);
		} else {
			// Clicks from the third registered button, the settings button, land here and open the
			// about screen.
			intent = new Intent(activity, AboutActivity.class);
		}
		activity.startActivity(intent);
	}
}
