/*
 * Base for pages that wrap an inflated layout and handle their own clicks. Both constructors store
 * their arguments and then call init(), which must set showView, because getView and findViewById
 * read it.
 */
package com.gs.busquery.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseView implements View.OnClickListener {
	protected Activity context;
	protected ViewGroup showView;
	protected Bundle bundle;
	protected ViewPager vp;

	public BaseView(Activity context, Bundle bundle) {
		this.context = context;
		this.bundle = bundle;
		// init() runs inside this constructor, before a subclass's own field initializers, so a
		// field with an initializer would overwrite what init() set.
		init();
	}
	
	public BaseView(Activity context,Bundle bundle,ViewPager vp) {
		this.context = context;
		this.bundle = bundle;
		this.vp=vp;
		init();
	}

	protected abstract void init();

	public void onResume() {

	}

	public void onPause() {

	}

	public View getView() {
		return showView;
	}

	@Override
	public void onClick(View v) {

	}

	public View findViewById(int id) {
		return showView.findViewById(id);
	}
	
	public void setBundle(Bundle bundle){
		this.bundle = bundle;
	}
}
