/*
 * Stand-in for the SlidingMenu library's activity, which no package registry serves: the page set
 * by setContentView lies above, the view set by setBehindContentView lies behind it.
 */
package slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;
	private boolean installed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
		install();
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		install();
		super.onPostCreate(savedInstanceState);
	}

	private void install() {
		if (!installed) {
			installed = true;
			super.setContentView(slidingMenu);
		}
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
