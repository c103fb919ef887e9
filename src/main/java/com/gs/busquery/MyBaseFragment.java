package com.gs.busquery;

import android.support.v4.app.Fragment;

/**
 * @Description 继承自Fragment，增加了一个抽象方法onMyResume()
 */
public abstract class MyBaseFragment extends Fragment {

	/**
	 * @Description 由子类实现的抽象方法
	 */
	public abstract void onMyResume();

}
