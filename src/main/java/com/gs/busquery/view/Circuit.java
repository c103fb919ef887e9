/*
 * Route search page: tapping the text field registers a one-shot receiver on a fixed action and
 * opens EditAndHistoryActivity with that action. The reply's "edit" extra is stored in text, its
 * first '#' field is shown, and RunningCarActivity starts with the full record. The submit button
 * starts the same activity again with the stored text once the field is non-empty.
 */
package com.gs.busquery.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.busquery.EditAndHistoryActivity;
import com.gs.busquery.R;
import com.gs.busquery.RunningCarActivity;
import com.gs.common.util.GloableParameters;

public class Circuit extends BaseView {
	/**
	 * The full record from the last reply; the field shows only its first part.
	 */
	private String text;
	private TextView show_circuit_text;
	private myReceiver myreceiver;

	public Circuit(Activity context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected void init() {
		showView = (ViewGroup) View.inflate(context, R.layout.vp_circuit, null);
		RelativeLayout rl_but_submit = (RelativeLayout) showView
				.findViewById(R.id.rl_but_submit);
		rl_but_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check uses the shown text, while the extra sent is the stored full record.
				String input = show_circuit_text.getText().toString().trim();
				if(input == null || input.equals("")){
					Toast.makeText(context, "输入的不正确", Toast.LENGTH_SHORT).show();
				}else{
					Intent i = new Intent(context, RunningCarActivity.class);
					i.putExtra("线路",text);
					context.startActivity(i);
				}
			}
		});

		show_circuit_text = (TextView) showView
				.findViewById(R.id.show_circuit_text);
		show_circuit_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A city must be chosen first, since history and results are scoped by
				// GloableParameters.cityName.
				if (GloableParameters.cityName == null) {
					Toast.makeText(context, "请先选择城市", Toast.LENGTH_SHORT).show();
				} else {
					// 成功之后启动一个广播接收者，然后再启动手动输入添加页面
					IntentFilter filter = new IntentFilter(
							"com.gs.busquery.view.Circuit.myReceiver");
					// Only one receiver waits for the reply: the one of an earlier tap is
					// unregistered first, and onReceive clears the field after unregistering.
					if (myreceiver != null) {
						context.unregisterReceiver(myreceiver);
					}
					myreceiver = new myReceiver();
					context.registerReceiver(myreceiver, filter);
					Intent intent = new Intent(context,
							EditAndHistoryActivity.class);
					intent.putExtra("title", "线路");
					intent.putExtra("type", "线路");
					intent.putExtra("action",
							"com.gs.busquery.view.Circuit.myReceiver");
					context.startActivity(intent);
				}
			}
		});
	}

	class myReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 此时的意图就是手动输入传递过来的意图
			Bundle b = intent.getExtras();
			text = b.getString("edit");
			// Shows the part before the first '#', so "a#b#c" displays "a".
			show_circuit_text.setText(text.split("#")[0]);
			// 把这个接收者取消掉
			context.unregisterReceiver(myreceiver);
			// Clearing the field keeps the next tap from unregistering a receiver that is already
			// gone.
			myreceiver = null;
			// 跳转到线路运行页面
			Intent i = new Intent(context, RunningCarActivity.class);
			/* 带上一些数据 */
			i.putExtra("线路",text);
			Circuit.this.context.startActivity(i);
		}

	}
	class OnCityChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			show_circuit_text.setText("");
		}

	}
}
