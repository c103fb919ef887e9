/*
 * Plans bus trips between two named stops from the BusStation records in
 * DataCollection.lstBusStation, each carrying LineName, StationName, StationNo and Direction. The
 * two-argument constructor groups the records once into a line-to-records map and a
 * stop-to-records map, which the queries read. Direct routes come from scanning each line for the
 * start followed by the end in one direction. One-transfer plans come from getStationsInLine
 * collecting stops after the start and before the end, checkCrossLine pairing equal stop names,
 * and operateTransferMap merging plans of one line pair. getAllOfTransfer puts both kinds, with
 * the stops of each leg, into a TransitRouteResult.
 */
package com.gs.common;

import com.gs.easylinemanage.modle.BusStation;
import com.gs.easylinemanage.modle.TransitRouteLine;
import com.gs.easylinemanage.modle.TransitRouteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 公交换乘查询
 * 
 * 	判断是否可以直接乘坐，并计算一次换乘的方案
 */
public class BusTransfer{
	/*
	 * 乘车信息:起始站点和目的站点
	 */
	private String start = null;
	private String end = null;
	
	private List schedule = null;
	
	/*
	 * 线路-站点 Map
	 * Map key : 线路名称
	 * Map value:  List : 该线路的 BusStation
	 * 
	 */
	private HashMap<String, ArrayList> stationsOfLine = null;
	
	/*
	 * 站点-线路 Map
	 * Map key : 站点名称
	 * Map value:  List  : 该站点所在各线路的 BusStation
	 */
	private HashMap<String,ArrayList> linesOfStation = null;
	
	/* 
	 * 经过起点站的线路在起点之后的站点，以及经过终点站的线路在终点之前的站点，
	 * 即可能的换乘站点
	 * 
	 */
	private ArrayList<BusStation> firLineStaList = new ArrayList<BusStation>();
	/**
	 * getStationsInLine appends to both lists and nothing in this class clears them, so they hold
	 * the candidates of every call on this instance; checkCrossLine reads them.
	 */
	private ArrayList<BusStation> secLineStaList = new ArrayList<BusStation>();
	
	/**
	 * Leaves stationsOfLine and linesOfStation null, so any query method other than
	 * operateTransferMap throws NullPointerException on this instance.
	 */
	public BusTransfer(){		
	}
	
	
	
	/**
	 * Both maps are built once here from the records present now; records added to
	 * DataCollection.lstBusStation later are not seen by this instance.
	 */
	public BusTransfer(String start, String end) {
		this.start = start;
		this.end = end;
		stationsOfLine = getStationsOfLine();
		linesOfStation = getLinesOfStation();
	}
	
	/**
	 *   获取 linesOfStation 的方法
	 *   按站点名称对所有 BusStation 分组
	 *   1、建立一个空的 HashMap
	 *   2、遍历 DataCollection.lstBusStation
	 *   3、设置开始标志 buffer 为常数  "a" 
	 *   	当map中key值已经存在时，取出已有的list，
	 *   		buffer为  list.get(0).StationName
	 *   4、站点名称与 buffer 相同的站点放入当前list中
	 *   5、否则把当前list存入map，新建空list并添加当前站点
	 *   6、循环执行3、4、5，直到遍历结束，返回map
	 */
	private HashMap<String, ArrayList> getLinesOfStation(){
		HashMap<String, ArrayList> linesGroupBystation = new HashMap<String, ArrayList>();
		ArrayList<BusStation> lstLine = null;
		// buffer holds the station name of the list being filled; the starting value "a" makes a
		// first record with any other name open the first list in the else branch.
		String buffer = "a";
		// With no records the map stays empty, so later linesOfStation lookups give null.
		if ((DataCollection.lstBusStation != null) && (DataCollection.lstBusStation.size() > 0)) {
			for(int i=0;i<DataCollection.lstBusStation.size();i++){
				BusStation bs = DataCollection.lstBusStation.get(i);
				String temp = bs.StationName;
	
				// A name seen before reopens its stored list instead of starting a second one.
				// E.g. names A, A, B, A give A -> [A1, A2, A3] and B -> [B1].
				if (linesGroupBystation.containsKey(temp)) {
					// The group being collected is stored before another one is reopened.
					if (lstLine != null && !lstLine.isEmpty() && buffer.length()>0) linesGroupBystation.put(buffer, lstLine);
					lstLine = linesGroupBystation.get(temp);
					buffer = lstLine.get(0).StationName;
				}
	
				// Consecutive records with one name extend the open list; a new name stores the
				// finished list under its name and opens another.
				if (buffer.equals(temp)) {
					lstLine.add(bs);
				} else {
					if (lstLine != null && !lstLine.isEmpty() && buffer.length()>0) {
						linesGroupBystation.put(buffer, lstLine);
					}
					lstLine = new ArrayList<BusStation>();
					lstLine.add(bs);
				}
				buffer = temp;
			}
			// 保存最后一组站点
			if (lstLine != null && !lstLine.isEmpty() && buffer.length()>0) {
				linesGroupBystation.put(buffer, lstLine);
			}
			return linesGroupBystation;
		} else {
			return linesGroupBystation;
		}
	}
	
