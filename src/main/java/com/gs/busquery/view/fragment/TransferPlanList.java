/*
 * Runs a bus transfer search between the start and end names passed as fragment arguments and
 * shows the results as three ListViews in a ViewPager. Each list holds a copy of the result sorted
 * by a different key (0, 1, 2). Tapping a tab or swiping both go through onClick, which selects
 * the page and slides an underline bar. A swipe sets switchedBySwipe so that onClick does not call
 * setCurrentItem again. The bar's width and step come from the first tab's width, read once after
 * layout into static fields. Tapping a row opens a dialog with that plan's details.
 */
package com.gs.busquery.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.busquery.R;
import com.gs.common.BusTransfer;
import com.gs.common.MyUtil;
import com.gs.easylinemanage.modle.TransitRouteLine;
import com.gs.easylinemanage.modle.TransitRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-argument constructor stores start and end in the arguments Bundle, so they can be read
 * back when the fragment is recreated through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class TransferPlanList extends Fragment implements View.OnClickListener {

	private View mView;

	private RelativeLayout one, two, thire;
	// 三个页卡的集合
	private List<View> views;

	private View my_scroll;
	/**
	 * These are static, so every instance shares them. Until the layout callback runs, tabWidth keeps
	 * its last value, or 0, and every tab animates to that offset.
	 */
	public static int startX = 0;
	/**
	 * Set to the first tab's width in pixels, and tab n sits at n * tabWidth; a width of 240 puts
	 * the third tab's bar at 480.
	 */
	public static int tabWidth;

	// 标签的集合
	private List<View> titles = new ArrayList<View>();
	private ViewPager vp;
	// 页面由滑动切换时为 true，此时不再调用 setCurrentItem
	private Boolean switchedBySwipe = false;
	/**
	 * One adapter per sorted copy, in page order.
	 */
	private MyListViewAdapter adapter1;
	private MyListViewAdapter adapter2;
	private MyListViewAdapter adapter3;
	private ListView lv1;
	private ListView lv2;
	private ListView lv3;

	public static TransferPlanDetailed transferPlanDetailed;
	private String start;
	private String end;
	/** 界面重建时由系统调用，起止地从参数中恢复 */
	public TransferPlanList() {
	}

	public TransferPlanList(String start,String end) {
		Bundle args = new Bundle();
		args.putString("start", start);
		args.putString("end", end);
		setArguments(args);
	}

	/**
	 * These stay null when the search finds nothing, and the adapters then report zero rows.
	 */
	TransitRouteResult result1;
	TransitRouteResult result2;
	TransitRouteResult result3;
	private RelativeLayout wait;
	private TextView wait2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.transfer_planlist, container, false);
		// Must be read before init, because initView splits start and end to build the header
		// text.
		start = getArguments().getString("start");
		end = getArguments().getString("end");
		init();
		return mView;

	}

	private void init() {
		initView();
		initListener();
		// initData runs last because it fills vp and hides wait, and both are found in initView.
		initData();

	}

	private void initListener() {
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				// The flag is set before reusing the tab handler, so the bar moves but the pager
				// is not told to select the page it is already switching to.
				switchedBySwipe = true;
				onClick(titles.get(position));

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
		});

	}

	// listview的点击事件
	private void initListViewListener() {
		// Each listener holds the same result object as the adapter of its page, so a clicked
		// position picks the same plan that the row shows.
		lv1.setOnItemClickListener(new MyOnItemClickListener(result1));
		lv2.setOnItemClickListener(new MyOnItemClickListener(result2));
		lv3.setOnItemClickListener(new MyOnItemClickListener(result3));
	}
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		private TransitRouteResult transfer_list;

		public MyOnItemClickListener(TransitRouteResult result) {
			transfer_list = result;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TransitRouteLine plan = transfer_list.getRouteLines().get(position);
			MyUtil.ShowDialog(getActivity(),"乘车详细信息",plan.getDetailInfo());
			
		}}


	private void initView() {
		vp = (ViewPager) mView.findViewById(R.id.transfer_planlist_vp);
		// 正在加载
		wait = (RelativeLayout) mView.findViewById(R.id.wait);
		wait2 = (TextView) mView.findViewById(R.id.wait2);
		// 返回键
		mView.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();

					}
				});

		TextView transfer_Plan_startAndEnd = (TextView) mView
				.findViewById(R.id.transfer_Plan_startAndEnd);
		// Only the text before the first "---" is shown, so "A---x" shows "A". A name without
		// "---" is shown whole.
		transfer_Plan_startAndEnd.setText(start.split("---")[0]
				+ "    至    " + end.split("---")[0]);

		one = (RelativeLayout) mView.findViewById(R.id.one);
		one.setOnClickListener(this);
		// The order in titles must match the page order, because onPageSelected looks up titles by
		// page index.
		titles.add(one);

		two = (RelativeLayout) mView.findViewById(R.id.two);
		two.setOnClickListener(this);
		titles.add(two);

		thire = (RelativeLayout) mView.findViewById(R.id.thire);
		thire.setOnClickListener(this);
		titles.add(thire);

		my_scroll = mView.findViewById(R.id.my_scroll);
		// This only registers a layout callback. The tab width is not known until layout has run.
		initScroll();

	}

	private void initData() {

		BusTransfer bt = new BusTransfer(start, end);
		TransitRouteResult result = bt.getAllOfTransfer();// 搜索所有换乘

		// On an empty or missing result a toast is shown, but initListView still runs, so the
		// pager gets three empty lists and the loading panel is hidden.
		if ( result== null||result.lstResult==null||result.lstResult.size()==0) {
			Toast.makeText(getActivity(),"抱歉，未找到结果",Toast.LENGTH_LONG).show();
		} else {
			// The sorted result is copied once for each page, and each copy is then sorted by key
			// 0, 1 or 2 for pages one to three.
			result.SortAsc(1);
			result1 = result.Copy();
			result2 = result.Copy();
			result3 = result.Copy();
			result1.SortAsc(0);
			result2.SortAsc(1);
			result3.SortAsc(2);
		}
		initListView();

	}

	// 初始化listview的条目
	private void initListView() {
		lv1 = new ListView(getActivity());
		adapter1 = new MyListViewAdapter(result1);
		lv1.setAdapter(adapter1);

		lv2 = new ListView(getActivity());
		adapter2 = new MyListViewAdapter(result2);
		lv2.setAdapter(adapter2);

		lv3 = new ListView(getActivity());
		adapter3 = new MyListViewAdapter(result3);
		lv3.setAdapter(adapter3);

		views = new ArrayList<View>();
		views.add(lv1);
		views.add(lv2);
		views.add(lv3);
		// MyPagerAdapter reads views, so the three lists must be added before the adapter is set.
		vp.setAdapter(new MyPagerAdapter());

		initListView(lv1);
		initListView(lv2);
		initListView(lv3);
		initListViewListener();
		
		// Switches from the loading panel to wait2 once the lists are in place.
		wait.setVisibility(View.GONE);
		wait2.setVisibility(View.VISIBLE);
	}

	private void initListView(ListView lv) {
		// A cache colour hint of 0 (transparent) keeps the list from drawing a solid colour behind
		// rows while scrolling.
		lv.setCacheColorHint(0); // 防治黑屏
		lv.setDivider(getResources().getDrawable(R.drawable.transfer_lv_bg));// 自定义分割线
		lv.setBackgroundColor(Color.WHITE);
	}

	// 查询起终点之间的直达线路
	private void StartSearch() {
		BusTransfer bt = new BusTransfer(start, end);
		bt.getNonStopLines(start, end);

	}

	class MyListViewAdapter extends BaseAdapter {

		private TransitRouteResult list;

		public MyListViewAdapter(TransitRouteResult list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Shows at most 10 plans: 14 route lines give 10, 6 give 6, and a null result gives 0.
			int length=10;
			if (list!=null) {
				if (list.getRouteLines().size()<=length) {
					length=list.getRouteLines().size();
				}
			}else {
				length=0;
			}
			return length;
		}

		@Override
		public Object getItem(int position) {
			return list.getRouteLines().get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getActivity(), R.layout.item_lv_transfer_plan_test, null);
			TextView transfer_plan_name = (TextView) view
					.findViewById(R.id.transfer_plan_name);
			TextView transfer_plan_dist = (TextView) view
					.findViewById(R.id.transfer_plan_dist);
			TextView transfer_plan_times = (TextView) view
					.findViewById(R.id.transfer_plan_times);
			TextView transfer_plan_position = (TextView) view
					.findViewById(R.id.transfer_plan_position);
			// Shows a 1-based rank. position + 1 is added as numbers before the string is joined,
			// so position 0 shows "1".
			transfer_plan_position.setText(position + 1 + "");

			TransitRouteLine rp=list.getRouteLines().get(position);
			//构造上面3个Text的信息
			int time=rp.getDuration();
			// The distance is scaled by 1000 and shown with two decimals, so 3.5 displays as
			// 3500.00.
			double RouteDistance = rp.getDistance()*1000;// m
			String title=rp.getTitle();
			

			transfer_plan_name
					.setText(title);
			transfer_plan_dist.setText(String.format("%.2f", RouteDistance));
			transfer_plan_times.setText(String.valueOf(time));

			return view;
		}

	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are the three ListViews built up front; they are removed and re-added, not
			// rebuilt.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one:
			// Skipped when a swipe already changed the page.
			if (!switchedBySwipe) {
				vp.setCurrentItem(0);
			}
			// 动画效果
			this.startTranslateAnimation(startX, 0f);
			startX = 0;

			break;
		case R.id.two:
			if (!switchedBySwipe) {
				vp.setCurrentItem(1);
			}
			// 动画效果
			this.startTranslateAnimation(startX, tabWidth);
			startX = tabWidth;

			break;
		case R.id.thire:
			if (!switchedBySwipe) {
				vp.setCurrentItem(2);
			}
			// 动画效果
			this.startTranslateAnimation(startX, tabWidth * 2);
			startX = tabWidth * 2;

			break;

		}
		// Reset after every call, so a later tab tap still calls setCurrentItem.
		switchedBySwipe = false;
	}

	// 底部小条移动动画
	private void startTranslateAnimation(float startX, float toX) {
		// Only x changes. setFillAfter keeps the bar drawn at toX, because the animation does not
		// move the view's layout position.
		TranslateAnimation animation = new TranslateAnimation(startX, toX, 0, 0);
		animation.setDuration(350);
		animation.setFillAfter(true);
		my_scroll.startAnimation(animation);
	}

	private void initScroll() {
		my_scroll.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Removed at once so the sizing runs only on the first layout pass.
						my_scroll.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// The cast assumes the parent of my_scroll is a LinearLayout.
						LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) my_scroll
								.getLayoutParams();
						// The bar is as wide as one tab and 3 pixels high.
						params.width = one.getWidth();
						params.height = 3;

						my_scroll.setLayoutParams(params);

						// Until this runs, onClick moves the bar by the earlier tabWidth, or by 0.
						tabWidth = one.getWidth();
					}
				});
	}

}
