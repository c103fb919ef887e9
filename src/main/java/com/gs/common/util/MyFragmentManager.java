/*
 * Keeps a shared stack of fragments, newest first, and switches one container between them with
 * fragment transactions. refreshFragment hides the current top, then either re-shows a fragment
 * already on the stack and moves it to the front, or adds a new one. onBack pops the top and
 * re-shows the one below it, or exits the activity when at most one fragment remains.
 */
package com.gs.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.gs.busquery.MyBaseFragment;

import java.util.LinkedList;

import slidingmenu.lib.app.SlidingFragmentActivity;

public class MyFragmentManager {
	private static MyFragmentManager instance = new MyFragmentManager();
	public static MyFragmentManager getInstance() {
		return instance;
	}

	public static int Transfer_on = 0;
	/**
	 * Static, so the singleton and every caller share it; index 0 is the fragment most recently
	 * shown.
	 */
	private static LinkedList<MyBaseFragment> FragmentTask = new LinkedList<MyBaseFragment>();
	public void refreshFragment(final FragmentManager manager, final MyBaseFragment fragment, final int contextId) {
		// Requesting the fragment already on top returns early, so no transaction or back-stack
		// entry is added.
		if(FragmentTask.size()>0)
		{
			if(FragmentTask.getFirst()==fragment)
			{
				return;
			}
		}
		synchronized(MyFragmentManager.class){
		    FragmentTransaction mTransaction;
			mTransaction = manager.beginTransaction();
            mTransaction.addToBackStack(null);  //添加这句，用于返回上一个Fragment
            if(FragmentTask.size()>0)
            {
                Fragment first = FragmentTask.getFirst();
                first.onPause();
                mTransaction.hide(first);
            }
			// Example: stack [B, A] and a request for A hides B, shows A and leaves [A, B]; a new
			// fragment C is instead added to container contextId, giving [C, B, A].
			if (FragmentTask.contains(fragment)) {
				mTransaction.show(fragment);
				fragment.onMyResume();
				FragmentTask.remove(fragment);
				FragmentTask.addFirst(fragment);
			} else {
				FragmentTask.addFirst(fragment);
				mTransaction.add(contextId, fragment);
			}
			mTransaction.commit();			
		}
	}
	
	/**
	 * Same steps without the already-on-top check; onBack calls it with contextId 0, which is read
	 * only when the fragment is not yet on the stack.
	 */
	public void refreshFragment(final FragmentManager manager, final MyBaseFragment fragment, final int contextId,boolean isBack){
		synchronized(MyFragmentManager.class){
		    FragmentTransaction mTransaction;
			mTransaction = manager.beginTransaction();
            mTransaction.addToBackStack(null);  //添加这句，用于返回上一个Fragment
            if(FragmentTask.size()>0)
            {
                MyBaseFragment first = FragmentTask.getFirst();
                first.onPause();
                mTransaction.hide(first);
            }
			if (FragmentTask.contains(fragment)) {
				mTransaction.show(fragment);
				fragment.onMyResume();
				FragmentTask.remove(fragment);
				FragmentTask.addFirst(fragment);
			} else {
				FragmentTask.addFirst(fragment);
				mTransaction.add(contextId, fragment);
			}
			mTransaction.commit();
		}
	}
	/**
	 * Calls onMyResume on the top fragment; does nothing when the stack is empty.
	 */
	public void Resume() {
        if(FragmentTask.size()>0)
        {
        	MyBaseFragment first = FragmentTask.getFirst();
        	first.onMyResume();
        }
	}
	private static long exitTime = 0;
	public void onBack(SlidingFragmentActivity activity ,FragmentManager fragmentManager) {
		if (activity.getSlidingMenu().isMenuShowing()) {
			activity.getSlidingMenu().toggle();
		} else {
			if(FragmentTask.size()==0||FragmentTask.size()==1)
			{
				// Two presses within 2000 ms exit: a press at time t prompts and sets exitTime to
				// t, a press at t+1500 exits, and one at t+2500 would prompt again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {     		
                    Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();                                
                    exitTime = System.currentTimeMillis();    
				}
				else
				{
	                //清除webview 数据库
                    try {
						activity.deleteDatabase("webview.db");
						activity.deleteDatabase("webviewCache.db");
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
	                ExitAppUtils.getInstance().exit();
	                FragmentTask.clear();
					activity.finish();
				}
			}
			else
			{
				FragmentTransaction transaction = fragmentManager.beginTransaction(); 
				transaction.addToBackStack(null);  //添加这句，用于返回上一个Fragment
				// The top fragment is removed from the manager as well as the stack; the new top
				// is still on the stack, so refreshFragment takes its show branch.
				transaction.remove(FragmentTask.getFirst());
				transaction.commit();
				FragmentTask.removeFirst();
				MyBaseFragment back = FragmentTask.getFirst();
				refreshFragment(fragmentManager, back, 0, true);
			}
		}
	}
	
	/**
	 * 按返回键：关闭侧滑菜单，或直接结束 Activity
	 * @param activity
	 * @param fragmentManager
	 */
	public void closeMenuOrFinish(SlidingFragmentActivity activity , FragmentManager fragmentManager){
		// Unlike onBack, this finishes without the two-press prompt and without deleting the
		// WebView databases.
		if (activity.getSlidingMenu().isMenuShowing()) {
			activity.getSlidingMenu().toggle();
		}else{
			FragmentTask.clear();
			activity.finish();
		}
	}
}
