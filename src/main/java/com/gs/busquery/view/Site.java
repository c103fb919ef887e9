/*
 * Station search page, built the same way as the route page: a tap on the text field registers a
 * one-shot receiver and opens EditAndHistoryActivity with this page's action. The reply's "edit"
 * extra is kept in text, its first '#' field is displayed, and Activity_Site is opened with the
 * whole record. The submit button reopens Activity_Site with the stored text after checking that
 * the field is not blank.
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
import com.gs.busquery.view.fragment.Activity_Site;
import com.gs.common.util.GloableParameters;

public class Site extends BaseView {

	private static final String TAG = "Site";
	private myReceiver myreceiver;
	private TextView show_site_text;
	/**
	 * Holds the complete "edit" record, while show_site_text displays only its first '#'-separated
	 * field.
	 */
	private String text;

	public Site(Activity context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected void init() {
		showView = (ViewGroup) View.inflate(context, R.layout.vp_site, null);
		RelativeLayout rl_but_submit = (RelativeLayout) showView
				.findViewById(R.id.rl_but_submit);
		rl_but_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = show_site_text.getText().toString().trim();
				// The blank check reads the displayed text, but the full stored record is what
				// goes into the intent.
				if(input == null || input.equals("")){
					Toast.makeText(context, "输入的不正确", Toast.LENGTH_SHORT).show();
				}else{
					Intent i = new Intent(context, Activity_Site.class);
					i.putExtra("站点",text);
					context.startActivity(i);
				}
			}
		});
		show_site_text = (TextView) findViewById(R.id.show_site_text);
		show_site_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){
				// Without a city the edit page is not opened, because history lookups filter on
				// GloableParameters.cityName.
				if (GloableParameters.cityName == null) {
					Toast.makeText(context, "请先选择城市", Toast.LENGTH_SHORT).show();
				} else {
					// 成功之后启动一个广播接收者，然后再启动手动输入添加页面
					IntentFilter filter = new IntentFilter("com.gs.busquery.view.Site.myReceiver");
					// Only one receiver waits for the reply: the one of an earlier tap is
					// unregistered first, and onReceive clears the field after unregistering.
					if (myreceiver != null) {
						context.unregisterReceiver(myreceiver);
					}
					myreceiver = new myReceiver();
					// The action string must match the "action" extra below, which the edit page
					// uses for its reply broadcast.
					context.registerReceiver(myreceiver, filter);
					Intent intent = new Intent(context, EditAndHistoryActivity.class);
					intent.putExtra("title", "站点");
					intent.putExtra("type", "站点");
					intent.putExtra("action", "com.gs.busquery.view.Site.myReceiver");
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
			// Only the text before the first '#' is displayed; for "a#b" that is "a".
			show_site_text.setText(text.split("#")[0]);
			// 把这个接收者取消掉
			context.unregisterReceiver(myreceiver);
			// Resetting the field lets the next tap register a fresh receiver without
			// unregistering one twice.
			myreceiver = null;
			// 跳转到站点页面
			Intent i = new Intent(context, Activity_Site.class);
			/* 带上一些数据 */
			i.putExtra("站点",text);
			Site.this.context.startActivity(i);
		}

	}
	class OnCityChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			show_site_text.setText("");
		}

	}
}
