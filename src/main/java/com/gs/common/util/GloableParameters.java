/*
 * Mutable state shared between screens: the current city, a context, the menu fragment, and flags
 * that one screen sets and another reads, such as the station page's choice that the bus home
 * reacts to.
 */
package com.gs.common.util;

import android.content.Context;

import com.gs.busquery.view.fragment.LeftCategoryFragment;

/**
 * 全局参数
 */
public class GloableParameters {
	public static String cityName;
	public static Context context;
	public static LeftCategoryFragment bus_leftCategoryFragment;
	public static boolean isMenuCloseing = false;
	/** 站点页"从这里出发/到这里去"已选择 */
	public static boolean isSite_ToOrCome = false;
}
