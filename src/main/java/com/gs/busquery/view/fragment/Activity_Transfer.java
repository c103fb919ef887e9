/*
 * Hosts the transfer plan screen as fragments, starting with a TransferPlanList built from the
 * start and destination extras sent by the Transfer view. MyFragmentManager.Transfer_on tracks
 * which fragment is showing, and the back key reads it: 1 closes the activity, and 2 hides the
 * detail fragment and shows the list again.
 */
package com.gs.busquery.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.gs.busquery.R;
import com.gs.common.util.ExitAppUtils;
import com.gs.common.util.MyFragmentManager;

/**
 * 换乘方案界面
 */
public class Activity_Transfer extends FragmentActivity {
	private FragmentTransaction transaction;
	public static TransferPlanList transferPlanList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer);
		ExitAppUtils.getInstance().addActivity(this);
		transaction = getSupportFragmentManager().beginTransaction();
		transferPlanList = new TransferPlanList(getIntent().getExtras().getString("起始地"),getIntent().getExtras().getString("目的地"));
		transaction.add(R.id.activity_transfer, transferPlanList);
		MyFragmentManager.Transfer_on = 1;
		transaction.commit();
	}
	@Override
	protected void onDestroy() {
		ExitAppUtils.getInstance().delActivity(this);
		super.onDestroy();
	}
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Any other Transfer_on value consumes the back key without acting, since handled
			// stays true.
			switch (MyFragmentManager.Transfer_on) {
			case 1:
				finish();
				MyFragmentManager.Transfer_on = 0;
				break;
			case 2:
				MyFragmentManager.Transfer_on = 1;
				transaction = getSupportFragmentManager().beginTransaction();
				transaction.hide(TransferPlanList.transferPlanDetailed);
				transaction.show(transferPlanList);
				transaction.commit();
				break;
			}
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		
		
		return handled;
	}
}
