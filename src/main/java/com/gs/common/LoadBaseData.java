/*
 * Downloads the app's reference data from one server endpoint and keeps it in static fields of
 * DataCollection and MyUtil. The data covers login, menu rights, app file info, bus lines,
 * violation sources, companies, cars, repair houses and stations. Each loader posts name/value
 * pairs to MyUtil.HandlerURL on a new thread, with "TN" choosing the server operation. Each
 * response that comes back is reported to the Handler as message 2, whose Bundle "value" is empty
 * on success and holds error text otherwise. A caller that knows how many loaders it will start
 * passes that count to the constructor, calls the loaders, then polls IsDataLoaded. Loads that
 * succeed, or that are skipped because cached data exists, raise the shared loadIndex counter
 * under mLock.
 */
package com.gs.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gs.easylinemanage.modle.BaseObject;
import com.gs.easylinemanage.modle.BusCarInfo;
import com.gs.easylinemanage.modle.BusLine;
import com.gs.easylinemanage.modle.BusStation;
import com.gs.easylinemanage.modle.SysCompany;
import com.gs.easylinemanage.modle.SysUploadFileInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectReader;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.JavaType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载基础信息
 *
 */
public class LoadBaseData {

	/**
	 * Jackson mapper shared by every loader thread; initObjectMapper sets it up once per instance
	 * before any loader can run.
	 */
	private ObjectMapper objectMapper = null;
	private Handler messageHandler;
	/**
	 * When true, the bus line, car and station loaders also serialize a list to a file under
	 * FileAccess.GetDataFileAbsolutePath(); it starts false.
	 */
	private boolean isWriteFile = false;
	/**
	 * Number of loads the caller expects. At 0 no counting happens: IsDataLoaded returns true at
	 * once and the cached-data branches leave loadIndex alone.
	 */
	private int NeedLoadCount = 0;
	/**
	 * Count of loads that finished with success or were satisfied from cache; worker threads and
	 * caller threads both increment it, always inside synchronized(mLock).
	 */
	private int loadIndex = 0;
	private final Object mLock=new Object();
	
	/**
	 * Leaves NeedLoadCount at 0, so progress polling via IsDataLoaded always reports done.
	 */
	public LoadBaseData(Handler handler){
		this.messageHandler=handler;
		initObjectMapper();
	}

	/**
	 * Starts a counted batch: needloadcount should equal the number of loader calls that will
	 * follow, or IsDataLoaded never turns true.
	 */
	public LoadBaseData(Handler handler,int needloadcount){
		this.messageHandler=handler;
		this.NeedLoadCount=needloadcount;
		synchronized(mLock){
			this.loadIndex=0;
		}
		initObjectMapper();
	}
	
	/**
	 * One SimpleDateFormat serves both reading and writing, and timestamps are disabled, so dates
	 * travel as "yyyy-MM-dd HH:mm:ss" text in both directions. Unquoted field names are accepted
	 * when parsing.
	 */
	private void initObjectMapper(){
		objectMapper = new ObjectMapper();
		objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		objectMapper.configure(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS, false);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		objectMapper.getSerializationConfig().setDateFormat(df);
		objectMapper.getDeserializationConfig().setDateFormat(df);
	}
	
	/**
	 * Polled by the caller to learn whether a counted batch is complete. Example: NeedLoadCount 3
	 * and loadIndex 2 gives false; after the third increment, 3 >= 3 resets both fields to 0 and
	 * returns true, so later calls return true via the first check. A failed load never
	 * increments, so such a batch keeps returning false.
	 */
	public boolean IsDataLoaded(){
		MyUtil.display("当前应加载项："+this.NeedLoadCount+";当前加载了["+this.loadIndex+"]项");
		if(this.NeedLoadCount<=0) return true;
		if(this.loadIndex>=this.NeedLoadCount) {
			synchronized(mLock){
				this.loadIndex=0;
			}
			this.NeedLoadCount=0;
			return true;
		}
		return false;
	}
	
