/*
 * Console bus-transfer finder over station records fetched through NetHelper for
 * LoadBaseData.ALL_BUS_STATION_SQL and held as maps with busLine, up and stationNo keys. The
 * two-argument constructor fetches the records, then groups them by line and by station name for
 * the queries. getNonstopLines lists lines holding both names, while getSchemaOfTransfer gathers
 * every other stop on lines through the start and through the destination, pairs equal names in
 * checkCrossLine and merges plans per line pair in operateTransferMap, joining station names. main
 * reads stop names from standard input and prints direct lines or transfer plans until "q" or the
 * end of input.
 */
package com.gs.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusTransfer2{
	/*
	 * 乘车信息:起始站点和目的站点
	 */
	private String start = null;
	private String whither = null;
	
	private List schedule = null;
	
	/*
	 * 线路-站点 Map
	 * Map key : busLine
	 * Map value:  List : 该线路的站点Map
	 * 
	 */
	private HashMap<String, ArrayList> stationsOfLine = null;
	
	/*
	 * 站点-线路 Map
	 * Map key : up station
	 * Map value:  List  : 该站点所在各线路的站点Map
	 */
	private HashMap<String,ArrayList> linesOfStation = null;
	
	/* 
	 * 经过起点站和终点站的线路上的其他站点，即可能的换乘站点
	 * 
	 */
	private ArrayList<Map> firLineStaList = new ArrayList<Map>();
	private ArrayList<Map> secLineStaList = new ArrayList<Map>();
	
	/**
	 * Leaves schedule and both maps null, so any query method other than operateTransferMap throws
	 * NullPointerException on this instance.
	 */
	public BusTransfer2(){
		
	}
	
	
	
	/**
	 * Each instance fetches the records again; main builds one per query, so every query makes a
	 * new request and starts with empty candidate lists.
	 */
	public BusTransfer2(String start, String whither) {
		this.start = start;
		this.whither = whither;
		schedule = loadSchedule();
		stationsOfLine = getStationsOfLine();
		linesOfStation = getLinesOfStation();
	}



	/*
	 * 从平台读取站点记录（busLine 线路、up 站名、stationNo 站序）
	 */
	private static List loadSchedule() {
		List<Map> lst = new ArrayList<Map>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("TN", "GetDataBySql"));
		params.add(new BasicNameValuePair("Sql", LoadBaseData.ALL_BUS_STATION_SQL));
		try {
			// Only JSONException is caught: a parse failure returns the records read before it,
			// possibly none.
			JSONArray data = new JSONObject(NetHelper.GetContentFromUrlByPostParams(MyUtil.HandlerURL, params)).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				HashMap<String, Object> record = new HashMap<String, Object>();
				record.put("busLine", data.getJSONObject(i).getString("LineName"));
				record.put("up", data.getJSONObject(i).getString("StationName"));
				// stationNo is stored as an Integer, which getStationsInLine reads back with
				// (Integer) casts.
				record.put("stationNo", data.getJSONObject(i).getInt("StationNo"));
				lst.add(record);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lst;
	}

	/*
	 * 获取所有站点集合
	 */
	private ArrayList<String> getStations(){
		ArrayList<String> arr = new ArrayList<String>();
		for(int i=0;i<schedule.size();i++){
			// Each record adds its name, so a stop on several lines appears several times; main
			// only uses the list for contains checks.
			arr.add((String) ((Map)schedule.get(i)).get("up"));
		}
		return arr;
	}
	
	private HashMap<String, ArrayList> getStationsOfLine(){
		HashMap<String,String> map = new HashMap<String,String>();
		ArrayList<Map> line = null;
		String buffer = "a";
		String temp = "";
		HashMap<String,ArrayList> stationsGroupByLine = new HashMap<String,ArrayList>();
		for (Iterator it = schedule.iterator(); it.hasNext();) {
			// The unchecked cast leaves stationNo an Integer inside; only the String busLine is
			// read through it.
			map =  (HashMap<String,String>)it.next();	
			temp = map.get("busLine");
			if(stationsGroupByLine.containsKey(temp)){
				// The group being collected is stored before another one is reopened.
				if(line != null && !line.isEmpty())stationsGroupByLine.put(buffer, line);
				line = stationsGroupByLine.get(temp);
				buffer = (String) line.get(0).get("busLine");
			}
			
			// E.g. busLine values L1, L1, L2, L1 give L1 -> three records and L2 -> one;
			// consecutive equal lines extend the open list and a new line stores it.
			if(buffer.equals(temp)){
				line.add((Map)map);
			}else{
				if(line != null && !line.isEmpty())stationsGroupByLine.put(buffer, line);
				line = new ArrayList<Map>();
				line.add((Map)map);
			}
			buffer = temp;
		}
		// 保存最后一组站点
		if(line != null && !line.isEmpty())stationsGroupByLine.put(buffer, line);
		return stationsGroupByLine;
	}
	
	private HashMap getLinesOfStation(){
		HashMap<String,String> map = new HashMap<String,String>();
		ArrayList<Map> station = null;
		String buffer = "a";
		String temp = "";
		HashMap<String,ArrayList> linesGroupBystation = new HashMap<String,ArrayList>();
		for (Iterator it = schedule.iterator(); it.hasNext();) {
			map =  (HashMap<String,String>)it.next();	
			temp = map.get("up");
			// Same grouping keyed by the up name, so each list holds the records of every line at
			// that stop.
			if(linesGroupBystation.containsKey(temp)){
				// The group being collected is stored before another one is reopened.
				if(station != null && !station.isEmpty() && buffer.length()>0)linesGroupBystation.put(buffer, station);
				station = linesGroupBystation.get(temp);
				buffer = (String) station.get(0).get("up");
			}
			
			if(buffer.equals(temp)){
				station.add((Map)map);
			}else{
				if(station != null && !station.isEmpty() && buffer.length()>0)linesGroupBystation.put(buffer, station);
				station = new ArrayList<Map>();
				station.add((Map)map);
			}
			buffer = temp;
		}
		// 保存最后一组站点
		if(station != null && !station.isEmpty() && buffer.length()>0)linesGroupBystation.put(buffer, station);
		return linesGroupBystation;
	}
	
	/**
	 * 从经过start和whither的线路中获取可能的换乘站点
	 */
	private void getStationsInLine(String startSta,String whitherSta) {
		
	    /*
	     *  获取经过起始站和目的站的线路站点
	     */	
		ArrayList firTrainLine = linesOfStation.get(startSta);
		ArrayList secTrainLine = linesOfStation.get(whitherSta);
		
		if (firTrainLine != null) {
			for (Iterator firIt = firTrainLine.iterator(); firIt.hasNext();) {
				
				HashMap line = (HashMap) firIt.next();
				//线路名称
				String lineName = (String) line.get("busLine");
				//起点站点对应的站点顺序号
				int transferStaNo = (Integer) line.get("stationNo");
				//根据线路获取站点集合
				ArrayList station = stationsOfLine.get(lineName);
				
				int i;
				//遍历，获取该线路上除起始站点外的站点，放入firLineStaList，供后面使用
				for (Iterator it = station.iterator(); it.hasNext();) {
					Map map = (Map) it.next();
					i = (Integer) (map.get("stationNo"));
					// Any stop numbered differently from the start's record qualifies, before or
					// after it on the line; stops bearing the start or destination name under
					// another number qualify too.
					if (i != transferStaNo) {
						firLineStaList.add(map);
					}
				}
			}
		}

		if (secTrainLine != null) {
			for (Iterator secIt = secTrainLine.iterator(); secIt.hasNext();) {
				
				HashMap line = (HashMap) secIt.next();		
				//线路名称
				String lineName = (String) line.get("busLine");
				//终点站点对应的站点顺序号
				int transferStaNo = (Integer) line.get("stationNo");
				//根据线路获取站点集合
				ArrayList station = stationsOfLine.get(lineName);
				
				int i;
				//遍历，获取该线路上除目的站点外的站点，放入secLineStaList，供后面使用
				for (Iterator it = station.iterator(); it.hasNext();) {
					
					Map map = (Map) it.next();
					i = (Integer) (map.get("stationNo"));
					// Same rule for the destination's lines: every stop numbered differently from
					// the destination's record is a candidate.
					if (i != transferStaNo ) {
						secLineStaList.add(map);
					}
				}
			}
		}
	}
	
	/*
	 *  方案计算
	 * 
	 *  firLineStaList : 是起点的公交线的换乘站点集合
	 *  secLineStaList : 是终点的公交线的换乘站点集合
	 * @return 换乘方案集合，每个Map包含 firstLine、secondLine、transferSta
	 */
	private ArrayList<Map> checkCrossLine(){
		ArrayList<Map> crossLineList = new ArrayList<Map>();
		ArrayList<Map> lsStart = firLineStaList;
		ArrayList<Map> lsEnd = secLineStaList;
		if (lsStart == null || lsStart.isEmpty() || lsEnd == null || lsEnd.isEmpty()) {
			crossLineList = null;
		} else {
			for (Map<String, String> mapStart : lsStart) {
				for (Map<String, String> mapEnd : lsEnd) {					
					// One plan per pair of records sharing an up name, so a line pair can yield
					// many plans until operateTransferMap merges them.
					if (mapStart.get("up").equals(mapEnd.get("up"))) {
						Map<String, String> crossLine = new HashMap<String, String>(4, 0.8f);
						crossLine.put("firstLine", mapStart.get("busLine"));//要乘坐的第一趟公交
						crossLine.put("secondLine", mapEnd.get("busLine"));	//在XXX站点要换乘的车次
						crossLine.put("transferSta", mapEnd.get("up"));//换乘的站点
						// Empty station names produce no plan.
						if (crossLine.get("transferSta").length()>0) {
							crossLineList.add(crossLine);
						}
					}
				}
			}
			
		}

		/*
		 * crossLineList 为 null 时 operateTransferMap 返回空集合
		 */
		return operateTransferMap(crossLineList);
		
	}
	
	/**
     * 合并重复的换乘方案，同一对线路的换乘站用" 或者 "连接
     */
    public ArrayList<Map> operateTransferMap(ArrayList<Map> arrList){
    	ArrayList<Map> arr = new ArrayList<Map>();
    	// null, as checkCrossLine passes when a side has no candidates, gives an empty list.
    	if(arrList == null){
    		return arr;
    	}
    	for(Map map : arrList){
			String temp;
			if(arr.size() == 0){
				arr.add(map);
				continue;
			}
			int size = arr.size();
			for(int i = 0;i<size;i++){
				if(map.get("firstLine").equals(arr.get(i).get("firstLine")) && map.get("secondLine").equals(arr.get(i).get("secondLine"))){
					temp = (String)(map.get("transferSta"));
					// A station already listed for the pair is not repeated.
					if(!Arrays.asList(((String)arr.get(i).get("transferSta")).split(" 或者 ")).contains(temp)){
						// The new name goes in front: plans (L1, L2, X) then (L1, L2, Y) leave
						// transferSta as "Y 或者 X".
						temp += " 或者 "+arr.get(i).get("transferSta");
						arr.get(i).put("transferSta", temp);
					}
					break;
				}
				// No kept plan has this line pair, so it is appended; size read before the loop
				// keeps it from being compared with itself.
				if(i == arr.size()-1){
					arr.add(map);
				}
			}
    	}
    	return arr;
    }
    
    private boolean IsInTheSameCity(String station1, String station2) {
		
		// True when either name contains the other as a substring.
		return station1.contains(station2) || station2.contains(station1);		
	}

	/*
	 * 获取换乘方案
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList<Map> getSchemaOfTransfer(){
		// Candidates are appended to the instance lists, so a repeated call pairs them again; the
		// repeated plans merge away in operateTransferMap.
		getStationsInLine(start,whither);		
		return checkCrossLine();		
	}
	
	public static void main(String[] args) {
		
		// Built with empty names only to load records for validating input; the station list is
		// read once and reused.
		BusTransfer2 tb = new BusTransfer2("","");
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String start = "";
		String end = "";
		ArrayList<String> stations = tb.getStations();
		
		while(true){			
			try {
				System.out.println("请输入出发站：");				
				start = br.readLine();
				// Entering "q" at any prompt, or the end of the input, ends the program.
				if(start == null || start.equals("q"))System.exit(0);
				// Names must equal a loaded station name exactly.
				while(!stations.contains(start)){
					System.out.println("对不起，该站名暂时还没有被我们收录\n请你重新输入出发站");
					start = br.readLine();
					if(start == null || start.equals("q"))System.exit(0);
				}
				
				System.out.println("\n请输入目的站：");	
				end = br.readLine();
				if(end == null || end.equals("q"))System.exit(0);
				while(!stations.contains(end)){
					System.out.println("对不起，该站名暂时还没有被我们收录\n请你重新输入目的站");
					end = br.readLine();
					if(end == null || end.equals("q"))System.exit(0);
				}
				System.out.println("现在开始查询\n");				
			} catch (IOException e) {
				// A read failure is printed and the query still runs with the names held at that
				// point.
				e.printStackTrace();
			}		
			BusTransfer2 query = new BusTransfer2(start,end);
			ArrayList nonstop = query.getNonstopLines(start, end);
			
			// Transfer plans are computed only when no line holds both names.
			if(nonstop.size()>0){
				System.out.println("您好，您要去的地方有直达公交");
				for(int i = 0; i<nonstop.size(); i++){
					System.out.println("\n您可以乘坐"+nonstop.get(i)+"直接到达");
					System.out.println("\n---------------------------------------------\n");	
				}
			}else{
				System.out.println("您好，你要去的地方没有直达公交，您可以选择一下换乘方法到达\n");	
				for(Map map : query.getSchemaOfTransfer()){
		    		System.out.println(map);
		    		System.out.println("您好，您可以先乘坐 "+map.get("firstLine")+" 到 "+map.get("transferSta")+" 然后换乘 "+map.get("secondLine")+" 便可到达，不要错过站吆 ！");
		    		System.out.println("\n---------------------------------------------\n");
		    	}
			}


		}
				
	}
	
	/*****************************************
	 * 获取同时经过起点和终点的线路名称
	 * 	 @param start,whither :起点和终点 
	 * 
	 */
	public ArrayList<String> getNonstopLines(String start, String whither){
		ArrayList<String> arr = new ArrayList<String>();
		Set<String> set = stationsOfLine.keySet();
		Iterator it = set.iterator();
		while(it.hasNext()){
			String line=it.next().toString();
			// Matching compares whole station names of the line's records; stop order is not
			// checked.
			ArrayList<String> stations = new ArrayList<String>();
			for (Object record : stationsOfLine.get(line)) {
				stations.add((String) ((Map) record).get("up"));
			}
			// Each line holding both names, in either order, is listed once.
			if(stations.contains(start) && stations.contains(whither)){
				arr.add(line);
			}
		}
		
		return arr;
	}

}
