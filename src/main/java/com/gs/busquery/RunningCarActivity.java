/*
 * Shows one bus line's running data on four switchable pages in a single ListView: offset-line
 * alarms, car-delay alarms, BusAttempRecord rows and the line's stations. Each page has its own
 * adapter. The line name and direction from the launching intent are written to the
 * querySettingRunning preferences. Those stored values then act as shared query state, read by the
 * page switcher, the query dialog and the direction toggle. Every load goes through
 * queryOverSpeedInfo. For the station page it can fill straight from the cached DataCollection
 * stations. Otherwise it posts SQL text to the server on a background thread, and MessageHandler
 * receives the parsed list, with the message's what set to the page index. A broadcast receiver
 * redraws the station list when a GPS update arrives for a car on the displayed line.
 */
package com.gs.busquery;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.common.DataCollection;
import com.gs.common.LoadBaseData;
import com.gs.common.MyUtil;
import com.gs.common.NetHelper;
import com.gs.easylinemanage.adapter.BusAttempRecordAdapter;
import com.gs.easylinemanage.adapter.BusStationAdapter;
import com.gs.easylinemanage.adapter.CarDelayAlarmInfoAdapter;
import com.gs.easylinemanage.adapter.OffsetLineAdapter;
import com.gs.easylinemanage.adapter.OverSpeedAdapter;
import com.gs.easylinemanage.adapter.SearchStationAdapter;
import com.gs.easylinemanage.modle.BaseObject;
import com.gs.easylinemanage.modle.BusAttempRecord;
import com.gs.easylinemanage.modle.BusCarInfo;
import com.gs.easylinemanage.modle.BusLine;
import com.gs.easylinemanage.modle.BusStation;
import com.gs.easylinemanage.modle.CarDelayAlarmInfo;
import com.gs.easylinemanage.modle.OffsetLineAlarmInfo;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectReader;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.JavaType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back and settings buttons and for the direction and refresh
 * buttons inflated into the station header; onClick dispatches on the view id.
 */
public class RunningCarActivity extends Activity implements View.OnClickListener {
    ProgressBar pb = null;
    TextView tvInfo = null;
    RelativeLayout layoutInfo = null;
    Context context = null;
    /**
     * Index of the page on screen: 0 offset-line list, 1 car-delay list, 2 BusAttempRecord list, 3
     * station list. MessageHandler only swaps the list and title when a message's what equals this
     * value, and onDestroy saves it to preferences as "index".
     */
    private int currIndex = -1;
    private Button btnLineBack;
    private Button btnLineRefresh;
    private Timer mtimer;
    ListView lstView;
    /**
     * Line name of the latest queryOverSpeedInfo call; the map button reads it when tapped to
     * build its page title and URL.
     */
    private String lineName;
    /**
     * Each adapter lives for the whole activity and keeps its rows while other pages are shown, so
     * dealData can reuse them without another request.
     */
    private OffsetLineAdapter offsetLineAdapter;
    CarDelayAlarmInfoAdapter carDelayAdapter;
    BusAttempRecordAdapter busAttempAdapter;
    private BusStationAdapter busStationAdapter;

    /**
     * Jackson mapper used from the background request thread to turn the server's data array into
     * a typed list; it must be configured in onCreate before any query starts.
     */
    ObjectMapper objectMapper = null;

