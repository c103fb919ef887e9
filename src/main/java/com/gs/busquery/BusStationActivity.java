/*
 * Searches bus stations by name. The search button checks that a name was typed, then queryData
 * clears the list, shows the progress header and starts a worker thread that posts an SQL query to
 * MyUtil.HandlerURL through NetHelper. The thread parses the JSON reply and turns its data array
 * into BusStation objects with the shared ObjectMapper. It then sends one message with what 1 to
 * MessageHandler, carrying the list in obj and any error text under the bundle key "value".
 * MessageHandler hides the progress header and either reports the error or fills the adapter.
 */
package com.gs.busquery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.common.MyUtil;
import com.gs.common.NetHelper;
import com.gs.easylinemanage.adapter.BusStationAdapter;
import com.gs.easylinemanage.modle.BaseObject;
import com.gs.easylinemanage.modle.BusStation;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectReader;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.JavaType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusStationActivity extends Activity {
	ProgressBar pb = null;
	TextView tvInfo = null;
	RelativeLayout layoutInfo = null;
	LinearLayout layoutData = null;
	Context context = null;
	ObjectMapper objectMapper = null;
	EditText editStationName;
	ListView lstView;
	BusStationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_station);
		context = this;
		// The mapper is set up once and reused by every query thread. Unknown JSON fields are
		// skipped instead of failing, unquoted field names are accepted, and dates are read and
		// written as text in the given pattern rather than as timestamps.
		objectMapper = new ObjectMapper();
		objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		objectMapper.configure(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS, false);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		objectMapper.getSerializationConfig().setDateFormat(df);
		objectMapper.getDeserializationConfig().setDateFormat(df);
		InitMainControls();
		Button btnSearch=(Button) findViewById(R.id.btn_bus_station);
		btnSearch.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String strStationName=editStationName.getText().toString();
				// A null or empty name stops here with a dialog, so this button never starts a
				// query without a name.
				if(MyUtil.IsEmptyOrNullString(strStationName)){
					MyUtil.ShowDialog(context, "请输入站点名！");
					return ;
				}
				layoutInfo.setVisibility(View.VISIBLE);
				layoutData.setVisibility(View.VISIBLE);
				queryData(strStationName);
			}
		});
	}

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper. Its handleMessage can therefore touch views even though the messages come from the
	 * worker thread.
	 */
	Handler MessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Bundle data = msg.getData();
			String strMsg = data.getString("value");
			if (pb != null)
				pb.setVisibility(View.GONE);
			if (layoutInfo != null)
				layoutInfo.setVisibility(View.GONE);
			// A non-empty "value" string marks a failed query. For what 1 the error is toasted and
			// the info text is set, and the adapter is not touched.
			if (strMsg != null && strMsg.length() > 0) {
				String strInfo = "加载数据出错！";
				if (msg.what == 1) {
					Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
					if (tvInfo != null)
						tvInfo.setText(strInfo);
				}
				return;
			}
			switch (msg.what) {
			case 1:
				List<BusStation> lstBusStation = (List<BusStation>) msg.obj;
				adapter.addAllNew(lstBusStation);
				// The data section is only made visible when at least one station came back.
				if(lstBusStation!=null && lstBusStation.size()>0){
					layoutData.setVisibility(View.VISIBLE);
				}
				lstView.setAdapter(adapter);
				break;
			}
		}
	};

	private void InitMainControls() {
		pb = (ProgressBar) findViewById(R.id.overspeed_progressBar);
		tvInfo = (TextView) findViewById(R.id.txt_overspeed_title);
		layoutInfo = (RelativeLayout) findViewById(R.id.layout_head_progress);
		editStationName = (EditText) findViewById(R.id.txt_bus_station_name);
		lstView = (ListView) findViewById(R.id.listView_data);
		layoutData = (LinearLayout) findViewById(R.id.layout_bus_station);
		adapter = new BusStationAdapter(context, null, 1);
		lstView.setAdapter(adapter);
		
	}

	/**
	 * Clears the adapter installed in InitMainControls so earlier results disappear before the new
	 * request. The name is then copied into a final local so the worker thread can use it.
	 */
	protected void queryData(String stationName) {
		((BusStationAdapter) lstView.getAdapter()).clear();
		if (layoutInfo != null)
			layoutInfo.setVisibility(View.VISIBLE);
		if (pb != null)
			pb.setVisibility(View.VISIBLE);
		if (tvInfo != null)
			tvInfo.setText(R.string.txt_main_loading);
		
		final String strStationName=stationName;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> lstName = new ArrayList<NameValuePair>();
				// Joins each station to its line on LineID so every row carries the line name. The
				// % on both sides makes the filter a substring match, so part of a name finds
				// every station containing it.
				String sql="select a.LineID,b.LineName,Direction,StationName from BusStation a "
						+ " inner join BusLine b on a.LineID=b.LineID ";
				// quotes are doubled so the input stays inside the SQL string literal
				sql+=" where StationName like '%"+ strStationName.replace("'", "''") + "%'";
				lstName.add(new BasicNameValuePair("TN", "GetDataBySql"));
				lstName.add(new BasicNameValuePair("Sql", sql));
				String strResult = NetHelper.GetContentFromUrlByPostParams(
						MyUtil.HandlerURL, lstName);
				MyUtil.display(strResult);
				// A null or empty reply is treated as a network failure: MyUtil.NetErrorMsg is
				// handed to the handler and the thread ends.
				if (MyUtil.IsEmptyOrNullString(strResult)) {
					MyUtil.SendMessage(MessageHandler, 1, MyUtil.NetErrorMsg);
					return;
				}

				String strMsg = "";
				List<BaseObject> lstData = null;
				// This message is always sent at the end, so success, a server-side failure and a
				// parse error all reach the handler with what 1.
				Message msg = MessageHandler.obtainMessage(1);
				try {
					JSONObject jsonObj = new JSONObject(strResult);
					// The reply must carry a boolean success. When it is true the rows are in
					// data, otherwise the reason is in InfoMsg. A missing key throws
					// JSONException, whose text becomes the error.
					boolean result = jsonObj.getBoolean("success");
					if (result) {
						JSONArray jsonArr = jsonObj.getJSONArray("data");
						TypeFactory tf = objectMapper.getTypeFactory();
						JavaType javaType = tf.constructParametricType(
								List.class, BusStation.class);
						ObjectReader reader = objectMapper.reader(javaType);
						// Reads the whole array as List<BusStation>. The List<BaseObject> cast
						// only affects how it travels in msg.obj, and the handler casts it back to
						// List<BusStation>.
						lstData = (List<BaseObject>) reader.readValue(jsonArr
								.toString());
					} else {
						strMsg = jsonObj.getString("InfoMsg");
					}
				} catch (JSONException e) {
					strMsg = e.toString();
					e.printStackTrace();
				} catch (JsonProcessingException e) {
					strMsg = e.toString();
					e.printStackTrace();
				} catch (IOException e) {
					strMsg = e.toString();
					e.printStackTrace();
				}
				Bundle data = new Bundle();
				data.putString("value", strMsg);
				msg.obj = lstData;
				msg.setData(data);
				MessageHandler.sendMessage(msg);
			}
		}).start();
	}
}