	/**
	 *   获取 stationsOfLine 的方法
	 *   按线路名称对所有 BusStation 分组
	 */
	private HashMap<String, ArrayList> getStationsOfLine(){
		HashMap<String, ArrayList> stationsGroupByLine = new HashMap<String, ArrayList>();
		// Starts empty rather than null, so the non-empty check before the first put skips it.
		ArrayList<BusStation> lstBusStation = new ArrayList<BusStation>();
		String buffer = "a";	
		if((DataCollection.lstBusStation != null) && (DataCollection.lstBusStation.size()>0)){
			for(int i=0;i<DataCollection.lstBusStation.size();i++){
				BusStation bs = DataCollection.lstBusStation.get(i);
				String temp = bs.LineName;
				// A line name already in the map reopens its stored list, and later records of
				// that line are appended to it.
				if (stationsGroupByLine.containsKey(bs.LineName)) {
	
					lstBusStation = stationsGroupByLine.get(bs.LineName);
					buffer = lstBusStation.get(0).LineName;
				}

				// Each list keeps the records in source order; the direct-route scans below walk
				// it in that order, not by StationNo.
				if (buffer.equals(temp)) {
					lstBusStation.add(bs);
				} else {
					if (lstBusStation != null && !lstBusStation.isEmpty()) {
						stationsGroupByLine.put(buffer, lstBusStation);
					}
					lstBusStation = new ArrayList<BusStation>();
					lstBusStation.add(bs);
				}
				buffer = temp;
			}
			// 保存最后一组站点
			if (lstBusStation != null && !lstBusStation.isEmpty()) {
				stationsGroupByLine.put(buffer, lstBusStation);
			}
			return stationsGroupByLine;
		}else{
			return stationsGroupByLine;
		}
	}
	
	/**
	 * 从经过start和end的线路中获取可能的换乘站点
	 */
	private void getStationsInLine(String startStation,String endStation) {
		
	    /*
	     *  获取经过起始站和目的站的线路站点
	     */	
		ArrayList firTrainLine = linesOfStation.get(startStation);
		ArrayList secTrainLine = linesOfStation.get(endStation);
		
		// A stop name absent from linesOfStation gives null, and that side adds no candidates.
		if (firTrainLine != null) {
			
			/*
			 * 遍历经过起始站的线路
			 */
			for (Iterator firIt = firTrainLine.iterator(); firIt.hasNext();) {
				
				// Each record of the start stop is one line and direction through it; its
				// StationNo is where the first leg begins.
				BusStation line = (BusStation) firIt.next();
				
				//线路名称
				String lineName = line.LineName;
				
				//起点站点对应的站点顺序号
				int transferStaNo = line.StationNo;
				
				//根据线路获取站点集合
				ArrayList station = stationsOfLine.get(lineName);
				
				//遍历，获取起始站点之后且不是起点或终点的站点，放入firLineStaList，供后面使用
				for (Iterator it = station.iterator(); it.hasNext();) {
					BusStation bs = (BusStation) it.next();
					int stationNo = bs.StationNo;
					// Only stops after the boarding stop in the boarding record's direction count.
					if (stationNo > transferStaNo && bs.Direction == line.Direction && !bs.StationName.equals(startStation) && !bs.StationName.equals(endStation)) {
						// E.g. boarding at StationNo 4 in Direction 1 adds stops numbered above 4
						// in Direction 1, other than any named start or end, and no stop of
						// Direction 2.
						firLineStaList.add(bs);
					}
				}
			}
		}

		if (secTrainLine != null) {
			for (Iterator secIt = secTrainLine.iterator(); secIt.hasNext();) {
				
				// Here each record is a line through the destination, and its StationNo is where
				// the second leg ends.
				BusStation line = (BusStation) secIt.next();
				
				//线路名称
				String lineName = line.LineName;
				
				//终点站点对应的站点顺序号
				int transferStaNo = line.StationNo;
				
				//根据线路获取站点集合
				ArrayList station = stationsOfLine.get(lineName);
				
				//遍历，获取目的站点之前且不是起点或终点的站点，放入secLineStaList，供后面使用
				for (Iterator it = station.iterator(); it.hasNext();) {
					BusStation bs = (BusStation) it.next();
					int stationNo = bs.StationNo;
					// This mirrors the start side: only stops before the alighting stop in the
					// alighting record's direction count.
					if (stationNo < transferStaNo && bs.Direction == line.Direction && !bs.StationName.equals(startStation) && !bs.StationName.equals(endStation)) {
						// E.g. alighting at StationNo 9 keeps stops 1 to 8 of that direction,
						// apart from any named start or end.
						secLineStaList.add(bs);
					}
				}
			}
		}
	}
  
