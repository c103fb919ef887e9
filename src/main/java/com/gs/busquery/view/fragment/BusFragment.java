/*
 * Builds the bus query home as a pager of three page objects (line, station, transfer), each
 * supplying its own view, with three title tabs kept in step with the current page. Tapping a tab
 * moves the pager to that tab's index, and a page change marks the matching tab selected, so
 * `pages` and `titles` must stay in the same order. On resume, a flag set by the station page
 * switches to the transfer page, and then every page gets its own resume call.
 */
package com.gs.busquery.view.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gs.busquery.MyBaseFragment;
import com.gs.busquery.R;
import com.gs.busquery.view.BaseView;
import com.gs.busquery.view.Circuit;
import com.gs.busquery.view.Site;
import com.gs.busquery.view.Transfer;
import com.gs.common.util.GloableParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交查询首页：线路、站点、换乘三个页卡
 */
public class BusFragment extends MyBaseFragment implements View.OnClickListener {
	private ViewPager vp;
	private List<BaseView> pages = new ArrayList<BaseView>();
	private List<View> titles = new ArrayList<View>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_bus, container, false);
		vp = (ViewPager) mView.findViewById(R.id.home_vp);
		// Both lists are cleared first because onCreateView can run again when the fragment's view
		// is recreated; without this the pager would grow to six pages and six tabs.
		pages.clear();
		pages.add(new Circuit(getActivity(), savedInstanceState));
		pages.add(new Site(getActivity(), savedInstanceState));
		pages.add(new Transfer(getActivity(), savedInstanceState));
		titles.clear();
		for (int id : new int[] { R.id.one, R.id.two, R.id.thire }) {
			View title = mView.findViewById(id);
			title.setOnClickListener(this);
			titles.add(title);
		}
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The adapter adds the page object's existing view rather than inflating a new
				// one, so a position always shows the same view instance; destroyItem removes it
				// so it can be added again later.
				View page = pages.get(position).getView();
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTitle(position);
			}
		});
		// The first tab is marked up front because the page listener fires only on a change, not
		// for the initial page 0.
		selectTitle(0);
		return mView;
	}

	private void selectTitle(int position) {
		for (int i = 0; i < titles.size(); i++)
			titles.get(i).setSelected(i == position);
	}

	@Override
	public void onClick(View v) {
		// A tab's position in `titles` equals its page index, so the third tab opens the transfer
		// page at index 2.
		vp.setCurrentItem(titles.indexOf(v));
	}

	@Override
	public void onMyResume() {
		// 站点页选择了"从这里出发/到这里去"，切换到换乘页卡
		if (GloableParameters.isSite_ToOrCome && vp != null) {
			// The flag is cleared before switching, so the jump to the transfer page happens once
			// per selection and not on every later resume.
			GloableParameters.isSite_ToOrCome = false;
			vp.setCurrentItem(2);
		}
		// Before onCreateView has run, `pages` is still empty and this loop does nothing.
		for (BaseView page : pages)
			page.onResume();
	}
}
