/*
 * Answers bus line and station searches in two ways: from the in-memory lists
 * DataCollection.lstBusLine and lstBusStation, or from the read-only SQLite file "INTO" in the
 * app's files directory. Station lookups rely on DataCollection.busStation2Line, a map from
 * trimmed station name to the lines that stop there, which AutoGeneralMapData builds lazily from
 * the two lists. Search results are '#'-separated strings; the Query* methods prefix line rows
 * with "0" and station rows with "1".
 */
package com.gs.busquery.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gs.common.DataCollection;
import com.gs.common.MyUtil;
import com.gs.easylinemanage.modle.BusLine;
import com.gs.easylinemanage.modle.BusStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class BusDao {
	/**
	 * Returns the names of every line in lstBusLine whose name holds partName, ignoring case and
	 * in list order; a null or empty partName or an empty list gives an empty result.
	 */
	public static ArrayList<String> likeLineName(Context ctx,String partName)
	{
            ArrayList<String> result = new ArrayList<String>();
		if(MyUtil.IsEmptyOrNullString(partName))
			return result;		
		if(DataCollection.lstBusLine==null||DataCollection.lstBusLine.size()<=0)
			return result;
		
		for(int i=0;i<DataCollection.lstBusLine.size();i++)
		{
			BusLine line=DataCollection.lstBusLine.get(i);
			// Both sides are lower-cased before the substring test, so "k1" matches "K12" and
			// "TK1".
			if(line.LineName.toLowerCase().contains(partName.toLowerCase()))
				result.add(line.LineName);
		}
		return result;
	}
	
	/**
	 * Same case-insensitive match as likeLineName, but each hit becomes a record
	 * "0#name#upStart-upEnd"; for line "K12" running up from "A" to "B" that is "0#K12#A-B".
	 */
	public static ArrayList<String> QueryLikeLineName(Context ctx,String partName)
	{  
		ArrayList<String> result = new ArrayList<String>();
		if(MyUtil.IsEmptyOrNullString(partName))
			return result;		
		if(DataCollection.lstBusLine==null||DataCollection.lstBusLine.size()<=0)
			return result;
		
		for(int i=0;i<DataCollection.lstBusLine.size();i++)
		{
			BusLine line=DataCollection.lstBusLine.get(i);
			if(line.LineName.toLowerCase().contains(partName.toLowerCase()))
			{
                String strInfo="0#"+line.LineName+"#"+line.UpStartPoint+"-"+line.UpEndPoint;
                result.add(strInfo);
			}
		}
		return result;
	}
	
	/**
	 * Returns matching station names with duplicates dropped, keeping the first-seen order;
	 * lstBusStation holds one record per station and line, so one name can occur many times.
	 */
	public static ArrayList<String> likeStationName(Context ctx,String partName)
	{
		ArrayList<String> result = new ArrayList<String>();
		if(MyUtil.IsEmptyOrNullString(partName))
			return result;
		
		if(DataCollection.lstBusStation==null||DataCollection.lstBusStation.size()<=0)
			return result;
		for(int i=0;i<DataCollection.lstBusStation.size();i++)
		{
			BusStation station=DataCollection.lstBusStation.get(i);
			if(station.StationName.toLowerCase().contains(partName.toLowerCase()))
			{
                if (!result.contains(station.StationName))
                    result.add(station.StationName);
			}
		}
		return result;
	}
	
	/**
	 * Returns "1#name#count" records for matching stations that appear in busStation2Line; any
	 * station missing from the map is skipped, even when its name matches.
	 */
	public static ArrayList<String> QueryLikeStationName(Context ctx,String partName)
	{
		 // The map is built on first use; if the lists are still empty it stays empty, and the
		 // build is retried on the next call.
		 if(DataCollection.busStation2Line==null||DataCollection.busStation2Line.size()==0)
	        	AutoGeneralMapData();
		ArrayList<String> result = new ArrayList<String>();
		if(MyUtil.IsEmptyOrNullString(partName))
			return result;
		
		if(DataCollection.lstBusStation==null||DataCollection.lstBusStation.size()<=0)
			return result;
		
		for(int i=0;i<DataCollection.lstBusStation.size();i++)
		{
			BusStation station=DataCollection.lstBusStation.get(i);
			if(station.StationName.toLowerCase().contains(partName.toLowerCase())&&DataCollection.busStation2Line!=null&&DataCollection.busStation2Line.containsKey(station.StationName.trim()))			{
				int lineCount=0;
				if(DataCollection.busStation2Line!=null&&DataCollection.busStation2Line.containsKey(station.StationName.trim()))
					lineCount=DataCollection.busStation2Line.get(station.StationName.trim()).size();
				// count is the size of the map's list for the trimmed name; for example, three
				// station records on known lines give "1#North Gate#3".
				String strInfo="1#"+station.StationName.trim()+"#"+lineCount;//站点及经过该站点的线路数
				if(!result.contains(strInfo))
				  result.add(strInfo);
			}
		}
		return result;
	}
	
	
	/**
	 * Fills busStation2Line only while it is empty, so calling it again after a build changes
	 * nothing. Each station record adds the first line whose LineID string equals its own to the
	 * list under its trimmed name; count therefore tracks station records, not distinct lines.
	 */
	public static void AutoGeneralMapData()
	{
		if(DataCollection.busStation2Line==null)
		  DataCollection.busStation2Line=new TreeMap<String, List<BusLine>>();
		//根据站点获取公交信息集
		if(DataCollection.busStation2Line.size()<=0)
		  if(DataCollection.lstBusStation!=null&&DataCollection.lstBusStation.size()>0)
		  {
			 for(int i=0;i<DataCollection.lstBusStation.size();i++)
			 {
				 BusStation station=DataCollection.lstBusStation.get(i);
				 if(DataCollection.lstBusLine!=null&&DataCollection.lstBusLine.size()>0)
				 {
				    for(int j=0;j<DataCollection.lstBusLine.size();j++)
				    {
					   BusLine line=DataCollection.lstBusLine.get(j);
					   if(line.LineID.toString().equals(station.LineID.toString()))//公交线路信息与站点一致
					   {
						   List<BusLine> lstLine=new ArrayList<BusLine>();
						   if(!DataCollection.busStation2Line.containsKey(station.StationName.trim()))
						   {
							  DataCollection.busStation2Line.put(station.StationName.trim(), lstLine);
						   }
						   else
						   {
							   lstLine=DataCollection.busStation2Line.get(station.StationName.trim());
						   }
						   lstLine.add(line);
						   // Only the first line with a matching id is taken for each station
						   // record.
						   break;
					   }
				    }
				 }
			 }
		  }
	}
	
	/**
	 * Reads one line's stops from the database and keys each BusStation by its sortNum. A station
	 * with no busstation row keeps only StationNo, and a repeated sortNum replaces the earlier
	 * entry.
	 */
	public static HashMap<Integer,BusStation> line2site(Context context,int lineId)
	{
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getFilesDir().getPath()+"/INTO", null, SQLiteDatabase.OPEN_READONLY);
		Cursor cur = db.query("buslinestationnet", new String[]{"stationId", "sortNum"}, "busLineId = ?", new String[]{lineId + ""}, null, null, null);
		
		HashMap<Integer,BusStation> result = new HashMap<Integer,BusStation>();
		while(cur.moveToNext())
		{
			int stationId = cur.getInt(0);
			int sortNum = cur.getInt(1);
			Cursor curStation = db.query("busstation", new String[]{"name", "lon", "lat"}, "id = ?", new String[]{stationId + ""}, null, null, null);
			
			BusStation bs = new BusStation();
			bs.StationNo = stationId;
			if(curStation.moveToNext())
			{
				String name = curStation.getString(0);
				double lon = curStation.getDouble(1);
				double lat = curStation.getDouble(2);
				
				bs.StationName = name;
				bs.Longitude = lon;
				bs.Latitude = lat;
				
			}
			
			curStation.close();
			result.put(sortNum, bs);
		}
		
		cur.close();
		db.close();
		
		return result;
		
	}
	
	/**
	 * Lists the lines that pass a station id in the form "name#id#startTime<->endTime"; link rows
	 * whose line is missing from busline are skipped.
	 */
	public static ArrayList<String> site2line(Context context, int siteId)
	{
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getFilesDir().getPath()+"/INTO", null, SQLiteDatabase.OPEN_READONLY);
		Cursor cur = db.query("buslinestationnet", new String[]{"busLineId"}, "stationId = ?", new String[]{siteId + ""}, null, null, null);
		
		ArrayList<String> result = new ArrayList<String>();
		while (cur.moveToNext())
		{
			int busLineId = cur.getInt(0);
			Cursor c = db.query("busline", new String[]{"id", "name", "startTime", "endTime"}, "id = ?", new String[]{busLineId + ""}, null, null, null);
			if(c.moveToNext())
			{
				int id = c.getInt(0);
				String name = c.getString(1);
				String startTIme = c.getString(2);
				String endTime = c.getString(3);
				
				result.add(name+"#"+id+"#"+startTIme+"<->"+endTime);
			}
			c.close();
		}
		
		cur.close();
		db.close();
		
		return result;
	}
	
	/**
	 * In-memory version: for each station record named siteName, formats its line with the
	 * terminals and work times of the station's direction and drops exact duplicates.
	 */
	public static ArrayList<String> site2line(Context context, String siteName)
	{
		ArrayList<String> result = new ArrayList<String>();
		if(MyUtil.IsEmptyOrNullString(siteName))
			return result;
		if(DataCollection.lstBusStation==null||DataCollection.lstBusStation.size()<=0)
			return result;
		
		for(int i=0;i<DataCollection.lstBusStation.size();i++)
		{
			BusStation station=DataCollection.lstBusStation.get(i);
			// Unlike the search methods, this match is exact and case-sensitive, with no trimming.
			if(station.StationName.equals(siteName))//找到指定站点
			{
				if(DataCollection.lstBusLine==null||DataCollection.lstBusLine.size()<=0)
					continue;
				for(int j=0;j<DataCollection.lstBusLine.size();j++)
				{
					BusLine line=DataCollection.lstBusLine.get(j);
					if(line.LineID.toString().equals(station.LineID.toString()))//说明该站点位于此线路
					{
						String strInfo="";
						if(station.Direction)//上行
						{
							// Direction true selects the up fields and ends with "#1", e.g.
							// "K12(A-B)#7#06:00<->22:00#1"; the down branch ends with "#0".
							strInfo=line.LineName+"("+line.UpStartPoint+"-"+line.UpEndPoint+")"+"#"+station.LineID.toString()+"#"+MyUtil.ParseDateToString(line.UpStartWorkTime, "HH:mm")+"<->"+MyUtil.ParseDateToString(line.UpEndWorkTime, "HH:mm")+"#"+1;
						}
						else
						{
							strInfo=line.LineName+"("+line.DownStartPoint+"-"+line.DownEndPoint+")"+"#"+station.LineID.toString()+"#"+MyUtil.ParseDateToString(line.DownStartWorkTime, "HH:mm")+"<->"+MyUtil.ParseDateToString(line.DownEndWorkTime, "HH:mm")+"#"+0;
						}
						if(!result.contains(strInfo))
						   result.add(strInfo);
						break;
					}
				}
			}
		}
		return result;
	}
	
}
