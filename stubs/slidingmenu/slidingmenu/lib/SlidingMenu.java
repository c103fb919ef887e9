/*
 * Stand-in for the SlidingMenu library, which no package registry serves: a frame holding the
 * page above and the menu behind, the menu shown or hidden by toggle().
 */
package slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private final FrameLayout above;
	private final FrameLayout behind;
	private int behindOffset = 0;
	private int mode = LEFT;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, behindParams());
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu leaves this many pixels of the page above uncovered. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getContext().getResources().getDimensionPixelSize(resId);
		behind.setLayoutParams(behindParams());
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setMode(int mode) {
		this.mode = mode;
		behind.setLayoutParams(behindParams());
	}

	public void toggle() {
		boolean show = !isMenuShowing();
		behind.setVisibility(show ? View.VISIBLE : View.GONE);
		above.setAlpha(show ? 1 - fadeDegree : 1);
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == View.VISIBLE;
	}

	private LayoutParams behindParams() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		if (mode == RIGHT)
			params.leftMargin = behindOffset;
		else
			params.rightMargin = behindOffset;
		return params;
	}
}