	/**
	 *  方案计算
	 * 
	 *  firLineStaList : 是起点的公交线的换乘站点集合
	 *  secLineStaList : 是终点的公交线的换乘站点集合
	 *  
	 * @return 换乘方案集合，每个Map包含 firstLine、secondLine、transferSta
	 */
	private ArrayList<Map> checkCrossLine(){
		ArrayList<Map> crossLineList = new ArrayList<Map>();
		ArrayList<BusStation> lsStart = firLineStaList;
		ArrayList<BusStation> lsEnd = secLineStaList;
		// Without candidates on either side no stop can be shared, so pairing is skipped.
		if (lsStart == null || lsStart.isEmpty() || lsEnd == null || lsEnd.isEmpty()) {
			crossLineList = null;
		} else {
			for (BusStation startStation : lsStart) {
				for (BusStation endStation : lsEnd) {					
					// A transfer is the same station name on both lines; each leg's direction was
					// kept where its candidate stops were gathered.
					if (startStation.StationName.equals(endStation.StationName)) {
						Map<String, Object> crossLine = new HashMap<String, Object>(4, 0.8f);
						if(crossLine.containsKey(startStation.LineName) && crossLine.containsKey(endStation.LineName)){
							BusStation station = (BusStation)(crossLine.get("transferSta"));
							if(station.StationNo<endStation.StationNo && !station.StationName.equals(endStation.StationName)){
								crossLine.put("transferSta", endStation);
							}
						}else{
							crossLine.put("firstLine", startStation.LineName);//要乘坐的第一趟公交
							crossLine.put("secondLine", endStation.LineName);	//在XXX站点要换乘的车次
							crossLine.put("transferSta", endStation);//换乘的站点
						}
												
						// In each plan firstLine is only a line name, while transferSta is the
						// second line's record, whose StationNo operateTransferMap compares; one
						// line pair can yield many plans before merging.
						if (crossLine.get("transferSta")!=null) {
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
     * 合并重复的换乘方案，同一对线路保留站点顺序号较大的换乘站
     */
    public ArrayList<Map> operateTransferMap(ArrayList<Map> arrList){
    	ArrayList<Map> arr = new ArrayList<Map>();
    	if(arrList != null){
    		for(Map map : arrList){
    			// The first plan is kept as is; each later one is compared with every kept plan.
    			if(arr.size() == 0){
    				arr.add(map);
    				continue;
    			}
    			int size = arr.size();
    			// size is read before the loop, so a plan appended at the last index is not
    			// compared with itself.
    			for(int i = 0;i<size;i++){
    				if(map.get("firstLine").equals(arr.get(i).get("firstLine")) && map.get("secondLine").equals(arr.get(i).get("secondLine"))){
    					BusStation sta = (BusStation)(arr.get(i).get("transferSta"));
    					BusStation newSta = (BusStation)(map.get("transferSta"));
    					// E.g. plans (L1, L2, X at 5) and (L1, L2, Y at 7) merge into one with Y,
    					// the stop nearer the destination on the second line.
    					if(newSta.StationNo > sta.StationNo){
    						arr.get(i).put("transferSta", newSta);
    					}
    					break;
    				}
    				// Reaching the last kept plan with no match means the line pair is new, so the
    				// plan is appended.
    				if(i == arr.size()-1){
    					arr.add(map);
    				}
    			}
    		}
    	}
    	return arr;
    }
    
    /**
     * True when either name contains the other as a substring.
     */
    private boolean IsInTheSameCity(String station1, String station2) {
		return station1.contains(station2) || station2.contains(station1);
	}

	/**
	 * Each call appends candidates before pairing; pairs repeated from earlier calls on this
	 * instance merge away in operateTransferMap.
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList<Map> getSchemaOfTransfer() {
		getStationsInLine(start, end);		
		return checkCrossLine();	
	}
	
	
	/**
	 * 获取直达及换乘所有方案的线路和站点
	 */
	@SuppressWarnings("rawtypes")
	public TransitRouteResult getAllOfTransfer() {
		
		// Direct routes are added first, so IsContainStartLine below sees their lines when
		// transfer plans are checked.
		TransitRouteResult result = this.getNonStopLines(start, end);
		if(result == null){
			result = new TransitRouteResult(start,end);
		}
		
		getStationsInLine(start, end);		
		ArrayList<Map> arrResult = checkCrossLine();
		
		if(arrResult != null){
			for(Map map : arrResult){
				MyUtil.display("-------换乘方案----"+map);
				String startLineName = map.get("firstLine").toString();
				String secondLineName = map.get("secondLine").toString();	
			    BusStation station = (BusStation)map.get("transferSta");//换乘站点对象
			    			    
				TransitRouteLine trLine = new TransitRouteLine();
				
				// First leg: stops of the first line from start to the transfer stop; an empty
				// list from getNonStopLineStations only logs the plan as faulty and drops it.
				ArrayList<BusStation> lstLineStaion = getNonStopLineStations(startLineName, start, station.StationName);
				if(lstLineStaion != null && lstLineStaion.size()>0){
					// Plans whose first line the result already contains are skipped without a log
					// line.
					if(result.IsContainStartLine(startLineName) == false){
						trLine.AddRouteLine(startLineName, lstLineStaion);
						MyUtil.display(startLineName+":<"+start+">-<"+station.StationName+">");
						
						// The plan goes into result only when both legs have stops, so a
						// half-built trLine is dropped.
						lstLineStaion = getNonStopLineStations(secondLineName, station.StationName, this.end);
						if(lstLineStaion != null && lstLineStaion.size()>0){
							trLine.AddRouteLine(secondLineName, lstLineStaion);
							MyUtil.display(secondLineName+":<"+station.StationName+">-<"+end+">");
							result.AddRouteLine(trLine);
						}else{
							MyUtil.display("-------换乘方案计算有误----");
						}						
					}
				}else{
					MyUtil.display("-------换乘方案计算有误----");
				}	
			}
		}
		return result;
	}
	/*****************************************
	 * 获取从起点可以直达终点的线路名称
	 * 	 @param start,end :起点和终点 
	 * 
	 */
	public ArrayList<String> getNonstopLines(String start, String end) {
		
		ArrayList<String> arr = new ArrayList<String>();
		Set<String> set = stationsOfLine.keySet();
		Iterator it = set.iterator();
		
		while(it.hasNext()){			
			//线路名称
			String lineName=it.next().toString();		
			ArrayList<BusStation> lstStation = stationsOfLine.get(lineName);
			BusStation startStation =null;
			BusStation endStation = null;
			if(lstStation != null && lstStation.size()>0){
				// Records are scanned in list order, keeping the latest record met for start and
				// for end; a line qualifies once start has the lower StationNo in the same
				// Direction, and break ends its scan.
				for(int i=0;i<lstStation.size();i++){
					BusStation bs = lstStation.get(i);
					if(bs.StationName.equals(start)){
						MyUtil.display(lineName+"找到开始站点："+bs.StationName+","+bs.StationNo+bs.Direction);
						startStation = bs;
						if(endStation !=null){
							// E.g. start at 3 and end at 7, both Direction 1, qualify; start at 5
							// and end at 2, both Direction 2, do not.
							if(startStation.StationNo < endStation.StationNo && (startStation.Direction == endStation.Direction)){
								arr.add(lineName);
								MyUtil.display("-------直达线路----"+lineName);
								break;
							}
						}						
					}else if(bs.StationName.equals(end)){
						endStation = bs;
						MyUtil.display(lineName+"找到结束站点："+bs.StationName+","+bs.StationNo+bs.Direction);
						if(startStation !=null){
							if(startStation.StationNo < endStation.StationNo && (startStation.Direction == endStation.Direction)){
								arr.add(lineName);
								MyUtil.display("-------直达线路----"+lineName);
								break;
							}
						}
					}
				}
			}	
		}
		
		return arr;
	}
	
	/**
	 * return TransitRouteResult 直接到达站点路线，不带换乘的方案(包括上车，下车)
	 * @param start 起点站
	 * @param end 终点站
	 */
	public TransitRouteResult getNonStopLines(String start, String end) {
		TransitRouteResult result = new TransitRouteResult(start,end);
		ArrayList<String> arr = new ArrayList<String>();
		Set<String> set = stationsOfLine.keySet();
		Iterator it = set.iterator();
		
		while(it.hasNext()){			
			//线路名称
			String lineName=it.next().toString();		
			ArrayList<BusStation> lstStation = stationsOfLine.get(lineName);
			BusStation startStation = null;
			BusStation endStation = null;
			// Collects the ride: the start record, then later stops of its direction.
			ArrayList<BusStation> lstLineStaion =new ArrayList<BusStation>();
			
			if(lstStation != null && lstStation.size()>0){
				
				for(int i=0;i<lstStation.size();i++){
					BusStation bs = lstStation.get(i);
					if(bs.StationName.equals(start)){
						startStation = bs;
						//新建list，放起点开始站
						lstLineStaion =new ArrayList<BusStation>();
						lstLineStaion.add(bs);
						// This branch adds no route line to result; only the branch below, where
						// end follows start, does.
						if(endStation !=null){
							if(startStation.StationNo < endStation.StationNo && startStation.Direction == endStation.Direction){
								arr.add(lineName);
								break;
							}
						}						
					}else{
						//从起始站点的下一站点开始，为同一方向站点集合
						if(startStation != null && startStation.StationNo < bs.StationNo && startStation.Direction == bs.Direction){
							lstLineStaion.add(bs);
						}
						
						if(bs.StationName.equals(end)){
							endStation = bs;				
							if(startStation!=null){
								// E.g. start at 3, then records 4, 5 and 6 with end at 6, all
								// Direction 1, add one TransitRouteLine holding stops 3, 4, 5 and
								// 6.
								if(startStation.StationNo < endStation.StationNo && startStation.Direction == endStation.Direction ){
									arr.add(lineName);
									TransitRouteLine trLine = new TransitRouteLine();
									trLine.AddRouteLine(lineName,lstLineStaion);
									result.AddRouteLine(trLine);
									break;
								}		
							}				
						}

					}				
				}
				
			}
			
		}
		
		return result;
	}
	
	/**
	 * 每段路线的站点集合
	 * @param lineName 线路名称
	 * @param start 上车站
	 * @param end 下车站
	 */
	public ArrayList<BusStation> getNonStopLineStations(String lineName,String start,String end){
		// Returns as soon as the end is reached with a higher StationNo in the same Direction.
		// Otherwise it returns an empty list: the line does not ride from start to end.
		ArrayList<BusStation> lstStation = stationsOfLine.get(lineName);
		BusStation startStation = null;
		BusStation endStation = null;
		ArrayList<BusStation> lstLineStaion =new ArrayList<BusStation>();
		
		if(lstStation != null && lstStation.size()>0){
			
			for(int i=0;i<lstStation.size();i++){
				BusStation bs = lstStation.get(i);
				if(bs.StationName.equals(start)){
					startStation = bs;
					//新建list，放起点开始站
					lstLineStaion =new ArrayList<BusStation>();
					lstLineStaion.add(bs);
					// If end's record came before start's, the list returned holds only the start
					// record.
					if(endStation !=null){
						if(startStation.StationNo < endStation.StationNo && (startStation.Direction == endStation.Direction)){
							return lstLineStaion;
						}
					}						
				}else{
					//从起始站点的下一站点开始，为同一方向站点集合
					if(startStation != null && startStation.StationNo < bs.StationNo && startStation.Direction == bs.Direction){
						lstLineStaion.add(bs);
					}
					
					if(bs.StationName.equals(end)){
						endStation = bs;				
						if(startStation!=null){
							if(startStation.StationNo < endStation.StationNo && (startStation.Direction == endStation.Direction)){
								return lstLineStaion;
							}		
						}				
					}

				}				
			}			
		}
		
		return new ArrayList<BusStation>();
		
	}


}