	/**
	 * 用户登录
	 */
	public void LoginIn() {
		// The password is hashed on the calling thread and held in a final local so the worker
		// Runnable can capture it.
		final String pwd=SecurityUtil.MD5("DEFAULT_PASSWORD_PLACEHOLDER");
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Request body for the "Login" operation with a fixed UserCode and the hashed
				// password.
				List<NameValuePair> lst =new ArrayList<NameValuePair>();
				lst.add(new BasicNameValuePair("TN",
						"Login"));
				lst.add(new BasicNameValuePair("UserCode","0001"));
				lst.add(new BasicNameValuePair("Password",pwd));
				String strResult = NetHelper.GetContentFromUrlByPostParams(
						MyUtil.HandlerURL, lst);
				MyUtil.display(strResult);
				// A null or empty response is treated as a network failure and reported as message
				// 2 carrying MyUtil.NetErrorMsg instead of parsing.
				if (!MyUtil.IsEmptyOrNullString(strResult)) {
					Message msg = messageHandler
							.obtainMessage(2);
					String strMsg = "";
					try {
						// On success the user's id, name and password go into static MyUtil
						// fields. Later loaders read MyUtil.UserId (menu rights, app file info,
						// car list), so login must complete first. Login never touches loadIndex.
						JSONObject obj = new JSONObject(strResult);
						boolean result = obj.getBoolean("success");
						if (result) {
							MyUtil.UserId = obj.getInt("UserID");
							MyUtil.UserName = obj.getString("UserName");
							MyUtil.PassWord=obj.getString("Password");
						} else {
							strMsg = obj.getString("InfoMsg");
						}
					} catch (JSONException e) {
						strMsg = e.toString();
						e.printStackTrace();
					}
					// The message is sent whether parsing succeeded or not; the receiver tells
					// outcomes apart only by the "value" text, which is empty on success and
					// otherwise holds the server's InfoMsg or the exception text.
					Bundle data = new Bundle();
					data.putString("value", strMsg);
					msg.setData(data);
					messageHandler.sendMessage(msg);
				} else {
					MyUtil.SendMessage(messageHandler, 2, MyUtil.NetErrorMsg);
				}
			}
		});
		t.start();
	}
	
	/**
	 * 得到用户权限
	 */
	public void LoadUserRight(boolean forceLoad) {//forceLoad是否从服务器下
		// Goes to the server only when forced or when no rights are cached; otherwise the cached
		// MyUtil.UserRight is kept and the load just counts as done.
		if (forceLoad
				|| MyUtil.IsEmptyOrNullString(MyUtil.UserRight)) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> lst = new ArrayList<NameValuePair>();
					lst.add(new BasicNameValuePair(
							"TN",
							"GetMobileMenu"));
					lst.add(new BasicNameValuePair(
							"UserID", String
									.valueOf(MyUtil.UserId)));
					String strResult = NetHelper.GetContentFromUrlByPostParams(
							MyUtil.HandlerURL, lst);
					MyUtil.display(strResult);
					if (!MyUtil.IsEmptyOrNullString(strResult)) {
						Message msg = messageHandler
								.obtainMessage(2);
						String strMsg = "";
						try {
							JSONObject json = new JSONObject(strResult);
							boolean success = json
									.getBoolean("success");
							if (success) {
								// The server returns the menu rights in InfoMsg on success; the
								// same key carries the error text on failure.
								MyUtil.UserRight = json
										.getString("InfoMsg");
								synchronized(mLock){
									loadIndex++;
								}
							} else {
								strMsg = json
										.getString("InfoMsg");
							}
						} catch (JSONException e) {
							strMsg = e.toString();
							e.printStackTrace();
						}
						Bundle data = new Bundle();
						data.putString("value", strMsg);
						msg.setData(data);
						messageHandler.sendMessage(msg);
					} else {
						MyUtil.SendMessage(messageHandler, 2, MyUtil.NetErrorMsg);
					}
				}
			});
			t.start();
		}else{
			// Cache-hit path: the increment happens synchronously on the caller's thread, so
			// loadIndex can grow before threaded loaders started earlier have finished.
			if(this.NeedLoadCount>0){
				synchronized(mLock){
					this.loadIndex++;
				}
			}
		}
	}
	
	/**
	 * 获取最新的公交.apk文件信息
	 */
	public void LoadLastVersion(boolean forceLoad){
		// Only a null list triggers a reload here; unlike the other loaders, an empty list left by
		// an earlier load is kept.
		if (forceLoad
				|| DataCollection.lstUploadFileInfo==null) {
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				List<SysUploadFileInfo> lst = new ArrayList<SysUploadFileInfo>();
				List<NameValuePair> lstp =new ArrayList<NameValuePair>();
				lstp.add(new BasicNameValuePair("TN", "GetAppFileInfo"));
				lstp.add(new BasicNameValuePair("AppName", "\u97f6\u5173\u516c\u4ea4"));
				lstp.add(new BasicNameValuePair("UserID", String.valueOf(MyUtil.UserId)));
				String strResult = NetHelper.GetContentFromUrlByPostParams(MyUtil.HandlerURL,lstp);
				MyUtil.display(strResult);
				if (!MyUtil.IsEmptyOrNullString(strResult)) {
					Message msg = messageHandler
							.obtainMessage(2);
					String strMsg = "";
					try {
					JSONObject obj = new JSONObject(strResult);
					boolean result = obj
							.getBoolean("success");
					if (result) {
						JSONArray jsonArr = obj
								.getJSONArray("data");
						// The org.json array is turned back into text with toString() and read by
						// Jackson as List<SysUploadFileInfo>. Any mapping error lands in the
						// Jackson or IOException catches, which leave the previous list and the
						// counter unchanged.
						JavaType jtype = objectMapper.getTypeFactory()
								.constructParametricType(List.class,	SysUploadFileInfo.class);
						ObjectReader reader=objectMapper.reader(jtype);
						lst = reader.readValue(jsonArr.toString());
						// The whole list reference is replaced rather than mutated, so code still
						// holding the old list sees it unchanged.
						DataCollection.lstUploadFileInfo=lst;
						synchronized(mLock){
							loadIndex++;
						}
					} else {
						strMsg = obj.getString("InfoMsg");
					}
				} catch (JSONException e) {
					strMsg = e.toString();
					e.printStackTrace();
				} catch (JsonParseException e) {
					strMsg = e.toString();e.printStackTrace();
				} catch (JsonMappingException e) {
					strMsg = e.toString();e.printStackTrace();
				} catch (IOException e) {
					strMsg = e.toString();e.printStackTrace();
				}
					Bundle data = new Bundle();
					data.putString("value", strMsg);
					msg.setData(data);
					messageHandler.sendMessage(msg);
				} else {
					MyUtil.SendMessage(messageHandler, 2, MyUtil.NetErrorMsg);
				}
			}
		});
		thread.start();
		}else{
			if(this.NeedLoadCount>0){
				synchronized(mLock){
					this.loadIndex++;
				}
			}
		}
	}
	
	/**
	 * 加载所有联用户运营线路
	 */
	public void LoadAllBusLine(boolean forceLoad) {
		// Reloads when forced or when the cached line list is null or empty.
		if (forceLoad
				|| DataCollection.lstBusLine== null
				|| DataCollection.lstBusLine.size()<=0) {
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				List<BusLine> lst = new ArrayList<BusLine>();
				// 线路数据通过存储过程获取
				String sql = "exec uspGetBusLineAllPhone ";
				List<NameValuePair> lstp =new ArrayList<NameValuePair>();
				lstp.add(new BasicNameValuePair("TN", "GetDataBySql"));
				lstp.add(new BasicNameValuePair("Sql", sql));
				
				String strResult = NetHelper.GetContentFromUrlByPostParams(MyUtil.HandlerURL,lstp);
				MyUtil.display(strResult);
				if (!MyUtil.IsEmptyOrNullString(strResult)) {
					Message msg = messageHandler.obtainMessage(2);
					String strMsg = "";
					try {
					JSONObject obj = new JSONObject(strResult);
					boolean result = obj.getBoolean("success");
					if (result) {
						JSONArray jsonArr = obj.getJSONArray("data");
						// json数组转成集合
						JavaType jtype = objectMapper.getTypeFactory().constructParametricType(List.class,BusLine.class);
						ObjectReader reader=objectMapper.reader(jtype);
						lst = reader.readValue(jsonArr.toString());
						DataCollection.lstBusLine=lst;
						synchronized(mLock){
							loadIndex++;
						}
						// The file write comes after the counter increment, so if writing throws
						// IOException, strMsg carries that error even though the list and
						// loadIndex were already updated.
						if(isWriteFile){
							objectMapper.writeValue(new File(FileAccess.GetDataFileAbsolutePath()+"busline.data"), DataCollection.lstBusLine);
						}
					} else {
						strMsg = obj.getString("InfoMsg");
					}
				} catch (JSONException e) {
					strMsg = e.toString();
					e.printStackTrace();
				} catch (JsonParseException e) {
					strMsg = e.toString();e.printStackTrace();
				} catch (JsonMappingException e) {
					strMsg = e.toString();e.printStackTrace();
				} catch (IOException e) {
					strMsg = e.toString();e.printStackTrace();
				}
					// After any parsed response, success or failure, lstBusLine is non-null, so UI
					// code can iterate it. An empty list still triggers a reload on the next call
					// because the guard checks size() <= 0.
					if(DataCollection.lstBusLine==null) DataCollection.lstBusLine = new ArrayList<BusLine>();
					Bundle data = new Bundle();
					data.putString("value", strMsg);
					msg.setData(data);
					messageHandler.sendMessage(msg);
				} else {
					MyUtil.SendMessage(messageHandler, 2, MyUtil.NetErrorMsg);
				}
			}
		});
		thread.start();
		}else{
			if(this.NeedLoadCount>0){
				synchronized(mLock){
					this.loadIndex++;
				}
			}
		}
	}
	
	/**
	 * 加载违规来源
	 */
	public void LoadAllIllegallySource(boolean forceLoad) {
		// Fills the existing lstIllegallySource in place (clear, then add) instead of assigning a
		// new list.
		if (forceLoad
				|| DataCollection.lstIllegallySource== null
				|| DataCollection.lstIllegallySource.size()<=0) {
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> lstp =new ArrayList<NameValuePair>();
				lstp.add(new BasicNameValuePair("TN", "GetSysAllType"));
				// ClassID and Fields are passed as given to "GetSysAllType". Each returned row
				// contributes only its TypeName, wrapped in a BaseObject.
				lstp.add(new BasicNameValuePair("ClassID", "20"));
				lstp.add(new BasicNameValuePair("Fields", "TypeName"));
				String strResult = NetHelper.GetContentFromUrlByPostParams(MyUtil.HandlerURL,lstp);
				MyUtil.display(strResult);
				if (!MyUtil.IsEmptyOrNullString(strResult)) {
					Message msg = messageHandler.obtainMessage(2);
					String strMsg = "";
					try {
						JSONObject obj = new JSONObject(strResult);
						boolean result = obj.getBoolean("success");
						if (result) {
							// The list is emptied before parsing, so a JSONException partway
							// through the rows leaves it partly filled while loadIndex stays
							// unchanged.
							DataCollection.lstIllegallySource.clear();
							JSONArray jsonArr = obj.getJSONArray("data");
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject jsonObj = jsonArr.getJSONObject(i);
								DataCollection.lstIllegallySource.add(new BaseObject(jsonObj.getString("TypeName")));
							}
							synchronized(mLock){
								loadIndex++;
							}
						} else {
							strMsg = obj.getString("InfoMsg");
						}
					} catch (JSONException e) {
						strMsg = e.toString();
						e.printStackTrace();
					}
					Bundle data = new Bundle();
					data.putString("value", strMsg);
					msg.setData(data);
					messageHandler.sendMessage(msg);
				} else {
					MyUtil.SendMessage(messageHandler, 2, MyUtil.NetErrorMsg);
				}
			}
		});
		thread.start();
		}else{
			if(this.NeedLoadCount>0){
				synchronized(mLock){
					this.loadIndex++;
				}
			}
		}
	}
	
	/**
	 * 加载管理公司
	 */
	public void LoadSysCompany(boolean forceLoad) {
		if (forceLoad
				|| DataCollection.lstSysCompany== null
				|| DataCollection.lstSysCompany.size()<=0) {
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				List<SysCompany> lst = new ArrayList<SysCompany>();
				// Plain SQL sent through "GetDataBySql"; rows are mapped by Jackson onto
				// SysCompany through the CompanyID and CompanyName columns.
				String sql="SELECT CompanyID ,CompanyName FROM SysCompany";
				List<NameValuePair> lstp =new ArrayList<NameValuePair>();
				lstp.add(new BasicNameValuePair("TN", "GetDataBySql"));
				lstp.add(new BasicNameValuePair("Sql",sql));
				String strResult = NetHelper.GetContentFromUrlByPostParams(MyUtil.HandlerURL,lstp);
				MyUtil.display(strResult);
				if (!MyUtil.IsEmptyOrNullString(strResult)) {
					Message msg = messageHandler.obtainMessage(2);
					String strMsg = "";
					try {
					JSONObject obj = new JSONObject(strResult);
					boolean result = obj.getBoolean("success");
					if (result) {
						JSONArray jsonArr = obj.getJSONArray("data");
						JavaType jtype = objectMapper.getTypeFactory().constructParametricType(List.class,SysCompany.class);
						ObjectReader reader=objectMapper.reader(jtype);
						lst = reader.readValue(jsonArr.toString());
						DataCollection.lstSysCompany=lst;
						synchronized(mLock){
							loadIndex++;
						}
					} else {
						strMsg = obj.getString("InfoMsg");
					}
				} catch (JSONException e) {
					strMsg = e.toString();
					e.printStackTrace();
				} catch (JsonParseException e) {
					strMsg = e.toString();e.printStackTrace();
				} catch (JsonMappingException e) {
					strMsg = e.toString();e.printStackTrace();
				} catch (IOException e) {
					strMsg = e.toString();e.printStackTrace();
				}
					Bundle data = new Bundle();
					data.putString("value", strMsg);
					msg.setData(data);
					messageHandler.sendMessage(msg);
				} else {
					MyUtil.SendMessage(messageHandler, 2, MyUtil.NetErrorMsg);
				}
			}
		});
		thread.start();
		}else{
			if(this.NeedLoadCount>0){
				synchronized(mLock){
					this.loadIndex++;
				}
			}
		}
	}
	
	/**
	 *  加载所有运营车辆
	 */
	@SuppressWarnings("unused")
	public void LoadAllBusCarInfo(boolean forceLoad) {
		// Reloads when forced or when the cached car list is null or empty.
		if (forceLoad
				|| DataCollection.lstBusCarInfo== null
				|| DataCollection.lstBusCarInfo.size()<=0) {
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				List<BusCarInfo> lst = new ArrayList<BusCarInfo>();
				// The procedure call has MyUtil.UserId appended as text, so the rows depend on the
				// id LoginIn stored.
				String sql=" exec uspGetBusCarInfoViewPhone "+MyUtil.UserId;
				List<NameValuePair> lstp =new ArrayList<NameValuePair>();
				lstp.add(new BasicNameValuePair("TN", "GetDataBySql"));
				lstp.add(new BasicNameValuePair("Sql",sql));
				
				String strResult = NetHelper.GetContentFromUrlByPostParams(MyUtil.HandlerURL,lstp);
				MyUtil.display(strResult);
				if (!MyUtil.IsEmptyOrNullString(strResult)) {
					Message msg = messageHandler.obtainMessage(2);
					String strMsg = "";
					try {
					JSONObject obj = new JSONObject(strResult);
					boolean result = obj.getBoolean("success");
					if (result) {
						JSONArray jsonArr = obj.getJSONArray("data");
						// Rows are mapped by hand instead of by Jackson. CarID and CurrLineID
						// become UUIDs only when the string is non-empty; otherwise those fields
						// keep their default. Every other listed column is read with getString, so
						// a missing key throws JSONException and the whole batch is dropped.
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jobj = jsonArr.getJSONObject(i);
							if(jobj!=null){
								BusCarInfo car=new BusCarInfo();
								if(!MyUtil.IsEmptyOrNullString(jobj.getString("CarID")))
									car.CarID=UUID.fromString(jobj.getString("CarID"));
								car.CarName=jobj.getString("CarName");
								car.ColorName=jobj.getString("ColorName");
								car.CommunicationNo=jobj.getString("CommunicationNo");
								car.CompanyName=jobj.getString("CompanyName");
								if(!MyUtil.IsEmptyOrNullString(jobj.getString("CurrLineID")))
									car.CurrLineID=UUID.fromString(jobj.getString("CurrLineID"));
								car.CurrLineName=jobj.getString("CurrLineName");
								car.LineName=jobj.getString("LineName");
								car.RegistrationNo=jobj.getString("RegistrationNo");
								lst.add(car);
							}
						}
						// Assigned only after every row is built, so a failure partway through
						// keeps the previous car list.
						DataCollection.lstBusCarInfo=lst;
						synchronized(mLock){
							loadIndex++;
						}
						if(isWriteFile){
							objectMapper.writeValue(new File(FileAccess.GetDataFileAbsolutePath()+"busline.data"), DataCollection.lstBusLine);
						}
					} else {
						strMsg = obj.getString("InfoMsg");
					}
				} catch (JSONException e) {
					strMsg = e.toString();
					e.printStackTrace();
				} catch (JsonParseException e) {
					strMsg = e.toString();e.printStackTrace();
				} catch (JsonMappingException e) {
					strMsg = e.toString();e.printStackTrace();
				} catch (IOException e) {
					strMsg = e.toString();e.printStackTrace();
				}
					// As with bus lines, the car list is never left null after a response is
					// parsed, and an empty list causes a reload next time.
					if(DataCollection.lstBusCarInfo==null) DataCollection.lstBusCarInfo = new ArrayList<BusCarInfo>();
					Bundle data = new Bundle();
					data.putString("value", strMsg);
					msg.setData(data);
					messageHandler.sendMessage(msg);
				} else {
					MyUtil.SendMessage(messageHandler, 2, MyUtil.NetErrorMsg);
				}
			}
		});
		thread.start();
		}else{
			if(this.NeedLoadCount>0){
				synchronized(mLock){
					this.loadIndex++;
				}
			}
		}
	}
	
	/**
	 * 加载汽修厂信息
	 */
	public void LoadAllBusRepairHouse(boolean forceLoad) {
		// Fills lstBusRepairHouse in place with the distinct house names, which the SQL already
		// sorts.
		if (forceLoad
				|| DataCollection.lstBusRepairHouse== null
				|| DataCollection.lstBusRepairHouse.size()<=0) {
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				@SuppressWarnings("unused")
				List<BaseObject> lst=new ArrayList<BaseObject>();
				String strSql="select distinct F_busHouseName from dbo.V_BusHouse order by F_busHouseName ";
				List<NameValuePair> lstp =new ArrayList<NameValuePair>();
				lstp.add(new BasicNameValuePair("TN", "GetDataBySql"));
				lstp.add(new BasicNameValuePair("Sql",strSql));
				String strResult = NetHelper.GetContentFromUrlByPostParams(MyUtil.HandlerURL,lstp);
				MyUtil.display(strResult);
				if (!MyUtil.IsEmptyOrNullString(strResult)) {
					Message msg = messageHandler.obtainMessage(2);
					String strMsg = "";
					try {
						JSONObject obj = new JSONObject(strResult);
						boolean result = obj.getBoolean("success");
						if (result) {
							// Cleared before the rows are read; a bad row stops the loop with the
							// list partly filled and the counter not raised.
							DataCollection.lstBusRepairHouse.clear();
							JSONArray jsonArr = obj.getJSONArray("data");
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject wMap = jsonArr.getJSONObject(i);
								DataCollection.lstBusRepairHouse.add(new BaseObject(wMap.getString("F_busHouseName")));
							}
							synchronized(mLock){
								loadIndex++;
							}
						} else {
							strMsg = obj.getString("InfoMsg");
						}
					} catch (JSONException e) {
						strMsg = e.toString();
						e.printStackTrace();
					}
					Bundle data = new Bundle();
					data.putString("value", strMsg);
					msg.setData(data);
					messageHandler.sendMessage(msg);
				} else {
					MyUtil.SendMessage(messageHandler, 2, MyUtil.NetErrorMsg);
				}
			}
		});
		thread.start();
		}else{
			if(this.NeedLoadCount>0){
				synchronized(mLock){
					this.loadIndex++;
				}
			}
		}
	}
	
	/** 全量站点查询，BusTransfer2 亦用 */
	static final String ALL_BUS_STATION_SQL="select a.StationName,a.Direction,a.StationNo,a.Longitude,a.Latitude,b.LineName,a.LineID  from BusStation a left join busline b on a.LineID=b.LineID  order by b.LineName,a.Direction,a.StationNo ";

	/**
	 * 加载站点信息
	 */
	public void LoadAllBusStation(boolean forceLoad) {
		// Reloads when forced or when the cached station list is null or empty; the query is the
		// shared ALL_BUS_STATION_SQL.
		if (forceLoad
				|| DataCollection.lstBusStation== null
				|| DataCollection.lstBusStation.size()<=0) {
		Thread t=new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> lst =new ArrayList<NameValuePair>();
				String strSql=ALL_BUS_STATION_SQL;
				lst.add(new BasicNameValuePair("TN",
						"GetDataBySql"));
				lst.add(new BasicNameValuePair(
						"Sql", strSql));
				String strResult = NetHelper.GetContentFromUrlByPostParams(
						MyUtil.HandlerURL, lst);
				MyUtil.display(strResult);
				if (!MyUtil.IsEmptyOrNullString(strResult)) {
					Message msg = messageHandler
							.obtainMessage(2);
					String strMsg = "";
					try {
						JSONObject obj = new JSONObject(strResult);
						// "success" is read through toString() and Boolean.parseBoolean, so both a
						// JSON boolean true and the string "true" count as success; any other
						// value takes the InfoMsg branch.
						Boolean result = Boolean.parseBoolean(obj.get("success").toString());
						if (result) {
							JSONArray jsonArr = obj
									.getJSONArray("data");
							// Rows are collected in a local list and published only after the
							// loop, so a failing row leaves the previous
							// DataCollection.lstBusStation in place.
							List<BusStation> lstStation=new ArrayList<BusStation>();
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject jobj = jsonArr.getJSONObject(i);
								if(jobj!=null){
									BusStation station=new BusStation();
									station.StationName=jobj.getString("StationName");
									if(!MyUtil.IsEmptyOrNullString(station.StationName))
										station.StationName=station.StationName.replace('（', '(').replace('）', ')');
									// getBoolean, getInt and getDouble throw JSONException when a
									// column is missing or the wrong type, which aborts the whole
									// batch through the catch below.
									station.Direction=jobj.getBoolean("Direction");
									station.StationNo=jobj.getInt("StationNo");
									station.Longitude=jobj.getDouble("Longitude");
									station.Latitude=jobj.getDouble("Latitude");
									station.LineName=jobj.getString("LineName");
									// LineID becomes a UUID only when non-empty; stations with no
									// line keep the default LineID.
									if(!MyUtil.IsEmptyOrNullString(jobj.getString("LineID")))
										station.LineID=UUID.fromString(jobj.getString("LineID"));
									lstStation.add(station);
								}
							}
							DataCollection.lstBusStation=lstStation;
							synchronized(mLock){
								loadIndex++;
							}
							if(isWriteFile){
								// Writes the fresh station list to busstation.data under the data
								// directory, after the counter was already raised.
								objectMapper.writeValue(new File(FileAccess.GetDataFileAbsolutePath()+"busstation.data"), DataCollection.lstBusStation);
							}
						} else {
							strMsg = obj.getString("InfoMsg");
						}
					} catch (JSONException e) {
						strMsg = e.toString();
						e.printStackTrace();
					} catch (JsonParseException e) {
						strMsg = e.toString();e.printStackTrace();
					} catch (JsonMappingException e) {
						strMsg = e.toString();e.printStackTrace();
					} catch (IOException e) {
						strMsg = e.toString();e.printStackTrace();
					}
					// Keeps lstBusStation non-null for UI code after any parsed response; an empty
					// list still triggers a reload on the next call.
					if(DataCollection.lstBusStation==null) DataCollection.lstBusStation = new ArrayList<BusStation>();
					Bundle data = new Bundle();
					data.putString("value", strMsg);
					msg.setData(data);
					messageHandler.sendMessage(msg);
				} else {
					MyUtil.SendMessage(messageHandler, 2, MyUtil.NetErrorMsg);
				}
			}
		});
		t.start();
		}else{
			if(this.NeedLoadCount>0){
				synchronized(mLock){
					this.loadIndex++;
				}
			}
		}
	}
	
}