    private Button mBtnBack;
    private Button mBtnSetting;
    /**
     * 各个按钮
     */
    private RadioButton rbtnOffset;
    private RadioButton rbtnOnTime;
    private RadioButton rbtnTimer;
    private RadioButton rbtnOnline;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_car);

        context = this;
        // Unknown properties are ignored, so extra columns in the server rows do not make
        // deserialisation fail.
        objectMapper = new ObjectMapper();
        // allow unknown fields: true
        objectMapper.configure(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // allow unquoted field names: true
        objectMapper.configure(
                JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        // write dates as formatted strings, not as timestamps
        objectMapper.configure(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS, false);
        // Both serialisation and deserialisation use this pattern, so dates in the server JSON
        // must be text of the form date, space, then time to the second.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        objectMapper.getSerializationConfig().setDateFormat(df);// 序列化 Date采用的格式
        objectMapper.getDeserializationConfig().setDateFormat(df);// 反序列化 Date采用的格式

        // Order matters: InitMainControls creates the adapters and sets currIndex to 3, and the
        // query started further down relies on both.
        InitMainControls();
        loadData();
        initReceiver();

        // The extra is split on '#' and only the first piece is kept, so "12#abc" gives the line
        // name "12". An input of just "#" splits into an empty array and leaves lineName null,
        // which skips the lookup below.
        String lineWay = this.getIntent().getExtras().getString("线路");
        String arr[] = lineWay.split("#");
        if (arr != null && arr.length > 0) {
            lineName = arr[0];
        }

        MyUtil.display(lineWay + ",--" + lineName);
        // Direction defaults to 1 when the extra is missing or empty; a non-numeric value makes
        // parseInt throw.
        int direction = 1;
        String sDirection = this.getIntent().getExtras().getString("Direction");
        if (!MyUtil.IsEmptyOrNullString(sDirection)) {
            direction = Integer.parseInt(sDirection);
        }
        // Storing line and direction here lets dealData, the query dialog and the direction toggle
        // read them back later, since they take their query parameters from these preferences.
        SharedPreferences sp = getSharedPreferences(
                "querySettingRunning", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("LineName", lineName);
        editor.putInt("Direction", direction);
        editor.commit();

        if (!MyUtil.IsEmptyOrNullString(lineName)) {
            // Exact, case-sensitive name match against the loaded line list; the first match wins.
            for (BusLine item : DataCollection.lstBusLine) {
                if (item.LineName.equals(lineName)) {
                    curBusLine = item;
                    break;
                }
            }
            // With no matching line no query is started, and the station page stays empty.
            if (curBusLine == null) {
                Toast.makeText(context, "错误，没有此线路", Toast.LENGTH_SHORT).show();
                return;
            }

            // The direction is written onto the shared BusLine object, which setTitleLineInfo and
            // the title builders read from later.
            curBusLine.CurSelectedDirection = direction;
            // currIndex is already 3 here, so this loads the station page. The blank start and end
            // strings only reach the server if the station cache is empty.
            queryOverSpeedInfo(" ", " ", MyUtil.UserId, lineName, curBusLine.CurSelectedDirection, currIndex);
        }


    }

    /**
     * Starts loading of all lines and all cars through LoadBaseData, handing it the same
     * MessageHandler that receives query results.
     */
    private void loadData() {
        LoadBaseData load = new LoadBaseData(MessageHandler, 2);
        load.LoadAllBusLine(false);
        load.LoadAllBusCarInfo(false);
    }

    /**
     * A GpsService broadcast carries a CommunicationNo. When that number is a known car whose
     * LineName equals the displayed line, the station rows are redrawn; reports for unknown cars
     * or other lines are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(GpsService.ACTION)) {
                String communicationNo = intent.getStringExtra("CommunicationNo");
                if (DataCollection.carMap.containsKey(communicationNo)) {
                    BusCarInfo carInfo = DataCollection.carMap.get(communicationNo);
                    if (curBusLine != null && carInfo.LineName.equals(curBusLine.LineName)) {
                        busStationAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so updates arrive only while the
     * activity exists.
     */
    private void initReceiver() {
        registerReceiver(receiver, new IntentFilter(GpsService.ACTION));
    }

    @Override
    protected void onDestroy() {
        // 保存当前页索引
        SharedPreferences sp = getSharedPreferences("querySettingRunning", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("index", currIndex);
        editor.commit();
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 初始化各个控件以及相应的控件事件监听器
     */
    private void InitMainControls() {
        mBtnBack = (Button) findViewById(R.id.btn_overspeed_return);
        mBtnSetting = (Button) findViewById(R.id.btn_overspeed_setting);

        mBtnBack.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);

        pb = (ProgressBar) findViewById(R.id.overspeed_progressBar);
        tvInfo = (TextView) findViewById(R.id.txt_overspeed_title);
        layoutInfo = (RelativeLayout) findViewById(R.id.layout_running_info);

        lstView = (ListView) findViewById(R.id.listView_running_data);
        // Only the station page reacts to row taps. The tapped BusStation supplies the text for a
        // dialog titled with the station name, and nothing opens when that text is empty.
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (currIndex == 3) {
                    BusStation bs = (BusStation) lstView.getAdapter().getItem(position);
                    String msg = bs.GetBusInfo();
                    if (!MyUtil.IsEmptyOrNullString(msg)) {
                        MyUtil.ShowDialog(context, bs.StationName, msg);
                    }

                }
            }
        });

        // All adapters start with no data; switching pages only changes which adapter the ListView
        // shows.
        offsetLineAdapter = new OffsetLineAdapter(context, null, 0);
        carDelayAdapter = new CarDelayAlarmInfoAdapter(context, null, 1);
        busAttempAdapter = new BusAttempRecordAdapter(context, null);
        busStationAdapter = new BusStationAdapter(context, null);
        rbtnOffset = (RadioButton) findViewById(R.id.radio_btn_running_offset);
        rbtnOnTime = (RadioButton) findViewById(R.id.radio_btn_running_ontime);
        rbtnTimer = (RadioButton) findViewById(R.id.radio_btn_running_timer);
        rbtnOnline = (RadioButton) findViewById(R.id.radio_btn_running_online);
        // 默认查询页为线路运行数据页
        int defaultIndex = 3;
        // currIndex is set to 3 before the first click is simulated. MyOnClickListener therefore
        // takes its else branch: it inflates the station header and attaches busStationAdapter
        // without querying, and onCreate then starts the first load. The view passed to onClick is
        // not read.
        currIndex = defaultIndex;
        MyOnClickListener lst = new MyOnClickListener(defaultIndex);
        lst.onClick(rbtnOffset);//先默认执行，第一次加载页面
        // Each radio button gets a listener carrying its fixed page index from 0 to 3.
        rbtnOffset.setOnClickListener(new MyOnClickListener(0));
        rbtnOnTime.setOnClickListener(new MyOnClickListener(1));
        rbtnTimer.setOnClickListener(new MyOnClickListener(2));
        rbtnOnline.setOnClickListener(new MyOnClickListener(3));
        // Checks the radio button matching the default page; with defaultIndex 3 that is the
        // online button.
        if (defaultIndex == 0) {
            rbtnOffset.setChecked(true);
        } else if (defaultIndex == 1) {
            rbtnOnTime.setChecked(true);
        } else if (defaultIndex == 2) {
            rbtnTimer.setChecked(true);
        } else if (defaultIndex == 3) {
            rbtnOnline.setChecked(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_overspeed_return: {
                finish();
                break;
            }

            case R.id.btn_overspeed_setting: {

                showQueryDialog(currIndex);
                break;
            }

            // Flips the stored direction: a stored 0, or a missing value (read as 0), becomes 1,
            // and any other value becomes 0. The new direction is saved and the station page is
            // queried again for the stored line.
            case R.id.btn_running_item3_head_back: {
                SharedPreferences sp = getSharedPreferences("querySettingRunning", MODE_PRIVATE);

                String lineName = sp.getString("LineName", "");
                int d = sp.getInt("Direction", 0);
                d = d == 0 ? 1 : 0;
                if (curBusLine != null) {
                    curBusLine.CurSelectedDirection = d;
                }

                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("Direction", d);
                editor.commit();

                busStationAdapter.clear();
                queryOverSpeedInfo(" ", " ", MyUtil.UserId, lineName, d, currIndex);


                break;
            }
            // Refresh only redraws the rows from the adapter's current data; no request is made.
            case R.id.btn_running_item3_head_refresh: {

                busStationAdapter.notifyDataSetChanged();

                break;
            }

            default:
                break;
        }

    }

    /**
     * Writes the current moment as both start and end date and time, replacing any range chosen in
     * the dialog. A later dealData query on an empty page therefore covers a range from now to
     * now.
     */
    public void loadData(int index) {
        Date date = new Date();
        SharedPreferences sp = getSharedPreferences("querySettingRunning", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String date1 = fmtDate.format(date);
        editor.putString("StartDate", date1);
        String time1 = fmtTime.format(date);
        editor.putString("StartTime", time1);
        String date2 = fmtDate.format(new Date());
        editor.putString("EndDate", date2);
        String time2 = fmtTime.format(new Date());
        editor.putString("EndTime", time2);
        editor.commit();
    }


    /**
     * If the page's adapter already has rows, shows them and updates the title without a network
     * call. Otherwise re-queries with the range, line and direction stored in preferences. Indices
     * outside 0–3 always go straight to the query.
     */
    private void dealData(int index) {

        switch (index) {
            case 0: {
                if (offsetLineAdapter != null && offsetLineAdapter.getCount() > 0) {
                    lstView.setAdapter(offsetLineAdapter);
                    setTitleInfo(offsetLineAdapter.getCount());
                    return;
                }
                break;
            }
            case 1: {
                if (carDelayAdapter != null && carDelayAdapter.getCount() > 0) {
                    lstView.setAdapter(carDelayAdapter);
                    setTitleInfo(carDelayAdapter.getCount());
                    return;
                }
                break;
            }
            case 2: {
                if (busAttempAdapter != null && busAttempAdapter.getCount() > 0) {
                    lstView.setAdapter(busAttempAdapter);
                    setTitleInfo(busAttempAdapter.getCount());
                    return;
                }
                break;
            }
            case 3: {
                if (busStationAdapter != null && busStationAdapter.getCount() > 0) {
                    lstView.setAdapter(busStationAdapter);
                    setTitleLineInfo();
                    return;
                }
                break;
            }
            default: {
                break;
            }
        }


        // Start and end are each sent as the stored date and time joined by one space, for example
        // "yyyy-MM-dd" + " " + "HH:mm:ss".
        SharedPreferences sp = getSharedPreferences("querySettingRunning", MODE_PRIVATE);

        String s1 = sp.getString("StartDate", "");
        String s2 = sp.getString("StartTime", "");
        String s3 = sp.getString("EndDate", "");
        String s4 = sp.getString("EndTime", "");
        String lineName = sp.getString("LineName", "");
        int d = sp.getInt("Direction", 0);
        queryOverSpeedInfo(s1 + " " + s2, s3 + " " + s4, MyUtil.UserId, lineName, d, index);
    }


    private void setTitleInfo(int total, int qty) {
        String strInfo = "" + lineName;
        MyUtil.display(String.valueOf(curBusLine.CurSelectedDirection));
        if (curBusLine.CurSelectedDirection != 2) {
            strInfo += "-开往" + (curBusLine.CurSelectedDirection == 1 ? curBusLine.UpEndPoint : curBusLine.DownEndPoint);
        }
        strInfo += " 共计：" + total + " 条记录   " + qty + "次超速";

        if (tvInfo != null) {
            tvInfo.setText(strInfo);
        }
    }

    /**
     * Builds the header text in three parts. First comes the line name, or "无选择线路" when the name
     * is empty. Next, for pages 1 and 2 only and a direction other than 2, comes the destination:
     * UpEndPoint for direction 1, otherwise DownEndPoint. Last comes the record count. When
     * curBusLine is null, only the count is shown.
     */
    private void setTitleInfo(int total) {
        String strInfo = "";
        if (curBusLine != null) {
            strInfo += MyUtil.IsEmptyOrNullString(curBusLine.LineName) ? "无选择线路" : curBusLine.LineName;
            if (curBusLine.CurSelectedDirection != 2) {
                if (currIndex == 1 || currIndex == 2) {
                    strInfo += "-开往" + (curBusLine.CurSelectedDirection == 1 ? curBusLine.UpEndPoint : curBusLine.DownEndPoint);
                }
            }
        }
        strInfo += " 共计：" + total + " 条记录   ";
        if (tvInfo != null) {
            tvInfo.setText(strInfo);

        }
    }

    /**
     * Asks the GPS service to call out the current line's cars, then fills the station header from
     * curBusLine. Direction 1 uses the Up* fields and every other value uses the Down* fields. The
     * ids belong to running_list_item_head_3, which MyOnClickListener inflates into the head
     * container.
     */
    private void setTitleLineInfo() {
        if (curBusLine != null) {
            callFromServer(curBusLine.LineName, curBusLine.CurSelectedDirection);
            TextView txt = (TextView) findViewById(R.id.txt_running_item3_head_linename);
            txt.setText(curBusLine.LineName);

            txt = (TextView) findViewById(R.id.txt_running_item3_head_start);
            txt.setText(curBusLine.CurSelectedDirection == 1 ? curBusLine.UpStartPoint : curBusLine.DownStartPoint);

            txt = (TextView) findViewById(R.id.txt_running_item3_head_end);
            txt.setText(curBusLine.CurSelectedDirection == 1 ? curBusLine.UpEndPoint : curBusLine.DownEndPoint);
            txt = (TextView) findViewById(R.id.txt_running_item3_head_time);
            // Service hours are shown as HH:mm start and end joined by "/", with "无" for a missing
            // time, so an unset end gives a value like "06:00/无".
            String sTime;
            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
            if (curBusLine.CurSelectedDirection == 1) {
                sTime = (curBusLine.UpStartWorkTime == null ? "无" : fmt.format(curBusLine.UpStartWorkTime)) + "/" + (curBusLine.UpEndWorkTime == null ? "无" : fmt.format(curBusLine.UpEndWorkTime));
            } else {
                sTime = (curBusLine.DownStartWorkTime == null ? "无" : fmt.format(curBusLine.DownStartWorkTime)) + "/" + (curBusLine.DownEndWorkTime == null ? "无" : fmt.format(curBusLine.DownEndWorkTime));
            }
            txt.setText(sTime);
        }
    }


    /**
     * 自定义一个点击监听类
     */
    private class MyOnClickListener implements View.OnClickListener {
        // 默认设置为0，表示默认为第1个按钮
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            LinearLayout headView = (LinearLayout) findViewById(R.id.linear_layout_overspeed_head);
            headView.removeAllViews();
            // On a real page change, the stored time range is reset to now and then cached rows
            // are shown or a query starts. Clicking the page already shown skips both.
            if (index != currIndex) {
                headView.removeAllViews();
                if (index == 0) {
                    layoutInfo.setVisibility(View.VISIBLE);
                    View item = View.inflate(context, R.layout.running_list_item_head_0, null);
                    headView.addView(item);
                    lstView.setDivider(getResources().getDrawable(R.drawable.line));
                    lstView.setBackgroundResource(R.color.bg_color);
                    lstView.setAdapter(offsetLineAdapter);
                } else if (index == 1) {
                    layoutInfo.setVisibility(View.VISIBLE);
                    View item = View.inflate(context, R.layout.running_list_item_head_1, null);
                    headView.addView(item);
                    lstView.setDivider(getResources().getDrawable(R.drawable.line));
                    lstView.setBackgroundResource(R.color.bg_color);
                    lstView.setAdapter(carDelayAdapter);

                } else if (index == 2) {
                    layoutInfo.setVisibility(View.VISIBLE);
                    View item = View.inflate(context, R.layout.running_list_item_head_2, null);
                    headView.addView(item);
                    lstView.setDivider(getResources().getDrawable(R.drawable.line));
                    lstView.setBackgroundResource(R.color.bg_color);
                    lstView.setAdapter(busAttempAdapter);
                } else if (index == 3) {
                    // The station page hides the info bar and uses its own divider and background,
                    // unlike pages 0–2.
                    layoutInfo.setVisibility(View.GONE);
                    View item = View.inflate(context, R.layout.running_list_item_head_3, null);
                    headView.addView(item);
                    // The header buttons can only be found after the header is inflated; both are
                    // routed to the activity's onClick for the direction toggle and refresh.
                    btnLineBack = (Button) findViewById(R.id.btn_running_item3_head_back);
                    btnLineRefresh = (Button) findViewById(R.id.btn_running_item3_head_refresh);
                    btnLineBack.setOnClickListener(RunningCarActivity.this);
                    btnLineRefresh.setOnClickListener(RunningCarActivity.this);

                    // Opens WebViewActivity with a relative map page path that carries the line
                    // name as a query parameter. lineName is read at tap time, so it follows the
                    // latest query.
                    View btnMap = findViewById(R.id.btn_station_map);
                    btnMap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("title", lineName);
                            intent.putExtra("url", "mapLine.html?LineName=" + lineName);
                            context.startActivity(intent);
                        }
                    });
                    lstView.setDivider(getResources().getDrawable(R.color.busLineSub));
                    lstView.setBackgroundResource(R.drawable.bg_main);
                    lstView.setAdapter(busStationAdapter);
                } else {
                    View item = View.inflate(context, R.layout.overspeed_list_item_head_1, null);
                    headView.addView(item);
                }
                // 保存查询时间
                loadData(index);
                // Runs after loadData(index), so for an empty adapter the query uses the
                // from-now-to-now range just stored.
                dealData(index);

            }

            // 动态加载布局
            else {

                // Taken when the clicked index equals currIndex: the station header and adapter
                // are rebuilt whatever the index is, and no query runs.
                layoutInfo.setVisibility(View.GONE);
                View item = View.inflate(context, R.layout.running_list_item_head_3, null);
                headView.addView(item);
                btnLineBack = (Button) findViewById(R.id.btn_running_item3_head_back);
                btnLineRefresh = (Button) findViewById(R.id.btn_running_item3_head_refresh);
                btnLineBack.setOnClickListener(RunningCarActivity.this);
                btnLineRefresh.setOnClickListener(RunningCarActivity.this);

                View btnMap = findViewById(R.id.btn_station_map);
                btnMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("title", lineName);
                        intent.putExtra("url", "mapLine.html?LineName=" + lineName);
                        context.startActivity(intent);
                    }
                });
                lstView.setDivider(getResources().getDrawable(R.color.busLineSub));
                lstView.setBackgroundResource(R.drawable.bg_main);
                lstView.setAdapter(busStationAdapter);
            }

            // Updated last, so the comparison above still saw the previous page.
            currIndex = index;

        }
    }


    /**
     * Builds a fresh dialog on each tap, fills it from the stored query settings, and shows it
     * with the custom animation; touches outside do not close it.
     */
    private void showQueryDialog(final int index) {
        final Dialog dialog = new Dialog(this, R.style.customDialog);
        dialog.setCanceledOnTouchOutside(false);

        // 用户界面的各种运行参数值
        SharedPreferences sp = getSharedPreferences(
                "querySettingRunning", MODE_PRIVATE);

        createQueryDialog(sp, dialog, index);

        dialog.getWindow().setWindowAnimations(R.style.showDialogStyle);
        dialog.show();
    }

    /**
     * Formatters for the date and time strings kept in preferences; they are only used on the main
     * thread.
     */
    DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat fmtTime = new SimpleDateFormat("HH:mm:ss");
    /**
     * Shared by both date buttons; each tap reloads it from its own field before the picker opens.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * The line being shown. It is set by onCreate's lookup and by the dialog. Its
     * CurSelectedDirection is changed in place on the BusLine object held in
     * DataCollection.lstBusLine.
     */
    private BusLine curBusLine;

    /**
     * Fills the query dialog from the stored settings and wires its controls. Only OK writes new
     * settings and re-queries; Cancel just restores the page view.
     */
    private void createQueryDialog(final SharedPreferences sp, final Dialog dialog, final int index) {
        String s1 = sp.getString("StartDate", "");
        String s2 = sp.getString("StartTime", "");
        String s3 = sp.getString("EndDate", "");
        String s4 = sp.getString("EndTime", "");
        String lineNamePre = sp.getString("LineName", "");
        int directionPre = sp.getInt("Direction", 0);

        dialog.setContentView(R.layout.running_query_page);
        dialog.setTitle("查询条件");

        // 获取各个控件
        final EditText etStartDate = (EditText) dialog
                .findViewById(R.id.txt_alarm_start_date);

        final EditText etEndDate = (EditText) dialog
                .findViewById(R.id.txt_alarm_end_date);
        final AutoCompleteTextView actvLineName = (AutoCompleteTextView) dialog
                .findViewById(R.id.ac_alarm_line_name);
        final RadioGroup rg = (RadioGroup) dialog
                .findViewById(R.id.rg_alarm_line_direction);
        final RadioButton rbtnUp = (RadioButton) dialog
                .findViewById(R.id.radio_alarm_line_up);
        final RadioButton rbtnDown = (RadioButton) dialog
                .findViewById(R.id.radio_alarm_line_down);
        TextView txtStartDate = (TextView) dialog
                .findViewById(R.id.txt_running_start_date);
        LinearLayout layoutStart = (LinearLayout) dialog.findViewById(R.id.layout_running_start_date);
        LinearLayout layoutEnd = (LinearLayout) dialog.findViewById(R.id.layout_running_end_date);
        LinearLayout layoutDirection = (LinearLayout) dialog.findViewById(R.id.layout_running_direction);
        // Visible inputs depend on the page. Page 0 shows start and end dates without direction.
        // Page 1 shows all three. Page 2 shows a single query date plus direction. Page 3 and any
        // other index show direction only.
        if (index == 0) {
            txtStartDate.setText(R.string.txt_working_start_date);
            layoutStart.setVisibility(View.VISIBLE);
            layoutEnd.setVisibility(View.VISIBLE);
            layoutDirection.setVisibility(View.GONE);
        } else if (index == 1) {
            txtStartDate.setText(R.string.txt_working_start_date);
            layoutStart.setVisibility(View.VISIBLE);
            layoutEnd.setVisibility(View.VISIBLE);
            layoutDirection.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            txtStartDate.setText(R.string.txt_running_query_date);
            layoutStart.setVisibility(View.VISIBLE);
            layoutEnd.setVisibility(View.GONE);
            layoutDirection.setVisibility(View.VISIBLE);
        } else {
            layoutStart.setVisibility(View.GONE);
            layoutEnd.setVisibility(View.GONE);
            layoutDirection.setVisibility(View.VISIBLE);
        }

        Date date = new Date();
        // Stored dates are used only when both are present; otherwise both fields default to
        // today.
        if (!MyUtil.IsEmptyOrNullString(s1) && !MyUtil.IsEmptyOrNullString(s3)) {
            etStartDate.setText(s1);
            etEndDate.setText(s3);
        } else {
            etStartDate.setText(fmtDate.format(date));
            etEndDate.setText(fmtDate.format(new Date()));
        }

        Button btnStartDate = (Button) dialog
                .findViewById(R.id.btn_alarm_start_date);
        btnStartDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the field cannot be parsed, the calendar keeps its previous value, so the
                // picker opens on the last date used.
                try {
                    dateAndTime.setTime(fmtDate.parse(etStartDate.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, like Calendar.MONTH, so monthOfYear is
                        // stored without adjustment.
                        dateAndTime.set(Calendar.YEAR, year);
                        dateAndTime.set(Calendar.MONTH, monthOfYear);
                        dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        etStartDate.setText(fmtDate.format(dateAndTime.getTime()));
                    }
                }, dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Button btnEndDate = (Button) dialog.findViewById(R.id.btn_alarm_end_date);
        btnEndDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dateAndTime.setTime(fmtDate.parse(etEndDate.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        dateAndTime.set(Calendar.YEAR, year);
                        dateAndTime.set(Calendar.MONTH, monthOfYear);
                        dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        etEndDate.setText(fmtDate.format(dateAndTime.getTime()));
                    }
                }, dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Autocomplete is wired only when the line list is loaded. Picking a suggestion sets
        // curBusLine at once and relabels the direction buttons with each terminus.
        if (DataCollection.lstBusLine != null && DataCollection.lstBusLine.size() > 0) {
            SearchStationAdapter<BusLine> adapter = new SearchStationAdapter<BusLine>(context, android.R.layout.simple_dropdown_item_1line, DataCollection.lstBusLine);

            actvLineName.setText(lineNamePre);
            actvLineName.setAdapter(adapter);
            actvLineName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int pos, long id) {
                    curBusLine = (BusLine) parent.getItemAtPosition(pos);
                    rbtnUp.setText("开往" + curBusLine.UpEndPoint);
                    rbtnDown.setText("开往" + curBusLine.DownEndPoint);
                }
            });

            // On focus change the direction labels are refreshed. If no line is selected yet, the
            // typed text is matched exactly against line names.
            actvLineName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (curBusLine == null) {
                        String lineName = actvLineName.getText().toString();
                        for (BusLine item : DataCollection.lstBusLine) {
                            if (item.LineName.equals(lineName)) {
                                curBusLine = item;
                                rbtnUp.setText("开往" + curBusLine.UpEndPoint);
                                rbtnDown.setText("开往" + curBusLine.DownEndPoint);
                                break;
                            }
                        }
                    } else {
                        rbtnUp.setText("开往" + curBusLine.UpEndPoint);
                        rbtnDown.setText("开往" + curBusLine.DownEndPoint);
                    }
                }
            });
        }

        // The previously stored line, when found, becomes curBusLine before any edit, so the
        // direction labels show its termini.
        if (!MyUtil.IsEmptyOrNullString(lineNamePre) && DataCollection.lstBusLine != null) {
            for (BusLine item : DataCollection.lstBusLine) {
                if (item.LineName.equals(lineNamePre)) {
                    curBusLine = item;
                    rbtnUp.setText("开往" + curBusLine.UpEndPoint);
                    rbtnDown.setText("开往" + curBusLine.DownEndPoint);
                    break;
                }
            }
        }

        // A stored 1 checks "up", a stored 0 checks "down", and any other value leaves both
        // unchecked.
        if (directionPre == 1) {
            rbtnUp.setChecked(true);
            rbtnDown.setChecked(false);
        } else if (directionPre == 0) {
            rbtnUp.setChecked(false);
            rbtnDown.setChecked(true);
        } else {
            rbtnUp.setChecked(false);
            rbtnDown.setChecked(false);
        }

        // The stored direction is written onto the shared line object as soon as the dialog opens,
        // before OK is pressed.
        if (curBusLine != null) {
            curBusLine.CurSelectedDirection = directionPre;
        }

        Button btnOk = (Button) dialog.findViewById(R.id.btn_alarm_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dates get fixed day bounds, 00:00:00 and 23:59:59, so the range covers whole
                // days. Equal start and end dates cover exactly that one day.
                SharedPreferences.Editor editor = sp.edit();
                String s1 = etStartDate.getText().toString();
                editor.putString("StartDate", s1);
                String s2 = "00:00:00";
                editor.putString("StartTime", s2);
                String s3 = etEndDate.getText().toString();
                editor.putString("EndDate", s3);
                String s4 = "23:59:59";
                editor.putString("EndTime", s4);
                String lineName = actvLineName.getText().toString();
                // An empty line name keeps the dialog open with an error; the editor is not
                // committed on this path.
                if (MyUtil.IsEmptyOrNullString(lineName)) {
                    actvLineName.setError("请输入线路！");
                    actvLineName.setFocusable(true);
                    actvLineName.requestFocus();
                    return;
                }
                BusLine busLine = curBusLine;
                // curBusLine is reused only if its name equals the typed text. Otherwise an
                // exact-name search runs, and no match keeps the dialog open with an error.
                if (busLine == null || (busLine != null && !busLine.LineName.equals(lineName))) {
                    busLine = null;
                    for (BusLine item : DataCollection.lstBusLine) {
                        if (item.LineName.equals(lineName)) {
                            busLine = item;
                            rbtnUp.setText("开往" + busLine.UpEndPoint);
                            rbtnDown.setText("开往" + busLine.DownEndPoint);
                            break;
                        }
                    }
                }

                if (busLine == null) {
                    actvLineName.setError("输入的线路不存在！");
                    actvLineName.setFocusable(true);
                    actvLineName.requestFocus();
                    return;
                }
                curBusLine = busLine;
                // The down button maps to 0; up, or nothing checked, maps to 1.
                int d = rg.getCheckedRadioButtonId() == R.id.radio_alarm_line_down ? 0 : 1;
                editor.putString("LineName", lineName);
                editor.putInt("Direction", d);
                if (curBusLine != null) {
                    curBusLine.CurSelectedDirection = d;

                    // These header buttons may be missing from the current header, so both lookups
                    // are null-checked before their labels are set.
                    Button btnStart = (Button) findViewById(R.id.btn_running_item1_head_up_station);
                    Button btnDown = (Button) findViewById(R.id.btn_running_item1_head_down_station);

                    if (btnStart != null) {
                        btnStart.setText(curBusLine.CurSelectedDirection == 1 ? curBusLine.UpStartPoint : curBusLine.DownStartPoint);
                    }
                    if (btnDown != null) {
                        btnDown.setText(curBusLine.CurSelectedDirection == 1 ? curBusLine.UpEndPoint : curBusLine.DownEndPoint);
                    }
                }
                editor.commit();

                // All four adapters are emptied. Because dealData only reuses non-empty adapters,
                // every other page re-queries the next time it is opened.
                offsetLineAdapter.clear();
                carDelayAdapter.clear();
                busAttempAdapter.clear();
                busStationAdapter.clear();

                // Queries the page the dialog was opened for, with the new range, line and
                // direction, then closes the dialog.
                queryOverSpeedInfo(s1 + " " + s2, s3 + " " + s4, MyUtil.UserId, lineName, d, index);
                dialog.dismiss();
            }
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.btn_alarm_cancle);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the stored settings unchanged and only reattaches the page's
                // adapter and title. For page 3 this also calls out the line's cars, through
                // setTitleLineInfo.
                switch (index) {
                    case 0: {
                        if (offsetLineAdapter != null && offsetLineAdapter.getCount() > 0) {
                            lstView.setAdapter(offsetLineAdapter);
                            setTitleInfo(offsetLineAdapter.getCount());
                        } else {
                            setTitleInfo(0);
                        }
                        break;
                    }
                    case 1: {
                        if (curBusLine != null) {
                            Button btnStart = (Button) findViewById(R.id.btn_running_item1_head_up_station);
                            Button btnDown = (Button) findViewById(R.id.btn_running_item1_head_down_station);

                            if (btnStart != null) {
                                btnStart.setText(curBusLine.CurSelectedDirection == 1 ? curBusLine.UpStartPoint : curBusLine.DownStartPoint);
                            }
                            if (btnDown != null) {
                                btnDown.setText(curBusLine.CurSelectedDirection == 1 ? curBusLine.UpEndPoint : curBusLine.DownEndPoint);
                            }
                        }
                        lstView.setAdapter(carDelayAdapter);
                        if (carDelayAdapter != null && carDelayAdapter.getCount() > 0) {
                            setTitleInfo(carDelayAdapter.getCount());
                        } else {
                            setTitleInfo(0);
                        }
                        break;
                    }
                    case 2: {
                        lstView.setAdapter(busAttempAdapter);
                        if (busAttempAdapter != null && busAttempAdapter.getCount() > 0) {
                            setTitleInfo(busAttempAdapter.getCount());
                        } else {
                            setTitleInfo(0);
                        }
                        break;
                    }
                    case 3: {
                        lstView.setAdapter(busStationAdapter);
                        setTitleLineInfo();
                        break;
                    }
                    default: {
                        break;
                    }
                }


                dialog.cancel();
            }
        });
    }


    /**
     * Created during activity construction, so it runs on the main thread. A message's what is the
     * page index. A missing or empty "value" means success, with obj holding the parsed list;
     * otherwise "value" holds the error text. The progress bar is hidden for every message.
     */
    Handler MessageHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            String value = msg.getData().getString("value");
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }

            if (value == null || value.length() <= 0) {
                List<OffsetLineAlarmInfo> data = (List<OffsetLineAlarmInfo>) msg.obj;
                switch (msg.what) {
                    case 0: {
                        // Results always go into the page's adapter. The list and title switch
                        // only if that page is still on screen, and a result for another page
                        // waits there until dealData shows it.
                        offsetLineAdapter.addAllNew(data);
                        if (msg.what == currIndex) {
                            lstView.setAdapter(offsetLineAdapter);
                            setTitleInfo(offsetLineAdapter.getCount());
                        }
                        break;
                    }
                    case 1: {
                        List<CarDelayAlarmInfo> data1 = (List<CarDelayAlarmInfo>) msg.obj;
                        carDelayAdapter.addAllNew(data1);
                        if (msg.what == currIndex) {
                            lstView.setAdapter(carDelayAdapter);
                            setTitleInfo(carDelayAdapter.getCount());
                        }
                        break;
                    }
                    case 2: {
                        List<BusAttempRecord> data1 = (List<BusAttempRecord>) msg.obj;
                        busAttempAdapter.addAllNew(data1);
                        if (msg.what == currIndex) {
                            lstView.setAdapter(busAttempAdapter);
                            setTitleInfo(busAttempAdapter.getCount());
                        }
                        break;
                    }
                    case 3: {
                        List<BusStation> data1 = (List<BusStation>) msg.obj;
                        busStationAdapter.addAllNew(data1);
                        if (msg.what == currIndex) {
                            lstView.setAdapter(busStationAdapter);
                            setTitleLineInfo();
                        }
                        break;
                    }

                    default: {
                        break;
                    }
                }

            } else {
                String s = "加载数据出错！";
                if (msg.what == currIndex) {
                    Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
                    if (tvInfo != null) {
                        tvInfo.setText(s);
                    }
                }

            }
        }
    };
    private boolean isFirstCome = true;
    /**
     * Cars whose CurrLineName equals the queried line. The list is rebuilt on each station-page
     * query and read by callFromServer.
     */
    private List<BusCarInfo> lstCurLineCars = new ArrayList<>();

    // 转义单引号，避免拼接的SQL被篡改
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Clears the target page, shows the loading state, then either fills the station page from
     * cache or starts a background request. The result is delivered to MessageHandler with the
     * page index as what.
     */
    protected void queryOverSpeedInfo(final String strStartTime, final String strEndTime, final int userId, final String lineName, final int direction, final int pageIndex) {
        // The target page's adapter is cleared only when the list already has an adapter attached;
        // for indices outside 0–3, the attached adapter is cast to OverSpeedAdapter.
        if (lstView.getAdapter() != null) {
            if (pageIndex == 0) {
                offsetLineAdapter.clear();
            } else if (pageIndex == 1) {
                carDelayAdapter.clear();
            } else if (pageIndex == 2) {
                busAttempAdapter.clear();
            } else if (pageIndex == 3) {
                busStationAdapter.clear();
            } else {
                ((OverSpeedAdapter) lstView.getAdapter()).clear();
            }
        }

        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
        if (tvInfo != null) {
            tvInfo.setText(R.string.txt_main_loading);
        }
        // Stores the queried line name, which the map button and title code read later.
        this.lineName = lineName;
        // For the station page, the car list is always rebuilt. When stations are cached in
        // DataCollection, the matching ones are shown at once and no request is made.
        // BusStation.Direction is compared with direction == 1, so a direction of 0 or 2 both
        // select stations whose flag is false.
        if (pageIndex == 3) {
            lstCurLineCars.clear();
            for (BusCarInfo item : DataCollection.lstBusCarInfo) {
                if (item.CurrLineName.equals(lineName)) {
                    lstCurLineCars.add(item);
                }
            }
            if (DataCollection.lstBusStation != null && DataCollection.lstBusStation.size() > 0) {
                List<BusStation> lst = new ArrayList<>();
                for (int i = 0; i < DataCollection.lstBusStation.size(); i++) {
                    BusStation st = DataCollection.lstBusStation.get(i);
                    if (st.LineName.equals(lineName) && st.Direction == (direction == 1)) {
                        lst.add(st);
                    }
                }
                busStationAdapter.addAllNew(lst);
                lstView.setAdapter(busStationAdapter);
                setTitleLineInfo();
                return;
            }
        }
        isFirstCome = false;

        final int index = pageIndex;
        // Text values placed inside quotes in the SQL go through escapeSql; the user id, direction
        // and index are integers formatted with %d.
        final String startTime = escapeSql(strStartTime);
        final String endTime = escapeSql(strEndTime);
        final String strLineName = escapeSql(lineName);
        final String strDirection = String.valueOf(direction);

        // The network call runs on a new thread; its results reach the UI only through
        // MessageHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<BaseObject> lst = new ArrayList<BaseObject>();

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                String sql = "";
                // Page 0 reads BusOutLine rows whose StartTime lies in the range, with OffsetTime
                // as the minutes between start and end. Pages 1 and 2 call the same stored
                // procedure and differ only in its last argument, the page index. Page 3 lists the
                // line's stations for the direction, ordered by StationNo.
                if (index == 0) {
                    sql += "SELECT LineName,CarName,StartTime,EndTime,DATEDIFF(MINUTE,StartTime,EndTime) as OffsetTime,StartAddress FROM BusOutLine ";
                    sql += " where StartTime>='%s' and StartTime<= '%s' and LineName= '%s' ";
                    sql = String.format(sql, startTime, endTime, strLineName);
                } else if (index == 1 || index == 2) {
                    sql = "exec uspBusRunningCarStatices %d,'%s','%s','%s',%d,%d";
                    sql = String.format(sql, MyUtil.UserId, startTime, endTime, strLineName, direction, index);
                } else if (index == 3) {
                    sql = " select StationID,LineID,LineName,Direction,StationNo,StationName,Longitude,Latitude,Radius from vBusStation ";
                    sql += " where LineName='%s' and Direction=%d order by StationNo ";
                    sql = String.format(sql, strLineName, direction);
                } else {
                    sql = "exec uspBusRunningCarStatices %d,'%s','%s','%s',%d,%d";
                    sql = String.format(sql, MyUtil.UserId, startTime, endTime, strLineName, direction, index);
                }

                // The request posts TN=GetDataBySql and the SQL text to MyUtil.HandlerURL.
                params.add(new BasicNameValuePair("TN", "GetDataBySql"));
                params.add(new BasicNameValuePair("Sql", sql));

                String strResult = NetHelper.GetContentFromUrlByPostParams(MyUtil.HandlerURL, params);
                MyUtil.display(strResult);
                // A null or empty response body is treated as a network failure.
                if (!MyUtil.IsEmptyOrNullString(strResult)) {
                    String infoMsg = "";
                    List<?> data = null;
                    // The message's what is the page index, which the handler compares with
                    // currIndex.
                    Message msg = MessageHandler.obtainMessage(index);

                    try {
                        JSONObject obj = new JSONObject(strResult);
                        // Expected response: a success flag, then a data array on success or an
                        // InfoMsg string on failure.
                        boolean blRet = obj.getBoolean("success");
                        if (blRet) {
                            JSONArray jArray = obj.getJSONArray("data");

                            JavaType jt = null;
                            // The list element type is chosen by page; indices outside 0–3 are
                            // read as OffsetLineAlarmInfo.
                            if (pageIndex == 0) {
                                jt = objectMapper.getTypeFactory().constructParametricType(
                                        List.class, OffsetLineAlarmInfo.class);
                            } else if (pageIndex == 1) {
                                jt = objectMapper.getTypeFactory().constructParametricType(
                                        List.class, CarDelayAlarmInfo.class);
                            } else if (pageIndex == 2) {
                                jt = objectMapper.getTypeFactory().constructParametricType(
                                        List.class, BusAttempRecord.class);
                            } else if (pageIndex == 3) {
                                jt = objectMapper.getTypeFactory().constructParametricType(
                                        List.class, BusStation.class);
                            } else {
                                jt = objectMapper.getTypeFactory().constructParametricType(
                                        List.class, OffsetLineAlarmInfo.class);
                            }

                            ObjectReader or = objectMapper.reader(jt);
                            // The JSON array is turned back into text and read by Jackson into the
                            // typed list.
                            data = or.readValue(jArray.toString());
                        } else {
                            infoMsg = obj.getString("InfoMsg");
                        }
                    } catch (JSONException e1) {
                        // Any parse failure becomes the error text. obj stays null, and the
                        // handler treats the message as a failure.
                        infoMsg = e1.toString();
                        e1.printStackTrace();
                    } catch (JsonProcessingException e) {
                        infoMsg = e.toString();
                        e.printStackTrace();
                    } catch (IOException e) {
                        infoMsg = e.toString();
                        e.printStackTrace();
                    }
                    // A successful parse sends an empty value string, which is what the handler
                    // checks to detect success.
                    Bundle bd = new Bundle();
                    bd.putString("value", infoMsg);
                    msg.obj = data;
                    msg.setData(bd);
                    MessageHandler.sendMessage(msg);
                } else {
                    MyUtil.SendMessage(MessageHandler, index, MyUtil.NetErrorMsg);
                }
            }
        }).start();
    }


    /**
     * For each car on the current line, asks the running GPS service's TCP client to call the car
     * out, then redraws the station rows. When the service reference is null, only a toast is
     * shown.
     */
    private void callFromServer(String lineName, int selectedDirection) {
        if (MyUtil.MyGpsService != null) {
            for (BusCarInfo item : lstCurLineCars) {
                MyUtil.MyGpsService.GetGpsTcpClient().CallOutCar(item);
            }
            busStationAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(context, "服务已停止，请重新启动！", Toast.LENGTH_SHORT).show();
        }
    }
}
