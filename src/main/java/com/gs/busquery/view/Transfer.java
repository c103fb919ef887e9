/*
 * Builds the transfer-search panel from the vp_transfer layout and keeps the chosen start and end
 * places in sync with broadcasts. Tapping a place field or its map icon opens
 * EditAndHistoryActivity with an action string. Broadcasts carrying that action and an "edit"
 * extra land in StartReceiver or EndReceiver, which store the full string and display the part
 * before its first "-". The swap icon exchanges both the shown texts and the stored strings, and
 * the submit button passes the stored strings to Activity_Transfer. init must run before any
 * click, since every listener and receiver reads fields it assigns.
 */
package com.gs.busquery.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.busquery.EditAndHistoryActivity;
import com.gs.busquery.R;
import com.gs.busquery.view.fragment.Activity_Transfer;
import com.gs.common.util.GloableParameters;

public class Transfer extends BaseView{
	private StartReceiver startreceiver;
	private EndReceiver endreceiver;
	private TextView start_place;
	private TextView end_place;
	
	/**
	 * Full place strings as received in the "edit" extra; the text views show only their prefix,
	 * while these are what submit sends.
	 */
	private String start_edit;
	private String end_edit;
	public Transfer(Activity context, Bundle savedInstanceState) {
		super(context, savedInstanceState);
	}

	@Override
	protected void init() {
		showView = (ViewGroup) View.inflate(context, R.layout.vp_transfer, null);
		ImageView transfer_btn_showmap_end = (ImageView)showView.findViewById(R.id.transfer_btn_showmap_end);
		ImageView transfer_btn_showmap_start = (ImageView)showView.findViewById(R.id.transfer_btn_showmap_start);
		ImageView transfer_btn_qiehuan = (ImageView)showView.findViewById(R.id.transfer_btn_qiehuan);
		//起点图标监听
		transfer_btn_showmap_start.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startPlaceClick();
			}
		});
		//终点图标监听
		transfer_btn_showmap_end.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endPlaceClick();
			}
		});
		//切换图标监听
		transfer_btn_qiehuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String start = start_place.getText().toString().trim();
				String end = end_place.getText().toString().trim();
				// When both fields are empty there is nothing to swap; otherwise texts and stored
				// strings are exchanged together so the submitted values keep matching what is
				// displayed.
				if(end.equals("")&&start.equals("")){
					
				}else{
					start_place.setText(end);
					end_place.setText(start);
					String str = start_edit;
					start_edit = end_edit;
					end_edit = str;
					
				}
			}
		});
		
		//开始搜索
		RelativeLayout rl_but_submit = (RelativeLayout)showView.findViewById(R.id.rl_but_submit);
		rl_but_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String start = start_place.getText().toString().trim();
				String end = end_place.getText().toString().trim();
				// Emptiness is checked on the shown text, but the intent carries start_edit and
				// end_edit, the full strings set by the receivers.
				if((start==null||start.equals(""))||(end==null||end.equals(""))){
					Toast.makeText(context, "起始地或目的地不正确", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(context,Activity_Transfer.class);
					intent.putExtra("起始地", start_edit);
					intent.putExtra("目的地", end_edit);
					context.startActivity(intent);
				}
			}
		});
		
		//注册广播接收器接受start和end选点结果
		IntentFilter ift = new IntentFilter("com.gs.busquery.view.Transfer.START");  
		startreceiver = new StartReceiver();  
		// Registered on the hosting Activity's context; the action strings match the "action"
		// extras set in startPlaceClick and endPlaceClick and the broadcasts sent by
		// Activity_Site.
		context.registerReceiver(startreceiver, ift); 
		
		IntentFilter ift2 = new IntentFilter("com.gs.busquery.view.Transfer.END");  
		endreceiver = new EndReceiver();  
		context.registerReceiver(endreceiver, ift2); 
		
		start_place = (TextView) showView.findViewById(R.id.txt_start_place);
		end_place = (TextView) showView.findViewById(R.id.txt_end_place);
		//起始地点监听
		start_place.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startPlaceClick();
			}
		});
		end_place.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				endPlaceClick();
			}
		});
		
	}

	private void startPlaceClick() {
		// No place can be chosen until GloableParameters.cityName is set; while it is null only a
		// toast is shown.
		if(GloableParameters.cityName == null){
			Toast.makeText(context, "请先选择城市", Toast.LENGTH_SHORT).show();
		}else{
			//如果城市是准确的进入自动匹配页面
			Intent intent = new Intent(context,EditAndHistoryActivity.class);
			intent.putExtra("title", "您的出发地");
			intent.putExtra("type", "出发地");
			intent.putExtra("action", "com.gs.busquery.view.Transfer.START");
			context.startActivity(intent);
		}
	}
	private void endPlaceClick() {
		if(GloableParameters.cityName == null){
			Toast.makeText(context, "请先选择城市", Toast.LENGTH_SHORT).show();
		}else{
			//如果城市是准确的进入自动匹配页面
			Intent intent = new Intent(context,EditAndHistoryActivity.class);
			intent.putExtra("title", "您的目的地");
			intent.putExtra("type", "目的地");
			intent.putExtra("action", "com.gs.busquery.view.Transfer.END");
			context.startActivity(intent);
		}
	}
	class StartReceiver extends BroadcastReceiver{  
		public void onReceive(Context context, Intent intent) {  
			// The full string is kept and only the part before the first "-" is displayed, so
			// "A-B" shows "A" and a string without "-" shows whole.
			start_edit = intent.getExtras().getString("edit");
			String[] split = start_edit.split("-");
			start_place.setText(split[0]);
		}   
	}  
	class EndReceiver extends BroadcastReceiver{  
		public void onReceive(Context context, Intent intent) {  
			end_edit = intent.getExtras().getString("edit");
			String[] split = end_edit.split("-");
			end_place.setText(split[0]);
		}   
	}
	/**
	 * Clears both displayed places but leaves start_edit and end_edit as they were.
	 */
	class OnCityChangeReceiver extends BroadcastReceiver{  
		public void onReceive(Context context, Intent intent) {
			end_place.setText("");
			start_place.setText("");
		}   
	}
}
